/*
 * Runs the app's screens under Robolectric and checks which activity each one starts and that its
 * layout inflated. idle moves the main looper's clock so posted and delayed work runs. open builds
 * and sets up the activity class an intent names. started takes the next started intent and checks
 * its class. The start-up test follows the launcher intent through welcome, guide and login,
 * timing each hand-over. openMain stores a project, user and device as a login would, then opens
 * MainActivity; the remaining tests walk the device page, the bottom tabs and a connectivity
 * broadcast.
 */
package com.ericsson.transferline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.ericsson.transferline.activity.GuidePageActivity;
import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.activity.ModifyActivity;
import com.ericsson.transferline.activity.PortsActivity;
import com.ericsson.transferline.activity.WelcomeActivity;
import com.ericsson.transferline.activity.WorkSheetActivity;
import com.ericsson.transferline.fragment.DeviceTableFragment;
import com.ericsson.transferline.fragment.MyLogFragment;
import com.ericsson.transferline.fragment.ProjectInfoFragment;
import com.ericsson.transferline.sqlite.DatabaseHelper;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens as Android shows them: the start, each activity with its layout, the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs each task due by then. Timed
        // hand-overs are tested by stepping to just before their delay and then just past it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity an intent names, as Android does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component, so an intent taken from
        // getNextStartedActivity opens with its extras as Android would. setup() takes the
        // activity through create, start and resume and makes it visible.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The one activity started by {@code from}, checked by class. */
    private static Intent started(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start, and the same start cannot be found twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from, next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void startShowsTheGuideOnTheFirstStartThenLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test opens whatever activity
        // the manifest marks as the launcher, which must be WelcomeActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = open(launch);
        assertTrue(welcome instanceof WelcomeActivity);
        assertNotNull(welcome.findViewById(R.id.tv_pass));
        // Nothing is started at 2900 ms, and 100 ms more starts the guide, so the welcome delay
        // falls between 2900 and 3000 ms.
        idle(2900);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(100);
        Activity guide = open(started(welcome, GuidePageActivity.class));
        assertTrue(welcome.isFinishing());
        idle(3000);
        Activity login = open(started(guide, LoginActivity.class));
        assertTrue(guide.isFinishing());
        assertNotNull(login.findViewById(R.id.email_sign_in_button));

        // A later start goes to the login screen directly.
        Activity again = open(launch);
        idle(3000);
        started(again, LoginActivity.class);

        // The guide's button goes on at once, and its timer then starts nothing more.
        guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        guide.findViewById(R.id.btn_guide_enter).performClick();
        started(guide, LoginActivity.class);
        idle(3000);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /** MainActivity as LoginActivity starts it for worker1, with what the login stored. */
    private static MainActivity openMain() throws Exception {
        // Writes through DatabaseHelper the rows a login leaves behind: project prj-a for worker1,
        // an offline user whose only and default project is prj-a, and one device whose ports JSON
        // lists two ports.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ProjectInfo project = ProjectDataScanTest.filled(new ProjectInfo());
        project.uuid = "prj-a";
        project.projectName = "项目A";
        project.insertProjectInfo(db, "worker1");
        OfflineUserInfo user = new OfflineUserInfo(db);
        user.setmId("worker1");
        user.setmPassword("worker123");
        user.setAuth("ROLE_PRJ_WORKER");
        user.setMyProject("[\"prj-a\"]");
        user.setDefProject("prj-a");
        user.insertUser("worker1");
        DeviceScan device = ProjectDataScanTest.filled(new DeviceScan(db));
        device.setUsername("worker1");
        device.setCode("QRPA0000100001");
        device.setDeviceId("dev-a1");
        device.setDeviceName("光交箱A1");
        device.setProjectId("prj-a");
        device.setDeviceStatus("正常");
        device.setPorts("[{\"portId\":\"pa1-0\",\"portName\":\"接入端口\",\"isCoupled\":\"1\",\"sortIndex\":\"0\"},"
                + "{\"portId\":\"pa1-1\",\"portName\":\"端口1\",\"isCoupled\":\"0\",\"sortIndex\":\"1\"}]");
        DeviceScan.insertDeviceScanListByStatement(Collections.singletonList(device), db);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("download", "").putExtra("userId", "worker1").putExtra("NeedUpdate", false)
                .putExtra("IsFirstLogin", false).putExtra("projectId", "prj-a").putExtra("_version", "1")
                .putExtra("updateTime", "2019-05-01").putExtra("NEW_SHEET_TIP", false);
        // The extras name worker1 and prj-a, matching the rows just stored, so MainActivity finds
        // that data when it opens.
        return open(intent);
    }

    private static Fragment fragment(AppCompatActivity activity, Class<? extends Fragment> cls) {
        // Only fragments currently added to the support manager are searched. A missing one fails
        // the test with its class name rather than returning null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    @Test
    public void eachScreenOpensWithItsLayout() throws Exception {
        TestServer.fresh();
        MainActivity main = openMain();
        assertNotNull(main.findViewById(R.id.bottom_nav));
        assertNotNull(fragment(main, ProjectInfoFragment.class).getView());

        // The device page (a device scan or record opens it) opens the editor and the port list with its extras.
        main.showDeviceInfoFragment(DeviceScan.loadDeviceScan("QRPA0000100001", "prj-a"), false);
        idle(0);
        Fragment device = fragment(main, DeviceTableFragment.class);
        device.getView().findViewById(R.id.ll_look_device).performClick();
        Activity modify = open(started(main, ModifyActivity.class));
        // The editor shows the device name stored by openMain, so the device reaches
        // ModifyActivity through the intent's extras.
        assertEquals("光交箱A1", ((TextView) modify.findViewById(R.id.et_device_name)).getText().toString());
        idle(0); // ButterKnife takes clicks again after a post
        device.getView().findViewById(R.id.ll_look_port).performClick();
        Activity ports = open(started(main, PortsActivity.class));
        // The two ports in the stored JSON become two rows in the port list.
        assertEquals(2, ((ListView) ports.findViewById(R.id.lv_ports)).getAdapter().getCount());

        // WorkSheetActivity is opened directly with the project id under "prjId". CaptureActivity
        // is built without extras, and only its preview view is checked.
        Activity sheets = open(new Intent(main, WorkSheetActivity.class).putExtra("prjId", "prj-a"));
        assertNotNull(sheets.findViewById(R.id.rl_work_sheet_list));
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertNotNull(capture.findViewById(R.id.capture_preview));
    }

    @Test
    public void mainTabsShowTheirPages() throws Exception {
        TestServer.fresh();
        // The scan tab opens the camera, so CAMERA is granted before the main screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openMain();
        Fragment project = fragment(main, ProjectInfoFragment.class), log = fragment(main, MyLogFragment.class);

        // Each tab click is followed by idle(0) so posted work runs. The record tab shows the log
        // fragment and hides the project page, and the project tab reverses that. The scan tab
        // starts CaptureActivity instead of switching fragments.
        main.findViewById(R.id.item_my_record).performClick();
        idle(0);
        assertTrue(log.isVisible());
        assertFalse(project.isVisible());

        main.findViewById(R.id.item_scan).performClick();
        idle(0);
        started(main, CaptureActivity.class);

        main.findViewById(R.id.item_my_project).performClick();
        idle(0);
        assertTrue(project.isVisible());
        assertFalse(log.isVisible());
    }

    @Test
    public void connectivityBroadcastReachesTheMainScreenOnce() {
        List<Integer> seen = new ArrayList<>();
        // The static netEvent hook is replaced with a list adder, so each network type the
        // receiver reports is recorded.
        MainActivity.netEvent = seen::add;
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        // The first broadcast reports Robolectric's default active network as TYPE_MOBILE.
        // Clearing the active network makes the second report -1, and the list holds exactly two
        // entries, so each broadcast is delivered once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(Arrays.asList(ConnectivityManager.TYPE_MOBILE, -1), seen);
    }
}
