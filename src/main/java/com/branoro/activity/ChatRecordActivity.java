/*
 * Shows a chat's history as swipeable tabs. ChatRecordPagerAdapter builds the tabs from the chat's
 * sid and display name, which come from the intent extras that IntentBuilder fills. A tab that
 * starts choosing messages calls setEnable(false) to pin the pager and the tabs, and
 * setEnable(true) to free them again.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.branoro.adapter.ChatRecordPagerAdapter;
import com.branoro.commonui.widget.HackyViewPager;
import com.branoro.connect.R;

/**
 * A chat's history in tabs: all messages (kept on the server, with the search), pictures, files
 * and links. While a tab chooses messages the tabs stay put.
 */
public class ChatRecordActivity extends McBaseActivity {
    public static final String SID_EXTRA = "sid";
    public static final String NAME_EXTRA = "name";

    private TabLayout tabLayout;
    private HackyViewPager pager;

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_record);
        getCustomActionBar().setTitle(getString(R.string.chat_record_title));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        pager = (HackyViewPager) findViewById(R.id.pager);
        ChatRecordPagerAdapter adapter = new ChatRecordPagerAdapter(this, getIntent().getStringExtra(SID_EXTRA));
        adapter.setName(getIntent().getStringExtra(NAME_EXTRA));
        pager.setAdapter(adapter);
        // Keeps every page alive, so switching tabs never destroys a tab's loaded messages or its
        // selection state.
        pager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Off while a tab chooses messages: the tabs and the swipe between them do nothing.
     */
    public void setEnable(boolean enable) {
        pager.setLocked(!enable);
        // A TabLayout's only child is the strip holding one view per tab. Making each tab view
        // unclickable stops tab taps, while the locked pager stops swipes.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setClickable(enable);
        }
    }

    /**
     * Builds the launch intent for this screen. Both sid and name are optional here; one that is
     * not set reaches the adapter as null.
     */
    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ChatRecordActivity.class);
        }

        public IntentBuilder sid(String sid) {
            intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public IntentBuilder name(String name) {
            intent.putExtra(NAME_EXTRA, name);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }
    }
}
