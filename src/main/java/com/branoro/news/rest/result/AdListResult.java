/*
 * Gson model of the banner answer: a success flag and a data object holding the pictures, each
 * with its image path, title and the article it links to.
 */
package com.branoro.news.rest.result;

import java.util.List;

/**
 * The banner's pictures, each leading to an article.
 */
public class AdListResult {

    private boolean success;
    private AdData data;

    public boolean isSuccess() {
        return success;
    }

    public AdData getData() {
        return data;
    }

    /**
     * Any part missing from the JSON stays null, so data and its list can be null even when
     * success is true.
     */
    public static class AdData {

        private List<AdEntity> list;

        public List<AdEntity> getList() {
            return list;
        }

        public static class AdEntity {
            private String path;
            private String fdTitle;
            private String fdRelId;
            private String fdRelNews;
            private String fdLangType;

            public String getPath() {
                return path;
            }

            public String getFdTitle() {
                return fdTitle;
            }

            public String getFdRelId() {
                return fdRelId;
            }

            public String getFdRelNews() {
                return fdRelNews;
            }

            public String getFdLangType() {
                return fdLangType;
            }
        }
    }
}
