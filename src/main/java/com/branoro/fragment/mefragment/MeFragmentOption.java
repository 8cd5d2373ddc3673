/*
 * Base for icon-plus-label rows. It binds the label text and icon background, uses its layout id
 * as its item type, and is visible by default. Subclasses override the click action and can change
 * visibility, rendering or the label.
 */
package com.branoro.fragment.mefragment;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.connect.R;

public abstract class MeFragmentOption implements MeFragmentItem{
    @LayoutRes
    private int layoutId = R.layout.item_me_default_option;
    @DrawableRes
    private int iconId;
    @StringRes
    private int labelId;

    public MeFragmentOption(@DrawableRes int iconId, @StringRes int labelId) {
        this.iconId = iconId;
        this.labelId = labelId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * The layout id is also returned by getItemType(), so changing it changes the row's view type
     * as well.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    @Override
    public int getItemType() {
        return layoutId;
    }

    @Override
    public void render(BaseViewHolder helper, MeFragmentItem item) {
        // A non-empty getLabel() takes priority over labelId. The default returns null, so the
        // string resource is used unless a subclass supplies text.
        if(!TextUtils.isEmpty(getLabel())){
            helper.setText(R.id.option_label,getLabel());
        }else{
            helper.setText(R.id.option_label,getLabelId());
        }
        ((ImageView)helper.getView(R.id.image_icon)).setBackground(helper.itemView.getContext().getResources().getDrawable(getIconId()));
    }

    /**
     * Returning null or an empty string makes render() fall back to labelId.
     */
    protected String getLabel() {
        return null;
    }

    @Override
    public boolean visible() {
        return true;
    }
}
