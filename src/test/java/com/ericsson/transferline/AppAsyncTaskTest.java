/*
 * Checks AppAsyncTask under Robolectric: the background step runs off the main thread, postExecute
 * runs on the main looper, and a view-active check that returns false drops the result. run blocks
 * up to 5 seconds on the future from start, then idles the main looper to deliver the posted
 * result.
 */
package com.ericsson.transferline;

import android.os.Looper;

import com.ericsson.transferline.util.task.AppAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppAsyncTaskTest {

    /**
     * Both steps append their thread here in call order, so index 0 is the background thread of
     * the first run and index 1 is the thread that delivered its result.
     */
    private final List<Thread> threads = new ArrayList<>();
    private final List<String> delivered = new ArrayList<>();

    /** Starts a task as the screens do, waits for its background step, then runs the main looper. */
    private void run(Boolean viewActive) throws Exception {
        AppAsyncTask.Builder<String, Void, String> builder = AppAsyncTask.<String, Void, String>newBuilder()
                .setDoInBackground((publisher, params) -> {
                    threads.add(Thread.currentThread());
                    return params[0] + "-done";
                })
                .setPostExecute(result -> {
                    threads.add(Thread.currentThread());
                    delivered.add(result);
                });
        if (viewActive != null) {
            // With null the check is left unset, so the first test also covers the builder's
            // default behaviour.
            builder.setViewActive(() -> viewActive);
        }
        builder.start("login").get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundResultReachesPostExecuteOnTheMainThread() throws Exception {
        run(null);
        run(true);

        assertEquals(2, delivered.size());
        assertEquals("login-done", delivered.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void inactiveViewDropsTheResult() throws Exception {
        run(false);

        // Only the background step ran, so one thread was recorded and postExecute never added a
        // result.
        assertEquals(1, threads.size());
        assertTrue(delivered.isEmpty());
    }
}
