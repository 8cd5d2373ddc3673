/*
 * Stores and reads team members through an ORMLite DAO obtained from the shared SQLite helper on
 * every call. Rows are matched on team id, account and app account, but a null or empty app
 * account is treated differently from one method to the next. createOrUpdate chains query with
 * update or create, and queryByCursor hands back a raw Android cursor in place of mapped objects.
 */
package com.branoro.im.sdk.database.dao.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.GroupMemberDao;
import com.branoro.im.sdk.model.Member;

import java.sql.SQLException;
import java.util.List;

public class GroupMemberDaoImpl implements GroupMemberDao {

    /**
     * Asks the helper afresh on each call and keeps no DAO in a field.
     */
    public Dao<Member,Integer> getDao() throws SQLException {
        return IMSQLiteOpenHelper.getHelper().getDao(Member.class);
    }


    @Override
    public int  create(Member member)  throws SQLException{
        return getDao().create(member);
    }

    @Override
    public int  create(List<Member> members)  throws SQLException{
        return getDao().create(members);
    }

    @Override
    public int delete(String teamId,String account,String accountApp) throws SQLException {
        DeleteBuilder<Member,Integer> builder = getDao().deleteBuilder();
        // A null or empty app account drops that condition altogether, so with account "a" in team
        // "t" every "a" row in "t" is deleted, whatever its app account.
        if(!TextUtils.isEmpty(accountApp)){
            builder.where().eq("accountApp",accountApp).and().eq("account",account).and().eq("team_id",teamId);
        }else{
            builder.where().eq("account",account).and().eq("team_id",teamId);
        }

        return  builder.delete();
    }

    @Override
    public int update(Member member) throws SQLException {
        UpdateBuilder<Member,Integer> builder = getDao().updateBuilder();
        // A null app account matches only rows whose column is null, whereas an empty string is
        // compared as a value.
        if(member.getAccountApp() == null){
            builder.where().isNull("accountApp").and().eq("account",member.getAccount()).and().eq("team_id",member.getTeam_id());
        }else{
            builder.where().eq("accountApp",member.getAccountApp()).and().eq("account",member.getAccount()).and().eq("team_id",member.getTeam_id());
        }
        // Only these five columns are rewritten; the three key columns stay as they are, and a
        // null getter value writes null.
        builder.updateColumnValue("joined_at",member.getJoined_at());
        builder.updateColumnValue("nick_in_team",member.getNick_in_team());
        builder.updateColumnValue("role",member.getRole());
        builder.updateColumnValue("status",member.getStatus());
        builder.updateColumnValue("updated_at",member.getUpdated_at());
        return  builder.update();
    }

    @Override
    public Member query(String teamId, String account,String accountApp) throws SQLException{
        QueryBuilder<Member,Integer> groupBuilder = getDao().queryBuilder();
        // Unlike delete, a null accountApp matches only rows whose accountApp is null rather than
        // dropping the condition.
        if(accountApp == null){
            return  groupBuilder.where().isNull("accountApp").and().eq("account",account).and().eq("team_id",teamId).queryForFirst();
        }
        return  groupBuilder.where().eq("accountApp",accountApp).and().eq("account",account).and().eq("team_id",teamId).queryForFirst();
    }

    @Override
    public List<Member> query(String team_id) throws SQLException {
        return getDao().queryBuilder().where().eq("team_id",team_id).query();
    }

    @Override
    public Cursor queryByCursor(String team_id) throws SQLException {
        QueryBuilder<Member, Integer> builder = getDao().queryBuilder();
        builder.where().eq("team_id",team_id);
        // Ascending sort on the stored role column.
        builder.orderBy("role", true);

        // The cast needs the Android ORMLite backend; the iterator is not closed here, so the
        // cursor stays open for the caller.
        AndroidDatabaseResults results = (AndroidDatabaseResults) builder.iterator().getRawResults();
        return results.getRawCursor();
    }

    @Override
    public int createOrUpdate(Member member) throws SQLException {
        // The lookup uses the same null handling as query, so the update branch returns the number
        // of rows changed and the create branch returns the result of a single insert.
        Member _member = query(member.getTeam_id(), member.getAccount(), member.getAccountApp());
        if(_member!= null){
            return update(member);
        }else {
            return create(member);
        }
    }

    @Override
    public int updateRole(String teamId, String accountApp,String account, String role) throws SQLException {
        UpdateBuilder<Member,Integer> builder = getDao().updateBuilder();
        // Unlike update, there is no null branch here; the app account is always compared with eq.
        builder.where().eq("accountApp",accountApp).and().eq("account",account).and().eq("team_id",teamId);
        builder.updateColumnValue("role",role);
        return  builder.update();
    }
}
