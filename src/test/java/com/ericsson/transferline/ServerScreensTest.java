/*
 * Drives the app's server-facing screens under Robolectric against a local HTTP server that
 * TestServer restarts for every test, then checks both what the screens show and what the server
 * stored. Each test first logs in through the real login screen, which leaves a session token on
 * the server that the later authenticated calls need. Screens are built from the intents the app
 * itself started, and Background.waitFor bridges the network callbacks that arrive off the main
 * thread. syncDevices fills the local SQLite table that the device screens read, and
 * fromDeviceTable turns a device-table tab tap into the intent to open.
 */
package com.ericsson.transferline;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.activity.ModifyActivity;
import com.ericsson.transferline.activity.PortsActivity;
import com.ericsson.transferline.activity.WorkSheetActivity;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.fragment.DeviceTableFragment;
import com.ericsson.transferline.service.WebSocketService;
import com.ericsson.transferline.sqlite.DatabaseHelper;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.update.utils.UpdateAppHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import standin.server.StandInServer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that talk to the stand-in server: device edit, port state, work sheets, the new-sheet
 * notification and the update check, each started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

    /**
     * Robolectric's application for the test; its shadow records every activity the app starts,
     * which started() consumes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This test's server, used to seed extra data and to read back what the app sent.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test reloads the data file, so port states, sheet statuses and logs
        // changed by one test do not carry into the next; it listens on the port of
        // AppConfig.SERVICE_ADDRESS so the app's own calls reach it.
        server = TestServer.fresh();
        // The storage permissions are granted up front, as a device would hold them after the user
        // allowed them.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /** The next screen of this class the app started (others before it are passed over). */
    private Intent started(Class<?> screen) throws InterruptedException {
        // A one-slot array lets the lambda hand its result out, since a captured local must stay
        // effectively final.
        Intent[] found = new Intent[1];
        // Retried until a match appears, because login and the other starters launch their next
        // screen from a network callback.
        Background.waitFor(() -> {
            // Intents are popped from the start queue one by one, so non-matching ones passed on
            // the way are gone for later calls; popping stops at the first match, leaving later
            // starts queued.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Only explicit intents are matched by class name; intents without a component,
                // such as a geo view, are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The login screen's online login (user remembered); returns the main screen it starts. */
    private Intent login(String user, String password) throws InterruptedException {
        // setup() runs create, start and resume, so the form's views exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The sign-in runs asynchronously and ends by starting the main screen, which started()
        // waits for; by then the server holds the token for this user.
        login.findViewById(R.id.email_sign_in_button).performClick();
        return started(MainActivity.class);
    }

    /**
     * The confirm button id comes from the SweetAlert library's resources, since the app's
     * confirmation dialogs are built with it.
     */
    private static void confirm(Dialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** MainActivity.saveDeviceInfo2SQLite's rows for the stand-in's devices of prj-a (same ids). */
    private void syncDevices(String user) {
        // One row per device of prj-a, built from the server's current records so the local table
        // and the server agree before a screen edits either.
        List<DeviceScan> rows = new ArrayList<>();
        for (String id : new String[]{"dev-a1", "dev-a2", "dev-a3"}) {
            JsonObject d = server.getDevice(id);
            // The ports array is taken out before Gson maps the rest onto DeviceScan and is kept
            // as raw JSON text, which the screens parse and the edit test searches with
            // contains().
            String ports = d.remove("ports").toString();
            DeviceScan row = new Gson().fromJson(d, DeviceScan.class);
            row.setCode(d.get("id").getAsString());
            row.setUsername(user);
            row.setProjectName("城东光缆工程");
            row.setPorts(ports);
            // The up-link names are looked up on the up device: server.getDevice gives null for an
            // unknown or empty id, which leaves both names empty.
            JsonObject up = server.getDevice(row.getUpDeviceId());
            row.setUpDeviceName(up == null ? "" : up.get("deviceName").getAsString());
            row.setUpPortName("");
            if (up != null) {
                // For dev-a2 this finds dev-a1 and the port whose id equals the row's upPortId,
                // pa1-2 before the edit.
                for (JsonElement p : up.getAsJsonArray("ports")) {
                    if (p.getAsJsonObject().get("portId").getAsString().equals(row.getUpPortId())) {
                        row.setUpPortName(p.getAsJsonObject().get("portName").getAsString());
                    }
                }
            }
            rows.add(row);
        }
        // Opening the helper creates the tables if they are missing.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        new DeviceScan(db); // as the sync's rows do: sets the database the screens read
        // Inserts all three rows in one batch through the database set just above.
        DeviceScan.insertDeviceScanListByStatement(rows, db);
    }

    /** DeviceTableFragment showing dev-a2 as MainActivity sets it up; a tab's tap gives the screen it starts. */
    private Intent fromDeviceTable(int tab) {
        // A bare AppCompatActivity hosts the fragment, which gets the user, project and device row
        // the way the main screen hands them over.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeviceTableFragment table = new DeviceTableFragment();
        table.setUserId("worker1");
        table.setmProjectId("prj-a");
        // Reads the row written by syncDevices, so that method must run first or the fragment gets
        // no device.
        table.setDeviceScans(DeviceScan.findDeviceScan("dev-a2", "prj-a"));
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, table).commitNow();
        table.getView().findViewById(tab).performClick();
        // The fragment starts its screens through the host activity, so the intent is read from
        // the host's shadow; it is null if the tap started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void deviceEditIsSavedOnTheServerThenLocallyThenLogged() throws Exception {
        login("worker1", "worker123");
        syncDevices("worker1");
        // The look-device tab's intent carries dev-a2 into the edit screen.
        ModifyActivity edit = Robolectric.buildActivity(ModifyActivity.class, fromDeviceTable(R.id.ll_look_device))
                .setup().get();
        // The up device name shown comes from the row's upDeviceName that syncDevices filled.
        assertEquals("光交箱A1", ((TextView) edit.findViewById(R.id.tv_up_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_device_address)).setText("城东路9号");
        edit.findViewById(R.id.ll_up_port_name).performClick();
        // dev-a1's only free port besides its access port
        ListView freePorts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(1, freePorts.getAdapter().getCount());
        // Picking the single entry, pa1-3 as the later checks show, replaces dev-a2's up port
        // pa1-2.
        freePorts.performItemClick(null, 0, 0);
        edit.findViewById(R.id.btn_save_device_info).performClick();
        confirm(ShadowDialog.getLatestDialog());

        // The device log is sent last, after the server save and the local save, so once it
        // arrives both earlier steps are done.
        Background.waitFor(() -> server.getDeviceLogs().size() == 1);
        JsonObject stored = server.getDevice("dev-a2");
        // The server applied the relation: dev-a2 now hangs on pa1-3 with the new address.
        assertEquals("pa1-3", stored.get("upPortId").getAsString());
        assertEquals("城东路9号", stored.get("address").getAsString());
        DeviceScan local = DeviceScan.findDeviceScan("dev-a2", "prj-a");
        assertEquals("城东路9号", local.getAddress());
        assertEquals("pa1-3", local.getUpPortName());
        String upPorts = DeviceScan.findDeviceScan("dev-a1", "prj-a").getPorts(); // the old port freed, the new one taken
        // The substrings depend on the key order of the stored port JSON, isCoupled before portId.
        assertTrue(upPorts, upPorts.contains("{\"isCoupled\":\"0\",\"portId\":\"pa1-2\""));
        assertTrue(upPorts, upPorts.contains("{\"isCoupled\":\"1\",\"portId\":\"pa1-3\""));
        JsonObject log = server.getDeviceLogs().get(0);
        assertEquals("dev-a2", log.get("id").getAsString());
        assertEquals("worker1", log.get("userId").getAsString());
        // The log names the up device as parentDevice and the logged-in user, taken from the
        // request path.
        assertEquals("dev-a1", log.get("parentDevice").getAsString());
    }

    @Test
    public void portStateIsStoredOnTheServerAndShownOnlyWithANetwork() throws Exception {
        login("worker1", "worker123");
        syncDevices("worker1");
        PortsActivity ports = Robolectric.buildActivity(PortsActivity.class, fromDeviceTable(R.id.ll_look_port))
                .setup().get();
        // Row positions of this list match the order of dev-a2's ports; row 0 is its access port.
        ListView list = ports.findViewById(R.id.lv_ports);

        list.performItemClick(null, 2, 2); // pa2-2, not connected
        Dialog states = ShadowDialog.getLatestDialog();
        // The state dialog's list has no id known here, so it is found by walking the dialog's
        // view tree.
        ListView choices = findList(states.getWindow().getDecorView());
        choices.performItemClick(null, 1, 1); // 已连接
        confirm(states);
        // The save is asynchronous; the success toast marks that the server has answered.
        Background.waitFor(() -> app.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server's first port-state record holds the new state "1".
        assertEquals("1", server.getPortStates().get(0).get("isCoupled").getAsString());
        // The row shows the new state at once, without reloading the list.
        assertEquals(app.getString(R.string.connected), state(list, 2));
        list.performItemClick(null, 0, 0); // the access port
        // The access port is refused with a toast before any dialog or request.
        assertEquals(app.getString(R.string.ports_cant_change), ShadowToast.getTextOfLatestToast());

        // With the mobile network reported as disconnected, the app checks connectivity before
        // sending.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, TYPE_MOBILE, 0, true, State.DISCONNECTED));
        list.performItemClick(null, 3, 3);
        Dialog again = ShadowDialog.getLatestDialog();
        findList(again.getWindow().getDecorView()).performItemClick(null, 0, 0);
        confirm(again);
        // The save is stopped locally with the no-network toast.
        assertEquals(app.getString(R.string.network_unable), ShadowToast.getTextOfLatestToast());
        // Still only the first record: nothing reached the server while offline.
        assertEquals(1, server.getPortStates().size());
    }

    /** A view of the row, scrolled into sight (a frame lays it out). */
    private static View child(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the row is first
        // scrolled into view.
        list.scrollToPosition(row);
        // Idling the main looper for 50 ms lets the layout pass run and bind the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * Reads the status text of a row that child() has brought into view.
     */
    private static String status(RecyclerView list, int row) {
        return ((TextView) child(list, row, R.id.tv_home_sheet_status)).getText().toString();
    }

    @Test
    public void workSheetsPageAndMoveFromSentToReceivedToRepaired() throws Exception {
        login("worker1", "worker123");
        // Copies of ws-4 with new ids and work numbers; they share ws-4's status, so none of them
        // waits to be accepted.
        for (int i = 0; i < 8; i++) { // 12 sheets of prj-a: two pages of 10
            JsonObject more = server.getWorkSheet("ws-4");
            more.addProperty("id", "more-" + i);
            more.addProperty("workNo", "WSM" + i);
            server.addWorkSheet(more);
        }
        RecyclerView list = Robolectric.buildActivity(WorkSheetActivity.class,
                new Intent(app, WorkSheetActivity.class).putExtra("prjId", "prj-a")).setup().get()
                .findViewById(R.id.rl_work_sheet_list);
        // The first request asks for page 0, which holds 10 of the 12 sheets.
        Background.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Row 0 is ws-1, still in the sent status.
        assertEquals("工单已派送", status(list, 0));

        child(list, 0, R.id.tv_home_sheet_accept).performClick();
        // Accepting needs the confirmation; the server then moves ws-1 from sent to received, the
        // only move it allows from sent.
        confirm(ShadowDialog.getLatestDialog());
        Background.waitFor(() -> "维护人员已接收".equals(server.getWorkSheet("ws-1").get("status").getAsString()));
        // The row's status follows the server's answer without a manual refresh.
        Background.waitFor(() -> "维护人员已接收".equals(status(list, 0)));
        child(list, 2, R.id.tv_home_sheet_repair).performClick(); // ws-3, received
        confirm(ShadowDialog.getLatestDialog());
        // Repair moves ws-3 from received to waiting for confirmation, the second move the server
        // allows.
        Background.waitFor(() -> "故障修复待确认".equals(server.getWorkSheet("ws-3").get("status").getAsString()));
        Background.waitFor(() -> "故障修复待确认".equals(status(list, 2)));
        child(list, 3, R.id.tv_home_sheet_accept).performClick(); // ws-4, repaired
        // A sheet already repaired is answered with a toast and no dialog or request.
        assertEquals("故障已修复", ShadowToast.getTextOfLatestToast());

        child(list, 0, R.id.iv_work_sheet_gps).performClick();
        // The map intent is implicit, so it is read straight from the application's start queue
        // rather than through started().
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI starts with the sheet's latitude and longitude.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:39.90,116.40"));

        // Scrolling far past the end triggers loading of the next page, page 1, which adds the
        // last 2 sheets for 12 in all.
        list.scrollBy(0, 100000);
        Background.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Accepting on row 1 after paging checks that positions still map to the right sheet.
        child(list, 1, R.id.tv_home_sheet_accept).performClick(); // ws-2, with both pages shown
        confirm(ShadowDialog.getLatestDialog());
        Background.waitFor(() -> "维护人员已接收".equals(server.getWorkSheet("ws-2").get("status").getAsString()));
    }

    @Test
    public void newSheetMessageNotifiesAndItsTapLogsInAgainToTheWorkSheets() throws Exception {
        login("worker1", "worker123");
        // create() then startCommand() opens the service's WebSocket to the server, which sends
        // the account's count of waiting sheets as soon as the socket opens.
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears once that first message has been handled.
        Background.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        // worker1's sheets waiting to be accepted: ws-1, ws-2 and ws-5
        assertEquals("您有\n3\n条新工单，请注意查收！", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Destroying the service closes the socket before the notification is used.
        socket.destroy();

        // Firing the notification's PendingIntent leads back to the login screen with the
        // new-sheet flag set.
        note.contentIntent.send();
        Intent relogin = started(LoginActivity.class);
        assertTrue(relogin.getBooleanExtra("NEW_SHEET_TIP", false));
        // The remembered user logs in again and the main screen is started.
        Robolectric.buildActivity(LoginActivity.class, relogin).setup();
        // create() alone is enough for the main screen to pass on to the work sheets of prj-a when
        // the tip is set.
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).create();
        assertEquals("prj-a", started(WorkSheetActivity.class).getStringExtra("prjId"));
    }

    @Test
    public void socketHeartBeatGoesOnWhileTheServiceRunsAndStopsWithIt() throws Exception {
        login("worker1", "worker123");
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Background.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()); // connected
        // The handler and heartbeat runnable are private fields of the service, read by name
        // through reflection; renaming them breaks this test.
        Handler handler = ReflectionHelpers.getField(socket.get(), "mHandler");
        Runnable heartBeat = ReflectionHelpers.getField(socket.get(), "heartBeatRunnable");
        handler.removeCallbacks(heartBeat); // those the connection and its message posted: one beat is watched
        handler.post(heartBeat); // the first beat sends its empty frame
        // Idling runs the beat, which posts the next one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.hasCallbacks(heartBeat)); // the next beat is due
        socket.destroy();
        assertFalse(handler.hasCallbacks(heartBeat)); // none would reconnect after the service
    }

    @Test
    public void workSheetsRefusedByTheServerShowTheFailure() throws Exception {
        login("worker1", "worker123");
        // The server's token map starts empty, so the token kept from the login above is rejected
        // with 401.
        TestServer.fresh(); // a restarted server knows no session: the list is refused (401)
        ViewGroup status = Robolectric.buildActivity(WorkSheetActivity.class,
                new Intent(app, WorkSheetActivity.class).putExtra("prjId", "prj-a")).setup().get()
                .findViewById(R.id.custom_multiple_status_view);
        // Waits until the status view has added a text view as its last child, which is where it
        // puts the failure view.
        Background.waitFor(() -> status.getChildAt(status.getChildCount() - 1) instanceof TextView);
        // Lets pending main-thread work set the view's text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加载失败，请稍后重试", ((TextView) status.getChildAt(status.getChildCount() - 1)).getText().toString());
    }

    /** Opens the login screen and waits for the answer of the update check it starts: its dialog, if any. */
    private static AlertDialog updateOffer() throws InterruptedException {
        // Creating the login screen starts the update check.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The update helper's shared OkHttp client is a private static field, read here by name to
        // see when its calls end.
        OkHttpClient client = ReflectionHelpers.getStaticField(UpdateAppHttpUtil.class, "CLIENT");
        Background.waitFor(() -> client.dispatcher().runningCallsCount() == 0); // its callback has posted the answer
        // Runs the answer the callback posted, which shows the dialog if an update is offered.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no alert dialog has been shown in this test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loginScreenOffersOnlyANewerVersion() throws Exception {
        // The app is version 1.0; this server's version is the same.
        TestServer.fresh().shutdown();
        // A temporary copy of the data file, removed when the JVM exits.
        Path data = Files.createTempFile("data", ".json");
        data.toFile().deleteOnExit();
        // Replacing "1.1.0" with "1.0" makes the server's version equal the app's, so its version
        // comparison gives 0 and it answers no update.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("\"1.1.0\"", "\"1.0\"").getBytes(StandardCharsets.UTF_8));
        // Started on the app's configured port so the check reaches this server.
        StandInServer same = StandInServer.start(URI.create(AppConfig.SERVICE_ADDRESS).getPort(), data.toString());
        try {
            assertNull(updateOffer());
        } finally {
            same.shutdown();
        }
        TestServer.fresh(); // version 1.1.0
        AlertDialog offer = updateOffer();
        // The dialog title names the server's version.
        assertEquals("是否升级到1.1.0版本？", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // downloads it, then hands it to the installer
        Intent[] install = new Intent[1];
        // Once found, the intent is kept instead of popping further starts from the queue.
        Background.waitFor(() -> install[0] != null || (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The installer intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null when there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String state(ListView list, int row) {
        // The row view is built from the adapter directly, so it reflects the adapter's current
        // data even for rows not laid out on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_state)).getText().toString();
    }
}
