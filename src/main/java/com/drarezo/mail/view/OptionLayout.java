/*
 * A clickable vertical option button, centered, with an icon above a title. All sizes, the title
 * color and both texts come from styled attributes in the constructor. setCheck switches both
 * children's enabled state and shows the "on" or "off" text, so state-aware colors and drawables
 * follow the checked state.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarezo.mail.R;

/**
 * 竖方向的 icon + title
 */
public class OptionLayout extends LinearLayoutCompat {

    private ImageView mIcon;
    private TextView mTitle;

    /**
     * These two texts are kept so setCheck can swap between them later.
     */
    private CharSequence textOn;
    private CharSequence textOff;

    public OptionLayout(Context context) {
        this(context, null);
    }

    public OptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OptionLayout, defStyleAttr, 0);
        Drawable icon = ta.getDrawable(R.styleable.OptionLayout_option_icon);
        textOn = ta.getString(R.styleable.OptionLayout_option_text_on);
        textOff = ta.getString(R.styleable.OptionLayout_option_text_off);
        // getDimension yields pixels, so the fallbacks 45, 6 and 14 are pixel values, and the
        // title size is applied with COMPLEX_UNIT_PX to match.
        int iconSize = (int) ta.getDimension(R.styleable.OptionLayout_option_icon_size, 45);
        int space = (int) ta.getDimension(R.styleable.OptionLayout_option_space, 6);

        float titleTextSize = ta.getDimension(R.styleable.OptionLayout_option_title_text_size, 14);
        // A color state list is preferred so the title color can follow the enabled state;
        // otherwise one color is used, defaulting to white.
        ColorStateList titleColorList = ta.getColorStateList(R.styleable.OptionLayout_option_title_text_color);
        int titleColor = Color.WHITE;
        if (titleColorList == null) {
            titleColor = ta.getColor(R.styleable.OptionLayout_option_title_text_color, Color.WHITE);
        }

        ta.recycle();
        this.setOrientation(LinearLayoutCompat.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // The layout takes the taps itself, and its children are marked not clickable so they do
        // not consume them.
        this.setClickable(true);

        mIcon = new ImageView(context);
        mIcon.setImageDrawable(icon);
        mIcon.setClickable(false);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        lp.bottomMargin = space;
        addView(mIcon, lp);

        mTitle = new TextView(context);
        // The title starts with the "on" text; the "off" text appears only after setCheck(false).
        mTitle.setText(textOn);
        mTitle.setClickable(false);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        if (titleColorList != null) {
            mTitle.setTextColor(titleColorList);
        } else {
            mTitle.setTextColor(titleColor);
        }
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTitle, titleLp);
    }


    /**
     * Unchecked means disabled children, so state lists for the disabled state decide how an
     * unchecked option looks.
     */
    public void setCheck(boolean check) {
        mIcon.setEnabled(check);
        mTitle.setEnabled(check);
        mTitle.setText(check ? textOn : textOff);
    }


    /**
     * Sets the title at once, even if setCheck(false) is currently showing the "off" text.
     */
    public void setTextOn(CharSequence text) {
        this.textOn = text;
        mTitle.setText(text);
    }

    public void setIcon(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    public CharSequence getTextOff() {
        return textOff;
    }
}
