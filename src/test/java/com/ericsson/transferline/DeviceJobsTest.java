/*
 * Runs the app's screens under Robolectric against the real database opened by DatabaseFixture.
 * Most tests call seed to store one project's devices, ports, cable, pipe slot and contact, then
 * main to open MainActivity for USER in PRJ. scan drives a full camera round trip through
 * CaptureActivity, and pick reads and taps the list dialogs of ModifyActivity. Taps post work to
 * the main looper, so idle (or Background.waitFor, for work done on other threads) must run before
 * each check of the result.
 */
package com.ericsson.transferline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.zyapi.CommonApi;

import com.ericsson.transferline.activity.GuidePageActivity;
import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.activity.ModifyActivity;
import com.ericsson.transferline.activity.PortsActivity;
import com.ericsson.transferline.activity.WelcomeActivity;
import com.ericsson.transferline.fragment.CableInfoFragment;
import com.ericsson.transferline.fragment.ContactInfoFragment;
import com.ericsson.transferline.fragment.DeviceTableFragment;
import com.ericsson.transferline.fragment.MyLogFragment;
import com.ericsson.transferline.fragment.ProjectInfoFragment;
import com.ericsson.transferline.fragment.TubeSeatInfoFragment;
import com.ericsson.transferline.service.ScanService;
import com.ericsson.transferline.sqlite.AllProjectInfo;
import com.ericsson.transferline.sqlite.CableInfo;
import com.ericsson.transferline.sqlite.ContactInfo;
import com.ericsson.transferline.sqlite.DeviceInfo;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.PortInfo;
import com.ericsson.transferline.sqlite.PortRelation;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.sqlite.TubeSeatInfo;
import com.ericsson.transferline.sqlite.UnUploadDevice;
import com.ericsson.transferline.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static com.ericsson.transferline.DatabaseFixture.filled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs done on the device itself, from the start screen to the device edit, through the
 * app's own activities, with project data stored the way MainActivity's sync stores it.
 */
public class DeviceJobsTest extends DatabaseFixture {
    /**
     * The user and project that seed writes under and that main, edit and signIn open with.
     */
    private static final String PRJ = "prj-a", USER = "worker1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grant() {
        // gJWT is static and would otherwise carry a token from one test into the next.
        LoginActivity.gJWT = null;
        // Granted up front so the screens never stop at a runtime permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void welcomeGoesOnAfterThreeSecondsOrAtOnceOnSkip() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After 2.9 s nothing has started; the next 0.1 s reaches the 3 s delay and
        // GuidePageActivity starts.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(first).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertStarted(GuidePageActivity.class, shadowOf(first).getNextStartedActivity());
        assertTrue(first.isFinishing());

        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The skip tap starts LoginActivity at once, and idling 3 s more shows that no second
        // start follows.
        later.findViewById(R.id.tv_pass).performClick();
        assertStarted(LoginActivity.class, shadowOf(later).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void offlineLoginChecksTheSavedUserAndRemembersThePassword() throws Exception {
        // What LoginActivity.insertProjectList and saveOnlineInfo keep after worker1's online login.
        OfflineUserInfo user = new OfflineUserInfo(db);
        user.setmId(USER);
        user.setmPassword("worker123");
        user.setAuth("ROLE_PRJ_WORKER");
        user.setDefProject(PRJ);
        // The user's project list is stored as JSON array text.
        user.setMyProject("[\"prj-a\",\"prj-b\"]");
        user.insertUser(USER);
        AllProjectInfo project = filled(new AllProjectInfo());
        project.setUsername(USER);
        project.setUuid(PRJ);
        AllProjectInfo.insertProjectInfo(db, project);
        // Every network is now disconnected, so the login below runs against the stored rows only.
        offline();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // signIn returns the password field's error, or null once the activity finishes. An
        // unknown user gets the no-internet error; a known user with a wrong password gets the
        // never-logged-in error.
        assertEquals(app().getString(R.string.error_no_internet), signIn(login, "nobody", "worker123"));
        assertEquals(app().getString(R.string.error_never_login), signIn(login, USER, "wrong"));
        // A match with the stored row opens MainActivity with the user's stored default project.
        assertNull(signIn(login, USER, "worker123"));
        Intent started = shadowOf(login).getNextStartedActivity();
        assertStarted(MainActivity.class, started);
        assertEquals(USER, started.getStringExtra("userId"));
        assertEquals(PRJ, started.getStringExtra("projectId"));

        // A fresh LoginActivity fills in the user and password remembered from the last successful
        // login.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USER, text(next, R.id.userId));
        assertEquals("worker123", text(next, R.id.password));
        // Tapping the remember box turns remembering off, so after the next login a fresh screen
        // starts with empty fields.
        next.findViewById(R.id.rl_cb).performClick();
        assertNull(signIn(next, USER, "worker123"));
        LoginActivity forgotten = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(forgotten, R.id.userId));
        assertEquals("", text(forgotten, R.id.password));

        // a saved user whose default project is not stored here can't open the main screen
        user.setmId("worker2");
        user.setDefProject("prj-x");
        user.insertUser("worker2");
        // That user is refused with the same no-internet error an unknown user gets.
        assertEquals(app().getString(R.string.error_no_internet), signIn(forgotten, "worker2", "worker123"));
    }

