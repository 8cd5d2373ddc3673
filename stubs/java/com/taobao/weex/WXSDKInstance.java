/* Stand-in for Weex (Alibaba's JS-driven native UI engine): one page instance. No JS engine runs here, so nothing is rendered: a render request reports an
   exception to the render listener. Registered modules can be called on the instance as its page
   would call them, and receive its activity results. */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private final Map<String, WXModule> modules = new HashMap<>();
    private IWXRenderListener renderListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Nothing is rendered, so there is no root view. */
    public View getRootView() {
        return null;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy strategy) {
        reportNotRendered();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy strategy) {
        reportNotRendered();
    }

    /** Calls the JS method of the module registered under moduleName; the module is made once per instance. */
    public void callModuleMethod(String moduleName, String methodName, Object... args) throws WXException {
        Class<? extends WXModule> type = WXSDKEngine.moduleClass(moduleName);
        if (type == null) {
            throw new WXException("No module registered as " + moduleName);
        }
        try {
            WXModule module = modules.get(moduleName);
            if (module == null) {
                module = type.newInstance();
                module.mWXSDKInstance = this;
                modules.put(moduleName, module);
            }
            for (Method method : type.getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                        && method.getParameterTypes().length == args.length) {
                    // Runs on the calling thread whatever uiThread says, whereas Weex runs
                    // uiThread methods on the main thread.
                    method.invoke(module, args);
                    return;
                }
            }
        } catch (InvocationTargetException e) {
            throw new WXException(moduleName + "." + methodName + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new WXException(moduleName + "." + methodName + " failed", e);
        }
        throw new WXException("No JS method " + moduleName + "." + methodName + " taking " + args.length + " arguments");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Start, resume, pause and stop reach no module here, while Weex passes them on to the
     * modules.
     */
    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        modules.clear();
    }

    private void reportNotRendered() {
        if (renderListener != null) {
            renderListener.onException(this, "wx_render_not_available", "Weex rendering is not available");
        }
    }
}
