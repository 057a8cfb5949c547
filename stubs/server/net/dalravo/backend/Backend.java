/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 *
 * A plain JDK HTTP server that answers the app's backend calls from an in-memory store loaded from
 * stubs/server/seed.json (a kindergarten with classes, teachers, a parent account with a child, the app modes
 * that account may use). The app reaches it through a JVM hosts file (-Djdk.net.hosts.file=stubs/server/hosts)
 * that maps every host name the code names to 127.0.0.1; it listens on the ports those URLs use (80, 58081)
 * and on the cloud-storage stand-in's port (oss.endpoint, default http://127.0.0.1:8089/oss).
 *
 * The hosts are one logical backend under many names, so requests are routed by path and the host is ignored:
 *   .../photo.asmx/<Method>     ASMX methods (and the MyService calls), form or query fields
 *   .../api.aspx?Method=<name>  BBC API
 *   .../bhyf-api/api            XXT account API (form field "param" = JSON)
 *   .../v1/<resource>           REST "v1" APIs
 *   /oss/<bucket>/<key>         uploads: PUT/POST stores the bytes, GET serves them back
 *   any other GET               an upload whose key is that path (files served back through a CDN host name)
 *
 * Backend.start() starts it once per JVM, Backend.reset() reloads the seed, main() runs it standalone.
 */
