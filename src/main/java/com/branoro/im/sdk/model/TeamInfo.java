/*
 * Holds one team's record as an ORMLite row in the TeamInfo table, and carries the same fields
 * between Android components as a Parcelable. Callers switch the three time fields between seconds
 * and milliseconds with modifyTime and recoverOrginalTime. Both use the digit-count test in
 * isValidTime, so one call converts and the other undoes it. writeToParcel and readFromParcel must
 * list fields in the same order, because Parcel values carry no names and CREATOR reads them back
 * through readFromParcel.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "TeamInfo")
public class TeamInfo implements Parcelable{

    /**
     * Each constant is paired with a fixed string that getValue returns; join_mode itself is kept
     * as a plain String rather than this enum.
     */
    public enum JoinMode {
        /**
         * 不需要验证，任何人都可以加入该群
         */
        NO_VERIFY("noVerify"),
        /**
         * 需要验证，任何人申请都需要群主同意
         */
        NEED_VERIFY("needVerify"),
        /**
         * 拒绝所有人加入，任何人都无法主动申请加入该群
         */
        REJECT_ALL("rejectAll");
        
        private String value;
        
        JoinMode(String value) {
            this.value = value;
        }

        /**
         * Returns the string given to the constant, e.g. REJECT_ALL yields "rejectAll".
         */
        public String getValue() {
            return value;
        }
    }
    /**
     * 团队ID
     */
    @DatabaseField(id=true)
    private String team_id;
    
    /**
     * 应用申请的唯一标识
     */
    @DatabaseField
    private String app_key;
    
    /**
     * 团队类型
     */
    @DatabaseField
    private String type;
    
    /**
     * 团队名称
     */
    @DatabaseField
    private String name;
    
    /**
     * 描述
     */
    @DatabaseField
    private String intro;
    
    /**
     * 公告
     */
    @DatabaseField
    private String announcement;
    
    /**
     * 验证模式
     */
    @DatabaseField
    private String join_mode;
    
    /**
     * 群主ID
     */
    @DatabaseField
    private String owner;
    
    /**
     * 群级别
     */
    @DatabaseField
    private int level;
    
    /**
     * 目前群成员数量
     */
    @DatabaseField
    private int member_num;
    
    /**
     * 群头像
     */
    @DatabaseField
    private String headinfo;
    
    /**
     *	客户端自定义字段
     */
    @DatabaseField
    private String custom;
    
    /**
     *	服务器自定义字段
     */
    @DatabaseField
    private String server_sustom;
    
    /**
     * 团队创建时间
     */
    @DatabaseField
    private long created_at;
    
    /**
     *	添加成员时的验证方式
     */
    @DatabaseField
    private int inviterule;
    
    /**
     * 成员信息最新更新时间戳
     */
    @DatabaseField
    private long member_updated_at;
    
    /**
     * 团队信息最新更新时间戳
     */
    @DatabaseField
    private long updated_at;
    
    /**
     * 群是否有效
     */
    @DatabaseField
    private boolean valid;
    
    /**
     * true代表普通成员可以拉人和邀请人加群，false代表只有管理员可以
     */
    @DatabaseField
    private boolean enable_member_invite;
    
    /**
     * 管理员数量上限
     */
    @DatabaseField
    private int max_admin_count;
    
    /**
     * 任务管理id
     */
    @DatabaseField
    private String taskmng_id;

    /**
     * 是否隐藏群里的提示信息
     */
    @DatabaseField
    private boolean hideTeamTips;

    /**
     * 上次查询群人数的时间戳
     */
    @DatabaseField
    private long queryMembersTimestamp;

    /**
     * 群内置置顶群账号
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> topAccount;

    /**
     * 群内置置顶群appKey
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> topAppkey;


    /**群主的账号appKey*/
    @DatabaseField
    private String ownerApp;

    /**
     * ORMLite creates rows through a no-argument constructor before filling the fields, so this
     * one must stay even though it sets nothing.
     */
    public TeamInfo() {
    }

    // 少于13位的时间视为秒，转换为毫秒
    public void modifyTime(){
        // Worked example: a created_at of 1600000000 has 10 digits, so it becomes 1600000000000,
        // which has 13 digits and is left alone by a second call. Each field is checked on its
        // own, so a mix of seconds and milliseconds ends up all in milliseconds.
        // queryMembersTimestamp is not touched.
        if(isValidTime(created_at)){
            created_at = created_at*1000;
        }

        if(isValidTime(member_updated_at)){
            member_updated_at = member_updated_at*1000;
        }

        if(isValidTime(updated_at)){
            updated_at = updated_at*1000;
        }
    }

    // 13位及以上的毫秒时间转换回秒
    public void recoverOrginalTime(){
        // Integer division drops the sub-second part, so 1600000000123 becomes 1600000000, and
        // modifyTime then restores only 1600000000000.
        if(!isValidTime(created_at)){
            created_at = created_at/1000;
        }

        if(!isValidTime(member_updated_at)){
            member_updated_at = member_updated_at/1000;
        }

        if(!isValidTime(updated_at)){
            updated_at = updated_at/1000;
        }
    }

    // time少于13位时为true，否则为false。
    private boolean isValidTime(long time){
        // The test counts characters of the decimal string, so a minus sign counts toward the 13.
        // A value of 0 has length 1, and modifyTime multiplies it to 0 unchanged.
        return String.valueOf(time).length() < 13;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getJoin_mode() {
        return join_mode;
    }

    public void setJoin_mode(String join_mode) {
        this.join_mode = join_mode;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public String getHeadinfo() {
        return headinfo;
    }

    public void setHeadinfo(String headinfo) {
        this.headinfo = headinfo;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getServer_sustom() {
        return server_sustom;
    }

    public void setServer_sustom(String server_sustom) {
        this.server_sustom = server_sustom;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getInviterule() {
        return inviterule;
    }

    public void setInviterule(int inviterule) {
        this.inviterule = inviterule;
    }

    public long getMember_updated_at() {
        return member_updated_at;
    }

    public void setMember_updated_at(long member_updated_at) {
        this.member_updated_at = member_updated_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public boolean  isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isEnable_member_invite() {
        return enable_member_invite;
    }

    public void setEnable_member_invite(boolean enable_member_invite) {
        this.enable_member_invite = enable_member_invite;
    }

    public int getMax_admin_count() {
        return max_admin_count;
    }

    public void setMax_admin_count(int max_admin_count) {
        this.max_admin_count = max_admin_count;
    }

    public String getTaskmng_id() {
        return taskmng_id;
    }

    public void setTaskmng_id(String taskmng_id) {
        this.taskmng_id = taskmng_id;
    }

    public boolean isHideTeamTips() {
        return hideTeamTips;
    }

    public void setHideTeamTips(boolean hideTeamTips) {
        this.hideTeamTips = hideTeamTips;
    }

    public long getQueryMembersTimestamp() {
        return queryMembersTimestamp;
    }

    public void setQueryMembersTimestamp(long queryMembersTimestamp) {
        this.queryMembersTimestamp = queryMembersTimestamp;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<String> getTopAccount() {
        return topAccount;
    }

    public void setTopAccount(ArrayList<String> topAccount) {
        this.topAccount = topAccount;
    }

    public ArrayList<String> getTopAppkey() {
        return topAppkey;
    }

    public void setTopAppkey(ArrayList<String> topAppkey) {
        this.topAppkey = topAppkey;
    }

    public String getOwnerApp() {
        return ownerApp;
    }

    public void setOwnerApp(String ownerApp) {
        this.ownerApp = ownerApp;
    }

    //Parcelable
    protected TeamInfo(Parcel in) {
        // Delegates to readFromParcel so the read order is defined in one place.
        readFromParcel(in);
    }
 
    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild TeamInfo objects
     * and arrays from a Parcel.
     */
    public static final Creator<TeamInfo> CREATOR = new Creator<TeamInfo>() {
        @Override
        public TeamInfo createFromParcel(Parcel in) {
            return new TeamInfo(in);
        }

        @Override
        public TeamInfo[] newArray(int size) {
            return new TeamInfo[size];
        }
    };

	@Override
	public int describeContents() {
		// Zero means no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match readFromParcel exactly; inserting or moving a field on only
		// one side shifts every later read onto the wrong value.
		dest.writeString(team_id);
		dest.writeString(app_key);
		dest.writeString(type);
		dest.writeString(name);
		dest.writeString(intro);
		dest.writeString(announcement);
		dest.writeString(join_mode);
		dest.writeString(owner);
		dest.writeInt(level);
		dest.writeInt(member_num);
		dest.writeString(headinfo);
		dest.writeString(custom);
		dest.writeString(server_sustom);
		dest.writeLong(created_at);
		dest.writeInt(inviterule);
		dest.writeLong(member_updated_at);
		dest.writeLong(updated_at);
		// Booleans are written as one byte, 1 or 0, and readFromParcel treats any non-zero byte as
		// true.
		dest.writeByte((byte) (valid ? 1 : 0));
		dest.writeByte((byte) (enable_member_invite ? 1 : 0));
		dest.writeInt(max_admin_count);
		dest.writeString(taskmng_id);
		dest.writeByte((byte) (hideTeamTips ? 1 : 0));
        dest.writeLong(queryMembersTimestamp);
        // writeStringList records a null list as null, so createStringArrayList on the read side
        // returns null rather than an empty list.
        dest.writeStringList(topAccount);
        // ownerApp is written last, after topAppkey.
        dest.writeStringList(topAppkey);
        dest.writeString(ownerApp);
	}
	
	/**
	 * Being public, this can also refill an existing instance, overwriting every field it reads.
	 * The Parcel must be positioned at the start of data written by writeToParcel.
	 */
	public void readFromParcel(Parcel source) {
		team_id = source.readString();
		app_key = source.readString();
		type = source.readString();
		name = source.readString();
		intro = source.readString();
		announcement = source.readString();
		join_mode = source.readString();
		owner = source.readString();
		level = source.readInt();
		member_num = source.readInt();
		headinfo = source.readString();
		custom = source.readString();
		server_sustom = source.readString();
		created_at = source.readLong();
		inviterule = source.readInt();
		member_updated_at = source.readLong();
		updated_at = source.readLong();
		valid = source.readByte() != 0;
		enable_member_invite = source.readByte() != 0;
		max_admin_count = source.readInt();
		taskmng_id = source.readString();
		hideTeamTips = source.readByte() != 0;
        queryMembersTimestamp = source.readLong();
        // Each read builds a new ArrayList, so the rebuilt object does not share its list with the
        // written one.
        topAccount = source.createStringArrayList();
        topAppkey =  source.createStringArrayList();
        ownerApp = source.readString();
	}
}
