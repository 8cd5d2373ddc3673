/*
 * Abstract Glide view target whose resource type is OrganizationUser, leaving subclasses to decide
 * how a user is shown in their view type.
 */
package com.branoro.widget;

import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.branoro.model.OrganizationUser;

public abstract class OrgUserViewTarget<T extends View> extends ViewTarget<T, OrganizationUser> {

    public OrgUserViewTarget(T view) {
        super(view);
    }
}
