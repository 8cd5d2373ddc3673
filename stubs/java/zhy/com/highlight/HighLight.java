/* Stand-in for Highlight (zhy.com.highlight): a guide overlay over an activity's content that darkens the screen
   except for holes around chosen views, each with a tip layout placed beside it; in "next" mode the tips come one at
   a time. */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.OvalLightShape;

public class HighLight {

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static final class Tip {
        final int viewId;
        final int layoutId;
        final OnBaseCallback callback;
        final OvalLightShape shape;
        final RectF rect = new RectF();
        View view;

        Tip(int viewId, int layoutId, OnBaseCallback callback, OvalLightShape shape) {
            this.viewId = viewId;
            this.layoutId = layoutId;
            this.callback = callback;
            this.shape = shape;
        }
    }

    private final Activity mActivity;
    private final List<Tip> mTips = new ArrayList<>();
    private boolean mAutoRemove = true;
    private boolean mIntercept = true;
    private boolean mNext;
    private int mCurrent;
    private Overlay mOverlay;

    public HighLight(Context context) {
        mActivity = (Activity) context;
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        mNext = true;
        return this;
    }

    /** Adds a hole around the view with viewId (skipped if the activity has none) and the tip layoutId beside it. */
    public HighLight addHighLight(int viewId, int layoutId, OnBaseCallback callback, OvalLightShape shape) {
        mTips.add(new Tip(viewId, layoutId, callback, shape));
        return this;
    }

    public boolean isShowing() {
        return mOverlay != null;
    }

    public boolean isNext() {
        return mNext;
    }

    public void show() {
        if (mOverlay != null) {
            return;
        }
        final ViewGroup content = mActivity.findViewById(android.R.id.content);
        mOverlay = new Overlay(mActivity);
        content.addView(mOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrent = 0;
        if (content.isLaidOut()) {
            placeTips(content);
        } else {
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    placeTips(content);
                }
            });
        }
    }

    /** In "next" mode shows the following tip, removing the overlay after the last one. */
    public void next() {
        if (mOverlay == null) {
            return;
        }
        if (mCurrent + 1 < mTips.size()) {
            mCurrent++;
            showCurrent();
        } else {
            remove();
        }
    }

    public void remove() {
        if (mOverlay != null) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
            mOverlay = null;
        }
    }

    private void placeTips(ViewGroup content) {
        if (mOverlay == null) {
            return;
        }
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (Tip tip : mTips) {
            View target = tip.viewId == 0 ? null : mActivity.findViewById(tip.viewId);
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            float left = location[0] - origin[0];
            float top = location[1] - origin[1];
            tip.rect.set(left, top, left + target.getWidth(), top + target.getHeight());
            MarginInfo margins = new MarginInfo();
            tip.callback.getPosition(content.getWidth() - tip.rect.right, content.getHeight() - tip.rect.bottom,
                    tip.rect, margins);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) margins.leftMargin;
            params.topMargin = (int) margins.topMargin;
            params.rightMargin = (int) margins.rightMargin;
            params.bottomMargin = (int) margins.bottomMargin;
            params.gravity = (params.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (params.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            tip.view = inflater.inflate(tip.layoutId, mOverlay, false);
            mOverlay.addView(tip.view, params);
        }
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < mTips.size(); i++) {
            View view = mTips.get(i).view;
            if (view != null) {
                view.setVisibility(!mNext || i == mCurrent ? View.VISIBLE : View.GONE);
            }
        }
        mOverlay.invalidate();
    }

    private final class Overlay extends FrameLayout {
        private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xcc000000);
            for (int i = 0; i < mTips.size(); i++) {
                Tip tip = mTips.get(i);
                if (tip.view != null && (!mNext || i == mCurrent)) {
                    tip.shape.draw(canvas, tip.rect, mHolePaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mAutoRemove && event.getActionMasked() == MotionEvent.ACTION_UP) {
                remove();
            }
            return mIntercept;
        }
    }
}
