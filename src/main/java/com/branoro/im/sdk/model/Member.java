package com.branoro.im.sdk.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name comes from the TABLE_NAME constant, so code that refers to the table by name can
 * use the same value.
 */
@DatabaseTable(tableName = Member.TABLE_NAME)
public class Member implements Serializable{
    public static final String TABLE_NAME = "Member";

    /**
     * 整型	主键ID
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * 字符串	用户 id
     */
    @DatabaseField
    private String account;

    /**
     * 字符串	用户加入群的时间
     */
    @DatabaseField
    private String joined_at;

    /**
     * 字符串	用户的群昵称
     */
    @DatabaseField
    private String nick_in_team;

    /**
     * 字符串	用户在群内的角色
     */
    @DatabaseField
    private String role;

    /**
     * 字符串	群成员状态
     */
    @DatabaseField
    private String status;

    /**
     * 字符串	所在群 id
     */
    @DatabaseField
    private String team_id;

    /**
     * 字符串	更新时间
     */
    @DatabaseField
    private String updated_at;

    /**
     * 所属app accountApp
     */
    @DatabaseField
    private String accountApp;

    public long getId() {
        return id;
    }

    /**
     * Takes an int that is widened into the long field; parse passes it the value read with
     * Cursor.getInt.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getJoined_at() {
        return joined_at;
    }

    public void setJoined_at(String joined_at) {
        this.joined_at = joined_at;
    }

    public String getNick_in_team() {
        return nick_in_team;
    }

    public void setNick_in_team(String nick_in_team) {
        this.nick_in_team = nick_in_team;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getAccountApp() {
        return accountApp;
    }

    public void setAccountApp(String accountApp) {
        this.accountApp = accountApp;
    }

    /**
     * Builds an identifier from account and accountApp through
     * UserIdentifierInfo.ConstantPool.obtain. Any exception there is swallowed and null is
     * returned, so callers must check for null.
     */
    public UserIdentifierInfo getIdentifier(){
        try {
            return UserIdentifierInfo.ConstantPool.obtain(getAccount(), getAccountApp());
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Copies the cursor's current row into a new Member, matching each column by its exact name.
     * Columns with other names are ignored, and absent columns leave their fields at null or 0.
     * The cursor is neither moved nor closed here, so the caller has to position it on a row
     * first.
     */
    public static Member parse(Cursor cursor){
        Member member = new Member();
        for (int i=0; i<cursor.getColumnCount(); i++) {
            switch (cursor.getColumnName(i)) {
                case "id":
                    member.setId(cursor.getInt(i));
                    break;
                case "account":
                    member.setAccount(cursor.getString(i));
                    break;
                case "joined_at":
                    member.setJoined_at(cursor.getString(i));
                    break;
                case "nick_in_team":
                    member.setNick_in_team(cursor.getString(i));
                    break;
                case "role":
                    member.setRole(cursor.getString(i));
                    break;
                case "status":
                    member.setStatus(cursor.getString(i));
                    break;
                case "team_id":
                    member.setTeam_id(cursor.getString(i));
                    break;
                case "updated_at":
                    member.setUpdated_at(cursor.getString(i));
                    break;
                case "accountApp":
                    member.setAccountApp(cursor.getString(i));
                    break;
            }
        }
        return member;
    }

    /**
     * Matches on account, accountApp and team_id only, using TextUtils.equals, which treats two
     * nulls as equal. For example, two rows with account a, app x and team t but ids 1 and 2 are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Member ){
            return TextUtils.equals(getAccount(), ((Member)obj).getAccount())
                    && TextUtils.equals(getAccountApp(), ((Member)obj).getAccountApp())
                    && TextUtils.equals(getTeam_id(), ((Member)obj).getTeam_id());
        }
        return false;
    }

    /**
     * Concatenates team_id, account and accountApp, so a null becomes the text null instead of
     * throwing. Equal members always yield equal strings, which keeps this consistent with equals.
     * Example: team t1, account a and app null hash the string t1anull.
     */
    @Override
    public int hashCode() {
        return (getTeam_id() + getAccount() + getAccountApp()).hashCode();
    }
}
