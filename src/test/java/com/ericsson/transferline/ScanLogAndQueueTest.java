/*
 * Checks the local tables that hold work until the server has it, each read back through the same
 * load calls the screens use. saveScans writes one port-cable, one slot and one device scan record
 * for a user and project, and the scan tests read them back filtered by both. Other tests flip the
 * isUpload flags and reread them, and walk the UnUploadDevice queue through repeated edits, a
 * second user and a database held by another writer. The last test follows a cable jumper change
 * from log entry to stored cable and on to its upload mark.
 */
package com.ericsson.transferline;


import android.database.sqlite.SQLiteDatabase;

import com.ericsson.transferline.sqlite.CableChangeLog;
import com.ericsson.transferline.sqlite.CableInfo;
import com.ericsson.transferline.sqlite.ScanDeviceResult;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.sqlite.ScanResultInfoGC;
import com.ericsson.transferline.sqlite.UnUploadDevice;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static com.ericsson.transferline.ProjectDataScanTest.filled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What is written locally until the server has it: scan records, queued device edits and cable
 * jumper changes.
 */
public class ScanLogAndQueueTest extends DatabaseFixture {

    /** MainActivity.saveScanLog2Sql for each kind of code; returns the records it uploads. */
    private Object[] saveScans(String user, String projectId) {
        // Each kind has its own insert signature: ScanResultInfo takes the database and project
        // id, ScanResultInfoGC only the project id after setmSQLitedb, and ScanDeviceResult
        // carries projectId as a field and takes only the database. The objects are returned so a
        // test can update the same records later.
        ScanResultInfo cable = new ScanResultInfo();
        cable.setSQLitedb(db);
        cable.uuid = "port-code";
        cable.portId = "a1";
        cable.coupledId = "b1";
        cable.cableId = "c1";
        cable.username = user;
        cable.insertScanResultInfo(db, projectId);
        ScanResultInfoGC slot = new ScanResultInfoGC();
        slot.setmSQLitedb(db);
        slot.code = "slot-code";
        slot.username = user;
        slot.insertScanResultInfoGC(projectId);
        ScanDeviceResult device = new ScanDeviceResult();
        device.setSQLitedb(db);
        device.projectId = projectId;
        device.uuid = "dev-code";
        device.deviceId = "d1";
        device.username = user;
        device.insertScanResultInfo(db);
        return new Object[]{cable, slot, device};
    }

    @Test
    public void scanRecordsAreListedPerUserAndProject() {
        // Three saves over two users and two projects make the filter need both keys: for alice
        // and pA only the first call matches, so each load must return exactly one record.
        saveScans("alice", "pA");
        saveScans("alice", "pB");
        saveScans("bob", "pA");

        // MyLogFragment.initData.
        List<ScanResultInfo> cables = ScanResultInfo.loadScanResultInfo(db, "alice", "pA");
        assertEquals(1, cables.size());
        assertEquals("c1", cables.get(0).cableId);
        assertEquals("b1", cables.get(0).coupledId);
        List<ScanResultInfoGC> slots = ScanResultInfoGC.loadScanResultInfoGC(db, "alice", "pA");
        assertEquals(1, slots.size());
        assertEquals("slot-code", slots.get(0).code);
        List<ScanDeviceResult> devices = ScanDeviceResult.loadScanDeviceResult(db, "alice", "pA");
        assertEquals(1, devices.size());
        assertEquals("dev-code", devices.get(0).uuid);
        // A freshly saved device record is expected to start with ISUPLOAD_NO.
        assertEquals(ScanDeviceResult.ISUPLOAD_NO, devices.get(0).isUpload);
    }

    @Test
    public void uploadedScanRecordsAreMarked() {
        Object[] sent = saveScans("alice", "pA");

        // MainActivity.uploadScanLog after the server accepted each record.
        ((ScanResultInfo) sent[0]).isUpload = ScanResultInfo.ISUPLOAD_YES;
        ((ScanResultInfo) sent[0]).updateScanResultInfo();
        ((ScanResultInfoGC) sent[1]).isUpload = ScanResultInfoGC.ISUPLOAD_YES;
        ((ScanResultInfoGC) sent[1]).updateScanResultInfoGC();
        ((ScanDeviceResult) sent[2]).isUpload = ScanDeviceResult.ISUPLOAD_YES;
        ((ScanDeviceResult) sent[2]).updateScanResultInfo();

        // Each kind is reloaded and expected to hold 1, so ISUPLOAD_YES is stored as 1 in all
        // three tables.
        assertEquals(1, ScanResultInfo.loadScanResultInfo(db, "alice", "pA").get(0).isUpload);
        assertEquals(1, ScanResultInfoGC.loadScanResultInfoGC(db, "alice", "pA").get(0).isUpload);
        assertEquals(1, ScanDeviceResult.loadScanDeviceResult(db, "alice", "pA").get(0).isUpload);
    }

