/*
 * Drives the main screen in Robolectric against a test server, with every test sharing one SQLite
 * database. Each test follows the same order. signIn calls the server's login endpoints with
 * OkHttp and writes the rows LoginActivity writes. records or queue seed scans or pending uploads.
 * start then launches MainActivity with extras built from the stored UpdateInfo. The test drives
 * the screen with clicks, list taps and back keys, and idles the main looper after each so posted
 * work finishes before anything is asserted. List contents are compared as strings built by rows,
 * one per visible child.
 */
package com.ericsson.transferline;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.activity.WorkSheetActivity;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.contreller.HttpRequestController;
import com.ericsson.transferline.fragment.ContactInfoFragment;
import com.ericsson.transferline.fragment.DeviceTableFragment;
import com.ericsson.transferline.fragment.MyLogFragment;
import com.ericsson.transferline.fragment.ProjectInfoFragment;
import com.ericsson.transferline.fragment.TubeSeatInfoFragment;
import com.ericsson.transferline.service.WebSocketService;
import com.ericsson.transferline.sqlite.AllProjectInfo;
import com.ericsson.transferline.sqlite.CableInfo;
import com.ericsson.transferline.sqlite.DatabaseHelper;
import com.ericsson.transferline.sqlite.DeviceInfo;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.PortInfo;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.sqlite.ScanDeviceResult;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.sqlite.ScanResultInfoGC;
import com.ericsson.transferline.sqlite.TubeSeatInfo;
import com.ericsson.transferline.sqlite.UnUploadDevice;
import com.ericsson.transferline.sqlite.UpdateInfo;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.server.StandInServer;

