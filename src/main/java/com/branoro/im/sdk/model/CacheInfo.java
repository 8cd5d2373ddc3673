/*
 * Holds one cached set of notification preferences: a do-not-disturb window, push flags and
 * new-message flags, each with a default. It also decides whether the current time falls inside
 * that window. isInAntiHarassmentTime first asks isSetMuteStartEndTime whether a window exists. It
 * then compares the current minute of the day with mute_start and mute_end. The getters for
 * timestamp and the two bounds report 0 in place of null.
 */
package com.branoro.im.sdk.model;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * <p/>
 * 静默缓存信息
 */
public class CacheInfo {
    public static final  String MUTE_TYPE = "m";
    public static final  String AID_TYPE = "a";
    /**
     * Boxed, so setTimestamp(null) is accepted; getTimestamp then reports 0.
     */
    private Integer timestamp = 0;
    private String from;
    private Map<String,String> group_id;
    private Map<String,String> service_id;
    /**
     * Boxed and returned as stored, so getPush_plain can yield null after setPush_plain(null).
     */
    private Boolean push_plain = true;
    /**
     * The bounds are minutes since midnight, matching the hour*60+minute value computed in
     * isInAntiHarassmentTime. Both set to 0 means no window.
     */
    private Integer mute_start = 0;
    private Integer mute_end = 0;
    private boolean push_voice = true;
    private boolean push_shake = true;
    private boolean new_msg_notify = true;
    /**
     * Unlike the other flags, this one starts false.
     */
    private boolean new_msg_set = false;

    public Boolean getPush_plain() {
        return push_plain;
    }

    public void setPush_plain(Boolean push_plain) {
        this.push_plain = push_plain;
    }

    public Integer getMute_start() {
        return mute_start==null?0:mute_start;
    }

    public void setMute_start(Integer mute_start) {
        this.mute_start = mute_start;
    }

    public Integer getMute_end() {
        return mute_end==null?0:mute_end;
    }

    public void setMute_end(Integer mute_end) {
        this.mute_end = mute_end;
    }

    public Integer getTimestamp() {
        return timestamp == null?0:timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Map<String, String> getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Map<String, String> group_id) {
        this.group_id = group_id;
    }

    public Map<String, String> getService_id() {
        return service_id;
    }

    public void setService_id(Map<String, String> service_id) {
        this.service_id = service_id;
    }

    public boolean isPush_voice() {
        return push_voice;
    }

    public void setPush_voice(boolean push_voice) {
        this.push_voice = push_voice;
    }

    public boolean isPush_shake() {
        return push_shake;
    }

    public void setPush_shake(boolean push_shake) {
        this.push_shake = push_shake;
    }

    public boolean isNew_msg_notify() {
        return new_msg_notify;
    }

    public void setNew_msg_notify(boolean new_msg_notify) {
        this.new_msg_notify = new_msg_notify;
    }

    public boolean isNew_msg_set() {
        return new_msg_set;
    }

    public void setNew_msg_set(boolean new_msg_set) {
        this.new_msg_set = new_msg_set;
    }

    /**
     * 是否在设置的免打扰时间内
     * @return
     */
    public boolean isInAntiHarassmentTime() {
        // isSetMuteStartEndTime guarantees both bounds are non-null, so unboxing them below cannot
        // throw.
        if(isSetMuteStartEndTime()){
            // The locale only affects calendar rules; hour and minute are read in the device's
            // default time zone.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // For example, 14:05 gives 14*60+5 = 845.
            int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // When the start is before the end, a time matches if it lies between them; otherwise the
            // window is treated as wrapping past midnight, so a time matches if it is at or
            // after the start OR at or before the end. Minutes count from 00:00; for example,
            // start 1320 (22:00) and end 480 (08:00) make 23:30 (1410) and 07:00 (420) both match.
            if(mute_start < mute_end ? (nowTime >= mute_start && nowTime <= mute_end)
                    : (nowTime >= mute_start || nowTime <= mute_end)){
                // Equal nonzero bounds, e.g. 600 and 600, take the wrapping branch and so match
                // every minute of the day.
                return true;
            }
            return false;
        }else {
            return false;
        }
    }

    /**
     * 是否设置的的免打扰时间段
     * @return
     */
    public boolean isSetMuteStartEndTime(){
        // A null bound gives false, and so does 0/0. A pair such as 0 and 480 counts as set and
        // covers 00:00 to 08:00.
        if(mute_start!=null && mute_end!=null){
            if(mute_start==0&&mute_end==0){
                return false;
            }
            return true;
        }else{
            return false;
        }
    }

}
