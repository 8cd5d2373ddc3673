/*
 * Presents a MessageDropdownAdapter as a vertical list with dividers inside a full-width popup of
 * fixed height, dropped below an anchor view. The public constructor builds the RecyclerView
 * content and sizes the window. show then makes the popup focusable and closable by outside
 * touches, dims the host activity, and restores full opacity when the popup is dismissed.
 */
package com.drarezo.mail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarezo.mail.R;
import com.drarezo.mail.adapter.MessageDropdownAdapter;
import com.branoro.common.sdk.util.ScreenUtil;

public class MailDropdownMenu extends PopupWindow {
    /**
     * Passed through ScreenUtil.dip2px before it is set as the popup height.
     */
    private static final int MENU_HEIGHT = 400;

    /**
     * The only public constructor, since the others are private, so every instance built from
     * outside carries the adapter-backed list.
     */
    public MailDropdownMenu(Context context, MessageDropdownAdapter adapter) {
        super(context);
        setContentView(getContentView(context, adapter));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtil.dip2px(context, MENU_HEIGHT));
    }

    private MailDropdownMenu(Context context) {
        super(context);
    }

    private MailDropdownMenu(View contentView) {
        super(contentView);
    }

    private MailDropdownMenu(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private MailDropdownMenu(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private View getContentView(Context context, MessageDropdownAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.mc_recyclerview_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        // Checks every touch event, not just the first press; an event whose point has no child
        // under it dismisses the popup and is consumed, while touches on items reach them.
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

    public void show(View anchorView) {
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Dims the whole activity window to half opacity while the menu is open; the dismiss
        // listener set next puts it back to 1.0.
        setBackgroundAlpha(0.5f);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        showAsDropDown(anchorView);
    }

    private void setBackgroundAlpha(float alpha) {
        // The content view was built with the constructor context, so dimming happens only when
        // that context is an Activity.
        Context wrapper = getContentView().getContext();
        if (wrapper instanceof Activity) {
            Activity activity = (Activity) wrapper;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }
}
