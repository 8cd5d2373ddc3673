/*
 * Link tab of the chat record screen, built on the shared chat-record base fragment. It shows only
 * its empty layout, with no list behind it. It shows the forward/delete bar while in edit mode. It
 * adds an edit menu item whose title switches between cancel and edit depending on isEdit.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.branoro.connect.R;

public class ChatRecordLinkFragment extends ChatRecordBaseFragment {

    @BindView(R.id.btn_transmit) Button btnTransmit;
    @BindView(R.id.btn_delete) Button btnDelete;
    @BindView(R.id.bottom_layout) View bottomLayout;
    @BindView(com.branoro.R.id.empty_layout) View emptyLayout;

    private int mLimit = 100;
    private int mOffset = 0;
    private boolean menuItemVisible = true;


    public static ChatRecordLinkFragment newInstance(String sid) {
        ChatRecordLinkFragment f = new ChatRecordLinkFragment();
        Bundle b = new Bundle();
        b.putString("sid", sid);
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_record_link;
    }

    @Override
    protected void afterView() {
        // The empty layout is made visible as soon as the views are bound.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void restoreActionBar() {
        super.restoreActionBar();
        // The bottom bar is shown only while isEdit is set and is hidden otherwise.
        bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat_record_edit, menu);
        MenuItem item = menu.findItem(R.id.action_edit);
        // While editing, the item reads as cancel, so a tap leaves edit mode; otherwise it reads
        // as edit.
        item.setTitle(isEdit ? com.branoro.course.R.string.cancel : R.string.chat_record_edit);
        // menuItemVisible starts true and is never changed in this class, so the item is always
        // shown.
        item.setVisible(menuItemVisible);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
