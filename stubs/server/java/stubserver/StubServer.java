// Stand-in for the app's school server (the SunnyTask API on api.example, homework.example, ...):
// one small HTTP/HTTPS server on 127.0.0.1:80/443 answering the endpoints the app calls, from
// stubs/server/data.json, keeping what the app changes in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final Path DATA_FILE = Paths.get("stubs/server/data.json");
    static final Path KEY_STORE = Paths.get("target/stub-server.jks");
    static final Path TRUST_STORE = Paths.get("target/stub-trust.jks");
    static final String STORE_PASSWORD = "changeit";
    static final String CURRENT_ALL = "全学期";
    static final int PAGE_SIZE = 10;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private static boolean started;
    private static JsonObject data;
    /** phone -> last SMS code sent */
    private static final Map<String, String> codes = new HashMap<>();
    /** phones whose code was verified by VerifyAndGetUser (allows one ResetPassword) */
    private static final Set<String> verifiedPhones = new HashSet<>();
    /** UserID -> phone verified by VerifyAndBind but bound elsewhere, waiting for ConfirmBind */
    private static final Map<String, String> pendingBinds = new HashMap<>();
    /** UserID -> token of the last login */
    private static final Map<String, String> tokens = new HashMap<>();
    /** lower-case path -> uploaded bytes */
    private static final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * UserID -> wrong-question book: {QuestionID, UnitID, UnitName, KeyWord, Subject, Edition,
     * Reel, Question}
     */
    private static final Map<String, List<JsonObject>> wrongBooks = new HashMap<>();

    private StubServer() {
    }

    // ---------------------------------------------------------------- public API

    /** Starts HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 once; later calls do nothing. */
    public static void start() {
        synchronized (LOCK) {
            if (started) {
                return;
            }
            try {
                load();
                ensureKeyStores();
                InetAddress loopback = InetAddress.getByName("127.0.0.1");
                HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
                for (HttpServer server : new HttpServer[]{http, https}) {
                    server.createContext("/", StubServer::handle);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }));
                }
                // The servers' dispatcher threads inherit the daemon flag of the thread that
                // starts them.
                Thread starter = new Thread(() -> {
                    http.start();
                    https.start();
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
                SpeechServer.start();
                started = true;
                System.out.println("Stub server listening on 127.0.0.1:80 and 127.0.0.1:443");
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
    }

    /** Reloads the data file and forgets codes, tokens, binds and uploads. */
    public static void reset() {
        synchronized (LOCK) {
            load();
        }
    }

    /** The live data; changes take effect on the next request. */
    public static JsonObject data() {
        synchronized (LOCK) {
            if (data == null) {
                load();
            }
            return data;
        }
    }

    /** The last SMS code "sent" to this phone, or null. */
    public static String lastCode(String phone) {
        synchronized (LOCK) {
            return codes.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void load() {
        try {
            data = JsonParser.parseString(Files.readString(DATA_FILE, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE.toAbsolutePath(), e);
        }
        codes.clear();
        verifiedPhones.clear();
        pendingBinds.clear();
        tokens.clear();
        uploads.clear();
        wrongBooks.clear();
        // Wrong questions kept from earlier answers ("WrongBook": each entry with its UserID).
        for (JsonElement e : array(data, "WrongBook")) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("QuestionID", str(entry.getAsJsonObject("Question"), "QuestionID"));
            wrongBooks.computeIfAbsent(str(entry, "UserID"), k -> new ArrayList<>()).add(entry);
            entry.remove("UserID");
        }
        ObjectStore.clear();
        SpeechServer.reset();
    }

    // ---------------------------------------------------------------- HTTPS key material

    private static void ensureKeyStores() throws IOException, InterruptedException {
        if (Files.exists(KEY_STORE) && Files.exists(TRUST_STORE)) {
            return;
        }
        Files.createDirectories(KEY_STORE.getParent());
        Files.deleteIfExists(KEY_STORE);
        Files.deleteIfExists(TRUST_STORE);
        Path cer = KEY_STORE.resolveSibling("stub-server.cer");
        keytool("-genkeypair", "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "36500", "-dname", "CN=api.example",
                "-ext", "SAN=dns:api.example,dns:www.school.example,dns:api.school.example",
                "-keystore", KEY_STORE.toString(), "-storetype", "JKS",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        keytool("-exportcert", "-alias", "stub-server", "-keystore", KEY_STORE.toString(),
                "-storepass", STORE_PASSWORD, "-file", cer.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub-trust", "-file", cer.toString(),
                "-keystore", TRUST_STORE.toString(), "-storetype", "JKS", "-storepass", STORE_PASSWORD);
        // The certificate is also trusted in the key store itself, so either file works as a
        // trust store.
        keytool("-importcert", "-noprompt", "-alias", "stub-trust", "-file", cer.toString(),
                "-keystore", KEY_STORE.toString(), "-storepass", STORE_PASSWORD);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }

    private static SSLContext serverSslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- requests and replies

    /** One request: the path with repeated slashes folded, and every parameter merged. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> fileNames = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject json;
        String range;
        byte[] body;

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    /** A reply: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Req req = parse(ex);
            log(req);
            Reply reply;
            synchronized (LOCK) {
                reply = route(req);
            }
            send(ex, req, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = envelope(false, "服务器内部错误", "").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, body.length);
                ex.getResponseBody().write(body);
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        req.path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
        if (q >= 0) {
            parseForm(raw.substring(q + 1), req.params);
        }
        req.range = ex.getRequestHeaders().getFirst("Range");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        req.body = body;
        if (body.length == 0 || "PUT".equals(req.method)) {
            return req;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), req);
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            req.json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) {
                    req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(text, req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String contentType, Req req) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        String delimiter = "--" + b.group(1);
        // Latin-1 keeps one char per byte, so string offsets are byte offsets.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (s.startsWith("--", start)) {
                break;
            }
            int headersStart = s.indexOf("\r\n", start) + 2;
            int headersEnd = s.indexOf("\r\n\r\n", headersStart);
            int next = s.indexOf("\r\n" + delimiter, headersEnd);
            if (headersStart < 2 || headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(s.substring(headersStart, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher fileName = FILE_NAME.matcher(headers);
                if (fileName.find()) {
                    req.files.put(name.group(1), content);
                    req.fileNames.put(name.group(1), fileName.group(1));
                } else {
                    req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static void log(Req req) {
        StringBuilder line = new StringBuilder(req.method).append(' ').append(req.path);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            String v = e.getValue();
            line.append(' ').append(e.getKey()).append('=').append(v.length() > 60 ? v.substring(0, 60) + "…" : v);
        }
        for (Map.Entry<String, byte[]> e : req.files.entrySet()) {
            line.append(' ').append(e.getKey()).append("=<").append(req.fileNames.get(e.getKey()))
                    .append(", ").append(e.getValue().length).append(" bytes>");
        }
        System.out.println("[stub] " + line);
    }

    private static void send(HttpExchange ex, Req req, Reply reply) throws IOException {
        if (reply == null) {
            return; // dropped: the connection closes unanswered
        }
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        byte[] body = reply.body;
        int status = reply.status;
        if (status == 200 && !reply.type.startsWith("application/json")) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher m = req.range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(req.range.trim());
            if (m != null && m.matches()) {
                int from = Integer.parseInt(m.group(1));
                if (from >= body.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            }
        }
        if ("HEAD".equals(req.method)) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String envelope(boolean success, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Message", message);
        o.add("Data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    private static Reply ok(Object data) {
        return ok("", data);
    }

    private static Reply ok(String message, Object data) {
        return json(200, envelope(true, message, data));
    }

    private static Reply fail(String message) {
        return json(200, envelope(false, message, ""));
    }

    private static Reply json(int status, String text) {
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return json(404, envelope(false, "接口不存在", ""));
    }

    // ---------------------------------------------------------------- routing

    private static Reply route(Req r) throws IOException {
        if (r.path.startsWith(ObjectStore.PATH)) {
            return ObjectStore.route(r);
        }
        String path = r.path.toLowerCase(Locale.ROOT);
        if (path.startsWith(SpeechServer.PATH)) {
            return SpeechServer.route(r);
        }
        String api = "/sunnytask/api/";
        if (path.startsWith(api)) {
            return api(path.substring(api.length()), r);
        }
        switch (path) {
            case "/sunnytask/fileuploadhandler.ashx":
                return upload(r);
            case "/sunnytask/preview/index":
                return previewPage(r);
            case "/sunnytask/preview/file":
                return previewFile(r);
            case "/sunnytask/class/index":
                return classPage(r);
            case "/tengxunimg.aspx":
                return qrImage(r);
            default:
                break;
        }
        if (path.startsWith("/sunnytask/upload/")) {
            byte[] bytes = uploads.get(path);
            return bytes == null ? notFound() : new Reply(200, mimeType(path), bytes);
        }
        if (path.startsWith("/sunnytask/res/")) {
            return resource(URLDecoder.decode(path, StandardCharsets.UTF_8));
        }
        if (path.startsWith(UNIT_PATH)) {
            return unitResource(r.path.substring(UNIT_PATH.length()));
        }
        if (path.startsWith("/sunnytask/download/")) {
            String apkUrl = str(data.getAsJsonObject("App"), "ApkUrl");
            String apkName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            return path.endsWith("/" + apkName)
                    ? new Reply(200, "application/vnd.android.package-archive", apk()) : notFound();
        }
        return notFound();
    }

    private static Reply api(String name, Req r) {
        switch (name) {
            case "app/appupdate": return appUpdate(r);
            case "account/loginbyusername": return loginByUserName(r);
            case "account/loginbytruename": return loginByTrueName(r);
            case "account/getarealistbygps": return areaListByGps(r);
            case "account/getcities": return cities(r);
            case "account/getdistricts": return districts(r);
            case "account/getschools": return ok(schoolsOf(r.p("DistrictID")));
            case "account/getuserbytruename": return userByTrueName(r);
            case "account/getuserbyusername": return userByUserName(r);
            case "account/sendverifycode": return sendVerifyCode(r);
            case "account/verifyandgetuser": return verifyAndGetUser(r);
            case "account/verifyandbind": return verifyAndBind(r);
            case "account/confirmbind": return confirmBind(r);
            case "account/resetpassword": return resetPassword(r);
            case "account/modifypassword": return modifyPassword(r);
            case "account/sendfeedback": return sendFeedback(r);
            case "account/getteachersbystuid": return teachers(r);
            case "account/uploadavatar": return uploadAvatar(r);
            case "account/logout": return logout(r);
            case "studenttask/gethome": return home(r);
            case "studenttask/getsemester": return ok(semesters(r.p("StudentID"), false));
            case "studenttask/getpreviewsemester": return ok(semesters(r.p("StudentID"), true));
            case "studenttask/gettasklist": return taskList(r, "todo");
            case "studenttask/gettaskhistorylist": return taskList(r, "history");
            case "studenttask/getpreviewlist": return taskList(r, "preview");
            case "studenttask/getstutaskreport": return taskReport(r);
            case "studenttask/getstupreview": return stuPreview(r);
            case "exercise/getbooklist": return exerBooks(r);
            case "exercise/getunitlist": return exerUnits(r);
            case "exercise/getquestionlist": return exerQuestions(r);
            case "exercise/addwrong": return exerAddWrong(r);
            case "wrongquestion/deletequestion": return deleteWrong(r);
            case "wrongquestion/gethome": return wrongHome(r);
            case "wrongquestion/getunitlist": return ok(wrongUnits(r.p("StuId"), r.p("Subject"), r.p("Edition"), r.p("Reel")));
            case "wrongquestion/getquestiontitlelist": return wrongTitles(r);
            case "wrongquestion/getquestionlist": return wrongQuestions(r);
            case "wrongquestion/clearquestionlist": return clearWrong(r);
            case "wrongquestion/setisclear": return setClear(r);
            case "studenttask/getstutaskdetails": return taskDetails(r);
            case "studenttask/gettaskwronglist": return taskWrongList(r);
            case "studenttask/androiduploadstuanswerlist": return uploadAnswers(r);
            case "studenttask/confirmsubmittask": return confirmSubmit(r);
            case "studenttask/androidsavestuwrongque": return saveRedo(r);
            case "wrongquestion/rightclear": return rightClear(r);
            case "unit/getunitresourcelist": return unitResourceList(r);
            default: return notFound();
        }
    }

    // ---------------------------------------------------------------- app update

    private static Reply appUpdate(Req r) {
        JsonObject app = data.getAsJsonObject("App");
        if (!str(app, "AppType").equals(r.p("AppType"))) {
            return fail("没有该应用的版本信息");
        }
        JsonObject d = new JsonObject();
        d.addProperty("ApkUrl", str(app, "ApkUrl"));
        d.addProperty("AppVersion", str(app, "AppVersion"));
        d.addProperty("MD5", md5(apk()));
        d.addProperty("IsMustUpdate", app.get("IsMustUpdate").getAsBoolean());
        d.addProperty("Description", str(app, "Description"));
        return ok(d);
    }

    /** The update package: a small zip naming the version, built the same way every time. */
    private static byte[] apk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                ZipEntry entry = new ZipEntry("assets/version.txt");
                entry.setTime(946684800000L);
                zip.putNextEntry(entry);
                zip.write(("SunnyTaskStu " + str(data.getAsJsonObject("App"), "AppVersion") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- account

    private static Reply loginByUserName(Req r) {
        JsonObject user = userByField("UserName", r.p("UserName"));
        if (user == null || !str(user, "Password").equals(r.p("Password"))) {
            return fail("用户名或密码错误");
        }
        return ok("登录成功", login(user));
    }

    private static Reply loginByTrueName(Req r) {
        for (JsonElement e : data.getAsJsonArray("Users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "SchoolID").equals(r.p("SchoolID")) && str(user, "TrueName").equals(r.p("TrueName"))
                    && str(user, "Password").equals(r.p("Password"))) {
                return ok("登录成功", login(user));
            }
        }
        return fail("姓名或密码错误");
    }

    private static JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(str(user, "UserID"), token);
        user.addProperty("LastLoginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return userBean(user);
    }

    /** The user as the app's UserBean: no password, with token, web root and phone. */
    private static JsonObject userBean(JsonObject user) {
        JsonObject bean = user.deepCopy();
        bean.remove("Password");
        String token = tokens.get(str(user, "UserID"));
        if (token != null) {
            bean.addProperty("Token", token);
        }
        bean.addProperty("WebUrl", str(data, "WebUrl"));
        if (!str(user, "SecurityPhone").isEmpty()) {
            bean.addProperty("Phone", str(user, "SecurityPhone"));
        }
        return bean;
    }

    /** Only the look-up fields: who the account is and which phone it is bound to. */
    private static JsonObject userLookup(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("UserID", str(user, "UserID"));
        bean.addProperty("UserName", str(user, "UserName"));
        bean.addProperty("TrueName", str(user, "TrueName"));
        if (!str(user, "SecurityPhone").isEmpty()) {
            bean.addProperty("Phone", str(user, "SecurityPhone"));
        }
        return bean;
    }

    private static Reply userByTrueName(Req r) {
        for (JsonElement e : data.getAsJsonArray("Users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "SchoolID").equals(r.p("SchoolID")) && str(user, "TrueName").equals(r.p("TrueName"))) {
                return ok(userLookup(user));
            }
        }
        return fail("该学校没有找到这位同学");
    }

    private static Reply userByUserName(Req r) {
        JsonObject user = userByField("UserName", r.p("UserName"));
        return user == null ? fail("用户名不存在") : ok(userLookup(user));
    }

    private static Reply sendVerifyCode(Req r) {
        String phone = r.p("Phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (!r.p("UserID").isEmpty() && userByField("UserID", r.p("UserID")) == null) {
            return fail("用户不存在");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(phone, code);
        // The code is only printed to standard output and kept for lastCode(); no text message
        // reaches the phone, whereas a real verify-code service sends one.
        System.out.println("SMS to " + phone + ": " + code);
        return ok("验证码已发送", "");
    }

    /** Checks and uses up the code sent to the phone; null when right, else the failure. */
    private static Reply checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null) {
            return fail("请先获取验证码");
        }
        if (!sent.equals(code)) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        return null;
    }

    private static Reply verifyAndGetUser(Req r) {
        String phone = r.p("Phone");
        Reply bad = checkCode(phone, r.p("VerifyCode"));
        if (bad != null) {
            return bad;
        }
        List<JsonObject> bound = usersWithPhone(phone);
        verifiedPhones.add(phone);
        JsonObject bean = new JsonObject();
        bean.addProperty("UserCount", String.valueOf(bound.size()));
        if (bound.size() == 1) {
            bean.addProperty("UserID", str(bound.get(0), "UserID"));
            bean.addProperty("UserName", str(bound.get(0), "UserName"));
            bean.addProperty("Phone", phone);
        }
        return ok(bean);
    }

    private static Reply verifyAndBind(Req r) {
        JsonObject user = authorised(r.p("UserID"), r.p("Token"));
        if (user == null) {
            return fail("登录已过期");
        }
        String phone = r.p("Phone");
        Reply bad = checkCode(phone, r.p("VerifyCode"));
        if (bad != null) {
            return bad;
        }
        List<String> others = new ArrayList<>();
        for (JsonObject other : usersWithPhone(phone)) {
            if (other != user) {
                others.add(str(other, "UserName"));
            }
        }
        if (others.isEmpty()) {
            user.addProperty("SecurityPhone", phone);
            return ok("绑定成功", "");
        }
        pendingBinds.put(str(user, "UserID"), phone);
        return ok("该手机号已绑定账号" + String.join("、", others) + "，是否继续绑定？");
    }

    private static Reply confirmBind(Req r) {
        JsonObject user = authorised(r.p("UserID"), r.p("Token"));
        if (user == null) {
            return fail("登录已过期");
        }
        String phone = r.p("Phone");
        if (!phone.equals(pendingBinds.get(str(user, "UserID")))) {
            return fail("请先验证该手机号");
        }
        pendingBinds.remove(str(user, "UserID"));
        user.addProperty("SecurityPhone", phone);
        return ok("绑定手机成功");
    }

    private static Reply resetPassword(Req r) {
        JsonObject user = userByField("UserID", r.p("UserID"));
        if (user == null) {
            return fail("用户不存在");
        }
        String phone = str(user, "SecurityPhone");
        if (phone.isEmpty() || !verifiedPhones.contains(phone)) {
            return fail("请先验证绑定的手机号");
        }
        String password = r.p("Password");
        if (password.length() < 6 || password.length() > 16) {
            return fail("密码长度应为6-16位");
        }
        verifiedPhones.remove(phone);
        user.addProperty("Password", password);
        return ok("重置密码成功", "");
    }

    private static Reply modifyPassword(Req r) {
        JsonObject user = authorised(r.p("UserID"), r.p("Token"));
        if (user == null) {
            return fail("登录已过期");
        }
        if (!str(user, "Password").equals(r.p("OldPassword"))) {
            return fail("旧密码错误");
        }
        String password = r.p("Password");
        if (password.length() < 6 || password.length() > 16) {
            return fail("密码长度应为6-16位");
        }
        user.addProperty("Password", password);
        return ok("修改密码成功", login(user));
    }

    private static Reply sendFeedback(Req r) {
        JsonObject user = authorised(r.p("UserID"), r.p("Token"));
        if (user == null) {
            return fail("登录已过期");
        }
        String text = r.p("Feedback");
        if (text.isEmpty() || text.length() > 300) {
            return fail("反馈内容应为1-300字");
        }
        JsonObject item = new JsonObject();
        item.addProperty("UserID", str(user, "UserID"));
        item.addProperty("Feedback", text);
        item.addProperty("AppVersion", r.p("AppVersion"));
        item.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.getAsJsonArray("Feedback").add(item);
        return ok("提交成功", "");
    }

    private static Reply teachers(Req r) {
        JsonObject user = userByField("UserID", r.p("UserID"));
        if (user == null) {
            return fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.getAsJsonArray("ClassIDs").contains(user.get("ClassID"))) {
                JsonObject item = new JsonObject();
                item.addProperty("UserName", str(t, "UserName"));
                item.addProperty("TrueName", str(t, "TrueName"));
                item.addProperty("SubjectName", str(t, "SubjectName"));
                list.add(item);
            }
        }
        return ok(list);
    }

    private static Reply upload(Req r) {
        if (r.files.isEmpty()) {
            return fail("没有收到文件");
        }
        String field = r.files.containsKey("File") ? "File" : r.files.keySet().iterator().next();
        String name = r.fileNames.get(field);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
        String path = "/SunnyTask/Upload/" + (uploads.size() + 1) + ext;
        uploads.put(path.toLowerCase(Locale.ROOT), r.files.get(field));
        return ok("上传成功", "http://api.example" + path);
    }

    private static Reply uploadAvatar(Req r) {
        JsonObject user = authorised(r.p("UserID"), r.p("Token"));
        if (user == null) {
            return fail("登录已过期");
        }
        if (r.p("AvatarUrl").isEmpty()) {
            return fail("头像地址为空");
        }
        user.addProperty("AvatarUrl", r.p("AvatarUrl"));
        return ok("上传成功", "");
    }

    private static Reply logout(Req r) {
        String userId = r.p("UserID");
        if (r.p("Token").equals(tokens.get(userId))) {
            tokens.remove(userId);
        }
        return ok("已退出登录", "");
    }

    // ---------------------------------------------------------------- areas

    private static Reply areaListByGps(Req r) {
        JsonObject d = new JsonObject();
        JsonArray provinces = data.getAsJsonArray("Provinces");
        d.add("Provinces", provinces);
        JsonObject province = pick(provinces, "ProvinceName", r.p("Province"));
        if (province == null) {
            return ok(d);
        }
        JsonArray cities = childrenOf("Cities", "ProvinceID", str(province, "ProvinceID"));
        d.add("Cities", cities);
        JsonObject city = pick(cities, "CityName", r.p("City"));
        if (city == null) {
            return ok(d);
        }
        addDistricts(d, str(city, "CityID"), r.p("District"));
        return ok(d);
    }

    private static Reply cities(Req r) {
        JsonObject d = new JsonObject();
        JsonArray cities = childrenOf("Cities", "ProvinceID", r.p("ProvinceID"));
        d.add("Cities", cities);
        if (cities.size() > 0) {
            addDistricts(d, str(cities.get(0).getAsJsonObject(), "CityID"), "");
        }
        return ok(d);
    }

    private static Reply districts(Req r) {
        JsonObject d = new JsonObject();
        addDistricts(d, r.p("CityID"), "");
        return ok(d);
    }

    /** Adds the city's districts and the schools of the named (or else the first) district. */
    private static void addDistricts(JsonObject d, String cityId, String districtName) {
        JsonArray districts = childrenOf("Districts", "CityID", cityId);
        d.add("Districts", districts);
        JsonObject district = pick(districts, "DistrictName", districtName);
        d.add("Schools", district == null ? new JsonArray() : schoolsOf(str(district, "DistrictID")));
    }

    private static JsonArray schoolsOf(String districtId) {
        return childrenOf("Schools", "DistrictID", districtId);
    }

    private static JsonArray childrenOf(String list, String parentKey, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), parentKey).equals(parentId)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The entry with that name, or the first entry when the name is empty or unknown. */
    private static JsonObject pick(JsonArray list, String key, String name) {
        for (JsonElement e : list) {
            if (!name.isEmpty() && str(e.getAsJsonObject(), key).equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return list.size() == 0 ? null : list.get(0).getAsJsonObject();
    }

    // ---------------------------------------------------------------- tasks

    private static Reply home(Req r) {
        JsonObject user = authorised(r.p("UserID"), r.p("Token"));
        if (user == null) {
            return fail("登录已过期");
        }
        int pending = 0;
        int preview = 0;
        for (JsonObject task : tasksOf(str(user, "UserID"))) {
            String state = str(task, "State");
            if (state.equals("new")) {
                pending++;
            } else if (state.equals("preview") && !bool(task, "Viewed")) {
                preview++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("yxCount", preview);
        d.addProperty("pendingCount", pending);
        return ok(d);
    }

    /**
     * The semester list; for previews only semesters holding a preview of the student, plus the
     * current one.
     */
    private static JsonArray semesters(String studentId, boolean previewOnly) {
        Set<String> used = new HashSet<>();
        for (JsonObject task : tasksOf(studentId)) {
            if (str(task, "State").equals("preview")) {
                used.add(str(task, "Semester"));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Semesters")) {
            JsonObject s = e.getAsJsonObject();
            if (!previewOnly || used.contains(str(s, "Name")) || "1".equals(str(s, "IsCurrent"))) {
                out.add(s);
            }
        }
        return out;
    }

    private static Reply taskList(Req r, String kind) {
        String studentId = r.p("StudentID");
        if (userByField("UserID", studentId) == null) {
            return fail("学生不存在");
        }
        String semester = r.p("Semester");
        String subject = r.p("SubjectID");
        boolean allSubjects = subject.isEmpty() || subject.equals("0") || subject.equals("null");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : tasksOf(studentId)) {
            String state = str(task, "State");
            boolean wanted = kind.equals("todo") ? state.equals("new")
                    : kind.equals("history") ? state.equals("done") : state.equals("preview");
            if (wanted && (semester.isEmpty() || semester.equals(CURRENT_ALL) || semester.equals(str(task, "Semester")))
                    && (allSubjects || subject.equals(str(task, "SubjectID")))) {
                found.add(task);
            }
        }
        found.sort((a, b) -> {
            int byDate = str(b, "CreateDate").compareTo(str(a, "CreateDate"));
            return byDate != 0 ? byDate : str(b, "StuTaskID").compareTo(str(a, "StuTaskID"));
        });
        int skip;
        try {
            skip = Math.max(0, Integer.parseInt(r.p("Skip").isEmpty() ? "0" : r.p("Skip")));
        } catch (NumberFormatException e) {
            return fail("Skip 参数错误");
        }
        JsonArray page = new JsonArray();
        for (int i = skip; i < found.size() && i < skip + PAGE_SIZE; i++) {
            page.add(taskBean(found.get(i)));
        }
        JsonObject d = new JsonObject();
        d.add("StuTaskList", page);
        d.addProperty("Total", found.size());
        return ok(d);
    }

    /** The task as the app's TaskStuBean. */
    private static JsonObject taskBean(JsonObject task) {
        String state = str(task, "State");
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"StuTaskID", "TaskID", "TaskTitle", "SubjectID", "Semester", "CreateDate",
                "Deadline", "UnitIDs"}) {
            bean.addProperty(key, str(task, key));
        }
        bean.addProperty("TaskType", state.equals("preview") ? "1" : "3");
        bean.addProperty("StuTaskState", stuTaskState(task));
        bean.addProperty("StuScore", state.equals("done") ? reportScore(task) : "-1");
        bean.addProperty("RemainTime", remainTime(str(task, "Deadline")));
        return bean;
    }

    /** "0" new, "1" started or viewed, "2" submitted, "3" past its deadline. */
    private static String stuTaskState(JsonObject task) {
        String state = str(task, "State");
        if (state.equals("done")) {
            return "2";
        }
        if (state.equals("preview")) {
            return bool(task, "Viewed") ? "1" : "0";
        }
        long left = millisLeft(str(task, "Deadline"));
        if (left < 0) {
            return "3";
        }
        return bool(task, "Started") ? "1" : "0";
    }

    private static String remainTime(String deadline) {
        long minutes = millisLeft(deadline) / 60000;
        if (minutes < 0) {
            return "已截止";
        }
        if (minutes >= 24 * 60) {
            return minutes / (24 * 60) + "天";
        }
        return minutes >= 60 ? minutes / 60 + "小时" : minutes + "分钟";
    }

    private static long millisLeft(String deadline) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(deadline).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    private static Reply taskReport(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null) {
            return fail("作业不存在");
        }
        if (!str(task, "State").equals("done")) {
            return fail("作业还未提交");
        }
        JsonObject student = userByField("UserID", str(task, "StudentID"));
        JsonArray questions = new JsonArray();
        for (JsonObject page : pagesOf(task)) {
            if (units(page).isEmpty()) {
                continue;
            }
            Integer score = pageScore(task, page);
            JsonObject item = new JsonObject();
            item.addProperty("QuestionID", str(page, "QuestionID"));
            item.addProperty("QuestionTitle", str(page, "QuestionTitle"));
            item.addProperty("QuestionModel", str(page, "QuestionModel"));
            item.addProperty("QuestionScore", String.valueOf(score == null ? 0 : score));
            item.addProperty("IsFinish", finished(task, page) ? "1" : "0");
            questions.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("StuTaskID", str(task, "StuTaskID"));
        d.addProperty("TrueName", student == null ? "" : str(student, "TrueName"));
        d.addProperty("SubmitDate", str(task, "SubmitDate"));
        d.addProperty("StuScore", reportScore(task));
        d.addProperty("SpendTime", spendTime(task));
        d.addProperty("HasWrongQue", hasWrong(task));
        d.add("QuestionList", questions);
        return ok(d);
    }

    /**
     * The task's score from its stored answers: every page that takes answers is worth 100, the
     * score is the rounded average of the pages, "-1" while a teacher still has to mark one.
     * A task with a score stored (StuScore), or without questions, keeps its own score.
     */
    private static String reportScore(JsonObject task) {
        if (!task.has("QuestionIDs") || !str(task, "StuScore").isEmpty()) {
            return str(task, "StuScore").isEmpty() ? "-1" : str(task, "StuScore");
        }
        int sum = 0;
        int pages = 0;
        for (JsonObject page : pagesOf(task)) {
            Integer score = pageScore(task, page);
            if (score == null) {
                continue;
            }
            if (score < 0) {
                return "-1";
            }
            sum += score;
            pages++;
        }
        return String.valueOf(pages == 0 ? 0 : Math.round((float) sum / pages));
    }

    /** Minutes: the task's own, or the stored answers' times added up. */
    private static String spendTime(JsonObject task) {
        if (!str(task, "SpendTime").isEmpty()) {
            return String.valueOf(intOf(str(task, "SpendTime")));
        }
        double sum = 0;
        for (JsonElement e : array(task, "Answers")) {
            sum += Math.max(0, doubleOf(str(e.getAsJsonObject(), "SpendTime")));
        }
        return String.valueOf((int) Math.ceil(sum));
    }

    private static String hasWrong(JsonObject task) {
        if (!task.has("QuestionIDs")) {
            return str(task, "HasWrongQue").isEmpty() ? "0" : str(task, "HasWrongQue");
        }
        return wrongPages(task).isEmpty() ? "0" : "1";
    }

    // ---------------------------------------------------------------- questions and answers

    /** StudentTask/GetStuTaskDetails: the task's pages, each answer unit with its stored answer. */
    private static Reply taskDetails(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null || !task.has("QuestionIDs")) {
            return fail("作业不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject page : pagesOf(task)) {
            JsonObject copy = page.deepCopy();
            boolean allRight = true;
            for (JsonObject unit : units(copy)) {
                JsonObject answer = stuAnswer(task, unit);
                if (answer != null) {
                    unit.add("StuAnswer", answer);
                    allRight &= answer.get("IsRight").getAsInt() == 1;
                }
            }
            if (PAGE_MARK_MODELS.contains(modelNumber(copy)) && finished(task, page)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("QuestionID", str(page, "QuestionID"));
                mark.addProperty("IsRight", allRight ? 1 : 0);
                mark.addProperty("StuScore", String.valueOf(pageScore(task, page)));
                copy.add("StuAnswer", mark);
            }
            out.add(copy);
        }
        return ok(out);
    }

    /** StudentTask/GetTaskWrongList: the pages still to be redone. */
    private static Reply taskWrongList(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null || !task.has("QuestionIDs")) {
            return fail("作业不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject page : wrongPages(task)) {
            out.add(page.deepCopy());
        }
        return ok(out);
    }

    /**
     * StudentTask/AndroidUploadStuAnswerList: keeps the answers (an unanswered entry is skipped)
     * and the read-aloud records of a task not yet submitted.
     */
    private static Reply uploadAnswers(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null || !task.has("QuestionIDs") || !str(task, "StudentID").equals(r.p("StudentID"))) {
            return fail("作业不存在");
        }
        if (!str(task, "State").equals("new")) {
            return fail("作业已提交");
        }
        JsonArray list = r.json == null ? new JsonArray() : array(r.json, "AnswerList");
        Map<String, JsonObject> kept = new TreeMap<>();
        for (JsonElement e : array(task, "Answers")) {
            kept.put(str(e.getAsJsonObject(), "QuestionID"), e.getAsJsonObject());
        }
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            String id = str(a, "QuestionID");
            JsonObject page = pageOf(task, id);
            if (page == null) {
                return fail("题目不存在：" + id);
            }
            if (str(a, "StuAnswer").trim().isEmpty() || str(a, "StuAnswer").equals("null")) {
                continue;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("QuestionID", id);
            if (!id.equals(str(page, "QuestionID"))) {
                answer.addProperty("ParentID", str(page, "QuestionID"));
            }
            answer.addProperty("Answer", str(a, "StuAnswer"));
            answer.addProperty("StuScore", str(a, "StuScore"));
            answer.addProperty("IsRight", intOf(str(a, "IsRight")));
            answer.addProperty("SpendTime", str(a, "SpendTime"));
            answer.addProperty("AnswerDate", str(a, "AnswerDate"));
            answer.addProperty("AnswerSystem", r.p("AnswerSystem"));
            kept.put(id, answer);
        }
        JsonArray answers = new JsonArray();
        kept.values().forEach(answers::add);
        task.add("Answers", answers);
        JsonArray records = array(task, "ReadRecords");
        for (JsonElement e : r.json == null ? new JsonArray() : array(r.json, "ReadRecordList")) {
            records.add(e);
        }
        task.add("ReadRecords", records);
        task.addProperty("Started", true);
        return ok("保存成功", "");
    }

    /** StudentTask/ConfirmSubmitTask: the task is handed in. */
    private static Reply confirmSubmit(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null || !task.has("QuestionIDs")) {
            return fail("作业不存在");
        }
        if (!str(task, "State").equals("new")) {
            return fail("作业已提交");
        }
        task.addProperty("State", "done");
        task.addProperty("SubmitDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return ok("提交成功", "");
    }

    /**
     * StudentTask/AndroidSaveStuWrongQue: a redo of a wrong page, by its QuestionID and IsRight or
     * by the IsRight of each small question (SplitAnswerList); a right redo takes the page off
     * the wrong list.
     */
    private static Reply saveRedo(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null || !task.has("QuestionIDs") || !str(task, "StudentID").equals(r.p("StudentID"))) {
            return fail("作业不存在");
        }
        JsonArray split = r.json == null ? new JsonArray() : array(r.json, "SplitAnswerList");
        String id = split.size() > 0 ? str(split.get(0).getAsJsonObject(), "QuestionID") : r.p("QuestionID");
        JsonObject page = pageOf(task, id);
        if (page == null) {
            return fail("题目不存在：" + id);
        }
        boolean right = split.size() > 0 || "1".equals(r.p("IsRight"));
        for (JsonElement e : split) {
            right &= "1".equals(str(e.getAsJsonObject(), "IsRight"));
        }
        JsonArray redone = array(task, "Redone");
        JsonElement pageId = page.get("QuestionID");
        if (right && !redone.contains(pageId)) {
            redone.add(pageId);
        }
        task.add("Redone", redone);
        return ok(right ? "已消灭" : "还是错的", "");
    }

    /** WrongQuestion/RightClear: a wrong-book question answered right is cleared for the student. */
    private static Reply rightClear(Req r) {
        if (userByField("UserID", r.p("StudentID")) == null) {
            return fail("学生不存在");
        }
        if (!"1".equals(r.p("IsRight"))) {
            return ok("答错了，错题保留", "");
        }
        JsonArray cleared = array(data, "ClearedWrong");
        JsonObject item = new JsonObject();
        item.addProperty("StudentID", r.p("StudentID"));
        item.addProperty("QuestionID", r.p("QuestionID"));
        if (!cleared.contains(item)) {
            cleared.add(item);
        }
        data.add("ClearedWrong", cleared);
        List<JsonObject> wrong = wrongBooks.get(r.p("StudentID"));
        if (wrong != null) {
            wrong.removeIf(w -> str(w, "QuestionID").equals(r.p("QuestionID")));
        }
        return ok("错题已清除", "");
    }

    /** The task's pages in the order of its QuestionIDs. */
    private static List<JsonObject> pagesOf(JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : array(task, "QuestionIDs")) {
            for (JsonElement e : data.getAsJsonArray("Questions")) {
                if (str(e.getAsJsonObject(), "QuestionID").equals(id.getAsString())) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** The task's page that is or holds the question, or null. */
    private static JsonObject pageOf(JsonObject task, String questionId) {
        for (JsonObject page : pagesOf(task)) {
            if (str(page, "QuestionID").equals(questionId)) {
                return page;
            }
            for (JsonElement e : array(page, "SmallQuestions")) {
                if (str(e.getAsJsonObject(), "QuestionID").equals(questionId)) {
                    return page;
                }
            }
        }
        return null;
    }

    /** Model codes whose answers are kept on the page even though it has small questions. */
    private static final Set<String> PAGE_ANSWER_MODELS = new HashSet<>(Arrays.asList("Y20", "Y21", "Y22"));
    /** Model numbers of the choice pages: the answer is the Sort of the chosen option. */
    private static final Set<String> CHOICE_MODELS = new HashSet<>(Arrays.asList(
            "4", "5", "6", "7", "10", "12", "13", "14", "15", "18", "19"));
    /** Model numbers of the keyboard and matching pages whose answers are marked against BlankAnswer. */
    private static final Set<String> BLANK_MODELS = new HashSet<>(Arrays.asList("3", "11", "16", "17", "23", "24", "25"));
    /** Model numbers of pages with small questions whose review shows the page's own mark. */
    private static final Set<String> PAGE_MARK_MODELS = new HashSet<>(Arrays.asList("8", "9", "11", "16", "17"));
    /** Model numbers of single pages scored out of 100 by themselves (reading aloud, teacher marked). */
    private static final Set<String> PERCENT_MODELS = new HashSet<>(Arrays.asList("1", "37", "20", "21", "22"));

    /** What a page is answered by: its small questions, or the page itself; none for D1. */
    private static List<JsonObject> units(JsonObject page) {
        List<JsonObject> out = new ArrayList<>();
        if (str(page, "QuestionModel").equals("D1")) {
            return out;
        }
        JsonArray smalls = array(page, "SmallQuestions");
        if (smalls.size() == 0 || PAGE_ANSWER_MODELS.contains(str(page, "QuestionModel"))) {
            out.add(page);
        } else {
            smalls.forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    private static String modelNumber(JsonObject question) {
        String model = str(question, "QuestionModel");
        return model.length() < 2 ? "" : model.substring(1);
    }

    /**
     * The stored answer of the unit as the app's StuAnswer, marked here: a choice is right when
     * it names the option with IsAnswer 1 and then scores 100 / MinQueCount, and so does a
     * keyboard or matching answer that {@link #blankRight} takes; other models (and the drag and
     * link pages 8 and 9, whose stored slot number can't tell right from wrong) keep the mark the
     * app gave.
     */
    private static JsonObject stuAnswer(JsonObject task, JsonObject unit) {
        JsonObject stored = null;
        for (JsonElement e : array(task, "Answers")) {
            if (str(e.getAsJsonObject(), "QuestionID").equals(str(unit, "QuestionID"))) {
                stored = e.getAsJsonObject();
            }
        }
        if (stored == null) {
            return null;
        }
        JsonObject a = new JsonObject();
        a.addProperty("StudentID", str(task, "StudentID"));
        a.addProperty("StuTaskID", str(task, "StuTaskID"));
        a.addProperty("ParentID", str(stored, "ParentID"));
        a.addProperty("QuestionID", str(stored, "QuestionID"));
        a.addProperty("SpendTime", String.valueOf(Math.round(doubleOf(str(stored, "SpendTime")))));
        a.addProperty("Answer", str(stored, "Answer"));
        if (CHOICE_MODELS.contains(modelNumber(unit))) {
            String rightSort = "";
            for (JsonElement e : array(unit, "SelectList")) {
                if (intOf(str(e.getAsJsonObject(), "IsAnswer")) == 1) {
                    rightSort = str(e.getAsJsonObject(), "Sort");
                }
            }
            boolean right = rightSort.equals(str(stored, "Answer"));
            a.addProperty("IsRight", right ? 1 : 0);
            a.addProperty("StuScore", String.valueOf(right ? 100 / Math.max(1, intOf(str(unit, "MinQueCount"))) : 0));
        } else if (BLANK_MODELS.contains(modelNumber(unit))) {
            boolean right = blankRight(unit, str(stored, "Answer"));
            a.addProperty("IsRight", right ? 1 : 0);
            a.addProperty("StuScore", String.valueOf(right ? 100 / Math.max(1, intOf(str(unit, "MinQueCount"))) : 0));
        } else {
            a.addProperty("IsRight", intOf(str(stored, "IsRight")));
            a.addProperty("StuScore", str(stored, "StuScore").isEmpty() ? "0" : str(stored, "StuScore"));
        }
        a.addProperty("Award", 0);
        a.addProperty("Remark", "");
        a.addProperty("AnswerDate", str(stored, "AnswerDate"));
        a.addProperty("AnswerSystem", str(stored, "AnswerSystem"));
        a.addProperty("IsDone", "1");
        return a;
    }

    /**
     * Whether the answer is right as the page judges it: a spelling (3) has the letters of the last
     * BlankAnswer, a blank or matched picture (11, 16, 17) the last BlankAnswer, a sum (24) the
     * first, and a number or fraction (23, 25, parts joined by commas) any of them.
     */
    private static boolean blankRight(JsonObject unit, String answer) {
        JsonArray blanks = array(unit, "BlankAnswer");
        String model = modelNumber(unit);
        if (blanks.size() == 0) {
            return false;
        }
        if (model.equals("23") || model.equals("25")) {
            for (JsonElement e : blanks) {
                if (str(e.getAsJsonObject(), "Answer").equals(answer)) {
                    return true;
                }
            }
            return false;
        }
        String right = str(blanks.get(model.equals("24") ? 0 : blanks.size() - 1).getAsJsonObject(), "Answer");
        if (model.equals("3")) {
            right = right.trim().replaceAll("[^A-Za-z]", "");
        }
        return right.equals(answer);
    }

    /**
     * The page's score out of 100 as the app counts it: small questions added up (averaged for
     * reading sentences, models *2), a single choice page counted MinQueCount times; null for a
     * page without answers to give (D1), -1 while a teacher has to mark it.
     */
    private static Integer pageScore(JsonObject task, JsonObject page) {
        List<JsonObject> units = units(page);
        if (units.isEmpty()) {
            return null;
        }
        double sum = 0;
        for (JsonObject unit : units) {
            JsonObject answer = stuAnswer(task, unit);
            double score = answer == null ? 0 : doubleOf(str(answer, "StuScore"));
            if (score < 0) {
                return -1;
            }
            sum += score;
        }
        if (units.get(0) != page) {
            sum = modelNumber(page).equals("2") ? sum / units.size() : sum;
        } else if (!PERCENT_MODELS.contains(modelNumber(page))) {
            sum = sum * Math.max(1, intOf(str(page, "MinQueCount")));
        }
        return (int) Math.round(Math.min(100, sum));
    }

    private static boolean finished(JsonObject task, JsonObject page) {
        for (JsonObject unit : units(page)) {
            if (stuAnswer(task, unit) == null) {
                return false;
            }
        }
        return true;
    }

    /** Pages with a unit unanswered or answered wrong, and not redone right since. */
    private static List<JsonObject> wrongPages(JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray redone = array(task, "Redone");
        for (JsonObject page : pagesOf(task)) {
            if (redone.contains(page.get("QuestionID"))) {
                continue;
            }
            for (JsonObject unit : units(page)) {
                JsonObject answer = stuAnswer(task, unit);
                if (answer == null || (answer.get("IsRight").getAsInt() != 1 && !str(answer, "StuScore").equals("-1"))) {
                    out.add(page);
                    break;
                }
            }
        }
        return out;
    }

    /**
     * /SunnyTask/Res/Img/&lt;name&gt;.png and /SunnyTask/Res/Mp3/&lt;name&gt;.mp3 named by a
     * question: a plain placeholder picture, a short silent MP3 of the question's Mp3Time.
     */
    private static Reply resource(String path) throws IOException {
        JsonObject owner = null;
        String key = null;
        for (JsonElement e : data.getAsJsonArray("Questions")) {
            for (JsonObject q : withSmalls(e.getAsJsonObject())) {
                for (String k : new String[]{"ImgUrl", "QuestionAnswer", "Mp3Url"}) {
                    if (urlPath(str(q, k)).equals(path)) {
                        owner = q;
                        key = k;
                    }
                }
                for (JsonElement o : array(q, "SelectList")) {
                    if (urlPath(str(o.getAsJsonObject(), "ImgUrl")).equals(path)) {
                        owner = q;
                        key = "ImgUrl";
                    }
                }
            }
        }
        if (owner == null) {
            return notFound();
        }
        if (key.equals("Mp3Url")) {
            return new Reply(200, "audio/mpeg", silentMp3(Math.max(1, intOf(str(owner, "Mp3Time")))));
        }
        byte[] hash = md5Bytes(path.getBytes(StandardCharsets.UTF_8));
        int color = 0x808080 | ((hash[0] & 0x7F) << 16) | ((hash[1] & 0x7F) << 8) | (hash[2] & 0x7F);
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                boolean border = x < 4 || y < 4 || x >= image.getWidth() - 4 || y >= image.getHeight() - 4;
                image.setRGB(x, y, border ? 0x404040 : color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, path.endsWith(".png") ? "png" : "jpg", out);
        return new Reply(200, mimeType(path), out.toByteArray());
    }

    private static List<JsonObject> withSmalls(JsonObject question) {
        List<JsonObject> out = new ArrayList<>();
        out.add(question);
        array(question, "SmallQuestions").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** The lower-case path of an URL with repeated slashes folded, or "" for none. */
    private static String urlPath(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return "";
        }
        int slash = url.indexOf('/', start + 3);
        return slash < 0 ? "" : url.substring(slash).replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
    }

    /** MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono, holding silence. */
    private static byte[] silentMp3(int seconds) {
        int frameLength = 144 * 128000 / 44100;
        int frames = seconds * 44100 / 1152;
        byte[] out = new byte[frames * frameLength];
        for (int i = 0; i < frames; i++) {
            int at = i * frameLength;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;
            out[at + 2] = (byte) 0x90;
            out[at + 3] = (byte) 0xC4;
        }
        return out;
    }

    private static Reply stuPreview(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null || !str(task, "State").equals("preview")) {
            return fail("预习资料不存在");
        }
        task.addProperty("Viewed", true);
        return ok(str(data, "WebUrl") + "/SunnyTask/Preview/Index?StuTaskID=" + str(task, "StuTaskID"));
    }

    private static Reply previewPage(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        if (task == null || !str(task, "State").equals("preview")) {
            return notFound();
        }
        StringBuilder files = new StringBuilder();
        JsonArray list = array(task, "Files");
        for (int i = 0; i < list.size(); i++) {
            JsonObject open = new JsonObject();
            open.addProperty("title", str(list.get(i).getAsJsonObject(), "Name"));
            open.addProperty("url", str(data, "WebUrl") + "/SunnyTask/Preview/File?StuTaskID=" + str(task, "StuTaskID")
                    + "&Index=" + i);
            files.append("<p><a href=\"javascript:void(0)\" onclick=\"WebViewJavascriptBridge.callHandler('ViewOfficeFile','")
                    .append(esc(GSON.toJson(open))).append("')\">").append(esc(str(open, "title"))).append("</a></p>");
        }
        return html(str(task, "TaskTitle"), "<p>" + esc(str(task, "Content")) + "</p>" + files
                + "<button onclick=\"WebViewJavascriptBridge.callHandler('goBackPreview','')\">返回</button>");
    }

    /** A file of a preview, by its place in the task's file list. */
    private static Reply previewFile(Req r) {
        JsonObject task = taskById(r.p("StuTaskID"));
        JsonArray list = task == null ? new JsonArray() : array(task, "Files");
        int index = intOf(r.p("Index"));
        if (index < 0 || index >= list.size()) {
            return notFound();
        }
        String text = str(list.get(index).getAsJsonObject(), "Text");
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply classPage(Req r) {
        JsonObject user = userByField("UserID", r.p("UserID"));
        if (user == null) {
            return notFound();
        }
        StringBuilder body = new StringBuilder("<h2>老师</h2><ul>");
        for (JsonElement e : data.getAsJsonArray("Teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.getAsJsonArray("ClassIDs").contains(user.get("ClassID"))) {
                body.append("<li>").append(esc(str(t, "TrueName"))).append(' ').append(esc(str(t, "SubjectName")))
                        .append("</li>");
            }
        }
        body.append("</ul><h2>同学</h2><ul>");
        for (JsonElement e : data.getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "ClassID").equals(str(user, "ClassID"))) {
                body.append("<li>").append(esc(str(u, "TrueName"))).append("</li>");
            }
        }
        body.append("</ul>");
        return html(str(user, "GradeName") + "班级空间", body.toString());
    }

    /** What the follow-us QR code of a user says, before the user id. */
    public static final String QR_LINK = "http://qrcode.example/ConcernMe?userid=";

    /** The user's follow-us QR code (a link naming the user), encoded by ZXing. */
    private static Reply qrImage(Req r) throws IOException {
        String userId = r.p("userid");
        if (userByField("UserID", userId) == null) {
            return notFound();
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(QR_LINK + userId, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- practice by textbook

    /** The wrong-question book of this student, oldest first (a copy). */
    public static List<JsonObject> wrongBook(String userId) {
        synchronized (LOCK) {
            return new ArrayList<>(wrongBooks.getOrDefault(userId, new ArrayList<>()));
        }
    }

    private static JsonArray exerciseBooks() {
        return data.getAsJsonObject("Exercise").getAsJsonArray("Books");
    }

    private static Reply exerBooks(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : exerciseBooks()) {
            JsonObject book = e.getAsJsonObject();
            if (str(book, "EditionID").equals(r.p("EditionID")) && str(book, "SubjectID").equals(r.p("SubjectID"))) {
                found.add(book);
            }
        }
        int skip = Math.max(0, intOf(r.p("Skip")));
        int limit = r.p("Limit").isEmpty() ? found.size() : intOf(r.p("Limit"));
        JsonArray page = new JsonArray();
        for (int i = skip; i < found.size() && i < skip + limit; i++) {
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"BookID", "BookName", "BookCover"}) {
                bean.add(key, found.get(i).get(key));
            }
            page.add(bean);
        }
        return ok(page);
    }

    private static Reply exerUnits(Req r) {
        for (JsonElement e : exerciseBooks()) {
            JsonObject book = e.getAsJsonObject();
            if (str(book, "BookID").equals(r.p("BookID"))) {
                JsonArray units = array(book, "Units").deepCopy();
                for (JsonElement u : units) {
                    u.getAsJsonObject().remove("Questions");
                    for (JsonElement c : array(u.getAsJsonObject(), "Childs")) {
                        c.getAsJsonObject().remove("Questions");
                    }
                }
                return ok(units);
            }
        }
        return fail("教材不存在");
    }

    /** The questions of a unit, or of its child unit of that name. */
    private static Reply exerQuestions(Req r) {
        for (JsonElement e : exerciseBooks()) {
            for (JsonElement u : array(e.getAsJsonObject(), "Units")) {
                JsonObject unit = u.getAsJsonObject();
                if (!str(unit, "UnitID").equals(r.p("UnitID"))) {
                    continue;
                }
                if (r.p("UnitName").isEmpty()) {
                    return ok(array(unit, "Questions"));
                }
                for (JsonElement c : array(unit, "Childs")) {
                    if (str(c.getAsJsonObject(), "UnitName").equals(r.p("UnitName"))) {
                        return ok(array(c.getAsJsonObject(), "Questions"));
                    }
                }
            }
        }
        return fail("单元不存在");
    }

    /** Puts a practice question in the student's wrong-question book, once. */
    private static Reply exerAddWrong(Req r) {
        String userId = r.p("UserID");
        if (userByField("UserID", userId) == null) {
            return fail("用户不存在");
        }
        String questionId = r.p("QuestionID");
        for (JsonElement e : exerciseBooks()) {
            JsonObject book = e.getAsJsonObject();
            for (JsonElement u : array(book, "Units")) {
                List<JsonObject> units = new ArrayList<>();
                units.add(u.getAsJsonObject());
                for (JsonElement c : array(u.getAsJsonObject(), "Childs")) {
                    units.add(c.getAsJsonObject());
                }
                for (JsonObject unit : units) {
                    for (JsonElement q : array(unit, "Questions")) {
                        if (str(q.getAsJsonObject(), "QuestionID").equals(questionId)) {
                            List<JsonObject> wrong = wrongBooks.computeIfAbsent(userId, k -> new ArrayList<>());
                            if (wrong.stream().noneMatch(w -> str(w, "QuestionID").equals(questionId))) {
                                JsonObject entry = new JsonObject();
                                entry.addProperty("QuestionID", questionId);
                                for (String key : new String[]{"UnitID", "UnitName", "KeyWord"}) {
                                    entry.addProperty(key, str(unit, key));
                                }
                                for (String key : new String[]{"Subject", "Edition", "Reel"}) {
                                    entry.addProperty(key, str(book, key));
                                }
                                entry.add("Question", q.deepCopy());
                                wrong.add(entry);
                            }
                            return ok("已加入错题本", "");
                        }
                    }
                }
            }
        }
        return fail("题目不存在");
    }

    private static Reply deleteWrong(Req r) {
        List<JsonObject> wrong = wrongBooks.get(r.p("StuId"));
        if (wrong == null || !wrong.removeIf(w -> str(w, "QuestionID").equals(r.p("QuestionID")))) {
            return fail("错题不存在");
        }
        return ok("删除成功", "");
    }

    // ---------------------------------------------------------------- wrong-question book

    /** The student's wrong questions of this subject, edition and reel, oldest first. */
    private static List<JsonObject> wrongOf(String userId, String subject, String edition, String reel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : wrongBooks.getOrDefault(userId, new ArrayList<>())) {
            if (str(w, "Subject").equals(subject) && str(w, "Edition").equals(edition) && str(w, "Reel").equals(reel)) {
                out.add(w);
            }
        }
        return out;
    }

    /** The units of the student's wrong questions of this subject, edition and reel, with their counts. */
    private static JsonArray wrongUnits(String userId, String subject, String edition, String reel) {
        Map<String, JsonObject> units = new java.util.LinkedHashMap<>();
        for (JsonObject w : wrongOf(userId, subject, edition, reel)) {
            JsonObject unit = units.computeIfAbsent(str(w, "UnitID"), id -> {
                JsonObject u = new JsonObject();
                u.addProperty("UnitId", id);
                u.addProperty("UnitName", str(w, "UnitName"));
                u.addProperty("KeyWord", str(w, "KeyWord"));
                u.addProperty("WrongCount", 0);
                return u;
            });
            unit.addProperty("WrongCount", unit.get("WrongCount").getAsInt() + 1);
        }
        JsonArray out = new JsonArray();
        units.values().forEach(out::add);
        return out;
    }

    private static JsonObject named(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        return o;
    }

    /**
     * WrongQuestion/GetHome: the book's subjects, their editions and reels in the order first
     * met, the units of the first of each, and the clear-when-right setting; no data when the
     * book is empty.
     */
    private static Reply wrongHome(Req r) {
        JsonObject user = userByField("UserID", r.p("StuId"));
        if (user == null) {
            return fail("学生不存在");
        }
        List<JsonObject> wrong = wrongBooks.getOrDefault(r.p("StuId"), new ArrayList<>());
        if (wrong.isEmpty()) {
            return ok("");
        }
        Map<String, Map<String, Set<String>>> tree = new java.util.LinkedHashMap<>();
        for (JsonObject w : wrong) {
            tree.computeIfAbsent(str(w, "Subject"), k -> new java.util.LinkedHashMap<>())
                    .computeIfAbsent(str(w, "Edition"), k -> new java.util.LinkedHashSet<>()).add(str(w, "Reel"));
        }
        JsonArray subjects = new JsonArray();
        tree.forEach((subject, editions) -> {
            JsonArray editionList = new JsonArray();
            editions.forEach((edition, reels) -> {
                JsonArray reelList = new JsonArray();
                reels.forEach(reel -> reelList.add(named(reel)));
                JsonObject e = named(edition);
                e.add("Reels", reelList);
                editionList.add(e);
            });
            JsonObject s = named(subject);
            s.add("Editions", editionList);
            subjects.add(s);
        });
        JsonObject first = wrong.get(0);
        JsonObject d = new JsonObject();
        d.add("Subjects", subjects);
        d.add("Units", wrongUnits(r.p("StuId"), str(first, "Subject"), str(first, "Edition"), str(first, "Reel")));
        d.addProperty("IsClear", bool(user, "IsClear"));
        return ok(d);
    }

    private static List<JsonObject> wrongInUnit(String userId, String unitId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : wrongBooks.getOrDefault(userId, new ArrayList<>())) {
            if (str(w, "UnitID").equals(unitId)) {
                out.add(w);
            }
        }
        return out;
    }

    /** WrongQuestion/GetQuestionTitleList: the unit's wrong questions, id and title. */
    private static Reply wrongTitles(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject w : wrongInUnit(r.p("StuId"), r.p("UnitId"))) {
            JsonObject q = new JsonObject();
            q.addProperty("QuestionID", str(w, "QuestionID"));
            q.addProperty("QuestionTitle", str(w.getAsJsonObject("Question"), "QuestionTitle"));
            out.add(q);
        }
        return ok(out);
    }

    /** WrongQuestion/GetQuestionList: the unit's wrong questions to redo, or the one asked for. */
    private static Reply wrongQuestions(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject w : wrongInUnit(r.p("StuId"), r.p("UnitId"))) {
            if (r.p("QuestionID").isEmpty() || str(w, "QuestionID").equals(r.p("QuestionID"))) {
                out.add(w.get("Question").deepCopy());
            }
        }
        return ok(out);
    }

    /** WrongQuestion/ClearQuestionList: forgets the wrong questions of one subject, edition and reel. */
    private static Reply clearWrong(Req r) {
        List<JsonObject> gone = wrongOf(r.p("StuId"), r.p("Subject"), r.p("Edition"), r.p("Reel"));
        if (gone.isEmpty()) {
            return fail("没有错题可清空");
        }
        wrongBooks.get(r.p("StuId")).removeAll(gone);
        return ok("清空成功", "");
    }

    /** WrongQuestion/SetIsClear: whether a wrong question answered right leaves the book. */
    private static Reply setClear(Req r) {
        JsonObject user = userByField("UserID", r.p("StuId"));
        if (user == null) {
            return fail("学生不存在");
        }
        user.addProperty("IsClear", Boolean.parseBoolean(r.p("IsClear")));
        return ok("设置成功", "");
    }

    // ---------------------------------------------------------------- unit resources

    static final String UNIT_PATH = "/sunnytask/resource/";

    /** The resource packages of the known units among UnitIDs (a comma list), in that order. */
    private static Reply unitResourceList(Req r) {
        JsonArray list = new JsonArray();
        for (String id : r.p("UnitIDs").split(",")) {
            JsonObject unit = unitById(id.trim());
            if (unit == null) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("UnitID", str(unit, "UnitID"));
            d.addProperty("KeyWord", str(unit, "KeyWord"));
            d.addProperty("Url", "http://api.example/SunnyTask/Resource/" + str(unit, "UnitID") + ".zip");
            // "MD5" in the data stands for a package the server recorded wrongly.
            d.addProperty("MD5", unit.has("MD5") ? str(unit, "MD5") : md5(unitZip(unit)));
            list.add(d);
        }
        return ok(list);
    }

    /** "<UnitID>.zip": the unit's package; "<UnitID>/<file>": one file of the unit. */
    private static Reply unitResource(String rest) {
        String name = URLDecoder.decode(rest, StandardCharsets.UTF_8);
        int slash = name.indexOf('/');
        if (slash < 0) {
            JsonObject unit = name.toLowerCase(Locale.ROOT).endsWith(".zip")
                    ? unitById(name.substring(0, name.length() - 4)) : null;
            return unit == null ? notFound() : new Reply(200, "application/zip", unitZip(unit));
        }
        JsonObject unit = unitById(name.substring(0, slash));
        String file = name.substring(slash + 1);
        if (unit == null || !array(unit, "Files").contains(new com.google.gson.JsonPrimitive(file))) {
            return notFound();
        }
        return new Reply(200, mimeType(file.toLowerCase(Locale.ROOT)), unitFile(file));
    }

    private static JsonObject unitById(String unitId) {
        for (JsonElement e : array(data, "Units")) {
            if (str(e.getAsJsonObject(), "UnitID").equals(unitId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The unit's files in one flat zip, names in GB2312 as the app reads them, built the same way
     * every time so its MD5 stays the same.
     */
    private static byte[] unitZip(JsonObject unit) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes, java.nio.charset.Charset.forName("GB2312"))) {
                for (JsonElement e : array(unit, "Files")) {
                    ZipEntry entry = new ZipEntry(e.getAsString());
                    entry.setTime(946684800000L);
                    zip.putNextEntry(entry);
                    zip.write(unitFile(e.getAsString()));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file made from its name: a .mp3 is half a second of silence, anything else a PNG. */
    private static byte[] unitFile(String name) {
        if (name.toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            // MPEG-1 Layer III frames of 417 bytes (128 kbit/s, 44.1 kHz, mono); all-zero side
            // information and data decode to silence.
            byte[] mp3 = new byte[417 * 19];
            for (int i = 0; i < mp3.length; i += 417) {
                mp3[i] = (byte) 0xFF;
                mp3[i + 1] = (byte) 0xFB;
                mp3[i + 2] = (byte) 0x90;
                mp3[i + 3] = (byte) 0xC4;
            }
            return mp3;
        }
        // A 64 x 64 placeholder of one colour, taken from the name.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The user if the token is the one issued at that user's last login. */
    private static JsonObject authorised(String userId, String token) {
        JsonObject user = userByField("UserID", userId);
        if (user == null || token.isEmpty() || !token.equals(tokens.get(userId))) {
            return null;
        }
        return user;
    }

    private static JsonObject userByField(String key, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("Users")) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> usersWithPhone(String phone) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("Users")) {
            if (str(e.getAsJsonObject(), "SecurityPhone").equals(phone)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> tasksOf(String studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("Tasks")) {
            if (str(e.getAsJsonObject(), "StudentID").equals(studentId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject taskById(String stuTaskId) {
        for (JsonElement e : data.getAsJsonArray("Tasks")) {
            if (str(e.getAsJsonObject(), "StuTaskID").equals(stuTaskId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || !v.isJsonArray() ? new JsonArray() : v.getAsJsonArray();
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double doubleOf(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String mimeType(String path) {
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private static byte[] md5Bytes(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5. */
    static String md5(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5Bytes(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