    @Test
    public void cameraScanShowsWhatTheCodeNames() throws Exception {
        seed();
        MainActivity main = main();
        // A cable code resolves through the stored PortRelation to the cable in CableInfo. Each
        // end is shown as the device name followed by the port name in brackets, and the length
        // 120 is shown with a unit appended.
        scan(main, qr("QRPA0000200001"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.scanResultContent).getVisibility());
        assertEquals("主干光缆1", text(main, R.id.textViewCableName));
        assertEquals("120米", text(main, R.id.textViewCableLength));
        assertEquals("光交箱A1 (端口1)", text(main, R.id.tv_out_port));
        assertEquals("分纤箱A2 (端口1)", text(main, R.id.tv_in_port));
        // Tapping the coupled end shows that end's device; tapping its name opens the device
        // screen.
        main.findViewById(R.id.textViewCoupledId).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_device_info).getVisibility());
        assertEquals("分纤箱A2", text(main, R.id.textViewDeviceName));
        main.findViewById(R.id.textViewDeviceName).performClick();
        idle();
        assertEquals("分纤箱A2", text(shown(main, DeviceTableFragment.class).getView(), R.id.deviceName));

        // The device code and pipe-slot code stored by seed open their own screens directly,
        // replacing the screen shown before.
        scan(main, qr("QRPA0000100001"));
        assertEquals("光交箱A1", text(shown(main, DeviceTableFragment.class).getView(), R.id.deviceName));
        scan(main, qr("QRPA0000400001"));
        assertEquals("东路管槽1", text(shown(main, TubeSeatInfoFragment.class).getView(), R.id.pipeslotName));

        // Each pair is a code of a known kind that seed did not store, and the name of the
        // not-found string expected for it; getIdentifier turns that name into the resource id.
        String[][] unknown = {{"QRPA0000200009", "cable_port_info_not_found"},
                {"QRPA0000100009", "device_info_not_found"}, {"QRPA0000400009", "tube_seat_info_not_found"}};
        for (String[] code : unknown) {
            scan(main, qr(code[0]));
            int toast = main.getResources().getIdentifier(code[1], "string", main.getPackageName());
            assertTrue(code[1], ShadowToast.showedToast(main.getString(toast)));
        }
        // Earlier scans' log uploads may toast meanwhile: each toast is looked for among all shown.
        scan(main, "https://example.com/QRPA0000200001");
        // Text that is not the JSON built by qr is refused with the QR error toast.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.QR_code_error)));
        // Cleared so that the check below cannot match the QR error toast that was just asserted.
        ShadowToast.reset();
        scan(main, qr("QRPA")); // an id too short to hold a code type
        assertTrue(ShadowToast.showedToast(main.getString(R.string.QR_code_error)));
        // Backing out of the camera gives RESULT_CANCELED, which MainActivity answers with its own
        // toast.
        scan(main, null);
        assertTrue(ShadowToast.showedToast("无法识别二维码"));
    }

    /** How many of this process's open files are this file (Linux lists them in /proc/self/fd). */
    private static long openCount(File file) {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            // Compared by real path, because the fd links point at resolved paths and the
            // temporary folder may sit behind a symlink.
            Path real = file.toPath().toRealPath();
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(real);
                } catch (IOException e) { // closed meanwhile
                    return false;
                }
            }).count();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pdaScanHeadCodeReachesTheSameResult() throws Exception {
        seed();
        // A plain file at dev/ttyMT1 under the temporary root. Once CommonApi.ROOT names that
        // root, bytes appended to the file reach the scan head's reader, as the check below shows.
        File head = new File(tmp.newFolder("dev"), "ttyMT1");
        assertTrue(head.createNewFile());
        System.setProperty(CommonApi.ROOT, tmp.getRoot().getPath());
        // With this model, MainActivity starts ScanService, and the scan tab opens no camera
        // activity.
        ShadowBuild.setModel("PDA-T1");
        try {
            MainActivity main = main();
            Intent service = shadowOf(app()).getNextStartedService();
            assertEquals(ScanService.class.getName(), service.getComponent().getClassName());
            // Robolectric does not run started services, so the test builds one from the recorded
            // intent and delivers a single start command.
            ServiceController<ScanService> scanHead = Robolectric.buildService(ScanService.class, service).create().startCommand(0, 1);
            nav(main, R.id.item_scan);
            assertNull(shadowOf(main).getNextStartedActivity());
            // Appending the scan text is what the reader picks up. Its result reaches the screen
            // through the main looper, so waitFor keeps idling the looper until the device screen
            // is shown.
            Files.write(head.toPath(), qr("QRPA0000100002").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            Background.waitFor(() -> shown(main, DeviceTableFragment.class) != null);
            assertEquals("分纤箱A2", text(shown(main, DeviceTableFragment.class).getView(), R.id.deviceName));
            // While the service runs, exactly one descriptor is open on the port file.
            assertEquals(1, openCount(head));
            scanHead.destroy(); // its reader stops and closes the port
            // The port may close after destroy returns, so the test polls until no descriptor is
            // left.
            Background.waitFor(() -> openCount(head) == 0);
        } finally {
            // Cleared in finally so that later tests never see the temporary root, even when an
            // assertion fails.
            System.clearProperty(CommonApi.ROOT);
        }
    }

    @Test
    public void pipeSlotScreenShowsItsFieldsContactsAndCable() throws Exception {
        seed();
        MainActivity main = main();
        scan(main, qr("QRPA0000400001"));
        View slot = shown(main, TubeSeatInfoFragment.class).getView();
        assertEquals("GC-A-01", text(slot, R.id.pipeslotCode));
        // The length 150 is shown with lengthUnit appended; the cable count is shown as stored.
        assertEquals("150米", text(slot, R.id.length));
        assertEquals("2", text(slot, R.id.filledCables));
        // When the slot screen is opened straight from a scan, its back button is hidden.
        assertEquals(View.GONE, slot.findViewById(R.id.iv_back).getVisibility());

        // The contact screen opens over the slot screen, and its own back button returns to the
        // slot.
        slot.findViewById(R.id.iv_contact).performClick();
        idle();
        shown(main, ContactInfoFragment.class).getView().findViewById(R.id.iv_back).performClick();
        idle();
        assertNull(shown(main, ContactInfoFragment.class));
        assertNotNull(shown(main, TubeSeatInfoFragment.class));

        // Tapping the cable count opens CableInfoFragment for the stored cable and hides the slot
        // screen.
        slot.findViewById(R.id.filledCables).performClick();
        idle();
        View cable = shown(main, CableInfoFragment.class).getView();
        assertNull(shown(main, TubeSeatInfoFragment.class));
        assertEquals("主干光缆1", text(cable, R.id.textViewCableName));
        assertEquals("GYTA-24", text(cable, R.id.textViewCableModel));
        assertEquals("光交箱A1 (端口1)", text(cable, R.id.tv_out_port));
        assertEquals("分纤箱A2 (端口1)", text(cable, R.id.tv_in_port));
        // Tapping the out-port end shows A1 with its address, taken from DeviceInfo.
        cable.findViewById(R.id.textViewPortId).performClick();
        assertEquals(View.VISIBLE, cable.findViewById(R.id.ll_device_info).getVisibility());
        assertEquals("光交箱A1", text(cable, R.id.textViewDeviceName));
        assertEquals("城东路1号", text(cable, R.id.textViewDeviceAddress));
        // The back key, sent through onKeyDown, pops the cable screen and shows the slot screen
        // again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();
        assertNull(shown(main, CableInfoFragment.class));
        assertNotNull(shown(main, TubeSeatInfoFragment.class));
        // Two screens deep, a new scan leaves both.
        slot.findViewById(R.id.filledCables).performClick();
        idle();
        scan(main, qr("QRPA0000400001"));
        assertNull(shown(main, CableInfoFragment.class));
        assertNotNull(shown(main, TubeSeatInfoFragment.class));
    }

    @Test
    public void deviceScreenShowsTheDeviceAndItsLinks() throws Exception {
        seed();
        MainActivity main = main();
        // A2's link list has 2 rows because seed links it up to A1. Clicking row 1 switches the
        // same screen to A1.
        scan(main, qr("QRPA0000100002"));
        View device = shown(main, DeviceTableFragment.class).getView();
        assertEquals("分纤箱A2", text(device, R.id.deviceName));
        assertEquals("城东路8号", text(device, R.id.deviveAddress));
        ListView links = device.findViewById(R.id.deviceListView);
        assertEquals(2, links.getAdapter().getCount());
        links.performItemClick(null, 1, 1);
        assertEquals("光交箱A1", text(device, R.id.deviceName));

        // Both the edit and the ports buttons start for the device now shown, dev-a1, not the
        // scanned dev-a2.
        device.findViewById(R.id.ll_look_device).performClick();
        idle();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertStarted(ModifyActivity.class, edit);
        assertEquals("dev-a1", edit.getStringExtra("deviceId"));
        assertEquals(PRJ, edit.getStringExtra("projectId"));
        device.findViewById(R.id.ll_look_port).performClick();
        idle();
        Intent ports = shadowOf(main).getNextStartedActivity();
        assertStarted(PortsActivity.class, ports);
        assertEquals("dev-a1", ports.getStringExtra("deviceId"));
        // A view made again starts over from the scanned device, its chain listed once.
        DeviceTableFragment table = shown(main, DeviceTableFragment.class);
        // commitNow applies each step at once, so the view checked below is the rebuilt one.
        main.getSupportFragmentManager().beginTransaction().detach(table).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(table).commitNow();
        device = table.getView();
        assertEquals(2, ((ListView) device.findViewById(R.id.deviceListView)).getAdapter().getCount());
        assertEquals("分纤箱A2", text(device, R.id.deviceName));

        main.findViewById(R.id.item_my_record).performClick(); // a tab leaves the device screen for its page alone
        idle();
        assertNotNull(shown(main, MyLogFragment.class));
        assertNull(shown(main, DeviceTableFragment.class));
        assertNull(shown(main, ProjectInfoFragment.class));
    }

    @Test
    public void myPageRowsAnswerWithoutAStoredUser() throws Exception {
        seed(); // no offline user row for worker1
        MainActivity main = main();
        main.findViewById(R.id.item_my_record).performClick();
        idle();
        View my = shown(main, MyLogFragment.class).getView();
        // With no stored user row, each role-limited row answers only with a toast naming the role
        // allowed to use it.
        my.findViewById(R.id.ll_switch_project).performClick();
        idle();
        assertEquals("管理员可用", ShadowToast.getTextOfLatestToast());
        my.findViewById(R.id.ll_sheet_manager).performClick();
        idle();
        assertEquals("维护人员可用", ShadowToast.getTextOfLatestToast());
        // Switching user first asks for confirmation in a SweetAlert dialog, whose confirm button
        // id comes from that library's R. Confirming starts LoginActivity and finishes
        // MainActivity.
        my.findViewById(R.id.ll_select_user).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertStarted(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceEditOfflineOffersOnlyCandidatesAndQueuesTheDevice() throws Exception {
        seed();
        offline();
        // Offline, the editor loads dev-a2 from the stored scan rows, showing up device A1 and up
        // port 2.
        ModifyActivity edit = edit("dev-a2");
        assertEquals("分纤箱A2", text(edit, R.id.et_device_name));
        assertEquals("城东路8号", text(edit, R.id.et_device_address));
        assertEquals("光交箱A1", text(edit, R.id.tv_up_name));
        assertEquals("端口2", text(edit, R.id.tv_upport_name));

        // seed gives A1 the flags 0110: the access port is free, ports 1 and 2 are coupled, and
        // port 3 is free. Port 3 is the only free port other than the access port, so it is the
        // only row. -1 closes the picker without a choice.
        assertEquals(Collections.singletonList("端口3"), pick(edit, R.id.ll_up_port_name, -1));
        // The device list holds the other devices, A1 and A3, without A2 itself. Choosing A3 (row
        // 1) resets the port field to its placeholder.
        assertEquals(Arrays.asList("光交箱A1", "分纤箱A3"), pick(edit, R.id.ll_up_name, 1));
        assertEquals("请选择", text(edit, R.id.tv_upport_name));
        edit.findViewById(R.id.btn_save).performClick();
        // Saving with no port chosen shows the select_port toast and queues nothing.
        assertEquals(edit.getString(R.string.select_port), ShadowToast.getTextOfLatestToast());
        assertNull(UnUploadDevice.findUpUnload(db, "false", USER));

        // A3's flags 010 leave only port 2 free besides the access port, so that single row is
        // chosen.
        assertEquals(Collections.singletonList("端口2"), pick(edit, R.id.ll_up_port_name, 0));
        edit.findViewById(R.id.btn_save).performClick();
        // After an offline save the saved-locally toast shows, the editor closes, and an
        // UnUploadDevice row records dev-a2 with dev-a3 and pa3-2 as its up device and port.
        assertTrue(ShadowToast.showedToast("已保存本地，联网后自动上传！"));
        assertTrue(edit.isFinishing());
        UnUploadDevice queued = UnUploadDevice.findUpUnload(db, "false", USER);
        assertEquals("dev-a2", queued.deviceId);
        assertEquals("dev-a3", queued.getUpDeviceName());
        assertEquals("pa3-2", queued.getUpPortName());
    }

    @Test
    public void deviceEditCopesWithoutTheDeviceOrTheUpstreamDevicesPorts() throws Exception {
        seed();
        offline();
        DeviceScan bare = filled(new DeviceScan(db)); // a device sent with no port list
        bare.setCode("QRPA0000100004");
        bare.setUsername(USER);
        bare.setDeviceId("dev-a4");
        bare.setDeviceName("分纤箱A4");
        bare.setProjectId(PRJ);
        bare.setDeviceStatus("正常");
        // Its ports text stays the empty string that filled set, so A4 has no ports to offer.
        DeviceScan.insertDeviceScanListByStatement(Collections.singletonList(bare), db);

        // An id with no stored device closes the editor and shows an error toast.
        assertTrue(edit("dev-gone").isFinishing());
        assertEquals("查找设备信息出错", ShadowToast.getTextOfLatestToast());

        ModifyActivity again = edit("dev-a2");
        List<String> devices = pick(again, R.id.ll_up_name, -1);
        // The row is found by name, so the test does not depend on the order the picker lists
        // devices in.
        pick(again, R.id.ll_up_name, devices.indexOf("分纤箱A4"));
        assertEquals("分纤箱A4", text(again, R.id.tv_up_name));
        // With no ports for A4, opening the port picker shows the device_toast2 toast.
        again.findViewById(R.id.ll_up_port_name).performClick();
        assertEquals(again.getString(R.string.device_toast2), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens ModifyActivity the way the device screen does, with user, device and project extras.
     */
    private ModifyActivity edit(String deviceId) {
        Intent intent = new Intent(app(), ModifyActivity.class)
                .putExtra("userId", USER).putExtra("deviceId", deviceId).putExtra("projectId", PRJ);
        return Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
    }

    /** Opens a picker, returns its rows and taps row {@code choose} (none if negative). */
    private static List<String> pick(ModifyActivity edit, int picker, int choose) {
        edit.findViewById(picker).performClick();
        // The picker is the latest dialog shown. Rows are read from the adapter's own views, so
        // the text checked is the text on screen.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        if (choose >= 0) {
            list.performItemClick(null, choose, choose);
        } else {
            // Closed without a choice, so the editor's fields stay as they were.
            ShadowDialog.getLatestDialog().dismiss();
        }
        idle();
        return rows;
    }

    /**
     * Fills in the form and taps sign-in, then idles the main looper until the password field
     * shows an error or the activity finishes. It returns that error, or null on success.
     */
    private static String signIn(LoginActivity login, String user, String password) throws Exception {
        ((TextView) login.findViewById(R.id.userId)).setText(user);
        EditText passwordView = login.findViewById(R.id.password);
        passwordView.setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        Background.waitFor(() -> passwordView.getError() != null || login.isFinishing());
        return passwordView.getError() == null ? null : passwordView.getError().toString();
    }

    /** Taps scan, lets the camera see a QR code of {@code text} (or backs out), hands the result to main. */
    private static void scan(MainActivity main, String text) throws Exception {
        nav(main, R.id.item_scan);
        // MainActivity starts CaptureActivity for a result; the same intent is passed back so that
        // receiveResult matches the request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        if (text == null) {
            capture.onBackPressed();
        } else {
            // The camera CaptureActivity opened in onResume is read by reflection to get the
            // preview size the frame must have.
            Field field = CaptureActivity.class.getDeclaredField("camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(capture);
            Camera.Size size = camera.getParameters().getPreviewSize();
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
            // An NV21 frame is width*height luminance bytes followed by half as many chroma bytes;
            // for example, 640x480 needs 460800 bytes. Chroma is set to the neutral value 128, and
            // each luminance byte is 0 for a dark module and 255 for a light one.
            byte[] nv21 = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(nv21, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    nv21[y * size.width + x] = matrix.get(x, y) ? 0 : (byte) 255;
                }
            }
            // Delivers the frame to the one-shot callback CaptureActivity set, which decodes it
            // and finishes the activity.
            shadowOf(camera).invokePreviewCallback(nv21);
        }
        // Both paths finish CaptureActivity, so its result code and intent are final before they
        // are passed to MainActivity.
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    /**
     * Sets every known network to disconnected, so the active network reports that it is not
     * connected.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Selecting the item runs MainActivity's navigation listener just as a tap would.
     */
    private static void nav(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
        idle();
    }

    /**
     * Builds the scan text the app accepts: JSON whose id and code are both the given value.
     */
    private static String qr(String code) {
        return "{\"id\":\"" + code + "\",\"code\":\"" + code + "\"}";
    }

    /**
     * Opens MainActivity for USER in PRJ with NeedUpdate false and an empty download extra, then
     * idles so the work posted during startup is done.
     */
    private static MainActivity main() {
        Intent intent = new Intent(app(), MainActivity.class).putExtra("userId", USER).putExtra("projectId", PRJ)
                .putExtra("NeedUpdate", false).putExtra("download", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /**
     * prj-a as the sync stores it: devices A1 (access port free), A2 (up-linked to A1's port 2) and A3;
     * cable 主干光缆1 from A1 port 1 to A2 port 1; a pipe slot holding it; one contact; the
     * login's project.
     */
    private void seed() {
        // Columns are code, id, name, address, up device id, up device name, up port id, up port
        // name, then one coupled flag per port. Flag i becomes port pa<n>-i, where n is the sixth
        // character of the id and index 0 is the access port. For example, A2's 1100 gives pa2-0
        // and pa2-1 coupled, and pa2-2 and pa2-3 free.
        String[][] devices = {{"QRPA0000100001", "dev-a1", "光交箱A1", "城东路1号", "", "", "", "", "0110"},
                {"QRPA0000100002", "dev-a2", "分纤箱A2", "城东路8号", "dev-a1", "光交箱A1", "pa1-2", "端口2", "1100"},
                {"QRPA0000100003", "dev-a3", "分纤箱A3", "城东路20号", "", "", "", "", "010"}};
        List<DeviceScan> scans = new ArrayList<>();
        List<DeviceInfo> infos = new ArrayList<>();
        List<PortInfo> ports = new ArrayList<>();
        for (String[] d : devices) {
            DeviceScan scan = filled(new DeviceScan(db));
            scan.setCode(d[0]);
            scan.setUsername(USER);
            scan.setDeviceId(d[1]);
            scan.setDeviceName(d[2]);
            scan.setAddress(d[3]);
            scan.setProjectId(PRJ);
            scan.setUpDeviceId(d[4]);
            scan.setUpDeviceName(d[5]);
            scan.setUpPortId(d[6]);
            scan.setUpPortName(d[7]);
            scan.setDeviceStatus("正常");
            StringBuilder json = new StringBuilder();
            for (int i = 0; i < d[8].length(); i++) {
                json.append(i == 0 ? "[" : ",").append("{\"portId\":\"pa").append(d[1].charAt(5)).append('-').append(i)
                        .append("\",\"portName\":\"").append(i == 0 ? "接入端口" : "端口" + i)
                        .append("\",\"isCoupled\":\"").append(d[8].charAt(i)).append("\"}");
            }
            scan.setPorts(json + "]");
            scans.add(scan);
            DeviceInfo info = filled(new DeviceInfo(db));
            info.deviceId = d[1];
            info.deviceName = d[2];
            info.deviceAddress = d[3];
            infos.add(info);
            // Each device also gets a PortInfo row for its port 1, pa<n>-1, which the cable
            // relation below refers to.
            PortInfo port = filled(new PortInfo());
            port.username = USER;
            port.uuid = "pa" + d[1].charAt(5) + "-1";
            port.deviceId = d[1];
            port.deviceName = d[2];
            port.portName = "端口1";
            ports.add(port);
        }
        CableInfo cable = filled(new CableInfo(db));
        cable.cableId = "cab-a1";
        cable.cableName = "主干光缆1";
        cable.cableModel = "GYTA-24";
        cable.cableLength = "120";
        // The cable scan's row: code QRPA0000200001 joins A1's port 1 to A2's port 1 over cab-a1.
        PortRelation relation = filled(new PortRelation());
        relation.username = USER;
        relation.code = "QRPA0000200001";
        relation.projectId = PRJ;
        relation.cableId = "cab-a1";
        relation.portId = "pa1-1";
        relation.coupledPortId = "pa2-1";
        TubeSeatInfo slot = filled(new TubeSeatInfo());
        slot.id = "QRPA0000400001";
        slot.projectId = PRJ;
        slot.pipeslotCode = "GC-A-01";
        slot.pipeslotName = "东路管槽1";
        slot.length = "150";
        slot.lengthUnit = "米";
        slot.filledCables = "2";
        slot.cables = "主干光缆1,配线光缆2";
        CableInfo.insertCableInfosByStatement(Collections.singletonList(cable), db);
        DeviceInfo.insertDeviceInfosByStatement(infos, db);
        PortInfo.insertPortInfosByStatement(ports, db);
        PortRelation.insertPortRelationsByStatement(Collections.singletonList(relation), db);
        DeviceScan.insertDeviceScanListByStatement(scans, db);
        TubeSeatInfo.insertTubeSeatInfosByStatement(Collections.singletonList(slot), db);
        ProjectInfo project = filled(new ProjectInfo()); // the login's current project
        project.uuid = PRJ;
        project.insertProjectInfo(db, USER);
        ContactInfo contact = new ContactInfo(db);
        contact.mProjectId = PRJ;
        contact.mName = "张三";
        contact.mPhone = "13800000011";
        contact.insertContactInfo();
    }

    /**
     * Returns the first visible fragment of that class, or null; a fragment that is hidden,
     * detached or removed does not count.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment) && fragment.isVisible()) {
                return kind.cast(fragment);
            }
        }
        return null;
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /**
     * Accepts either a View or an Activity as the root for the lookup; the view found must be a
     * TextView.
     */
    private static String text(Object root, int id) {
        View view = root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task on the main looper that is due now, which includes fragment transactions and
     * callbacks posted by taps.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
