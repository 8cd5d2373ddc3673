/*
 * Names the actions of the long-press menu on chat messages, each tied to a string resource for
 * its label.
 */
package com.branoro.type;

import com.branoro.commonui.CommonApplication;
import com.branoro.wrap.R;

public enum ChatPopupMenuType {
    COPY(R.string.mc_chat_pop_menu_cop),
    TRANSFER(R.string.mc_chat_pop_menu_transfer),
    DELETE(R.string.mc_chat_pop_menu_delete),
    WITHDRAWN(R.string.mc_chat_pop_menu_withdrawn),
    FAVORITE(R.string.mc_chat_pop_menu_favorite),
    REPLY(R.string.mc_chat_pop_menu_reply),
    MORE(R.string.mc_chat_pop_menu_more),
    SHARE(R.string.mc_chat_pop_menu_share),
    COCO_TASK(R.string.mc_chat_pop_menu_coco_task),
    COCO_SCHEDULE(R.string.mc_chat_pop_menu_coco_schedule);
    private int nameRes;
    ChatPopupMenuType(int nameRes) {
        this.nameRes = nameRes;
    }

    /**
     * Resolves the label on every call through the application context, so it follows that
     * context's current resources.
     */
    public String getString(){
        return CommonApplication.getAppContext().getString(nameRes);
    }

}
