/*
 * Shows a grid of options built from a menu resource and, through show, presents itself in a
 * drop-down popup below an anchor view while dimming the host activity. The constructor reads the
 * menu, column count and orientation attributes and calls setup when a menu is given; setup
 * rebuilds one OptionLayout per visible item. Clicking an item or calling setSelect clears the
 * previous item's selected state before marking the new one, and a click also notifies the
 * listener and closes the popup.
 */
package com.drarezo.mail.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.MenuRes;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarezo.mail.R;

/**
 * Email 下拉检索
 *
 */

public class MailDropDownView extends GridLayout {
    /**
     * Non-null only while the popup from show is open; it is cleared on dismiss and after an item
     * click.
     */
    private PopupWindow mPopupWindow;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The child currently marked selected; each path that sets it first unselects the previous
     * one.
     */
    private View mSelectItem;
    private Menu mMenu;

    public MailDropDownView(Context context) {
        this(context, null);
    }

    public MailDropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailDropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MailDropDownView, defStyleAttr, 0);
        int menu_res = typedArray.getResourceId(R.styleable.MailDropDownView_menu_res, 0);
        // Defaults are four columns and vertical orientation; a menu_res of 0 builds no items
        // here, and setup can be called later.
        int column = typedArray.getInt(R.styleable.MailDropDownView_column_count, 4);
        int orientation = typedArray.getInt(R.styleable.MailDropDownView_android_orientation, GridLayout.VERTICAL);
        typedArray.recycle();
        setColumnCount(column);
        setOrientation(orientation);
        setUseDefaultMargins(true);

        if (menu_res != 0) {
            setup(menu_res);
        }
    }

    public void setup(@MenuRes int menu_res) {
        // Clearing first lets setup be called again with another menu without stacking the old
        // items.
        removeAllViews();
        inflateMenu(getContext(), menu_res);
        int column = getColumnCount();
        int size = mMenu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = mMenu.getItem(i);
            if (item.isVisible()) {
                // Cells come from the menu index, not from the count of shown items, so a hidden
                // item leaves its cell empty: with four columns, item 5 goes to row 1, column 1
                // even if item 2 is hidden.
                addItemView(item, i / column, i % column);
            }
        }

    }

    private void inflateMenu(Context context, @MenuRes int menuRes) {
        SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        mMenu = new MenuBuilder(context);
        menuInflater.inflate(menuRes, mMenu);
    }

    private void addItemView(MenuItem item, int rowIndex, int columnIndex) {
        OptionLayout optionLayout = new OptionLayout(getContext(), null, R.attr.mailDropDownItemViewStyle);
        optionLayout.setId(item.getItemId());
        optionLayout.setIcon(item.getIcon());
        optionLayout.setTextOn(item.getTitle());
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectItem != null) {
                    mSelectItem.setSelected(false);
                }

                v.setSelected(true);
                mSelectItem = v;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        // A weight of 1 on both specs shares spare space evenly across rows and columns.
        Spec row = GridLayout.spec(rowIndex, 1f);
        Spec col = GridLayout.spec(columnIndex, 1f);
        LayoutParams lp = new GridLayout.LayoutParams(row, col);
        addView(optionLayout, lp);
    }

    public void show(View anchor) {
        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, which then runs the dismiss listener that restores the window alpha.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        setBackgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                mPopupWindow = null;
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    private void setBackgroundAlpha(float alpha) {
        // Dimming applies only when the view was created with an Activity context; otherwise the
        // window is left unchanged.
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    /**
     * position is a child index, so when menu items are hidden it counts only the views that were
     * added; a position at or beyond the child count leaves the selection unchanged.
     */
    public void setSelect(int position) {
        if (position < getChildCount()) {
            if (mSelectItem != null) {
                mSelectItem.setSelected(false);
            }
            mSelectItem = getChildAt(position);
            mSelectItem.setSelected(true);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

}
