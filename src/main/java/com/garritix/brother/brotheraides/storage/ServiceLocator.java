package com.garritix.brother.brotheraides.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the app's shared services by key. EBApplication registers them at start:
 * "com.focustech.electronicbrand.SHARED_PREFERENCE" (the PreferenceStore) and
 * "com.focustech.electronicbrand.HTTP" (the HttpClient).
 */
public class ServiceLocator {
    private static final Map<String, Object> services = new HashMap<>();

    public static synchronized void register(String key, Object service) {
        services.put(key, service);
    }

    public static synchronized Object get(String key) {
        return services.get(key);
    }

    public static Object getService(String key) {
        return get(key);
    }
}
