/*
 * Shows a loaded OrganizationUser as text in a TextView: by default the user's name, falling back
 * to the uid when the name is empty, or whatever a supplied Filter returns.
 */
package com.branoro.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.branoro.model.OrganizationUser;

public class OrgUserTextViewTarget extends OrgUserViewTarget<TextView> {
    /**
     * Null when built with the one-argument constructor, which selects the default name-or-uid
     * text.
     */
    private Filter filter;

    public OrgUserTextViewTarget(TextView view) {
        super(view);

    }

    public OrgUserTextViewTarget(TextView view, Filter filter) {
        super(view);
        this.filter = filter;

    }

    @Override
    public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
        if (filter == null) {
            view.setText(TextUtils.isEmpty(resource.getName()) ? resource.getUid() : resource.getName());
        } else {
            // The filter alone decides the text, with no name or uid fallback applied.
            view.setText(filter.onFilter(resource));
        }
    }

    public interface Filter {
        String onFilter(OrganizationUser user);
    }
}
