/*
 * Drives a scan head from an Android service: onCreate opens a serial port with a reader thread,
 * sets two GPIO pins, listens for the screen turning off and prepares a beep manager. Callers
 * start a scan through the static openScan, which arms isScanDomn and a one-second timeout
 * runnable. Text read from the port reaches the handler, which broadcasts it under two actions
 * while armed. The pins, flags and timeout handler are static and shared, and the static methods
 * need mCommonApi from onCreate.
 */
package com.ericsson.transferline.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.zyapi.CommonApi;

import java.io.UnsupportedEncodingException;

public class ScanService extends Service {
    /**
     * GPIO numbers kept as strings and parsed with Integer.parseInt at each use; every GPIO call
     * in the class goes through one of them.
     */
    private static String pin_1 = "78";
    private static String pin_2 = "86";

    //扫描头
    private static CommonApi mCommonApi;
    private final int MAX_RECV_BUF_SIZE = 512;
    private static final int SHOW_RECV_DATA = 1;
    private byte[] recv;
    /**
     * Volatile because onDestroy clears it on another thread while the reader polls it.
     */
    private volatile boolean isOpen = false;
    private int mComFd = -1;
    private String strRead;
    boolean iscanScan = false;
    /**
     * Armed by openScan and cleared by the handler after a broadcast or by the timeout; codes read
     * while it is false are dropped.
     */
    public static boolean isScanDomn = false;

    static boolean isScanEnd = false;
    static int sleepTime = 0;
    AudioManager audio;
    public static ServiceBeepManager beepManager;
    GreenOnReceiver greenOnReceiver;
    Vibrator vibrator;

    static Handler myHandler = new Handler();

