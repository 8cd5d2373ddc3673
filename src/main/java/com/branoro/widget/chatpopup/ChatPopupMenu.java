/*
 * Shows a horizontal list popup of ChatPopupMenuType items, with an arrow pointing at a touch
 * point on a chat view, through one shared instance. show ignores calls that have no view or an
 * empty list, stores the click listener and builds the window. The width comes from the item
 * count, the arrow's horizontal offset from where x falls, and the side of the view from how much
 * room lies above it. The last window and Context stay in fields, so hiddenPopupWindow and
 * isShowing act on the most recent popup.
 */
package com.branoro.widget.chatpopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.branoro.commonui.util.ScreenUtil;
import com.branoro.type.ChatPopupMenuType;
import com.branoro.wrap.R;

import java.util.List;

public class ChatPopupMenu {

    private static final int DIVIDER_COLOR = Color.DKGRAY;
    private static final int WINDOW_CORNERS_RADIUS = 5;
    private static final int DIVIDER_SIZE = 1;
    private static final int ARROW_WIDTH = 15;
    private static final int ARROW_HEIGHT = 7;
    private static final int ITEM_VIEW_WIDTH = 50;
    private static final int ITEM_VIEW_HEIGHT = 40;

    private static volatile ChatPopupMenu instance;

    private PopupWindow popupListWindow;
    private Context mContext;
    PopupListAdapter.OnPopupListClickListener onPopupListClickListener;

    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static ChatPopupMenu getInstance(){
        if (instance == null){
            synchronized (ChatPopupMenu.class){
                if (instance == null){
                    instance = new ChatPopupMenu();
                }
            }
        }
        return instance;
    }

    private ChatPopupMenu() {

    }

    private void showPopupWindow(Context mContext, View contextView,int contextPosition ,
                                 List<ChatPopupMenuType> chatPopupMenuType, float x, float y){

        this.mContext = mContext;
        // A finishing activity gets no window.
        if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
            return;
        }

