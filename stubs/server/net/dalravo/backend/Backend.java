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

        String f(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int dflt) {
            try {
                return Integer.parseInt(f(name).trim());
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
            return bbc(r.f("Method"), r);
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
        String uname = decodeParam(r.f("uname"));
        String pass = decodeParam(r.f("pass"));
        JsonObject a = store.find("accounts", "uname", uname);
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户名不存在");
        }
        if (!s(a, "pass").equals(pass)) {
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
            param = JsonParser.parseString(r.f("param")).getAsJsonObject();
        } catch (RuntimeException e) {
            return map("ErrorCode", -5, "ErrorInfo", "参数错误");
        }
        JsonObject head = param.has("head") ? param.getAsJsonObject("head") : new JsonObject();
        JsonObject body = param.has("body") ? param.getAsJsonObject("body") : new JsonObject();
        JsonObject biz = body.has("businessParam") ? body.getAsJsonObject("businessParam") : new JsonObject();
        if (!"create_direct_login_by_user".equals(s(head, "apiName"))) {
            return null;
        }
        JsonObject cfg = store.setting("xxt");
        String name = s(biz, "loginName");
        String seqNo = md5("loginName=" + name + "&sendLogo=" + s(head, "sendLogo") + "&" + s(cfg, "businessKey"));
        if (!s(cfg, "userName").equals(s(head, "userName")) || !s(cfg, "password").equals(s(head, "password"))
                || !seqNo.equalsIgnoreCase(s(head, "seqNo"))) {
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
        JsonObject g = store.garden(s(a, "gardenID"));
        JsonObject c = store.clazz(s(a, "classID"));
        JsonObject d = null;
        for (JsonObject dep : store.where("departments", "gid", s(a, "gardenID"))) {
            if (s(dep, "DepartmentID").equals(s(a, "DepartmentID"))) {
                d = dep;
            }
        }
        List<Object> apps = new ArrayList<Object>();
        StringBuilder appList = new StringBuilder();
        for (JsonObject app : store.where("apps", "gid", s(a, "gardenID"))) {
            apps.add(map("scode", s(app, "scode"), "url", s(app, "url"), "title", s(app, "title"), "logo", s(app, "logo")));
            appList.append(appList.length() > 0 ? "," : "").append(s(app, "scode"));
        }
        Map<String, Object> info = map(
                "classID", s(a, "classID"), "className", s(c, "classname"), "cname", s(a, "cname"),
                "gardenID", s(a, "gardenID"), "gardenName", s(g, "gname"),
                "gradenum", s(c, "gradenum"), "gradetype", s(c, "gradetype"), "gradeid", s(c, "gradeid"),
                "job", s(a, "job"), "memberid", s(a, "memberid"), "userid", n(a, "userid"), "userName", s(a, "uname"),
                "logo", s(a, "logo"), "phone", s(a, "phone"),
                "MobileLogo", s(g, "MobileLogo"), "MobileTitle", s(g, "MobileTitle"),
                "AppList", appList.toString(), "Url", s(g, "Url"), "applists", apps,
                "isParentGarden", !store.where("gardens", "ParentGid", s(a, "gardenID")).isEmpty(),
                "DepartmentName", s(d, "DepartmentName"), "DepartmentID", n(a, "DepartmentID"), "ParentGid", n(g, "ParentGid"));
        return map("ErrorCode", 0, "ErrorInfo", "", "LoginInfo", info);
    }

    /** POST GetProvinceByGid: gid -> commonreturn {intvalue: province id, stringvalue: province name}. */
    private Object getProvinceByGid(Req r) {
        JsonObject g = store.garden(r.f("gid"));
        if (g == null) {
            return result(-1, "幼儿园不存在", 0, "", false);
        }
        return result(0, null, n(g, "provinceId"), s(g, "provinceName"), false);
    }

    // ==== main screen =========================================================================================

    /** POST GetPersonAppModeList: PersonId, uGardenId -> PersonModeInfo (the modes this account may use). */
    private Object getPersonAppModeList(Req r) {
        JsonObject a = store.account(r.f("PersonId"));
        if (a != null && a.has("appModes") && s(a, "gardenID").equals(r.f("uGardenId"))) {
            return a.get("appModes");
        }
        return map("isOpenMode", 0, "gardenModeType", 0, "gardenModeValue", 0, "modeList", new ArrayList<Object>());
    }

    /** POST GetUserPackageLeftDays: uId, uType -> commonreturn {intvalue: days left, -9999 = no package}. */
    private Object getUserPackageLeftDays(Req r) {
        JsonObject a = store.account(r.f("uId"));
        if (a == null) {
            return result(-1, "用户不存在", -9999, "", false);
        }
        if (s(a, "packageEnd").isEmpty()) {
            return result(0, null, -9999, "", false);
        }
        long end = Store.parse(s(a, "packageEnd").substring(0, 10)).getTime();
        long today = Store.parse(Store.now().substring(0, 10)).getTime();
        int days = (int) Math.round((end - today) / 86400000.0);
        return result(0, null, days, s(a, "packageEnd").substring(0, 10), days >= 0);
    }

    /** POST GetOrderStatus: personid, gid -> {ErrorCode, BoolValue: paid service open, StringValue, Mobile}. */
    private Object getOrderStatus(Req r) {
        JsonObject a = store.account(r.f("personid"));
        JsonObject g = store.garden(r.f("gid"));
        if (a == null || g == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在", "BoolValue", false, "StringValue", "", "Mobile", "");
        }
        boolean open = a.has("serviceOpen") && a.get("serviceOpen").getAsBoolean();
        return map("ErrorCode", 0, "ErrorInfo", "", "BoolValue", open, "StringValue", open ? "" : s(g, "orderPrompt"),
                "Mobile", s(a, "phone"));
    }

    /** POST GetVideoRecordTime: personid -> commonreturn {intvalue: longest video (seconds) of the person's garden}. */
    private Object getVideoRecordTime(Req r) {
        JsonObject a = store.account(r.f("personid"));
        if (a == null) {
            return result(-1, "用户不存在", 0, "", false);
        }
        return result(0, null, n(store.garden(s(a, "gardenID")), "videoRecordTime"), "", false);
    }

    /** GET GetAppVersion: appid, version -> {version: the latest version of that app} when it is newer than version. */
    private Object getAppVersion(Req r) {
        JsonObject latest = null;
        for (JsonObject v : store.where("appVersions", "AppID", r.f("appid"))) {
            if (latest == null || compareVersions(s(v, "AppVersion"), s(latest, "AppVersion")) > 0) {
                latest = v;
            }
        }
        if (latest == null) {
            return map("ErrorCode", -1, "ErrorInfo", "没有该应用");
        }
        if (compareVersions(s(latest, "AppVersion"), r.f("version")) <= 0) {
            return map("ErrorCode", 0, "ErrorInfo", "已是最新版本");
        }
        return map("version", map("AppID", n(latest, "AppID"), "AppVersion", s(latest, "AppVersion"),
                "Desc", s(latest, "Desc"), "DownloadLink", s(latest, "DownloadLink")));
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
        JsonObject g = store.garden(r.f("gid"));
        if (g == null) {
            return result(-1, "幼儿园不存在", 0, "", false);
        }
        return result(0, null, n(g, "mutiPmsStatus"), "", false);
    }

    /** GET GetMutiPmsListByPage?gardenid&classid&Page&PageSize -> the class group messages, newest first (bare array). */
    private Object getMutiPmsListByPage(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("groupMessages", "GardenId", r.f("gardenid"))) {
            if (s(m, "ClassId").equals(r.f("classid"))) {
                rows.add(m);
            }
        }
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject m : page(rows, r.i("Page", 1), r.i("PageSize", 10))) {
            out.add(groupMessage(m));
        }
        return out;
    }

    /** A class group-chat message as the app reads it, with its sender's name and logo. */
    Map<String, Object> groupMessage(JsonObject m) {
        JsonObject u = store.account(s(m, "UserId"));
        return map("Id", n(m, "Id"), "UserId", n(m, "UserId"), "UserType", n(m, "UserType"),
                "GardenId", n(m, "GardenId"), "ClassId", n(m, "ClassId"), "Status", n(m, "Status"),
                "UserName", s(u, "cname"), "Content", s(m, "Content"), "CreateTime", s(m, "CreateTime"),
                "UserLogo", s(u, "logo"));
    }

    /** POST GetUserMember: userid, usertype -> {ErrorCode, data: {Integral, ValidPoint}}. */
    private Object getUserMember(Req r) {
        JsonObject a = store.account(r.f("userid"));
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在");
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "data",
                map("PersonID", n(a, "userid"), "Name", s(a, "cname"), "Integral", n(a, "Integral"), "ValidPoint", n(a, "ValidPoint")));
    }

    /** BBC.User.GetToken: Uname -> Data {Token}; the token stands for that user in later BBC calls. */
    private Object bbcGetToken(Req r) {
        JsonObject a = store.find("accounts", "uname", r.f("Uname"));
        if (a == null) {
            return map("Success", false, "Method", "BBC.User.GetToken", "ResultType", "Error", "Result", "用户不存在");
        }
        String token = md5(s(a, "uname") + ":" + System.nanoTime());
        store.tokens.put(token, n(a, "userid"));
        return map("Success", true, "Method", "BBC.User.GetToken", "ResultType", "Object", "Result", "",
                "Data", map("StringValue", "", "BoolValue", true, "Token", token));
    }

    /** GET v1/advertisements?sent&orderBy&ascending&target&PlatFormId&provinceId[&usertype][&limit&page] -> {total, data}. */
    private Object advertisements(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject ad : store.table("advertisements")) {
            boolean ok = r.f("sent").isEmpty() || s(ad, "sent").equals(r.f("sent"));
            ok &= r.f("target").isEmpty() || s(ad, "target").equals(r.f("target"));
            ok &= r.f("PlatFormId").isEmpty() || !ad.has("PlatFormId") || s(ad, "PlatFormId").equals(r.f("PlatFormId"));
            ok &= r.f("usertype").isEmpty() || !ad.has("usertype") || s(ad, "usertype").equals(r.f("usertype"));
            ok &= r.f("provinceId").isEmpty() || n(ad, "provinceId") == 0 || s(ad, "provinceId").equals(r.f("provinceId"));
            if (ok) {
                rows.add(ad);
            }
        }
        final String by = r.f("orderBy").isEmpty() ? "priority" : r.f("orderBy");
        final boolean asc = !"false".equals(r.f("ascending"));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = x.get(by) != null && x.get(by).getAsJsonPrimitive().isNumber()
                        ? Double.compare(x.get(by).getAsDouble(), y.get(by) == null ? 0 : y.get(by).getAsDouble())
                        : s(x, by).compareTo(s(y, by));
                return asc ? c : -c;
            }
        });
        List<Object> data = new ArrayList<Object>();
        for (JsonObject ad : page(rows, r.i("page", 1), r.i("limit", rows.size()))) {
            data.add(map("id", n(ad, "id"), "title", s(ad, "title"), "cover", s(ad, "cover"), "link", s(ad, "link")));
        }
        return map("total", rows.size(), "data", data);
    }

    // ==== MyService: main screen ==============================================================================

    /** getChildGardenInfos: gardenID -> {gardeninfos: the gardens under this one}. */
    private Object getChildGardenInfos(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject g : store.where("gardens", "ParentGid", r.f("gardenID"))) {
            out.add(map("gid", n(g, "gid"), "gname", s(g, "gname")));
        }
        return map("gardeninfos", out);
    }

    /**
     * getContactsByParent (userid, gardenID, classID): the garden's departments with their teachers and the
     * parent's own class with its children; getNewContacts (userid, gardenID): the same with every class.
     * Gardens under this one follow in childginfo.
     */
    private Object contacts(Req r, boolean ownClassOnly) {
        JsonObject g = store.garden(r.f("gardenID"));
        if (g == null) {
            return map("ErrorCode", -1, "ErrorInfo", "幼儿园不存在");
        }
        List<Object> classes = new ArrayList<Object>();
        for (JsonObject c : store.where("classes", "gid", s(g, "gid"))) {
            if (!ownClassOnly || s(c, "classid").equals(r.f("classID"))) {
                List<Object> students = new ArrayList<Object>();
                for (JsonObject a : store.where("accounts", "classID", s(c, "classid"))) {
                    if ("parents".equals(s(a, "job"))) {
                        students.add(map("SName", s(a, "cname"), "SNum", s(a, "SNum"), "Memberid", s(a, "memberid"),
                                "PersonID", n(a, "userid"), "ClassID", n(c, "classid"), "Logo", s(a, "logo")));
                    }
                }
                classes.add(map("ClassName", s(c, "classname"), "ClassID", n(c, "classid"), "SCount", students.size(),
                        "students", students));
            }
        }
        List<Object> children = new ArrayList<Object>();
        for (JsonObject child : store.where("gardens", "ParentGid", s(g, "gid"))) {
            children.add(gardenTeachers(child));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "selfginfo", map("ginfo", gardenTeachers(g), "classes", classes),
                "childginfo", children);
    }

    private Map<String, Object> gardenTeachers(JsonObject g) {
        List<Object> departs = new ArrayList<Object>();
        for (JsonObject d : store.where("departments", "gid", s(g, "gid"))) {
            List<Object> teachers = new ArrayList<Object>();
            for (JsonObject a : store.where("accounts", "gardenID", s(g, "gid"))) {
                if (!"parents".equals(s(a, "job")) && s(a, "DepartmentID").equals(s(d, "DepartmentID"))) {
                    teachers.add(map("TName", s(a, "cname"), "TPos", s(a, "TPos"), "TMobile", s(a, "phone"),
                            "Userid", n(a, "userid"), "ClassName", s(store.clazz(s(a, "classID")), "classname"),
                            "Logo", s(a, "logo"), "DepartmentName", s(d, "DepartmentName"), "DepartmentID", n(d, "DepartmentID")));
                }
            }
            departs.add(map("DepartmentName", s(d, "DepartmentName"), "DepartmentID", n(d, "DepartmentID"),
                    "TCount", teachers.size(), "teachers", teachers));
        }
        return map("GardenName", s(g, "gname"), "GardenID", n(g, "gid"), "Parent", n(g, "ParentGid"), "childDepart", departs);
    }

    /**
     * getNewPMS: userid, lastExitTime -> the private messages to this user sent after lastExitTime, newest first:
     * originalPmss every one, pmss the newest of each sender; SendTime as yyyy/MM/dd HH:mm:ss, the form the poller reads.
     */
    private Object getNewPMS(Req r) {
        Date since = Store.parse(r.f("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("pms", "ReceiverID", r.f("userid"))) {
            if (since == null || Store.parse(s(m, "SendTime")).after(since)) {
                rows.add(m);
            }
        }
        newestFirst(rows, "SendTime");
        List<Object> all = new ArrayList<Object>();
        List<Object> latest = new ArrayList<Object>();
        Set<String> senders = new LinkedHashSet<String>();
        for (JsonObject m : rows) {
            JsonObject from = store.account(s(m, "SendID"));
            JsonObject to = store.account(s(m, "ReceiverID"));
            Map<String, Object> pms = map("PID", s(m, "PID"), "Content", s(m, "Content"), "SendID", n(m, "SendID"),
                    "SendName", s(from, "cname"), "SendTime", s(m, "SendTime").replace('-', '/'), "ReceiverID", n(m, "ReceiverID"),
                    "ReceiverName", s(to, "cname"), "Logo", s(from, "logo"), "JobName", s(from, "TPos"),
                    "ClassName", s(store.clazz(s(from, "classID")), "classname"));
            all.add(pms);
            if (senders.add(s(m, "SendID"))) {
                latest.add(pms);
            }
        }
        return map("pmss", latest, "originalPmss", all);
    }

    /** getNewAnnouncement: userid, gardenID, classID, lastExitTime -> the notices to this garden/class since then. */
    private Object getNewAnnouncement(Req r) {
        String since = Store.normalizeTime(r.f("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject nt : store.where("notices", "gid", r.f("gardenID"))) {
            if ((n(nt, "classid") == 0 || s(nt, "classid").equals(r.f("classID"))) && s(nt, "time").compareTo(since) > 0) {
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
            for (JsonObject a : store.where("accounts", "gardenID", s(nt, "gid"))) {
                boolean student = "parents".equals(s(a, "job"));
                if (student && n(nt, "classid") != 0 && !s(a, "classID").equals(s(nt, "classid"))) {
                    continue;
                }
                boolean isRead = read.contains(s(a, "userid"));
                if (student) {
                    sr += isRead ? 1 : 0;
                    su += isRead ? 0 : 1;
                } else {
                    tr += isRead ? 1 : 0;
                    tu += isRead ? 0 : 1;
                }
            }
            out.add(map("ID", n(nt, "ID"), "SendName", s(store.account(s(nt, "senderid")), "cname"), "Titlel", s(nt, "title"),
                    "Content", s(nt, "content"), "Intime", s(nt, "time"), "senderid", n(nt, "senderid"),
                    "atype", n(nt, "atype"), "classid", n(nt, "classid"), "gid", n(nt, "gid"),
                    "t_viewids", tr, "s_viewids", sr,
                    "count", map("ReadCount", sr + tr, "UnReadCount", su + tu, "TRCount", tr, "TURCount", tu,
                            "SRCount", sr, "SURCount", su)));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "count", out.size(), "announcements", out);
    }

    /** GetLastNewRecipes: gardenID, lastExitTime -> the garden's recipes created since then, newest first. */
    private Object getLastNewRecipes(Req r) {
        String since = Store.normalizeTime(r.f("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject rc : store.where("recipes", "GardenID", r.f("gardenID"))) {
            if (s(rc, "Createtime").compareTo(since) > 0) {
                rows.add(rc);
            }
        }
        newestFirst(rows, "Createtime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject rc : rows) {
            int pics = rc.has("images") ? rc.getAsJsonArray("images").size() : 0;
            out.add(map("RecipeId", n(rc, "RecipeId"), "Title", s(rc, "Title"), "Summary", s(rc, "Summary"),
                    "Createtime", s(rc, "Createtime"), "Weekday", n(rc, "Weekday"), "UpdateTime", s(rc, "UpdateTime"),
                    "GardenID", n(rc, "GardenID"), "Creator", n(rc, "Creator"),
                    "PicUrl", pics > 0 ? s(rc.getAsJsonArray("images").get(0).getAsJsonObject(), "Picurl") : "",
                    "PicCount", pics));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "count", out.size(), "rinfos", out);
    }

    /** getNewDynamicNews: userid, gardenID, lastExitTime -> the garden's share news since then (staff), newest first. */
    private Object getNewDynamicNews(Req r) {
        String since = Store.normalizeTime(r.f("lastExitTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject nw : store.where("gardenNews", "gid", r.f("gardenID"))) {
            if (s(nw, "CreateTime").compareTo(since) > 0) {
                rows.add(nw);
            }
        }
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject nw : rows) {
            out.add(map("SenderName", s(store.account(s(nw, "senderid")), "cname"), "Title", s(nw, "Title"),
                    "CreateTime", s(nw, "CreateTime"), "Content", s(nw, "Content"),
                    "AttachmentUrl", s(nw, "AttachmentUrl"), "FileName", s(nw, "FileName")));
        }
        return map("count", out.size(), "mobileitemdynamicnews", out);
    }

    /** getTodayUserRecord: userid, dayTime -> the child's attendance card of that day (IsRecord false if none). */
    private Object getTodayUserRecord(Req r) {
        JsonObject a = store.account(r.f("userid"));
        String now = Store.now();
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在", "systime", now);
        }
        String day = Store.normalizeTime(r.f("dayTime"));
        day = (day.isEmpty() ? now : day).substring(0, 10);
        JsonObject card = null;
        for (JsonObject c : store.where("cardRecords", "Persoid", s(a, "userid"))) {
            if (s(c, "day").startsWith(day)) {
                card = c;
            }
        }
        Map<String, Object> rec = map("sysTime", now, "InTime", s(card, "InTime"), "IsRecord", !s(card, "InTime").isEmpty(),
                "Persoid", n(a, "userid"), "Remark", s(card, "Remark"), "SName", s(a, "cname"), "SNum", s(a, "SNum"),
                "IsLeave", !s(card, "LeaveTime").isEmpty(), "LeaveTime", s(card, "LeaveTime"), "mood", n(card, "mood"),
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
    static String s(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** A field as a number (0 if the row or field is missing or not a number). */
    static int n(JsonObject o, String field) {
        return toInt(s(o, field));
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
                return s(y, timeField).compareTo(s(x, timeField));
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
