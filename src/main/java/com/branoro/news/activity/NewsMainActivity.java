/*
 * News home screen: a ViewPager with four fragment tabs whose titles come from TITLES, a TabLayout
 * linked to that pager, and a button that opens NewsSearchActivity. The adapter's getCount and
 * getPageTitle both read TITLES, while getItem maps each position to its fragment.
 */
package com.branoro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.branoro.news.R;
import com.branoro.news.fragment.InNewsFragment;
import com.branoro.news.fragment.NoticeFragment;
import com.branoro.news.fragment.OutNewsFragment;
import com.branoro.news.fragment.RecommendFragment;

/**
 * News home: the recommended, company news, industry news and notice tabs, and search.
 */
public class NewsMainActivity extends AppCompatActivity {

    /**
     * The order must match the positions in getItem, because position i shows fragment i under
     * title TITLES[i]; the tab count is this array's length.
     */
    private static final int[] TITLES = {R.string.recommend_news, R.string.in_news, R.string.out_news, R.string.notice};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_main);
        setTitle(R.string.news_title);
        ViewPager pager = (ViewPager) findViewById(R.id.news_pager);
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, and
        // keeps the created fragments in the fragment manager.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new RecommendFragment();
                    case 1:
                        return new InNewsFragment();
                    case 2:
                        return new OutNewsFragment();
                    // Position 3, the last title, lands here, as would any position beyond the
                    // array.
                    default:
                        return new NoticeFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.news_tabs)).setupWithViewPager(pager);
        // Search runs in its own activity, with no state passed from the current tab.
        findViewById(R.id.news_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewsMainActivity.this, NewsSearchActivity.class));
            }
        });
    }
}
