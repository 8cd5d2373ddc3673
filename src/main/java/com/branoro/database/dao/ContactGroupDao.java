/*
 * Contract for storing contact groups keyed by an int group id, with single and list forms of
 * create and createOrUpdate; queryTimestamp declares no SQLException, so implementations must
 * handle database errors themselves.
 */
package com.branoro.database.dao;

import com.branoro.model.ContactGroup;

import java.sql.SQLException;
import java.util.List;

public interface ContactGroupDao {

    void create(ContactGroup data) throws SQLException;

    void create(List<ContactGroup> data) throws SQLException;

    void createOrUpdate(ContactGroup data) throws SQLException;

    void createOrUpdate(List<ContactGroup> data) throws SQLException;

    void delete(int groupId) throws SQLException;

    ContactGroup queryById(int groupId) throws SQLException;

    List<ContactGroup> queryForAll() throws SQLException;

    long queryTimestamp(int userGroupId);

    int update(ContactGroup group) throws SQLException;

    void updateQueryUserTimestamp(int userGroupId) throws SQLException;
}
