// Stand-in for the MagicRF UHF SDK (not served here): only the members this app calls.
package com.magicrf.uhfreader;

public class UhfReaderDevice {
    private static UhfReaderDevice instance;

    public static synchronized UhfReaderDevice getInstance() {
        if (instance == null) {
            instance = new UhfReaderDevice();
        }
        return instance;
    }
}
