/*
 * Maps one person's membership record between JSON and an ORMLite table, and exposes it as a USER
 * tree node and a Snapshot. A row is unique per uid and departmentnumber pair, so the same uid can
 * appear under several departments, and getUniqueKey adds the appkey to tell such entries apart.
 * Names and position names switch between the Chinese and English columns by the app's language.
 * The modify time is normalized to epoch milliseconds and cached in timestamp on the first
 * getTimestamp call. The parent, removed flag, cutLength and cache switch exist only in memory.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.branoro.common.sdk.util.LocaleHelper;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Locale;

abstract public class BaseOrganizationUser extends BaseDaoEnabled<BaseOrganizationUser, String> implements Serializable, OrganizationNode, Comparable<BaseOrganizationUser>, Snapshot {

	/**
	 * 部门Frid
	 */
	@SerializedName("deptCode")
	@DatabaseField(columnName = "codeDept")
	private String codeDept;

	/**
	 * 应用Key
	 */
	@SerializedName("toAppKey")
	@DatabaseField(columnName = "appkey", indexName = "index_uid_appkey")
	private String appkey;

	/**
	 * 英文名
	 */
	@SerializedName("en")
	@DatabaseField(columnName = "en")
	private String en;

	/**
	 * 中文名
	 */
	@SerializedName("cn")
	@DatabaseField(columnName = "cn")
	private String cn;

	@SerializedName("companyname")
	@DatabaseField(columnName = "companyname")
	private String companyname;

	@SerializedName("companynumber")
	@DatabaseField(columnName = "companynumber")
	private String companynumber;

	@SerializedName("departmentname")
	@DatabaseField(columnName = "departmentname")
	private String departmentname;

	@SerializedName("departmentnameEn")
	@DatabaseField(columnName = "departmentnameEn")
	private String departmentnameEn;

	/**
	 * Forms the composite unique index unique_uid_departmentnumber together with uid, allowing one
	 * row per uid per department number; a person in two departments has two rows.
	 */
	@SerializedName("departmentnumber")
	@DatabaseField(columnName = "departmentnumber", uniqueCombo = true, uniqueIndexName = "unique_uid_departmentnumber")
	private String departmentnumber;

	@SerializedName("displayId")
	@DatabaseField(columnName = "displayId")
	private String displayId;

	@SerializedName("employeenumber")
	@DatabaseField(columnName = "employeenumber")
	private String employeenumber;

	@SerializedName("empstatus")
	@DatabaseField(columnName = "empstatus")
	private String empstatus;

	@SerializedName("gender")
	@DatabaseField(columnName = "gender")
	private String gender;

	@SerializedName("mail")
	@DatabaseField(columnName = "mail")
	private String mail;

	@SerializedName("manager")
	@DatabaseField(columnName = "manager")
	private String manager;

	@SerializedName("mobile")
	@DatabaseField(columnName = "mobile")
	private String mobile;

	@SerializedName("modifytimestamp")
	@DatabaseField(columnName = "modifytimestamp")
	private String modifytimestamp;

	/**
	 * 职务ID
	 */
	@SerializedName("position")
	@DatabaseField(columnName = "position")
	private String position;

	/**
	 * 职务名称
	 */
	@SerializedName("positionname")
	@DatabaseField(columnName = "positionname")
	private String positionname;

	@SerializedName("positionnameEn")
	@DatabaseField(columnName = "positionnameEn")
	private String positionNameEn;

	@SerializedName("positiontype")
	@DatabaseField(columnName = "positiontype")
	private String positiontype;

	@SerializedName("py")
	@DatabaseField(columnName = "py")
	private String py;
	
	/**
	 * 级别rank
	 */
	@SerializedName("rank")
	@DatabaseField(columnName = "rank")
	private String rank;

	/**
	 * 电话
	 */
	@SerializedName("telephonenumber")
	@DatabaseField(columnName = "telephonenumber")
	private String telephonenumber;

	/**
	 * 联系人ID
	 */
	@SerializedName("uid")
	@DatabaseField(columnName = "uid", indexName = "index_uid_appkey", uniqueCombo = true, uniqueIndexName = "unique_uid_departmentnumber")
	private String uid;

	/**
	 * 类目（扩展属性）
	 */
	@SerializedName("extras")
	@DatabaseField(columnName = "extras")
	private String extras;

	/**
	 * 类目（扩展联系人属性）
	 */
	@SerializedName("contactExtras")
	@DatabaseField(columnName = "contactExtras")
	private String contactExtras;

	/**
	 * The JSON key memo is stored in the remarks column.
	 */
	@SerializedName("memo")
	@DatabaseField(columnName = "remarks")
	private String remarks;

	@SerializedName("visible")
	@DatabaseField(columnName = "visible")
	private boolean visible = true;

	/**
	 * No column name is given, so ORMLite uses the field name.
	 */
	@SerializedName("positionIdx")
	@DatabaseField
	private int positionIdx;

	/**
	 * signature, photo and lastQueryHeader have no JSON key; they are filled locally through their
	 * setters.
	 */
	@DatabaseField(columnName = "signature")
	private String signature;
	
	@DatabaseField(columnName = "photo")
	private String photo;

	@DatabaseField(columnName = "lastQueryHeader")
	private String lastQueryHeader;

	/**
	 * In-memory flag only; it is not a column, so it is not stored.
	 */
	private boolean isRemoved;

	private OrganizationNode parent;

	/**
	 * Backs the Snapshot length() and setLength() pair; it is not stored and is 0 until set.
	 */
	private int cutLength;
	
	/**
	 * -1 marks the cached timestamp as not yet computed; getTimestamp fills it on its first call.
	 */
	private long timestamp = -1L;
	
	/**
	 * Returned by cacheable() and changed by enableCache(); it starts enabled.
	 */
	private boolean enableCache = true;
	

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public boolean isRemoved() {
		return isRemoved;
	}
	
	public void setRemoved(boolean is) {
		isRemoved = is;
	}

	
	public String getSignature()
	{
		return signature;
	}
	
	public void setSignature(String signature)
	{
		this.signature = signature;
	}
	
	public String getLastQueryHeader()
	{
		// Null and empty both come back as an empty string, so callers never get null.
		if(TextUtils.isEmpty(this.lastQueryHeader)){
			return "";
		}
		return lastQueryHeader;
	}
	
	public void setLastQueryHeader(String header)
	{
		this.lastQueryHeader = header;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCompanynumber() {
		return companynumber;
	}

	public void setCompanynumber(String companynumber) {
		this.companynumber = companynumber;
	}

	public String getDepartmentname() {
		return departmentname;
	}

	public void setDepartmentname(String departmentname) {
		this.departmentname = departmentname;
	}

	public String getDepartmentnumber() {
		return departmentnumber;
	}

	public void setDepartmentnumber(String departmentnumber) {
		this.departmentnumber = departmentnumber;
	}

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getEmployeenumber() {
		return employeenumber;
	}

	public void setEmployeenumber(String employeenumber) {
		this.employeenumber = employeenumber;
	}

	public String getEmpstatus() {
		return empstatus;
	}

	public void setEmpstatus(String empstatus) {
		this.empstatus = empstatus;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 组织架构修改时间格式改为时间戳方式
	 */
	public String getModifytimestamp() {
		// Empty or null values are returned unchanged without any parsing. A value that is already
		// a long is kept. A date string is rewritten in place as epoch milliseconds through
		// Organization.DATE_FORMAT; if that parse fails, the original text stays and the stack
		// trace is printed.
		if(!TextUtils.isEmpty(modifytimestamp)){
			try{
				Long.parseLong(modifytimestamp);
			}catch(Exception e){
				try {
					modifytimestamp = String.valueOf(Organization.DATE_FORMAT.parse(modifytimestamp).getTime());
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}
		return modifytimestamp;
	}

	public void setModifytimestamp(String modifytimestamp) {
		this.modifytimestamp = modifytimestamp;
	}


	/**
	 * Replaces the cached value; passing -1 makes the next getTimestamp recompute it from
	 * modifytimestamp.
	 */
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	@Override
	public long getTimestamp()
	{
		// Computed once, so after the first call setModifytimestamp does not change the result
		// until setTimestamp resets it. An empty modify time caches 0.
		if(timestamp == -1L){
			// Goes through getModifytimestamp so a date-format value is normalized before parsing.
			String value = getModifytimestamp();
			timestamp = TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
		}
		return timestamp;
	}
	
	/**
	 * 获取用户职务ID
	 */
	@Override
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	@Override
	public String getPositionname() {
		// A Chinese UI language (Locale.CHINESE gives "zh") or a missing English position name
		// selects positionname; any other case returns positionNameEn.
		if (TextUtils.equals(LocaleHelper.getLanguage(CommonApplication.getAppContext()), Locale.CHINESE.getLanguage())
				|| TextUtils.isEmpty(this.positionNameEn)) {
			return positionname;
		}
		return this.positionNameEn;
	}

	/**
	 * 获取用户部门ID
	 */
	@Override
	public String getCode() {
		// Returns codeDept, the value read from JSON key deptCode; departmentnumber is a separate
		// field.
		return this.codeDept;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}

	public String getPositiontype() {
		return positiontype;
	}

	public void setPositiontype(String positiontype) {
		this.positiontype = positiontype;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getTelephonenumber() {
		return telephonenumber;
	}

	public void setTelephonenumber(String telephonenumber) {
		this.telephonenumber = telephonenumber;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getExtras() {
		return extras;
	}
	
	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getContactExtras() {
		return contactExtras;
	}

	public void setContactExtras(String contactExtras) {
		this.contactExtras = contactExtras;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getCodeDept() {
		return codeDept;
	}

	public void setCodeDept(String codeDept) {
		this.codeDept = codeDept;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getDepartmentnameEn() {
		return departmentnameEn;
	}

	public void setDepartmentnameEn(String departmentnameEn) {
		this.departmentnameEn = departmentnameEn;
	}
	
	public String getPositionNameEn() {
		return positionNameEn;
	}

	public void setPositionNameEn(String positionNameEn) {
		this.positionNameEn = positionNameEn;
	}

	public String getPhoto()
	{
		return photo;
	}
	
	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	
	public void setPositionIdx(int idx)
	{
		positionIdx = idx;
	}
	
	public int getPositionIdx()
	{
		return positionIdx;
	}

	@Override
	public NodeType getType() {
		return NodeType.USER;
	}

	@Override
	public String getName() {
		// Follows the same language rule as getPositionname: cn for Chinese or when en is empty,
		// en otherwise.
		if (TextUtils.equals(LocaleHelper.getLanguage(CommonApplication.getAppContext()), Locale.CHINESE.getLanguage())
				|| TextUtils.isEmpty(this.en)) {
			return this.cn;
		}
		return this.en;
	}

	@Override
	public OrganizationNode getParent() {
		return this.parent;
	}

	@Override
	public String getId() {
		// Returns uid alone, which several rows for different departments can share; getUniqueKey
		// tells those rows apart.
		return this.uid;
	}
	
	@Override
	public void setParent(OrganizationNode parent) {
		this.parent = parent;
	}

	@Override
	public int compareTo(BaseOrganizationUser another) {
		try {
			// Orders by the integer difference of displayId, e.g. "3" against "10" gives -7. A
			// missing or non-numeric value on either side makes the two compare equal.
			return Integer.valueOf(this.getDisplayId()) - Integer.valueOf(another.getDisplayId());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getUniqueKey() {
		// Joins the parts with no separator, e.g. uid "u1", appkey "k" and department "d2" give
		// "u1kd2"; a null part appears as the text "null".
		return getUid() + getAppkey() + getDepartmentnumber();
	}

	@Override
	public int length() {
		// Returns whatever setLength last stored, or 0 by default.
		return this.cutLength;
	}

	@Override
	public void setLength(int length) {
		this.cutLength = length;
	}

	@Override
	public boolean cacheable()
	{
		return enableCache;
	}
	
	@Override
	public void enableCache(boolean enable)
	{
		this.enableCache = enable;
	}
	
}
