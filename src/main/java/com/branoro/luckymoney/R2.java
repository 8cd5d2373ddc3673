package com.branoro.luckymoney;

/**
 * Constants for the ButterKnife annotations of this package; each is the R id of the view or
 * resource its field or method binds.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        public static final int click_close1 = R.id.unpack_close;
        public static final int click_close2 = R.id.pack_close;
        public static final int click_close3 = R.id.overdue_close;
        public static final int click_close4 = R.id.unpack_main_layout;
        public static final int empty_layout = R.id.empty_layout;
        public static final int left_iv = R.id.back_tv;
        public static final int lm_show_bestluck = R.id.lm_show_bestluck;
        public static final int lm_show_head = R.id.lm_show_head;
        public static final int lm_show_message = R.id.lm_show_message;
        public static final int lm_show_money = R.id.lm_show_money;
        public static final int lm_show_name = R.id.lm_show_name;
        public static final int lm_show_time = R.id.lm_show_time;
        public static final int lm_show_type = R.id.lm_show_type;
        public static final int message_content = R.id.message_content;
        public static final int message_layout = R.id.message_layout;
        public static final int message_send = R.id.message_send;
        public static final int open_sticker = R.id.unpack_sticker;
        public static final int overdue_layout = R.id.overdue_layout;
        public static final int overdue_name = R.id.overdue_name;
        public static final int overdue_who = R.id.overdue_who;
        public static final int pack_layout = R.id.pack_layout;
        public static final int pack_message = R.id.pack_message;
        public static final int pack_name = R.id.pack_name;
        public static final int pack_who = R.id.pack_who;
        public static final int pullToRefreshListView = R.id.pullToRefreshListView;
        public static final int read_click_pack = R.id.pack_read;
        public static final int read_click_unpack = R.id.unpack_read;
        public static final int unpack_greeting = R.id.unpack_greeting;
        public static final int unpack_layout = R.id.unpack_layout;
        public static final int unpack_main_layout = R.id.unpack_main_layout;
        public static final int unpack_name = R.id.unpack_name;
        public static final int unpack_type = R.id.unpack_type;
        public static final int unpack_who = R.id.unpack_who;
    }

    public static final class layout {
        public static final int activity_lm_introduction = R.id.empty_layout;
        public static final int bd_ocr_take_picture = R.id.lm_show_footerbt;
        public static final int fragment_chat_record_file = R.id.pullToRefreshListView;
        public static final int fragment_sticker = R.id.show_layout;
        public static final int layout_basepickerview = R.id.title_layout;
        public static final int layout_dialog_edit = R.id.title_tv;
    }

    public static final class string {
        public static final int lm_already_got = R.string.lm_already_got;
        public static final int lm_luckymoney = R.string.lm_luckymoney;
        public static final int lm_luckymoney_detail = R.string.lm_luckymoney_detail;
        public static final int lm_show_direct_members = R.string.lm_show_direct_members;
        public static final int lm_whose_directional_luckymoney = R.string.lm_whose_directional_luckymoney;
        public static final int lm_whose_luckymoney = R.string.lm_whose_luckymoney;
    }
}
