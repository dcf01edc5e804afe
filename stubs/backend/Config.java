/*
 * Part of the backend stand-in (see Backend): the server's config (config/lists), the feature
 * switches the app reads through ConfigManager ("1" on: poke, oss_media, the red packet kinds ...)
 * and the wallet token "jrmf_token" (also answered by Wallet's forbidRedpacket/check).
 * Every switch is off until set; a test turns one on with set(name, "1"), and the app reads it
 * when ConfigManager.fetchConfig() asks again.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

public final class Config {
    private final Backend backend;
    final Map<String, String> switches = new HashMap<>();

    Config(Backend backend) {
        this.backend = backend;
        backend.onReset(switches::clear);
        backend.route("config/lists", request -> new HashMap<>(switches));
    }

    public void set(String name, String value) {
        synchronized (backend) {
            switches.put(name, value);
        }
    }
}
