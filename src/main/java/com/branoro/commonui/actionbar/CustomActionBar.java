/*
 * Puts a custom layout into the support action bar and shows the activity's options menu as
 * clickable views inside that layout. A CustomActionBar is built with a BaseActivity and an
 * optional layout. onCreate puts that layout into the action bar and caches its child views.
 * onCreateOptionsMenu then builds one view per visible menu item and tags it with its MenuItem.
 * onPrepareOptionsMenu copies each item's visibility and enabled state onto its view, and onClick
 * forwards the tagged item to the activity and its fragments. Most view fields stay null until
 * onCreate runs, so several setters check for null first.
 */
package com.branoro.commonui.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.commonui.R;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.ScreenUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CustomActionBar implements View.OnClickListener{
	
	/**
	 * Host activity: it supplies the action bar, the title and theme attributes, and receives the
	 * back, right-text and menu callbacks.
	 */
	private BaseActivity activity;
	private Menu menu;
	private View backImageButton;
	/**
	 * The layout must contain actionbar_back, actionbar_title and actionbar_title_right, because
	 * onCreate calls methods on those views without null checks.
	 */
	private @LayoutRes int layoutRes;
	/**
	 * Read from the actionbar_text_color theme attribute in onCreate, with black as the fallback;
	 * used only for text-only menu items.
	 */
	private int textColor;
	private TextView titleView;
	private TextView titleView2;
	private TextView actionbar_title_right;
	private TextView actionbar_text_left;
	/**
	 * Container that onCreateOptionsMenu clears and refills with the generated menu item views.
	 */
	private LinearLayout toolbarView;
	private ActionBarClickListener mActionBarListener;
	private View actionBarView;
	private View ll_title;
	private boolean needMeasureTitleWidth=false;
	/**
	 * Package-visible flag that is true only while refreshTitleWidth is running.
	 */
	boolean isRefreshing=false;


	public CustomActionBar(BaseActivity activity){
		this(activity,R.layout.view_common_custom_actionbar);
	}
	
	public CustomActionBar(BaseActivity activity, @LayoutRes int layoutRes) {
		this.activity = activity;
		this.layoutRes = layoutRes;
	}

	/**
	 * 为true时，创建菜单后会重新计算标题栏title的宽度
	 * @param needMeasureTitleWidth
     */
	public void setNeedMeasureTitleWidth(boolean needMeasureTitleWidth){
		this.needMeasureTitleWidth = needMeasureTitleWidth;
	}

	/**
	 * Does nothing when the activity has no support action bar, so every cached view stays null.
	 */
	public void onCreate() {
		ActionBar supportActionBar = activity.getSupportActionBar();
		if (supportActionBar != null) {
			onCreate(supportActionBar);
		}
	}

	/**
	 * Must run before onCreateOptionsMenu, which uses toolbarView and actionBarView.
	 */
	public void onCreate(ActionBar actionBar) {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(layoutRes);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setElevation(0); //减去阴影
		actionBarView = actionBar.getCustomView();
		// Zeroing the Toolbar's content insets lets the custom view span the full bar width.
		ViewParent parent=actionBarView.getParent();
		if (parent!=null&&parent instanceof Toolbar){
			((Toolbar)parent).setContentInsetsAbsolute(0,0);
		}
		backImageButton = actionBarView.findViewById(R.id.actionbar_back);
		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				handleBack();
				NBSActionInstrumentation.onClickEventExit();
			}
		});


		titleView = (TextView) actionBarView.findViewById(R.id.actionbar_title);
		// A scrolling movement method lets a title that overflows its view be scrolled instead of
		// only cut off.
		titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
		titleView2=(TextView)actionBarView.findViewById(R.id.actionbar_title2);
		
		toolbarView = (LinearLayout) actionBarView.findViewById(R.id.actionbar_tools);
		actionbar_title_right=(TextView)actionBarView.findViewById(R.id.actionbar_title_right);
		actionbar_text_left=(TextView)actionBarView.findViewById(R.id.actionbar_left_text);
		ll_title=actionBarView.findViewById(R.id.ll_title);
		actionbar_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				activity.onRightTextClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		titleView.setText(activity.getTitle());

		// Resolves the colour from the activity theme; the TypedArray is recycled once it has been
		// read.
		int[] attrs = { R.attr.actionbar_text_color};
		TypedArray actionbarArray = activity.obtainStyledAttributes(attrs);
		textColor = actionbarArray.getColor(0, Color.BLACK);
		actionbarArray.recycle();
	}
	
        /**
         * Hides the keyboard first. A registered listener replaces the default action entirely;
         * without one, the activity is finished unless it is already finishing.
         */
        void handleBack() {
        	hideSoftInput();
    		if (this.mActionBarListener!=null){
    			mActionBarListener.leftClick();
    		}else if(!activity.isFinishing()) {
				activity.finish();
        	}
        }
        
        void hideSoftInput(){
        	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus.
            if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
            	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

	/**
	 * Rebuilds every menu view on each call; removeAllViews keeps repeated calls from adding
	 * duplicates. Any exception is printed and swallowed, which can leave only some of the views
	 * added.
	 */
	public void onCreateOptionsMenu(Menu menu) {
		try {
			this.menu = menu;
			toolbarView.removeAllViews();
			int[] attrs = new int[] { R.attr.selectableItemBackground };
			TypedArray a = actionBarView.getContext().obtainStyledAttributes(attrs);
			// Resource id 0 is the fallback when the theme does not define the attribute.
			int selectableItemBackground = a.getResourceId(0, 0);
			a.recycle();
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				// Items hidden at this point get no view at all, so onPrepareOptionsMenu cannot
				// show them later until the menu is rebuilt.
				if (item.isVisible()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.gravity = Gravity.CENTER;
					Drawable icon = item.getIcon();
					// Ten dp of padding, converted to pixels, on all four sides.
					int imgViewPading = ScreenUtil.dip2px(activity, 10);
					// An item without an icon becomes a TextView showing its title; an item with
					// an icon becomes an ImageView.
					if (icon == null) {
						TextView textView = new TextView(activity);
						textView.setGravity(Gravity.CENTER);
						textView.setPadding(imgViewPading, imgViewPading, imgViewPading, imgViewPading);
						textView.setText(item.getTitle());
						textView.setTextColor(textColor);
						// The tag holds the MenuItem so that onClick and onPrepareOptionsMenu can
						// get it back from the view.
						textView.setTag(item);
						textView.setLayoutParams(params);
						// The view id is set only for non-zero item ids; the setMenu methods look
						// views up by this id, so items with id 0 cannot be reached through them.
						if (item.getItemId() != 0) {
							textView.setId(item.getItemId());
						}
						textView.setBackgroundResource(selectableItemBackground);
						toolbarView.addView(textView);
						textView.setOnClickListener(this);
					} else {
						ImageView imageView = new ImageView(activity);
						imageView.setPadding(imgViewPading, imgViewPading, imgViewPading, imgViewPading);
						imageView.setImageDrawable(icon);
						imageView.setTag(item);
						imageView.setLayoutParams(params);
						imageView.setOnClickListener(this);
						if (item.getItemId() != 0) {
							imageView.setId(item.getItemId());
						}
						imageView.setBackgroundResource(selectableItemBackground);
						toolbarView.addView(imageView);
					}
				}
			}
			// Runs after the views are added so that the measurement includes the new menu views.
			if (needMeasureTitleWidth)refreshTitleWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据菜单项的状态刷新对应控件的显示和可用状态
	 * @param menu
     */
	public void onPrepareOptionsMenu(Menu menu){
		for (int i = 0; i <toolbarView.getChildCount(); i++) {
			View view= toolbarView.getChildAt(i);
			// Children without a MenuItem tag are left alone; the state comes from the tagged
			// item, not from the menu argument.
			if (view.getTag()!=null&&view.getTag() instanceof MenuItem){
				MenuItem item=(MenuItem)view.getTag();
				if (item.isVisible()){
					view.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
				}
				view.setEnabled(item.isEnabled());
			}
		}
	}

	/**
	 * 用于动态改变Menu的text
	 * @param text
     */
	public void setMenuText(int menuId,String text){
		if (toolbarView!=null){
			View view=toolbarView.findViewById(menuId);
			if (view instanceof TextView){
				TextView textView=(TextView)view;
				textView.setText(text);
			}
		}
	}

	public void setBackImageButton(int resId){
		// The image changes only when the back view in the layout is an ImageButton.
		if (backImageButton!=null&&backImageButton instanceof ImageButton){
			ImageButton imageButton=(ImageButton) backImageButton;
			imageButton.setImageResource(resId);
		}
	}

	public void setMenuText(int menuId,int textId){
		if (toolbarView!=null){
			View view=toolbarView.findViewById(menuId);
			if (view instanceof TextView){
				TextView textView=(TextView)view;
				textView.setText(textId);
			}
		}
	}

	/**
	 * 用于动态控制Menu的显示隐藏
	 * @param menuId
     */
	public void setMenuVisible(int menuId,boolean visible){
		if (toolbarView!=null){
			View view=toolbarView.findViewById(menuId);
			if (view!=null){
				view.setVisibility(visible?View.VISIBLE:View.GONE);
			}
		}
	}
	
	/**
	 * 用于动态改变Menu的图片
	 * @param menuId
     */
	public void setMenuIcon(int menuId,Bitmap bitmap){
		if (toolbarView!=null){
			View view=toolbarView.findViewById(menuId);
			// The menu views built in onCreateOptionsMenu are TextView or ImageView, so this
			// ImageView check matches the icon items.
			if (view instanceof  ImageView){
				ImageView imageButton=(ImageView)view;
				imageButton.setImageBitmap(bitmap);
			}
		}
	}

	public void setMenuIcon(int menuId,@DrawableRes int resId){
		if (toolbarView!=null){
			View view=toolbarView.findViewById(menuId);
			if (view instanceof  ImageView){
				ImageView imageButton=(ImageView)view;
				imageButton.setImageResource(resId);
			}
		}
	}

	/**
	 * Handles clicks on the generated menu views. The tagged item goes to the activity and then to
	 * every non-null fragment in the support fragment manager, whatever the activity returns, so
	 * more than one of them can act on the same click.
	 */
	@Override
	@SuppressLint("RestrictedApi")
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if(activity != null) {
			activity.onOptionsItemSelected((MenuItem) v.getTag());
			List<Fragment> fragments=activity.getSupportFragmentManager().getFragments();
			if (fragments!=null){
				for (Fragment fragment:fragments){
					if (fragment!=null){
						fragment.onOptionsItemSelected((MenuItem) v.getTag());
					}
				}
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Needs onCreate to have run first; unlike the title setters, it does not check for null.
	 */
	public void setBackgroundColor(int color){
		this.actionBarView.setBackgroundColor(color);
	}
	
	public void setTitle(@StringRes int resId) {
		if (titleView != null) {
			titleView.setText(resId);
		}
	}

	public void setTitle(String title) {
		if(titleView != null) {
			titleView.setText(title);
		}
	}

	public void setTitle(String title,int textColor){
		if(titleView != null) {
			titleView.setText(title);
			titleView.setTextColor(textColor);
		}
	}
	
	public void setTitle2(String title2) {
		if(titleView2 != null) {
			titleView2.setText(title2);
		}
	}
	
	public void setTitleView2Visible(boolean visiable){
		// Has no null check, so it needs an actionbar_title2 view in the layout.
		titleView2.setVisibility(visiable?View.VISIBLE:View.GONE);
	}
	
	
	public void setRightText(String value){
		if(actionbar_title_right!=null){
			actionbar_title_right.setText(value);
		}
	}
	
	public void setRightTextVisible(boolean visible){
		if(actionbar_title_right!=null){
			actionbar_title_right.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	public TextView getLeftTextView() {
		return actionbar_text_left;
	}
	
	public void showBottomLine(boolean show){
		if(actionBarView != null) {
			// Also needs a bottom_line view in the layout, since findViewById's result is used
			// directly.
			actionBarView.findViewById(R.id.bottom_line).setVisibility(show?View.VISIBLE:View.GONE);
		}
		
	}
	
	public TextView getTitleView() {
		return titleView;
	}

	 /**
	  * Asks the framework to rebuild the activity's options menu, which is how onCreateOptionsMenu
	  * and onPrepareOptionsMenu run again.
	  */
	 public void invalidateOptionsMenu(){
	 	if(activity != null){
			ActivityCompat.invalidateOptionsMenu(activity);
	 	}
	 }

	public void setActionBarListener(ActionBarClickListener listener){
		this.mActionBarListener=listener;
	}

	public View getActionBarView(){
		return this.actionBarView;
	}

	public void setActionBarVisible(boolean visable){
		if (visable){
			actionBarView.setVisibility(View.VISIBLE);
		}else{
			actionBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Set through setActionBarListener; when present, it replaces the default finish of the
	 * activity on back.
	 */
	public interface ActionBarClickListener{
		public void leftClick();
	}

	/**
	 * Sets the title container's width to the display width minus the widest visible side element
	 * (back button, menu tools or right text), margins included. For example, a 48px back button
	 * and 120px of tools with 16px of margins give 136, so the title on a 1080px display gets 944.
	 */
	private void refreshTitleWidth() {
		//更新标题栏title宽度
		if(ll_title == null) return;
		isRefreshing=true;
		// An UNSPECIFIED spec measures each view at its natural width, with no parent limit.
		int mode=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		List<View> views=new ArrayList<>();
		views.add(backImageButton);
		views.add(toolbarView);
		views.add(actionbar_title_right);
		int titleMargin=0;
		for (View view:views){
			if (view!=null&&view.getVisibility()==View.VISIBLE){//获取到跟他相关的rightMargin和leftMargin
				view.measure(mode,mode);
				int margin;
				try {
					// If the layout params are not RelativeLayout params, or are null, the
					// exception is caught and the margin counts as 0.
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
					margin=layoutParams.leftMargin+layoutParams.rightMargin;
				}catch (Exception e){
					e.printStackTrace();
					margin=0;
				}
				int width=margin+view.getMeasuredWidth();
				if (width>titleMargin){
					titleMargin=width;
				}
			}
		}
		// Changes nothing when no side element is visible with a positive width, or when the
		// title's params are not RelativeLayout params.
		if (titleMargin>0&&ll_title.getLayoutParams() instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)ll_title.getLayoutParams();
			// Only the single widest element is subtracted, not the sum of all of them.
			int width=ScreenUtil.getDisplayWidth(ll_title.getContext())-titleMargin;
			if (layoutParams==null){
				layoutParams=new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			layoutParams.width=width;
			ll_title.setLayoutParams(layoutParams);
		}
		isRefreshing=false;
	}


}