    // Switches the scan head off if no code was read within about three seconds
    static Runnable run = new Runnable() {
        @Override
        public void run() {
            // Traced from openScan: posted at once with sleepTime 0, it ticks to 1, 2 and 3 at 0,
            // 1 and 2 seconds, and its fourth run drives both pins to 0 unless a code already set
            // isScanEnd.
            if (sleepTime >= 3) {
                if (!isScanEnd) {
                    mCommonApi.setGpioDir(Integer.parseInt(pin_2), 1);
                    mCommonApi.setGpioOut(Integer.parseInt(pin_2), 0);
                    mCommonApi.setGpioDir(Integer.parseInt(pin_1), 1);
                    mCommonApi.setGpioOut(Integer.parseInt(pin_1), 0);
                }
                // After a code arrives the handler resets sleepTime to 0 but leaves the runnable
                // posted, so this branch comes three ticks later and only clears state.
                myHandler.removeCallbacks(run);
                sleepTime = 0;
                isScanDomn = false;
            } else {
                sleepTime++;
                myHandler.postDelayed(run, 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        initGPIO();
        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A read of ret <= 0 is logged and retried after one second; each successful read is decoded
     * as UTF-8 and posted to handler, which moves it off the reader thread.
     */
    private void readData() {
        new Thread() {
            @Override
            public void run() {

                while (isOpen) {
                    byte[] buff = new byte[MAX_RECV_BUF_SIZE + 1];
                    int ret = 0;
                    ret = mCommonApi.readComEx(mComFd, buff,
                            MAX_RECV_BUF_SIZE, 0, 0);

                    if (ret <= 0) {
                        Log.d("", "read failed!!!! ret:" + ret);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    recv = new byte[ret];
                    System.arraycopy(buff, 0, recv, 0, ret);
                    try {
                        strRead = new String(recv, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (strRead != null) {
                        Message msg = handler.obtainMessage(SHOW_RECV_DATA);
                        msg.obj = strRead;
                        msg.sendToTarget();
                    }
                }
                mCommonApi.closeCom(mComFd); // the service is gone: the port is closed once the reader stops
            }
        }.start();
    }

    /**
     * For pin_1 then pin_2: setGpioDir(…, 0), a read, a 100 ms wait, then setGpioDir(…, 1) and
     * output 1, so both pins end at 1 and the caller blocks for about 200 ms.
     */
    public static void open() {
        mCommonApi.setGpioDir(Integer.parseInt(pin_1), 0);
        mCommonApi.getGpioIn(Integer.parseInt(pin_1));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        mCommonApi.setGpioDir(Integer.parseInt(pin_1), 1);
        mCommonApi.setGpioOut(Integer.parseInt(pin_1), 1);

        mCommonApi.setGpioDir(Integer.parseInt(pin_2), 0);
        mCommonApi.getGpioIn(Integer.parseInt(pin_2));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        mCommonApi.setGpioDir(Integer.parseInt(pin_2), 1);
        mCommonApi.setGpioOut(Integer.parseInt(pin_2), 1);

    }

    /**
     * Sets pin_1 to 1, then gives pin_2 the same read-and-wait step as open but ends it at 0. It
     * then resets the flags and restarts the timeout before arming isScanDomn.
     */
    public static void openScan() {
        mCommonApi.setGpioDir(Integer.parseInt(pin_1), 1);
        mCommonApi.setGpioOut(Integer.parseInt(pin_1), 1);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mCommonApi.setGpioDir(Integer.parseInt(pin_2), 0);
        mCommonApi.getGpioIn(Integer.parseInt(pin_2));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mCommonApi.setGpioDir(Integer.parseInt(pin_2), 1);
        mCommonApi.setGpioOut(Integer.parseInt(pin_2), 0);

        isScanEnd = false;
        sleepTime = 0;
        myHandler.removeCallbacks(run);
        myHandler.post(run);
        isScanDomn = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs before super.onCreate. A descriptor above 0 starts the reader; otherwise nothing is
     * read, though open still sets the pins.
     */
    private void initGPIO() {
        mCommonApi = new CommonApi();
        mComFd = mCommonApi.openCom("/dev/ttyMT1", 9600, 8, 'N', 1);

        if (mComFd > 0) {
            isOpen = true;
            readData();
        } else {
            isOpen = false;
        }

        open();

        greenOnReceiver = new GreenOnReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(greenOnReceiver, filter);

        beepManager = new ServiceBeepManager(this);
        beepManager.updatePrefs();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    /**
     * Of the three registered actions only ACTION_SCREEN_OFF acts, driving both pins to 0 without
     * clearing isScanDomn.
     */
    class GreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                mCommonApi.setGpioDir(Integer.parseInt(pin_2), 1);
                mCommonApi.setGpioOut(Integer.parseInt(pin_2), 0);
                mCommonApi.setGpioDir(Integer.parseInt(pin_1), 1);
                mCommonApi.setGpioOut(Integer.parseInt(pin_1), 0);
            }
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_RECV_DATA:
                    // Text that is empty after trimming, such as a bare line ending, is ignored.
                    String code = ((String) msg.obj).trim();
                    if (!code.isEmpty()) {
                        Log.e("扫描信息", "扫描信息：" + code);
                        System.out.println("扫描信息：" + code);

                        Intent intent = new Intent();
                        Intent zkcIntent = new Intent();
                        intent.setAction("com.ericsson.transferline.scancode");
                        zkcIntent.setAction("com.zkc.scancode");

                        intent.putExtra("code", code.trim());

                        zkcIntent.putExtra("code", code.trim());

                        intent.putExtra("code", code.trim());
                        zkcIntent.putExtra("code", code.trim());

                        // Only the first code after openScan is broadcast. Clearing the flag drops
                        // later codes, and isScanEnd stops the timeout from driving the pins to 0.
                        if (isScanDomn) {
                            sendBroadcast(intent);
                            sendBroadcast(zkcIntent);
                            isScanDomn = false;
                            sleepTime = 0;
                            isScanEnd = true;
                            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            int ringerMode = audio.getRingerMode();    //得到系统声音模式
                            // With silent and vibrate both excluded, the beep plays only in normal
                            // ringer mode.
                            if (ringerMode != AudioManager.RINGER_MODE_SILENT && beepManager != null && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                                beepManager.updatePrefs();
                                beepManager.playBeepSoundAndVibrate();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The reader leaves its loop once its current readComEx call returns.
        isOpen = false;
        unregisterReceiver(greenOnReceiver);
        super.onDestroy();
    }
}
