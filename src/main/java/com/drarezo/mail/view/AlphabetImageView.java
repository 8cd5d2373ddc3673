/*
 * Draws a filled circle sized to the view's shorter side, with one uppercase character centered in
 * it. setText picks the character and color, then redraws.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** A round badge with the first letter of a name, standing in for a picture of the person. */
public class AlphabetImageView extends AppCompatImageView {
    private final Paint mCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLetter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public AlphabetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLetter.setColor(Color.WHITE);
        mLetter.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(CharSequence name, int color) {
        String s = name == null ? "" : name.toString().trim();
        // The cut is by code point, not char, so a first character outside the basic plane is not
        // split; a blank or null name leaves the circle empty.
        mText = s.isEmpty() ? "" : s.substring(0, s.offsetByCodePoints(0, 1)).toUpperCase();
        mCircle.setColor(color);
        setContentDescription(mText);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mCircle);
        mLetter.setTextSize(size / 2f);
        // Shifting the baseline by half of (descent + ascent) centers the glyph's height on the
        // middle; with ascent −30 and descent 8 the baseline sits 11 below center.
        canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (mLetter.descent() + mLetter.ascent()) / 2f, mLetter);
    }
}
