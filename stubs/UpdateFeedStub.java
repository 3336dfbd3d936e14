/*
 * Stand-in for the app's update feed (the "latest release" document the update check reads), for
 * local runs and tests (never the real host). JDK only.
 * Start alone:  java stubs/UpdateFeedStub.java <port> [versionCode]
 * or in-process: new UpdateFeedStub().setLatestBuild(5).start(0); stub.port(); stub.stop().
 * Paths:
 *   GET /api/software/sample-guard/latest?platform=android  (any path ending in /latest) -> update JSON
 *   GET /download/update.apk                                 -> a few placeholder bytes (downloadUrl default)
 * JSON keys are the UpdateInfo field names: versionCode, latestVersion, releaseNotesEn, releaseNotesBn,
 * sizeMb, downloadUrl, productPageUrl.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class UpdateFeedStub {
    private volatile int versionCode = 3;
    private volatile String latestVersion = "1.0.2";
    private volatile String notesEn = "Bug fixes.";
    private volatile String notesBn = "Bug fixes.";
    private volatile String sizeMb = "4.2 MB";
    private volatile String downloadUrl = null;   // null: this stub's /download/update.apk
    private volatile String productPageUrl = "https://vendor.example/software";
    private volatile int forcedStatus = 0;
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    public UpdateFeedStub setLatestBuild(int versionCode) { this.versionCode = versionCode; return this; }
    public UpdateFeedStub setLatestVersion(String v) { this.latestVersion = v; return this; }
    public UpdateFeedStub setReleaseNotes(String en, String bn) { notesEn = en; notesBn = bn; return this; }
    public UpdateFeedStub setSizeMb(String s) { sizeMb = s; return this; }
    public UpdateFeedStub setDownloadUrl(String u) { downloadUrl = u; return this; }
    public UpdateFeedStub setProductPageUrl(String u) { productPageUrl = u; return this; }
    /** Answers the feed with this HTTP status and an empty body; 0 turns it off. */
    public UpdateFeedStub setForcedStatus(int s) { forcedStatus = s; return this; }
    /** Number of update documents requested. */
    public int requestCount() { return hits.get(); }

    public UpdateFeedStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }
    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    /** Full feed address as the app requests it. */
    public String feedUrl() { return baseUrl() + "/api/software/sample-guard/latest?platform=android"; }
    public void stop() { if (server != null) server.stop(0); }

    public static void main(String[] args) throws IOException {
        UpdateFeedStub stub = new UpdateFeedStub();
        if (args.length > 1) stub.setLatestBuild(Integer.parseInt(args[1]));
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Update feed stand-in: " + stub.feedUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!ex.getRequestMethod().equals("GET")) { send(ex, 405, "application/json", "{}".getBytes()); return; }
            if (path.endsWith("/latest")) {
                hits.incrementAndGet();
                if (forcedStatus != 0) { send(ex, forcedStatus, "application/json", new byte[0]); return; }
                String dl = downloadUrl != null ? downloadUrl : baseUrl() + "/download/update.apk";
                String json = "{\"versionCode\":" + versionCode + ",\"latestVersion\":" + str(latestVersion)
                        + ",\"releaseNotesEn\":" + str(notesEn) + ",\"releaseNotesBn\":" + str(notesBn)
                        + ",\"sizeMb\":" + str(sizeMb) + ",\"downloadUrl\":" + str(dl)
                        + ",\"productPageUrl\":" + str(productPageUrl) + "}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/download/update.apk")) {
                send(ex, 200, "application/vnd.android.package-archive",
                        "PK stand-in update package".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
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

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
