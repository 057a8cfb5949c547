/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * MessageEndpoints: the calls of messages, chat, address book, subscriptions, shared files, push, polling.
 * Tables (seed-message.json beside seed.json): pms (seed.json), groupMessages (seed.json), shareDirs, shareFiles,
 * subjects, subjectContents; accounts may carry "chatMuted": true (barred from the class group chat).
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.map;
import static net.dalravo.backend.Backend.numberOf;
import static net.dalravo.backend.Backend.newestFirst;
import static net.dalravo.backend.Backend.result;
import static net.dalravo.backend.Backend.textOf;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.dalravo.backend.Backend.Req;

final class MessageEndpoints extends Endpoints {

    /** The one https host the app names: MessageRecordActivity reads the group chat history from it. */
    private static final String TLS_HOST = "api.school-service.example";
    private static HttpsServer tls;

    MessageEndpoints(Backend backend) {
        super(backend);
        startTls();
    }

    @Override
    Object asmx(String method, Req r) {
        switch (method) {
            case "getPMS": return getPMS(r);
            case "getPersonAvatar": return getPersonAvatar(r);
            case "sendMessage": return sendMessage(r);
            case "AddMutiPms": return addMutiPms(r);
            case "GetMutiPmsListByUpdateTime": return getMutiPmsListByUpdateTime(r);
            case "getGardenShareItems": return getGardenShareItems(r);
            case "getPageSubjectList": return getPageSubjectList(r);
            case "getPageContentList": return getPageContentList(r);
            default: return null;
        }
    }

    // ==== one-to-one messages ================================================================================

