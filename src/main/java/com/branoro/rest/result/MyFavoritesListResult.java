package com.branoro.rest.result;

import com.branoro.map.sdk.model.MyFavoriteInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites, newest first.
 */
public class MyFavoritesListResult {

    private List<FavEntity> list;

    /**
     * A missing list is replaced with an empty one and kept, so callers never get null.
     */
    public List<FavEntity> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * One favourite: the saved message (content, as JSON), who wrote it (mip) and where it came
     * from (sourceName).
     */
    public static class FavEntity {
        private String id;
        private String mip;
        private String favoriteTime;
        private String sourceName;
        private String content;
        /**
         * transient keeps Gson from reading or writing this cache, so it lives only in memory.
         */
        private transient MyFavoriteInfo contentInfo;

        public String getId() {
            return id;
        }

        public String getMip() {
            return mip;
        }

        public String getFavoriteTime() {
            return favoriteTime;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getContent() {
            return content;
        }

        /**
         * The saved message's fields (session, sender, type, body), read from content once.
         */
        public MyFavoriteInfo getContentInfo() {
            // Parsed once, then cached. A null content gives null on every call, and malformed
            // JSON makes Gson throw.
            if (contentInfo == null && content != null)
                contentInfo = new Gson().fromJson(content, MyFavoriteInfo.class);
            return contentInfo;
        }
    }
}
