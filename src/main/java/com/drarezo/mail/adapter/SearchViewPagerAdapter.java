package com.drarezo.mail.adapter;

import android.support.annotation.MenuRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.ViewGroup;

import com.drarezo.mail.R;
import com.drarezo.mail.activity.MessageSearch;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.fragment.SearchAdviseFragment;
import com.drarezo.mail.search.LocalSearch;

/**
 * The search screen's tabs, one a menu item: result lists, each asking the screen for its search by the item's
 * id; or, on the suggestion tabs before a suggestion is picked, the suggestions.
 */
public class SearchViewPagerAdapter extends FragmentStatePagerAdapter {
    private final MessageSearch mActivity;
    private final String mAccountUuid;
    private Menu mMenu;
    private boolean mResults;
    private Fragment mCurrent;

    public SearchViewPagerAdapter(MessageSearch activity, String accountUuid) {
        super(activity.getSupportFragmentManager());
        mActivity = activity;
        mAccountUuid = accountUuid;
    }

    /** The result tabs show lists; the suggestion tabs show suggestions. */
    public void setup(@MenuRes int menuRes) {
        // Any menu other than the suggestion tabs gives result lists.
        setup(menuRes, menuRes != R.menu.message_search_advise_tab);
    }

    public void setup(@MenuRes int menuRes, boolean results) {
        // A new menu on every call, so items from an earlier setup are dropped.
        mMenu = new MenuBuilder(mActivity);
        new SupportMenuInflater(mActivity).inflate(menuRes, mMenu);
        mResults = results;
        // Together with getItemPosition returning POSITION_NONE, this replaces every page.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (!mResults) {
            return SearchAdviseFragment.newInstance();
        }
        // A search of the whole account, with no folder.
        LocalSearch search = new LocalSearch(null);
        search.addAccountUuid(mAccountUuid);
        search.setManualSearch(true);
        NewMessageListFragment fragment = NewMessageListFragment.newInstance(search);
        // The list knows its tab by the menu item's id, not by its position.
        fragment.setPosition(mMenu.getItem(position).getItemId());
        return fragment;
    }

    @Override
    public int getCount() {
        // Empty until setup has been called.
        return mMenu == null ? 0 : mMenu.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenu.getItem(position).getTitle();
    }

    /** Every setup makes new pages. */
    @Override
    public int getItemPosition(Object object) {
        // The pager drops every page on each change, because the tabs may now come from a
        // different menu.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrent = (Fragment) object;
    }

    /** The list shown, or null while suggestions are. */
    public NewMessageListFragment getCurrentFragment() {
        // Suggestion tabs hold a different kind of fragment, so the type is checked before
        // casting.
        return mCurrent instanceof NewMessageListFragment ? (NewMessageListFragment) mCurrent : null;
    }
}
