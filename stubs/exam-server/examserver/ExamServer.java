// Stand-in for the exam app's server: not the real server, a small working replacement for tests.
package examserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Stand-in for the exam app's server (http://exam-api.example) and its update hosts
 * (http://downloads.example, http://update.example). The app reaches it as an HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port), so requests are routed by path whatever the host.
 * The JDK HttpServer rejects request targets with characters such as { } that OkHttp leaves raw in
 * the QueryString filters, so a small relay on the public port percent-encodes those before
 * passing each request on to the HttpServer.
 */
public class ExamServer {

    private final int port;
    private final Store store;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private ServerSocket front;

    public ExamServer(int port, File seed) {
        this.port = port;
        try {
            store = new Store(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start() {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            front = new ServerSocket(port, 50, loopback);
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            http.createContext("/", this::handle);
            http.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> relay(client));
                } catch (IOException ignored) {
                }
            }
        });
        Store.LOG.info("Exam server listening on 127.0.0.1:" + port());
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        for (Socket s : sockets) close(s);
        http.stop(0);
    }

    public int port() {
        return front.getLocalPort();
    }

    public static void main(String[] args) {
        new ExamServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/exam-server/seed.json")).start();
    }

    // ---- relay: one request at a time from the client, target made acceptable to java.net.URI ----

    private void relay(Socket client) {
        sockets.add(client);
        try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            Thread pump = daemon(() -> {
                try {
                    copy(backend.getInputStream(), client.getOutputStream(), Long.MAX_VALUE);
                } catch (IOException ignored) {
                }
                close(client);
            });
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new BufferedOutputStream(backend.getOutputStream());
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                write(out, fixTarget(line));
                long length = 0;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Long.parseLong(line.substring(15).trim());
                    write(out, line);
                }
                write(out, "");
                copy(in, out, length);
                out.flush();
            }
            backend.shutdownOutput();
            pump.join();
        } catch (IOException | InterruptedException ignored) {
        } finally {
            close(client);
            sockets.remove(client);
        }
    }

    private static String fixTarget(String requestLine) {
        int a = requestLine.indexOf(' '), b = requestLine.lastIndexOf(' ');
        if (a < 0 || b <= a) return requestLine;
        StringBuilder s = new StringBuilder(requestLine.substring(0, a + 1));
        for (char c : requestLine.substring(a + 1, b).toCharArray()) {
            if (c <= ' ' || c >= 127 || "\"<>\\^`{|}".indexOf(c) >= 0) s.append(String.format("%%%02X", (int) c));
            else s.append(c);
        }
        return s.append(requestLine.substring(b)).toString();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') line.write(c);
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while (length > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, length))) != -1) {
            out.write(buf, 0, n);
            out.flush();
            length -= n;
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "ExamServer");
        t.setDaemon(true);
        t.start();
        return t;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (path.equals(Store.str(store.update(), "Path"))) {
                out = Files.readAllBytes(store.updateFile().toPath());
                type = "application/vnd.android.package-archive";
            } else {
                byte[] raw = new byte[0];
                if ("POST".equals(ex.getRequestMethod())) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(ex.getRequestBody(), body, Long.MAX_VALUE);
                    raw = body.toByteArray();
                }
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                JsonObject body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                JsonElement result;
                synchronized (store) {
                    result = route(path, query(uri.getRawQuery()), body);
                }
                if (result == null) {
                    code = 404;
                    result = Store.msg(false, "not found: " + path, null);
                }
                out = new GsonBuilder().disableHtmlEscaping().create().toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Store.LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
            code = 400;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement route(String path, Map<String, String> q, JsonObject b) {
        switch (path) {
            case "/BaseItemService/AppGetBaseItem":
                return store.baseItem();
            case "/BaseItemService/AppGetHospitalByArea":
                return store.hospitalsByArea(Integer.parseInt(q.get("DistrictID")));
            case "/BaseItemService/AppLogSave":
                return store.logSave(b);
            case "/LoginService/AppLogin":
                return store.login(q.get("UserName"), q.get("Password"));
            case "/LoginService/AppRegisterUser":
                return store.register(tree(b, "regitInfo").getAsJsonObject(), Store.str(b, "FCode"));
            case "/UserService/AppSendSmsVerify":
                return store.sendSms(Store.str(b, "FMobile"));
            case "/UserService/AppCheckTel":
                return store.checkTel(Store.str(b, "FMobile"), Store.str(b, "FCode"));
            case "/UserService/AppFindPsw":
                return store.findPassword(Store.str(b, "FMobile"), Store.str(b, "FPassword"));
            case "/UserService/AppUpdatePassword":
                return store.updatePassword(Store.num(b, "UserID"), Store.str(b, "OldPassword"), Store.str(b, "NewPassword"));
            case "/UserService/AppEditUserInfo":
                return store.editUser(Store.num(b, "UserID"), Store.str(b, "FieldName"), Store.str(b, "UpdateValue"), Store.str(b, "FCode"));
            case "/UserService/AppUserFeedback":
                return store.feedback(b);
            case "/ExamService/AppGetValidExamByUser":
                return store.validExams();
            case "/ExamService/AppIsAllowJoinExam":
                return store.allowJoin(number(q, "UserID"), number(q, "ExamID"));
            case "/ExamService/AppGetExamQuestionWithOption":
                return store.paper(number(q, "UserID"), number(q, "ExamID"), false);
            case "/ExamService/AppGetExerciseQuestionWithOption":
                return store.paper(number(q, "UserID"), number(q, "ExamID"), true);
            case "/ExamService/AppUploadExamAnswer":
                return store.upload(Store.num(b, "UserID"), tree(b, "ExamData").getAsJsonObject(), tree(b, "OptionData").getAsJsonArray());
            case "/ExamService/AppGetExamUserResult":
                return store.userResult(number(q, "UserID"), number(q, "ExamID"));
            case "/ExamService/AppGetTesterByExam":
                return store.testers(conditions(q), number(q, "Page"), pageSize(q));
            case "/ExamService/AppGetResultListByUser":
                return store.resultList(Math.max(number(q, "Page"), 1), pageSize(q));
            case "/ReportService/AppGetJobTitleReportByCondition":
                return store.jobTitleReport(conditions(q));
            case "/ExamService/AppGetCheckInListByExam":
                return store.checkInList(conditions(q));
            case "/ExamService/AppExamCheckIn":
                return store.checkIn(Store.num(b, "FUserID"), Store.num(b, "FExamID"), Store.str(b, "FIdentifer"), Store.num(b, "FCheckID"));
            case "/AppDownload/updata.json":
                return store.update();
            default:
                return null;
        }
    }

    /** A body field that holds JSON either as a nested value or as a JSON string. */
    private static JsonElement tree(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e.isJsonPrimitive() ? new JsonParser().parse(e.getAsString()) : e;
    }

    private static JsonArray conditions(Map<String, String> q) {
        String s = q.get("QueryString");
        return s == null || !s.trim().startsWith("[") ? new JsonArray() : new JsonParser().parse(s).getAsJsonArray();
    }

    private static int number(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    private static int pageSize(Map<String, String> q) {
        int size = number(q, "PageSize");
        return size > 0 ? size : 10;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) q.put(part.substring(0, i), decode(part.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
