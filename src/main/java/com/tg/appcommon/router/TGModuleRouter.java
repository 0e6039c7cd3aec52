package com.tg.appcommon.router;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The business modules the app registers at its start; each is found by an interface it
 * implements.
 */
public class TGModuleRouter {
    private static final TGModuleRouter INSTANCE = new TGModuleRouter();
    private final CopyOnWriteArrayList<Object> modules = new CopyOnWriteArrayList<>();

    public static TGModuleRouter getInstance() {
        return INSTANCE;
    }

    public void register(Object module) {
        if (module != null) {
            modules.remove(module);
            modules.add(0, module);
        }
    }

    /** The last registered module that implements the type, or null. */
    public <T> T getBusinessModule(Class<T> type) {
        for (Object module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }
}
