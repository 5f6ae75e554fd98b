// Stand-in for the app's backend server (not to be had here): serves the endpoints the app calls, from data.json.
// Answers are computed from that data and from what the app sent before (device relations, port states,
// jumper changes, work-sheet statuses); tests read that state through the getters.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {

    private static final String SENT = "工单已派送";
    private static final String RECEIVED = "维护人员已接收";
    private static final String TO_CONFIRM = "故障修复待确认";
    /** Device fields a relation upload (E7/E7r) may change. */
    private static final String[] DEVICE_FIELDS = {"deviceName", "address", "deviceVender", "deviceTypeId",
            "deviceLayingDate", "deviceQualityTime", "deviceModel", "deviceProductDate", "remark", "deviceBrand",
            "portnumber", "mainParam", "ipAddress", "deviceStatus"};
    /** Device fields copied into each port object of the ports zip. */
    private static final String[] PORT_DEVICE_FIELDS = {"deviceId", "deviceName", "address", "deviceModel",
            "deviceTypeId", "deviceProductDate", "deviceQualityTime", "deviceLayingDate", "portnumber", "deviceBrand",
            "deviceVender", "remark", "mainParam", "ipAddress"};

    private final MockWebServer server = new MockWebServer();
    private final JsonObject appVersion;
    private final JsonArray users, projects, devices, cables, pipeslots, worksheets;
    private final byte[] apk;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> downloads = new HashMap<>();
    private final Map<WebSocket, String> sockets = new HashMap<>();
    private final Map<WebSocket, Integer> sentCounts = new HashMap<>();
    private final List<JsonObject> scanLogs = new ArrayList<>(), jumperChanges = new ArrayList<>(),
            deviceRelations = new ArrayList<>(), deviceLogs = new ArrayList<>(), portStates = new ArrayList<>();
    private int downloadSeq;

    private StandInServer(JsonObject data) throws IOException {
        appVersion = data.getAsJsonObject("appVersion");
        users = data.getAsJsonArray("users");
        projects = data.getAsJsonArray("projects");
        devices = data.getAsJsonArray("devices");
        cables = data.getAsJsonArray("cables");
        pipeslots = data.getAsJsonArray("pipeslots");
        worksheets = data.getAsJsonArray("worksheets");
        apk = zip("version.txt", str(appVersion, "version"));
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the data file of the system property
     *  {@code standin.data}, default {@code stubs/server/data.json} relative to the working dir. */
    public static StandInServer start(int port) throws IOException {
        return start(port, System.getProperty("standin.data", "stubs/server/data.json"));
    }

    public static StandInServer start(int port, String dataFile) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        StandInServer s = new StandInServer(data);
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.handle(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        StandInServer s = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println(s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    // ---- state for tests (copies) ----

    /** E13/E14/E15 entries as sent, plus "type" (port / device / pipeslot) and "user" (the token's user). */
    public synchronized List<JsonObject> getScanLogs() {
        return copy(scanLogs);
    }

    /** E2 entries as sent ({cableId, jumpSet}), plus "user". */
    public synchronized List<JsonObject> getJumperChanges() {
        return copy(jumperChanges);
    }

    /** E7/E7r bodies (DeviceParams) that were applied, plus "user". */
    public synchronized List<JsonObject> getDeviceRelations() {
        return copy(deviceRelations);
    }

    /** E17 bodies, plus "userId" and "lang" of the path and "user". */
    public synchronized List<JsonObject> getDeviceLogs() {
        return copy(deviceLogs);
    }

    /** E16 bodies ({portId, portName, isCoupled}) that were applied, plus "user". */
    public synchronized List<JsonObject> getPortStates() {
        return copy(portStates);
    }

    /** The device as stored now (upDeviceId/upPortId = its up-link, ports with isCoupled), or null. */
    public synchronized JsonObject getDevice(String deviceId) {
        JsonObject d = find(devices, "deviceId", deviceId);
        return d == null ? null : d.deepCopy();
    }

    /** The cable as stored now (jumpSet "1"/"0"), or null. */
    public synchronized JsonObject getCable(String cableId) {
        JsonObject c = find(cables, "cableId", cableId);
        return c == null ? null : c.deepCopy();
    }

    /** The work sheet with this id (or workNo) as stored now, or null. */
    public synchronized JsonObject getWorkSheet(String idOrWorkNo) {
        JsonObject w = sheet(idOrWorkNo, idOrWorkNo);
        return w == null ? null : w.deepCopy();
    }

    /** Dispatches a new work sheet (fields as in data.json): the maintainer's open WebSocket gets the new count. */
    public synchronized void addWorkSheet(JsonObject sheet) {
        worksheets.add(sheet.deepCopy());
        notifySockets();
    }

    // ---- dispatch ----

    private synchronized MockResponse handle(RecordedRequest req) {
        try {
            return route(req);
        } catch (RuntimeException e) { // malformed JSON or a value of the wrong kind
            return text(400, "bad request: " + e.getMessage());
        }
    }

    private MockResponse route(RecordedRequest req) {
        HttpUrl url = req.getRequestUrl();
        List<String> p = url.pathSegments();
        String m = req.getMethod();
        int n = p.size();
        // unauthenticated: E25, E1, E12 downloads, E24
        if (n == 2 && p.get(0).equals("notifyWebSocket")) {
            return webSocket(p.get(1));
        }
        if (m.equals("POST") && url.encodedPath().equals("/api/authenticate")) {
            return login(json(req).getAsJsonObject());
        }
        if (m.equals("GET") && n == 2 && p.get(0).equals("download")) {
            byte[] file = p.get(1).equals("app.apk") ? apk : downloads.get(p.get(1));
            return file == null ? text(404, "no such file")
                    : new MockResponse().setHeader("Content-Type", p.get(1).endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "application/zip").setBody(new Buffer().write(file));
        }
        if (m.equals("GET") && url.encodedPath().equals("/appupdate/json/json.txt")) {
            return appUpdate(url.queryParameter("version"));
        }
        String user = tokens.get(req.getHeader("Authorization"));
        if (user == null) {
            return text(401, "unauthorized");
        }
        JsonObject u = find(users, "login", user);
        String key = m + " " + String.join("/", p.subList(0, Math.min(3, n)));
        switch (key) {
            case "GET api/cbnet-userdefaultprj": // E3
                JsonObject def = new JsonObject();
                def.addProperty("login", user);
                def.addProperty("prjName", str(find(projects, "id", str(u, "defaultProject")), "project"));
                def.addProperty("projectId", str(u, "defaultProject"));
                def.addProperty("userId", user);
                return ok(def);
            case "GET api/cbnet/getUpdateInfo": // E4 /{username}/{projectId}
                if (n != 5) break;
                JsonObject prj = project(u, p.get(4));
                if (prj == null) return text(404, "no such project");
                JsonObject info = new JsonObject();
                info.addProperty("projectId", str(prj, "id"));
                info.addProperty("version", str(prj, "version"));
                return ok(info);
            case "GET api/cbnet/getProjectInfo": // E5 /{username}
                if (n != 4) break;
                JsonArray list = new JsonArray();
                for (JsonElement id : u.getAsJsonArray("projects")) {
                    JsonObject o = find(projects, "id", id.getAsString()).deepCopy();
                    o.remove("persons");
                    list.add(o);
                }
                return ok(list);
            case "GET api/cbnet/userauth": // E6, E23
                JsonObject auth = new JsonObject();
                auth.addProperty("authCode", str(u, "role"));
                JsonArray auths = new JsonArray();
                auths.add(auth);
                return ok(auths);
            case "GET api/cbnet/isMaintainUser": // E22
                return ok(new com.google.gson.JsonPrimitive("ROLE_PRJ_WORKER".equals(str(u, "role"))));
            case "GET api/cbnet/getProPersons": // E8 /{projectId}
                if (n != 4) break;
                prj = project(u, p.get(3));
                if (prj == null) return text(404, "no such project");
                JsonObject persons = new JsonObject();
                persons.addProperty("id", str(prj, "id"));
                persons.add("persons", prj.getAsJsonArray("persons").deepCopy());
                return ok(persons);
            case "GET api/cbnet/getUpdatePorts": // E9 /{projectId}/{version}/{lang}
            case "GET api/cbnet/getUpdateDevices": // E10 /{projectId}/{version}
            case "GET api/cbnet/getUpdatePipeslots": // E11 /{projectId}/{version}
                if (n != (p.get(2).equals("getUpdatePorts") ? 6 : 5)) break;
                prj = project(u, p.get(3));
                if (prj == null) return text(404, "no such project");
                return ok(offerDownload(p.get(2), prj));
            case "POST api/cbnet/uploadScanLogs": // E13
                return scanLog(req, user, "port");
            case "POST api/cbnet/uploadDeviceScanLogs": // E14
                return scanLog(req, user, "device");
            case "POST api/cbnet/uploadPipeslotScanLogs": // E15
                return scanLog(req, user, "pipeslot");
            case "POST api/cbnet/uploadJumpInfos": // E2
                for (JsonElement e : json(req).getAsJsonArray()) {
                    JsonObject change = e.getAsJsonObject().deepCopy();
                    JsonObject cable = find(cables, "cableId", str(change, "cableId"));
                    if (cable != null) {
                        cable.addProperty("jumpSet", "true".equals(str(change, "jumpSet")) ? "1" : "0");
                    }
                    change.addProperty("user", user);
                    jumperChanges.add(change);
                }
                return text(200, "1");
            case "POST api/cbnet-dev/savePorts": // E16
                return savePort(json(req).getAsJsonObject(), user);
            case "POST api/cbnet-dev/saveDeviceRelation": // E7, E7r
                return stringResult(saveRelation(json(req).getAsJsonObject(), u));
            case "POST api/cbnet-dev/saveDeviceLog": // E17 /{userId}/{lang}
                if (n != 5) break;
                JsonObject log = json(req).getAsJsonObject().deepCopy();
                JsonObject d = find(devices, "deviceId", str(log, "id"));
                if (d == null || project(u, str(d, "projectId")) == null) return stringResult("无此设备");
                log.addProperty("userId", p.get(3));
                log.addProperty("lang", p.get(4));
                log.addProperty("user", user);
                deviceLogs.add(log);
                return stringResult(null);
            case "POST api/cbnet/worksheets": // E18 ?page=&size=
                return ok(sheetPage(user, str(json(req).getAsJsonObject(), "projectId"),
                        intParam(url, "page", 0), intParam(url, "size", 10)));
            case "POST api/cbnet/worksheet": // E19 /receive
                if (n != 4 || !p.get(3).equals("receive")) break;
                return stringResult(receiveSheet(json(req).getAsJsonObject(), user));
            case "GET api/cbnet/deviceTypeCharts": // E20 /{projectId}
            case "GET api/cbnet/cableCharts": // E21 /{projectId}
                if (n != 4) break;
                prj = project(u, p.get(3));
                if (prj == null) return text(404, "no such project");
                return p.get(2).equals("cableCharts")
                        ? ok(chart(cables, str(prj, "id"), "cableType", "cableCategory", "sum", "cableLength"))
                        : ok(chart(devices, str(prj, "id"), "deviceTypeId", "deviceCategory", "count", null));
            default:
                break;
        }
        return text(404, "not found");
    }

    // ---- endpoints ----

    private MockResponse login(JsonObject body) {
        JsonObject u = find(users, "login", str(body, "username"));
        if (u == null || !str(u, "password").equals(str(body, "password"))) {
            return text(401, "wrong user or password");
        }
        String token = "Bearer " + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "login"));
        return text(200, "").setHeader("Authorization", token);
    }

    /** E9/E10/E11: builds the project's zip now and answers where to fetch it. */
    private JsonObject offerDownload(String kind, JsonObject prj) {
        String prjId = str(prj, "id");
        JsonArray content = new JsonArray();
        JsonArray source = kind.equals("getUpdatePorts") ? cables : kind.equals("getUpdateDevices") ? devices : pipeslots;
        for (JsonElement e : source) {
            JsonObject o = e.getAsJsonObject();
            if (!prjId.equals(str(o, "projectId"))) continue;
            if (kind.equals("getUpdatePorts")) {
                content.add(portsRecord(o, prj));
            } else if (kind.equals("getUpdateDevices")) {
                content.add(deviceRecord(o, prj));
            } else {
                content.add(o.deepCopy());
            }
        }
        byte[] file = zip(kind + ".json", content.toString());
        String name = kind + "-" + prjId + "-" + (++downloadSeq) + ".zip";
        downloads.put(name, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("hashSum", md5(file));
        answer.addProperty("url", "/download/" + name);
        return answer;
    }

    /** E12a record: the cable with its A end ("portId") and B end ("coupledPortId") as port objects. */
    private JsonObject portsRecord(JsonObject cable, JsonObject prj) {
        JsonObject o = cable.deepCopy();
        for (String end : new String[]{"portId", "coupledPortId"}) {
            JsonObject device = deviceOfPort(str(cable, end));
            if (device == null) {
                o.add(end, JsonNull.INSTANCE);
                continue;
            }
            JsonObject port = port(device, str(cable, end));
            JsonObject po = new JsonObject();
            po.addProperty("id", str(port, "portId"));
            po.addProperty("memo", str(port, "memo"));
            po.addProperty("portname", str(port, "portName"));
            po.addProperty("projectName", str(prj, "project"));
            for (String k : PORT_DEVICE_FIELDS) {
                po.addProperty(k, str(device, k));
            }
            o.add(end, po);
        }
        return o;
    }

    /** E12b record: the device with its up-link names, ports (with baseDeviceId) and the chain of up-links. */
    private JsonObject deviceRecord(JsonObject device, JsonObject prj) {
        JsonObject o = device.deepCopy();
        String deviceId = str(device, "deviceId");
        o.addProperty("projectName", str(prj, "project"));
        JsonObject up = find(devices, "deviceId", str(device, "upDeviceId"));
        JsonObject upPort = up == null ? null : port(up, str(device, "upPortId"));
        o.addProperty("upDeviceName", up == null ? "" : str(up, "deviceName"));
        o.addProperty("upPortName", upPort == null ? "" : str(upPort, "portName"));
        for (JsonElement port : o.getAsJsonArray("ports")) {
            port.getAsJsonObject().addProperty("baseDeviceId", deviceId);
        }
        JsonArray chain = new JsonArray();
        JsonObject cur = device;
        while (up != null && chain.size() < devices.size()) {
            JsonObject r = new JsonObject();
            r.addProperty("deviceId", str(up, "deviceId"));
            r.addProperty("deviceName", str(up, "deviceName"));
            r.addProperty("portId", str(cur, "upPortId"));
            r.addProperty("portName", upPort == null ? "" : str(upPort, "portName"));
            r.addProperty("address", str(up, "address"));
            r.addProperty("ipAddress", str(up, "ipAddress"));
            r.addProperty("baseDeviceId", deviceId);
            r.addProperty("upLevel", String.valueOf(chain.size() + 1));
            r.addProperty("projectId", str(prj, "id"));
            r.addProperty("projectName", str(prj, "project"));
            chain.add(r);
            cur = up;
            up = find(devices, "deviceId", str(cur, "upDeviceId"));
            upPort = up == null ? null : port(up, str(cur, "upPortId"));
        }
        if (chain.size() > 0) {
            o.add("uprelations", chain);
        }
        return o;
    }

    private MockResponse scanLog(RecordedRequest req, String user, String type) {
        for (JsonElement e : json(req).getAsJsonArray()) {
            JsonObject log = e.getAsJsonObject().deepCopy();
            log.addProperty("type", type);
            log.addProperty("user", user);
            scanLogs.add(log);
        }
        return text(200, "1");
    }

    /** E16: the port (ids are unique over all devices) takes the sent state and name. */
    private MockResponse savePort(JsonObject body, String user) {
        JsonObject device = deviceOfPort(str(body, "portId"));
        String coupled = str(body, "isCoupled");
        if (device == null) return text(404, "no such port");
        if (body.has("isCoupled") && !coupled.matches("[012]")) return text(400, "isCoupled must be 0, 1 or 2");
        JsonObject port = port(device, str(body, "portId"));
        if (body.has("isCoupled")) port.addProperty("isCoupled", coupled);
        if (body.has("portName")) port.addProperty("portName", str(body, "portName"));
        JsonObject log = body.deepCopy();
        log.addProperty("user", user);
        portStates.add(log);
        return text(200, "1");
    }

    /** E7/E7r: applies the device fields and up-link; returns null on success, else the error text. */
    private String saveRelation(JsonObject body, JsonObject u) {
        JsonObject device = find(devices, "deviceId", str(body, "deviceId"));
        if (device == null || project(u, str(device, "projectId")) == null) return "无此设备";
        String upId = str(body, "upDeviceId"), upPortId = str(body, "upPortId");
        JsonObject up = upId.isEmpty() ? null : find(devices, "deviceId", upId);
        if (!upId.isEmpty() && (up == null || up == device || !str(up, "projectId").equals(str(device, "projectId")))) {
            return "无此上级设备";
        }
        JsonObject newPort = up == null || upPortId.isEmpty() ? null : port(up, upPortId);
        if (up != null && !upPortId.isEmpty() && newPort == null) return "无此上级端口";
        JsonObject oldUp = find(devices, "deviceId", str(device, "upDeviceId"));
        JsonObject oldPort = oldUp == null ? null : port(oldUp, str(device, "upPortId"));
        if (oldPort != null) oldPort.addProperty("isCoupled", "0");
        if (newPort != null) newPort.addProperty("isCoupled", "1");
        device.addProperty("upDeviceId", up == null ? "" : upId);
        device.addProperty("upPortId", newPort == null ? "" : upPortId);
        for (String k : DEVICE_FIELDS) {
            if (body.has(k) && !body.get(k).isJsonNull()) device.addProperty(k, str(body, k));
        }
        JsonObject log = body.deepCopy();
        log.addProperty("user", str(u, "login"));
        deviceRelations.add(log);
        return null;
    }

    /** E18: the user's sheets of the project, page (0-based) of the given size. */
    private JsonArray sheetPage(String user, String projectId, int page, int size) {
        JsonArray all = new JsonArray();
        for (JsonElement e : worksheets) {
            JsonObject w = e.getAsJsonObject();
            if (user.equals(str(w, "maintainer")) && projectId.equals(str(w, "projectId"))) all.add(w.deepCopy());
        }
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, page) * Math.max(0, size); i < all.size() && result.size() < size; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    /** E19: accept (工单已派送 → 维护人员已接收) or repair (维护人员已接收 → 故障修复待确认). */
    private String receiveSheet(JsonObject body, String user) {
        JsonObject w = sheet(str(body, "id"), str(body, "workNo"));
        if (w == null || !user.equals(str(w, "maintainer"))) return "无此工单";
        String from = str(w, "status"), to = str(body, "status");
        if (!(SENT.equals(from) && RECEIVED.equals(to)) && !(RECEIVED.equals(from) && TO_CONFIRM.equals(to))) {
            return "工单状态不符";
        }
        w.addProperty("status", to);
        notifySockets();
        return null;
    }

    /** E20/E21: per category of the project's records, their count or the sum of a numeric field. */
    private JsonArray chart(JsonArray records, String projectId, String by, String label, String value, String summed) {
        Map<String, Double> groups = new LinkedHashMap<>();
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            if (!projectId.equals(str(o, "projectId"))) continue;
            double add = summed == null ? 1 : str(o, summed).isEmpty() ? 0 : Double.parseDouble(str(o, summed));
            groups.merge(str(o, by), add, Double::sum);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, Double> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty(label, g.getKey());
            if (summed == null) o.addProperty(value, g.getValue().intValue());
            else o.addProperty(value, g.getValue());
            result.add(o);
        }
        return result;
    }

    private MockResponse appUpdate(String clientVersion) {
        String version = str(appVersion, "version");
        JsonObject o = new JsonObject();
        o.addProperty("update", compareVersions(version, clientVersion == null ? "" : clientVersion) > 0 ? "Yes" : "No");
        o.addProperty("new_version", version);
        o.addProperty("apk_file_url", url() + "/download/app.apk");
        o.addProperty("update_log", str(appVersion, "updateLog"));
        o.addProperty("target_size", (apk.length + 1023) / 1024 + "K");
        o.addProperty("new_md5", md5(apk));
        o.addProperty("constraint", appVersion.has("constraint") && appVersion.get("constraint").getAsBoolean());
        return ok(o);
    }

    /** E25: sends "newSheet:n", n = the account's sheets waiting to be accepted, on connect and on change. */
    private MockResponse webSocket(String account) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (StandInServer.this) {
                    sockets.put(webSocket, account);
                    notifySockets();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // the app only sends empty heart-beat frames
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                forget(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                forget(webSocket);
            }
        });
    }

    private synchronized void forget(WebSocket webSocket) {
        sockets.remove(webSocket);
        sentCounts.remove(webSocket);
    }

    /** Sends each open socket its account's waiting-sheet count when it differs from the last one sent
     *  (a count of 0 is noted but not sent: the app would announce "0 new sheets"). */
    private void notifySockets() {
        for (Map.Entry<WebSocket, String> s : sockets.entrySet()) {
            int count = 0;
            for (JsonElement e : worksheets) {
                JsonObject w = e.getAsJsonObject();
                if (s.getValue().equals(str(w, "maintainer")) && SENT.equals(str(w, "status"))) count++;
            }
            Integer last = sentCounts.put(s.getKey(), count);
            if (count > 0 && (last == null || last != count)) s.getKey().send("newSheet:" + count);
        }
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value) && !value.isEmpty()) return e.getAsJsonObject();
        }
        return null;
    }

    /** The project if it is one of the user's. */
    private JsonObject project(JsonObject user, String projectId) {
        for (JsonElement id : user.getAsJsonArray("projects")) {
            if (id.getAsString().equals(projectId)) return find(projects, "id", projectId);
        }
        return null;
    }

    private static JsonObject port(JsonObject device, String portId) {
        return find(device.getAsJsonArray("ports"), "portId", portId);
    }

    private JsonObject deviceOfPort(String portId) {
        for (JsonElement e : devices) {
            if (port(e.getAsJsonObject(), portId) != null) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject sheet(String id, String workNo) {
        JsonObject w = find(worksheets, "id", id);
        return w != null ? w : find(worksheets, "workNo", workNo);
    }

    private static int intParam(HttpUrl url, String name, int fallback) {
        String v = url.queryParameter(name);
        return v == null ? fallback : Integer.parseInt(v);
    }

    /** Compares dotted versions by their numbers ("1.10" > "1.9"); missing parts count as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long vx = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long vy = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (vx != vy) return vx > vy ? 1 : -1;
        }
        return 0;
    }

    /** The request body as JSON; the app's Apache bodies are ISO-8859-1, the others UTF-8. */
    private static JsonElement json(RecordedRequest req) {
        byte[] bytes = req.getBody().readByteArray();
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            text = new String(bytes, StandardCharsets.ISO_8859_1);
        }
        return JsonParser.parseString(text);
    }

    private static MockResponse ok(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8")
                .setHeader("Cache-Control", "no-store").setBody(body.toString());
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain;charset=utf-8")
                .setHeader("Cache-Control", "no-store").setBody(body);
    }

    /** Retrofit String results: the text 1 on success, else the error as a JSON string (a 2xx that is not "1"). */
    private static MockResponse stringResult(String error) {
        return error == null ? text(200, "1") : ok(new com.google.gson.JsonPrimitive(error));
    }

    private static byte[] zip(String entry, String content) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(content.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : list) result.add(o.deepCopy());
        return result;
    }
}
