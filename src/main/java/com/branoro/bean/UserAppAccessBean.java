/*
 * Answers feature-permission questions for the app by reading the access configuration stored in
 * MapSDK, plus build-time boolean resources. One shared instance, created lazily by getInstance,
 * holds no fields of its own, and each check calls getAccess, which parses the stored JSON string
 * into a PrivilegesInfo.AppAccessBean afresh. Most flag checks follow one rule: the string "1"
 * grants, any other non-empty string denies, and a missing bean or empty value falls back to a
 * default chosen per method. Numeric limits and the cross-key list are parsed from the same bean,
 * while several phone checks return fixed values without reading it.
 */
package com.branoro.bean;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.branoro.commonui.CommonApplication;
import com.branoro.im.sdk.model.PrivilegesInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.BaseBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public class UserAppAccessBean extends BaseBean {

    /**
     * The one shared instance; it carries no state, so every answer depends only on what MapSDK
     * currently stores.
     */
    static UserAppAccessBean userAppAccessBean;

    private UserAppAccessBean() {
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static UserAppAccessBean getInstance() {

        if (userAppAccessBean == null) {
            userAppAccessBean = new UserAppAccessBean();
        }

        return userAppAccessBean;
    }


    /**
     * 团队空间访问权限
     *
     * @return
     */
    public boolean hasTeamZoneAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        // A value of "1" grants access, and "0" or any other text denies it; when no configuration
        // is stored or the field is empty, team zone access defaults to granted.
        if (access != null && !TextUtils.isEmpty(access.getTEAM_ZONE_ACCESS())) {
            return TextUtils.equals(access.getTEAM_ZONE_ACCESS(), "1");
        } else {
            return true;
        }

    }

    /**
     * 钱包访问权限
     *
     * @return
     */
    public boolean hasWalletAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getWALLET_ACCESS())) {
            return TextUtils.equals(access.getWALLET_ACCESS(), "1");
        } else {
            return true;
        }
    }

    /**
     * 员工中心 访问权限
     *
     * @return
     */
    public boolean hasEmployeeZoneAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        // Unlike most checks, an absent or empty employee zone value defaults to denied, so the
        // feature stays off until the configuration sends "1".
        if (access != null && !TextUtils.isEmpty(access.getEMPLOYEE_ZONE_ACCESS())) {
            return TextUtils.equals(access.getEMPLOYEE_ZONE_ACCESS(), "1");
        } else {
            return false;
        }

    }

    /**
     * MX_PHONE DIAL
     * @return
     */
    public boolean hasMX_PHONE_DIAL() {

        // Returns a fixed result without reading the access data, so the stored configuration has
        // no effect on this check.
        return true;
    }
    /**
     * MX_PHONE VOIP
     * @return
     */
    public boolean hasMX_PHONE_VOIP(){


        // Fixed result; the stored configuration is not consulted.
        return false;
    }
    /**
     * 客户端最终判断是否可见美信电话
     */
    public boolean hasMeixinPhoneAccess() {

        // Fixed result; the stored configuration is not consulted.
        return false;
    }

    /**
     * 图片访问权限
     *
     * @return
     */
    public boolean hasImageAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getIMAGE_ACCESS())) {
            return TextUtils.equals(access.getIMAGE_ACCESS(), "1");
        } else {
            return true;
        }

    }

  //图片允许保存权限
    public boolean hasImageSaveAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getIMAGE_SAVE_ACCESS())) {
            return TextUtils.equals(access.getIMAGE_SAVE_ACCESS(), "1");
        } else {
            return true;
        }

    }


    /**
     * 文件访问权限
     *
     * @return
     */
    public boolean hasFileAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getFILE_ACCESS())) {
            return TextUtils.equals(access.getFILE_ACCESS(), "1");
        } else {
            return true;
        }
    }

    /**
     * 登录端的文件发送大小限制(单位M)
     *
     * @return
     */
    public int getFileLimit() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getFILE_LIMIT())) {
            // The value is a whole number of megabytes: "20" gives 20, and a missing value gives
            // 0. Text that is not a plain integer, such as "20M", makes parseInt throw
            // NumberFormatException to the caller.
            return Integer.parseInt(access.getFILE_LIMIT());
        } else {
            return 0;
        }
    }

    /**
     * 一级部门分组群发群权限
     *
     * @return
     */
    public boolean hasGroupWithDepartAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getGROUP_WITH_DEPART_ACCESS())) {
            return TextUtils.equals(access.getGROUP_WITH_DEPART_ACCESS(), "1");
        } else {
            return true;
        }
    }

    /**
     * 邮箱访问权限
     *
     * @return
     */
    public boolean hasEmailAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getEMAIL_ACCESS())) {
            return TextUtils.equals(access.getEMAIL_ACCESS(), "1");
        } else {
            return true;
        }
    }

    public int getGroupLimit() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getGROUP_LIMIT())) {
            // Zero is treated as unset rather than as a limit of zero: "0" and a missing value
            // both yield 3000, while "500" yields 500. Non-integer text throws
            // NumberFormatException.
            if (TextUtils.equals(access.getGROUP_LIMIT(), "0")) {
                return 3000;
            } else {
                return Integer.parseInt(access.getGROUP_LIMIT());
            }
        } else {
            return 3000;
        }
    }

    /**
     * 红包开关
     *
     * @return
     */
    public boolean hasRedPackageAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getRED_PACKAGE_ACCESS())) {
            return TextUtils.equals(access.getRED_PACKAGE_ACCESS(), "1");
        } else {
            return true;
        }
    }
