/*
 * Keeps the current user's settings in two stores. Lock-screen choices (pattern, fingerprint,
 * face), the privacy flag, the verify flag and the deprecated reminder flags live in a per-user
 * SharedPreferences. That store is picked by the uid ConfigBean holds under "sys_last_login_uid"
 * at the moment of each call. Message and receive-mode settings live in a CacheInfo: setters copy
 * cacheInfo into tempInfo, edit the copy and hand it to SettingManager.syncCache, while getters
 * read cacheInfo. Group and service-number modes are map values "m" (mute) and "a" (aid); no entry
 * means normal.
 */
package com.branoro.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 设置业务类
 */

public class SettingBean {
    /**
     * Receive modes used by setTeamRecMode, setSNRecMode and getRecMode; in the CacheInfo maps
     * NORMAL is stored as a missing key, MUTE as "m" and AID as "a".
     */
    public static final int REC_MODE_NORMAL = 0;
    public static final int REC_MODE_MUTE = 1;
    public static final int REC_MODE_AID = 2;

    /**
     * Created lazily by getInstance and shared by every caller, so cacheInfo and tempInfo exist
     * once per process.
     */
    private static SettingBean instance;
    /**
     * 当前的缓存信息，其中数据包含服务器端取回的数据和本地内存编辑的数据，不对用户暴露
     */
    private CacheInfo cacheInfo = new CacheInfo();
    /**
     * 本地编辑的临时缓存，编辑后提交同步
     */
    private CacheInfo tempInfo = null;

    public static SettingBean getInstance() {
        if (instance == null) {
            instance = new SettingBean();
        }
        return instance;
    }

    /**
     * 设置手势锁锁的坐标
     *
     * @param pattern 格式:[0-1~0-8]x|[1-1~1-8]x
     */
    public void setLockPattern(String pattern) {
        // The preferences file is chosen by the last logged-in uid, so a pattern saved here is
        // read back by getLockPattern only while that same uid is stored.
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putString("user_lock_pattern", pattern).apply();
    }

