/*
 * Hands out the sticker DAOs: each call builds a new DAO around the given context, and the private
 * constructor keeps the class from being instantiated.
 */
package com.drarezo.sticker.database;

import android.content.Context;

import com.drarezo.sticker.database.dao.StickerDao;
import com.drarezo.sticker.database.dao.StickerPackageDao;
import com.drarezo.sticker.database.impl.StickerDaoImpl;
import com.drarezo.sticker.database.impl.StickerPackageDaoImpl;

public final class StickerDaoFactory {

    private StickerDaoFactory() {
    }

    public static StickerDao getStickerDao(Context context) {
        return new StickerDaoImpl(context);
    }

    public static StickerPackageDao getStickerPackageDao(Context context) {
        return new StickerPackageDaoImpl(context);
    }
}
