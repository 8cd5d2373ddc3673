/*
 * Serves queries over the organization user and department tables of the app's WCDB database
 * through a content provider whose authority is built from the package name. onCreate fills
 * AUTHORITY, CONTENT_URI and the URI matcher, so the static CONTENT_URI is null until the system
 * has created the provider. query maps each matched path to a table. For id and search paths it
 * puts a filter built from a path segment first, then joins the caller's selection and arguments
 * through mergeSelection and mergeSelectionArgs. applyBatch runs the framework's per-operation
 * dispatch inside one database transaction.
 */
package com.branoro.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.branoro.database.OrgDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class OrganizationProvider extends ContentProvider {

    public static final String TAG = "OrganizationProvider";

    private static String AUTHORITY;
    public static Uri CONTENT_URI;

    /* 基本路径 */
    private static final int ORGANIZATION_BASE = 0;
    /* 单个人 */
    private static final int ORGANIZATION_USER = 0;
    private static final int ORGANIZATION_USER_ID = 1;
    /* 查找人 */
    private static final int ORGANIZATION_SEARCH_USER = 2;
    /* 部门 */
    private static final int ORGANIZATION_DEPT = 3;
    private static final int ORGANIZATION_DEPT_ID = 4;

    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {

        // The authority is derived from the package name, so each app that includes this provider
        // gets its own authority and content URI.
        AUTHORITY = getContext().getPackageName() + ".provider.organization";
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);

        mUriMatcher.addURI(AUTHORITY, "user", ORGANIZATION_USER);
        // '*' matches exactly one path segment, so user/u1 maps to ORGANIZATION_USER_ID with u1 at
        // segment index 1, and search/user/li puts the search term at index 2.
        mUriMatcher.addURI(AUTHORITY, "user/*", ORGANIZATION_USER_ID);
        mUriMatcher.addURI(AUTHORITY, "search/user/*", ORGANIZATION_SEARCH_USER);
        mUriMatcher.addURI(AUTHORITY, "dept", ORGANIZATION_DEPT);
        mUriMatcher.addURI(AUTHORITY, "dept/*", ORGANIZATION_DEPT_ID);

        return true;
    }

    /**
     * Every query and batch fetches a writable database from OrgDatabaseHelper through this
     * method.
     */
    private SQLiteDatabase getDatabase() {
        return OrgDatabaseHelper.getHelper(getContext()).getWritableDatabase();
    }

    /**
     * Appends the caller's clause after the provider's filter with AND; a null or empty appended
     * clause leaves the filter unchanged, e.g. ' uid = ? ' plus 'type = 1' gives ' uid = ?  AND
     * type = 1'.
     */
    private String mergeSelection(String selection, String appendSelection) {
        return selection + (TextUtils.isEmpty(appendSelection) ? "" : (" AND " + appendSelection));
    }

    /**
     * Concatenates arguments in the same order the clauses were joined, so each '?' lines up with
     * its value; if either array is null or empty the other is returned as is, e.g. {u1} and {x,
     * y} give {u1, x, y}.
     */
    private String[] mergeSelectionArgs(String[] selectionArgs, String[] appendSelectionArgs) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            return appendSelectionArgs;
        }

        if (appendSelectionArgs == null || appendSelectionArgs.length == 0) {
            return selectionArgs;
        }

        String[] newSelectionArgs = new String[selectionArgs.length + appendSelectionArgs.length];
        System.arraycopy(selectionArgs, 0, newSelectionArgs, 0, selectionArgs.length);
        System.arraycopy(appendSelectionArgs, 0, newSelectionArgs, selectionArgs.length, appendSelectionArgs.length);

        return newSelectionArgs;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String uid;
        switch (mUriMatcher.match(uri)) {
            case ORGANIZATION_USER:
                return getDatabase().query("OrganizationUserTable", projection, selection, selectionArgs, null, null, sortOrder);
            case ORGANIZATION_DEPT:
                return getDatabase().query("OrganizationDepartTable", projection, selection, selectionArgs, null, null, sortOrder);
            case ORGANIZATION_USER_ID:
                // Segment 1 is the text after user/, used as the value for the uid equality
                // filter.
                uid = uri.getPathSegments().get(1);
                return getDatabase().query("OrganizationUserTable", projection,
                        mergeSelection(String.format(" %s = ? ", "uid"), selection),
                        mergeSelectionArgs(new String[]{uid}, selectionArgs), null, null, sortOrder);
            case ORGANIZATION_SEARCH_USER:
                // Wrapping the term in % lets mail, py and uid each match it anywhere in the
                // column, e.g. search/user/li becomes %li%, bound once per column.
                String search = "%" + uri.getPathSegments().get(2) + "%";
                return getDatabase().query("OrganizationUserTable", projection,
                        mergeSelection(String.format("(%s LIKE ? OR %s LIKE ? OR %s LIKE ?) ",
                                "mail",
                                "py",
                                "uid"), selection),
                        mergeSelectionArgs(new String[]{search, search, search}, selectionArgs),
                        null, null, sortOrder);
            case ORGANIZATION_DEPT_ID:
                // Here segment 1 is matched against departmentNumber instead of uid.
                uid = uri.getPathSegments().get(1);
                return getDatabase().query("OrganizationDepartTable", projection,
                        mergeSelection(String.format(" %s = ? ", "departmentNumber"), selection),
                        mergeSelectionArgs(new String[]{uid}, selectionArgs), null, null, sortOrder);
            // URIs that match no pattern return a null cursor rather than an error.
            default:
                return null;
        }

    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new RuntimeException("not implemented yet");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException("not implemented yet");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new RuntimeException("not implemented yet");
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // All operations share one transaction on this database: if any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
        final SQLiteDatabase db = getDatabase();
        ContentProviderResult[] results;
        /* Open a new transaction */
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }
}
