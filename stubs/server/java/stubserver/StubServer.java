// Stand-in for the app's real server, used for tests and local runs: serves the JSON API (Api),
// the login page, the run-detail page and placeholder files on 127.0.0.1, from the data in seed.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.*;

/**
 * Usage: {@code StubServer s = StubServer.start(0); s.baseUrl(); s.data(); s.stop();}
 * or {@code java -cp gson.jar:classes stubserver.StubServer [port [seed.json]]}, which prints the bound port.
 */
public final class StubServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Data data;
    private final Api api;
    private final Path webDir;
    private final HttpServer http;
    private final ServerSocket front;
    private final InetAddress local = InetAddress.getByName("127.0.0.1");
    private final ExecutorService pool = Executors.newCachedThreadPool();

    static { System.setProperty("java.awt.headless", "true"); }

    private StubServer(int port, Path seed) throws IOException {
        data = Data.load(seed);
        api = new Api(data);
        webDir = seed.toAbsolutePath().getParent().resolve("web");
        front = new ServerSocket(port, 50, local);
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    pool.execute(() -> relay(c));
                } catch (IOException e) {
                    if (!front.isClosed()) e.printStackTrace();
                }
            }
        });
    }

    /**
     * The app opens base + "/#/run_detail..." and base + "/cas/...", so with a base ending in "/" a request line can
     * read "GET // HTTP/1.1", which the JDK server refuses (HTTP 400) before any handler runs. So the public port
     * passes each connection on to the JDK server with the target's leading slashes collapsed, one request per
     * connection ("Connection: close").
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket s = new Socket(local, http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) line.write(b);
            String[] parts = line.toString(StandardCharsets.ISO_8859_1).trim().split(" ");
            if (parts.length == 3) parts[1] = parts[1].replaceFirst("^/+", "/");
            OutputStream up = s.getOutputStream();
            up.write((String.join(" ", parts) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try { in.transferTo(up); } catch (IOException ignored) { /* closed when the reply is done */ }
            });
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with stubs/server/seed.json, relative to the working directory. */
    public static StubServer start(int port) throws IOException { return start(port, Paths.get(DEFAULT_SEED)); }

    public static StubServer start(int port, Path seed) throws IOException { return new StubServer(port, seed); }

    public int port() { return front.getLocalPort(); }

    /** "http://127.0.0.1:PORT/", the value for sport.apiBaseUrl and sport.appBaseUrl. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** The live data; synchronize on it when changing it while requests may run. */
    public Data data() { return data; }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { /* already closed */ }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println(s.port());
        System.out.flush();
        System.err.println("stub server for the sport app at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").substring(1);
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String base = ex.getRequestHeaders().containsKey("Host") ? "http://" + ex.getRequestHeaders().getFirst("Host") + "/" : baseUrl();
            if (path.equals("cas/applogin.html")) {
                send(ex, "text/html; charset=utf-8", loginPage(ex.getRequestMethod().equals("POST"), p).getBytes(StandardCharsets.UTF_8));
            } else if ((path.isEmpty() || path.equals("index.html")) && ex.getRequestMethod().equals("GET")) {
                send(ex, "text/html; charset=utf-8", Files.readAllBytes(webDir.resolve("run_detail.html")));
            } else if (path.startsWith("files/") && path.endsWith(".png")) {
                send(ex, "image/png", png(path));
            } else if (path.startsWith("files/") && path.endsWith(".apk")) {
                send(ex, "application/vnd.android.package-archive", "placeholder package of the sport app stub server\n".getBytes(StandardCharsets.UTF_8));
            } else {
                Api.Reply r;
                synchronized (data) { r = api.call(path, p); }
                send(ex, "application/json; charset=utf-8", envelope(r, base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", envelope(new Api.Reply(1500, "服务器内部错误：" + e, null), baseUrl()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** {"sysCode","sysMsg","result"}; data paths "files/..." in the result become absolute URLs on this server. */
    static String envelope(Api.Reply r, String base) {
        JsonObject o = Api.obj("sysCode", r.code, "sysMsg", r.msg, "result", absolute(Api.GSON.toJsonTree(r.result), base));
        return Api.GSON.toJson(o);
    }

    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject c = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> c.add(en.getKey(), absolute(en.getValue(), base)));
            return c;
        }
        if (e.isJsonArray()) {
            com.google.gson.JsonArray c = new com.google.gson.JsonArray();
            e.getAsJsonArray().forEach(x -> c.add(absolute(x, base)));
            return c;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    /** The login form; after a POST, getToken() returns the reply as a JSON string (a token on success). */
    private String loginPage(boolean post, Map<String, String> p) throws IOException {
        String reply = "null", msg = "", user = p.getOrDefault("username", "");
        if (post) {
            String token;
            synchronized (data) { token = data.login(user, p.getOrDefault("password", "")); }
            Api.Reply r = token != null ? Api.ok("登录成功", token) : new Api.Reply(1002, "用户名或密码错误", null);
            reply = Api.GSON.toJson(Api.GSON.toJson(Api.obj("sysCode", r.code, "sysMsg", r.msg, "result", r.result)));
            msg = r.msg;
        }
        return new String(Files.readAllBytes(webDir.resolve("login.html")), StandardCharsets.UTF_8)
                .replace("{{REPLY}}", reply).replace("{{MSG}}", html(msg)).replace("{{USER}}", html(user));
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small one-colour PNG whose colour comes from the file name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, (x + y) % 16 < 2 ? 0xffffff : c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.getResponseHeaders().set("Connection", "close");
        boolean head = "HEAD".equals(ex.getRequestMethod());   // a HEAD reply carries the length but no body
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { if (!head) out.write(body); }
    }
}
