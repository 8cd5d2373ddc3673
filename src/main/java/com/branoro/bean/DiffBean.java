/*
 * Resolves the ids of drawables and strings that customized builds can override, by name lookup at
 * run time with Resources.getIdentifier. Each getter tries a preferred name and moves to fallback
 * names while the lookup returns 0, the value given for a missing resource. The instance is
 * created when the class loads and keeps the application's resources and package name.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.commonui.CommonApplication;

/**
 * @description: 此类用于区分不同的定制版本，默认资源定义为mc_ic_xxx_xx格式，
 *              定制版本可提供对应名称的资源进行替换。
 *
 */
public class DiffBean {
    private static DiffBean diffBean = new DiffBean();
    private Context context;
    private Resources resources;
    private String packageName;

    private DiffBean() {
        context = CommonApplication.getApp().getBaseContext();
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public static DiffBean getInstance() {
        return diffBean;
    }

    /**
     * 获取关于页面LOGO
     *
     * @return 返回LOGO资源文件
     */
    public int getAboutLogo() {
        // Example: a build with about_logo gets that id; otherwise it gets the launcher icon's id,
        // and 0 if that is absent too.
        int imageResId = resources.getIdentifier("about_logo", "drawable", packageName);
        if (imageResId == 0) {
            imageResId = resources.getIdentifier("ic_launcher", "drawable", packageName);
        }
        return imageResId;
    }

    /**
     * 获取登录页面LOGO
     *
     * @return 返回LOGO资源文件
     */
    public int getLoginLogo() {
        // The chain runs mc_ic_login_logo, then login_logo, then ic_launcher, and the first
        // non-zero id wins.
        int imageResId = resources.getIdentifier("mc_ic_login_logo", "drawable", packageName);
        if (imageResId == 0) {
            imageResId = resources.getIdentifier("login_logo", "drawable", packageName);
        }
        if (imageResId == 0) {
            imageResId = resources.getIdentifier("ic_launcher", "drawable", packageName);
        }
        return imageResId;
    }

    /**
     * 获取登录页面用户名的编辑框提示信息
     *
     * @return 返回编辑框资源文件
     */
    public int getLoginUsernameHint() {
        // The result is 0 when neither hint string is defined, and the same holds for the password
        // hint.
        int hintResId = resources.getIdentifier("login_username_hint", "string", packageName);
        if (hintResId == 0) {
            hintResId = resources.getIdentifier("login_input_account", "string", packageName);
        }
        return hintResId;
    }

    /**
     * 获取登录页面密码的编辑框提示信息
     *
     * @return 返回编辑框资源文件
     */
    public int getLoginPasswordHint() {
        int hintResId = resources.getIdentifier("login_password_hint", "string", packageName);
        if (hintResId == 0) {
            hintResId = resources.getIdentifier("login_input_password", "string", packageName);
        }
        return hintResId;
    }

    /**
     * 获取启动页面LOGO
     *
     * @return 返回LOGO资源文件
     */
    public int getSplashLogo() {
        // Here the custom splash_logo is tried before the mc_ic_ default. There is no launcher
        // fallback, so 0 is possible.
        int imageResId = resources.getIdentifier("splash_logo", "drawable", packageName);
        if (imageResId == 0) {
            imageResId = resources.getIdentifier("mc_ic_splash_logo", "drawable", packageName);
        }
        return imageResId;
    }

    /**
     * 获取启动页面LOGO标题信息
     *
     * @return 返回标题资源文件
     */
    public int getSplashName() {
        int stringResId = resources.getIdentifier("splash_name", "string", packageName);
        if (stringResId == 0) {
            stringResId = resources.getIdentifier("connect", "string", packageName);
        }
        return stringResId;
    }

    /**
     * 获取应用分享图标ICON
     *
     * @return 返回应用分享图标ICON
     */
    public int getShareAppIcon() {
        int imageResId = resources.getIdentifier("share_app_icon", "drawable", packageName);
        if (imageResId == 0) {
            imageResId = resources.getIdentifier("mc_ic_share_meixin", "drawable", packageName);
        }
        return imageResId;
    }

    /**
     * The caller's defIcon replaces the built-in fallback and is returned unchanged, even when it
     * is 0.
     */
    public int getShareAppIcon(int defIcon) {
        int imageResId = resources.getIdentifier("share_app_icon", "drawable", packageName);
        if (imageResId == 0) {
            imageResId = defIcon;
        }
        return imageResId;
    }

    /**
     * 获取应用分享标题信息
     *
     * @return 返回信息资源文件
     */
    public int getShareAppText() {
        int stringResId = resources.getIdentifier("share_app_text", "string", packageName);
        if (stringResId == 0) {
            stringResId = resources.getIdentifier("mc_share_to_mc", "string", packageName);
        }
        return stringResId;
    }

    /**
     * 是否为5.0版本：配置了mission_version资源或处于开发者模式
     */
    public boolean isMission5() {
        // Only the presence of an integer named mission_version counts, not its value, so a build
        // that defines it as 0 still returns true.
        return resources.getIdentifier("mission_version", "integer", packageName) != 0 || DeveloperBean.isDeveloper();
    }
}
