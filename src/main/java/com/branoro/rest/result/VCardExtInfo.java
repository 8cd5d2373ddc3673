package com.branoro.rest.result;

/**
 * Which fields of a person's card the viewer (accessUid) may see; a field value of 1 or -1 allows
 * it. Also the mobile's region and the résumé link.
 */
public class VCardExtInfo {

    private String accessUid;
    /**
     * This is null when the answer lacks it, so check it before reading the per-field values.
     */
    private FieldAccess fieldAccess;
    private PhoneInfo phoneArea;
    private String vitaeUrl;
    /**
     * This is an int, so a missing value reads as 0.
     */
    private int vitaeAccess;

    public String getAccessUid() {
        return accessUid;
    }

    public FieldAccess getFieldAccess() {
        return fieldAccess;
    }

    public PhoneInfo getPhoneArea() {
        return phoneArea;
    }

    public String getVitaeUrl() {
        return vitaeUrl;
    }

    public int getVitaeAccess() {
        return vitaeAccess;
    }

    public static class FieldAccess {
        /**
         * A missing key reads as 0, which is neither 1 nor -1, so that field stays hidden.
         */
        private int FD_Mobile;
        private int FD_Account;
        private int FD_Telephone;
        private int FD_Email;

        public int getFD_Mobile() {
            return FD_Mobile;
        }

        public int getFD_Account() {
            return FD_Account;
        }

        public int getFD_Telephone() {
            return FD_Telephone;
        }

        public int getFD_Email() {
            return FD_Email;
        }
    }
}
