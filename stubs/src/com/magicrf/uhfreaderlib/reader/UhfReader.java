// Stand-in for the MagicRF UHF SDK (not served here): only the members this app calls.
package com.magicrf.uhfreaderlib.reader;

/** No reader is attached here: it keeps the port path and power it is given. */
public class UhfReader {
    private static String portPath;
    private static UhfReader instance;
    private int outputPower;

    public static void setPortPath(String path) {
        portPath = path;
    }

    public static synchronized UhfReader getInstance() {
        if (instance == null) {
            instance = new UhfReader();
        }
        return instance;
    }

    public boolean setOutputPower(int power) {
        outputPower = power;
        return true;
    }
}
