/*
 * Lists the entries offered in a chat's add-content panel, each pairing a string resource for its
 * label with a drawable resource for its icon. getTypes supplies all of them as a list.
 */
package com.branoro.type;

import com.branoro.wrap.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum ChatAddModelType {
        LOCATION(R.string.chat_activity_position, R.drawable.ic_chat_add_poi),
        FILE(R.string.chat_activity_file, R.drawable.ic_chat_add_file),
        TEAMNG_TASK(R.string.chat_activity_teammng_task, R.drawable.ic_chat_add_teammng_task),
        TEAMNG_SHARE(R.string.chat_activity_teammng_share, R.drawable.ic_chat_add_teammng_share),
        PHONE(R.string.chat_activity_phone, R.drawable.ic_chat_add_phone),
        LUCY_MONEY(R.string.chat_activity_red_packets, R.drawable.ic_chat_add_lucky_money),
        VIDEO_CONFERENCE(R.string.chat_activity_video_conference, R.drawable.ic_chat_add_video_conference),
        AV_CHAT(R.string.chat_activity_av_chat, R.drawable.ic_chat_av_chat),//音视频聊天
        SMALL_VIDEO(R.string.chat_activity_small_video, R.drawable.ic_chat_add_small_video),
        ORDER_SERVICE(R.string.chat_add_order_service,R.drawable.ic_chat_add_order_service);

        /**
         * These fields are package-visible and mutable, so a change here affects that constant for
         * the whole process.
         */
        int nameRes;
        int imgRes;

        ChatAddModelType(int nameRes, int imgRes) {
            this.nameRes = nameRes;
            this.imgRes = imgRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        /**
         * Because enum constants are singletons, this relabels the entry everywhere it is used,
         * not just in one panel.
         */
        public void setNameRes(int nameRes) {
            this.nameRes = nameRes;
        }

        public int getImgRes() {
            return imgRes;
        }

        public void setImgRes(int imgRes) {
            this.imgRes = imgRes;
        }

        /**
         * Returns a new mutable list on each call, in declaration order (LOCATION first,
         * ORDER_SERVICE last), so a caller may remove entries without affecting other callers.
         */
        public static List<ChatAddModelType> getTypes() {
            List<ChatAddModelType> types = new ArrayList<>();
            if (ChatAddModelType.values().length > 0) {
                Collections.addAll(types, ChatAddModelType.values());
            }
            return types;
        }

    }