    @Test
    public void queuedDeviceEditIsUploadedOnce() {
        // ModifyActivity.offlineSaveDevice, edited twice without network.
        for (String remark : new String[]{"first edit", "second edit"}) {
            // Both edits are for device d1 by alice. The later look-up finds one pending entry
            // with the second remark, so a repeated insert for the same user and device is
            // expected to replace the queued edit rather than add another.
            UnUploadDevice device = filled(new UnUploadDevice());
            device.setUsername("alice");
            device.setDeviceId("d1");
            device.setRemark(remark);
            UnUploadDevice.insertUnUplaod(db, "alice", device);
        }
        // Before bob queues anything, a look-up for bob must find nothing: alice's queued edits
        // are not returned for another user. The first argument is the same "false" string in
        // every look-up here.
        assertNull(UnUploadDevice.findUpUnload(db, "false", "bob"));
        // Bob edits the same device on the same handheld.
        UnUploadDevice bobs = filled(new UnUploadDevice());
        bobs.setUsername("bob");
        bobs.setDeviceId("d1");
        UnUploadDevice.insertUnUplaod(db, "bob", bobs);

        // MainActivity.upLoadDevice: send the first pending edit, mark it, look for the next.
        UnUploadDevice pending = UnUploadDevice.findUpUnload(db, "false", "alice");
        assertEquals("second edit", pending.getRemark());
        // updateDeviceInfo is expected to report one changed row. Afterwards alice's queue is
        // empty while bob's edit of the same device is still pending, so marking an edit sent
        // affects only that user's entry.
        assertEquals(1, UnUploadDevice.updateDeviceInfo(pending, db));
        assertNull(UnUploadDevice.findUpUnload(db, "false", "alice"));
        assertEquals("bob", UnUploadDevice.findUpUnload(db, "false", "bob").getUsername());
    }

    @Test
    public void queuedDeviceEditOutlastsABusyDatabase() {
        UnUploadDevice device = filled(new UnUploadDevice());
        device.setUsername("alice");
        device.setDeviceId("d1");
        UnUploadDevice.insertUnUplaod(db, "alice", device);

        // The look-ups and the delete of an edit find the database held by another writer.
        SQLiteDatabase other = lockedByOther();
        // While the other connection holds the database, the look-up is expected to return null
        // rather than throw, and the look-up by id and the delete for d2 must also return without
        // failing the test.
        UnUploadDevice pending = UnUploadDevice.findUpUnload(db, "false", "alice");
        UnUploadDevice.findUpUnloadById(db, "d2", "alice");
        UnUploadDevice.deleteUnUploadDevice(db, "alice", "d2");
        // The other writer ends its transaction and closes before the final look-up, so that
        // look-up runs without the lock and can see alice's row.
        other.endTransaction();
        other.close();

        assertNull(pending);
        // The d1 edit queued before the lock is still there: the calls made under the lock removed
        // nothing.
        assertEquals("d1", UnUploadDevice.findUpUnload(db, "false", "alice").getDeviceId());
    }

    @Test
    public void jumperChangeIsPendingUntilUploaded() {
        CableInfo cable = filled(new CableInfo());
        cable.cableId = "c1";
        // The cable row is stored first because updateCableInfo changes an existing row, which
        // loadCableInfo then reads back.
        CableInfo.insertCableInfosByStatement(Collections.singletonList(cable), db);

        // MainActivity.switchJumperSetting.
        CableChangeLog change = new CableChangeLog();
        change.setLdb(db);
        change.setCableId("c1");
        change.setCableJumpSet("1");
        change.setUserId("alice");
        change.setIsUpLoad(CableChangeLog.ISUPLOAD_NO);
        change.insertCableChangeLog();
        // The update object carries only the cable id and jump setting copied from the log entry,
        // and the stored cable's setting is expected to become "1".
        CableInfo jumped = new CableInfo();
        jumped.cableId = change.getCableId();
        jumped.cableJumpSet = change.getCableJumpSet();
        CableInfo.updateCableInfo(db, jumped);
        assertEquals("1", CableInfo.loadCableInfo(db, "c1").cableJumpSet);

        // LoginActivity.batchCableChangeLog.
        List<CableChangeLog> pending = CableChangeLog.loadCableChangeLogs(db);
        assertEquals(1, pending.size());
        assertEquals("c1", pending.get(0).getCableId());
        for (CableChangeLog log : pending) {
            log.setIsUpLoad(CableChangeLog.ISUPLOAD_YES);
            log.updateCableChangeLog();
        }
        assertTrue(CableChangeLog.loadCableChangeLogs(db).isEmpty());
    }
}