        ViewGroup popupWindowContent = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.view_chat_popup_list, null);
        // 具体内容
        final RecyclerView recyclerView = (RecyclerView) popupWindowContent.findViewById(R.id.rv_popup);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the chat view, its position and the click listener, so a tap can be
        // reported against them.
        PopupListAdapter adapter = new PopupListAdapter(this, chatPopupMenuType);
        adapter.setContextView(contextView);
        adapter.setContextPosition(contextPosition);
        adapter.setOnPopupListClickListener(onPopupListClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.mContext, LinearLayoutManager.HORIZONTAL));

        //popwindow宽度
        int windowWidth = recyclerView.getAdapter().getItemCount() * ScreenUtil.dip2px(this.mContext,ITEM_VIEW_WIDTH) + (recyclerView.getAdapter().getItemCount()-1) * ScreenUtil.dip2px(this.mContext,DIVIDER_SIZE);
        //popwindow高度
        int windowHeight = ScreenUtil.dip2px(this.mContext,47);

        // blankSpace is the room to the right of the touch point. The window width is the item
        // widths plus the dividers between them: with three items, where dip2px gives 100 and 2,
        // the width is 3*100 + 2*2 = 304.
        float blankSpace = ScreenUtil.getDisplayWidth(this.mContext) - x;
        //箭头画到popup上, x = 点击事件落点的x坐标
        ImageView imgArrow = new ImageView(this.mContext);
        // The arrow's offset inside the window: near the left edge it follows the touch x, or sits
        // just inside the rounded corner when x is under half an arrow width. Near the right edge
        // it is measured back from the window's right end, and otherwise it is centred. For
        // example, windowWidth 304, a half arrow of 15 px (dip2px of 7.5) and x 100 give an offset
        // of 100 - 15 = 85.
        if (x < windowWidth /2){
            if (x < ScreenUtil.dip2px(this.mContext,ARROW_WIDTH/2f)){
                imgArrow.setTranslationX(ScreenUtil.dip2px(this.mContext,WINDOW_CORNERS_RADIUS));
            }else {
                imgArrow.setTranslationX(x - ScreenUtil.dip2px(this.mContext,ARROW_WIDTH/2f));
            }
        }else if (blankSpace < windowWidth /2){
            if (blankSpace < ScreenUtil.dip2px(this.mContext,ARROW_WIDTH/2f)){
                imgArrow.setTranslationX(windowWidth - blankSpace - ScreenUtil.dip2px(this.mContext,ARROW_WIDTH/2f) - ScreenUtil.dip2px(this.mContext,WINDOW_CORNERS_RADIUS));
            }else {
                imgArrow.setTranslationX(windowWidth - blankSpace - ScreenUtil.dip2px(this.mContext,ARROW_WIDTH/2f));
            }
        }else {
            imgArrow.setTranslationX(windowWidth / 2 - ScreenUtil.dip2px(this.mContext,ARROW_WIDTH/2f));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(this.mContext,ARROW_WIDTH),ScreenUtil.dip2px(this.mContext,ARROW_HEIGHT));
        Rect rect = new Rect();
        contextView.getGlobalVisibleRect(rect);

        boolean isArrowUp;
        // If the space between the view's top and the action bar plus status bar is less than the
        // window height minus 30 px, the popup goes below the view with the up arrow before the
        // list. Otherwise it goes above the view with the down arrow after the list. mContext must
        // be an Activity here because of the cast.
        if (rect.top - mContext.getResources().getDimension(com.branoro.R.dimen.actionbar_height) - ScreenUtil.getStatusBarHeight((Activity) mContext) < (windowHeight - 30)){
            isArrowUp = true;
            y = rect.bottom;
            imgArrow.setImageResource(R.drawable.mc_ic_chat_popup_arrow_up);
            popupWindowContent.addView(imgArrow,0,lp);
        }else{
            isArrowUp = false;
            imgArrow.setImageResource(R.drawable.mc_ic_chat_popup_arrow_down);
            popupWindowContent.addView(imgArrow,1,lp);
        }

        // The window is focusable and has the computed size; a non-null background lets it be
        // dismissed by touches outside it on older platform versions.
        popupListWindow = new PopupWindow(popupWindowContent, windowWidth, windowHeight, true);
        popupListWindow.setTouchable(true);
        popupListWindow.setBackgroundDrawable(new BitmapDrawable());

        if (!isArrowUp){
            // The offsets are measured from the screen centre, so the window's horizontal centre
            // lands on x and its bottom edge on y.
            popupListWindow.showAtLocation(contextView,Gravity.CENTER, (int) x - ScreenUtil.getDisplayWidth(mContext) / 2, (int) y - ScreenUtil.getDisplayHeight(mContext) / 2 - windowHeight / 2);
        }else{
            int[] anchorLocation = new int[2];
            contextView.getLocationOnScreen(anchorLocation);
            // Dropdown offsets are relative to the view's left edge, so subtracting the view's
            // screen x centres the window on the touch x; the overload that takes a gravity needs
            // API 19.
            int offsetX = (int) x - windowWidth / 2 - anchorLocation[0];
            if (Build.VERSION.SDK_INT >= 19) {
                popupListWindow.showAsDropDown(contextView, offsetX, 0, Gravity.CENTER);
            } else {
                popupListWindow.showAsDropDown(contextView, offsetX, 0);
            }
        }
    }


    public void hiddenPopupWindow(){
        // Dismissing is skipped when the Activity from the last show is finishing.
        if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
            return;
        }
        if (popupListWindow != null) {
            popupListWindow.dismiss();
        }
    }

    public PopupWindow getPopupListWindow() {
        return popupListWindow;
    }

    public void show(Context context,View contextView,int contextPosition,List<ChatPopupMenuType> dataList,
                     PopupListAdapter.OnPopupListClickListener onPopupListClickListener, float x, float y){
        // Nothing is shown and no listener is stored when the view is missing or the list is
        // empty.
        if (contextView == null || dataList == null || dataList.isEmpty()){
            return;
        }
        this.onPopupListClickListener = onPopupListClickListener;
        showPopupWindow(context,contextView,contextPosition,dataList,x,y);
    }

    public boolean isShowing(){
        if (popupListWindow != null){
            return popupListWindow.isShowing();
        }
        return false;
    }
}
