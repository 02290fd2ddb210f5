/*
 * A stand-in for the mobile service API, for runs and tests on this machine.
 *
 * It answers every method the app calls from a small data file (stubs/data.json) and from what it
 * was sent: logins are checked against the users, task lists are filtered and paged, consults and
 * uploads are kept (a material's AttachCount counts its uploads), and the areas' addresses lead
 * back to it with that area's banners and hot services. Replies are
 * {"Code":"1"|"0","Message":...,"Data":...}. GET /files/<name> serves the files next to the data
 * file (stubs/files/<name>).
 */
package com.quaralia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MobileServiceStub {

    private final File filesDir;
    private final JsonObject data;
    private final List<JsonObject> consults = new ArrayList<JsonObject>();
    private final Map<String, List<String>> uploads = new LinkedHashMap<String, List<String>>();
    private File uploadDir;
    private HttpServer server;
    private int port;

    public MobileServiceStub(File dataFile) throws IOException {
        this.filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        InputStreamReader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8);
        try {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    /** Starts on 127.0.0.1 at port (0 = a free one); returns the port. */
    public int start(int port) throws IOException {
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(ex, "0", String.valueOf(e), null);
                }
            }
        });
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String host() {
        return "http://127.0.0.1:" + port;
    }

    public String baseUrl() {
        return host() + "/MobileServiceAPI";
    }

    /** The consults submitted, each the fields sent. */
    public synchronized List<JsonObject> consults() {
        return new ArrayList<JsonObject>(consults);
    }

    /** Client guid -> paths of the files kept (named by AttachName). */
    public synchronized Map<String, List<String>> uploads() {
        return new LinkedHashMap<String, List<String>>(uploads);
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File f = new File(filesDir, path.substring("/files/".length()));
            if (!f.isFile()) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                ex.close();
                return;
            }
            byte[] body = Files.readAllBytes(f.toPath());
            String type = Files.probeContentType(f.toPath());
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            send(ex, body);
            return;
        }
        JsonObject area;
        String method;
        if (path.startsWith("/MobileServiceAPI/")) {
            area = data.getAsJsonArray("areas").get(0).getAsJsonObject();
            method = path.substring("/MobileServiceAPI/".length());
        } else if (path.startsWith("/area/") && path.indexOf('/', 6) > 0) {
            int slash = path.indexOf('/', 6);
            area = findBy(data.getAsJsonArray("areas"), "id", path.substring(6, slash));
            method = path.substring(slash + 1);
        } else {
            reply(ex, "0", "未知方法", null);
            return;
        }
        if (area == null) {
            reply(ex, "0", "未知区域", null);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        if ("Attach/AttachUpload".equals(method)) {
            upload(ex, body);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject paras = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        answer(ex, area, method, paras);
    }

    private void answer(HttpExchange ex, JsonObject area, String method, JsonObject paras) throws IOException {
        JsonArray list = new JsonArray();
        if ("Token/GetToken".equals(method)) {
            JsonObject o = new JsonObject();
            o.addProperty("Token", UUID.randomUUID().toString());
            reply(ex, "1", "", o);
        } else if ("XC/GetXCPicList".equals(method)) {
            for (JsonElement e : area.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("PicTitle", str(b, "PicTitle"));
                o.addProperty("PicUrl", host() + "/files/" + str(b, "file"));
                list.add(o);
            }
            reply(ex, "1", "", list);
        } else if ("AuditTask/GetHotTask".equals(method)) {
            for (JsonElement e : area.getAsJsonArray("hotTasks")) {
                JsonObject t = findBy(data.getAsJsonArray("tasks"), "TaskGuid", e.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("TaskGuid", str(t, "TaskGuid"));
                o.addProperty("TaskName", str(t, "TaskName"));
                list.add(o);
            }
            reply(ex, "1", "", list);
        } else if ("Code/GetTaskKindsByCodeName".equals(method)) {
            if ("区域选择".equals(str(paras, "CodeName"))) {
                for (JsonElement e : data.getAsJsonArray("areas")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ItemText", str(e.getAsJsonObject(), "name"));
                    o.addProperty("ItemValue", host() + "/area/" + str(e.getAsJsonObject(), "id"));
                    list.add(o);
                }
            }
            reply(ex, "1", "", list);
        } else if ("User/UserLogin".equals(method)) {
            JsonObject u = findBy(data.getAsJsonArray("users"), "LoginId", str(paras, "UserName"));
            if (u == null || !str(u, "Password").equals(str(paras, "Password"))) {
                reply(ex, "0", "用户名或密码错误", null);
                return;
            }
            JsonObject o = new JsonObject();
            o.addProperty("UserGuid", str(u, "UserGuid"));
            reply(ex, "1", "登录成功", o);
        } else if ("AuditTask/GetTaskList".equals(method)) {
            reply(ex, "1", "", taskList(paras));
        } else if ("AuditTask/GetTaskMaterialList".equals(method)) {
            JsonObject t = findBy(data.getAsJsonArray("tasks"), "TaskGuid", str(paras, "TaskGuid"));
            for (JsonElement e : t != null && t.has("materials") ? t.getAsJsonArray("materials") : new JsonArray()) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                List<String> files = uploads().get(str(o, "ClientGuid"));
                o.addProperty("AttachCount", String.valueOf(files == null ? 0 : files.size()));
                list.add(o);
            }
            reply(ex, "1", "", list);
        } else if ("Consult/ConsultSubmit".equals(method)) {
            synchronized (this) {
                consults.add(paras);
            }
            reply(ex, "1", "提交成功", null);
        } else if ("Version/GetNewestVersion".equals(method)) {
            JsonObject v = data.getAsJsonObject("newestVersion");
            JsonObject o = new JsonObject();
            o.addProperty("VersionCode", v.get("VersionCode").getAsInt());
            o.addProperty("VersionName", str(v, "VersionName"));
            o.addProperty("DownloadUrl", host() + "/files/" + str(v, "file"));
            reply(ex, "1", "", o);
        } else if ("Contact/GetContactList".equals(method)) {
            reply(ex, "1", "", data.getAsJsonArray("people"));
        } else {
            reply(ex, "0", "未知方法", null);
        }
    }

    /** Tasks matching every non-empty field sent (TaskName as a substring), one page of them. */
    private JsonArray taskList(JsonObject paras) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean ok = true;
            for (Map.Entry<String, JsonElement> p : paras.entrySet()) {
                String key = p.getKey();
                String value = str(paras, key);
                if (value.isEmpty() || "CurrentPageIndex".equals(key) || "PageSize".equals(key)) {
                    continue;
                }
                ok &= "TaskName".equals(key) ? str(t, key).contains(value) : str(t, key).equals(value);
            }
            if (ok) {
                found.add(t);
            }
        }
        int page = str(paras, "CurrentPageIndex").isEmpty() ? 1 : Integer.parseInt(str(paras, "CurrentPageIndex"));
        int size = str(paras, "PageSize").isEmpty() ? found.size() : Integer.parseInt(str(paras, "PageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("TaskGuid", str(found.get(i), "TaskGuid"));
            o.addProperty("TaskName", str(found.get(i), "TaskName"));
            list.add(o);
        }
        return list;
    }

    /** Keeps the body as <temp>/<client guid>/<attach name>. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String guid = query.get("CliengGuid");
        String name = query.get("AttachName");
        File dir = new File(uploadDir, new File(guid).getName());
        dir.mkdirs();
        File f = new File(dir, new File(name).getName());
        Files.write(f.toPath(), body);
        synchronized (this) {
            if (!uploads.containsKey(guid)) {
                uploads.put(guid, new ArrayList<String>());
            }
            uploads.get(guid).add(f.getPath());
        }
        reply(ex, "1", "上传成功", null);
    }

    private static JsonObject findBy(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The field as a string, "" when missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void reply(HttpExchange ex, String code, String message, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.add("Data", data);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
