/*
 * Maps one department record between JSON (keys from @SerializedName) and an ORMLite table keyed
 * by departmentNumber, and exposes it as a tree node of type DEPART. Subclasses supply the
 * concrete entity; the parent link and removed flag live only in memory and are not columns. The
 * modify time may arrive as a date string, and the first read rewrites it to epoch milliseconds,
 * which getTimestamp depends on. Departments are ordered by the numeric value of displayId.
 */
package com.branoro.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;

import java.io.Serializable;
import java.text.ParseException;

abstract public class BaseOrganizationDepart extends BaseDaoEnabled<BaseOrganizationDepart, String> implements Serializable, OrganizationNode, Comparable<BaseOrganizationDepart> {

	@SerializedName("departmentName")
	@DatabaseField
	private String departmentName;
	
	/**
	 * Primary key column in ORMLite (id=true), so records with the same number map to one row;
	 * getId returns this value.
	 */
	@SerializedName("departmentNumber")
	@DatabaseField(id=true)
	private String departmentNumber;
	
	@SerializedName("displayId")
	@DatabaseField
	private String displayId;
	
	@SerializedName("displayName")
	@DatabaseField
	private String displayName;
	
	@SerializedName("isRoot")
	@DatabaseField
	private String isRoot;
	
	@SerializedName("mail")
	@DatabaseField
	private String mail;
	
	@SerializedName("modifytimestamp")
	@DatabaseField
	private String modifytimestamp;
	
	@SerializedName("ostyle")
	@DatabaseField
	private String ostyle;
	
	@SerializedName("parentId")
	@DatabaseField
	@Expose
	private String parentId;
	
	@SerializedName("parentName")
	@DatabaseField
	private String parentName;
	
	@SerializedName("personIncharge")
	@DatabaseField
	private String personIncharge;

	@SerializedName("visible")
	@DatabaseField
	private boolean visible = true;
	
	@SerializedName("code")
	@DatabaseField
	private String code;
	
	@SerializedName("displayNameEn")
	@DatabaseField
	private String displayNameEn;
	
	@SerializedName("empCount")
	@DatabaseField
	private int empCount;
	
	@SerializedName("hasSubs")
	@DatabaseField
	private int hasSubs;

	
	/**
	 * Local-only columns with no JSON key; they stay 0 until a caller sets them.
	 */
	@DatabaseField(columnName = "queryUserTimestamp")
	private long queryUserTimestamp;
	
	@DatabaseField(columnName = "queryDeptTimestamp")
	private long queryDeptTimestamp;
	
	private OrganizationNode parent;
	
	private boolean isRemoved;
	
	
	public boolean isRemoved() {
		return isRemoved;
	}

	public void setRemoved(boolean removed) {
		isRemoved = removed;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(String departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getDisplayName() {
        return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsRoot() {
		return isRoot;
	}

	public void setIsRoot(String isRoot) {
		this.isRoot = isRoot;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}
	
	/**
	 * 组织架构修改时间格式改为时间戳方式
	 */
	public String getModifytimestamp() {
		// A value that already parses as a long is kept as it is, e.g. "1700000000000" is returned
		// unchanged. Otherwise it is parsed with Organization.DATE_FORMAT and the field is
		// overwritten with the epoch milliseconds, so the conversion runs only once. A string the
		// format cannot parse stays as it was after the stack trace is printed.
		try{
			Long.parseLong(modifytimestamp);
		}catch(Exception e){
			try {
				modifytimestamp = String.valueOf(Organization.DATE_FORMAT.parse(modifytimestamp).getTime());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return modifytimestamp;
	}
	
	@Override
	public long getTimestamp()
	{
		// An empty or null field gives 0 without parsing. Any other value goes through
		// getModifytimestamp, which normalizes a date string before Long.parseLong.
		return TextUtils.isEmpty(modifytimestamp) ? 0L : Long.parseLong(getModifytimestamp());
	}

	public void setModifytimestamp(String modifytimestamp) {
		this.modifytimestamp = modifytimestamp;
	}

	public String getOstyle() {
		return ostyle;
	}

	public void setOstyle(String ostyle) {
		this.ostyle = ostyle;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPersonIncharge() {
		return personIncharge;
	}

	public void setPersonIncharge(String managers) {
		this.personIncharge = managers;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 获取部门ID
	 */
	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getDisplayNameEn() {
		return displayNameEn;
	}

	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}

	public int getEmpCount() {
		return empCount;
	}

	public void setEmpCount(int empCount) {
		this.empCount = empCount;
	}

	public int getHasSubs() {
		return hasSubs;
	}

	public void setHasSubs(int hasSubs) {
		this.hasSubs = hasSubs;
	}
	

	public long getQueryUserTimestamp()
	{
		return queryUserTimestamp;
	}


	public void setQueryUserTimestamp(long queryUserTimestamp) {
		this.queryUserTimestamp = queryUserTimestamp;
	}


	public long getQueryDeptTimestamp()
	{
		return queryDeptTimestamp;
	}

	@Override
	public CharSequence getPosition() {
		// A department has no position, so both position getters return an empty string rather
		// than null.
		return "";
	}
	
	@Override
	public CharSequence getPositionname() {
		return "";
	}
	
	public void setQueryDeptTimestamp(long queryDeptTimestamp) {
		this.queryDeptTimestamp = queryDeptTimestamp;
	}
	

	@Override
	public NodeType getType() {
		return NodeType.DEPART;
	}

	@Override
	public String getName() {
		// Returns displayName when SystemUtil.isCnLanguage is true for the app context or when no
		// English name is set; only otherwise returns displayNameEn.
		if(SystemUtil.isCnLanguage(CommonApplication.getAppContext())||TextUtils.isEmpty(this.displayNameEn)){
			return this.displayName;
		}
		return this.displayNameEn;
	}
	
	@Override
	public void setParent(OrganizationNode parent) {
		this.parent = parent;
	}

	@Override
	public OrganizationNode getParent() {
		return this.parent;
	}
	
	@Override
	public String getId() {
		return this.departmentNumber;
	}
	
	@Override
	public int compareTo(@NonNull BaseOrganizationDepart another) {
		try {
			// Compares displayId as integers, so "2" sorts before "10", although string order
			// would put "10" first. If either value is missing or not a number, the two count as
			// equal and 0 is returned.
			return Integer.valueOf(this.getDisplayId()).compareTo(Integer.valueOf(another.getDisplayId()));
		} catch (Exception e) {
			return 0;
		}
	}

    @Override
    public String getUniqueKey() {
        // The unique key is the code field, not departmentNumber, which is what getId returns.
        return this.getCode();
    }
}
