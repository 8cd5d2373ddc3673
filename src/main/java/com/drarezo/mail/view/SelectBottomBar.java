/*
 * A bar with two buttons, inflated from its layout, that forward their clicks to one listener. Its
 * enabled state is passed down to both buttons.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarezo.mail.R;

/** The bar under a list in selection mode: mark and delete the selected messages. */
public class SelectBottomBar extends LinearLayout {
    public interface OnButtonClickListener {
        void onClickMark();

        void onClickDelete();
    }

    private final View mMark;
    private final View mDelete;
    private OnButtonClickListener mListener;

    public SelectBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the layout's buttons become its children and can be found
        // right after.
        LayoutInflater.from(context).inflate(R.layout.view_select_bottom_bar, this, true);
        mMark = findViewById(R.id.action_mark);
        mDelete = findViewById(R.id.action_delete);
        mMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set late or never, so clicks before then are dropped.
                if (mListener != null) {
                    mListener.onClickMark();
                }
            }
        });
        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDelete();
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /** The buttons work only with something selected. */
    @Override
    public void setEnabled(boolean enabled) {
        // A ViewGroup's setEnabled does not pass on to its children, so each button is set here.
        super.setEnabled(enabled);
        mMark.setEnabled(enabled);
        mDelete.setEnabled(enabled);
    }
}
