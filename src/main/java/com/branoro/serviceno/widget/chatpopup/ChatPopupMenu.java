/*
 * Keeps one shared menu. show() builds a new horizontal RecyclerView of menu types inside a
 * focusable PopupWindow and hands this menu to the adapter; hiddenPopupWindow() dismisses the
 * window most recently shown.
 */
package com.branoro.serviceno.widget.chatpopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.branoro.serviceno.type.ChatPopupMenuType;

import java.util.List;

/**
 * The long-press menu of a service number message, shown above the touched point.
 */
public class ChatPopupMenu {

    private static ChatPopupMenu instance;
    private PopupWindow popupWindow;

    public static synchronized ChatPopupMenu getInstance() {
        if (instance == null) {
            instance = new ChatPopupMenu();
        }
        return instance;
    }

    public void show(Context context, View contextView, List<ChatPopupMenuType> types,
                     PopupListAdapter.OnPopupListClickListener listener, float x, float y) {
        // A null view or a null or empty type list shows nothing.
        if (contextView == null || types == null || types.isEmpty()) {
            return;
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new PopupListAdapter(this, types, contextView, listener));
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xE0333333));
        // The popup is raised 48dp above the touch point; at density 2.0 that is 96px, so a touch
        // at y=500 places it at y=404.
        popupWindow.showAtLocation(contextView, Gravity.NO_GRAVITY, (int) x,
                (int) y - (int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void hiddenPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes a second call do nothing.
            popupWindow = null;
        }
    }
}
