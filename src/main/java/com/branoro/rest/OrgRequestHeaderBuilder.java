/*
 * Builds the comma-separated field list that chooses which user attributes an organization request
 * returns, starting from either a base set or "all". Each with method appends one field name to
 * the same object and returns it, so chains change the object in place and the order of calls
 * affects equality. build, getLength and compareLength treat "all" as unbounded: build yields null
 * and the length is Integer.MAX_VALUE.
 */
package com.branoro.rest;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branoro.model.BaseOrganizationUser;

public final class OrgRequestHeaderBuilder {

    private static final String QUERY_USER_ALL_HEADER = "all";
    private static final String QUERY_USER_BASE_HEADER = "uid,cn,en,toAppKey,photo,departmentnumber";

    private static final String separate = ",";

    /**
     * Only isMax reads these; min() and max() hand out fresh objects, so appending fields never
     * changes them.
     */
    private static final OrgRequestHeaderBuilder MIN = new OrgRequestHeaderBuilder(QUERY_USER_BASE_HEADER);
    private static final OrgRequestHeaderBuilder MAX = new OrgRequestHeaderBuilder(QUERY_USER_ALL_HEADER);

    //Data-Field
    private String mHeader = QUERY_USER_BASE_HEADER;

    private OrgRequestHeaderBuilder(String header) {
        mHeader = header;

    }

    //职位名称
    public OrgRequestHeaderBuilder withPositionName() {
        mHeader += separate + "positionname";
        return this;
    }

    //职位名称英文
    public OrgRequestHeaderBuilder withPositionNameEn() {
        mHeader += separate + "positionnameEn";
        return this;
    }


    //拼音
    public OrgRequestHeaderBuilder withPinyin() {
        mHeader += separate + "py";
        return this;
    }

    //手机号
    public OrgRequestHeaderBuilder withMobile() {
        mHeader += separate + "mobile";
        return this;
    }

    //tel
    public OrgRequestHeaderBuilder withTelNumber() {
        mHeader += separate + "telephonenumber";
        return this;
    }

    //mail
    public OrgRequestHeaderBuilder withMail() {
        mHeader += separate + "mail";
        return this;
    }

    public OrgRequestHeaderBuilder withContactExtras() {
        mHeader += separate + "contactExtras";
        return this;
    }

    //部门名称
    public OrgRequestHeaderBuilder withDepartmentName() {
        mHeader += separate + "departmentname";
        return this;
    }

    //部门名称英文
    public OrgRequestHeaderBuilder withDepartmentNameEn() {
        mHeader += separate + "departmentnameEn";
        return this;
    }

    /**
     * A plain max() gives null, while max().withMobile() gives "all,mobile", because only the
     * exact string "all" counts.
     */
    public String build() {
        return TextUtils.equals(mHeader, QUERY_USER_ALL_HEADER) ? null : mHeader;
    }

    public static OrgRequestHeaderBuilder min() {
        return new OrgRequestHeaderBuilder(QUERY_USER_BASE_HEADER);
    }

    public static OrgRequestHeaderBuilder max() {
        return new OrgRequestHeaderBuilder(QUERY_USER_ALL_HEADER);
    }

    /**
     * True only when the header is exactly "all"; any field appended to max() makes this false.
     */
    public boolean isMax() {
        return equals(MAX);
    }

    /**
     * min() is 41 characters long, and min().withMobile() adds ",mobile" for 48.
     */
    public int getLength() {
        return TextUtils.equals(mHeader, QUERY_USER_ALL_HEADER) ? Integer.MAX_VALUE : mHeader.length();
    }

    /**
     * Expects the user's last query header to be non-null. When both are "all", MAX_VALUE minus
     * MAX_VALUE gives 0; a 41-character header against "all" gives a large negative number without
     * overflow.
     */
    public int compareLength(@NonNull BaseOrganizationUser user) {
        int otherLength = TextUtils.equals(user.getLastQueryHeader(), OrgRequestHeaderBuilder.QUERY_USER_ALL_HEADER) ? Integer.MAX_VALUE : user.getLastQueryHeader().length();
        return this.getLength() - otherLength;
    }

    @Override
    public String toString() {
        return mHeader;
    }

    @Override
    public int hashCode() {
        return mHeader.hashCode();
    }

    @Override
    public boolean equals(Object anObject) {
        // Compares the raw strings, so min().withMail().withMobile() and
        // min().withMobile().withMail() are not equal.
        if (anObject instanceof OrgRequestHeaderBuilder) {
            return mHeader.equals(((OrgRequestHeaderBuilder) anObject).mHeader);
        }
        return false;
    }
}
