/*
 * Groups permission data, a bean of string flags, a contact-access value and a list of role names,
 * and carries it between Android components as a Parcelable. PrivilegesInfo writes its nested
 * AppAccessBean as a Parcelable, its contact value as plain text and its roles as a string list.
 * The protected Parcel constructors read the same items back in the same order, and each class's
 * CREATOR calls them. AppAccessBean keeps every flag as a String and parcels all thirty one after
 * another, so its writer and reader must list the fields in exactly the same sequence. Getters and
 * setters hand out and store references directly, without copying.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.common.sdk.model.ObjString;

import java.util.List;

public class PrivilegesInfo implements Parcelable {
    /**
     * app_access : {"TEAM_ZONE_ACCESS":"1","WALLET_ACCESS":"1","EMPLOYEE_ZONE_ACCESS":"1","IMAGE_SAVE_ACCESS":"1","IMAGE_ACCESS":"1","VIDEO_ACCESS":"1","FILE_ACCESS":"1","FILE_LIMIT":"1","GROUP_WITH_DEPART_ACCESS":"1","MEIXIN_PHONE_ACCESS":"1","EMAIL_ACCESS":"1","GROUP_LIMIT":"1","RED_PACKAGE_ACCESS":"1"}
     * contact_access : {}
     * roles : ["ADMIN"]
     */

    private AppAccessBean app_access;
    /**
     * Travels through a Parcel only as its toString() text and is rebuilt on read with new
     * ObjString(String), so only what that text carries survives a round trip.
     */
    private ObjString contact_access;
    /**
     * Kept by reference. A list changed by a caller after setRoles, or through getRoles, changes
     * this object and what the next writeToParcel sends.
     */
    private List<String> roles;

    public AppAccessBean getApp_access() {
         return app_access;
    }


    public void setApp_access(AppAccessBean app_access) {
        this.app_access = app_access;
    }

    public ObjString getContact_access() {
        return contact_access;
    }

    public void setContact_access(ObjString contact_access) {
        this.contact_access = contact_access;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    @Override
    public int describeContents() {
        // Zero because nothing parcelled here includes a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, so the reader can find
        // AppAccessBean.CREATOR. A null bean is written as a null marker and reads back as null.
        dest.writeParcelable(this.app_access, flags);
        // toString() is called on contact_access here, so the field has to be set before the
        // object is parcelled. A freshly unparcelled instance always has it set.
        dest.writeString(this.contact_access.toString());
        // The parcel order is app_access, then contact_access, then roles. A Parcel holds no field
        // names, so the constructor below must read in exactly this order.
        dest.writeStringList(this.roles);
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. Android reaches it through
     * CREATOR when unparcelling a PrivilegesInfo.
     */
    protected PrivilegesInfo(Parcel in) {
        // The class loader lets the framework load AppAccessBean from the class name that
        // writeParcelable stored with it.
        this.app_access = in.readParcelable(AppAccessBean.class.getClassLoader());
        // Always wraps the text that was read in a new ObjString, whatever that text is.
        this.contact_access = new ObjString(in.readString());
        // Returns an ArrayList of the written strings, or null when writeStringList was given a
        // null list.
        this.roles = in.createStringArrayList();
    }

    /**
     * Android requires a static field named CREATOR. createFromParcel builds one object from a
     * Parcel, and newArray makes a typed array for bulk reads.
     */
    public static final Parcelable.Creator<PrivilegesInfo> CREATOR = new Parcelable.Creator<PrivilegesInfo>() {
        @Override
        public PrivilegesInfo createFromParcel(Parcel source) {
            return new PrivilegesInfo(source);
        }

        @Override
        public PrivilegesInfo[] newArray(int size) {
            return new PrivilegesInfo[size];
        }
    };


    /**
     * Flat holder of thirty String fields with no parsing or range checks. A field that was never
     * set stays null, is written as a null string and reads back as null.
     */
    public static class AppAccessBean implements Parcelable {
        /**
         * TEAM_ZONE_ACCESS : 1
         * WALLET_ACCESS : 1
         * EMPLOYEE_ZONE_ACCESS : 1
         * IMAGE_SAVE_ACCESS : 1
         * IMAGE_ACCESS : 1
         * VIDEO_ACCESS : 1
         * IMAGE_WATER_MARK : 1
         * IM_BG_WATER_MARK : 1
         * ORG_BG_WATER_MARK : 1
         * DOC_WATER_MARK : 1
         * FILE_ACCESS : 1
         * FILE_LIMIT : 1
         * GROUP_WITH_DEPART_ACCESS : 1
         * MEIXIN_PHONE_ACCESS : 1
         * EMAIL_ACCESS : 1
         * GROUP_LIMIT : 1
         * RED_PACKAGE_ACCESS : 1
         * GROUP_ACCESS : 1
         * C_PAPER : 1
         * C_NEWS : 1
         * GROUP_ASSIST : 1
         * GROUP_CROSS_KEYLIST : 1
         * MY_PC : 1
         * GPS_C : 1
         * MX_PHONE_VIDEO : 1
         * MX_PHONE_VOIP : 1
         * MX_PHONE_DDN : 1
         * MX_PHONE_DIAL : 1
         * MX_PHONE_VD_DDN : 1
         * SEND_LOCATION_IN_MAP :1
         */

        private String TEAM_ZONE_ACCESS;
        /**
         * Each field below has a plain getter and setter. The field's place in the declaration
         * list is also its place in the parcel, because writeToParcel and the Parcel constructor
         * both follow declaration order.
         */
        private String WALLET_ACCESS;
        private String EMPLOYEE_ZONE_ACCESS;
        private String IMAGE_SAVE_ACCESS;
        private String IMAGE_ACCESS;
        private String VIDEO_ACCESS;
        private String IMAGE_WATER_MARK;
        private String IM_BG_WATER_MARK;
        private String ORG_BG_WATER_MARK;
        private String DOC_WATER_MARK;
        private String FILE_ACCESS;
        private String FILE_LIMIT;
        private String GROUP_WITH_DEPART_ACCESS;
        private String MEIXIN_PHONE_ACCESS;
        private String EMAIL_ACCESS;
        private String GROUP_LIMIT;
        private String RED_PACKAGE_ACCESS;
        private String GROUP_ACCESS;
        private String C_PAPER;
        private String C_NEWS;
        private String GROUP_ASSIST;
        private String GROUP_CROSS_KEYLIST;
        private String MY_PC;
        private String GPS_C;
        private String MX_PHONE_VIDEO;
        private String MX_PHONE_VOIP;
        private String MX_PHONE_DDN;
        private String MX_PHONE_DIAL;
        private String MX_PHONE_VD_DDN;
        private String SEND_LOCATION_IN_MAP;

        public String getTEAM_ZONE_ACCESS() {
            return TEAM_ZONE_ACCESS;
        }

        public void setTEAM_ZONE_ACCESS(String TEAM_ZONE_ACCESS) {
            this.TEAM_ZONE_ACCESS = TEAM_ZONE_ACCESS;
        }

        public String getWALLET_ACCESS() {
            return WALLET_ACCESS;
        }

        public void setWALLET_ACCESS(String WALLET_ACCESS) {
            this.WALLET_ACCESS = WALLET_ACCESS;
        }

        public String getEMPLOYEE_ZONE_ACCESS() {
            return EMPLOYEE_ZONE_ACCESS;
        }

        public void setEMPLOYEE_ZONE_ACCESS(String EMPLOYEE_ZONE_ACCESS) {
            this.EMPLOYEE_ZONE_ACCESS = EMPLOYEE_ZONE_ACCESS;
        }

        public String getIMAGE_SAVE_ACCESS() {
            return IMAGE_SAVE_ACCESS;
        }

        public void setIMAGE_SAVE_ACCESS(String IMAGE_SAVE_ACCESS) {
            this.IMAGE_SAVE_ACCESS = IMAGE_SAVE_ACCESS;
        }

        public String getIMAGE_ACCESS() {
            return IMAGE_ACCESS;
        }

        public void setIMAGE_ACCESS(String IMAGE_ACCESS) {
            this.IMAGE_ACCESS = IMAGE_ACCESS;
        }

        public String getVIDEO_ACCESS() {
            return VIDEO_ACCESS;
        }

        public void setVIDEO_ACCESS(String VIDEO_ACCESS) {
            this.VIDEO_ACCESS = VIDEO_ACCESS;
        }

        public String getFILE_ACCESS() {
            return FILE_ACCESS;
        }

        public void setFILE_ACCESS(String FILE_ACCESS) {
            this.FILE_ACCESS = FILE_ACCESS;
        }

        public String getFILE_LIMIT() {
            return FILE_LIMIT;
        }

        public void setFILE_LIMIT(String FILE_LIMIT) {
            this.FILE_LIMIT = FILE_LIMIT;
        }

        public String getGROUP_WITH_DEPART_ACCESS() {
            return GROUP_WITH_DEPART_ACCESS;
        }

        public void setGROUP_WITH_DEPART_ACCESS(String GROUP_WITH_DEPART_ACCESS) {
            this.GROUP_WITH_DEPART_ACCESS = GROUP_WITH_DEPART_ACCESS;
        }

        public String getMEIXIN_PHONE_ACCESS() {
            return MEIXIN_PHONE_ACCESS;
        }

        public void setMEIXIN_PHONE_ACCESS(String MEIXIN_PHONE_ACCESS) {
            this.MEIXIN_PHONE_ACCESS = MEIXIN_PHONE_ACCESS;
        }

        public String getEMAIL_ACCESS() {
            return EMAIL_ACCESS;
        }

        public void setEMAIL_ACCESS(String EMAIL_ACCESS) {
            this.EMAIL_ACCESS = EMAIL_ACCESS;
        }

        public String getGROUP_LIMIT() {
            return GROUP_LIMIT;
        }

        public void setGROUP_LIMIT(String GROUP_LIMIT) {
            this.GROUP_LIMIT = GROUP_LIMIT;
        }

        public String getRED_PACKAGE_ACCESS() {
            return RED_PACKAGE_ACCESS;
        }

        public void setRED_PACKAGE_ACCESS(String RED_PACKAGE_ACCESS) {
            this.RED_PACKAGE_ACCESS = RED_PACKAGE_ACCESS;
        }

        /**
         * These four watermark accessors come after RED_PACKAGE_ACCESS, but in the parcel the
         * watermark fields sit right after VIDEO_ACCESS, following declaration order. Where an
         * accessor is placed has no effect on parcelling.
         */
        public String getIMAGE_WATER_MARK() {
            return IMAGE_WATER_MARK;
        }

        public void setIMAGE_WATER_MARK(String IMAGE_WATER_MARK) {
            this.IMAGE_WATER_MARK = IMAGE_WATER_MARK;
        }

        public String getIM_BG_WATER_MARK() {
            return IM_BG_WATER_MARK;
        }

        public void setIM_BG_WATER_MARK(String IM_BG_WATER_MARK) {
            this.IM_BG_WATER_MARK = IM_BG_WATER_MARK;
        }

        public String getORG_BG_WATER_MARK() {
            return ORG_BG_WATER_MARK;
        }

        public void setORG_BG_WATER_MARK(String ORG_BG_WATER_MARK) {
            this.ORG_BG_WATER_MARK = ORG_BG_WATER_MARK;
        }

        public String getDOC_WATER_MARK() {
            return DOC_WATER_MARK;
        }

        public void setDOC_WATER_MARK(String DOC_WATER_MARK) {
            this.DOC_WATER_MARK = DOC_WATER_MARK;
        }

        public String getGROUP_ACCESS() {
            return GROUP_ACCESS;
        }

        public void setGROUP_ACCESS(String GROUP_ACCESS) {
            this.GROUP_ACCESS = GROUP_ACCESS;
        }

        public String getGROUP_CROSS_KEYLIST() {
            return GROUP_CROSS_KEYLIST;
        }

        public void setGROUP_CROSS_KEYLIST(String GROUP_CROSS_KEYLIST) {
            this.GROUP_CROSS_KEYLIST = GROUP_CROSS_KEYLIST;
        }

        public String getC_PAPER() {
            return C_PAPER;
        }

        /**
         * The parameter differs from the field only in letter case, so the unqualified assignment
         * still sets the field. setC_NEWS below works the same way.
         */
        public void setC_PAPER(String c_PAPER) {
            C_PAPER = c_PAPER;
        }

        public String getC_NEWS() {
            return C_NEWS;
        }

        public void setC_NEWS(String c_NEWS) {
            C_NEWS = c_NEWS;
        }

        public String getGROUP_ASSIST() {
            return GROUP_ASSIST;
        }

        public void setGROUP_ASSIST(String GROUP_ASSIST) {
            this.GROUP_ASSIST = GROUP_ASSIST;
        }

        public String getMY_PC() {
            return MY_PC;
        }

        public void setMY_PC(String MY_PC) {
            this.MY_PC = MY_PC;
        }

        public String getGPS_C() {
            return GPS_C;
        }

        public void setGPS_C(String GPS_C) {
            this.GPS_C = GPS_C;
        }

        public String getMX_PHONE_VIDEO() {
            return MX_PHONE_VIDEO;
        }

        public void setMX_PHONE_VIDEO(String MX_PHONE_VIDEO) {
            this.MX_PHONE_VIDEO = MX_PHONE_VIDEO;
        }

        public String getMX_PHONE_VOIP() {
            return MX_PHONE_VOIP;
        }

        public void setMX_PHONE_VOIP(String MX_PHONE_VOIP) {
            this.MX_PHONE_VOIP = MX_PHONE_VOIP;
        }

        public String getMX_PHONE_DDN() {
            return MX_PHONE_DDN;
        }

        public void setMX_PHONE_DDN(String MX_PHONE_DDN) {
            this.MX_PHONE_DDN = MX_PHONE_DDN;
        }

        public String getMX_PHONE_DIAL() {
            return MX_PHONE_DIAL;
        }

        public void setMX_PHONE_DIAL(String MX_PHONE_DIAL) {
            this.MX_PHONE_DIAL = MX_PHONE_DIAL;
        }

        public String getMX_PHONE_VD_DDN() {
            return MX_PHONE_VD_DDN;
        }

        public void setMX_PHONE_VD_DDN(String MX_PHONE_VD_DDN) {
            this.MX_PHONE_VD_DDN = MX_PHONE_VD_DDN;
        }

        public String getSEND_LOCATION_IN_MAP() {
            return SEND_LOCATION_IN_MAP;
        }

        public void setSEND_LOCATION_IN_MAP(String SEND_LOCATION_IN_MAP) {
            this.SEND_LOCATION_IN_MAP = SEND_LOCATION_IN_MAP;
        }
        /**
         * Leaves all thirty fields null until setters fill them.
         */
        public AppAccessBean() {
        }

        @Override
        public int describeContents() {
            // Zero, since the bean parcels only strings.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // There are thirty writeString calls in declaration order. Adding, removing or moving
            // a field needs the same change at the same position in the Parcel constructor. For
            // example, if WALLET_ACCESS were dropped only here, the reader would put
            // EMPLOYEE_ZONE_ACCESS's text into WALLET_ACCESS, every later field would shift by
            // one, and SEND_LOCATION_IN_MAP would take the contact_access string that
            // PrivilegesInfo writes next.
            dest.writeString(this.TEAM_ZONE_ACCESS);
            dest.writeString(this.WALLET_ACCESS);
            dest.writeString(this.EMPLOYEE_ZONE_ACCESS);
            dest.writeString(this.IMAGE_SAVE_ACCESS);
            dest.writeString(this.IMAGE_ACCESS);
            dest.writeString(this.VIDEO_ACCESS);
            dest.writeString(this.IMAGE_WATER_MARK);
            dest.writeString(this.IM_BG_WATER_MARK);
            dest.writeString(this.ORG_BG_WATER_MARK);
            dest.writeString(this.DOC_WATER_MARK);
            dest.writeString(this.FILE_ACCESS);
            dest.writeString(this.FILE_LIMIT);
            dest.writeString(this.GROUP_WITH_DEPART_ACCESS);
            dest.writeString(this.MEIXIN_PHONE_ACCESS);
            dest.writeString(this.EMAIL_ACCESS);
            dest.writeString(this.GROUP_LIMIT);
            dest.writeString(this.RED_PACKAGE_ACCESS);
            dest.writeString(this.GROUP_ACCESS);
            dest.writeString(this.C_PAPER);
            dest.writeString(this.C_NEWS);
            dest.writeString(this.GROUP_ASSIST);
            dest.writeString(this.GROUP_CROSS_KEYLIST);
            dest.writeString(this.MY_PC);
            dest.writeString(this.GPS_C);
            dest.writeString(this.MX_PHONE_VIDEO);
            dest.writeString(this.MX_PHONE_VOIP);
            dest.writeString(this.MX_PHONE_DDN);
            dest.writeString(this.MX_PHONE_DIAL);
            dest.writeString(this.MX_PHONE_VD_DDN);
            dest.writeString(this.SEND_LOCATION_IN_MAP);
        }

        protected AppAccessBean(Parcel in) {
            // Reads the strings back in the same sequence writeToParcel used. Each readString
            // returns null where a null was written.
            this.TEAM_ZONE_ACCESS = in.readString();
            this.WALLET_ACCESS = in.readString();
            this.EMPLOYEE_ZONE_ACCESS = in.readString();
            this.IMAGE_SAVE_ACCESS = in.readString();
            this.IMAGE_ACCESS = in.readString();
            this.VIDEO_ACCESS = in.readString();
            this.IMAGE_WATER_MARK = in.readString();
            this.IM_BG_WATER_MARK = in.readString();
            this.ORG_BG_WATER_MARK = in.readString();
            this.DOC_WATER_MARK = in.readString();
            this.FILE_ACCESS = in.readString();
            this.FILE_LIMIT = in.readString();
            this.GROUP_WITH_DEPART_ACCESS = in.readString();
            this.MEIXIN_PHONE_ACCESS = in.readString();
            this.EMAIL_ACCESS = in.readString();
            this.GROUP_LIMIT = in.readString();
            this.RED_PACKAGE_ACCESS = in.readString();
            this.GROUP_ACCESS = in.readString();
            this.C_PAPER = in.readString();
            this.C_NEWS = in.readString();
            this.GROUP_ASSIST = in.readString();
            this.GROUP_CROSS_KEYLIST = in.readString();
            this.MY_PC = in.readString();
            this.GPS_C = in.readString();
            this.MX_PHONE_VIDEO = in.readString();
            this.MX_PHONE_VOIP = in.readString();
            this.MX_PHONE_DDN = in.readString();
            this.MX_PHONE_DIAL = in.readString();
            this.MX_PHONE_VD_DDN = in.readString();
            this.SEND_LOCATION_IN_MAP = in.readString();
        }

        /**
         * Used when PrivilegesInfo's readParcelable rebuilds the nested bean. newArray supplies
         * correctly typed arrays.
         */
        public static final Creator<AppAccessBean> CREATOR = new Creator<AppAccessBean>() {
            @Override
            public AppAccessBean createFromParcel(Parcel source) {
                return new AppAccessBean(source);
            }

            @Override
            public AppAccessBean[] newArray(int size) {
                return new AppAccessBean[size];
            }
        };
    }

}
