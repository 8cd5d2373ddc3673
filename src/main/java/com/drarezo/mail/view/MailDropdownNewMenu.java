/*
 * Presents a MessageDropdownNewAdapter as a four-column grid inside a full-width popup of fixed
 * height, dropped below an anchor view. The constructor builds the grid content and keeps the
 * adapter. show opens the popup, dims the host activity until it is dismissed, and then passes the
 * caller's value to the adapter through refreshItemChoice.
 */
package com.drarezo.mail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarezo.mail.adapter.MessageDropdownNewAdapter;
import com.branoro.common.sdk.util.ScreenUtil;

public class MailDropdownNewMenu extends PopupWindow {
    private static final int MENU_HEIGHT = 400;
    /**
     * Column count of the grid below; it is public, so code outside this class can read the same
     * count.
     */
    public static final int FAV_SHOW_COL_SIZE = 4;

    /**
     * Read only by show, which passes the chosen value to it; the constructor is the only place
     * that assigns it.
     */
    private MessageDropdownNewAdapter adapter;

    public MailDropdownNewMenu(Context context, MessageDropdownNewAdapter adapter) {
        super(context);
        setContentView(getContentView(context, adapter));
        this.adapter = adapter;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height stays fixed whatever the item count; ScreenUtil.dip2px converts it before it
        // is set.
        setHeight(ScreenUtil.dip2px(context, MENU_HEIGHT));
    }

    private MailDropdownNewMenu(Context context) {
        super(context);
    }

    private MailDropdownNewMenu(View contentView) {
        super(contentView);
    }

    private MailDropdownNewMenu(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private MailDropdownNewMenu(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private View getContentView(Context context, MessageDropdownNewAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, FAV_SHOW_COL_SIZE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Any touch with no grid cell beneath it dismisses the popup and is consumed; with six
        // items in four columns this includes the two empty cells after the last item in the
        // second row.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A touch on the empty area below the items closes the menu
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                if (childView == null) {
                    dismiss();
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        return recyclerView;
    }

    /**
     * value goes to adapter.refreshItemChoice only after showAsDropDown, so each call to show
     * passes that call's value.
     */
    public void show(View anchorView,int value) {
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Half opacity on the activity window lasts until dismissal, when the listener below
        // restores it to 1.0.
        setBackgroundAlpha(0.5f);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        showAsDropDown(anchorView);
        adapter.refreshItemChoice(value);
    }

    private void setBackgroundAlpha(float alpha) {
        // The grid was built with the constructor context, so the window is dimmed only when that
        // context is an Activity.
        Context wrapper = getContentView().getContext();
        if (wrapper instanceof Activity) {
            Activity activity = (Activity) wrapper;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }
}