/***************图片功能权限*********************/
public boolean hasImageWaterMark() {
    PrivilegesInfo.AppAccessBean access = getAccess();
    if (access != null && !TextUtils.isEmpty(access.getIMAGE_WATER_MARK())) {
        //为1表示有水印
        return TextUtils.equals(access.getIMAGE_WATER_MARK(), "1");
    } else {
        // Without configuration no watermark is applied; the chat, organization and document
        // watermark checks below share this false default.
        return false;
    }
}

    /**
     * 聊天背景水印
     * @return
     */
    public boolean hasBGWaterMark() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getIM_BG_WATER_MARK())) {
            //为1表示有水印
            return TextUtils.equals(access.getIM_BG_WATER_MARK(), "1");
        } else {
            return false;
        }
    }

    /**
     * 组织架构背景水印
     * @return
     */
    public boolean hasOrgWaterMark() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getORG_BG_WATER_MARK())) {
            //为1表示有水印
            return TextUtils.equals(access.getORG_BG_WATER_MARK(), "1");
        } else {
            return false;
        }
    }
    /**
     * 工作台和Email的背景水印
     * @return
     */
    public boolean hasDocWaterMark() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getDOC_WATER_MARK())) {
            //为1表示有水印
            return TextUtils.equals(access.getDOC_WATER_MARK(), "1");
        } else {
            return false;
        }
    }

    /**
     * 公共群权限
     *
     * @return
     */
    public boolean hasGroupAccess() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getGROUP_ACCESS())) {
            return TextUtils.equals(access.getGROUP_ACCESS(), "1");
        } else {
            // Public group access defaults to granted when unset.
            return true;
        }
    }

    /**
     * 小视频功能权限
     * @return
     */
    public boolean hasSmallVideoAccess() {
/**
 * 测试包 临时使用
 */
        try {

            // A build whose package name contains "alpha" or either listed test package name gets
            // video access at once, before the stored flag is read.
            if (CommonApplication.getAppContext().getPackageName().contains("alpha")) {
                return true;
            } else {
                if (CommonApplication.getAppContext().getPackageName().contains("com.branoro.mission.test")
                        || CommonApplication.getAppContext().getPackageName().contains("com.yczbgroup.test")
                        ) {
                    return true;
                }
            }

        } catch (Exception e) {
        }

        // If reading the package name throws, the exception is ignored and the decision falls
        // through to the stored video flag, which defaults to denied.
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getVIDEO_ACCESS())) {
            return TextUtils.equals(access.getVIDEO_ACCESS(), "1");
        } else {
            return false;
        }
    }

    public boolean hasCNews() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getC_NEWS())) {
            // Defaults to granted when unset, like the paper check below.
            return TextUtils.equals(access.getC_NEWS(), "1");
        } else {
            return true;
        }
    }

    public boolean hasCPAPER() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getC_PAPER())) {
            return TextUtils.equals(access.getC_PAPER(), "1");
        } else {
            return true;
        }
    }

    /**
     * 显示我 我的电脑功能
     *
     * @return
     */
    public boolean showMyPc() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getMY_PC())) {
            return TextUtils.equals(access.getMY_PC(), "1");
        } else {
            // The my-computer entry is shown unless the configuration explicitly sends a value
            // other than "1".
            return true;
        }
    }

    /**
     * GPS_C 权限
     *
     * @return
     */
    public boolean hasGpsC() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getGPS_C())) {
            return TextUtils.equals(access.getGPS_C(), "1");
        } else {
            // Location sharing of this kind defaults to denied when unset.
            return false;
        }
    }


    /**
     * 群助手
     */
    public boolean hasGROUP_ASSIST() {
        PrivilegesInfo.AppAccessBean access = getAccess();

        if (access != null && !TextUtils.isEmpty(access.getGROUP_ASSIST())) {
            return TextUtils.equals(access.getGROUP_ASSIST(), "1");
        } else {
            // The group assistant stays off unless the configuration sends "1".
            return false;
        }
    }

    /**
     * 视频通话
     */
    public boolean hasMX_PHONE_VIDEO() {
        PrivilegesInfo.AppAccessBean access = getAccess();

        if (access != null && !TextUtils.isEmpty(access.getMX_PHONE_VIDEO())) {
            return TextUtils.equals(access.getMX_PHONE_VIDEO(), "1");
        } else {
            // Video calls default to denied when unset.
            return false;
        }
    }

    /*
     * mx_phone_vd_ddn
     */
    public boolean hasMX_PHONE_VD_DDN() {
        PrivilegesInfo.AppAccessBean access = getAccess();

        if (access != null && !TextUtils.isEmpty(access.getMX_PHONE_VD_DDN())) {
            return TextUtils.equals(access.getMX_PHONE_VD_DDN(), "1");
        } else {
            return false;
        }
    }
    /**
     * 定位信息
     */
    public boolean hasSEND_LOCATION_IN_MAP() {
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null && !TextUtils.isEmpty(access.getSEND_LOCATION_IN_MAP())) {
            return TextUtils.equals(access.getSEND_LOCATION_IN_MAP(), "1");
        } else {
            //没有配置的时候可以发送定位
            return true;
        }
    }

    public List<String> getGroupCrossKeyList() {

        // A new mutable list is built on each call; it stays empty when no configuration is stored
        // or the key list is empty.
        List<String> stringList = new ArrayList<>();
        PrivilegesInfo.AppAccessBean access = getAccess();
        if (access != null) {
            String message = access.getGROUP_CROSS_KEYLIST();
            if (TextUtils.isEmpty(message)) {
                return stringList;
            }

            // Split on commas without trimming: "a,b" gives [a, b], "a, b" keeps the leading space
            // on the second entry, trailing commas are dropped by split so "a,b," gives [a, b],
            // and ",a" gives an empty first entry.
            if (message.contains(",")) {
                String[] strings = message.split(",");
                Collections.addAll(stringList, strings);
            } else {
                // With no comma the whole string becomes the single entry, so "abc" yields [abc].
                stringList.add(message);
            }
        }

        return stringList;
    }

    private PrivilegesInfo.AppAccessBean getAccess() {
        // Parses the JSON string from MapSDK on every call instead of caching it, so a check made
        // after the stored string changes sees the new value at once, at the cost of a new Gson
        // and a full parse each time. Every caller tests the result for null before reading
        // fields.
        Gson gson = new Gson();
        String appAccess = MapSDK.getAppAccess();
        return NBSGsonInstrumentation.fromJson(gson,appAccess,PrivilegesInfo.AppAccessBean.class);
    }

    /**
     * 获取本地配置的权限控制
     * @param contractPrivilege
     * @return
     */
    public boolean getLocalAccessBool(int contractPrivilege) {

        // Reads a bool resource compiled into the app rather than the stored configuration; the
        // argument must be a bool resource ID, otherwise Resources throws NotFoundException.
        return CommonApplication.getApp().getResources().getBoolean(contractPrivilege);
    }

    /**
     * 获取本地配置的权限控制
     * @param contractPrivilege
     * @return
     */
    public boolean setLocalAccessBool(int contractPrivilege,View view) {

        // Shows the view when the resource is true and sets it GONE otherwise, so a hidden view
        // also takes no layout space; like any view change this belongs on the main thread. The
        // flag is returned so the caller can branch on the same value.
        boolean visibility = CommonApplication.getApp().getResources().getBoolean(contractPrivilege);
        if(visibility){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
        return visibility;
    }

    /**
     * MX_PHONE DDN
     * @return
     */
    public boolean hasMX_PHONE_DDN() {

        // Fixed false; the stored configuration is not consulted.
        return false;
    }
}
