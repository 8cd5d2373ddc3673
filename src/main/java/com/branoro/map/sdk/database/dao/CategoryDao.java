/*
 * Reads stored app categories through the current user's shared database helper, including a list
 * ordered by the seq column.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.CategoryInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * 应用分类操作DAO
 */
public class CategoryDao extends BaseDao<CategoryInfo, String> {
    private Context context;

    /**
     * Created lazily without synchronization, and it holds the application context so no Activity
     * is retained.
     */
    private static CategoryDao instance;

    private ModuleDao newModuleDao;

    public CategoryDao(Context context) {
        this.context = context;
    }

    public static CategoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryDao(context.getApplicationContext());
            instance.newModuleDao = ModuleDao.getInstance(context);
        }
        return instance;
    }


    @Override
    public Dao<CategoryInfo, String> getDao() throws SQLException {
        // Resolved on every call rather than cached, so after the helper is closed the DAO comes
        // from the new helper. It can be null when the helper's getDao failed.
        return MSSqliteOpenHelper.getHelperWithUid(context, MapSDK.getUid()).getNewCategoryDao();
    }

    public List<CategoryInfo> queryAllBySort(boolean isAsc) throws SQLException {
        QueryBuilder<CategoryInfo, String> queryBuilder = getDao().queryBuilder();
        // isAsc true sorts by seq ascending and false sorts it descending.
        queryBuilder.orderBy("seq", isAsc);
        return queryBuilder.query();
    }


}
