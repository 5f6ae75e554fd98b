// The host's start: Robolectric stands in for the Android device, and this class starts the app on it.
// It launches the manifest's launcher activity as Android does (PackageManager's launch intent for the package),
// lets the app go on by itself (the welcome timer, the guide on a first start, then the login screen) and writes a
// PNG of each screen it shows to target/screens/. The stand-in server answers on the port of
// AppConfig.SERVICE_ADDRESS, so the app's calls reach this machine.
// Run from the project root: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package standin.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ericsson.transferline.activity.local.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(URI.create(AppConfig.SERVICE_ADDRESS).getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("the manifest has no launcher activity", intent);
            File dir = new File("target/screens");
            dir.mkdirs();
            for (int n = 1; intent != null; n++) {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                Activity activity = controller.get();
                idle(500);
                File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
                save(activity.getWindow().getDecorView(), png);
                System.out.println("Screen " + n + ": " + cls.getSimpleName() + " -> " + png);
                idle(5000); // the app's own timers
                intent = shadowOf(activity).getNextStartedActivity();
                if (activity.isFinishing()) {
                    controller.pause().stop().destroy();
                }
            }
        } finally {
            server.shutdown();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
