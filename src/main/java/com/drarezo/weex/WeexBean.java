/*
 * Sets up the Weex engine for the app. Debug logging and debug mode follow the app's debuggable
 * flag, and the engine is initialized with an ImageAdapter for image loading. Then the native
 * modules and the RichText component are registered under the names that page scripts use to reach
 * them.
 */
package com.drarezo.weex;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.drarezo.weex.adapter.ImageAdapter;
import com.drarezo.weex.compontent.RichTextCompontent;
import com.drarezo.weex.module.CardModule;
import com.drarezo.weex.module.CommonModule;
import com.drarezo.weex.module.CommondModule;
import com.drarezo.weex.module.LogModule;
import com.drarezo.weex.module.MailModule;
import com.drarezo.weex.module.RouterModule;
import com.drarezo.weex.module.UserModule;
import com.drarezo.weex.module.WXCommonModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WeexBean {

    public static void init(Context context) {
        // FLAG_DEBUGGABLE is set for debuggable builds, so release builds get both debug switches
        // off.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        WXEnvironment.setOpenDebugLog(debuggable);
        // 开启调试模式
        WXEnvironment.setApkDebugable(debuggable);
// 初始化引擎
        InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build();
        // The cast requires the Application object itself as context; passing an Activity context
        // would throw ClassCastException here.
        WXSDKEngine.initialize((Application) context, config);
// 注册自定义的模块和组件
        try {
            // All registrations share one try block, so a WXException from any of them skips every
            // registration after it, and the exception is only printed.
            WXSDKEngine.registerModule("LogModule", LogModule.class);
            WXSDKEngine.registerModule("common", WXCommonModule.class);
            WXSDKEngine.registerModule("mcRouter", RouterModule.class);
            WXSDKEngine.registerModule("mcMail", MailModule.class);
            WXSDKEngine.registerModule("mcCard", CardModule.class);
            WXSDKEngine.registerModule("mcUser", UserModule.class);
            WXSDKEngine.registerModule("mcCommon", CommonModule.class);
            WXSDKEngine.registerModule("mcCommond", CommondModule.class);
            registerOtherModule();
            // The false argument is the SDK's flag for registering the component without eager
            // setup.
            WXSDKEngine.registerComponent("RichText", RichTextCompontent.class, false);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    private static void registerOtherModule() {

    }
}