import static com.ericsson.transferline.DatabaseFixture.filled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the main screen on the device: the offline queue, contacts, my records, switching
 * user and project, and the back key. Rows are written the way the login and the sync write them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application every service, broadcast and intent check goes through, so started
     * activities and services can be read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened in setUp and closed in tearDown; db is its writable database, which the helpers and
     * the screen both use.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase db;
    /**
     * Holds what the app uploaded, read back by the offline-queue test through getDeviceRelations
     * and getDevice.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh helper each test, so one test's rows never see another test's open connection.
        helper = new DatabaseHelper(app);
        db = helper.getWritableDatabase();
        // TestServer.fresh gives this test's server handle; the signIn calls and the app both
        // reach it through AppConfig.SERVICE_ADDRESS.
        server = TestServer.fresh();
    }

    @After
    public void tearDown() {
        // Closing here lets the next setUp open its own connection to the database.
        helper.close();
    }

    // ---- 8. offline queue ----

    @Test
    public void queuedDevicesAreSentWhenTheNetworkComesBackAndWhenTheMainScreenStarts() throws Exception {
        signIn("worker1", "worker123");
        // Offline before anything is queued or started, so neither the start-up pass nor the first
        // broadcast can reach the server.
        network(false);
        queue("worker1", "dev-a2", "分纤箱A2-改", "dev-a1", "pa1-3");
        start("worker1");
        // A connectivity broadcast with no active network must leave the queue alone, which the
        // empty relation list checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(server.getDeviceRelations().isEmpty());
        network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The upload runs off the main thread, so the test polls until no worker1 row marked
        // "false" is left.
        Background.waitFor(() -> UnUploadDevice.findUpUnload(db, "false", "worker1") == null);
        // The device id and up-port id that queue put in the name fields reach the server as the
        // device's name and upPortId.
        assertEquals("分纤箱A2-改", server.getDevice("dev-a2").get("deviceName").getAsString());
        assertEquals("pa1-3", server.getDevice("dev-a2").get("upPortId").getAsString());

        // Another user's queue, so the first screen's pass over worker1's queue cannot send it.
        signIn("admin1", "admin123");
        // Queued while the network is on, after worker1's screen has already run its pass.
        queue("admin1", "dev-a3", "分纤箱A3-改", "", "");
        // Nothing is broadcast here, so only admin1's screen starting can send the row.
        start("admin1");
        Background.waitFor(() -> UnUploadDevice.findUpUnload(db, "false", "admin1") == null);
        // Two relations in total: dev-a2 from worker1 and dev-a3 from admin1.
        assertEquals(2, server.getDeviceRelations().size());
        assertEquals("分纤箱A3-改", server.getDevice("dev-a3").get("deviceName").getAsString());
    }

    // ---- 9. contacts ----

    @Test
    public void contactsListTheProjectsPersons() throws Exception {
        signIn("worker1", "worker123");
        // The sync (MainActivity.getCablePortInfoUrl) stores each project's persons.
        HttpRequestController.getProPersons("prj-a", db);
        HttpRequestController.getProPersons("prj-b", db);
        MainActivity main = start("worker1");

        // The contact icon on the project page brings up ContactInfoFragment, whose list is read
        // straight after.
        click(fragment(main, ProjectInfoFragment.class).getView(), R.id.iv_contact);
        View list = fragment(main, ContactInfoFragment.class).getView().findViewById(R.id.rv_contact);
        // Each row reads name|phone|position| in list order.
        assertEquals(Arrays.asList("张三|13800000011|项目经理|", "李四|13800000012|施工员|"),
                rows(list, R.id.tv_name, R.id.tv_phone, R.id.tv_position));
        // The second row's phone goes into an ACTION_DIAL intent as a tel: URI.
        tap(list, 1);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000012", dial.getDataString());
    }

    // ---- 10. my records ----

    @Test
    public void myRecordsListTheUsersScansNewestFirstAndOpenEach() throws Exception {
        signIn("worker1", "worker123");
        // records stores two worker1 cable scans in prj-a, plus one in prj-b and one by admin1,
        // which must not show.
        records();
        MainActivity main = start("worker1");
        View my = openRecords(main);

        View cables = my.findViewById(R.id.rv_cables);
        // Only the newest cable scan is shown at first, as out and in port texts. The counter
        // below gives the hidden count, here 1.
        assertEquals(Collections.singletonList("out:光交箱A1端口1\nin:分纤箱A2端口1|"), rows(cables, R.id.tv_log_name));
        assertEquals("展开1条记录", text(my, R.id.tv_more1));
        click(my, R.id.tv_more1);
        // Expanded, the older scan follows. Its coupled id "-" shows the fixed text in the in line
        // in place of a port.
        assertEquals(Arrays.asList("out:光交箱A1端口1\nin:分纤箱A2端口1|", "out:光交箱A1接入端口\nin:主线缆|"),
                rows(cables, R.id.tv_log_name));
        assertEquals("收起记录", text(my, R.id.tv_more1));
        View devices = my.findViewById(R.id.rv_devices);
        // The device scans were stored with code ...0002 first, so ...0001 (the first device) is
        // newest and heads the list.
        assertEquals(Collections.singletonList("光交箱A1|"), rows(devices, R.id.tv_log_name));
        // tv_more3 is the device list's expand control, as tv_more1 is the cables'.
        click(my, R.id.tv_more3);
        assertEquals(Arrays.asList("光交箱A1|", "分纤箱A2|"), rows(devices, R.id.tv_log_name));
        View slots = my.findViewById(R.id.rv_tubes);
        assertEquals(Collections.singletonList("东路管槽1|"), rows(slots, R.id.tv_log_name));
        // One slot scan leaves nothing hidden, so the slot counter shows its no-more text.
        assertEquals("没有更多记录", text(my, R.id.tv_more2));

        // A tap shows the record: the device screen, the pipe-slot screen, the cable panel.
        tap(devices, 1);
        // Row 1 is the second device, dev-a2, whose name fills the device page.
        assertEquals("分纤箱A2", text(fragment(main, DeviceTableFragment.class).getView(), R.id.deviceName));
        back(main);
        tap(slots, 0);
        assertEquals("东路管槽1", text(fragment(main, TubeSeatInfoFragment.class).getView(), R.id.pipeslotName));
        back(main);
        tap(cables, 0);
        // A cable row opens the scan-result panel on the activity itself rather than a fragment.
        // Its cable name comes from CableInfo cab-a1 and its out port reads device (port).
        assertEquals(View.VISIBLE, main.findViewById(R.id.scanResultContent).getVisibility());
        assertEquals("主干光缆1", text(main.findViewById(android.R.id.content), R.id.textViewCableName));
        assertEquals("光交箱A1 (端口1)", text(main.findViewById(android.R.id.content), R.id.tv_out_port));

        // A scan saved later shows once the host refreshes the logs.
        cableScan("worker1", "prj-a", "cab-a4", "pa1-0", "pa2-1");
        // The log list is not refreshed on its own. The host calls refreshLog, and idle lets the
        // rebuilt list lay out.
        fragment(main, MyLogFragment.class).refreshLog();
        idle();
        // Three worker1 scans in prj-a now, so two are hidden behind the newest.
        assertEquals("展开2条记录", text(my, R.id.tv_more1));
        assertEquals(Collections.singletonList("out:光交箱A1接入端口\nin:分纤箱A2端口1|"), rows(cables, R.id.tv_log_name));
    }

    @Test
    public void projectChartsShowEachCategoryOnceWhenTheViewIsMadeAgain() throws Exception {
        signIn("worker1", "worker123");
        // The project page fetches its chart data from the server once the screen starts.
        MainActivity main = start("worker1");
        ProjectInfoFragment project = fragment(main, ProjectInfoFragment.class);
        int[] counts = charts(project);
        assertTrue(counts[0] > 0 && counts[1] > 0);
        // Detaching and attaching again destroys and recreates the fragment's view, so its chart
        // setup runs a second time.
        main.getSupportFragmentManager().beginTransaction().detach(project).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(project).commitNow();
        // Equal counts after the view is rebuilt mean the second setup did not add entries on top
        // of the first.
        assertEquals(Arrays.toString(counts), Arrays.toString(charts(project)));
    }

    /** The pie's and the bars' entry counts, once both server answers are in. */
    private static int[] charts(ProjectInfoFragment project) {
        // Looked up from the current view, so after a reattach these are the new charts.
        PieChart pie = project.getView().findViewById(R.id.pie_chart_device_type);
        BarChart bars = project.getView().findViewById(R.id.bar_chart_cable);
        // Both answers arrive off the main thread; the wait ends once each chart has data.
        Background.waitFor(() -> pie.getData() != null && bars.getData() != null);
        return new int[]{pie.getData().getDataSet().getEntryCount(), bars.getData().getDataSetByIndex(0).getEntryCount()};
    }

    // ---- 11. switch user ----

    @Test
    public void switchingUserLeavesTheLoginScreenAlone() throws Exception {
        signIn("worker1", "worker123");
        MainActivity main = start("worker1");
        // Starting the main screen starts WebSocketService, which must be stopped again when the
        // user switches.
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        View my = openRecords(main);

        // The user switch asks first. Only the dialog's confirm button leads on to the login
        // screen.
        click(my, R.id.ll_select_user);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags must be set so the login screen starts in a task of its own, with the main
        // screen's task cleared.
        int alone = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(alone, login.getFlags() & alone);
        assertTrue(main.isFinishing());
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // ---- 12. switch project, work sheets ----

    @Test
    public void adminsSwitchProjectAndWorkersOpenWorkSheets() throws Exception {
        signIn("leader1", "leader123");
        MainActivity main = start("leader1");
        View my = openRecords(main);
        // leader1 cannot open work sheets; the toast is the only result.
        click(my, R.id.ll_sheet_manager);
        assertEquals("维护人员可用", ShadowToast.getTextOfLatestToast());

        click(my, R.id.ll_switch_project);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The project choice is a ListView inside the dialog's window, found by searching its view
        // tree.
        ListView projects = findList(dialog.getWindow().getDecorView());
        // leader1's two projects from signIn; each item is a map whose "title" is the project
        // name.
        assertEquals(2, projects.getCount());
        assertEquals("城东光缆工程", ((Map<?, ?>) projects.getItemAtPosition(0)).get("title"));
        // Choosing row 0 before confirming makes prj-a the new project.
        projects.performItemClick(null, 0, 0);
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        // The switch rewrites the current ProjectInfo for the user, and the UpdateInfo row with
        // the chosen project's version.
        ProjectInfo current = new ProjectInfo().loadProjectInfo(db, "leader1");
        assertEquals("prj-a", current.uuid);
        assertEquals("城东光缆工程", current.projectName);
        UpdateInfo update = new UpdateInfo();
        update.username = "leader1";
        update.loadUpdateInfo(db);
        assertEquals("prj-a", update.projectId);
        assertEquals("v3", update._version);
        // The screen restarts itself with the new project id and finishes the old instance.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("prj-a", restart.getStringExtra("projectId"));
        assertTrue(main.isFinishing());
        // Confirmed without a tap, the dialog keeps the current project.
        my = openRecords(start("leader1"));
        click(my, R.id.ll_switch_project);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertEquals("prj-a", new ProjectInfo().loadProjectInfo(db, "leader1").uuid);

        signIn("worker1", "worker123");
        my = openRecords(start("worker1"));
        click(my, R.id.ll_switch_project);
        // worker1 cannot switch projects, but can open work sheets, and they get the current
        // project as prjId.
        assertEquals("管理员可用", ShadowToast.getTextOfLatestToast());
        click(my, R.id.ll_sheet_manager);
        Intent sheets = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkSheetActivity.class.getName(), sheets.getComponent().getClassName());
        assertEquals("prj-a", sheets.getStringExtra("prjId"));
    }

    // ---- 13. back ----

    @Test
    public void backClosesPanelsFirstThenLeavesOnASecondPressWithinTwoSeconds() throws Exception {
        signIn("worker1", "worker123");
        records();
        MainActivity main = start("worker1");
        // Tapping the newest cable scan opens the scan-result panel for cab-a1.
        tap(openRecords(main).findViewById(R.id.rv_cables), 0);
        // The port id opens the device panel for port pa1-1's device, the first device.
        main.findViewById(R.id.textViewPortId).performClick();
        View devicePanel = main.findViewById(R.id.ll_device_info);
        View cablePanel = main.findViewById(R.id.ll_info);
        assertEquals(View.VISIBLE, devicePanel.getVisibility());
        assertEquals("光交箱A1", text(main.findViewById(android.R.id.content), R.id.textViewDeviceName));

        // The first back closes only the device panel and leaves the cable panel showing.
        back(main);
        assertEquals(View.GONE, devicePanel.getVisibility());
        assertEquals(View.VISIBLE, cablePanel.getVisibility());
        // The second back hides the scan-result panel (INVISIBLE, not GONE) and leaves the records
        // page in view.
        back(main);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.scanResultContent).getVisibility());
        assertTrue(fragment(main, MyLogFragment.class).isVisible());
        // With no panel left, a back only shows the press-again toast.
        back(main);
        assertEquals(main.getString(R.string.press_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press with no time between them, well inside the window, closes the screen.
        back(main);
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    /** LoginActivity's login: the token, then the user's projects, role and current project. */
    private void signIn(String user, String password) throws Exception {
        // call adds an Authorization header only when gJWT is set, so clearing it keeps a previous
        // user's token off the authenticate request.
        LoginActivity.gJWT = null;
        JSONObject body = new JSONObject().put("username", user).put("password", password);
        // The token comes from the response header and is kept in the static gJWT, which the later
        // calls here send.
        LoginActivity.gJWT = call("/api/authenticate", body.toString()).header("Authorization");
        JSONArray projects = new JSONArray(call("/api/cbnet/getProjectInfo/" + user, null).body().string());
        // The user's default project. Only the project whose id equals it gets ProjectInfo and
        // UpdateInfo rows. If none match, neither is written, and start passes a null projectId.
        String def = new JSONObject(call("/api/cbnet-userdefaultprj", null).body().string()).getString("projectId");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < projects.length(); i++) {
            JSONObject p = projects.getJSONObject(i);
            AllProjectInfo all = new AllProjectInfo();
            all.setUsername(user);
            all.setUuid(p.getString("id"));
            all.setCode("");
            all.setProjectName(p.getString("project"));
            all.setBuilder(p.getString("builder"));
            all.set_version(p.getString("version"));
            AllProjectInfo.insertProjectInfo(db, all);
            ids.add(all.getUuid());
            if (all.getUuid().equals(def)) {
                ProjectInfo current = new ProjectInfo();
                current.uuid = def;
                current.code = "";
                current.projectName = all.getProjectName();
                current.builder = all.getBuilder();
                current._version = all.get_version();
                current.insertProjectInfo(db, user);
                UpdateInfo update = new UpdateInfo();
                update.username = user;
                update.projectId = def;
                update._version = all.get_version();
                update.insertUpdateInfo(db);
            }
        }
        // The offline login record: password, the first auth entry's code, the JSON list of
        // project ids and the default. An empty auth array makes getJSONObject(0) throw.
        OfflineUserInfo offline = new OfflineUserInfo(db);
        offline.setmId(user);
        offline.setmPassword(password);
        offline.setAuth(new JSONArray(call("/api/cbnet/userauth", null).body().string())
                .getJSONObject(0).getString("authCode"));
        offline.setMyProject(new Gson().toJson(ids));
        offline.setDefProject(def);
        offline.insertUser(user);
    }

    private static Response call(String path, String json) throws Exception {
        // A GET unless a JSON body is given; with a body the request becomes a JSON POST.
        Request.Builder request = new Request.Builder().url(AppConfig.SERVICE_ADDRESS + path);
        if (LoginActivity.gJWT != null) {
            request.header("Authorization", LoginActivity.gJWT);
        }
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        // Runs synchronously on the test thread; the caller reads the header or body.
        return new OkHttpClient().newCall(request.build()).execute();
    }

    /** LoginActivity.showMainActivity. */
    private MainActivity start(String user) {
        // Reads the UpdateInfo row signIn or a project switch wrote, to fill the same extras the
        // login screen passes.
        UpdateInfo update = new UpdateInfo();
        update.username = user;
        update.loadUpdateInfo(db);
        Intent intent = new Intent(app, MainActivity.class).putExtra("userId", user)
                .putExtra("NeedUpdate", false).putExtra("IsFirstLogin", false).putExtra("download", "")
                .putExtra("projectId", update.projectId).putExtra("_version", update._version)
                .putExtra("updateTime", update.updateTime);
        // setup() takes the activity through create, start and resume. idle then runs what those
        // steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** ModifyActivity.offlineSaveDevice; DeviceScan keeps the up-link ids in the name fields. */
    private void queue(String user, String deviceId, String name, String upDeviceId, String upPortId) {
        // Starts from a filled row and overrides only the fields the tests read.
        UnUploadDevice device = filled(new UnUploadDevice());
        device.setUsername(user);
        device.setDeviceId(deviceId);
        device.setDeviceName(name);
        device.setProjectId("prj-a");
        device.setUpDeviceName(upDeviceId);
        device.setUpPortName(upPortId);
        device.setDeviceStatus("正常");
        // "false" marks the row pending. The tests wait on findUpUnload with this value to see it
        // go.
        device.setUpload("false");
        UnUploadDevice.insertUnUplaod(db, user, device);
    }

    /** The sync's rows for prj-a, then worker1's scans (MainActivity.saveScanLog2Sql), oldest first. */
    private void records() {
        // Only cab-a1 has a CableInfo row and only dev-a1 a DeviceInfo row. The other names in the
        // lists come from ports and DeviceScan rows.
        CableInfo cable = filled(new CableInfo(db));
        cable.cableId = "cab-a1";
        cable.cableName = "主干光缆1";
        CableInfo.insertCableInfosByStatement(Collections.singletonList(cable), db);
        PortInfo.insertPortInfosByStatement(Arrays.asList(port("pa1-0", "光交箱A1", "接入端口", "dev-a1"),
                port("pa1-1", "光交箱A1", "端口1", "dev-a1"), port("pa2-1", "分纤箱A2", "端口1", "dev-a2")), db);
        DeviceInfo device = filled(new DeviceInfo(db));
        device.deviceId = "dev-a1";
        device.deviceName = "光交箱A1";
        DeviceInfo.insertDeviceInfosByStatement(Collections.singletonList(device), db);
        List<DeviceScan> devices = new ArrayList<>();
        for (String[] d : new String[][]{{"QRPA0000100001", "dev-a1", "光交箱A1"}, {"QRPA0000100002", "dev-a2", "分纤箱A2"}}) {
            DeviceScan scan = filled(new DeviceScan(db));
            scan.setCode(d[0]);
            scan.setDeviceId(d[1]);
            scan.setDeviceName(d[2]);
            scan.setProjectId("prj-a");
            devices.add(scan);
        }
        DeviceScan.insertDeviceScanListByStatement(devices, db);
        TubeSeatInfo slot = filled(new TubeSeatInfo());
        slot.id = "QRPA0000400001";
        slot.projectId = "prj-a";
        slot.pipeslotName = "东路管槽1";
        TubeSeatInfo.insertTubeSeatInfosByStatement(Collections.singletonList(slot), db);

        // Stored oldest first. The "-" coupled id stands for a scan with no in port.
        cableScan("worker1", "prj-a", "cab-a3", "pa1-0", "-");
        cableScan("worker1", "prj-b", "cab-b1", "pb2-1", "-");
        cableScan("admin1", "prj-a", "cab-a2", "pa3-1", "-");
        cableScan("worker1", "prj-a", "cab-a1", "pa1-1", "pa2-1");
        // ...0002 is stored before ...0001, so ...0001 is the newest device scan. The names the
        // list shows match the DeviceScan rows above for these codes.
        for (String code : new String[]{"QRPA0000100002", "QRPA0000100001"}) {
            ScanDeviceResult scan = new ScanDeviceResult();
            scan.projectId = "prj-a";
            scan.uuid = code;
            scan.deviceId = "";
            scan.username = "worker1";
            scan.insertScanResultInfo(db);
        }
        ScanResultInfoGC slotScan = new ScanResultInfoGC();
        slotScan.setmSQLitedb(db);
        slotScan.code = "QRPA0000400001";
        slotScan.username = "worker1";
        slotScan.insertScanResultInfoGC("prj-a");
    }

    private void cableScan(String user, String project, String cableId, String portId, String coupledId) {
        ScanResultInfo scan = new ScanResultInfo();
        // The scan code is derived from the cable id, so each cable gets its own code, e.g. cab-a1
        // gives QR-cab-a1.
        scan.uuid = "QR-" + cableId;
        scan.cableId = cableId;
        scan.portId = portId;
        scan.coupledId = coupledId;
        scan.username = user;
        scan.insertScanResultInfo(db, project);
    }

    private static PortInfo port(String id, String deviceName, String portName, String deviceId) {
        // All ports belong to worker1, the user whose scans resolve them.
        PortInfo port = filled(new PortInfo(id, "worker1"));
        port.uuid = id;
        port.username = "worker1";
        port.deviceName = deviceName;
        port.portName = portName;
        port.deviceId = deviceId;
        return port;
    }
    private View openRecords(MainActivity main) {
        // The records tab shows MyLogFragment. Its view is returned once idle has laid it out.
        main.findViewById(R.id.item_my_record).performClick();
        idle();
        return fragment(main, MyLogFragment.class).getView();
    }

    private void network(boolean on) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Off leaves no active network info, so connectivity checks see no network; on reports a
        // connected Wi-Fi network.
        cm.setDefaultNetworkActive(on);
        cm.setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void back(MainActivity main) {
        // A down and an up event, so handlers that act on either key action are reached.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // The first attached fragment of the type wins; none at all fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Depth-first: returns the first ListView under the view, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void tap(View list, int row) {
        ((ViewGroup) list).getChildAt(row).performClick();
        idle();
    }

    /** ButterKnife takes one click a frame. */
    private static void click(View root, int id) {
        // idle after each click, so the next click lands in a later frame.
        root.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each row joins the texts of the given ids, each followed by '|'. One id gives "name|"; three
     * give "name|phone|position|".
     */
    private static List<String> rows(View list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(text(((ViewGroup) list).getChildAt(i), id)).append('|');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those they post in turn.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
