package com.branoro.core;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * The organization calls that work on the local tree directly (no Observable), and the offline
 * directory's sync and settings.
 */
public interface OrganizationCoreCompat {

    /**
     * Forgets the cached access rules, so they are read again.
     */
    void reset();

    OrganizationNode getRoot();

    /**
     * Throws SQLException when the local store fails.
     */
    List<OrganizationNode> getChildren(OrganizationNode node) throws SQLException;

    List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException;

    Set<String> getParentIds();

    List<OrganizationNode> getCurUserDeptList(String uid, String appkey);

    List<OrganizationUser> getUsersByIds(String... uids);

    /**
     * Shows the sync's progress (SyncOrganizationEvent) until it ends (HideSyncLoadingEvent).
     */
    void showProgressDialog(FragmentActivity activity);

    /**
     * cancelable says whether the user may dismiss the dialog.
     */
    void showProgressDialog(FragmentActivity activity, boolean cancelable);

    /**
     * Downloads and installs the offline directory; with clear false and unchanged access rules
     * only the rules are applied again.
     */
    void syncOrganization(boolean clear);

    /**
     * The preferences that hold the offline directory's settings.
     */
    SharedPreferences config();

    String getConfigContactAccess();

    /**
     * True when the directory has not been synced today.
     */
    boolean orgHasNew();

    /**
     * Installs a directory package already on the device.
     */
    void unzipLocalOrgPackage();

    /**
     * The department and its visible ancestors up to the root, root first.
     */
    List<OrganizationNode> getDeptParents(String departmentnumber);
}
