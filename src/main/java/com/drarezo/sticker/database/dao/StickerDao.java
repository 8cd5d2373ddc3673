/*
 * Storage contract for single stickers: upsert one or many, returning changed-row counts, and look
 * up by id or by owning package.
 */
package com.drarezo.sticker.database.dao;

import com.drarezo.sticker.model.Sticker;

import java.sql.SQLException;
import java.util.List;

public interface StickerDao {
    int insertOrUpdate(Sticker sticker) throws SQLException;

    int insert(List<Sticker> list) throws SQLException;

    List<Sticker> queryForPackageId(int packageId) throws SQLException;

    Sticker queryForId(int id) throws SQLException;

}
