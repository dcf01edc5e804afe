/*
 * Part of the backend stand-in (see Backend): the open platform other apps use to sign their users
 * in with this app (the share SDK). It keeps the registered apps (id, secret, name, package,
 * and the one account an app may be bound to), hands a signed-in user a one-time code for an app
 * (connect/oauth2), trades it with the app's secret for an access token and the user's openid for
 * that app (connect/access_token), and counts the shares made from each app (share/run). An
 * unknown app or a wrong secret answers 10003, a request without a valid session 10001 (the SDK
 * screen then asks for the password), an unknown or used code 10002.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class OpenApps {
    public static final int NOT_SIGNED_IN = 10001;
    public static final int WRONG_CODE = 10002;
    public static final int NO_SUCH_APP = 10003;

    static final class App {
        final String id;
        final String secret;
        final String name;
        final String packageName;
        final String ownerUid;

        App(String id, String secret, String name, String packageName, String ownerUid) {
            this.id = id;
            this.secret = secret;
            this.name = name;
            this.packageName = packageName;
            this.ownerUid = ownerUid;
        }
    }

    private final Backend backend;
    private final Map<String, App> apps = new HashMap<>();
    /** One-time code to "appid/uid". */
    private final Map<String, String> codes = new HashMap<>();
    /** "appid/uid" to the user's openid for that app. */
    private final Map<String, String> openIds = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final List<String> shares = new ArrayList<>();

    OpenApps(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            apps.clear();
            codes.clear();
            openIds.clear();
            accessTokens.clear();
            shares.clear();
        });
        backend.route("connect/appinfo", request -> {
            App app = app(request.text("appid"));
            if (!app.secret.equals(request.text("appsecret"))) {
                throw new Fail(NO_SUCH_APP, "应用信息有误");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("name", app.name);
            data.put("logo", "");
            data.put("package_name", app.packageName);
            data.put("user_type", app.ownerUid == null ? "0" : "1");
            data.put("uid", app.ownerUid == null ? "" : app.ownerUid);
            return data;
        });
        backend.route("connect/oauth2", request -> {
            App app = app(request.text("appid"));
            String uid = signedIn(request);
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, app.id + "/" + uid);
            Map<String, String> data = new HashMap<>();
            data.put("code", code);
            return data;
        });
        backend.route("connect/access_token", request -> {
            App app = app(request.text("appid"));
            String uid = signedIn(request);
            if (!app.secret.equals(request.text("appsecret"))) {
                throw new Fail(NO_SUCH_APP, "应用信息有误");
            }
            String key = app.id + "/" + uid;
            if (!key.equals(codes.remove(request.text("code")))) {
                throw new Fail(WRONG_CODE, "授权码无效");
            }
            if (!openIds.containsKey(key)) {
                openIds.put(key, UUID.randomUUID().toString().replace("-", ""));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            accessTokens.put(token, key);
            Map<String, String> data = new HashMap<>();
            data.put("access_token", token);
            data.put("openid", openIds.get(key));
            data.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            return data;
        });
        backend.route("share/run", request -> {
            request.uid();
            shares.add(app(request.text("appid")).id + "/" + request.text("type"));
            return null;
        });
    }

    /** For tests: registers an app; ownerUid binds it to one account (null for any). */
    public void register(String appId, String secret, String name, String packageName, String ownerUid) {
        synchronized (backend) {
            apps.put(appId, new App(appId, secret, name, packageName, ownerUid));
        }
    }

    /** The user an access token was given for, as "appid/uid", or null. */
    public String tokenUser(String accessToken) {
        synchronized (backend) {
            return accessTokens.get(accessToken);
        }
    }

    /** The shares made from apps, each as "appid/type". */
    public List<String> shares() {
        synchronized (backend) {
            return new ArrayList<>(shares);
        }
    }

    private App app(String appId) {
        App app = apps.get(appId);
        if (app == null) {
            throw new Fail(NO_SUCH_APP, "应用不存在");
        }
        return app;
    }

    private String signedIn(Request request) {
        if (!backend.isSession(request.param("uid"), request.param("token"))) {
            throw new Fail(NOT_SIGNED_IN, "请先登录");
        }
        return request.param("uid");
    }
}
