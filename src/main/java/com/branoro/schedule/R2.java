package com.branoro.schedule;

/**
 * Constants for the ButterKnife annotations of this package; each is the R id of the view or
 * resource its field or method binds.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        public static final int calendarDateView = R.id.calendarDateView;
        public static final int checkbox = R.id.checkbox;
        public static final int choice_place = R.id.choicePlace;
        public static final int docSubject = R.id.docSubject;
        public static final int doc_subject = R.id.docSubject;
        public static final int empty_tv = R.id.empty_tv;
        public static final int endTimeTv = R.id.endTimeTv;
        public static final int end_time_tv = R.id.end_time_tv;
        public static final int fdDetails = R.id.fdDetails;
        public static final int fdPlace = R.id.fdPlace;
        public static final int fd_details = R.id.fdDetails;
        public static final int fd_place = R.id.fdPlace;
        public static final int header = R.id.header;
        public static final int iv_add = R.id.iv_add;
        public static final int list = R.id.list;
        public static final int listView = R.id.listView;
        public static final int ll_parent = R.id.ll_parent;
        public static final int rePeatTv = R.id.rePeatTv;
        public static final int rePeat_tv = R.id.rePeatTv;
        public static final int scrollView = R.id.scrollView;
        public static final int startTimeTv = R.id.startTimeTv;
        public static final int start_time_tv = R.id.start_time_tv;
        public static final int tv_compere = R.id.tv_compere;
        public static final int tv_copyTo = R.id.tv_copyTo;
        public static final int tv_players = R.id.tv_players;
        public static final int tv_remind = R.id.tv_remind;
        public static final int vp_month = R.id.vp_month;
        public static final int vp_week = R.id.vp_week;
    }
}
