package com.branoro.news;

/**
 * The resource ids the news fragments name in their ButterKnife annotations, as constants.
 */
public final class R2 {

    public static final class id {
        public static final int lv_outnews = R.id.lv_outnews;
        public static final int lv_recommend = R.id.lv_recommend;
        public static final int empty_layout = R.id.empty_layout;
        public static final int empty_tv = R.id.empty_tv;
    }

    public static final class string {
        public static final int no_data = R.string.no_data;
        public static final int outnews_fdId = R.string.outnews_fdId;
        public static final int pages_fdId = R.string.pages_fdId;
        public static final int base_url = R.string.base_url;
    }
}
