/*
 * Part of the backend stand-in (see Backend): the server's config (config/lists), the feature
 * switches the app reads through ConfigManager ("1" on: poke, oss_media, the red packet kinds ...)
 * and the wallet token "jrmf_token" (also answered by Wallet's forbidRedpacket/check).
 * Every switch is off until set; a test turns one on with set(name, "1"), and the app reads it
 * when ConfigManager.fetchConfig() asks again. It also keeps the blocked words (SensitiveWord/library,
 * a list of words): none until a test adds one with blockWord(word).
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Config {
    private final Backend backend;
    final Map<String, String> switches = new HashMap<>();
    private final List<String> words = new ArrayList<>();

    Config(Backend backend) {
        this.backend = backend;
        backend.onReset(switches::clear);
        backend.route("config/lists", request -> new HashMap<>(switches));
        backend.onReset(words::clear);
        backend.route("SensitiveWord/library", request -> new ArrayList<>(words));
    }

    public void set(String name, String value) {
        synchronized (backend) {
            switches.put(name, value);
        }
    }

    public void blockWord(String word) {
        synchronized (backend) {
            words.add(word);
        }
    }
}