    /**
     * 获取手势锁锁的坐标
     *
     * @return 格式:[0-1~0-8]x|[1-1~1-8]x
     */
    public String getLockPattern() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        // Returns "" when no pattern has been saved for this uid.
        return PreferencesBean.getInstance().getUserPreferences(uid).getString("user_lock_pattern", "");
    }

    public void setLockPatternEnable(boolean enable) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_lock_pattern_enable", enable).apply();
    }

    public boolean isLockPatternEnable() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        // This and the other lock flags read as false until they have been written for the current
        // uid.
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_lock_pattern_enable", false);
    }

    /**
     * 指纹解锁特征
     */
    public void setLockFingerprint(String token) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");

        PreferencesBean.getInstance().getUserPreferences(uid).edit().putString("user_lock_fingerprint", token).apply();
    }

    /**
     * 指纹解锁特征
     */
    public String getLockFingerprint() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");

        // Returns "" when no fingerprint token is stored for this uid.
        return PreferencesBean.getInstance().getUserPreferences(uid).getString("user_lock_fingerprint", "");
    }

    public void setLockFingerprintEnable(boolean enable) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_lock_fingerprint_enable", enable).apply();
    }

    public boolean isLockFingerprintEnable() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_lock_fingerprint_enable", false);
    }

    public void setLockFace(String token) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putString("user_lock_face", token).apply();
    }

    /**
     * 人脸解锁特征
     */
    public String getLockFace() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");

        // Returns "" when no face token is stored for this uid.
        return PreferencesBean.getInstance().getUserPreferences(uid).getString("user_lock_face", "");
    }

    public void setLockFaceSet(boolean isSet) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_lock_face_is_set", isSet).apply();
    }

    public void setLockFaceEnable(boolean enable) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_lock_face_enable", enable).apply();
    }

    public boolean isLockFaceEnable() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_lock_face_enable", false);
    }

    /**
     * 设置手势锁成功设置的坐标是否成功
     *
     * @param success 返回true则为成功，返回false则为未成功
     */
    public void setLockPatternSet(boolean success) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");

        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_lock_pattern_is_set", success).apply();
    }

    /**
     * 判断手势锁坐标是否设置成功
     *
     * @return 返回“true”则为设置成功，返回“false”则为未设置成功
     */
    public boolean isLockPatternSet() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");

        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_lock_pattern_is_set", false);
    }

    /**
     * 设置失败时，跳过手势密码设置
     *
     * @return 如果跳过手势密码，则返回“true”否则返回“false”
     */
    public boolean isSkipLockPattern() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");

        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_lock_pattern_skip", false);
    }

    /**
     * 设置失败时，跳过手势密码设置
     */
    public void setSkipLockPattern(boolean skip) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");

        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_lock_pattern_skip", skip).apply();
    }

    /**
     * (过期方法)
     *
     * @deprecated
     * @see {@link #isNotifyMessageEnableByCacheInfo()}
     */
    @Deprecated
    public boolean isNotifyMessageEnable() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        // Defaults to true, unlike the other reminder flags, so a user who never set it counts as
        // accepting messages.
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_reminder_accept_msg", true);
    }

    /**
     * 接收新信息是否提示（通知）
     */
    public boolean isNotifyMessageEnableByCacheInfo() {
        // Reads cacheInfo; the setters in this class edit tempInfo, not cacheInfo, and
        // reloadClientCache is the only method here that assigns cacheInfo.
        return getClientCache().isNew_msg_notify();
    }

    /**
     * (过期方法)
     * 新信息提醒方式，是否发声
     */
    @Deprecated
    public boolean isMessageVoiceEnable() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_reminder_voice_tip", false);
    }

    /**
     * 新信息提醒方式，是否发声
     */

    public boolean isMessageVoiceEnableByCacheInfo() {
        return getClientCache().isPush_voice();
    }


    /**
     * (过期方法)
     * 新信息提醒方式，是否震动
     */
    @Deprecated
    public boolean isMessageVibrateEnable() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_reminder_vibrate_tip", false);
    }

    /**
     * 新信息提醒方式，是否震动
     */
    public boolean isMessageVibrateEnableByCacheInfo() {
        return getClientCache().isPush_shake();
    }

    /**
     * 是否验证密码 误操作
     */
    public boolean isVerifyPwdPattern5Times() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        // Reads false until setVerifyPwdPattern has stored a value for this uid.
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_verify_pwd_pattern", false);
    }

    /**
     * 设置接收新信息的提示方式
     *
     * @param enable true为接受新消息
     */
    public void setMessageNotify(boolean enable) {
        // Refreshes tempInfo from cacheInfo first, so the synced object carries cacheInfo's
        // current values for every copied field besides the ones changed below.
        copyTempClientCache();
        // Plain display is switched together with the notify flag, both to the same value.
        tempInfo.setPush_plain(enable);
        tempInfo.setNew_msg_notify(enable);
        // Set to true on every call, whatever enable is.
        tempInfo.setNew_msg_set(true);
        // Sends the edited copy; cacheInfo keeps its old values here.
        syncCache(tempInfo);
    }

    /**
     * 接收信息是否有声音
     *
     * @param enable true 有声音
     */
    public void setMessageVoice(boolean enable) {
        copyTempClientCache();
        tempInfo.setPush_voice(enable);
        syncCache(tempInfo);
    }

    /**
     * 接收信息是否震动
     *
     * @param enable true 震动
     */
    public void setMessageVibrate(boolean enable) {
        copyTempClientCache();
        tempInfo.setPush_shake(enable);
        syncCache(tempInfo);
    }

    public void setVerifyPwdPattern(boolean isVerify) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_verify_pwd_pattern", isVerify).apply();
    }

    public void setMuteTime(int start, int end) {
        // Values are minutes since midnight, as the no-argument overload shows.
        copyTempClientCache();
        tempInfo.setMute_start(start);
        tempInfo.setMute_end(end);
        syncCache(tempInfo);
    }

    /**
     * 默认夜间时段（晚上23点--早上8点）
     */
    public void setMuteTime() {
        //23:00---8:00
        Integer start = 23 * 60;
        // 23 * 60 = 1380 and 8 * 60 = 480, so here the start (1380) is greater than the end (480).
        Integer end = 8 * 60;
        setMuteTime(start, end);
    }

    /**
     * 设置群接收模式
     *
     * @param groupId 群ID
     * @param mode    REC_MODE_NORMAL,REC_MODE_MUTE,REC_MODE_AID
     */
    public void setTeamRecMode(String groupId, int mode) {
        copyTempClientCache();
        // tempInfo keeps a null map when cacheInfo has none, so one is created before any put or
        // remove.
        if (tempInfo.getGroup_id() == null) {
            tempInfo.setGroup_id(new HashMap<String, String>());
        }
        switch (mode) {
            case REC_MODE_NORMAL:
                // NORMAL removes the entry instead of storing a value; getRecMode and inMuteOrAid
                // treat a missing key as normal. A mode other than the three constants changes
                // nothing but the copy is still synced.
                tempInfo.getGroup_id().remove(groupId);
                break;
            case REC_MODE_MUTE:
                tempInfo.getGroup_id().put(groupId, "m");
                break;
            case REC_MODE_AID:
                tempInfo.getGroup_id().put(groupId, "a");
                break;
        }
        syncCache(tempInfo);
    }

    /**
     * 设置公号接收模式
     *
     * @param serviceNoId 公号ID
     * @param mode        REC_MODE_NORMAL,REC_MODE_MUTE,REC_MODE_AID
     */
    public void setSNRecMode(String serviceNoId, int mode) {
        copyTempClientCache();
        if (tempInfo.getService_id() == null) {
            tempInfo.setService_id(new HashMap<String, String>());
        }
        switch (mode) {
            case REC_MODE_NORMAL:
                tempInfo.getService_id().remove(serviceNoId);
                break;
            case REC_MODE_MUTE:
                tempInfo.getService_id().put(serviceNoId, "m");
                break;
            case REC_MODE_AID:
                tempInfo.getService_id().put(serviceNoId, "a");
                break;
        }
        syncCache(tempInfo);
    }

    /**
     * 设置公号接收模式 最好通过 {@link #setSNRecMode(String,int)}
     *
     * @param serviceNoId 公号ID
     * @param mode        REC_MODE_NORMAL,REC_MODE_MUTE,REC_MODE_AID
     */
    public void setSNRecMode(int serviceNoId, int mode) {
        // Builds the key form used by the service map, e.g. 7 becomes "service_no_7".
        setSNRecMode("service_no_" + serviceNoId, mode);
    }

    /**
     * 消息提醒方式
     */
    public void setMessagePlain(boolean enable) {
        copyTempClientCache();
        tempInfo.setPush_plain(enable);
        syncCache(tempInfo);
    }

    /**
     * 判断群助手状态 返回true为启用状态
     */
    public boolean inGroupAid(String groudId) {
        if (cacheInfo.getGroup_id() != null) {
            // A group with no entry, or with "m", gives false; only "a" counts.
            return TextUtils.equals(cacheInfo.getGroup_id().get(groudId), "a");
        }
        return false;
    }

    /**
     * 判断公号助手状态 返回true为启用状态
     */
    public boolean inSNAid(String serviceId) {
        if (cacheInfo.getService_id() != null) {
            return TextUtils.equals(cacheInfo.getService_id().get(serviceId), "a");
        }
        return false;
    }

    /**
     * 判断助手状态 返回true为启用状态
     */
    public boolean inSNAid(Integer serviceId) {
        // Uses the same "service_no_" key form as setSNRecMode(int).
        return inSNAid("service_no_" + serviceId);
    }

    /**
     * 判断是否需要提醒
     */
    public boolean needNotify(String conversationId) {
        // The anti-harassment check comes first, so inside that period nothing is notified
        // whatever the conversation's mode.
        if (cacheInfo.isInAntiHarassmentTime()) {
            return false;
        }
        // Any conversation listed in the group or service map, muted or aid, is not notified.
        return !inMuteOrAid(conversationId);
    }

    /**
     * 初始化所有公号助手，已有列表则忽略，{@link #syncCache(CacheInfo)}
     * 注意：如果数据有更新则同时向服务端进行同步
     */
    @Deprecated
    public void initServiceAid() {
        // Runs only when cacheInfo has no service map at all; an existing map, even an empty one,
        // is left alone.
        if (cacheInfo.getService_id() == null) {
            List<ServiceInfo> serviceInfoList = ServiceBean.getInstance().getAllServiceNoIds();
            Map<String, String> serviceId = new HashMap<>(serviceInfoList.size());
            for (ServiceInfo serviceInfo : serviceInfoList) {
                // Every known service number starts in aid mode, e.g. sid 5 gives "service_no_5"
                // mapped to "a".
                serviceId.put("service_no_" + serviceInfo.getSid(), "a");
            }

            // This local shadows the field: it is tempInfo as returned by copyTempClientCache, and
            // the field cacheInfo is not changed.
            CacheInfo cacheInfo = copyTempClientCache();
            cacheInfo.setService_id(serviceId);
            syncCache(cacheInfo);
        }
    }

    /**
     * 获取群或者公号接收状态
     *
     * @param id groupid 或者 "service_no_"+sn_id
     * @return REC_MODE_NORMAL=0 ,REC_MODE_MUTE=1, REC_MODE_AID=2
     */
    public int getRecMode(@NonNull String id) {
        // Starts as "" so that with no map the result falls through to NORMAL; a missing key makes
        // mode null, which also gives NORMAL.
        String mode = "";
        // Ids with the "service_no_" prefix are looked up only in the service map, all others only
        // in the group map. Example: "service_no_12" mapped to "m" returns 1.
        if (id.startsWith("service_no_")) {
            if (cacheInfo.getService_id() != null) {
                mode = cacheInfo.getService_id().get(id);
            }
        } else {
            if (cacheInfo.getGroup_id() != null) {
                mode = cacheInfo.getGroup_id().get(id);
            }
        }
        if (TextUtils.equals("m", mode)) {
            return REC_MODE_MUTE;
        } else if (TextUtils.equals("a", mode)) {
            return REC_MODE_AID;
        } else {
            return REC_MODE_NORMAL;
        }
    }

    /**
     * 刷新内存缓存信息
     */
    public void reloadClientCache() {
        // Replaces the reference with the CacheInfo SettingManager returns now; all getters in
        // this class read this reference.
        cacheInfo = MIMClient.getManager(SettingManager.class).getCacheInfo();
    }

    public boolean inMuteOrAid(@NonNull String id) {
        // Presence of a key is enough because NORMAL is stored by removing the key, so any entry
        // means mute or aid.
        if (cacheInfo.getGroup_id() != null && cacheInfo.getGroup_id().containsKey(id)) {
            return true;
        }
        if (cacheInfo.getService_id() != null && cacheInfo.getService_id().containsKey(id)) {
            return true;
        }
        // The two fixed ids "group_aid" and "sn_aid" always count as mute-or-aid.
        if (TextUtils.equals(id, "group_aid")) {
            return true;
        }
        if (TextUtils.equals(id, "sn_aid")) {
            return true;
        }
        return false;
    }

    public boolean showMessagePlain() {
        // getPush_plain returns a Boolean; null reads as false.
        return cacheInfo.getPush_plain() == null ? false : cacheInfo.getPush_plain();
    }

    public CacheInfo getClientCache() {
        // Returns the held object itself, so a caller that changes it changes what the getters
        // here read.
        return cacheInfo;
    }

    /**
     * 获取可操作的临时缓存，用户可以在这上面进行编辑
     */
    public CacheInfo copyTempClientCache() {
        // tempInfo is reused across edits; each call overwrites the copied fields from cacheInfo,
        // so edits on it that were not synced are replaced.
        if (tempInfo == null) {
            tempInfo = new CacheInfo();
        }
        tempInfo.setPush_plain(cacheInfo.getPush_plain());
        tempInfo.setNew_msg_notify(cacheInfo.isNew_msg_notify());
        tempInfo.setPush_voice(cacheInfo.isPush_voice());
        tempInfo.setPush_shake(cacheInfo.isPush_shake());
        tempInfo.setMute_start(cacheInfo.getMute_start());
        tempInfo.setMute_end(cacheInfo.getMute_end());
        if (cacheInfo.getGroup_id() != null) {
            // Maps are copied into new HashMaps so puts and removes on tempInfo leave cacheInfo's
            // maps untouched.
            tempInfo.setGroup_id(new HashMap<>(cacheInfo.getGroup_id()));
        }
        if (cacheInfo.getService_id() != null) {
            tempInfo.setService_id(new HashMap<>(cacheInfo.getService_id()));
        }
        return tempInfo;
    }

    private void syncCache(CacheInfo info) {
        // Hands the object to SettingManager; nothing here waits for or checks an outcome.
        MIMClient.getManager(SettingManager.class).syncCache(info);
    }

    public void setIsAgreePrivacy(boolean is_agree) {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_set_private", is_agree).apply();
    }

    public boolean getIsAgreePrivacy() {
        String uid = ConfigBean.getInstance().get("sys_last_login_uid");
        // Stored per uid; reads false until set.
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_set_private", false);
    }

}
