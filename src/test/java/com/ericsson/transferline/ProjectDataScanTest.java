/*
 * Stores project data through the sqlite model classes' batch and single inserts, as the sync
 * does, then reads it back by scanned code and project, as a scan does. The scan tests store the
 * same code twice with different names and expect the later row back. Other tests insert rows with
 * fields left unset, then rows that break an insert, and check no transaction stays open after the
 * failure. Two tests hold the database from a second connection, via lockedByOther, while a lookup
 * runs. Rows are shared per test through the fixture's db.
 */
package com.ericsson.transferline;

import android.database.DatabaseUtils;

import android.database.sqlite.SQLiteDatabase;

import com.ericsson.transferline.sqlite.CableInfo;
import com.ericsson.transferline.sqlite.DeviceInfo;
import com.ericsson.transferline.sqlite.DeviceRelation;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.PortInfo;
import com.ericsson.transferline.sqlite.PortRelation;
import com.ericsson.transferline.sqlite.TubeSeatInfo;
import com.ericsson.transferline.sqlite.UnlinkDeviceRelation;
import com.ericsson.transferline.sqlite.UnlinkDevice;
import com.ericsson.transferline.sqlite.UnlinkPipeSlot;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Project data stored the way MainActivity's sync stores it and read the way its scan reads it:
 * by scanned code and current project. Each sync runs twice, as a newer project version does.
 */
public class ProjectDataScanTest extends DatabaseFixture {
    /** MainActivity.savePortInfo2SQLite for one cable between ports a1 and b1. */
    private void syncPorts(String cableName, String portName) {
        // Everything except the passed names is fixed, so a second call writes the same ids and
        // code in pA again, each name carrying the run it came from.
        CableInfo cable = filled(new CableInfo(db));
        cable.cableId = "c1";
        cable.cableName = cableName;
        PortInfo a = filled(new PortInfo());
        a.username = "alice";
        a.uuid = "a1";
        a.portName = portName;
        a.deviceId = "d1";
        DeviceInfo device = filled(new DeviceInfo(db));
        device.deviceId = "d1";
        // The device name follows the port name, e.g. "P2" gives "ODF-P2", so the lookup shows
        // which run's device row was kept.
        device.deviceName = "ODF-" + portName;
        PortInfo b = filled(new PortInfo());
        b.username = "alice";
        b.uuid = "b1";
        PortRelation relation = new PortRelation();
        relation.username = "alice";
        // The scanned code maps to port a1 and its coupled port b1 on cable c1, only in project
        // pA.
        relation.code = "port-code";
        relation.projectId = "pA";
        relation.cableId = "c1";
        relation.portId = "a1";
        relation.coupledPortId = "b1";
        CableInfo.insertCableInfosByStatement(Collections.singletonList(cable), db);
        DeviceInfo.insertDeviceInfosByStatement(Collections.singletonList(device), db);
        PortInfo.insertPortInfosByStatement(Arrays.asList(a, b), db);
        PortRelation.insertPortRelationsByStatement(Collections.singletonList(relation), db);
    }

    @Test
    public void portCodeLeadsToItsCableAndPorts() {
        // Two runs with new names, as a newer project version would store.
        syncPorts("Fiber-1", "P1");
        syncPorts("Fiber-2", "P2");

        // MainActivity.saveScanResultLog, setCableInfo, showScanResult and setDeviceInfo.
        PortRelation relation = new PortRelation(db).loadPortRelation("port-code", "pA");
        assertEquals("b1", relation.coupledPortId);
        assertEquals("Fiber-2", CableInfo.loadCableInfo(db, relation.cableId).cableName);
        PortInfo port = new PortInfo(relation.portId, "alice");
        port.loadPortInfo(db);
        assertEquals("P2", port.portName);
        assertEquals("ODF-P2", DeviceInfo.loadDeviceInfo(db, port.deviceId).deviceName);
        // A code unknown in the project gives a relation object whose fields are null, not a null
        // relation.
        assertNull(new PortRelation(db).loadPortRelation("port-code", "pB").code);
    }

