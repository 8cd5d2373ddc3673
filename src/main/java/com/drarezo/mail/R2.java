package com.drarezo.mail;

/** The view ids the mail screens name in their binding annotations, as constants. */
public final class R2 {
    public static final class id {
        public static final int appbar = R.id.appbar;
        public static final int tabs = R.id.tabs;
        public static final int toolbar = R.id.toolbar;
        public static final int viewpager = R.id.viewpager;
    }
}
