/*
 * Stand-in for the app's backend server (the API the URL fields of ServerUrls, ApiUrls, BuildConfig
 * and GuildApi name): a small HTTP server on a loopback port, started in-process by the tests and
 * the start, with its state in memory. It routes by path whatever host the app named (the app's
 * HTTP layer sends every request to this base when the system property
 * AESEncrypt.BASE_URL_PROPERTY names it) and answers in the app's envelope
 * {code, state, msg, data}; an unknown path answers HTTP 404.
 *
 * Adding endpoints: a part is a class built with the Backend in its constructor (as Users is), that
 * calls route(path, endpoint) for each path it answers (the path as the URL fields have it after
 * the base, e.g. "user/reg") and onReset(...) to clear its state. An endpoint returns the reply's
 * data (null for none: the API sends []) or throws Fail(code, msg) to answer an error. The
 * Request gives the form, query and multipart fields, the uploaded files, the AES-encrypted "data"
 * field decoded (data()), and the logged-in user (uid(), or code 100003 without a valid session).
 */
package backend;

import com.garritix.brother.brotheraides.encrypt.AESEncrypt;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import io.rong.imlib.ImServer;

public final class Backend {

    /** Answers one request with the reply's data, or throws Fail. */
    public interface Endpoint {
        Object answer(Request request);
    }

    /** The code the app reads as an expired login. */
    public static final int LOGIN_EXPIRED = 100003;

    private static Backend running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final List<Runnable> resets = new ArrayList<>();
    /** Session token to uid. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public final Users users;
    public final Upgrades upgrades;
    public final Friends friends;
    public final OpenApps openApps;
    public final Files storage;
    public final Favorites favorites;
    public final Groups groups;
    public final Settings settings;
    public final Coins coins;
    public final Guilds guilds;
    public final News news;
    public final Wallet wallet;
    public final Config config;
    public final Stickers stickers;
    public final Chats chats;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        users = new Users(this);
        upgrades = new Upgrades(this);
        friends = new Friends(this);
        openApps = new OpenApps(this);
        storage = new Files(this);
        favorites = new Favorites(this);
        groups = new Groups(this);
        settings = new Settings(this);
        coins = new Coins(this);
        guilds = new Guilds(this);
        news = new News(this);
        wallet = new Wallet(this);
        config = new Config(this);
        stickers = new Stickers(this);
        chats = new Chats(this);
        server.start();
    }

    /**
     * Starts the backend once (on a free loopback port) and points the app at it: sets the system
     * property AESEncrypt.BASE_URL_PROPERTY to baseUrl() (read when the app starts).
     */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(AESEncrypt.BASE_URL_PROPERTY, running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public synchronized void onReset(Runnable reset) {
        resets.add(reset);
    }

    /** Forgets every user, session, file and the state of each part, and the IM server's. */
    public synchronized void reset() {
        sessions.clear();
        files.clear();
        for (Runnable reset : resets) {
            reset.run();
        }
        ImServer.getInstance().reset();
    }

    /** Opens a session for uid; the app sends its token with uid on every request. */
    synchronized String openSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    synchronized void closeSessionsOf(String uid) {
        sessions.values().removeIf(uid::equals);
    }

    synchronized boolean isSession(String uid, String token) {
        return uid != null && token != null && uid.equals(sessions.get(token));
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    synchronized String storeFile(String name, byte[] content) {
        String key = UUID.randomUUID().toString().replace("-", "") + "_" + name.replaceAll("[^A-Za-z0-9._]", "");
        files.put(key, content);
        return baseUrl() + "files/" + key;
    }

    /** The object stored under name (served at files/name), or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceAll("^/", "");
        byte[] body;
        int status = 200;
        synchronized (this) {
            Endpoint endpoint = routes.get(path);
            if ("PUT".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
                files.put(path.substring(6), Request.readAll(exchange.getRequestBody()));
                body = new byte[0];
            } else if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                body = files.get(path.substring(6));
            } else if (endpoint == null) {
                status = 404;
                body = new byte[0];
            } else {
                body = gson.toJson(answer(endpoint, new Request(this, exchange))).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(Endpoint endpoint, Request request) {
        JsonObject envelope = new JsonObject();
        Object data = null;
        try {
            data = endpoint.answer(request);
            envelope.addProperty("code", 0);
            envelope.addProperty("state", "ok");
            envelope.addProperty("msg", "ok");
        } catch (Fail fail) {
            envelope.addProperty("code", fail.code);
            envelope.addProperty("state", "error");
            envelope.addProperty("msg", fail.getMessage());
            data = fail.data;
        }
        envelope.add("data", data == null ? new JsonArray() : gson.toJsonTree(data));
        return envelope;
    }
}