    @Test
    public void deviceCodeLeadsToTheDeviceAndItsUpstreamRelations() {
        for (String name : new String[]{"Switch-1", "Switch-2"}) {
            // MainActivity.saveDeviceInfo2SQLite: the constructor sets the static database.
            DeviceScan device = filled(new DeviceScan(db));
            device.setUsername("alice");
            device.setCode("dev-code");
            device.setDeviceId("d1");
            device.setDeviceName(name);
            device.setProjectId("pA");
            DeviceRelation up = filled(new DeviceRelation(db));
            up.username = "alice";
            up.deviceId = "d0";
            up.baseDeviceId = "d1";
            up.projectId = "pA";
            DeviceRelation.insertDeviceRelationsByStatement(Collections.singletonList(up), db);
            DeviceScan.insertDeviceScanListByStatement(Collections.singletonList(device), db);
        }

        // The static loaders read the database set here, not one passed per call.
        DeviceScan.setMdb(db);
        DeviceScan scanned = DeviceScan.loadDeviceScan("dev-code", "pA");
        assertEquals("d1", scanned.getDeviceId());
        // The second run's name comes back, so the stored row follows the latest sync.
        assertEquals("Switch-2", scanned.getDeviceName());
        // The up relations come from DeviceRelation rows whose base device is d1; d0 is the device
        // above it.
        assertEquals("d0", scanned.getUprelations().get(0).deviceId);
        // Like PortRelation, a miss in another project yields an object with a null code.
        assertNull(DeviceScan.loadDeviceScan("dev-code", "pB").getCode());
        // MainActivity.setDeviceInfo and ModifyActivity find it by device id.
        assertEquals("dev-code", DeviceScan.findDeviceScan("d1", "pA").getCode());
        // The code leads to the device and those above it; the stored relations stay.
        assertFalse(new DeviceRelation(db).loadDevicesByCode("dev-code", "alice").isEmpty());
        // Loading again after loadDevicesByCode still finds d0 above d1.
        assertEquals("d0", DeviceScan.loadDeviceScan("dev-code", "pA").getUprelations().get(0).deviceId);
    }

    @Test
    public void batchesStoreUnsetOptionalFieldsAndEndTheirTransactionOnFailure() {
        // Built without filled, so only the fields set here have values.
        PortInfo port = new PortInfo("a1", "alice");
        port.deviceId = "d1";
        // The coupled port is null, as for a port scanned with nothing on its other end.
        PortRelation relation = new PortRelation("port-code", "a1", null, "alice");
        relation.projectId = "pA";
        relation.cableId = "c1";
        DeviceRelation up = filled(new DeviceRelation(db));
        up.baseDeviceId = null;
        PortInfo.insertPortInfosByStatement(Collections.singletonList(port), db);
        PortRelation.insertPortRelationsByStatement(Collections.singletonList(relation), db);
        DeviceRelation.insertDeviceRelationsByStatement(Collections.singletonList(up), db);
        PortInfo loaded = new PortInfo("a1", "alice");
        loaded.loadPortInfo(db);
        assertEquals("d1", loaded.deviceId);
        assertEquals("c1", new PortRelation(db).loadPortRelation("port-code", "pA").cableId);
        // The relation without a base device is still stored, as one row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "DeviceRelation"));

        // A row without its required fields fails, and no transaction stays open.
        UnlinkDeviceRelation.createTable(db);
        // Each list holds one empty object, whose required ids are null.
        List<Runnable> inserts = Arrays.asList(
                () -> PortInfo.insertPortInfosByStatement(Collections.singletonList(new PortInfo()), db),
                () -> PortRelation.insertPortRelationsByStatement(
                        Collections.singletonList(new PortRelation()), db),
                () -> DeviceRelation.insertDeviceRelationsByStatement(
                        Collections.singletonList(new DeviceRelation()), db),
                () -> DeviceScan.insertDeviceScanListByStatement(Collections.singletonList(new DeviceScan()), db),
                () -> UnlinkDeviceRelation.insertUnlinkDeviceRelationList(
                        Collections.singletonList(new UnlinkDeviceRelation()), db));
        for (Runnable insert : inserts) {
            // Binding a null to a SQLite statement throws IllegalArgumentException, and the batch
            // ends its transaction as the exception passes.
            assertThrows(IllegalArgumentException.class, insert::run);
            assertFalse(db.inTransaction());
        }
    }

    @Test
    public void singlePortInsertsKeepTheirProjectAndMemo() {
        PortRelation relation = new PortRelation("port-code", "a1", "b1", "alice");
        relation.projectId = "pA";
        relation.cableId = "c1";
        // A single insert, not a batch. It must still store the project and cable, since the
        // lookup is by code and project.
        relation.insertPortRelation(db);
        PortInfo port = new PortInfo("a1", "alice");
        port.deviceId = "d1";
        port.memo = "spare";
        port.insertPortInfo(db);

        // The relation is found under pA with its cable, and the port keeps its memo.
        assertEquals("c1", new PortRelation(db).loadPortRelation("port-code", "pA").cableId);
        PortInfo loaded = new PortInfo("a1", "alice");
        loaded.loadPortInfo(db);
        assertEquals("spare", loaded.memo);
    }

    @Test
    public void pipeSlotCodeLeadsToItsSlot() {
        for (String name : new String[]{"Duct-1", "Duct-2"}) {
            // MainActivity.saveTubeSeatInfo2SQLite.
            TubeSeatInfo slot = filled(new TubeSeatInfo());
            slot.id = "slot-code";
            slot.projectId = "pA";
            slot.pipeslotName = name;
            TubeSeatInfo.insertTubeSeatInfosByStatement(Collections.singletonList(slot), db);
        }

        // The second run's name replaces the first under the same code and project.
        assertEquals("Duct-2", TubeSeatInfo.loadTubeSeatInfo(db, "slot-code", "pA").pipeslotName);
        // Unlike the port and device loaders, a slot lookup in another project returns null.
        assertNull(TubeSeatInfo.loadTubeSeatInfo(db, "slot-code", "pB"));
    }

