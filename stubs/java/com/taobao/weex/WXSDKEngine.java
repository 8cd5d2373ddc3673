/* Stand-in for Weex (Alibaba's JS-driven native UI engine): the engine, which keeps the registered native modules by name. Components draw pages, and nothing
   is rendered here, so they are not kept. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();

    public static void initialize(Application application, InitConfig config) {
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || name.isEmpty() || moduleClass == null) {
            throw new WXException("Invalid module registration: " + name);
        }
        MODULES.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<?> componentClass, boolean appendTree) throws WXException {
        if (type == null || type.isEmpty() || componentClass == null) {
            throw new WXException("Invalid component registration: " + type);
        }
    }

    public static void reload() {
    }

    static Class<? extends WXModule> moduleClass(String name) {
        return MODULES.get(name);
    }
}
