/*
 * Contract for rows linking users to contact groups; deletes come in three scopes (all rows, by
 * int group id, by String group and user pair), and isExist declares no SQLException, so
 * implementations must absorb database errors.
 */
package com.branoro.database.dao;

import com.branoro.model.ContactUserMap;

import java.sql.SQLException;
import java.util.List;

public interface ContactUserMapDao {

    void create(ContactUserMap data) throws SQLException;

    void create(List<ContactUserMap> contactUserMaps) throws SQLException;

    void createIfNoExist(ContactUserMap data) throws SQLException;

    int delete() throws SQLException;

    int delete(int groupId) throws SQLException;

    int delete(String groupId, String userId) throws SQLException;

    boolean isExist(String groupId, String uid);

    List<ContactUserMap> query(int groupId) throws SQLException;

    int update(ContactUserMap contactUserMap) throws SQLException;
}
