// Stand-in for the PDA vendor's CommonApi (JNI, not served here): only the members this app calls.
package android.zyapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The serial port is read as a file: openCom opens the device path for reading and returns its
 * place in a table of opened streams, counted from 1. GPIO calls do nothing. The system property
 * {@value #ROOT} (unset: "") is put before every device path, so a host can stand a plain folder in
 * for /dev.
 */
public class CommonApi {
    public static final String ROOT = "zyapi.root";
    private static final List<InputStream> opened = new ArrayList<>();

    public CommonApi() {
    }

    /** Returns a descriptor above 0, or -1 where the path cannot be opened. */
    public int openCom(String path, int baud, int dataBits, char parity, int stopBits) {
        try {
            InputStream in = new FileInputStream(System.getProperty(ROOT, "") + path);
            synchronized (opened) {
                opened.add(in);
                return opened.size();
            }
        } catch (IOException | SecurityException e) {
            return -1;
        }
    }

    /** Copies the bytes waiting on the port into buf without blocking; returns how many, else 0. */
    public int readComEx(int fd, byte[] buf, int len, int a, int b) {
        InputStream in;
        synchronized (opened) {
            if (fd < 1 || fd > opened.size()) {
                return 0;
            }
            in = opened.get(fd - 1);
        }
        try {
            int count = Math.min(in.available(), Math.min(len, buf.length));
            if (count <= 0) {
                return 0;
            }
            return Math.max(in.read(buf, 0, count), 0);
        } catch (IOException e) {
            return 0;
        }
    }

    /** Closes the port; reads of its descriptor then give 0. */
    public void closeCom(int fd) {
        InputStream in;
        synchronized (opened) {
            if (fd < 1 || fd > opened.size()) {
                return;
            }
            in = opened.get(fd - 1);
        }
        try {
            in.close();
        } catch (IOException e) {
            // closed already
        }
    }

    public void setGpioDir(int pin, int dir) {
    }

    public void getGpioIn(int pin) {
    }

    public void setGpioOut(int pin, int value) {
    }
}
