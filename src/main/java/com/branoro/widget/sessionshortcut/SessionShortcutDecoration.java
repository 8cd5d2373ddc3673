package com.branoro.widget.sessionshortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a solid divider below every visible child, the last one included.
 */
public class SessionShortcutDecoration extends RecyclerView.ItemDecoration {

  private Context context;
  private Drawable mDivider;

  public SessionShortcutDecoration(Context context) {
    this.context = context;
    mDivider = new ColorDrawable(Color.parseColor("#6D6D70"));
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
          .getLayoutParams();

      // Adding the translation keeps the divider attached to children while they animate.
      int top = child.getBottom() + params.bottomMargin +
          Math.round(child.getTranslationY());
      // A ColorDrawable has no intrinsic size (its height and width are reported as -1), so the
      // divider is drawn at least 1 pixel thick.
      int bottom = top + Math.max(mDivider.getIntrinsicHeight(), 1);

      mDivider.setBounds(left, top, right, bottom);
      mDivider.draw(c);
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // The bottom offset leaves room for the divider, as thick as onDraw draws it.
    outRect.set(0, 0, 0, Math.max(mDivider.getIntrinsicHeight(), 1));
  }
}
