/*
 * Part of the backend stand-in (see Backend): the start-up check (upgrade/check) and the update
 * record (upgrade/recordUpgradeData). The check tells whether to show the splash ad (Config's
 * "ad_screen" switch, off until a test sets it) and, when a release newer than the version code
 * the app sent has been published, that release: version name, download address (the APK, served
 * under files/), notes and type (1 optional, 2 forced). Nothing is published until a test calls
 * publish(...).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Upgrades {
    private final Backend backend;
    private int versionCode;
    private final Map<String, Object> release = new LinkedHashMap<>();

    Upgrades(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            versionCode = 0;
            release.clear();
        });
        backend.route("upgrade/check", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ad_screen", backend.config.switches.getOrDefault("ad_screen", "0"));
            if (versionCode > Integer.parseInt("0" + request.text("version").replaceAll("\\D", ""))) {
                data.putAll(release);
            }
            return data;
        });
        backend.route("upgrade/recordUpgradeData", request -> null);
    }

    /** Publishes a release (type 1 optional, 2 forced) whose APK is apk; gives its download address. */
    public String publish(int versionCode, String version, String content, int type, byte[] apk) {
        synchronized (backend) {
            this.versionCode = versionCode;
            release.put("version", version);
            release.put("url", backend.storeFile("app-" + version + ".apk", apk));
            release.put("content", content);
            release.put("type", type);
            return (String) release.get("url");
        }
    }
}
