/*
 * Declares the operations for reading an organization directory: departments, their child nodes,
 * users, searches, contact groups and remarks. Nearly every query returns an RxJava Observable, so
 * results arrive on subscription rather than on return. List, single-user, Cursor and SearchPage
 * forms sit side by side. Parameters of type OrgRequestHeaderBuilder are annotated non-null, and
 * accessFilter is marked for a worker thread.
 */
package com.branoro.core;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.drarezo.http.result.Result;
import com.branoro.model.ContactGroup;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SearchPage;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.OrgRestClient;

import io.reactivex.Observable;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public interface OrganizationCore {
    int version();
    /**
     * Annotated for worker threads, so callers should not invoke it on the main thread. It can
     * throw SQLException, which the caller must handle.
     */
    @WorkerThread
    boolean accessFilter() throws SQLException;

    Observable<List<OrganizationDepart>> deptsInit(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,final OrganizationUser user);

    Observable<List<OrganizationDepart>> deptsAndEmpsInit(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,final OrganizationUser user);

    Observable<List<OrganizationDepart>> getDepartments(String departId);

    /**
     * The parameter named cursor is an OrganizationDepart, not a database Cursor. The same naming
     * recurs in the methods below.
     */
    Observable<List<OrganizationNode>> getChildrenDept(OrganizationDepart cursor);

    Observable<Cursor> getChildrenDeptCursor(OrganizationDepart cursor);

    Observable<List<OrganizationNode>> getChildren(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,OrganizationDepart cursor);
    /**
     * Takes the same inputs as getChildren but delivers the nodes as a Cursor instead of a list.
     */
    Observable<Cursor> getChildrenCursor(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder, OrganizationDepart cursor);

    Observable<List<OrganizationUser>> getUsers(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,@NonNull String[] accounts);
    Observable<List<OrganizationUser>> getUsersNew(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,@NonNull String[] accounts);

    Observable<OrganizationUser> getUser(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,@NonNull String userId,String extraInfo);
    /**
     * Overload of the previous getUser that takes an extra avatarSecret string.
     */
    Observable<OrganizationUser> getUser(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,@NonNull String userId,String extraInfo,String avatarSecret);

    Observable<List<OrganizationUser>> getUsersByDepart(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,String departId);

    /**
     * pages and pageSize are longs. keywords and departId carry no non-null annotation.
     */
    Observable<List<OrganizationUser>> searchUser(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder, String keywords, String departId, long pages, long pageSize);

    Observable<SearchPage> searchUserCursor(@NonNull OrgRequestHeaderBuilder requestHeaderBuilder,String keywords, String departId, long pages, long pageSize);


    /**
     * The Integer count is wrapped in Result rather than emitted bare.
     */
    Observable<Result<Integer>> userCount(String departId);

    Observable<Result<List<ContactGroup>>> getListContactsGroup();

    Observable<Result> updateRemarks(String memo, String operatorId, String remarks, String idcardName);

    Observable<List<ContactGroup>> getCustomContacts();

    Observable<List<OrganizationUser>> getGroupContactUsers(int contactType);

    @NonNull
    File getHeadImageCacheFolder();

    void redirect();

    OrgRestClient getRestClient();

}
