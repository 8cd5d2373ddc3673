package com.drarezo.sticker.database.dao;

import com.drarezo.sticker.model.StickerPackage;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface StickerPackageDao {

    Dao<StickerPackage, Integer> getDao() throws SQLException;

    /**
     * Marks every stored package as no longer offered.
     */
    int deprecatedAll() throws SQLException;

    /**
     * Stores the packages as offered again; returns the rows changed.
     */
    int insertOrUpdateList(List<StickerPackage> list) throws SQLException;

    List<StickerPackage> queryForAll() throws SQLException;
}
