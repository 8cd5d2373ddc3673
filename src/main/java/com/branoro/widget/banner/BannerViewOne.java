/*
 * Turns a ViewPager into a self-advancing banner with indicator dots and tap-to-click.
 * BannerViewOneAdapter calls onDataChange after attaching or changing data, and that call rebuilds
 * the dots. When initial set a nonzero interval and there are at least two pages, it also installs
 * a fixed-duration scroller, starts the timer and lets touches pause the timer until the finger
 * lifts. Each timer run moves one page through setCurrentItem, which wraps to page 0 after the
 * last. Single taps seen by the GestureDetector go to the click listener with the current page's
 * view.
 */
package com.branoro.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class BannerViewOne extends ViewPager
		implements BannerViewOneAdapter.OnDataChangeListener {

	public BannerViewOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private AdSwitchTask mTask;
	private int mScrollTime = 0;


	/**
	 * Both startScroll overloads ignore the duration ViewPager passes and use mDuration, so every
	 * page turn takes the same fixed time.
	 */
	private class BannerScroller extends Scroller {
		private int mDuration = 500;

		public BannerScroller(Context context) {
			super(context);
		}

		public BannerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * Sets the duration and puts this scroller into ViewPager's private mScroller field by
		 * reflection; any exception is swallowed, which leaves the pager's own scroller and timing
		 * in place.
		 */
		public void setDuration(ViewPager viewPager , int duration ) {
			try {
				Field scroller = ViewPager.class.getDeclaredField("mScroller");
				scroller.setAccessible(true);
				BannerScroller myScroller =  this;
				setDuration(duration);
				scroller.set(viewPager, myScroller);
			} catch (Exception e) {}
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
		public void setDuration(int time){
			mDuration = time;
		}
	}


	/**
	 * Must run before the adapter reports data: with a scrollTime of zero the pages never advance
	 * on their own, and until this runs gDetector stays null, so taps never reach the click
	 * listener.
	 */
	public void initial(int scrollTime){
		gDetector = new GestureDetector(getContext(),new TapGestureListener());
		mScrollTime = scrollTime;
	}

	/**
	 * 替换为可以循环滚动才修改
	 */
	@Override
	public void setCurrentItem(int item) {
		// The target wraps into range, so with 3 pages the timer's request for item 3 becomes 0;
		// this needs at least one page, since the page count is the divisor.
		super.setCurrentItem(item % getAdapter().getCount());
	}

	/**
	 * These are set by setOvalLayout: the container for the dots, the layout inflated for each
	 * dot, the id of the view inside it whose background changes, and the focused and normal
	 * drawables.
	 */
	private LinearLayout _ovalLayout;
	private int _ovalLayoutId;
	private int _ovalLayoutItemId;
	private int _focusedId;
	private int _normalId;

	public void setOvalLayout(LinearLayout layout,int ovalLayoutId ,int ovalLayoutItemId,int focusedId,int normalId){
		_ovalLayout = layout;
		_ovalLayoutId = ovalLayoutId;
		_ovalLayoutItemId = ovalLayoutItemId;
		_focusedId = focusedId;
		_normalId = normalId;
	}

	/**
	 * 加载点点
	 */
	private void loadOvalLayout(){
		// Nothing happens unless setOvalLayout ran first; with one page or none the dots are
		// hidden, since there is nothing to switch between.
		if(_ovalLayout != null){
			if(getAdapter().getCount() <= 1){
				_ovalLayout.setVisibility(View.GONE);
				return;
			}
			_ovalLayout.setVisibility(View.VISIBLE);
			_ovalLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// One dot is added per page and the first is shown focused; oldIndex tracks the
			// focused dot, so each selection restyles only two dots.
			for(int i = 0 ;i < getAdapter().getCount();i++){
				View v = inflater.inflate(_ovalLayoutId, null);
				_ovalLayout.addView(v);
			}
			_ovalLayout.getChildAt(0).findViewById(_ovalLayoutItemId).setBackgroundResource(_focusedId);
			oldIndex = 0;

			setOnChangeSelected(new setOnBannerChangeListener() {
				@Override
				public void onChangeSelected(int position) {
					curIndex = position;
					_ovalLayout.getChildAt(oldIndex).findViewById(_ovalLayoutItemId).setBackgroundResource(_normalId);
					_ovalLayout.getChildAt(curIndex).findViewById(_ovalLayoutItemId).setBackgroundResource(_focusedId);
					oldIndex = curIndex;
				}

			});
		}
	}

	private int oldIndex = 0;
	private int curIndex = 0;

	@Override
	public void onDataChange() {
		loadOvalLayout();
		// Auto-turning needs an interval and at least two pages; the 500 ms scroller makes both
		// timed turns and swipes take that long.
		if(mScrollTime != 0 && getAdapter().getCount() > 1){
			BannerScroller scroller = new BannerScroller(getContext());
			scroller.setDuration(this, 500);
			startTimer();

			// Any touch action other than lifting the finger pauses the timer, so the page does
			// not turn under the user; returning false lets the pager still handle the event.
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_UP){
						startTimer();
					}else{
						stopTimer();
					}
					return false;
				}
			});
		}else{
			// With fewer pages or no interval, a running timer stops and a touch no longer starts
			// it, since a turn on no pages divides by zero.
			stopTimer();
			setOnTouchListener(null);
		}
	}

	/**
	 * 页面改变事件
	 */
	public void setOnChangeSelected(final setOnBannerChangeListener listener){
		addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The position is reduced modulo the page count before it is stored and passed on,
				// which keeps curIndex in the range 0 to count-1.
				curIndex = position % getAdapter().getCount();
				if (listener != null) listener.onChangeSelected(curIndex);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public int getCurIndex() {
		return curIndex;
	}

	private boolean turning = false;

	/**
	 * Only one task is posted at a time; later calls just set turning again, which the running task
	 * checks.
	 */
	private void startTimer(){
		turning = true;
		if(mTask == null) {
			mTask = new AdSwitchTask(this);
			postDelayed(mTask, mScrollTime);
		}
	}

	/**
	 * Holds the banner weakly so pending posts do not keep a detached banner alive; the task stops
	 * rescheduling itself once turning is false, and clears mTask so startTimer posts a new one.
	 */
	static class AdSwitchTask implements Runnable {
		private final WeakReference<BannerViewOne> reference;

		AdSwitchTask(BannerViewOne banner) {
			this.reference = new WeakReference<>(banner);
		}

		@Override
		public void run() {
			BannerViewOne banner = reference.get();
			if (banner != null && banner.turning) {
				banner.setCurrentItem(banner.getCurrentItem() + 1);
				banner.postDelayed(banner.mTask, banner.mScrollTime);
			} else if (banner != null) {
				banner.mTask = null;
			}
		}
	}

	private GestureDetector gDetector;

	/**
	 * onSingleTapConfirmed fires only after a double tap has been ruled out, and it then reports a
	 * click on the current page.
	 */
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			callListener();
			return false;
		}
	}

	private float mLastMotionX;
	private final int MOVE_LIMITATION = 20;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getAdapter().getCount() < 1) {
			return super.onTouchEvent(ev);
		}
		// Every event reaches the detector first, including the lift swallowed below, so the
		// detector sees whole tap sequences.
		if (gDetector != null) {
			gDetector.onTouchEvent(ev);
		}
		int downAction = ev.getAction();
		float currentX  = ev.getX();
		switch (downAction) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = currentX;
				break;
			case MotionEvent.ACTION_UP:
				// 移动距离过小时视为点击，不交给 ViewPager 处理
				if (Math.abs(currentX - mLastMotionX) < MOVE_LIMITATION) {
					return false;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Clears turning only; the posted task stays in mTask until it runs, so startTimer will not post
	 * a second one.
	 */
	private void stopTimer(){
		if(mTask != null){
			turning = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once the pager handles an event, its ancestors are told not to intercept the rest of the
		// gesture, so a scrolling parent cannot take over a horizontal swipe.
		boolean result = super.dispatchTouchEvent(ev);
		if (result) {
			requestDisallowInterceptTouchEvent(true);
		}
		return result;
	}

	private View.OnClickListener clickListener;

	public void setMyOnClickListener(View.OnClickListener listener){
		clickListener = listener;
	}

	private void callListener(){
		if(clickListener != null){
			// BannerViewOneAdapter returns its cached ImageView for this position, re-added to
			// this pager and tagged with its BannerItem.
			View view = (View)getAdapter().instantiateItem(BannerViewOne.this,curIndex);
			clickListener.onClick(view);
		}
	}

	/**
	 * 页面改变事件
	 */
	public interface setOnBannerChangeListener{
		void onChangeSelected(int position);
	}

}
