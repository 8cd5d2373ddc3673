/*
 * Reads and writes StickerPackage rows through the ORMLite DAO that StickerDatabaseHelper gives
 * for the class, looked up again on each call.
 */
package com.drarezo.sticker.database.impl;

import android.content.Context;

import com.drarezo.sticker.database.StickerDatabaseHelper;
import com.drarezo.sticker.database.dao.StickerPackageDao;
import com.drarezo.sticker.model.StickerPackage;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public final class StickerPackageDaoImpl implements StickerPackageDao {

    private Context mContext;

    public StickerPackageDaoImpl(Context context) {
        // The application context is held so a DAO kept around does not keep an activity alive.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public Dao<StickerPackage, Integer> getDao() throws SQLException {
        return StickerDatabaseHelper.getHelper(mContext).getDao(StickerPackage.class);
    }

    @Override
    public int deprecatedAll() throws SQLException {
        UpdateBuilder<StickerPackage, Integer> builder = getDao().updateBuilder();
        // With no where clause the update sets the flag on every row; the number of rows changed
        // is returned.
        builder.updateColumnValue("deprecated", true);
        return builder.update();
    }

    @Override
    public int insertOrUpdateList(List<StickerPackage> list) throws SQLException {
        Dao<StickerPackage, Integer> dao = getDao();
        int result = 0;
        for (StickerPackage stickerPackage : list) {
            // createOrUpdate inserts or updates each package and the lines changed are summed, so
            // an empty list gives 0.
            result += dao.createOrUpdate(stickerPackage).getNumLinesChanged();
        }
        return result;
    }

    @Override
    public List<StickerPackage> queryForAll() throws SQLException {
        return getDao().queryForAll();
    }
}
