/*
 * Checks the helpers under the app's screens against Robolectric, each test standing alone: the
 * text read out of a synced zip, the rows drawn by the port, log and contact adapters, and the
 * list dialog with a confirm button. The adapter tests push clicks into the shared taps list and
 * then compare it with the record index expected for each position. Rows come from real inflation
 * in a built Activity, and are then read back by view id through the text helper.
 */
package com.ericsson.transferline;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ericsson.transferline.entity.Port;
import com.ericsson.transferline.sqlite.ContactInfo;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.util.FileUtils;
import com.ericsson.transferline.util.SweetDialogUtils;
import com.ericsson.transferline.widget.ContactAdapter;
import com.ericsson.transferline.widget.LogAdapter;
import com.ericsson.transferline.widget.PortsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.pedant.SweetAlert.ListViewAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The parts under the screens: the synced zip's text, list rows and the choice dialog. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndFilesTest {

    /**
     * JUnit 4 makes a new instance for each test, so every test gets its own set-up Activity to
     * inflate rows and host dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Click listeners append positions or indexes here, and the tests compare the whole list
     * afterwards; it starts empty for each test because the instance is new.
     */
    private final List<Integer> taps = new ArrayList<>();

    @Test
    public void parseZipGivesTheJsonTextOrEmptyForNoEntry() throws Exception {
        String json = "[{\"deviceName\":\"机房一号机柜\"}]";
        // The temp file is reused below for the empty-archive case, so both reads of parseZIP go
        // through the same path.
        File zip = File.createTempFile("sync", ".zip");
        zip.deleteOnExit();
        // Closing the stream in try-with-resources writes the central directory and end record;
        // without it the archive on disk would be incomplete when parseZIP reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The single entry's bytes come back as the same string, including the non-ASCII device
        // name, so the read must decode as UTF-8.
        assertEquals(json, FileUtils.get().parseZIP(zip.getPath()));
        // An empty zip is its end record alone; the callers treat "" as nothing to store.
        byte[] end = new byte[22];
        // Twenty-two bytes is the fixed size of that end record with zero entries and no comment;
        // only the four signature bytes are set and the rest stay zero.
        end[0] = 'P'; end[1] = 'K'; end[2] = 5; end[3] = 6;
        Files.write(zip.toPath(), end);
        assertEquals("", FileUtils.get().parseZIP(zip.getPath()));
    }

    @Test
    public void portRowsFollowIsCoupled() {
        ArrayList<Port> ports = new ArrayList<>();
        // Each coupling code "0", "1" and "2" doubles as the index into the states and lights
        // arrays below.
        for (String c : new String[]{"0", "1", "2"}) {
            Port p = new Port();
            p.setIsCoupled(c);
            p.setPortName("P" + c);
            ports.add(p);
        }
        PortsAdapter adapter = new PortsAdapter(activity, ports);
        String[] states = {"未连接", "已连接", "已损坏"};
        int[] lights = {R.mipmap.ic_port_red, R.mipmap.ic_port_greed, R.mipmap.ic_port_orange};
        View row = null;
        for (int i = 2; i >= 0; i--) { // one recycled row, as the list does
            row = adapter.getView(i, row, null);
            // The adapter appends a full-width colon to the port name, so port "P2" shows as
            // "P2：".
            assertEquals("P" + i + "：", text(row, R.id.tv_port_name));
            assertEquals(states[i], text(row, R.id.tv_state));
            ImageView light = row.findViewById(R.id.iv_icon);
            // getCreatedFromResId gives the mipmap resource the drawable was loaded from, so a
            // stale icon left on the recycled row would fail here.
            assertEquals(lights[i], shadowOf(light.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void logShowsNewestUntilExpandedAndTapGivesRecordIndex() {
        Vector<ScanResultInfo> logs = new Vector<>();
        // Records are added oldest first, with day 01 to day 03, so the newest one is the last
        // element of the Vector.
        for (int i = 1; i <= 3; i++) {
            ScanResultInfo s = new ScanResultInfo();
            s.scanTime = "2024-05-0" + i + " 10:00";
            logs.add(s);
        }
        LogAdapter adapter = new LogAdapter(activity, logs, null, LogAdapter.TYPE_CABLE, "prj-a");
        adapter.setOnItemClickListener(taps::add);
        // Before expansion the adapter reports a single row whatever the list size, here one of
        // three.
        assertEquals(1, adapter.getItemCount());
        // Position 0 shows the newest record, and the space in the scan time becomes a line break,
        // so "2024-05-03 10:00" shows as two lines.
        assertEquals("2024-05-03\n10:00", text(bindAndTap(adapter, 0), R.id.tv_log_time));
        adapter.setLoreMore(true);
        assertEquals(3, adapter.getItemCount());
        // Positions run newest first once expanded, so the record index is size minus one minus
        // position: 3 - 1 - 2 = 0, the day 01 record.
        assertEquals("2024-05-01\n10:00", text(bindAndTap(adapter, 2), R.id.tv_log_time));
        // In cable mode the name cell shows two lines, out and in, with the same label on both
        // here.
        assertEquals("out:主线缆\nin:主线缆", text(bindAndTap(adapter, 1), R.id.tv_log_name));
        // The listener receives the record index, not the adapter position: the taps at positions
        // 0, 2 and 1 give 2, 0 and 1.
        assertEquals(Arrays.asList(2, 0, 1), taps);
    }

    @Test
    public void contactRowShowsNamePhonePosition() {
        Vector<ContactInfo> contacts = new Vector<>(Collections.singleton(
                new ContactInfo("prj-a", "张三", "13800000000", "测试工程师")));
        ContactAdapter adapter = new ContactAdapter(activity, contacts);
        adapter.setOnItemClickListener(taps::add);
        // With one contact, position 0 and record index 0 coincide, so the tap must report 0.
        View row = bindAndTap(adapter, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("13800000000", text(row, R.id.tv_phone));
        assertEquals("测试工程师", text(row, R.id.tv_position));
        assertEquals(Arrays.asList(0), taps);
    }

    @Test
    public void listDialogGivesTappedRowAndConfirm() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String t : new String[]{"未连接", "已连接"}) {
            Map<String, String> row = new HashMap<>();
            // Each row's id is its index as a string ("0", "1"), taken from the list size before
            // the add.
            row.put("id", String.valueOf(rows.size()));
            row.put("title", t);
            rows.add(row);
        }
        List<Object> confirmed = new ArrayList<>();
        SweetDialogUtils.getInstance().openListViewDialog(activity, "是否修改？",
                new ListViewAdapter(activity, rows), (p, v, pos, id) -> taps.add(pos), confirmed::add);
        cn.pedant.SweetAlert.SweetAlertDialog dialog =
                (cn.pedant.SweetAlert.SweetAlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        ViewGroup parent = (ViewGroup) content.getParent();
        // The dialog's list view has no id of its own here, so it is found as the sibling just
        // after the content text.
        ListView list = (ListView) parent.getChildAt(parent.indexOfChild(content) + 1);
        shadowOf(list).clickFirstItemContainingText("已连接");
        // The confirm button hands the dialog itself to the confirm callback, which the last
        // assertion checks.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(Arrays.asList(1), taps);
        assertEquals(Arrays.asList(dialog), confirmed);
    }

    /**
     * Raw types let any adapter go through one helper; it builds a holder of view type 0, binds
     * the given position and clicks the item view so the adapter's listener fires.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View bindAndTap(RecyclerView.Adapter adapter, int position) {
        // The parent needs a layout manager so inflating the holder's layout against it gets valid
        // layout params.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return holder.itemView;
    }

    /**
     * The cast assumes the id names a TextView in the row; a missing id gives a
     * NullPointerException and fails the test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
