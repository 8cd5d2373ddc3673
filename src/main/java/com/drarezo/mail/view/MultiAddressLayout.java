/*
 * A vertical list of mail addresses, each shown as a single-line "name (address)" row whose two
 * parts get their own color and pixel size. The constructor reads the colors, sizes and row limit
 * from styled attributes, and it can add one preview row. setData then replaces all rows: at most
 * the limit of address rows, plus a "display all" row when more addresses exist. Every row sends
 * its taps to onClick, which hands the row's view id and its tagged Address to the registered
 * listener.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MultiAddressLayout extends LinearLayoutCompat implements View.OnClickListener {

    private static final int DEFAULT_MAX_VISIBLE_ITEM_COUNT = 3;
    private static final int[] ITEM_SELECT_BACKGROUND = new int[]{
            android.R.attr.selectableItemBackground
    };

    // text
    private ColorStateList mNameTextColorStateList;
    private ColorStateList mAddressTextColorStateList;
    private ColorStateList mDisplayTextColorStateList;
    private int mNameTextColor;
    private int mDisplayTextColor;
    private int mAddressTextColor;
    private int mNameTextSize;
    private int mAddressTextSize;
    private int mMaxVisibleItemCount;

    private Address[] addresses;
    private OnItemClickListener mOnItemClickListener;

    public MultiAddressLayout(Context context) {
        this(context, null);
    }

    public MultiAddressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAddressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiAddressLayout);
        // When the attribute holds a color state list, only its default color is used for the
        // spans; otherwise a single color is read, falling back to black (gray for addresses, blue
        // for the "display all" row).
        mNameTextColor = (mNameTextColorStateList = typedArray.getColorStateList(R.styleable.MultiAddressLayout_name_text_color))
                == null ? typedArray.getColor(R.styleable.MultiAddressLayout_name_text_color, Color.BLACK) : mNameTextColorStateList.getDefaultColor();
        mAddressTextColor = (mAddressTextColorStateList = typedArray.getColorStateList(R.styleable.MultiAddressLayout_address_text_color))
                == null ? typedArray.getColor(R.styleable.MultiAddressLayout_address_text_color, Color.GRAY) : mAddressTextColorStateList.getDefaultColor();
        mDisplayTextColor = (mDisplayTextColorStateList = typedArray.getColorStateList(R.styleable.MultiAddressLayout_display_text_color))
                == null ? typedArray.getColor(R.styleable.MultiAddressLayout_display_text_color, Color.BLUE) : mDisplayTextColorStateList.getDefaultColor();
        // getDimension returns pixels, so the 36 and 32 fallbacks are raw pixel sizes, and the
        // cast truncates any fraction.
        mNameTextSize = (int) typedArray.getDimension(R.styleable.MultiAddressLayout_name_text_size, 36);
        mAddressTextSize = (int) typedArray.getDimension(R.styleable.MultiAddressLayout_address_text_size, 32);
        mMaxVisibleItemCount = typedArray.getInt(R.styleable.MultiAddressLayout_max_visible_count, DEFAULT_MAX_VISIBLE_ITEM_COUNT);
        String entryName = typedArray.getString(R.styleable.MultiAddressLayout_entry_name);
        String entryAddress = typedArray.getString(R.styleable.MultiAddressLayout_entry_address);
        typedArray.recycle();

        setOrientation(VERTICAL);
        // The preview row appears only when both entry_name and entry_address are set; it carries
        // no tag, so a tap on it reports a null address.
        if (!TextUtils.isEmpty(entryName) && !TextUtils.isEmpty(entryAddress)) {
            View view = createItem(entryName, entryAddress);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Replaces every existing row, including the preview row from the constructor, and keeps the
     * whole array even when only part of it is shown.
     */
    public void setData(@NonNull Address... addresses) {
        this.addresses = addresses;

        removeAllViews();
        // With 5 addresses and a limit of 3, this builds 3 rows and the block below adds the
        // "display all" row; with 2 addresses it builds 2 rows and nothing else.
        final int count = Math.min(mMaxVisibleItemCount, addresses.length);
        for (int i = 0; i < count; i++) {
            Address address = addresses[i];
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            String name = TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal();
            TextView entry = createItem(name, address.getAddress());
            // onClick reads this tag to return the Address behind the tapped row.
            entry.setTag(address);
            addView(entry, lp);
        }

        if (addresses.length > mMaxVisibleItemCount) {
            TextView display = new AppCompatTextView(getContext());
            display.setText(R.string.mail_display_all_address);
            display.setTextColor(mDisplayTextColor);
            // The "display all" row uses the name text size, in pixels.
            display.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameTextSize);
            display.setSingleLine();
            display.setBackgroundDrawable(getItemSelectBackground());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // This id is how a listener tells the "display all" tap apart from address rows, which
            // keep the default View.NO_ID; its tag is null.
            display.setId(R.id.action_more);
            display.setOnClickListener(this);
            addView(display, lp);
        }
    }

    // name (address)
    private TextView createItem(String name, String address) {
        TextView title = new AppCompatTextView(getContext());
        title.setGravity(Gravity.CENTER_VERTICAL);
        SpannableString ss = new SpannableString(String.format("%s (%s)", name, address));
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(mNameTextColor);
        ss.setSpan(foregroundSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(mNameTextSize);
        ss.setSpan(absoluteSizeSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        foregroundSpan = new ForegroundColorSpan(mAddressTextColor);
        ss.setSpan(foregroundSpan, name.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        absoluteSizeSpan = new AbsoluteSizeSpan(mAddressTextSize);
        ss.setSpan(absoluteSizeSpan, name.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(ss);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setBackgroundDrawable(getItemSelectBackground());
        title.setOnClickListener(this);
        return title;
    }


    /**
     * Resolves the theme's selectableItemBackground each time it is called, so each row gets its
     * own lookup.
     */
    private Drawable getItemSelectBackground() {
        TypedArray a = getContext().obtainStyledAttributes(ITEM_SELECT_BACKGROUND);
        Drawable background = a.getDrawable(0);
        a.recycle();
        return background;
    }

    /**
     * Null until setData runs; afterwards it is the array last passed in, including addresses
     * beyond the visible limit.
     */
    @Nullable
    public Address[] getAddresses() {
        return addresses;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole handler, with exit running
        // even when no listener is set.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (mOnItemClickListener != null) {
            // The tag is null for the "display all" row and the preview row, so the listener gets
            // a null address for both.
            Address address = v.getTag() == null ? null : (Address) v.getTag();
            mOnItemClickListener.onClick(v.getId(), address);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the tapped view's id and its Address, where address is null for untagged rows such
     * as the action_more row.
     */
    public interface OnItemClickListener {
        void onClick(int viewId, Address address);
    }

}
