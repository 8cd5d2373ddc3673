/*
 * Role check: true only when the locally configured supplier-role access flag is on and MapSDK
 * reports that the user holds the role.
 */
package com.branoro.bean;

import android.support.annotation.NonNull;

import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;

public class MideaTongBean {
    /**
     * < 供应商
     */
    public static final String ROLE_SUPPLIER = "supplier";

    public static boolean hasRole(@NonNull String role) {// 是否有某个角色
        // 如果配的没有权限直接返回false
        if (!UserAppAccessBean.getInstance().getLocalAccessBool(R.bool.role_supplier)) {
            return false;
        }
        return MapSDK.hasRole(role);
    }

}
