/*
 * Exposes the organization directory features as one process-wide object that forwards each
 * interface call to a single OrganizationCoreImpl built from the application context. Callers get
 * the object through getInstance, which creates it on first use. The three static render helpers
 * call getInstance themselves with a view's context, so they work even if nothing created the
 * instance before. The only state kept here is the singleton reference, the delegate and a shared
 * date pattern; any threading, caching or storage behaviour comes from the delegate.
 */
package com.branoro.core.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.drarezo.http.result.Result;
import com.branoro.core.OrganizationCore;
import com.branoro.core.OrganizationCoreCompat;
import com.branoro.model.ContactGroup;
import com.branoro.model.MultiOrgUser;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SearchPage;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.OrgRestClient;
import com.branoro.rest.interceptor.OrgExtInterceptors;
import com.branoro.widget.OrgUserTextViewTarget;

import io.reactivex.Observable;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Interceptor;

public final class Organization implements OrganizationCore, OrganizationCoreCompat {
    /**
     * Declared volatile so that a thread which sees a non-null reference in the unlocked first
     * check of getInstance also sees a fully constructed object; the double-checked locking below
     * depends on this.
     */
    private static volatile Organization INSTANCE;
    /**
     * Public, reassignable formatter for timestamps in the pattern year-month-day
     * hour:minute:second, with the locale fixed to the device default when the class is first
     * initialised.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * The single delegate, assigned once in the constructor; every forwarding method and static
     * render helper reaches the implementation through this field.
     */
    private OrganizationCoreImpl impl;

    /**
     * Private so that instances come only from getInstance; reducing the context to the
     * application context keeps the delegate from holding an Activity or another short-lived
     * context.
     */
    private Organization(Context appContext) {
        impl = new OrganizationCoreImpl(appContext.getApplicationContext());
    }

