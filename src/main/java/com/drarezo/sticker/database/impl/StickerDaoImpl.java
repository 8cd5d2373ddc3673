/*
 * ORMLite-backed StickerDao that fetches the Sticker DAO from the shared database helper for each
 * operation and maps its results to counts, lists or single rows.
 */
package com.drarezo.sticker.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.sticker.database.StickerDatabaseHelper;
import com.drarezo.sticker.database.dao.StickerDao;
import com.drarezo.sticker.model.Sticker;

import java.sql.SQLException;
import java.util.List;

public final class StickerDaoImpl implements StickerDao {

    private Context mContext;

    public StickerDaoImpl(Context context) {
        this.mContext = context.getApplicationContext();
    }

    private Dao<Sticker, Integer> getDao() throws SQLException {
        return StickerDatabaseHelper.getHelper(mContext).getDao(Sticker.class);
    }


    @Override
    public int insertOrUpdate(Sticker data) throws SQLException {
        final Dao<Sticker, Integer> dao = getDao();

        final CreateOrUpdateStatus status = dao.createOrUpdate(data);
        // Number of rows the create or update touched, normally 1.
        return status.getNumLinesChanged();
    }

    @Override
    public int insert(List<Sticker> list) throws SQLException {
        int result = 0;
        for (Sticker sticker : list) {
            result += insertOrUpdate(sticker);
        }
        return result;
    }

    @Override
    public List<Sticker> queryForPackageId(int packageId) throws SQLException {

        final Dao<Sticker, Integer> dao = getDao();

        final QueryBuilder<Sticker, Integer> builder = dao.queryBuilder();
        final Where<Sticker, Integer> where = builder.where();

        where.eq("packageId", packageId);

        return builder.query();


    }

    @Override
    public Sticker queryForId(int id) throws SQLException {
        // Returns null when no row has this id.
        return getDao().queryForId(id);
    }
}
