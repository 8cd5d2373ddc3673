/*
 * Draws a column of index letters in the top three quarters of the view and turns the vertical
 * touch position into a letter. onDraw recomputes the letter area height and the height of one
 * slot. dispatchTouchEvent divides by the height stored by the last draw, so it relies on a draw
 * having happened. Moving onto a new letter calls the listener and shows that letter in the
 * optional dialog; lifting the finger clears the selection and hides the dialog.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;

/**
 * 字母索引侧边栏
 */
public class Sidebar extends View {
	private OnTouchingChangedListener onTouchingChangedListener;
    private String[] letter = new String[0];
    /**
     * Index of the highlighted letter, or -1 when none is selected.
     */
    private int choose = -1;
    private Paint mPaint = new Paint();
    private TextView mDialog;
    /**
     * Written by onDraw and read by dispatchTouchEvent.
     */
    private int singleHeight;
    private int height;

    public void setLetter(String[] letter) {
        this.letter = letter;
        invalidate();
    }
    public void setDialog(TextView mDialog) {
        this.mDialog = mDialog;
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context) {
        super(context);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a measured height of 800 and 20 letters, height is 600 and each slot is 30; letter i
        // is drawn with its baseline at 30*(i+1).
        height = getMeasuredHeight() * 3 / 4;
        if (letter.length > 0) {
            singleHeight = height / letter.length;
        } else {
            singleHeight = height;
        }

        int blueColor = getResources().getColor(R.color.blue);

        float selectedFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics());
        if(letter.length > 0) {
            for (int i = 0; i < letter.length; i++) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setAntiAlias(true);
                // Paint settings are applied again for each letter because the reset at the end of
                // the loop clears them, including the selected letter's blue bold style.
                mPaint.setColor(0xff7b7b7b);
                mPaint.setTextSize(selectedFontSize);
                if (choose != -1 && choose == i) {
                    mPaint.setColor(blueColor);
                    mPaint.setFakeBoldText(true);
                }
                // Centres the letter horizontally.
                float xPos = (getWidth() - mPaint.measureText(letter[i]))/2;
                canvas.drawText(letter[i], xPos, singleHeight * i + singleHeight, mPaint);
                mPaint.reset();
            }
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if(letter.length > 0) {
            final int act = event.getAction();
            final int oldChoose = choose;
            // The division is done in floats; y 95 with height 600 and 20 letters gives 3.16,
            // which becomes index 3. Points below the letter area give an index at or past the
            // end.
            final int newChoose = (int) ((event.getY() / height) * letter.length);
            switch (act) {
                // Only ACTION_UP ends the selection; every other action, cancel included, goes
                // through the default branch.
                case MotionEvent.ACTION_UP:
                    choose = -1;
                    setBackgroundColor(0x00000000);
                    invalidate();
                    if (mDialog != null) {
                        mDialog.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    setBackgroundColor(0x00000000);
                    if (newChoose != oldChoose) {
                        if (newChoose >= 0 && newChoose < letter.length) {
                            if (onTouchingChangedListener != null) {
                                onTouchingChangedListener.onTouchingChanged(letter[newChoose]);
                            }
                            if (mDialog != null) {
                                mDialog.setText(letter[newChoose]);
                                mDialog.setVisibility(VISIBLE);
                            }
                        }
                        // choose is updated even when out of range, so moving back onto a letter
                        // fires the listener again.
                        choose = newChoose;
                        invalidate();
                    }
                    break;
            }
        }
        // Returning true consumes every event, even when there are no letters.
        return true;
    }

    public void setOnTouchingChangedListener(
            OnTouchingChangedListener onTouchingLetterChangedListener) {
        this.onTouchingChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Receives the letter under the finger each time the touched index changes to a valid one.
     */
    public interface OnTouchingChangedListener {
        public void onTouchingChanged(String s);
    }

}