    /**
     * Static so interceptors can be registered before any instance exists; it only hands the
     * interceptor to OrgExtInterceptors, which decides when that interceptor applies to requests.
     */
    public static void addRestInterceptos(Interceptor interceptor) {
        OrgExtInterceptors.add(interceptor);
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore whatever context is passed.
     */
    public static Organization getInstance(Context appContext) {
        // Fast path that skips locking once the instance exists, which is the case for every call
        // after the first.
        if (INSTANCE == null) {
            synchronized (Organization.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited; without this second check two delegates could be
                // built.
                if (INSTANCE == null) {
                    INSTANCE = new Organization(appContext.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<OrganizationDepart>> deptsInit(@NonNull OrgRequestHeaderBuilder headerBuilder, OrganizationUser user) {
        return impl.deptsInit(headerBuilder, user);
    }

    @Override
    public Observable<List<OrganizationDepart>> deptsAndEmpsInit(@NonNull OrgRequestHeaderBuilder headerBuilder, OrganizationUser user) {
        return impl.deptsAndEmpsInit(headerBuilder, user);
    }

    @Override
    public Observable<List<OrganizationDepart>> getDepartments(String userId) {
        return impl.getDepartments(userId);
    }

    @Override
    public Observable<List<OrganizationUser>> getUsersByDepart(@NonNull OrgRequestHeaderBuilder headerBuilder, String deptId) {
        return impl.getUsersByDepart(headerBuilder, deptId);
    }

    /**
     * The three-argument form passes null as the department id, so it matches calling the
     * four-argument overload with no department.
     */
    @Override
    public Observable<OrganizationUser> getUser(@NonNull OrgRequestHeaderBuilder headerBuilder, @NonNull String userId, String orgId) {
        return impl.getUser(headerBuilder, userId, orgId, null);
    }

    @Override
    public Observable<OrganizationUser> getUser(@NonNull OrgRequestHeaderBuilder headerBuilder, @NonNull String userId, String orgId, String deptId) {
        return impl.getUser(headerBuilder, userId, orgId, deptId);
    }

    @Override
    public Observable<List<OrganizationUser>> getUsers(@NonNull OrgRequestHeaderBuilder headerBuilder, @NonNull String[] memberIds) {
        return impl.getUsers(headerBuilder, memberIds);
    }

    @Override
    public Observable<List<OrganizationUser>> getUsersNew(@NonNull OrgRequestHeaderBuilder headerBuilder, @NonNull String[] memberIds) {
        return impl.getUsersNew(headerBuilder, memberIds);
    }

    @Override
    public Observable<Cursor> getChildrenCursor(@NonNull OrgRequestHeaderBuilder headerBuilder, OrganizationDepart depart) {
        return impl.getChildrenCursor(headerBuilder, depart);
    }

    @Override
    public Observable<List<OrganizationNode>> getChildren(@NonNull OrgRequestHeaderBuilder headerBuilder, OrganizationDepart depart) {
        return impl.getChildren(headerBuilder, depart);
    }

    @Override
    public Observable<Cursor> getChildrenDeptCursor(OrganizationDepart parent) {
        return impl.getChildrenDeptCursor(parent);
    }

    @Override
    public Observable<List<OrganizationNode>> getChildrenDept(OrganizationDepart parent) {
        return impl.getChildrenDept(parent);
    }

    @Override
    public Observable<List<OrganizationUser>> searchUser(@NonNull OrgRequestHeaderBuilder headerBuilder, String keyword, String orgId, long page, long size) {
        return impl.searchUser(headerBuilder, keyword, orgId, page, size);
    }

    @Override
    public Observable<SearchPage> searchUserCursor(@NonNull OrgRequestHeaderBuilder headerBuilder, String keyword, String orgId, long page, long size) {
        return impl.searchUserCursor(headerBuilder, keyword, orgId, page, size);
    }

    @Override
    public Observable<List<ContactGroup>> getCustomContacts() {
        return impl.getCustomContacts();
    }

    @Override
    public Observable<List<OrganizationUser>> getGroupContactUsers(int groupId) {
        return impl.getGroupContactUsers(groupId);
    }

    @Override
    public Observable<Result<Integer>> userCount(String orgId) {
        return impl.userCount(orgId);
    }

    @Override
    public OrgRestClient getRestClient() {
        return impl.getRestClient();
    }

    @Override
    public void redirect() {
        impl.redirect();
    }

    /**
     * 权限过滤
     */
    @WorkerThread
    @Override
    public boolean accessFilter() throws SQLException {
        // Marked @WorkerThread and declaring SQLException, so callers are expected to run it off
        // the main thread and handle database failures; the result is whatever the delegate
        // returns.
        return impl.accessFilter();
    }

    @Override
    public void reset() {
        impl.reset();
    }

    @Override
    public OrganizationNode getRoot() {
        return impl.getRoot();
    }

    @Override
    public List<OrganizationNode> getChildren(OrganizationNode parent) throws SQLException {
        // Synchronous overload, unlike the Observable-returning getChildren that takes a header
        // builder and a department; this one takes a node, returns the list directly and may throw
        // SQLException.
        return impl.getChildren(parent);
    }

    @Override
    public List<OrganizationNode> getChildrenDepart(OrganizationNode parent) throws SQLException {
        return impl.getChildrenDepart(parent);
    }

    @Override
    public Set<String> getParentIds() {
        return impl.getParentIds();
    }

    @Override
    public List<OrganizationNode> getCurUserDeptList(String orgId, String userId) {
        return impl.getCurUserDeptList(orgId, userId);
    }

    @Override
    public List<OrganizationUser> getUsersByIds(String... userIds) {
        return impl.getUsersByIds(userIds);
    }

    @Override
    public void showProgressDialog(FragmentActivity activity) {
        // Forwards to the delegate's own one-argument method rather than calling the two-argument
        // form with a chosen default, so any default for inflate is decided by the delegate.
        impl.showProgressDialog(activity);
    }

    @Override
    public void showProgressDialog(FragmentActivity activity, boolean inflate) {
        impl.showProgressDialog(activity, inflate);
    }

    @Override
    public void syncOrganization(boolean isFullUpdate) {
        impl.syncOrganization(isFullUpdate);
    }

    @Override
    public SharedPreferences config() {
        return impl.config();
    }

    @Override
    public String getConfigContactAccess() {
        return impl.getConfigContactAccess();
    }

    @Override
    public boolean orgHasNew() {
        return impl.orgHasNew();
    }

    @Override
    public void unzipLocalOrgPackage() {
        impl.unzipLocalOrgPackage();
    }

    @Override
    public Observable<Result<List<ContactGroup>>> getListContactsGroup() {
        return impl.getListContactsGroup();
    }

    @Override
    public Observable<Result> updateRemarks(String customContactId, String userId, String remark, String memberId) {
        return impl.updateRemarks(customContactId, userId, remark, memberId);
    }

    @NonNull
    @Override
    public File getHeadImageCacheFolder() {
        return impl.getHeadImageCacheFolder();
    }

    @Override
    public int version() {
        return impl.version();
    }

    @NonNull
    public static RequestBuilder<Drawable> renderProfilePhoto(@NonNull ImageView imageView, @NonNull OrganizationUser user) {
        // Static helper that takes the singleton from the image view's context, creating it on
        // first use, and returns the delegate's Glide request builder for that user's photo.
        return getInstance(imageView.getContext()).impl.renderProfilePhoto(imageView, user);
    }

    @NonNull
    public static RequestBuilder<Drawable> renderMultiProfilePhoto(@NonNull ImageView imageView, @NonNull MultiOrgUser user, boolean request) {
        // Works the same way as renderProfilePhoto but for a multi-organisation user; the request
        // flag is passed through unchanged to the delegate.
        return getInstance(imageView.getContext()).impl.renderMultiProfilePhoto(imageView, user, request);
    }

    public static void renderProfile(@NonNull OrgUserTextViewTarget viewTarget, @NonNull OrganizationUser user) {
        // The context is read through viewTarget.getView(), so the target must already return a
        // non-null view at this point, or the call fails before the delegate runs.
        getInstance(viewTarget.getView().getContext()).impl.renderProfile(viewTarget, user);
    }

    @Override
    public List<OrganizationNode> getDeptParents(String deptId) {
        // Synchronous lookup that returns the delegate's list directly, with no Observable
        // wrapper, for the given department id.
        return impl.getDeptParents(deptId);
    }

}
