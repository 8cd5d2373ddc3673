/*
 * Supplies the chat-record screen's tab pages for one conversation id: the tab count and titles
 * come from a string array resource, and each position maps to a fragment built for that id.
 */
package com.branoro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.branoro.connect.R;
import com.branoro.fragment.ChatRecordAllFragment;
import com.branoro.fragment.ChatRecordFileFragment;
import com.branoro.fragment.ChatRecordImageFragment;
import com.branoro.fragment.ChatRecordLinkFragment;

public class ChatRecordPagerAdapter extends FragmentPagerAdapter {

    private String[] tabs;
    private String mSid;
    private String mName;
    
    public ChatRecordPagerAdapter(AppCompatActivity activity, String sid) {
        super(activity.getSupportFragmentManager());
        tabs = activity.getResources().getStringArray(R.array.chat_record_tabs);
        mSid = sid;
    }

    /**
     * The name only reaches the first page if it is set before getItem(0) runs, because
     * FragmentPagerAdapter keeps the fragments it has already created and does not rebuild them.
     */
    public void setName(String name) {
        mName = name;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = ChatRecordAllFragment.newInstance(mSid, mName);
                break;
            case 1:
                fragment = ChatRecordImageFragment.newInstance(mSid);
                break;
            case 2:
                fragment = ChatRecordFileFragment.newInstance(mSid);
                break;
            case 3:
            // Position 3 and any index past it fall back to the link page.
            default:
                fragment = ChatRecordLinkFragment.newInstance(mSid);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