    /** getPMS: userid, searchTime -> {pmss: the messages to this user sent after searchTime, newest first}. */
    private Object getPMS(Req r) {
        String since = Store.normalizeTime(r.field("searchTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("pms", "ReceiverID", r.field("userid"))) {
            if (textOf(m, "SendTime").compareTo(since) > 0) {
                rows.add(m);
            }
        }
        newestFirst(rows, "SendTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject m : rows) {
            JsonObject from = store.account(textOf(m, "SendID"));
            out.add(map("PID", textOf(m, "PID"), "Content", textOf(m, "Content"), "SendID", numberOf(m, "SendID"),
                    "SendName", textOf(from, "cname"), "SendTime", textOf(m, "SendTime"), "ReceiverID", numberOf(m, "ReceiverID"),
                    "ReceiverName", textOf(store.account(textOf(m, "ReceiverID")), "cname"), "Logo", textOf(from, "logo"),
                    "JobName", textOf(from, "TPos"), "ClassName", textOf(store.clazz(textOf(from, "classID")), "classname")));
        }
        return map("pmss", out);
    }

    /** getPersonAvatar: receiverIds -> {logo: the avatar of that person}. */
    private Object getPersonAvatar(Req r) {
        JsonObject a = store.account(r.field("receiverIds").split(",")[0].trim());
        return a == null ? map("ErrorCode", -1, "ErrorInfo", "用户不存在") : map("logo", textOf(a, "logo"));
    }

    /** sendMessage: userid, receiverIds (comma list), title, content -> {messages: one per receiver, now kept}. */
    private Object sendMessage(Req r) {
        JsonObject from = store.account(r.field("userid"));
        if (from == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在");
        }
        List<Object> out = new ArrayList<Object>();
        for (String id : r.field("receiverIds").split(",")) {
            JsonObject to = store.account(id.trim());
            if (to == null) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("PID", String.valueOf(store.nextId("pms", "PID")));
            m.addProperty("SendID", numberOf(from, "userid"));
            m.addProperty("ReceiverID", numberOf(to, "userid"));
            m.addProperty("Content", r.field("content"));
            m.addProperty("SendTime", Store.now());
            store.add("pms", m);
            out.add(map("PID", textOf(m, "PID"), "Content", textOf(m, "Content"), "SendID", textOf(m, "SendID"),
                    "SendName", textOf(from, "cname"), "SendTime", textOf(m, "SendTime"), "ReceiverID", textOf(m, "ReceiverID"),
                    "ReceiverName", textOf(to, "cname")));
        }
        if (out.isEmpty()) {
            return map("ErrorCode", -1, "ErrorInfo", "接收人不存在");
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "messages", out);
    }

    // ==== class group chat ===================================================================================

    /** AddMutiPms: UserId, MsContent, GardenId, ClassId (+ UserName, UserType, UserLogo) -> boolvalue false if muted. */
    private Object addMutiPms(Req r) {
        JsonObject a = store.account(r.field("UserId"));
        if (a == null) {
            return result(-1, "用户不存在", 0, "", false);
        }
        if (a.has("chatMuted") && a.get("chatMuted").getAsBoolean()) {
            return result(0, "", 0, "禁言", false);
        }
        JsonObject m = new JsonObject();
        m.addProperty("Id", store.nextId("groupMessages", "Id"));
        m.addProperty("UserId", numberOf(a, "userid"));
        m.addProperty("UserType", r.intField("UserType", 1));
        m.addProperty("GardenId", r.intField("GardenId", 0));
        m.addProperty("ClassId", r.intField("ClassId", 0));
        m.addProperty("Status", 1);
        m.addProperty("Content", r.field("MsContent"));
        m.addProperty("CreateTime", Store.now());
        store.add("groupMessages", m);
        return result(0, "", numberOf(m, "Id"), "", true);
    }

    /** GetMutiPmsListByUpdateTime: GardenId, ClassId, updatetime -> the class's messages since then, newest first. */
    private Object getMutiPmsListByUpdateTime(Req r) {
        String since = Store.normalizeTime(r.field("updatetime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("groupMessages", "GardenId", r.field("GardenId"))) {
            if (textOf(m, "ClassId").equals(r.field("ClassId")) && textOf(m, "CreateTime").compareTo(since) >= 0) {
                rows.add(m);
            }
        }
        newestFirst(rows, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject m : rows) {
            out.add(backend.groupMessage(m));
        }
        return out;
    }

    // ==== garden shared files ================================================================================

    /** getGardenShareItems: userid, gardenID, did -> {dir: that folder of the garden with its sub-folders and files}. */
    private Object getGardenShareItems(Req r) {
        JsonObject dir = null;
        for (JsonObject d : store.where("shareDirs", "did", r.field("did"))) {
            if (textOf(d, "gid").equals(r.field("gardenID"))) {
                dir = d;
            }
        }
        if (dir == null) {
            return map("ErrorCode", -1, "ErrorInfo", "目录不存在");
        }
        List<Object> dirs = new ArrayList<Object>();
        for (JsonObject d : store.where("shareDirs", "parentid", textOf(dir, "did"))) {
            if (textOf(d, "gid").equals(textOf(dir, "gid"))) {
                dirs.add(map("did", numberOf(d, "did"), "foldname", textOf(d, "foldname"), "parentid", numberOf(d, "parentid"),
                        "gardenid", numberOf(d, "gid"), "createtime", textOf(d, "createtime")));
            }
        }
        List<Object> files = new ArrayList<Object>();
        for (JsonObject f : store.where("shareFiles", "did", textOf(dir, "did"))) {
            if (textOf(f, "gid").equals(textOf(dir, "gid"))) {
                JsonObject by = store.account(textOf(f, "sendid"));
                files.add(map("filename", textOf(f, "filename"), "ext", textOf(f, "ext"), "fileurl", textOf(f, "fileurl"),
                        "folderid", numberOf(f, "did"), "gid", numberOf(f, "gid"), "sendid", textOf(f, "sendid"),
                        "intime", Store.parse(textOf(f, "intime")).getTime(), "username", textOf(by, "cname")));
            }
        }
        Map<String, Object> out = map("did", numberOf(dir, "did"), "foldname", textOf(dir, "foldname"), "parentid", numberOf(dir, "parentid"),
                "gardenid", numberOf(dir, "gid"), "childdir", dirs, "upfileinfos", files);
        return map("ErrorCode", 0, "ErrorInfo", "", "dir", out);
    }

    // ==== subscription accounts ==============================================================================

    /**
     * getPageSubjectList: userid, requesTime -> {subjects: the subscription accounts of the user's garden}, each with
     * ContentCount = its issues published after requesTime and UpdateTime / ContentSummary of its latest issue.
     * Times as "yyyy/MM/dd HH:mm:ss", the form the app reads first.
     */
    private Object getPageSubjectList(Req r) {
        JsonObject a = store.account(r.field("userid"));
        if (a == null) {
            return map("ErrorCode", -1, "ErrorInfo", "用户不存在");
        }
        String since = Store.normalizeTime(r.field("requesTime"));
        List<Object> out = new ArrayList<Object>();
        for (JsonObject sub : store.where("subjects", "gid", textOf(a, "gardenID"))) {
            List<JsonObject> issues = store.where("subjectContents", "PKID", textOf(sub, "PKID"));
            newestFirst(issues, "CreateTime");
            int fresh = 0;
            for (JsonObject c : issues) {
                fresh += textOf(c, "CreateTime").compareTo(since) > 0 ? 1 : 0;
            }
            JsonObject latest = issues.isEmpty() ? null : issues.get(0);
            out.add(map("PKID", textOf(sub, "PKID"), "SubjectName", textOf(sub, "SubjectName"), "Logopreview", textOf(sub, "Logopreview"),
                    "Summary", textOf(sub, "Summary"), "FKMainID", textOf(sub, "gid"), "FKLeader", textOf(sub, "leader"),
                    "Cname", textOf(store.account(textOf(sub, "leader")), "cname"), "ContentCount", fresh,
                    "CreateTime", slashed(textOf(sub, "CreateTime")),
                    "UpdateTime", slashed(latest == null ? textOf(sub, "CreateTime") : textOf(latest, "CreateTime")),
                    "ContentSummary", latest == null ? "" : textOf(latest, "Title")));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "subjects", out);
    }

    /** getPageContentList: pkid, startIndex, endIndex -> {pubdetails: that 1-based range of its issues, newest first}. */
    private Object getPageContentList(Req r) {
        List<JsonObject> issues = store.where("subjectContents", "PKID", r.field("pkid"));
        newestFirst(issues, "CreateTime");
        List<Object> out = new ArrayList<Object>();
        int from = Math.max(1, r.intField("startIndex", 1)), to = Math.min(issues.size(), r.intField("endIndex", 0));
        for (int i = from; i <= to; i++) {
            JsonObject c = issues.get(i - 1);
            out.add(map("Title", textOf(c, "Title"), "Summary", textOf(c, "Summary"), "Content", textOf(c, "Content"),
                    "FirstIconUrl", textOf(c, "FirstIconUrl"), "CreateTime", textOf(c, "CreateTime"),
                    "longTime", String.valueOf(Store.parse(textOf(c, "CreateTime")).getTime())));
        }
        return map("pubdetails", out);
    }

    // ==== https ===============================================================================================

    /**
     * Port 443 on the backend address, with a certificate made here (keytool) for TLS_HOST that this JVM is told to
     * trust; each request is relayed to the plain http port, so https answers what http answers.
     */
    private static synchronized void startTls() {
        if (tls != null) {
            return;
        }
        final String address = System.getProperty("backend.address", "127.0.0.1");
        try {
            File store = File.createTempFile("backend-tls", ".p12");
            store.delete();
            char[] pass = "backend".toCharArray();
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "backend", "-keypass", "backend")
                    .redirectErrorStream(true).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(store);
            try {
                keys.load(in, pass);
            } finally {
                in.close();
            }
            store.delete();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, pass);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(trusted);
            SSLContext server = SSLContext.getInstance("TLS", "SunJSSE");
            server.init(kmf.getKeyManagers(), null, null);
            SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
            client.init(null, tmf.getTrustManagers(), null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(server));
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    relay(ex, address);
                }
            });
            s.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            tls = s;
        } catch (Exception e) {
            System.err.println("[backend] no https on " + address + ":443: " + e);
        }
    }

    private static void relay(HttpExchange ex, String address) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        HttpURLConnection c = (HttpURLConnection) new URL("http", address, 80,
                ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query)).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(ex.getRequestMethod());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            c.setRequestProperty("Content-Type", type);
        }
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        int code = c.getResponseCode();
        byte[] reply = readAll(code >= 400 ? c.getErrorStream() : c.getInputStream());
        if (c.getContentType() != null) {
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
        }
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
        }
        return buf.toByteArray();
    }

    private static String slashed(String time) {
        return time.replace('-', '/');
    }
}
