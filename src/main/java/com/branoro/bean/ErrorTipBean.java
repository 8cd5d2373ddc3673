/*
 * Turns login and HTTP error codes into display text by looking each code up in the HTTP message
 * properties, falling back to the server's own message when the code has no entry.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.drarezo.aop.CustomPointcut;
import com.drarezo.http.error.HttpMessage;
import com.drarezo.http.util.PropertiesUtil;
import com.branoro.ConnectApplication;
import com.branoro.im.sdk.events.AuthEvent;

public class ErrorTipBean {

    /**
     * 登录过程中出现的错误提示信息，执行时由CustomAspect切面接管
     */
    @CustomPointcut
    public static String getAuthErrMsg(AuthEvent authEvent){
        PropertiesUtil proper = HttpMessage.getInstance(ConnectApplication.getAppContext()).getHttpProperties();

        if (TextUtils.equals(authEvent.getFailedCode(), "12001")) {
            // 格式[错误码]错误码（后面的错误码）
            // [12001]登录失败,请检查账号密码是否有效(错误码)
            int firstIndex = authEvent.getFailedMsg().indexOf("(");
            int lastIndex = authEvent.getFailedMsg().indexOf(")");
            // Example: a message ending in "(20005)" yields code 20005, which overwrites the
            // event's code before the lookup. A message without parentheses keeps 12001.
            if (firstIndex > -1 && lastIndex > -1) {
                // 当前 authEvent.getFailedCode() 一直为 12001
                authEvent.setFailedCode(authEvent.getFailedMsg().substring(firstIndex+1,lastIndex));
            }
        }
        return proper.getString(authEvent.getFailedCode(), authEvent.getFailedMsg());
    }

    /**
     * 获取错误信息
     */
    public static String getErrorMsg(String code, String errMsg){
        PropertiesUtil properties = HttpMessage.getInstance(ConnectApplication.getAppContext()).getHttpProperties();

        // A null or empty errMsg becomes "Unknown error", which is used only when the code has no
        // entry.
        String defaultErrorMsg = TextUtils.isEmpty(errMsg) ? "Unknown error" : errMsg;

        return  properties.getString(code, defaultErrorMsg);
    }
}
