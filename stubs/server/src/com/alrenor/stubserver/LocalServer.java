/*
 * Local stand-in for the app's two servers, which can't be had: the primary API (ApiEndpoint, paths
 * api/app/...) and the account API (AccountEndpoint, paths account/client/...), both on one JDK
 * HttpServer on 127.0.0.1 at a port chosen at start. It speaks the app's wire format: request body
 * "WG\x05\x00" + cipher text of the envelope {id, client, data} (uploads: raw file bytes, the framed
 * envelope Base64 in the Addition-Header header); reply "WG\x05\x00" + cipher text of
 * {id, state:{code,msg}, data}. The cipher is the SecurityGuard stand-in in stubs/src (shared key).
 * Data lives in memory, seeded from stubs/server/seed.json; uploaded files are served back by GET
 * under files/. Each endpoint is one handler in the dispatch map, keyed by its path.
 */
package com.alrenor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

public final class LocalServer {

    public static final int API_OK = 20000000;
    public static final int ACCOUNT_OK = 1;
    /** Primary API codes (com.alrenor.api.ErrorCode). */
    public static final int NOT_LOGIN = 5000104;
    public static final int INVALID_ID = 50000007;
    public static final int INVALID_DATA = 50000008;
    public static final int INVALID_PARAMS = 50000016;
    public static final int INTERNAL_ERROR = 50000005;
    /** Not this handler's call: see on(). */
    public static final int PASS = -1;
    /** Account API code for a generic error. */
    public static final int ACCOUNT_GENERIC = 99;

    /** Stored text stands for the server's own base URL as "{host}"; replies carry the real one. */
    static final String HOST = "{host}";
    private static final byte[] HEADER = {0x57, 0x47, 0x05, 0x00};
    private static final int MODE = 16;
    private static final String KEY = "50";

    /** One endpoint: gets the request, returns the reply's data, or throws Fail for an error state. */
    public interface Handler {
        JsonElement handle(Call call) throws Fail;
    }

    /** An error reply: state code and message, and data (JsonNull when none). */
    public static final class Fail extends Exception {
        final int code;
        final JsonElement data;

        public Fail(int code, String msg) {
            this(code, msg, JsonNull.INSTANCE);
        }

        public Fail(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: the envelope's client and data parts, and the raw bytes of an upload. */
    public final class Call {
        public final JsonObject client;
        public final JsonObject data;
        public final byte[] upload;

        Call(JsonObject client, JsonObject data, byte[] upload) {
            this.client = client;
            this.data = data;
            this.upload = upload;
        }

        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public long num(String key, long otherwise) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? otherwise : e.getAsLong();
        }

        /** The logged-in user of a primary API call (client uid + ticket), else null. */
        public JsonObject viewer() {
            JsonElement ticket = client.get("ticket");
            JsonElement uid = client.get("uid");
            if (ticket == null || uid == null) {
                return null;
            }
            JsonObject session = sessions().getAsJsonObject(ticket.getAsString());
            if (session == null || session.get("ucid").getAsLong() != uid.getAsLong()) {
                return null;
            }
            return LocalServer.this.user(uid.getAsLong());
        }

        /** As viewer(), but a call without a valid session gets the NotLogin state. */
        public JsonObject user() throws Fail {
            JsonObject user = viewer();
            if (user == null) {
                throw new Fail(NOT_LOGIN, "NotLogin");
            }
            return user;
        }
    }

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Run once every area is made: for seed data that joins another area's. */
    final java.util.List<Runnable> whenMade = new java.util.ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final IStaticDataEncryptComponent cipher =
            SecurityGuardManager.getInstance(null).getStaticDataEncryptComp();
    final AccountApi account;
    final AppApi app;
    /** The folder of the seed file; an area's own seed file sits beside it. */
    private final Path seedDir;

    /** Starts on a free port with the seed file stubs/server/seed.json (or -Dstubs.seed). */
    public static LocalServer start() throws IOException {
        return start(Paths.get(System.getProperty("stubs.seed", "stubs/server/seed.json")));
    }

    public static LocalServer start(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        LocalServer server = new LocalServer(JsonParser.parseString(text).getAsJsonObject(),
                seed.toAbsolutePath().getParent());
        for (Runnable r : server.whenMade) {
            r.run();
        }
        server.http.start();
        return server;
    }

    private LocalServer(JsonObject seed, Path seedDir) throws IOException {
        db = seed;
        this.seedDir = seedDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        makePlaceholderImages();
        account = new AccountApi(this);
        app = new AppApi(this);
        new ComicApi(this);
        new RoleCircleApi(this);
        new CreationApi(this);
        new SocialApi(this);
        new WorksApi(this);
    }

    /** Base URL, ending in '/': the value for the host preferences of both APIs. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds the handler of one endpoint path (as in ApiEndpoint / AccountEndpoint, without query). */
    public void on(String path, Handler handler) {
        // A path served by several areas (by content type ...): a handler throws Fail(PASS, ..) for
        // calls that are not its own, and the handler added before it gets them.
        Handler before = routes.get(path);
        routes.put(path, before == null ? handler : call -> {
            try {
                return handler.handle(call);
            } catch (Fail f) {
                if (f.code != PASS) {
                    throw f;
                }
                return before.handle(call);
            }
        });
    }

    /** Whether a handler is on this path. */
    boolean serves(String path) {
        return routes.containsKey(path);
    }

