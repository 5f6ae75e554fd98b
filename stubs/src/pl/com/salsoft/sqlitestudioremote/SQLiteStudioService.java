// Stand-in for SQLiteStudio's remote service (not served here): only the members this app calls.
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

/** Serves nothing: it only keeps its port and whether it was started. */
public class SQLiteStudioService {
    private static SQLiteStudioService instance;
    private int port;
    private boolean running;

    public static synchronized SQLiteStudioService instance() {
        if (instance == null) {
            instance = new SQLiteStudioService();
        }
        return instance;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void start(Context context) {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
