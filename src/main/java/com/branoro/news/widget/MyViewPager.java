/*
 * Shows a looping image carousel with a row of indicator dots and a caption line.
 * setOnImageClickListener takes image URLs and captions, adds one dot per image and installs an
 * adapter that reports Integer.MAX_VALUE pages. It then jumps to a page far from both ends that
 * maps to the first image, so the user can swipe either way. Every page index is reduced modulo
 * imgCount: the adapter uses it to pick the URL, onPageSelected uses it to move the enlarged dot
 * and the caption, and the click handler uses it to report the image index. count holds the
 * highlighted dot and is shared by setup and page changes.
 */
package com.branoro.news.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.news.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义轮播控件
 * 
 */
@NBSInstrumented
public class MyViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

	private List<String> descs = new ArrayList<String>();// 描述集合
	private List<String> imgPaths = new ArrayList<String>();// 图片路径集合
	/**
	 * Reduced index of the dot now highlighted, starting at 0; onPageSelected reads it to know
	 * which dot to shrink, then stores the new index.
	 */
	private int count;// 轮播点滚动位置
	private int imgCount;// 图片数量
	private ViewPager vp;// 轮播控件
	private TextView tv, tv_desc;// 数字，描述
	private LinearLayout ll, ll_point;// 轮播点容器
	private ImageView imgs[];// 图片数组
	ImageCycleViewListener imageOnClickListener;// 点击监听
	private LinearLayout.LayoutParams params;// 轮播点属性
	private MyPagerAdapter adapter;// 适配器
	private View view, v;

	public MyViewPager(Context context) {
		super(context);
		init(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor calls this, so the pager, caption and dot container exist before
	 * setOnImageClickListener fills them.
	 */
	private void init(Context context) {
		view = View.inflate(context, R.layout.item_viewpager, null);
		addView(view);
		vp = (ViewPager) view.findViewById(R.id.vp);
		tv = (TextView) view.findViewById(R.id.tv);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
	}

	/**
	 * 获取ImageView视图的同时加载显示广告图片
	 *
	 * @param imageView
	 * @param imageURL
	 */
	private ImageView getImageView(ImageView imageView, String imageURL, final int position) {
		// A null view means a fresh ImageView is built. It loads the URL through the application's
		// image loader, with viewpager_bg as the placeholder, and its click listener is bound to
		// this page's image index.
		if (imageView == null) {
			imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Context context = getContext();
			if (context != null) {
				CommonApplication app = (CommonApplication) context.getApplicationContext();
				app.loadUrlImage(imageView, imageURL, R.drawable.viewpager_bg);// 加载图片
			}
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// The adapter already passes a reduced index, so the modulo leaves it
					// unchanged; with 3 images, index 2 stays 2.
					int pos=position%imgCount;
					imageOnClickListener.onImageClick(pos, v);// 点击的图片
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		// A view can have only one parent, so it is detached from any former container before
		// being added to the pager.
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		vp.addView(imageView);
		return imageView;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		NBSActionInstrumentation.onPageSelectedEnter(position, this);
		// Shrinks the old dot and enlarges the new one; the sizes are pixels, 6x6 inactive and
		// 10x10 selected, each with an 8px left margin. With 4 images the start page is
		// 1073741820; a swipe to 1073741821 gives pos 1, so dot count drops to 6x6 and dot 1 grows
		// to 10x10.
		int pos = position % imgCount;
		params = new LinearLayout.LayoutParams(6, 6);
		params.setMargins(8, 0, 0, 0);
		ll_point.getChildAt(count).setLayoutParams(params);
		ll_point.getChildAt(count).setEnabled(false);

		params = new LinearLayout.LayoutParams(10, 10);
		params.setMargins(8, 0, 0, 0);
		ll_point.getChildAt(pos).setLayoutParams(params);
		ll_point.getChildAt(pos).setEnabled(true);

		tv_desc.setText(descs.get(pos));
		count = pos;
		NBSActionInstrumentation.onPageSelectedExit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 设置轮播广告
	 *
	 */
	public void setOnImageClickListener(List<String> imagePathList, List<String> descs, ImageCycleViewListener listener, boolean isAutoPlay) {
		// The lists are kept by reference, not copied here, so the caller's later changes show in
		// the carousel and destory empties the caller's own lists.
		this.imgPaths = imagePathList;
		this.descs = descs;
		imageOnClickListener = listener;
		this.imgCount = imagePathList.size();

		// With no images the widget is hidden but keeps its space (INVISIBLE), and no adapter or
		// dots are created.
		if (imgCount > 0) {
			setVisibility(View.VISIBLE);
			imgs = new ImageView[imgCount];// 图片数量
			// 点
			for (int i = 0; i < imgCount; i++) {
				v = new View(getContext());
				v.setBackgroundResource(R.drawable.point_bg);// 轮播点样式
				params = new LinearLayout.LayoutParams(6, 6);// 轮播点大小
				params.setMargins(8, 0, 0, 0);
				v.setEnabled(false);
				ll_point.addView(v, params);// 添加到线性布局中
			}
			vp.setOnPageChangeListener(this);// 监听

			// count is 0 on first use, so dot 0 and the first caption are marked; that dot stays
			// 6x6 until a page change enlarges it.
			ll_point.getChildAt(count).setEnabled(true);// 默认选中第一个轮播点
			tv_desc.setText(descs.get(count));// 默认第一个描述

			adapter = new MyPagerAdapter();// 获取适配器
			vp.setAdapter(adapter);

			// vp赋值无限大的一个数字
			final int initPage = 1073741823 - 1073741823 % imgCount;

			// initPage is rounded down to a multiple of imgCount, so the start page maps to image
			// 0. With 3 images the remainder is 0 and the start is 1073741823; with 4 the
			// remainder is 3, giving 1073741820.
			vp.setCurrentItem(initPage);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 轮播控件的监听事件
	 * 
	 */
	public static interface ImageCycleViewListener {

		/**
		 * 单击广告图片时触发的回调函数
		 * 
		 * @param position
		 *            图片位置
		 * @param imageView
		 *            被单击的ImageView
		 */
		public void onImageClick(int position, View imageView);
	}

	/**
	 * Drops the child view references and empties and releases both lists; after this, getVp
	 * returns null.
	 */
	public void destory() {
		try {
			view = null;
			v = null;
			vp = null;
			tv = null;
			tv_desc = null;
			ll = null;
			ll_point = null;
			adapter = null;
			if (descs != null) {
				descs.clear();
				descs = null;
			}
			if (imgPaths != null) {
				imgPaths.clear();
				imgPaths = null;
			}
			imgs = null;
			params = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内部类
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The ImageView returned by instantiateItem serves as the page key, so identity
			// comparison matches a page to its view.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// The near-unbounded count lets the carousel wrap; every page position is reduced
			// modulo imgCount before use.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page gets a new view and imgs stays empty: with two or three images a stored
			// view would be shown on two live pages at once.
			if (imgCount <= 1) {
				// With a single image, every page maps to index 0 and its URL.
				return getImageView(imgs[0], imgPaths.get(0), 0);
			}

			return getImageView(imgs[position % imgCount], imgPaths.get(position % imgCount), position % imgCount);
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Each page has its own view, so the page's own view is removed.
			vp.removeView((View) object);
		}
	}

	public ViewPager getVp() {
		return vp;
	}
}
