/*
 * Stand-in for the VirusTotal v3 REST API, for local runs and tests (never the real host).
 * JDK only. Start alone:  java stubs/VirusTotalStub.java <port> [apiKey]   (default key: test-key)
 * or in-process: new VirusTotalStub("key").start(0); stub.port(); stub.stop().
 * Paths (all need header x-apikey; missing or wrong key -> 401 with an error JSON):
 *   GET  /api/v3/files/{sha256}     report of a seeded or uploaded hash, else 404 NotFoundError
 *   POST /api/v3/files              multipart upload (field "file"); SHA-256 of the bytes -> analysis id
 *   GET  /api/v3/files/upload_url   {"data": "<base>/api/v3/files"}
 *   POST /api/v3/urls               form url=...; -> analysis id
 *   GET  /api/v3/urls/{urlId}       report of a submitted or seeded URL (id = base64url, no padding)
 *   GET  /api/v3/analyses/{id}      status "completed" with stats/results and meta.file_info / meta.url_info
 * Verdicts come only from seeded data (addMalicious/addSuspicious/addClean, same for URLs);
 * an uploaded or submitted item nobody seeded is analysed as clean and is known afterwards.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class VirusTotalStub {
    public static final String DEFAULT_API_KEY = "test-key";
    public enum Verdict { MALICIOUS, SUSPICIOUS, CLEAN }

    private final String apiKey;
    private final Map<String, Verdict> files = new ConcurrentHashMap<>();
    private final Map<String, Verdict> urls = new ConcurrentHashMap<>();      // key: url id
    private final Map<String, String> urlById = new ConcurrentHashMap<>();
    private final Map<String, String[]> analyses = new ConcurrentHashMap<>(); // id -> {kind, key}
    private final List<String> uploaded = Collections.synchronizedList(new ArrayList<>());
    private final List<String> submittedUrls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger counter = new AtomicInteger();
    private volatile int forcedStatus = 0;
    private HttpServer server;

    public VirusTotalStub() { this(DEFAULT_API_KEY); }
    public VirusTotalStub(String apiKey) { this.apiKey = apiKey; }

    // ---- seeding and inspection for tests ----
    public void addMalicious(String sha256) { files.put(sha256.toLowerCase(), Verdict.MALICIOUS); }
    public void addSuspicious(String sha256) { files.put(sha256.toLowerCase(), Verdict.SUSPICIOUS); }
    public void addClean(String sha256) { files.put(sha256.toLowerCase(), Verdict.CLEAN); }
    public void addMaliciousUrl(String url) { putUrl(url, Verdict.MALICIOUS); }
    public void addCleanUrl(String url) { putUrl(url, Verdict.CLEAN); }
    /** Answers every API request with this HTTP status (e.g. 429); 0 turns it off. */
    public void setForcedStatus(int status) { forcedStatus = status; }
    public List<String> uploadedHashes() { synchronized (uploaded) { return new ArrayList<>(uploaded); } }
    public List<String> submittedUrls() { synchronized (submittedUrls) { return new ArrayList<>(submittedUrls); } }
    /** "METHOD path" of every request received, in order. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public static String urlId(String url) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    private void putUrl(String url, Verdict v) {
        String id = urlId(url);
        urls.put(id, v);
        urlById.put(id, url);
    }

    // ---- lifecycle ----
    public VirusTotalStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }
    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { if (server != null) server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        VirusTotalStub stub = new VirusTotalStub(args.length > 1 ? args[1] : DEFAULT_API_KEY).start(port);
        System.out.println("VirusTotal stand-in on " + stub.baseUrl() + " (x-apikey: " + stub.apiKey + ")");
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            requests.add(method + " " + path);
            byte[] body = readAll(ex.getRequestBody());
            String key = ex.getRequestHeaders().getFirst("x-apikey");
            if (key == null || key.isEmpty()) {
                send(ex, 401, error("AuthenticationRequiredError", "X-Apikey header is missing"));
                return;
            }
            if (!key.equals(apiKey)) {
                send(ex, 401, error("WrongCredentialsError", "Wrong API key"));
                return;
            }
            if (forcedStatus != 0) {
                send(ex, forcedStatus, error(forcedStatus == 429 ? "QuotaExceededError" : "Error", "Forced status"));
                return;
            }
            if (path.equals("/api/v3/files/upload_url") && method.equals("GET")) {
                send(ex, 200, "{\"data\":" + str(baseUrl() + "/api/v3/files") + "}");
            } else if (path.equals("/api/v3/files") && method.equals("POST")) {
                upload(ex, body);
            } else if (path.startsWith("/api/v3/files/") && method.equals("GET")) {
                String sha = path.substring("/api/v3/files/".length()).toLowerCase();
                Verdict v = files.get(sha);
                if (v == null) send(ex, 404, error("NotFoundError", "File \"" + sha + "\" not found"));
                else send(ex, 200, "{\"data\":{\"type\":\"file\",\"id\":" + str(sha) + ",\"links\":{\"self\":"
                        + str(baseUrl() + path) + "},\"attributes\":{\"sha256\":" + str(sha)
                        + ",\"last_analysis_stats\":" + stats(v) + ",\"last_analysis_results\":" + results(v) + "}}}");
            } else if (path.equals("/api/v3/urls") && method.equals("POST")) {
                String url = formValue(new String(body, StandardCharsets.UTF_8), "url");
                if (url == null || url.isEmpty()) { send(ex, 400, error("BadRequestError", "url missing")); return; }
                submittedUrls.add(url);
                String id = urlId(url);
                urlById.put(id, url);
                urls.putIfAbsent(id, Verdict.CLEAN);
                send(ex, 200, analysisCreated("u", id));
            } else if (path.startsWith("/api/v3/urls/") && method.equals("GET")) {
                String id = path.substring("/api/v3/urls/".length());
                Verdict v = urls.get(id);
                if (v == null) send(ex, 404, error("NotFoundError", "URL \"" + id + "\" not found"));
                else send(ex, 200, "{\"data\":{\"type\":\"url\",\"id\":" + str(id) + ",\"attributes\":{\"url\":"
                        + str(urlById.get(id)) + ",\"last_analysis_stats\":" + stats(v)
                        + ",\"last_analysis_results\":" + results(v) + "}}}");
            } else if (path.startsWith("/api/v3/analyses/") && method.equals("GET")) {
                String id = path.substring("/api/v3/analyses/".length());
                String[] a = analyses.get(id);
                if (a == null) { send(ex, 404, error("NotFoundError", "Analysis \"" + id + "\" not found")); return; }
                boolean file = a[0].equals("f");
                Verdict v = file ? files.get(a[1]) : urls.get(a[1]);
                String meta = file ? "{\"file_info\":{\"sha256\":" + str(a[1]) + "}}"
                        : "{\"url_info\":{\"id\":" + str(a[1]) + ",\"url\":" + str(urlById.get(a[1])) + "}}";
                send(ex, 200, "{\"meta\":" + meta + ",\"data\":{\"type\":\"analysis\",\"id\":" + str(id)
                        + ",\"attributes\":{\"status\":\"completed\",\"stats\":" + stats(v)
                        + ",\"results\":" + results(v) + "}}}");
            } else {
                send(ex, 404, error("NotFoundError", "Resource not found: " + method + " " + path));
            }
        } catch (Exception e) {
            send(ex, 500, error("InternalError", String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex, byte[] body) throws Exception {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] content = multipartPart(ct, body, "file");
        if (content == null) { send(ex, 400, error("BadRequestError", "multipart field \"file\" missing")); return; }
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder sha = new StringBuilder();
        for (byte b : md.digest(content)) sha.append(String.format("%02x", b));
        String hash = sha.toString();
        uploaded.add(hash);
        files.putIfAbsent(hash, Verdict.CLEAN);
        send(ex, 200, analysisCreated("f", hash));
    }

    private String analysisCreated(String kind, String key) {
        String id = Base64.getEncoder().withoutPadding().encodeToString(
                (kind + ":" + key + ":" + counter.incrementAndGet()).getBytes(StandardCharsets.UTF_8));
        analyses.put(id, new String[]{kind, key});
        return "{\"data\":{\"type\":\"analysis\",\"id\":" + str(id) + ",\"links\":{\"self\":"
                + str(baseUrl() + "/api/v3/analyses/" + id) + "}}}";
    }

    // Engine set: malicious = 3 malicious + 1 suspicious + 4 harmless + 2 undetected;
    // suspicious = 1 suspicious + 7 harmless + 2 undetected; clean = 8 harmless + 2 undetected.
    private static final String[] ENGINES = {"StubAV-Alpha", "StubAV-Bravo", "StubAV-Charlie", "StubAV-Delta",
            "StubAV-Echo", "StubAV-Foxtrot", "StubAV-Golf", "StubAV-Hotel", "StubAV-India", "StubAV-Juliett"};

    private static String category(Verdict v, int i) {
        if (i >= 8) return "undetected";
        if (v == Verdict.MALICIOUS) return i < 3 ? "malicious" : i == 3 ? "suspicious" : "harmless";
        if (v == Verdict.SUSPICIOUS) return i == 0 ? "suspicious" : "harmless";
        return "harmless";
    }

    private static String stats(Verdict v) {
        int m = 0, s = 0, h = 0, u = 0;
        for (int i = 0; i < ENGINES.length; i++) {
            switch (category(v, i)) {
                case "malicious": m++; break;
                case "suspicious": s++; break;
                case "harmless": h++; break;
                default: u++;
            }
        }
        return "{\"malicious\":" + m + ",\"suspicious\":" + s + ",\"harmless\":" + h + ",\"undetected\":" + u
                + ",\"timeout\":0}";
    }

    private static String results(Verdict v) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < ENGINES.length; i++) {
            String c = category(v, i);
            String r = c.equals("malicious") ? "Trojan.Stub." + (i + 1) : c.equals("suspicious") ? "Suspicious.Stub" : null;
            if (i > 0) sb.append(',');
            sb.append(str(ENGINES[i])).append(":{\"engine_name\":").append(str(ENGINES[i]))
              .append(",\"category\":").append(str(c)).append(",\"result\":").append(r == null ? "null" : str(r))
              .append(",\"method\":\"blacklist\"}");
        }
        return sb.append('}').toString();
    }

    // ---- minimal helpers ----
    static String error(String code, String message) {
        return "{\"error\":{\"code\":" + str(code) + ",\"message\":" + str(message) + "}}";
    }

    static String str(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static String formValue(String form, String name) throws Exception {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (k.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    /** Bytes of the multipart/form-data part whose Content-Disposition name is {@code field}. */
    static byte[] multipartPart(String contentType, byte[] body, String field) {
        if (contentType == null) return null;
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length;
            if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') return null;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int dataStart = headEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
            if (next < 0) return null;
            if (headers.contains("name=\"" + field + "\"")) {
                byte[] out = new byte[next - dataStart];
                System.arraycopy(body, dataStart, out, 0, out.length);
                return out;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