    @Test
    public void syncStoresRowsWithFieldsMissingAndRefusesRowsWithoutId() {
        // Built without filled, so every field but the ones set here is unset.
        CableInfo cable = new CableInfo(db);
        cable.cableId = "c1";
        cable.otherLinkMemo = "to ODF-2";
        DeviceInfo device = new DeviceInfo(db);
        device.deviceId = "d1";
        TubeSeatInfo slot = new TubeSeatInfo();
        slot.id = "slot-code";
        slot.projectId = "pA";
        slot.pipeslotId = "s1";
        CableInfo.insertCableInfosByStatement(Collections.singletonList(cable), db);
        DeviceInfo.insertDeviceInfosByStatement(Collections.singletonList(device), db);
        TubeSeatInfo.insertTubeSeatInfosByStatement(Collections.singletonList(slot), db);
        assertEquals("to ODF-2", CableInfo.loadCableInfo(db, "c1").otherLinkMemo);
        // Unset text fields load as null, for both the device name and the slot name.
        assertNull(DeviceInfo.loadDeviceInfo(db, "d1").deviceName);
        assertNull(TubeSeatInfo.loadTubeSeatInfo(db, "slot-code", "pA").pipeslotName);

        // A row without its id fails its list and leaves no transaction open.
        assertThrows(RuntimeException.class, () -> CableInfo.insertCableInfosByStatement(Collections.singletonList(new CableInfo()), db));
        assertFalse(db.inTransaction());
        assertThrows(RuntimeException.class, () -> DeviceInfo.insertDeviceInfosByStatement(Collections.singletonList(new DeviceInfo()), db));
        assertFalse(db.inTransaction());
        assertThrows(RuntimeException.class, () -> TubeSeatInfo.insertTubeSeatInfosByStatement(Collections.singletonList(new TubeSeatInfo()), db));
        assertFalse(db.inTransaction());

        // A cable saved on its own keeps its other-link memo too.
        cable.cableId = "c2";
        // The single insert uses the database given to the constructor; it stores the memo as the
        // batch does.
        cable.insertCableInfo();
        assertEquals("to ODF-2", CableInfo.loadCableInfo(db, "c2").otherLinkMemo);
    }

    @Test
    public void storedDevicesOutlastABusyDatabase() {
        DeviceInfo device = filled(new DeviceInfo(db));
        device.deviceId = "d1";
        DeviceInfo.insertDeviceInfosByStatement(Collections.singletonList(device), db);

        // Another writer holds the database while a device is deleted and looked up.
        SQLiteDatabase other = lockedByOther();
        DeviceInfo.deleteDeviceInfo(db, "d2");
        // While the database is held, the lookup gives null rather than throwing, and the delete
        // and slot clear return as well.
        DeviceInfo found = DeviceInfo.loadDeviceInfo(db, "d1");
        TubeSeatInfo.deleteTubeSeatInfo(db);
        other.endTransaction();
        other.close();

        assertNull(found);
        // Once the other connection ends its transaction, d1 is found again.
        assertEquals("d1", DeviceInfo.loadDeviceInfo(db, "d1").deviceId);
    }

    @Test
    public void unlinkedDevicesAndSlotsAreFoundByName() {
        // The database is made without these tables: the first look creates them.
        assertTrue(UnlinkDevice.findAllUnlinkDevice(db, "alice").isEmpty());
        assertTrue(UnlinkPipeSlot.findAllUnlinkPipeSlot(db, "alice").isEmpty());
        // Both are built from filled rows with only the user and name set for the searches below.
        UnlinkDevice device = filled(new UnlinkDevice());
        device.setUserName("alice");
        device.setDeviceName("Switch-1");
        UnlinkPipeSlot slot = filled(new UnlinkPipeSlot());
        slot.setUserName("alice");
        slot.setPipeSlotName("Duct-1");
        UnlinkDevice.insertUnlinkDeviceList(Collections.singletonList(device), db);
        UnlinkPipeSlot.insertUnlinkPipeSlot(Collections.singletonList(slot), db);
        // A slot with no fields fails its list and leaves no transaction open.
        assertThrows(RuntimeException.class, () -> UnlinkPipeSlot.insertUnlinkPipeSlot(Collections.singletonList(new UnlinkPipeSlot()), db));
        assertFalse(db.inTransaction());

        SQLiteDatabase other = lockedByOther();
        // While the database is held, searches by key come back empty.
        assertTrue(UnlinkDevice.findUnlinkDevicByKey(db, "alice", "Switch").isEmpty());
        assertTrue(UnlinkPipeSlot.findUnlinkPipeSlotByKey(db, "alice", "Duct").isEmpty());
        other.endTransaction();
        other.close();

        // After the release, a key that begins a stored name, "Switch" for "Switch-1", finds that
        // one row.
        assertEquals(1, UnlinkDevice.findUnlinkDevicByKey(db, "alice", "Switch").size());
        assertEquals(1, UnlinkPipeSlot.findUnlinkPipeSlotByKey(db, "alice", "Duct").size());
    }
}