package net.dalravo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Backend {

    private static Backend instance;

    final Store store = new Store();
    private final File seed;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Each job's endpoints, tried in turn for what this class doesn't answer itself. */
    private final List<Endpoints> modules = new ArrayList<Endpoints>();

    private Backend(File seed) {
        this.seed = seed;
        modules.add(new HomeEndpoints(this));
        modules.add(new NoticeEndpoints(this));
        modules.add(new AlbumEndpoints(this));
        modules.add(new GrowthEndpoints(this));
        modules.add(new ParentingEndpoints(this));
        modules.add(new MessageEndpoints(this));
        modules.add(new MeEndpoints(this));
    }

    /** Starts the backend once per JVM (later calls return the running one). */
    public static synchronized Backend start() {
        if (instance != null) {
            return instance;
        }
        Backend b = new Backend(seedFile());
        try {
            b.store.load(b.seed);
            for (int port : ports()) {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1")), port), 50);
                s.createContext("/", b.new Dispatcher());
                s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "backend");
                        t.setDaemon(true);
                        return t;
                    }
                }));
                s.start();
                b.servers.add(s);
            }
        } catch (IOException e) {
            for (HttpServer s : b.servers) {
                s.stop(0);
            }
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
        instance = b;
        return b;
    }

    /** Puts the store back to the seed: everything posted or uploaded since is dropped. */
    public static synchronized void reset() {
        Backend b = start();
        synchronized (b.store) {
            try {
                b.store.load(b.seed);
            } catch (IOException e) {
                throw new IllegalStateException("seed not readable: " + b.seed, e);
            }
        }
    }

    /**
     * For tests only (each test of a paid job calls it before logging in): opens the paid service for the account
     * (login name) with its package ending then (a seed time: "now+60d", "2027-01-31"). Every seed account starts
     * unpaid, and nothing the app does opens the service; Backend.reset() closes it again.
     */
    public static synchronized void openService(String account, String packageEnd) {
        Backend b = start();
        synchronized (b.store) {
            JsonObject a = b.store.find("accounts", "uname", account);
            a.addProperty("serviceOpen", true);
            a.add("packageEnd", Store.resolveTimes(new JsonPrimitive(packageEnd)));
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            for (HttpServer s : instance.servers) {
                s.stop(0);
            }
            instance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start();
        System.out.println("backend stand-in on 127.0.0.1 ports " + ports() + ", seed " + b.seed.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** 80 for the plain http URLs, 58081 for the self-service URL, and the cloud-storage stand-in's port. */
    private static Set<Integer> ports() {
        Set<Integer> ports = new LinkedHashSet<Integer>();
        ports.add(80);
        ports.add(58081);
        int oss = URI.create(System.getProperty("oss.endpoint", "http://127.0.0.1:8089/oss")).getPort();
        ports.add(oss > 0 ? oss : 80);
        return ports;
    }

    /** -Dbackend.seed=FILE, else stubs/server/seed.json under the working directory or above the classes. */
    private static File seedFile() {
        String p = System.getProperty("backend.seed");
        if (p != null) {
            return new File(p);
        }
        File f = new File("stubs/server/seed.json");
        if (f.isFile()) {
            return f;
        }
        try {
            File d = new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) {
                File s = new File(d, "stubs/server/seed.json");
                if (s.isFile()) {
                    return s;
                }
            }
        } catch (Exception ignored) {
            // fall through
        }
        return f;
    }

    // ==== request / reply =====================================================================================

    static final class Req {
        String method;
        String path;
        String contentType = "";
        byte[] body = new byte[0];
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();

        String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        int intField(String name, int dflt) {
            try {
                return Integer.parseInt(field(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    static final class Part {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Reply reply;
            Req r = null;
            try {
                r = read(ex);
                Object out;
                synchronized (store) {
                    out = dispatch(r);
                }
                if (out == null) {
                    System.err.println("[backend] no handler for " + r.method + " " + ex.getRequestURI());
                    reply = json(404, map("ErrorCode", -404, "ErrorInfo", "no such method: " + r.path));
                } else {
                    reply = out instanceof Reply ? (Reply) out : json(200, out);
                }
            } catch (Exception e) {
                System.err.println("[backend] error for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                e.printStackTrace();
                reply = json(500, map("ErrorCode", -500, "ErrorInfo", String.valueOf(e)));
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(reply.bytes);
            os.close();
        }
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), r.fields);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        r.body = buf.toByteArray();
        String lct = r.contentType.toLowerCase();
        if (lct.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.fields);
        } else if (lct.startsWith("multipart/form-data")) {
            parseMultipart(r);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(Req r) {
        int bi = r.contentType.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = r.contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, new Part(filename, type, data));
                } else {
                    r.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String param) {
        int i = head.indexOf(" " + param + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + param + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + param.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ==== dispatcher ==========================================================================================

    private Object dispatch(Req r) {
        String p = r.path;
        if (p.startsWith("/oss/")) {
            return oss(r, p.substring("/oss/".length()));
        }
        if (p.endsWith("/api.aspx")) {
            return bbc(r.field("Method"), r);
        }
        // The self-service order API shares this path: what xxt() doesn't answer goes to the modules.
        Object account = p.endsWith("/bhyf-api/api") ? xxt(r) : null;
        if (account != null) {
            return account;
        }
        if (p.contains("/photo.asmx/")) {
            String[] seg = p.split("/");
            return asmx(seg[seg.length - 1], r);
        }
        if (p.contains("/v1/")) {
            return rest(p.substring(p.indexOf("/v1/") + 4), r);
        }
        for (Endpoints m : modules) {
            Object out = m.other(p, r);
            if (out != null) {
                return out;
            }
        }
        return "GET".equals(r.method) ? served(p.substring(1)) : null;
    }

    private Object asmx(String method, Req r) {
        switch (method) {
            // login
            case "CheckLogin": return checkLogin(r);
            case "GetProvinceByGid": return getProvinceByGid(r);
            // main screen and its tabs
            case "GetPersonAppModeList": return getPersonAppModeList(r);
            case "GetUserPackageLeftDays": return getUserPackageLeftDays(r);
            case "GetOrderStatus": return getOrderStatus(r);
            case "GetVideoRecordTime": return getVideoRecordTime(r);
            case "GetAppVersion": return getAppVersion(r);
            case "GetMutiPmsStatus": return getMutiPmsStatus(r);
            case "GetMutiPmsListByPage": return getMutiPmsListByPage(r);
            case "GetUserMember": return getUserMember(r);
            // MyService (contract: /work/helpers/myservice-contract.md)
            case "getChildGardenInfos": return getChildGardenInfos(r);
            case "getContactsByParent": return contacts(r, true);
            case "getNewContacts": return contacts(r, false);
            case "getNewPMS": return getNewPMS(r);
            case "getNewAnnouncement": return getNewAnnouncement(r);
            case "GetLastNewRecipes": return getLastNewRecipes(r);
            case "getNewDynamicNews": return getNewDynamicNews(r);
            case "getTodayUserRecord": return getTodayUserRecord(r);
            default:
                for (Endpoints m : modules) {
                    Object out = m.asmx(method, r);
                    if (out != null) {
                        return out;
                    }
                }
                return null;
        }
    }

    private Object bbc(String method, Req r) {
        switch (method) {
            case "BBC.User.GetToken": return bbcGetToken(r);
            default:
                for (Endpoints m : modules) {
                    Object out = m.bbc(method, r);
                    if (out != null) {
                        return out;
                    }
                }
                return null;
        }
    }

    private Object rest(String resource, Req r) {
        switch (resource) {
            case "advertisements": return advertisements(r);
            default:
                for (Endpoints m : modules) {
                    Object out = m.rest(resource, r);
                    if (out != null) {
                        return out;
                    }
                }
                return null;
        }
    }

    // ==== login ===============================================================================================

    /** POST photo.asmx/CheckLogin: uname, pass (each Base64-encoded by the app's EncodeUtils.encodeParam). */
    private Object checkLogin(Req r) {
        String uname = decodeParam(r.field("uname"));
        String pass = decodeParam(r.field("pass"));
        JsonObject a = store.find("accounts", "uname", uname);
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户名不存在");
        }
        if (!textOf(a, "pass").equals(pass)) {
            return map("ErrorCode", -2, "ErrorInfo", "密码错误");
        }
        return user(a);
    }

    /** Inverse of the app's utils.EncodeUtils.encodeParam (Base64 of the UTF-8 bytes); "" if not Base64. */
    static String decodeParam(String s) {
        try {
            return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** POST bhyf-api/api, param = {head:{seqNo,userName,password,apiName,sendLogo,...}, body:{businessParam:{loginName}}}. */
    private Object xxt(Req r) {
        JsonObject param;
        try {
            param = JsonParser.parseString(r.field("param")).getAsJsonObject();
        } catch (RuntimeException e) {
            return map("ErrorCode", -5, "ErrorInfo", "参数错误");
        }
        JsonObject head = param.has("head") ? param.getAsJsonObject("head") : new JsonObject();
        JsonObject body = param.has("body") ? param.getAsJsonObject("body") : new JsonObject();
        JsonObject biz = body.has("businessParam") ? body.getAsJsonObject("businessParam") : new JsonObject();
        if (!"create_direct_login_by_user".equals(textOf(head, "apiName"))) {
            return null;
        }
        JsonObject cfg = store.setting("xxt");
        String name = textOf(biz, "loginName");
        String seqNo = md5("loginName=" + name + "&sendLogo=" + textOf(head, "sendLogo") + "&" + textOf(cfg, "businessKey"));
        if (!textOf(cfg, "userName").equals(textOf(head, "userName")) || !textOf(cfg, "password").equals(textOf(head, "password"))
                || !seqNo.equalsIgnoreCase(textOf(head, "seqNo"))) {
            return map("ErrorCode", -3, "ErrorInfo", "接口认证失败");
        }
        JsonObject a = store.find("accounts", "uname", name);
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户名不存在");
        }
        if (a.has("xxtOpened") && !a.get("xxtOpened").getAsBoolean()) {
            return map("ErrorCode", -6, "ErrorInfo", "未开通服务");
        }
        return user(a);
    }

    /** The login reply (ui.bean.User) for an account. */
    Map<String, Object> user(JsonObject a) {
        JsonObject g = store.garden(textOf(a, "gardenID"));
        JsonObject c = store.clazz(textOf(a, "classID"));
        JsonObject d = null;
        for (JsonObject dep : store.where("departments", "gid", textOf(a, "gardenID"))) {
            if (textOf(dep, "DepartmentID").equals(textOf(a, "DepartmentID"))) {
                d = dep;
            }
        }
        List<Object> apps = new ArrayList<Object>();
        StringBuilder appList = new StringBuilder();
        for (JsonObject app : store.where("apps", "gid", textOf(a, "gardenID"))) {
            apps.add(map("scode", textOf(app, "scode"), "url", textOf(app, "url"), "title", textOf(app, "title"), "logo", textOf(app, "logo")));
            appList.append(appList.length() > 0 ? "," : "").append(textOf(app, "scode"));
        }
        Map<String, Object> info = map(
                "classID", textOf(a, "classID"), "className", textOf(c, "classname"), "cname", textOf(a, "cname"),
                "gardenID", textOf(a, "gardenID"), "gardenName", textOf(g, "gname"),
                "gradenum", textOf(c, "gradenum"), "gradetype", textOf(c, "gradetype"), "gradeid", textOf(c, "gradeid"),
                "job", textOf(a, "job"), "memberid", textOf(a, "memberid"), "userid", numberOf(a, "userid"), "userName", textOf(a, "uname"),
                "logo", textOf(a, "logo"), "phone", textOf(a, "phone"),
                "MobileLogo", textOf(g, "MobileLogo"), "MobileTitle", textOf(g, "MobileTitle"),
                "AppList", appList.toString(), "Url", textOf(g, "Url"), "applists", apps,
                "isParentGarden", !store.where("gardens", "ParentGid", textOf(a, "gardenID")).isEmpty(),
                "DepartmentName", textOf(d, "DepartmentName"), "DepartmentID", numberOf(a, "DepartmentID"), "ParentGid", numberOf(g, "ParentGid"));
        return map("ErrorCode", 0, "ErrorInfo", "", "LoginInfo", info);
    }

    /** POST GetProvinceByGid: gid -> commonreturn {intvalue: province id, stringvalue: province name}. */
    private Object getProvinceByGid(Req r) {
        JsonObject g = store.garden(r.field("gid"));
        if (g == null) {
            return result(-1, "幼儿园不存在", 0, "", false);
        }
        return result(0, null, numberOf(g, "provinceId"), textOf(g, "provinceName"), false);
    }

    // ==== main screen =========================================================================================

    /** POST GetPersonAppModeList: PersonId, uGardenId -> PersonModeInfo (the modes this account may use). */
    private Object getPersonAppModeList(Req r) {
        JsonObject a = store.account(r.field("PersonId"));
        if (a != null && a.has("appModes") && textOf(a, "gardenID").equals(r.field("uGardenId"))) {
            return a.get("appModes");
        }
        return map("isOpenMode", 0, "gardenModeType", 0, "gardenModeValue", 0, "modeList", new ArrayList<Object>());
    }

    /** POST GetUserPackageLeftDays: uId, uType -> commonreturn {intvalue: days left, -9999 = no package}. */
    private Object getUserPackageLeftDays(Req r) {
        JsonObject a = store.account(r.field("uId"));
        if (a == null) {
            return result(-1, "用户不存在", -9999, "", false);
        }
        if (textOf(a, "packageEnd").isEmpty()) {
            return result(0, null, -9999, "", false);
        }
        long end = Store.parse(textOf(a, "packageEnd").substring(0, 10)).getTime();
        long today = Store.parse(Store.now().substring(0, 10)).getTime();
        int days = (int) Math.round((end - today) / 86400000.0);
        return result(0, null, days, textOf(a, "packageEnd").substring(0, 10), days >= 0);
    }

    /** POST GetOrderStatus: personid, gid -> {ErrorCode, BoolValue: paid service open, StringValue, Mobile}. */
    private Object getOrderStatus(Req r) {
        JsonObject a = store.account(r.field("personid"));
        JsonObject g = store.garden(r.field("gid"));
        if (a == null || g == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在", "BoolValue", false, "StringValue", "", "Mobile", "");
        }
        boolean open = a.has("serviceOpen") && a.get("serviceOpen").getAsBoolean();
        return map("ErrorCode", 0, "ErrorInfo", "", "BoolValue", open, "StringValue", open ? "" : textOf(g, "orderPrompt"),
                "Mobile", textOf(a, "phone"));
    }

    /** POST GetVideoRecordTime: personid -> commonreturn {intvalue: longest video (seconds) of the person's garden}. */
    private Object getVideoRecordTime(Req r) {
        JsonObject a = store.account(r.field("personid"));
        if (a == null) {
            return result(-1, "用户不存在", 0, "", false);
        }
        return result(0, null, numberOf(store.garden(textOf(a, "gardenID")), "videoRecordTime"), "", false);
    }

    /** GET GetAppVersion: appid, version -> {version: the latest version of that app} when it is newer than version. */
    private Object getAppVersion(Req r) {
        JsonObject latest = null;
        for (JsonObject v : store.where("appVersions", "AppID", r.field("appid"))) {
            if (latest == null || compareVersions(textOf(v, "AppVersion"), textOf(latest, "AppVersion")) > 0) {
                latest = v;
            }
        }
        if (latest == null) {
            return map("ErrorCode", -1, "ErrorInfo", "没有该应用");
        }
        if (compareVersions(textOf(latest, "AppVersion"), r.field("version")) <= 0) {
            return map("ErrorCode", 0, "ErrorInfo", "已是最新版本");
        }
        return map("version", map("AppID", numberOf(latest, "AppID"), "AppVersion", textOf(latest, "AppVersion"),
                "Desc", textOf(latest, "Desc"), "DownloadLink", textOf(latest, "DownloadLink")));
    }

    static int compareVersions(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int p = i < a.length ? toInt(a[i]) : 0, q = i < b.length ? toInt(b[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** GET GetMutiPmsStatus?gid -> commonreturn {intvalue: 1 = the garden has class group chat, 0 = not}. */
    private Object getMutiPmsStatus(Req r) {
        JsonObject g = store.garden(r.field("gid"));
        if (g == null) {
            return result(-1, "幼儿园不存在", 0, "", false);
        }
        return result(0, null, numberOf(g, "mutiPmsStatus"), "", false);
    }

    /** GET GetMutiPmsListByPage?gardenid&classid&Page&PageSize -> the class group messages, newest first (bare array). */
    private Object getMutiPmsListByPage(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("groupMessages", "GardenId", r.field("gardenid"))) {
            if (textOf(m, "ClassId").equals(r.field("classid"))) {
                rows.add(m);
            }
        }
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject m : page(rows, r.intField("Page", 1), r.intField("PageSize", 10))) {
            out.add(groupMessage(m));
        }
        return out;
    }

    /** A class group-chat message as the app reads it, with its sender's name and logo. */
    Map<String, Object> groupMessage(JsonObject m) {
        JsonObject u = store.account(textOf(m, "UserId"));
        return map("Id", numberOf(m, "Id"), "UserId", numberOf(m, "UserId"), "UserType", numberOf(m, "UserType"),
                "GardenId", numberOf(m, "GardenId"), "ClassId", numberOf(m, "ClassId"), "Status", numberOf(m, "Status"),
                "UserName", textOf(u, "cname"), "Content", textOf(m, "Content"), "CreateTime", textOf(m, "CreateTime"),
                "UserLogo", textOf(u, "logo"));
    }

    /** POST GetUserMember: userid, usertype -> {ErrorCode, data: {Integral, ValidPoint}}. */
    private Object getUserMember(Req r) {
        JsonObject a = store.account(r.field("userid"));
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在");
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "data",
                map("PersonID", numberOf(a, "userid"), "Name", textOf(a, "cname"), "Integral", numberOf(a, "Integral"), "ValidPoint", numberOf(a, "ValidPoint")));
    }

    /** BBC.User.GetToken: Uname -> Data {Token}; the token stands for that user in later BBC calls. */
    private Object bbcGetToken(Req r) {
        JsonObject a = store.find("accounts", "uname", r.field("Uname"));
        if (a == null) {
            return map("Success", false, "Method", "BBC.User.GetToken", "ResultType", "Error", "Result", "用户不存在");
        }
        String token = md5(textOf(a, "uname") + ":" + System.nanoTime());
        store.tokens.put(token, numberOf(a, "userid"));
        return map("Success", true, "Method", "BBC.User.GetToken", "ResultType", "Object", "Result", "",
                "Data", map("StringValue", "", "BoolValue", true, "Token", token));
    }

    /** GET v1/advertisements?sent&orderBy&ascending&target&PlatFormId&provinceId[&usertype][&limit&page] -> {total, data}. */
    private Object advertisements(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject ad : store.table("advertisements")) {
            boolean ok = r.field("sent").isEmpty() || textOf(ad, "sent").equals(r.field("sent"));
            ok &= r.field("target").isEmpty() || textOf(ad, "target").equals(r.field("target"));
            ok &= r.field("PlatFormId").isEmpty() || !ad.has("PlatFormId") || textOf(ad, "PlatFormId").equals(r.field("PlatFormId"));
            ok &= r.field("usertype").isEmpty() || !ad.has("usertype") || textOf(ad, "usertype").equals(r.field("usertype"));
            ok &= r.field("provinceId").isEmpty() || numberOf(ad, "provinceId") == 0 || textOf(ad, "provinceId").equals(r.field("provinceId"));
            if (ok) {
                rows.add(ad);
            }
        }
        final String by = r.field("orderBy").isEmpty() ? "priority" : r.field("orderBy");
        final boolean asc = !"false".equals(r.field("ascending"));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = x.get(by) != null && x.get(by).getAsJsonPrimitive().isNumber()
                        ? Double.compare(x.get(by).getAsDouble(), y.get(by) == null ? 0 : y.get(by).getAsDouble())
                        : textOf(x, by).compareTo(textOf(y, by));
                return asc ? c : -c;
            }
        });
        List<Object> data = new ArrayList<Object>();
        for (JsonObject ad : page(rows, r.intField("page", 1), r.intField("limit", rows.size()))) {
            data.add(map("id", numberOf(ad, "id"), "title", textOf(ad, "title"), "cover", textOf(ad, "cover"), "link", textOf(ad, "link")));
        }
        return map("total", rows.size(), "data", data);
    }

    // ==== MyService: main screen ==============================================================================

    /** getChildGardenInfos: gardenID -> {gardeninfos: the gardens under this one}. */
    private Object getChildGardenInfos(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject g : store.where("gardens", "ParentGid", r.field("gardenID"))) {
            out.add(map("gid", numberOf(g, "gid"), "gname", textOf(g, "gname")));
        }
        return map("gardeninfos", out);
    }

    /**
     * getContactsByParent (userid, gardenID, classID): the garden's departments with their teachers and the
     * parent's own class with its children; getNewContacts (userid, gardenID): the same with every class.
     * Gardens under this one follow in childginfo.
     */
    private Object contacts(Req r, boolean ownClassOnly) {
        JsonObject g = store.garden(r.field("gardenID"));
        if (g == null) {
            return map("ErrorCode", -1, "ErrorInfo", "幼儿园不存在");
        }
        List<Object> classes = new ArrayList<Object>();
        for (JsonObject c : store.where("classes", "gid", textOf(g, "gid"))) {
            if (!ownClassOnly || textOf(c, "classid").equals(r.field("classID"))) {
                List<Object> students = new ArrayList<Object>();
                for (JsonObject a : store.where("accounts", "classID", textOf(c, "classid"))) {
                    if ("parents".equals(textOf(a, "job"))) {
                        students.add(map("SName", textOf(a, "cname"), "SNum", textOf(a, "SNum"), "Memberid", textOf(a, "memberid"),
                                "PersonID", numberOf(a, "userid"), "ClassID", numberOf(c, "classid"), "Logo", textOf(a, "logo")));
                    }
                }
                classes.add(map("ClassName", textOf(c, "classname"), "ClassID", numberOf(c, "classid"), "SCount", students.size(),
                        "students", students));
            }
        }
        List<Object> children = new ArrayList<Object>();
        for (JsonObject child : store.where("gardens", "ParentGid", textOf(g, "gid"))) {
            children.add(gardenTeachers(child));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "selfginfo", map("ginfo", gardenTeachers(g), "classes", classes),
                "childginfo", children);
    }

    private Map<String, Object> gardenTeachers(JsonObject g) {
        List<Object> departs = new ArrayList<Object>();
        for (JsonObject d : store.where("departments", "gid", textOf(g, "gid"))) {
            List<Object> teachers = new ArrayList<Object>();
            for (JsonObject a : store.where("accounts", "gardenID", textOf(g, "gid"))) {
                if (!"parents".equals(textOf(a, "job")) && textOf(a, "DepartmentID").equals(textOf(d, "DepartmentID"))) {
                    teachers.add(map("TName", textOf(a, "cname"), "TPos", textOf(a, "TPos"), "TMobile", textOf(a, "phone"),
                            "Userid", numberOf(a, "userid"), "ClassName", textOf(store.clazz(textOf(a, "classID")), "classname"),
                            "Logo", textOf(a, "logo"), "DepartmentName", textOf(d, "DepartmentName"), "DepartmentID", numberOf(d, "DepartmentID")));
                }
            }
            departs.add(map("DepartmentName", textOf(d, "DepartmentName"), "DepartmentID", numberOf(d, "DepartmentID"),
                    "TCount", teachers.size(), "teachers", teachers));
        }
        return map("GardenName", textOf(g, "gname"), "GardenID", numberOf(g, "gid"), "Parent", numberOf(g, "ParentGid"), "childDepart", departs);
    }

    /**
     * getNewPMS: userid, lastExitTime -> the private messages to this user sent after lastExitTime, newest first:
     * originalPmss every one, pmss the newest of each sender; SendTime as yyyy/MM/dd HH:mm:ss, the form the poller reads.
     */
    private Object getNewPMS(Req r) {
        Date since = Store.parse(r.field("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("pms", "ReceiverID", r.field("userid"))) {
            if (since == null || Store.parse(textOf(m, "SendTime")).after(since)) {
                rows.add(m);
            }
        }
        newestFirst(rows, "SendTime");
        List<Object> all = new ArrayList<Object>();
        List<Object> latest = new ArrayList<Object>();
        Set<String> senders = new LinkedHashSet<String>();
        for (JsonObject m : rows) {
            JsonObject from = store.account(textOf(m, "SendID"));
            JsonObject to = store.account(textOf(m, "ReceiverID"));
            Map<String, Object> pms = map("PID", textOf(m, "PID"), "Content", textOf(m, "Content"), "SendID", numberOf(m, "SendID"),
                    "SendName", textOf(from, "cname"), "SendTime", textOf(m, "SendTime").replace('-', '/'), "ReceiverID", numberOf(m, "ReceiverID"),
                    "ReceiverName", textOf(to, "cname"), "Logo", textOf(from, "logo"), "JobName", textOf(from, "TPos"),
                    "ClassName", textOf(store.clazz(textOf(from, "classID")), "classname"));
            all.add(pms);
            if (senders.add(textOf(m, "SendID"))) {
                latest.add(pms);
            }
        }
        return map("pmss", latest, "originalPmss", all);
    }

    /** getNewAnnouncement: userid, gardenID, classID, lastExitTime -> the notices to this garden/class since then. */
    private Object getNewAnnouncement(Req r) {
        String since = Store.normalizeTime(r.field("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject nt : store.where("notices", "gid", r.field("gardenID"))) {
            if ((numberOf(nt, "classid") == 0 || textOf(nt, "classid").equals(r.field("classID"))) && textOf(nt, "time").compareTo(since) > 0) {
                rows.add(nt);
            }
        }
        newestFirst(rows, "time");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject nt : rows) {
            int sr = 0, su = 0, tr = 0, tu = 0;
            Set<String> read = new LinkedHashSet<String>();
            if (nt.has("readBy")) {
                for (JsonElement e : nt.getAsJsonArray("readBy")) {
                    read.add(e.getAsString());
                }
            }
            for (JsonObject a : store.where("accounts", "gardenID", textOf(nt, "gid"))) {
                boolean student = "parents".equals(textOf(a, "job"));
                if (student && numberOf(nt, "classid") != 0 && !textOf(a, "classID").equals(textOf(nt, "classid"))) {
                    continue;
                }
                boolean isRead = read.contains(textOf(a, "userid"));
                if (student) {
                    sr += isRead ? 1 : 0;
                    su += isRead ? 0 : 1;
                } else {
                    tr += isRead ? 1 : 0;
                    tu += isRead ? 0 : 1;
                }
            }
            out.add(map("ID", numberOf(nt, "ID"), "SendName", textOf(store.account(textOf(nt, "senderid")), "cname"), "Titlel", textOf(nt, "title"),
                    "Content", textOf(nt, "content"), "Intime", textOf(nt, "time"), "senderid", numberOf(nt, "senderid"),
                    "atype", numberOf(nt, "atype"), "classid", numberOf(nt, "classid"), "gid", numberOf(nt, "gid"),
                    "t_viewids", tr, "s_viewids", sr,
                    "count", map("ReadCount", sr + tr, "UnReadCount", su + tu, "TRCount", tr, "TURCount", tu,
                            "SRCount", sr, "SURCount", su)));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "count", out.size(), "announcements", out);
    }

    /** GetLastNewRecipes: gardenID, lastExitTime -> the garden's recipes created since then, newest first. */
    private Object getLastNewRecipes(Req r) {
        String since = Store.normalizeTime(r.field("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject rc : store.where("recipes", "GardenID", r.field("gardenID"))) {
            if (textOf(rc, "Createtime").compareTo(since) > 0) {
                rows.add(rc);
            }
        }
        newestFirst(rows, "Createtime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject rc : rows) {
            int pics = rc.has("images") ? rc.getAsJsonArray("images").size() : 0;
            out.add(map("RecipeId", numberOf(rc, "RecipeId"), "Title", textOf(rc, "Title"), "Summary", textOf(rc, "Summary"),
                    "Createtime", textOf(rc, "Createtime"), "Weekday", numberOf(rc, "Weekday"), "UpdateTime", textOf(rc, "UpdateTime"),
                    "GardenID", numberOf(rc, "GardenID"), "Creator", numberOf(rc, "Creator"),
                    "PicUrl", pics > 0 ? textOf(rc.getAsJsonArray("images").get(0).getAsJsonObject(), "Picurl") : "",
                    "PicCount", pics));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "count", out.size(), "rinfos", out);
    }

    /** getNewDynamicNews: userid, gardenID, lastExitTime -> the garden's share news since then (staff), newest first. */
    private Object getNewDynamicNews(Req r) {
        String since = Store.normalizeTime(r.field("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject nw : store.where("gardenNews", "gid", r.field("gardenID"))) {
            if (textOf(nw, "CreateTime").compareTo(since) > 0) {
                rows.add(nw);
            }
        }
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject nw : rows) {
            out.add(map("SenderName", textOf(store.account(textOf(nw, "senderid")), "cname"), "Title", textOf(nw, "Title"),
                    "CreateTime", textOf(nw, "CreateTime"), "Content", textOf(nw, "Content"),
                    "AttachmentUrl", textOf(nw, "AttachmentUrl"), "FileName", textOf(nw, "FileName")));
        }
        return map("count", out.size(), "mobileitemdynamicnews", out);
    }

    /** getTodayUserRecord: userid, dayTime -> the child's attendance card of that day (IsRecord false if none). */
    private Object getTodayUserRecord(Req r) {
        JsonObject a = store.account(r.field("userid"));
        String now = Store.now();
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在", "systime", now);
        }
        String day = Store.normalizeTime(r.field("dayTime"));
        day = (day.isEmpty() ? now : day).substring(0, 10);
        JsonObject card = null;
        for (JsonObject c : store.where("cardRecords", "Persoid", textOf(a, "userid"))) {
            if (textOf(c, "day").startsWith(day)) {
                card = c;
            }
        }
        Map<String, Object> rec = map("sysTime", now, "InTime", textOf(card, "InTime"), "IsRecord", !textOf(card, "InTime").isEmpty(),
                "Persoid", numberOf(a, "userid"), "Remark", textOf(card, "Remark"), "SName", textOf(a, "cname"), "SNum", textOf(a, "SNum"),
                "IsLeave", !textOf(card, "LeaveTime").isEmpty(), "LeaveTime", textOf(card, "LeaveTime"), "mood", numberOf(card, "mood"),
                "dayTime", day + " 00:00:00", "temps", card != null && card.has("temps") ? card.get("temps").getAsDouble() : 0.0);
        return map("ErrorCode", 0, "ErrorInfo", "", "systime", now, "record", rec);
    }

    // ==== uploads =============================================================================================

    /** PUT/POST /oss/<bucket>/<key> keeps the bytes; GET serves them back. */
    private Object oss(Req r, String key) {
        if ("PUT".equals(r.method) || "POST".equals(r.method)) {
            store.uploads.put(key, new Store.Upload(r.body, r.contentType.isEmpty() ? "application/octet-stream" : r.contentType));
            return new Reply(200, "text/plain", new byte[0]);
        }
        if ("GET".equals(r.method)) {
            Store.Upload u = store.uploads.get(key);
            return u == null ? new Reply(404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8))
                    : new Reply(200, u.contentType, u.bytes);
        }
        return null;
    }

    /** Any other GET: an upload whose object key is the path (the app shows uploads through CDN host names). */
    private Object served(String path) {
        if (path.indexOf('@') > 0) {
            // <key>@<w>w_<h>h_<q>q.jpg, the image host's resized copy of an upload: the upload as it is
            path = path.substring(0, path.indexOf('@'));
        }
        for (Map.Entry<String, Store.Upload> e : store.uploads.entrySet()) {
            String key = e.getKey();
            if (key.equals(path) || key.substring(key.indexOf('/') + 1).equals(path)) {
                return new Reply(200, e.getValue().contentType, e.getValue().bytes);
            }
        }
        // a picture the seed names, unless one was uploaded in its place
        byte[] picture = store.images.get(path);
        return picture == null ? null : new Reply(200, URLConnection.guessContentTypeFromName(path), picture);
    }

    // ==== helpers =============================================================================================

    /** ASMX "result" form: {ErrorCode, ErrorInfo, commonreturn:{intvalue, stringvalue, boolvalue}}. */
    static Map<String, Object> result(int code, String info, int intvalue, String stringvalue, boolean boolvalue) {
        return map("ErrorCode", code, "ErrorInfo", info, "commonreturn",
                map("intvalue", intvalue, "stringvalue", stringvalue, "boolvalue", boolvalue));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A field as text ("" if the row or field is missing). */
    static String textOf(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** A field as a number (0 if the row or field is missing or not a number). */
    static int numberOf(JsonObject o, String field) {
        return toInt(textOf(o, field));
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void newestFirst(List<JsonObject> rows, final String timeField) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return textOf(y, timeField).compareTo(textOf(x, timeField));
            }
        });
    }

    /** Page (1-based) of a list. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() || size <= 0 ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
