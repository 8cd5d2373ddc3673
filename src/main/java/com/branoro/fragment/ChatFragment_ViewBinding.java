/*
 * Connects the views of a ChatFragment layout to that fragment's fields, and later disconnects
 * them. The constructor looks up each id inside source and assigns the view, cast to the field's
 * type, to the matching field of target. Utils fails if a required view is missing or has the
 * wrong type. unbind sets the same eight fields back to null. The binding keeps its target until
 * unbind runs, so it can be unbound only once.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.connect.R;

public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment only between construction and unbind. unbind sets it to null, so a
     * repeated call can be detected.
     */
    private ChatFragment target;

    @UiThread
    public ChatFragment_ViewBinding(ChatFragment target, View source) {
        this.target = target;

        target.chat_recycler = Utils.findRequiredViewAsType(source, R.id.chat_recycler, "field 'chat_recycler'", PullToRefreshRecyclerView2.class);
        // These ids come from com.branoro.R while the others come from com.branoro.connect.R. Both
        // must resolve to views inside source.
        target.pull_to_refresh_text_ll = Utils.findRequiredViewAsType(source, com.branoro.R.id.pull_to_refresh_text_ll, "field 'pull_to_refresh_text_ll'", LinearLayout.class);
        target.pull_to_refresh_image_fl = Utils.findRequiredViewAsType(source, com.branoro.R.id.pull_to_refresh_image_fl, "field 'pull_to_refresh_image_fl'", FrameLayout.class);
        // mConferenceView is looked up as a plain View with no cast, unlike the other fields, so
        // any view type with this id is accepted.
        target.mConferenceView = Utils.findRequiredView(source, R.id.view_conference, "field 'mConferenceView'");
        target.mConferenceTip = Utils.findRequiredViewAsType(source, R.id.tv_conference_tip, "field 'mConferenceTip'", TextView.class);
        target.mConferenceEnter = Utils.findRequiredViewAsType(source, R.id.tv_conference_enter, "field 'mConferenceEnter'", TextView.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, com.branoro.R.id.content_container, "field 'mContentContainer'", FrameLayout.class);
        target.mAVChatTip = Utils.findRequiredViewAsType(source, R.id.tv_av_chat_tip, "field 'mAVChatTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These are the same fields the constructor assigned, so the fragment keeps no view
        // references after unbind.
        target.chat_recycler = null;
        target.pull_to_refresh_text_ll = null;
        target.pull_to_refresh_image_fl = null;
        target.mConferenceView = null;
        target.mConferenceTip = null;
        target.mConferenceEnter = null;
        target.mContentContainer = null;
        target.mAVChatTip = null;
    }
}
