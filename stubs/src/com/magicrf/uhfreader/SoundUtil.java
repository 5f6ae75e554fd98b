// Stand-in for the MagicRF UHF SDK (not served here): only the members this app calls.
package com.magicrf.uhfreader;

import android.content.Context;

public class SoundUtil {
    private static SoundUtil instance;

    public static synchronized SoundUtil get() {
        if (instance == null) {
            instance = new SoundUtil();
        }
        return instance;
    }

    /** The reader's sounds are not played here: nothing to load. */
    public void initSoundPool(Context context) {
    }
}