    /** The live data. */
    public JsonObject data() {
        return db;
    }

    // ---- for tests ----

    /** The SMS code last sent to this phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return account.smsCode(phone);
    }

    /** The answer of a captcha handed out and not yet used, or null. */
    public synchronized String captchaAnswer(String captchaId) {
        return account.captchaAnswer(captchaId);
    }

    /** Ends every login session, as a server does when tickets expire. */
    public synchronized void endSessions() {
        db.add("sessions", new JsonObject());
    }

    /** Number of stat records uploaded so far. */
    public synchronized int statCount() {
        return db.getAsJsonArray("stats").size();
    }

    // ---- data helpers ----

    JsonArray users() {
        return db.getAsJsonArray("users");
    }

    JsonObject sessions() {
        return db.getAsJsonObject("sessions");
    }

    JsonObject user(long ucid) {
        for (JsonElement e : users()) {
            if (e.getAsJsonObject().get("ucid").getAsLong() == ucid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Next value of a counter kept in the data (ids of new users, files ...). */
    long nextId(String counter) {
        JsonObject counters = db.getAsJsonObject("counters");
        long next = counters.get(counter).getAsLong() + 1;
        counters.addProperty(counter, next);
        return next;
    }

    /** Stores a file and returns its URL as stored text ("{host}files/name"). */
    String storeFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return HOST + "files/" + name;
    }

    /** Extension from the image's first bytes. */
    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        return "jpg";
    }

    /** "_x<w>x<h>" for a readable image (the app reads sizes from URLs), else "". */
    static String sizeTag(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? "" : "_x" + image.getWidth() + "x" + image.getHeight();
        } catch (IOException e) {
            return "";
        }
    }

    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Reads an area's seed file (beside seed.json), puts its top-level keys into the data and makes
     * its "images" (added to the data's map too). Returns the area's seed.
     */
    JsonObject loadSeed(String fileName) throws IOException {
        String text = new String(Files.readAllBytes(seedDir.resolve(fileName)), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("images")) {
                makePlaceholderImages(e.getValue().getAsJsonObject());
                for (Entry<String, JsonElement> image : e.getValue().getAsJsonObject().entrySet()) {
                    db.getAsJsonObject("images").add(image.getKey(), image.getValue());
                }
            } else {
                db.add(e.getKey(), e.getValue());
            }
        }
        return seed;
    }

    /** Seed "images": name -> {w, h, color}: one solid-colour PNG each, served under files/. */
    private void makePlaceholderImages() {
        makePlaceholderImages(db.getAsJsonObject("images"));
    }

    private void makePlaceholderImages(JsonObject images) {
        for (Entry<String, JsonElement> e : images.entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            BufferedImage image = new BufferedImage(spec.get("w").getAsInt(), spec.get("h").getAsInt(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(spec.get("color").getAsString()));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            files.put(e.getKey(), png(image));
        }
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("files/".length()));
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, contentType(path));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            String addition = ex.getRequestHeaders().getFirst("Addition-Header");
            byte[] upload = null;
            byte[] framed = body;
            if (addition != null) {
                upload = body;
                framed = Base64.getDecoder().decode(addition);
            }
            String plain = unframe(framed);
            if (plain == null) {
                send(ex, 400, new byte[0], "text/plain");
                return;
            }
            // the app's envelope (org.json) writes the slashes of URLs escaped, as "\/"
            JsonObject request = JsonParser.parseString(plain.replace(url(), HOST)
                    .replace(url().replace("/", "\\/"), HOST)).getAsJsonObject();
            boolean accountApi = path.startsWith("account/");
            JsonObject reply = answer(handler, request, upload, accountApi);
            send(ex, 200, frame(reply.toString().replace(HOST, url())), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(ex, 500, new byte[0], "text/plain");
        }
    }

    private synchronized JsonObject answer(Handler handler, JsonObject request, byte[] upload,
            boolean accountApi) {
        JsonObject client = request.has("client") ? request.getAsJsonObject("client") : new JsonObject();
        JsonObject data = request.has("data") && request.get("data").isJsonObject()
                ? request.getAsJsonObject("data") : new JsonObject();
        int code = accountApi ? ACCOUNT_OK : API_OK;
        String msg = "ok";
        JsonElement result;
        try {
            result = handler.handle(new Call(client, data, upload));
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            result = f.data;
        } catch (RuntimeException e) {
            // malformed data (wrong types ...) answers as the server's internal error
            code = accountApi ? ACCOUNT_GENERIC : INTERNAL_ERROR;
            msg = String.valueOf(e);
            result = JsonNull.INSTANCE;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", request.has("id") ? request.get("id").getAsString() : "0");
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        reply.add("state", state);
        reply.add("data", result == null ? new JsonObject() : result);
        return reply;
    }

    private String unframe(byte[] bytes) {
        if (bytes.length <= HEADER.length
                || !Arrays.equals(Arrays.copyOf(bytes, HEADER.length), HEADER)) {
            return null;
        }
        byte[] plain = cipher.staticBinarySafeDecryptNoB64(MODE, KEY,
                Arrays.copyOfRange(bytes, HEADER.length, bytes.length));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    private byte[] frame(String text) {
        byte[] encrypted = cipher.staticBinarySafeEncryptNoB64(MODE, KEY, text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(HEADER, HEADER.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, HEADER.length, encrypted.length);
        return out;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".gif")) {
            return "image/gif";
        }
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
