package com.ericsson.transferline.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;

/**
 * Beeps and vibrates after a scan, as the ringer mode allows.
 */
public class ServiceBeepManager {

    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Context context;
    private boolean playBeep;
    private boolean vibrate;

    public ServiceBeepManager(Context context) {
        this.context = context;
    }

    /**
     * Beeps only in normal ringer mode, and vibrates unless the phone is silent.
     */
    public void updatePrefs() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        playBeep = ringerMode == AudioManager.RINGER_MODE_NORMAL;
        vibrate = ringerMode != AudioManager.RINGER_MODE_SILENT;
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep) {
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
            // release() stops the tone at once, so it waits until the beep is over.
            new Handler().postDelayed(toneGenerator::release, BEEP_DURATION_MS + 50);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }
}
