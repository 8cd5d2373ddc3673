/*
 * Describes one login domain, either parsed from a response or built locally. getDomain picks the
 * address to use, and isLocal checks for the "local" marker that createLocal sets.
 * createLocalDomains builds a list from two parallel string-array resources.
 */
package com.branoro.rest.result;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.connect.R;

import java.util.ArrayList;
import java.util.List;

public class AntaDomainResult {

    private int id;
    private String createTime;
    private String domainDescribe;
    private String domainName;
    private String updateTime;
    private String updateUsername;

    private String domainValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDomainDescribe() {
        return domainDescribe;
    }

    public void setDomainDescribe(String domainDescribe) {
        this.domainDescribe = domainDescribe;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public String getDomainValue() {
        return domainValue;
    }

    public void setDomainValue(String domainValue) {
        this.domainValue = domainValue;
    }

    /**
     * Prefers domainValue and falls back to domainName when the value is null or empty; for
     * example a domain named "A" with value "" yields "A", while value "x" yields "x".
     */
    public String getDomain() {
        if (!TextUtils.isEmpty(domainValue)) return domainValue;
        return domainName;
    }

    public boolean isLocal() {
        return TextUtils.equals(domainName, "local");
    }

    /**
     * Returns an entry whose only set field is domainName = "local", so isLocal is true and
     * getDomain returns "local" because domainValue is null.
     */
    public static AntaDomainResult createLocal() {
        AntaDomainResult domain = new AntaDomainResult();
        domain.domainName = "local";
        return domain;
    }

    public static List<AntaDomainResult> createLocalDomains(Context context) {
        String[] domainName = context.getResources().getStringArray(R.array.loginArea);
        String[] domainValue = context.getResources().getStringArray(R.array.loginAreaValue);
        // Sizes the list by the name array and indexes the value array with the same i, so
        // loginAreaValue needs at least as many entries as loginArea or an
        // ArrayIndexOutOfBoundsException is thrown; extra values are ignored.
        int size = domainName.length;
        List<AntaDomainResult> domains = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            AntaDomainResult domain = new AntaDomainResult();
            domain.setDomainName(domainName[i]);
            domain.setDomainValue(domainValue[i]);
            domains.add(domain);
        }
        return domains;
    }
}
