/*
 * Chat popup menu entries, each holding a string resource id.
 */
package com.branoro.serviceno.type;

import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.R;

public enum ChatPopupMenuType {
    COPY(R.string.mc_chat_pop_menu_cop);

    private int type;

    ChatPopupMenuType(int type) {
        this.type = type;
    }

    /**
     * Resolves the label through the application context each time it is called.
     */
    public String getString() {
        return CommonApplication.getAppContext().getString(type);
    }
}
