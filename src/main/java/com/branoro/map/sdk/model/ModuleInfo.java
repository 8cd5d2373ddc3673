/*
 * Describes one module as a row of the ORMLite table ModuleTable, keyed by identifier, which can
 * also be passed between Android components as a Parcel. Each call to isBusy, isUpdatable,
 * isDeletable, isNative or isFavorite computes its answer from stored fields: state, buildNo
 * against oldBuildNo, displayType and platform. Some setters also change other fields:
 * setHidden(true) switches on autoDownload and autoUpdate, and setDisplayType(DISPLAY_TYPE_FIXED)
 * sets the stored favorite flag. The extras column holds a JSON string that getExtras parses
 * lazily into a cached object, and equals and hashCode follow the identifier. tag, arg1, arg2 and
 * extrasJson are not table columns, and tag and extrasJson are not parceled.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.map.sdk.MapSDK;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ModuleTable")
public class ModuleInfo extends BaseDaoEnabled<ModuleInfo, Integer> implements Parcelable {
    public static final int MODTYPE_LOCAL = 0;
    public static final int MODTYPE_FOREIGN_URL = 1;
    public static final int MODTYPE_FOREIGN_APP = 2;
    public static final int MODTYPE_ACTION = 3;

    /**
     * Platform codes kept in platform; isNative checks only PLATFORM_ANDROID. A new object has
     * platform 0, which matches none of them.
     */
    public static final int PLATFORM_IOS = 1;
    public static final int PLATFORM_ANDROID = 2;
    public static final int PLATFORM_H5 = 3;

    /**
     * Codes for displayType, read by isDeletable, isFavorite and setDisplayType; a new object
     * starts at 0, which is none of them.
     */
    public static final int DISPLAY_TYPE_FIXED = 1;
    public static final int DISPLAY_TYPE_DELETEABLE = 2; // 可删除
    public static final int DISPLAY_TYPE_HIDDEN = 3; // 不显示

    /**
     * Free slot for callers to attach any object; it has no column and is not parceled, so it is
     * lost when the row is reloaded or the object is rebuilt from a Parcel.
     */
    private Object tag;

    @DatabaseField(columnName = "taskCount")
    private int taskCount;// 模块的待办任务数

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    // any state other than 0, 1 or 3 counts as busy
    public boolean isBusy() {
        return state != 0
                && state != 1
                && state != 3;
    }

    /**
     * TextUtils.equals treats two nulls as equal and compares the text exactly. So null against
     * null gives false, null against "12" gives true, and "012" against "12" also gives true
     * because no numeric comparison is made.
     */
    public boolean isUpdatable(){
        return !TextUtils.equals(oldBuildNo,buildNo);
    }

    /**
     * Only DISPLAY_TYPE_FIXED blocks deletion; DISPLAY_TYPE_HIDDEN and an unset 0 both count as
     * deletable.
     */
    public boolean isDeletable(){
        return displayType != DISPLAY_TYPE_FIXED;
    }

    /**
     * True only for platform 2; iOS, H5 and the unset value 0 all return false.
     */
    public boolean isNative() {
        return platform == PLATFORM_ANDROID;
    }

    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "alias")
    private String alias;
    /**
     * identifier is the table's primary key (id = true), so two objects with the same identifier
     * map to the same row; equals and hashCode use it too.
     */
    @DatabaseField(columnName = "identifier", id = true)
    private String identifier;
    @DatabaseField(columnName = "platform")
    private int platform;
    @DatabaseField(columnName = "icon")
    private String icon;
    @DatabaseField(columnName = "buildNo")
    private String buildNo;
    @DatabaseField(columnName = "version")
    private String version;
    @DatabaseField(columnName = "releaseNote")
    private String releaseNote;
    @DatabaseField(columnName = "modifiedTime")
    private String modifiedTime;
    @DatabaseField(columnName = "size")
    private int size;
    @DatabaseField(columnName = "bundle")
    private String bundle;
    @DatabaseField(columnName = "seq")
    private int seq;

    @DatabaseField(columnName = "autoDownload")
    @Deprecated
    private boolean autoDownload;
    @DatabaseField(columnName = "autoUpdate")
    private boolean autoUpdate;
    @DatabaseField(columnName = "hidden")
    private boolean hidden;
    @DatabaseField(columnName = "displayType")
    private int displayType;

    @DatabaseField(columnName = "categoryName")
    private String categoryName;
    @DatabaseField(columnName = "oldBuildNo")
    private String oldBuildNo;
    @DatabaseField(columnName = "oldVersion")
    private String oldVersion;
    /**
     * isFavorite() does not read this field and derives its answer from displayType instead. The
     * field is written by setFavorite and by setDisplayType(DISPLAY_TYPE_FIXED), and it is stored
     * and parceled.
     */
    @DatabaseField(columnName = "isFavorite")
    @Deprecated
    private boolean isFavorite = false;

    @DatabaseField(columnName = "state")
    private int state;

    @DatabaseField(columnName = "deprecated")
    private boolean deprecated = false;
    @DatabaseField(columnName = "taskCountUrl")
    private String taskCountUrl;
    /**
     * The Java field is order but the column is sort, so queries against the table must use the
     * column name sort.
     */
    @DatabaseField(columnName = "sort")
    private int order;
    /**
     * arg1 and arg2 have no DatabaseField, so they exist only in memory and in the Parcel. When
     * arg2 is not empty, getCategoryName returns it instead of categoryName outside Chinese
     * locales.
     */
    private int arg1;
    private String arg2;
    @DatabaseField(columnName = "summary")
    private String summary;

    /**
     * 最近使用模块
     */
    @DatabaseField(columnName = "frequent")
    private boolean frequent;

    /**
     * true，代表该模块的cornerPic更新了
     */
    @DatabaseField(columnName = "cornerPicAvailable")
    private boolean cornerPicAvailable;
    @DatabaseField(columnName = "cornerPic")
    private String cornerPic;

    @DatabaseField(columnName = "modType")
    private int modType;

    @DatabaseField(columnName = "foreignUrl")
    private String foreignUrl;

    @DatabaseField(columnName = "androidPackage")
    private String androidPackage;

    @DatabaseField(columnName = "h5GuideUrl")
    private String h5GuideUrl;

    @DatabaseField(columnName = "seqShopping")
    private int seqShopping;

    @DatabaseField(columnName = "extras")
    private String extras;

    /**
     * Cache of the parsed extras. It is neither stored nor parceled, so every newly built object
     * starts with it null.
     */
    private transient JSONObject extrasJson;

    /**
     * Parses extras on the first call and returns the same cached object afterwards. Later calls
     * see changes made to the returned object, but those changes do not alter the extras string,
     * the table or the Parcel. A null extras or a parse failure gives a new empty object that is
     * not cached, so the next call tries again. For example, text that is not JSON is reparsed on
     * each call and yields {} each time.
     */
    public JSONObject getExtras() {
        try {
            if (extrasJson == null) {
                if (extras == null) {
                    return new JSONObject();
                }
                extrasJson = new JSONObject(extras);
            }
            return extrasJson;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

   public void setExtras(String extras) {
        // extrasJson is cleared here, so the next getExtras call parses the new value.
        this.extras = extras;
        this.extrasJson = null;
    }


    @DatabaseField(columnName = "forceUpdate")
    private boolean forceUpdate = false;

    /**
     * ORMLite builds objects from query rows through this no-argument constructor, so it must
     * stay.
     */
    public ModuleInfo() {

    }

    protected ModuleInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this Parcelable factory through the public static field named CREATOR.
     */
    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel in) {
            return new ModuleInfo(in);
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return new ModuleInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String rev) {
        this.version = rev;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Setting hidden to true also turns on autoDownload and autoUpdate. Setting it to false leaves
     * both as they were, so unhiding does not turn them off.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if(hidden){
            autoDownload = true;
            autoUpdate = true;
        }
    }

    public int getDisplayType() {
        return displayType;
    }

    /**
     * Choosing DISPLAY_TYPE_FIXED also sets the stored favorite flag to true; other values leave
     * that flag unchanged.
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
        if (displayType == DISPLAY_TYPE_FIXED) {
            setFavorite(true);
        }
    }

    public static int getDisplayTypeFixed() {
        return DISPLAY_TYPE_FIXED;
    }

    /**
     * Returns categoryName when the locale language ends with "zh" or arg2 is null or empty, and
     * returns arg2 otherwise. For example, with language "en" and arg2 "Tools" the result is
     * "Tools"; with language "zh" it is categoryName whatever arg2 holds. MapSDK.getLocale() must
     * return a non-null locale here.
     */
    public String getCategoryName() {
        if(MapSDK.getLocale().getLanguage().endsWith("zh") || TextUtils.isEmpty(arg2)){
            return categoryName;
        }else{
            return arg2;
        }
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getOldBuildNo() {
        return oldBuildNo;
    }

    public void setOldBuildNo(String oldBuildNo) {
        this.oldBuildNo = oldBuildNo;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    /**
     * Derived from displayType, not from the stored isFavorite field. Values 1 and 2 give true, 3
     * gives false, and an unset 0 also gives true.
     */
    public boolean isFavorite() {
        return displayType < DISPLAY_TYPE_HIDDEN;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public String getTaskCountUrl() {
        return taskCountUrl;
    }

    public void setTaskCountUrl(String taskCountUrl) {
        this.taskCountUrl = taskCountUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isFrequent() {
        return frequent;
    }

    public void setFrequent(boolean frequent) {
        this.frequent = frequent;
    }

    public boolean isCornerPicAvailable() {
        return cornerPicAvailable;
    }

    public void setCornerPicAvailable(boolean cornerPicAvailable) {
        this.cornerPicAvailable = cornerPicAvailable;
    }

    public String getCornerPic() {
        return cornerPic;
    }

    public void setCornerPic(String cornerPic) {
        this.cornerPic = cornerPic;
    }

    public int getModType() {
        return modType;
    }

    public void setModType(int modType) {
        this.modType = modType;
    }

    public String getForeignUrl() {
        return foreignUrl;
    }

    public void setForeignUrl(String foreignUrl) {
        this.foreignUrl = foreignUrl;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setAndroidPackage(String androidPackage) {
        this.androidPackage = androidPackage;
    }

    public String getH5GuideUrl() {
        return h5GuideUrl;
    }

    public void setH5GuideUrl(String h5GuideUrl) {
        this.h5GuideUrl = h5GuideUrl;
    }

    public int getSeqShopping() {
        return seqShopping;
    }

    public void setSeqShopping(int seqShopping) {
        this.seqShopping = seqShopping;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every column field plus arg1 and arg2 in a fixed order that readFromParcel must
     * mirror exactly; tag and extrasJson are left out. Each boolean goes out as one byte, 1 for
     * true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(identifier);
        dest.writeInt(platform);
        dest.writeString(icon);
        dest.writeString(buildNo);
        dest.writeString(version);
        dest.writeString(releaseNote);
        dest.writeString(modifiedTime);
        dest.writeInt(size);
        dest.writeString(bundle);
        dest.writeInt(seq);
        dest.writeByte(autoDownload ? (byte) 1 : 0);
        dest.writeByte(autoUpdate ? (byte) 1 : 0);
        dest.writeByte(hidden ? (byte) 1 : 0);
        dest.writeInt(displayType);
        dest.writeString(categoryName);
        dest.writeString(oldBuildNo);
        dest.writeString(oldVersion);
        dest.writeByte(isFavorite ? (byte) 1 : 0);
        dest.writeInt(state);
        dest.writeByte(deprecated ? (byte) 1 : 0);
        dest.writeString(taskCountUrl);
        dest.writeInt(taskCount);
        dest.writeInt(order);
        dest.writeInt(arg1);
        dest.writeString(arg2);
        dest.writeString(summary);
        dest.writeByte(frequent ? (byte) 1 : 0);
        dest.writeByte(cornerPicAvailable ? (byte) 1 : 0);
        dest.writeString(cornerPic);
        dest.writeInt(modType);
        dest.writeString(foreignUrl);
        dest.writeString(androidPackage);
        dest.writeString(h5GuideUrl);
        dest.writeInt(seqShopping);
        dest.writeString(extras);
        dest.writeByte(forceUpdate ? (byte) 1 : 0);
    }

    /**
     * Reads the fields with the same order and types as writeToParcel. Adding, removing or
     * reordering a field on one side only shifts every later value. Any nonzero byte reads back as
     * true.
     */
    public void readFromParcel(Parcel src) {
        name = src.readString();
        alias = src.readString();
        identifier = src.readString();
        platform = src.readInt();
        icon = src.readString();
        buildNo = src.readString();
        version = src.readString();
        releaseNote = src.readString();
        modifiedTime = src.readString();
        size = src.readInt();
        bundle = src.readString();
        seq = src.readInt();
        autoDownload = src.readByte() != 0;
        autoUpdate = src.readByte() != 0;
        hidden = src.readByte() != 0;
        displayType = src.readInt();
        categoryName = src.readString();
        oldBuildNo = src.readString();
        oldVersion = src.readString();
        isFavorite = src.readByte() != 0;
        state = src.readInt();
        deprecated = src.readByte() != 0;
        taskCountUrl = src.readString();
        taskCount = src.readInt();
        order = src.readInt();
        arg1 = src.readInt();
        arg2 = src.readString();
        summary = src.readString();
        frequent = src.readByte() != 0;
        cornerPicAvailable = src.readByte() != 0;
        cornerPic = src.readString();
        modType = src.readInt();
        foreignUrl = src.readString();
        androidPackage = src.readString();
        h5GuideUrl = src.readString();
        seqShopping = src.readInt();
        extras  = src.readString();
        forceUpdate = src.readByte() != 0;
    }

    /**
     * Uses the identifier's hash when one is set, so objects that are equal by identifier hash
     * alike. Changing identifier after the object is in a HashSet or is a HashMap key breaks later
     * lookups.
     */
    @Override
    public int hashCode() {
        return identifier == null ? super.hashCode() : identifier.hashCode();
    }

    /**
     * Two ModuleInfo objects are equal when this one has a non-null identifier equal to the
     * other's. If this identifier is null, or obj is not a ModuleInfo, the parent class's equals
     * decides.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ModuleInfo && identifier != null) {
            return identifier.equals(((ModuleInfo) obj).identifier);
        }

        return super.equals(obj);
    }
}
