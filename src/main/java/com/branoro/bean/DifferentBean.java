/*
 * Exposes on/off feature switches for customized builds from one eagerly created instance. The two
 * watermark switches follow UserAppAccessBean's access flags, and every other switch returns a
 * fixed default.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.commonui.CommonApplication;

import org.aspectj.lang.annotation.Pointcut;

/**
 * @description: 各定制版本的差异化功能开关，
 *              标注@Pointcut的开关可由切面替换返回值。
 *
 */
public class DifferentBean {
    private static DifferentBean diffBean = new DifferentBean();
    private Context context;
    private Resources resources;
    private String packageName;

    private DifferentBean() {
        context = CommonApplication.getApp().getBaseContext();
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public static DifferentBean getInstance() {
        return diffBean;
    }

    /**
     * 是否显示组织架构水印
     */
    public boolean showOrgWaterMark(){
        // Read on each call, so the answer follows the current access data rather than a value
        // fixed at build time.
        return UserAppAccessBean.getInstance().hasOrgWaterMark();
    }

    /**
     * 是否显示文档水印
     */
    public boolean showDocMark(){
        return UserAppAccessBean.getInstance().hasDocWaterMark();
    }

    /**
     * 显示大图查看
     */
    @Pointcut
    public boolean showBigImage() {
        // The value returned when nothing replaces it, so big-image viewing stays off.
        return false;
    }

    /**
     * 显示意见反馈
     */
    @Pointcut
    public boolean showFeedback() {
        return true;
    }

    /**
     * 是否启用IDM令牌
     */
    @Pointcut
    public boolean openIdmToken() {
        return false;
    }


    /**
     * 是否支持横竖屏切换
     */
    @Pointcut
    public boolean adjustScreenOrientation() {
        return false;
    }


    /**
     * 是否支持切换状态栏黑白色
     */
    @Pointcut
    public boolean changeStatusBarLightMode() {
        return false;
    }

    /**
     * 是否支持群共享文件,true 支持，false 不支持
     */
    @Pointcut
    public boolean supportGroupShareFile() {
        return false;
    }

    /**
     * 是否支持指纹登录
     */
    @Pointcut
    public boolean supportFingerprint() {
        return false;
    }

    /**
     * 是否支持多个人转发需求
     */
    @Pointcut
    public boolean supportForwardMultiUser() {
        return false;
    }


    /**
     * 是否支持重播音频
     */
    public boolean replayAudio() {
        // Carries no @Pointcut, so this switch and showScan below return true as written.
        return true;
    }

    /**
     * 是否支持扫一扫
     */
    public boolean showScan() {
        return true;
    }

    /**
     * 是否显示Coco任务
     */
    @Pointcut
    public boolean showCocoTask() {
        return false;
    }

}
