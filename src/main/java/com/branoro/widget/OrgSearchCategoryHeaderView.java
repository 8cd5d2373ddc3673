/*
 * Builds a horizontal row of tappable category entries, each an inflated icon-and-label item,
 * separated by equal-weight spacers so the items spread evenly across the width. setCategory
 * replaces the whole row and addCategory appends one entry, and both keep mCategories in step with
 * the item views. Taps go to the listener held in mOnItemClickListener, which is read at tap time,
 * so it can be set before or after entries are added. getSearchRange turns the current entries
 * into a display string.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class OrgSearchCategoryHeaderView extends LinearLayout {
    /**
     * Entries in the order they were added, one per item view; spacer views have no entry here.
     */
    private List<Category> mCategories;
    private OnItemClickListener mOnItemClickListener;

    public OrgSearchCategoryHeaderView(Context context) {
        this(context, null);
    }

    public OrgSearchCategoryHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgSearchCategoryHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Capacity equals the number of enum constants, so a row holding every category never
        // needs to grow.
        mCategories = new ArrayList<>(Category.values().length);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCategory(@NonNull Category... categories) {
        // Clearing both the list and the children drops the old spacers too; called with no
        // arguments, the row ends up fully empty, without even a spacer.
        mCategories.clear();
        removeAllViews();
        for (Category category : categories) {
            addCategory(category);
        }
    }

    public void addCategory(@NonNull final Category category) {
        // The first entry gets a leading spacer and every entry a trailing one, so n entries give
        // n+1 spacers; for 3 entries the children are space, item, space, item, space, item,
        // space.
        if (mCategories.size() == 0) {
            addDivider();
        }
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_item_category, this, false);
        ImageView iconView = (ImageView) itemView.findViewById(com.branoro.R.id.icon);
        TextView nameView = (TextView) itemView.findViewById(com.branoro.wrap.R.id.name);
        iconView.setImageResource(category.getIcon());
        nameView.setText(category.getName());
        // The listener captures this entry's category, so each tap reports the category of the
        // item that was tapped.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the forwarded callback; the
                // callback is skipped when no listener is set.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(category);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        addView(itemView);
        mCategories.add(category);
        addDivider();
    }

    public void addDivider() {
        // Zero width with weight 1 makes all spacers share the leftover width equally, which is
        // what centres and evenly spaces the items.
        Space space = new Space(getContext());
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(space, params);
    }

    @Nullable
    public String getSearchRange() {
        // Returns null with no entries, the label of the single entry with exactly one, and an
        // empty string with more than one; for labels A and B the builder holds A, separator, B,
        // separator, is trimmed to A, separator, B, and then "" is returned.
        if (mCategories != null && mCategories.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Category category : mCategories) {
                builder.append(getContext().getString(category.getName())).append("、");
            }
            // The separator is a single character, so deleting the last char removes exactly the
            // trailing one.
            builder.deleteCharAt(builder.length() - 1);
            return mCategories.size() > 1 ? "" : builder.toString();
        }
        return null;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Category category);
    }

    /**
     * Each constant pairs the drawable used as the item icon with the string resource used both as
     * the item label and by getSearchRange.
     */
    public enum Category {
        Contacts(R.drawable.mc_ic_search_contact, R.string.search_contact_label),
        Group(R.drawable.mc_ic_search_chat_group, R.string.search_group_label),
        ChatRecord(R.drawable.mc_ic_search_chat_record, R.string.chat_record),
        Subscriptions(R.drawable.mc_ic_search_service, com.branoro.wrap.R.string.service),
        Department(R.drawable.ic_search_dept, R.string.search_depart_label),
        ChatFile(R.drawable.mc_ic_search_chat_file, com.branoro.wrap.R.string.file),
        ChatText(R.drawable.mc_ic_search_remote_chat_record, R.string.mc_chat_content);
        private int icon;
        private int name;

        Category(@DrawableRes int icon, @StringRes int name) {
            this.icon = icon;
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public int getName() {
            return name;
        }
    }
}
