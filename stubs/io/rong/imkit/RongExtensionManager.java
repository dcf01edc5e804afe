/*
 * Part of the IM kit (io.rong.imkit) stand-in: the registry of extension modules. The app registers
 * its module once at start (RongExtensionManager.getInstance().registerExtensionModule(module)); every
 * input bar then asks the registered modules, in registration order, for plugins and emoticon tabs.
 */
package io.rong.imkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /** Adds the module and calls its onInit; the stand-in has no app key, so onInit gets null. */
    public void registerExtensionModule(IExtensionModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
            module.onInit(null);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    /** RongIM.init starts the kit afresh, as a new process would, so the app registers its modules again. */
    void clear() {
        modules.clear();
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
