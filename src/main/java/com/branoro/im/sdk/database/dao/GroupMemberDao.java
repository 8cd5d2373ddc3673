/*
 * Defines the storage operations for team members, where a member row is identified by team id,
 * account and app account. Each method reports database failure through a thrown SQLException.
 */
package com.branoro.im.sdk.database.dao;

import android.database.Cursor;

import com.branoro.im.sdk.model.Member;

import java.sql.SQLException;
import java.util.List;

public interface GroupMemberDao {

    int   create(Member member)  throws SQLException;
    int   create(List<Member> members)  throws SQLException;
    int   delete(String teamId, String account,String accountApp)  throws SQLException;
    int   update(Member member)  throws SQLException;
    /**
     * The key arguments come in a different order from delete and query: app account before
     * account.
     */
    int   updateRole(String teamId,String accountApp,String account, String role)  throws SQLException;
    int   createOrUpdate(Member member)  throws SQLException;
    Member query(String teamId, String account, String accountApp)  throws SQLException;
    List<Member> query(String team_id)  throws SQLException;
    Cursor queryByCursor(String team_id)  throws SQLException;

}
