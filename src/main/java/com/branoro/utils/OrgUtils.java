package com.branoro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.model.OrganizationUser;

/**
 * How a person of the organization is named and described in lists.
 */
public class OrgUtils {

    /**
     * The fields a list row can show under a name.
     */
    public enum DisplayField {
        /**
         * The only value, so the three-argument setShowSubtitle always shows the position.
         */
        PositionName
    }

    private OrgUtils() {
    }

    /**
     * The Chinese name in a Chinese locale, the English one elsewhere; either falls back to the
     * other when empty.
     */
    public static String getShowName(Context context, String cn, String en) {
        boolean chinese = SystemUtil.isCnLanguage(context);
        String first = chinese ? cn : en;
        // Falls back only once: when both names are empty, the fallback value is returned as it
        // is, null or "".
        return TextUtils.isEmpty(first) ? (chinese ? en : cn) : first;
    }

    /**
     * The person's position, or their department when no position is known.
     */
    public static void setShowSubtitle(TextView view, OrganizationUser user) {
        // The user must not be null. A null or "" position falls back to the department, which may
        // itself be empty and so hide the view.
        setShowSubtitle(view, TextUtils.isEmpty(user.getPositionname()) ? user.getDepartmentname() : user.getPositionname());
    }

    /**
     * Only the given field (the position), hidden when empty.
     */
    public static void setShowSubtitle(TextView view, OrganizationUser user, DisplayField field) {
        // The field is not read, because PositionName is the only value it can take.
        setShowSubtitle(view, user.getPositionname());
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setShowSubtitle(TextView view, String text) {
        // A null view is ignored, so rows without a subtitle view can still call this.
        if (view == null)
            return;
        view.setText(text);
        // GONE rather than INVISIBLE, so the row closes up when there is no subtitle.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
