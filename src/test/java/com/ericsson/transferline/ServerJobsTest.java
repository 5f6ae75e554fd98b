/*
 * Runs the server-facing jobs end to end from the login form, using the server object
 * TestServer.fresh() returns and checking both what that server recorded and what the app's
 * database holds. typeAndSignIn fills the form and clicks sign in, mainIntent waits for the
 * MainActivity intent the login starts, and start opens that screen. serveDownloads then completes
 * the DownloadManager requests a sync enqueues, and drainTasks waits for the serial AsyncTasks.
 * Within one test, served carries the count of answered downloads from sync to sync, and shown
 * holds the main screen that is currently open.
 */
package com.ericsson.transferline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.contreller.HttpRequestController;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.ScanDeviceResult;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.sqlite.ScanResultInfoGC;
import com.ericsson.transferline.zxing.activity.CaptureActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that talk to the server, run from the login screen against the stand-in server. Under
 * Robolectric nothing downloads what the sync gives to the DownloadManager: serveDownloads does.
 */
public class ServerJobsTest extends DatabaseFixture {
    /**
     * The application, from which string resources are read and through which permissions are
     * granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Number of download requests already answered in this test. Requests are read by id, so each
     * serveDownloads call takes the next three ids after this count.
     */
    private int served;
    /**
     * The main screen last opened by start, kept so it can be paused, stopped and destroyed before
     * the next one is built.
     */
    private ActivityController<MainActivity> shown;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tests can read its logs and cables, shut it down, or replace it.
        server = TestServer.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // gJWT is static, so it is cleared before each test to keep one test's value from carrying
        // into the next.
        LoginActivity.gJWT = null;
    }

    /** Waits for the AsyncTasks started so far (they run one after another) and their results. */
    static void drainTasks() {
        shadowOf(Looper.getMainLooper()).idle(); // broadcasts and clicks start their tasks
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks in order, so this marker runs only after every task
        // queued before it. waitFor then blocks until the marker has run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Background.waitFor(done::get);
    }

    private LoginActivity typeAndSignIn(String user, String password) {
        // The login work runs in the background after the click, so callers must wait for its
        // effects rather than read them at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.userId)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    /** The main screen the login starts (earlier screens started in the test are passed over). */
    private Intent mainIntent(LoginActivity login) {
        // The one-element array lets the lambda keep what it found. Each poll drains the started
        // intents and keeps only one whose component is MainActivity, dropping the rest, until
        // such an intent appears.
        Intent[] main = new Intent[1];
        Background.waitFor(() -> {
            for (Intent i; main[0] == null && (i = shadowOf(login).getNextStartedActivity()) != null; ) {
                main[0] = i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName()) ? i : null;
            }
            return main[0] != null;
        });
        return main[0];
    }

    private String query(String sql, String... args) {
        // stringForQuery returns the first column of the first row as a string, so counts and
        // flags are compared as strings such as "1".
        return DatabaseUtils.stringForQuery(db, sql, args);
    }

    /**
     * Plays the download service: fetches the three files a sync enqueues, stores them, reports them done.
     * The kinds named {@code broken} (e.g. getUpdatePorts) get a file whose one record has no fields.
     */
    private void serveDownloads(MainActivity main, String... broken) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits until the sync has enqueued three requests beyond those already served. For
        // example, the second call in a test, with served at 3, handles ids 3, 4 and 5.
        Background.waitFor(() -> downloads.getRequestCount() >= served + 3);
        for (long id = served; id < served + 3; id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            // The part of the file name before the first '+' names the kind of data. A kind listed
            // in broken gets a zip with a single data.json holding [{}]. The other kinds are
            // fetched from the request's URI and copied over any earlier file.
            if (Arrays.asList(broken).contains(file.getName().split("\\+")[0])) {
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
                    zip.putNextEntry(new ZipEntry("data.json"));
                    zip.write("[{}]".getBytes(StandardCharsets.UTF_8));
                }
            } else try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The request is marked successful before the broadcast, so a status query by id made
            // after the broadcast sees the download as finished.
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // The three downloads count as served, and drainTasks waits for the tasks the completion
        // broadcasts started.
        served += 3;
        drainTasks();
    }

    @Test
    public void onlineLoginOpensTheDefaultProject() {
        LoginActivity empty = typeAndSignIn("", "leader123");
        // An empty user id is rejected on the form itself, so the error is checked at once without
        // waiting for the background work.
        assertEquals(app.getString(R.string.error_field_required),
                ((TextView) empty.findViewById(R.id.userId)).getError().toString());

        LoginActivity wrong = typeAndSignIn("leader1", "worker123");
        TextView password = wrong.findViewById(R.id.password);
        // A wrong password is only known after the server answers, so the test waits for the
        // error. No screen may be started.
        Background.waitFor(() -> password.getError() != null);
        assertEquals(app.getString(R.string.error_incorrect_password), password.getError().toString());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // a second try on the same screen; leader1's default project prj-b is the second of the server's list
        password.setText("leader123");
        // The same screen is used again, so a failed attempt must leave the form able to sign in.
        wrong.findViewById(R.id.email_sign_in_button).performClick();
        Intent main = mainIntent(wrong);
        assertEquals("prj-b", main.getStringExtra("projectId"));
        // the offline login keeps a salted hash of the password that worked, not the password
        assertFalse(query("select password from offlineUser where username=?", "leader1").contains("leader123"));
        // checkPassword accepts only the password that signed in and rejects worker1's password.
        assertTrue(new OfflineUserInfo(db).loadUser("leader1").checkPassword("leader123"));
        assertFalse(new OfflineUserInfo(db).loadUser("leader1").checkPassword("worker123"));
        assertEquals("城西光缆工程", query("select projectName from ProjectInfo where username=? and uuid=?", "leader1", "prj-b"));
    }

    @Test
    public void loginShowsWhyTheUserRightsCouldNotBeFetched() throws Exception {
        LoginActivity login = typeAndSignIn("worker1", "worker123");
        TextView password = login.findViewById(R.id.password);
        CountDownLatch signedIn = new CountDownLatch(1); // the login task is done, its result not yet shown
        AsyncTask.SERIAL_EXECUTOR.execute(signedIn::countDown);
        // The wait is bounded at ten seconds, so a stuck login task fails the test instead of
        // hanging it.
        assertTrue(signedIn.await(10, TimeUnit.SECONDS));
        server.shutdown(); // the user rights request that follows finds no server

        // Even though only the later rights request fails, its error is expected on the password
        // field while the form stays visible and no main screen starts.
        Background.waitFor(() -> password.getError() != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Logs in and shows the main screen it starts, closing the one shown before. */
    private MainActivity start(String user, String password) {
        // Each start signs in through the form again. The previous main screen is closed first, so
        // only one is open when the next one is built.
        Intent intent = mainIntent(typeAndSignIn(user, password));
        if (shown != null) shown.pause().stop().destroy();
        shown = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return shown.get();
    }

    /** Each project's port finds its cable and the device at its end. */
    private void assertPortsFindTheirCablesAndDevices() {
        // Each row holds a port code, its cable name and the device at its end, one row per
        // project. PortRelation maps the code to a cableId, which names a CableInfo row, and to a
        // portId, which is a PortInfo uuid whose deviceId names a DeviceInfo row.
        String[][] ports = {{"QRPA0000200001", "主干光缆1", "光交箱A1"}, {"QRPB0000200001", "光缆B1", "ODF架B2"}};
        for (String[] port : ports) {
            assertEquals(port[1], query("select cableName from CableInfo where cableId="
                    + "(select cableId from PortRelation where code=?)", port[0]));
            assertEquals(port[2], query("select deviceName from DeviceInfo where deviceId=(select deviceId from PortInfo"
                    + " where uuid=(select portId from PortRelation where code=?))", port[0]));
        }
    }

    @Test
    public void syncStoresProjectDataAndKeepsTheUpdateTime() throws Exception {
        MainActivity main = start("worker1", "worker123"); // first login: both projects, prj-a current
        // Two calls, one per project, answer six downloads in all.
        serveDownloads(main);
        serveDownloads(main);
        assertPortsFindTheirCablesAndDevices();
        assertEquals("2", query("select count(*) from ContactInfo where projectId=?", "prj-a"));
        assertEquals("端口1", query("select portName from PortInfo where uuid=?", "pa2-1"));
        assertEquals("dev-a2", query("select deviceId from DeviceScan where code=?", "QRPA0000100002"));
        assertEquals("东路管槽1", query("select pipeslotName from TubeSeatInfo where id=?", "QRPA0000400001"));
        TextView updateTime = main.findViewById(R.id.textViewUpdateTime);
        // The screen shows the update time stored for worker1 under version v3.
        assertEquals(query("select updateTime from UpdateInfo where username=? and _version=?", "worker1", "v3"),
                updateTime.getText().toString());

        // The tube seat rows are deleted so the button-started sync can be seen to restore them.
        // After one batch of three downloads, the update icon is gone and worker1 still has a
        // single UpdateInfo row, so a sync replaces that row rather than adding one.
        db.delete("TubeSeatInfo", null, null);
        main = start("worker1", "worker123"); // data stored: no sync until the button
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_update).getVisibility());
        main.findViewById(R.id.rl_sync_project_data).performClick();
        serveDownloads(main);
        assertPortsFindTheirCablesAndDevices();
        assertEquals("东路管槽1", query("select pipeslotName from TubeSeatInfo where id=?", "QRPA0000400001"));
        assertEquals(View.GONE, main.findViewById(R.id.iv_update).getVisibility());
        assertEquals("1", query("select count(*) from UpdateInfo where username=?", "worker1"));
        updateTime = main.findViewById(R.id.textViewUpdateTime);
        assertEquals(query("select updateTime from UpdateInfo"), updateTime.getText().toString());
    }

    @Test
    public void syncOfFilesThatCannotBeStoredStaysToDo() throws Exception {
        MainActivity main = start("admin1", "admin123"); // first login: prj-a alone
        // All three kinds get an empty record. Each kind produces its own toast, and the update
        // icon stays visible because nothing was stored.
        serveDownloads(main, "getUpdatePorts", "getUpdatePipeslots", "getUpdateDevices");
        assertTrue(ShadowToast.showedToast("未同步线缆数据"));
        assertTrue(ShadowToast.showedToast("未同步管槽数据"));
        assertTrue(ShadowToast.showedToast("未同步设备数据"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_update).getVisibility());
    }

    @Test
    public void projectPageChartsShowTheProjectsGroups() {
        MainActivity main = start("admin1", "admin123");
        PieChart pie = main.findViewById(R.id.pie_chart_device_type);
        BarChart bar = main.findViewById(R.id.bar_chart_cable);
        // Both charts are filled after the screen opens, so the test waits until each has data.
        // The pie has two slices with counts 1 and 2. The bar at x index i takes its label from
        // the axis formatter, with values 200.5 and 35.
        Background.waitFor(() -> pie.getData() != null && bar.getData() != null);
        PieDataSet slices = pie.getData().getDataSet();
        assertEquals(2, slices.getEntryCount());
        assertEquals("光交箱", slices.getEntryForIndex(0).getLabel());
        assertEquals(1f, slices.getEntryForIndex(0).getValue(), 0f);
        assertEquals("分纤箱", slices.getEntryForIndex(1).getLabel());
        assertEquals(2f, slices.getEntryForIndex(1).getValue(), 0f);
        BarDataSet bars = bar.getData().getDataSetByIndex(0);
        assertEquals(2, bars.getEntryCount());
        IAxisValueFormatter labels = bar.getXAxis().getValueFormatter();
        for (int i = 0; i < 2; i++) {
            assertEquals(i, bars.getEntryForIndex(i).getX(), 0f);
            assertEquals(i == 0 ? "光缆" : "电缆", labels.getFormattedValue(i, bar.getXAxis()));
            assertEquals(i == 0 ? 200.5f : 35f, bars.getEntryForIndex(i).getY(), 0.001f);
        }
    }

    /** Opens the camera from the bottom bar and hands back what it read. */
    private void scan(MainActivity main, String id) {
        // The scan tab starts CaptureActivity for a result. The test answers with RESULT_OK and a
        // JSON "result" whose id and code are both the scanned code, then drainTasks waits for the
        // storing and upload tasks.
        main.findViewById(R.id.item_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"id\":\"" + id + "\",\"code\":\"" + id + "\"}"));
        drainTasks();
    }

    private MainActivity synced() throws Exception {
        // admin1's first login covers prj-a alone, so one batch of downloads completes the sync.
        MainActivity main = start("admin1", "admin123");
        serveDownloads(main);
        return main;
    }

    @Test
    public void scannedCodesAreStoredAndUploaded() throws Exception {
        MainActivity main = synced();
        // A port code fills the cable name on the main screen.
        scan(main, "QRPA0000200001");
        assertEquals("主干光缆1", ((TextView) main.findViewById(R.id.textViewCableName)).getText().toString());
        scan(main, "QRPA0000100001");
        scan(main, "QRPA0000400001");
        List<JsonObject> logs = server.getScanLogs();
        assertEquals(3, logs.size());
        String[] types = {"port", "device", "pipeslot"};
        String[] codes = {"QRPA0000200001", "QRPA0000100001", "QRPA0000400001"};
        // The three scans give three server logs in scan order, each carrying its kind, the
        // scanned code under portId, and admin1. Each local record is then marked 1 in its own
        // table.
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], logs.get(i).get("type").getAsString());
            assertEquals(codes[i], logs.get(i).get("portId").getAsString());
            assertEquals("admin1", logs.get(i).get("username").getAsString());
        }
        assertEquals("1", query("select isUpload from ScanResultInfo where uuid=?", codes[0]));
        assertEquals("1", query("select isUpload from ScanDeviceResultInfo where uuid=?", codes[1]));
        assertEquals("1", query("select isUpload from ScanResultInfoGC where code=?", codes[2]));
    }

    @Test
    public void scanLogsKeepAChineseUserName() {
        // The login only sets up the session. The records are built without a database and sent
        // directly, and each upload must return true.
        mainIntent(typeAndSignIn("admin1", "admin123")); // the session the uploads go with
        // MainActivity.saveScanLog2Sql's records of a user named in Chinese, sent as uploadScanLog sends them
        ScanResultInfo port = new ScanResultInfo();
        port.uuid = "QRPA0000200001";
        port.username = "张伟";
        ScanDeviceResult device = new ScanDeviceResult();
        device.uuid = "QRPA0000100001";
        device.username = "张伟";
        ScanResultInfoGC slot = new ScanResultInfoGC();
        slot.code = "QRPA0000400001";
        slot.username = "张伟";
        assertTrue(HttpRequestController.uploadCablePortLog(port));
        assertTrue(HttpRequestController.uploadDeviceLog(device));
        assertTrue(HttpRequestController.uploadTubeSeatLog(slot));
        List<JsonObject> logs = server.getScanLogs();
        assertEquals(3, logs.size());
        for (JsonObject log : logs) {
            // The server must hold the Chinese name unchanged for every kind. The failure message
            // is the log's type, so a failure names the kind that lost it.
            assertEquals(log.get("type").getAsString(), "张伟", log.get("username").getAsString());
        }
    }

    private void confirmJumper(MainActivity main) {
        // The jumper view opens a dialog, idle shows it, and its confirm button sends the change,
        // whose tasks drainTasks then waits for.
        main.findViewById(R.id.cableJumpSet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        drainTasks();
    }

    @Test
    public void jumperChangeIsUploadedNowOrAtTheNextLogin() throws Exception {
        MainActivity main = synced();
        scan(main, "QRPA0000200001");
        confirmJumper(main);
        // Online, the change reaches the server's cable, the local cable row and the change log,
        // which is marked uploaded.
        assertEquals("1", server.getCable("cab-a1").get("jumpSet").getAsString());
        assertEquals("1", query("select cableJumpSet from CableInfo where cableId=?", "cab-a1"));
        assertEquals("1", query("select isUpLoad from CableChangeLog where cableId=?", "cab-a1"));

        scan(main, "QRPA0000200002");
        // With the server shut down, the local cable still changes, but its log entry stays at 0.
        server.shutdown();
        confirmJumper(main);
        assertEquals("1", query("select cableJumpSet from CableInfo where cableId=?", "cab-a2"));
        assertEquals("0", query("select isUpLoad from CableChangeLog where cableId=?", "cab-a2"));
        // A new server and a new login send the pending change. Only one change arrives, so
        // cab-a1's already uploaded entry is not sent again, and cab-a2's entry is then marked 1.
        server = TestServer.fresh();
        mainIntent(typeAndSignIn("admin1", "admin123"));
        assertEquals(1, server.getJumperChanges().size());
        assertEquals("1", server.getCable("cab-a2").get("jumpSet").getAsString());
        assertEquals("1", query("select isUpLoad from CableChangeLog where cableId=?", "cab-a2"));
    }
}
