/*
 * Feeds a ViewPager one flat run of pages: the emoji pages first, then the pages of each sticker
 * package in list order. It also keeps a TabLayout and a page indicator in step with the pager.
 * mPageRange maps each tab to the page just past its last page, and getTabPosition and
 * getPagePosition translate between pages and tabs through it. setPackageList must run before
 * package pages or package tabs are built. A package with no stickers gets a download page, and
 * when that page finishes, the ranges are rebuilt and every page is recreated.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.sticker.R;
import com.drarezo.sticker.emojicon.Normal;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import java.util.List;

public class EmojiPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private int customStickerPageCount;
    private List<StickerPackage> mPackageList;
    private ArrayMap<Integer, List<Sticker>> mStickerListMap;
    private StickerAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Key is the tab index (0 for emoji, i + 1 for package i) and value is the exclusive end page
     * of that tab; with 45 emoji and packages of 2 and 3 pages it holds {0:3, 1:5, 2:8}.
     */
    private SparseIntArray mPageRange;
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount;

    public EmojiPagerAdapter(StickerFragment fragment) {
        super(fragment.getChildFragmentManager());
        mContext = fragment.getContext();
        mStickerListMap = new ArrayMap<>();

        mPageRange = new SparseIntArray();
        // The tab 0 entry must exist before setPackageList runs, because that method builds each
        // later entry from the one before it.
        mPageRange.put(0, getEmojiPageCount());
    }

    public void setPackageList(List<StickerPackage> packageList) {
        customStickerPageCount = 0;
        mStickerListMap.clear();
        mPackageList = packageList;
        for (int i = 0; i < mPackageList.size(); i++) {
            StickerPackage sp = mPackageList.get(i);
            if (sp.getStickerList() != null) {
                mStickerListMap.put(sp.getId(), sp.getStickerList());
            }
            customStickerPageCount += sp.getStickerPageCount();
            // Each package's end is the previous tab's end plus its own page count, so the entries
            // stay cumulative.
            mPageRange.put(i + 1, mPageRange.get(i) + sp.getStickerPageCount());
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position < getEmojiPageCount()) {
            // 20 emoji per page, shown in 7 columns
            return StickerPageFragment.newInstance(7,
                    Normal.DATA.subList(position * 20, Math.min(Normal.DATA.size(), (position + 1) * 20)),
                    mOnItemClickListener);
        } else {
            // For a package page, find the owning tab, then the offset inside that package from
            // the previous tab's end; with {0:3, 1:5, 2:8}, page 6 is tab 2, package 1, and its
            // page 1.
            int tabPosition = getTabPosition(position);
            int index = tabPosition - 1;
            StickerPackage sp = mPackageList.get(index);
            if (sp.getStickerCount() == 0) {
                return StickerDownloadFragment.newInstance(sp, new StickerDownloadFragment.OnDownloadFinishListener() {
                    @Override
                    public void onFinished() {
                        // Recomputes the ranges and page totals from the same list before the
                        // pager is told to refresh.
                        setPackageList(mPackageList);
                        notifyDataSetChanged();
                    }
                });
            }
            int pagePosition = position - mPageRange.get(index);
            // 8 stickers per page, shown in 4 columns
            return StickerPageFragment.newInstance(4,
                    sp.getStickerList().subList(pagePosition * StickerPackage.STICKERS_PER_PAGE,
                            Math.min(sp.getStickerCount(), (pagePosition + 1) * StickerPackage.STICKERS_PER_PAGE)),
                    mOnItemClickListener);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < getEmojiPageCount()) {
            return position;
        }
        int tabPosition = getTabPosition(position);
        int index = tabPosition - 1;
        StickerPackage sp = mPackageList.get(index);
        // The sticker count is folded into the id, so a package page gets a new id once its count
        // changes; FragmentPagerAdapter tags fragments by id, so it builds a new page instead of
        // reusing the download page.
        return position * 100000 + sp.getStickerCount();
    }

    @Override
    public int getCount() {
        return getEmojiPageCount() + customStickerPageCount;
    }

    private int getEmojiPageCount() {
        // Integer division plus one, so 45 emoji give 3 pages of up to 20.
        return Normal.DATA.size() / 20 + 1;
    }

    private int getTabCount() {
        return (mPackageList == null ? 0 : mPackageList.size()) + 1;
    }

    private int getPagePosition(int tabPosition) {
        // The first page of a tab is the previous tab's end, or 0 for the emoji tab.
        return tabPosition > 0 ? mPageRange.get(tabPosition - 1) : 0;
    }

    private int getTabPosition(int pagePosition) {
        // Returns the first tab whose end page lies past the given page; a page beyond every range
        // falls back to tab 0.
        for (int i = 0, end = mPageRange.size(); i < end; i++) {
            if (pagePosition < mPageRange.get(i)) {
                return mPageRange.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // Captures the page count so getItemPosition can mark that many pages as gone on the pass
        // that the super call triggers.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // After a data change, report every existing page once as gone so it gets rebuilt
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setupTabLayout(final ViewPager pager, final TabLayout tabLayout, final CirclePageIndicator indicator) {
        // Clearing the old tabs and listeners first lets this run again after the package list
        // changes without stacking duplicate listeners.
        tabLayout.removeAllTabs();
        pager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        for (int i = 0, c = getTabCount(); i < c; i++) {
            tabLayout.addTab(setTabView(tabLayout, tabLayout.newTab(), i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This check stops a loop: it jumps only when the current page is in another tab,
                // and it lands on that tab's first page without animation.
                if (getTabPosition(pager.getCurrentItem()) != tab.getPosition()) {
                    pager.setCurrentItem(getPagePosition(tab.getPosition()), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // unused
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // unused
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // unused
            }

            @Override
            public void onPageSelected(int position) {
                int tabPosition = getTabPosition(position);
                // Selects only when the tab differs and exists, so a jump driven by a tab does not
                // reselect it.
                if (tabLayout.getSelectedTabPosition() != tabPosition && tabPosition < tabLayout.getTabCount()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                    if (tab != null) {
                        tab.select();
                    }
                }

                int pageCount;
                if (tabPosition == 0) {
                    pageCount = getEmojiPageCount();
                } else {
                    StickerPackage pack = mPackageList.get(tabPosition - 1);
                    pageCount = pack.getStickerPageCount();
                }
                // The indicator gets the tab's page count and its first page; for tab 0 the key -1
                // is absent, so SparseIntArray returns 0.
                indicator.setPageCount(pageCount, mPageRange.get(tabPosition - 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // unused
            }
        });
        indicator.setViewPager(pager);
        indicator.setPageCount(getEmojiPageCount(), 0);
    }

    private TabLayout.Tab setTabView(TabLayout tabLayout, TabLayout.Tab tab, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_tab, tabLayout, false);
        tab.setCustomView(view);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // Tab 0 keeps the icon from the layout; package tabs load the package's small picture,
        // with a placeholder shown while it loads.
        if (position > 0) {
            StickerPackage sp = mPackageList.get(position - 1);
            Glide.with(tabLayout.getContext()).asBitmap().load(sp.getSmallPicUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_emoji_people_light))
                    .into(icon);
        }
        return tab;
    }

    public void setOnItemClickListener(StickerAdapter.OnItemClickListener listener) {
        // Handed to each page fragment that getItem builds after this call.
        mOnItemClickListener = listener;
    }
}
