/*
 * Supplies BannerViewOne with one ImageView per BannerItem and caches each view by position until
 * the next data change. attach sets this adapter on the banner and calls the banner's
 * onDataChange. After that, every setDataList or notifyDataSetChanged clears the cache, lets
 * ViewPager rebuild its pages and calls onDataChange again, so the dots and the timer follow the
 * new page count.
 */
package com.branoro.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoro.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class BannerViewOneAdapter extends PagerAdapter {
	private List<BannerItem> list;
	private BannerViewOne mBanner;
	private SparseArray<View> mViewSparseArray = new SparseArray<>();

	public BannerViewOneAdapter(List<BannerItem> list) {
		// mBanner is still null at this point, so the banner is not notified until attach runs.
		setDataList(list);
	}

	public void setDataList(List<BannerItem> list) {
		this.list = list;
		// A null list is replaced by an empty one, so getCount gives 0 instead of failing.
		if (this.list == null) {
			this.list = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	public void attach(BannerViewOne banner) {
		mBanner = banner;
		mBanner.setAdapter(this);
		mBanner.onDataChange();
	}
	
	@Override
	public int getCount() {
		if (list != null && !list.isEmpty()) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = getView(container, list.get(position), position);
		// 在增加前，把之前的 View 移除，再增加。
		if (imageView.getParent() != null) {
			ViewGroup parent = (ViewGroup) imageView.getParent();
			parent.removeView(imageView);
		}
		container.addView(imageView);
		// The tag carries the BannerItem, so a click listener can read it back from the view it
		// receives.
		imageView.setTag(list.get(position));

		return imageView;
	}

	/**
	 * 按位置缓存 View，以便直接返回
	 */
	private ImageView getView(View container, BannerItem bannerItem, int position) {
		// The scale type is set only when a view is created; the background, local image and URL
		// are applied on every call, and each is skipped when unset (an id of 0 or less, or an
		// empty URL).
		ImageView v = (ImageView) mViewSparseArray.get(position);
		if (v == null) {
			v = new ImageView(container.getContext());
			v.setLayoutParams(new ViewPager.LayoutParams());
			v.setScaleType(bannerItem.scaleType);
			mViewSparseArray.put(position, v);
		}

		if(bannerItem.backResId > 0){
			v.setBackgroundResource(bannerItem.backResId);
		}
		if(bannerItem.resId > 0){
			v.setImageResource(bannerItem.resId);
		}
		if(!TextUtils.isEmpty(bannerItem.imageUrl)){

			// This runs after resId is applied, so the image loaded from the URL replaces the
			// local one once it arrives.
			GlideApp.with(container.getContext()).load(bannerItem.imageUrl).into(v);
		}

		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing the cache first makes getItemPosition return POSITION_NONE for every existing
		// view, so ViewPager destroys and recreates all pages.
		mViewSparseArray.clear();
		super.notifyDataSetChanged();
		if (mBanner != null) {
			mBanner.onDataChange();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		int index = mViewSparseArray.indexOfValue((View) object);
		if (index == -1) return POSITION_NONE;
		else return index;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	public OnSelectItemListener onSelectItemListener;

	public void setOnSelectItemListenter(OnSelectItemListener listenter){
		onSelectItemListener = listenter;
	}

	public interface OnSelectItemListener{
		void onSelect();
	}

	public interface OnDataChangeListener{
		void onDataChange();
	}

	public static class BannerItem{

		public static final int TYPE_WEB = 1;
		public static final int TYPE_H5 = 2;

		public Object tag; // 额外参数
		public int type; // 类型
		public int resId; // 本地资源Id
		public int backResId; // 背景图
		public String imageUrl; // 网络图片URL
		public String title; // 标题
		public String linkUrl; // 网页URL
		public String extra; // 额外参数
		public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	}
}
