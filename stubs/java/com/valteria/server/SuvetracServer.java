/*
 * Stand-in for the company's server, which can't be had: a small working replacement on the JDK's
 * HttpServer, bound to 127.0.0.1. It serves the paths under suvetracm/api/ that the app calls,
 * answers from the data it loads (stubs/server-data.json) and from what the app sends it, keeps
 * everything it is sent and prints a line for each thing it stores.
 *
 * Start: java ... com.valteria.server.SuvetracServer PORT [DATA_FILE [UPLOAD_DIR]] (see README).
 */
package com.valteria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuvetracServer {

    private static final String ROOT = "/suvetracm/api/";

    private final HttpServer mServer;
    private final JSONObject mData;
    private final File mUploadDir;
    /** What the app sent, by path, in the order it arrived; under "refused", what was refused. */
    private final Map<String, List<JSONObject>> mStored = new HashMap<>();

    private SuvetracServer(int port, File dataFile, File uploadDir) throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        mUploadDir = uploadDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(ROOT, this::handle);
    }

    /** Starts a server on the port (0: any free one) with the data file's starting data. */
    public static SuvetracServer start(int port, File dataFile, File uploadDir) throws IOException, JSONException {
        SuvetracServer server = new SuvetracServer(port, dataFile, uploadDir);
        server.mServer.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 1 ? args[1] : "stubs/server-data.json");
        File uploads = new File(args.length > 2 ? args[2] : "target/uploads");
        SuvetracServer server = start(Integer.parseInt(args[0]), data, uploads);
        System.out.println("server listening on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** What the app sent to a path (such as "updateTask"), as the server keeps it. */
    public synchronized List<JSONObject> stored(String path) {
        List<JSONObject> stored = mStored.get(path);
        return stored == null ? new ArrayList<JSONObject>() : new ArrayList<>(stored);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        JSONObject reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                reply = answer(path, params, files);
                if (reply.getString("status").equals("no")) {
                    keep("refused", new JSONObject().put("path", path).put("msg", reply.getString("msg")));
                }
            }
        } catch (JSONException | RuntimeException e) {
            reply = refuse("Bad request: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> params, Map<String, byte[]> files)
            throws JSONException, IOException {
        switch (path) {
            case "login":
                return login(params);
            case "tasks":
                return tasks(params);
            case "updateTask":
                return updateTasks(new JSONObject(params.get("tasks_json")));
            case "updateAttendance":
                return keepEach(path, new JSONObject(params.get("attendance_json")), "attendance");
            case "notifications":
                return notifications(params);
            case "assigned_forms":
                return assignedForms(params);
            case "form_fields":
                return formFields(params);
            case "submitFormDetails":
                return submitForms(new JSONObject(params.get("form_json")));
            case "tracking":
                return keepEach(path, new JSONObject(params.get("tracking_json")), "tracking_data");
            case "location_snapshot":
                return snapshot(params, files.get("files"));
            case "saveLocDetails":
                return saveLocation(params);
            case "replayData":
                return replay(params);
            default:
                return refuse("Unknown path: " + path);
        }
    }

    private JSONObject login(Map<String, String> params) throws JSONException {
        JSONObject user = find("users", "mobile_no", params.get("mobile_no"));
        if (user == null || !user.getString("password").equals(params.get("password"))) {
            return refuse("Invalid mobile number or password.");
        }
        JSONObject details = new JSONObject(user.toString());
        details.remove("password");
        details.remove("forms");
        keep("login", new JSONObject().put("username", user.getString("username"))
                .put("device_id", params.get("device_id")).put("gcm_id", params.get("gcm_id")));
        return yes().put("details", new JSONArray().put(details));
    }

    private JSONObject tasks(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        if (find("users", "username", username) == null) {
            return refuse("Unknown user.");
        }
        JSONArray tasks = new JSONArray();
        for (JSONObject task : all("tasks")) {
            if (task.getString("username").equals(username)) {
                JSONObject reply = new JSONObject(task.toString());
                reply.remove("username");
                reply.remove("statusid");
                reply.put("statusdesc", find("statuses", "statusid", task.getString("statusid")).getString("statusdesc"));
                tasks.put(reply);
            }
        }
        return yes().put("tasks", tasks).put("statusList", mData.getJSONArray("statuses"));
    }

    private JSONObject updateTasks(JSONObject json) throws JSONException {
        if (find("users", "username", json.optString("username")) == null) {
            return refuse("Unknown user.");
        }
        JSONArray updates = json.getJSONArray("updates");
        for (int i = 0; i < updates.length(); i++) {
            JSONObject update = updates.getJSONObject(i);
            if (find("tasks", "id", update.getString("task_id")) == null) {
                return refuse("Unknown task: " + update.getString("task_id"));
            }
            if (find("statuses", "statusid", update.getString("status")) == null) {
                return refuse("Unknown status: " + update.getString("status"));
            }
        }
        for (int i = 0; i < updates.length(); i++) {
            JSONObject update = updates.getJSONObject(i);
            find("tasks", "id", update.getString("task_id")).put("statusid", update.getString("status"));
            keep("updateTask", update);
        }
        return yes();
    }

    /** Keeps each entry of the payload's array, with the payload's user. */
    private JSONObject keepEach(String path, JSONObject json, String arrayName) throws JSONException {
        String username = json.optString("username");
        if (find("users", "username", username) == null) {
            return refuse("Unknown user.");
        }
        JSONArray entries = json.getJSONArray(arrayName);
        for (int i = 0; i < entries.length(); i++) {
            keep(path, entries.getJSONObject(i).put("username", username));
        }
        return yes();
    }

    private JSONObject notifications(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        if (find("users", "username", username) == null) {
            return refuse("Unknown user.");
        }
        JSONArray notifications = new JSONArray();
        for (JSONObject notification : all("notifications")) {
            if (notification.getString("username").equals(username)) {
                notifications.put(notification);
            }
        }
        return yes().put("notifications", notifications);
    }

    private JSONObject assignedForms(Map<String, String> params) throws JSONException {
        JSONObject user = find("users", "username", params.get("username"));
        if (user == null) {
            return refuse("Unknown user.");
        }
        JSONArray list = new JSONArray();
        JSONArray ids = user.getJSONArray("forms");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject form = find("forms", "id", ids.getString(i));
            list.put(new JSONObject().put("id", form.getString("id")).put("form_name", form.getString("form_name")));
        }
        return yes().put("list", list);
    }

    private JSONObject formFields(Map<String, String> params) throws JSONException {
        if (find("users", "username", params.get("username")) == null) {
            return refuse("Unknown user.");
        }
        JSONObject form = find("forms", "id", params.get("form_id"));
        if (form == null) {
            return refuse("Unknown form.");
        }
        return yes().put("fields", form.getJSONArray("fields"));
    }

    private JSONObject submitForms(JSONObject json) throws JSONException {
        String username = json.optString("username");
        if (find("users", "username", username) == null) {
            return refuse("Unknown user.");
        }
        JSONArray forms = json.getJSONArray("form_details");
        for (int i = 0; i < forms.length(); i++) {
            if (find("forms", "id", forms.getJSONObject(i).getString("form_id")) == null) {
                return refuse("Unknown form: " + forms.getJSONObject(i).getString("form_id"));
            }
        }
        return keepEach("submitFormDetails", json, "form_details");
    }

    private JSONObject snapshot(Map<String, String> params, byte[] file) throws JSONException, IOException {
        if (find("users", "username", params.get("username")) == null) {
            return refuse("Unknown user.");
        }
        if (file == null) {
            return refuse("No file.");
        }
        mUploadDir.mkdirs();
        File saved = new File(mUploadDir, "snapshot_" + (stored("location_snapshot").size() + 1) + ".jpg");
        Files.write(saved.toPath(), file);
        JSONObject snapshot = new JSONObject(params);
        snapshot.put("file", saved.getPath()).put("size", file.length);
        keep("location_snapshot", snapshot);
        return yes();
    }

    private JSONObject saveLocation(Map<String, String> params) throws JSONException {
        if (find("users", "username", params.get("username")) == null) {
            return refuse("Unknown user.");
        }
        keep("saveLocDetails", new JSONObject(params));
        return yes();
    }

    /** The tracking points held for the user, with their time as "yy-MM-dd HH:mm:ss". */
    private JSONObject replay(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        if (find("users", "username", username) == null) {
            return refuse("Unknown user.");
        }
        JSONArray data = new JSONArray();
        for (JSONObject point : stored("tracking")) {
            if (point.getString("username").equals(username)) {
                data.put(new JSONObject().put("location", point.optString("location"))
                        .put("reportTime1", replayTime(point.optString("date")))
                        .put("latitude", point.optString("latitude"))
                        .put("longitude", point.optString("longitude")));
            }
        }
        return yes().put("data", data);
    }

    /** A point's "yyyy-MM-dd HH:mm:ss" date in the replay's format; any other text as it came. */
    private static String replayTime(String date) {
        try {
            return new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    private void keep(String path, JSONObject entry) {
        List<JSONObject> stored = mStored.get(path);
        if (stored == null) {
            stored = new ArrayList<>();
            mStored.put(path, stored);
        }
        stored.add(entry);
        System.out.println("stored " + path + ": " + entry);
    }

    private List<JSONObject> all(String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = mData.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String name, String key, String value) throws JSONException {
        for (JSONObject entry : all(name)) {
            if (entry.getString(key).equals(value)) {
                return entry;
            }
        }
        return null;
    }

    private static JSONObject yes() throws JSONException {
        return new JSONObject().put("status", "yes");
    }

    private static JSONObject refuse(String msg) {
        try {
            return new JSONObject().put("status", "no").put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> params) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart body into its text fields and its files, by field name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, blank, headersStart);
            if (next < 0 || headersEnd < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + blank.length;
            byte[] content = new byte[next - 2 - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
