/*
 * A NestedScrollView that still lets WebView descendants receive their own touches. A hierarchy
 * listener, registered recursively on nested view groups, keeps a list of every WebView inside the
 * tree. While a touch is over one of those WebViews, the view asks its parent class whether a
 * scroll drag has begun. Once one has, it feeds the events to its own onTouchEvent but does not
 * intercept them, so the WebView keeps getting them until ACTION_UP. requestChildFocus separately
 * stops the first focus of a visible MessageWebView from scrolling the content.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class NonLockingScrollView extends NestedScrollView {
    /**
     * True while a drag that started over a tracked WebView is being fed to this view's
     * onTouchEvent without intercepting.
     */
    private boolean mInCustomDrag = false;
    private final List<View> mChildrenNeedingAllTouches = new ArrayList<>();
    private boolean mSkipWebViewScroll = true;


    public NonLockingScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean endDrag = getActionMasked(event) == MotionEvent.ACTION_UP;

        // Returning true at the end of the drag makes the framework send the child a cancel and
        // route this event to this view instead.
        if (endDrag && mInCustomDrag) {
            mInCustomDrag = false;
            onTouchEvent(event);
            return true;
        } else if (mInCustomDrag || isEventOverChild(event, mChildrenNeedingAllTouches)) {
            mInCustomDrag = super.onInterceptTouchEvent(event);
            if (mInCustomDrag) {
                onTouchEvent(event);
            }

            // Returning false keeps the child receiving the same events, so both the WebView and
            // this view see the drag.
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public NonLockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getActionMasked(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The delegation is set up only after inflation, so an instance built in code and never
        // inflated tracks no WebViews.
        setupDelegationOfTouchAndHierarchyChangeEvents();
    }

    private void setupDelegationOfTouchAndHierarchyChangeEvents() {
        ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new HierarchyTreeChangeListener();
        setOnHierarchyChangeListener(hierarchyChangeListener);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children inflated before the listener existed are fed to it by hand, because the
            // listener only reports views added later.
            hierarchyChangeListener.onChildViewAdded(this, child);
        }
    }

    /**
     * Reused for every hit test, so that checking each touch creates no new Rect.
     */
    private final Rect sHitFrame = new Rect();

    private boolean isEventOverChild(MotionEvent event, List<View> children) {
        int actionIndex = event.getActionIndex();
        // Adding the scroll offsets moves the point into scrolled content coordinates; a touch at
        // y=100 with scrollY 400 is tested at y=500.
        float eventX = event.getX(actionIndex) + getScrollX();
        float eventY = event.getY(actionIndex) + getScrollY();

        for (View child : children) {
            if (!canViewReceivePointerEvents(child)) {
                continue;
            }

            child.getHitRect(sHitFrame);

            if (sHitFrame.contains((int)eventX, (int)eventY)) {
                return true;
            }
        }

        return false;
    }

    private static boolean canViewReceivePointerEvents(View child) {
        // A view that is hidden but still animating counts as able to receive touches.
        return child.getVisibility() == VISIBLE || child.getAnimation() != null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The check runs only the first time a visible MessageWebView takes focus, because the
        // flag is never set back to true.
        if (mSkipWebViewScroll && focused instanceof MessageWebView &&
                focused.getGlobalVisibleRect(new Rect())) {

            mSkipWebViewScroll = false;
            // Skip the WebView
            super.requestChildFocus(child, child);
            // Pass the request to the scroll view's parent
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestChildFocus(this, focused);
            }
        } else {
            super.requestChildFocus(child, focused);
        }
    }

    class HierarchyTreeChangeListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // WebView is tested first because it is itself a ViewGroup; this order keeps its
            // internal children out of the walk.
            if (child instanceof WebView) {
                mChildrenNeedingAllTouches.add(child);
            } else if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                // Registering on nested groups catches WebViews added deeper later, and it
                // replaces any listener that group already had.
                group.setOnHierarchyChangeListener(this);
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View innersChild = group.getChildAt(i);
                    onChildViewAdded(group, innersChild);
                }
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (child instanceof WebView) {
                mChildrenNeedingAllTouches.remove(child);
            } else if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View innersChild = group.getChildAt(i);
                    onChildViewRemoved(group, innersChild);
                }
                // The listener is removed only after the group's descendants have been walked and
                // dropped from the list.
                group.setOnHierarchyChangeListener(null);
            }
        }
    }

}
