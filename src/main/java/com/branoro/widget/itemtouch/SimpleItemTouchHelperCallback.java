/*
 * Connects ItemTouchHelper gestures on a RecyclerView to an ItemTouchHelperAdapter and to holders
 * that implement ItemTouchHelperViewHolder. A long press starts a drag, and each accepted move is
 * passed to onItemMove. A finished swipe calls onItemDismiss. While swiping, the row slides with
 * the finger and fades; clearView then restores full opacity and tells the holder the gesture has
 * ended.
 */
package com.branoro.widget.itemtouch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.branoro.commonui.widget.StickyHeadersGridLayoutManager;
import com.branoro.commonui.widget.StickyHeadersStaggeredGridLayoutManager;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

  public static final float ALPHA_FULL = 1.0f;

  private final ItemTouchHelperAdapter mAdapter;

  public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
    mAdapter = adapter;
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return true;
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder) {
    // Grid-style layouts, including the two sticky-header ones, allow drag in all four directions
    // and no swipe, so isItemViewSwipeEnabled has no effect there. Every other layout drags only
    // vertically and swipes toward start or end.
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager
        || recyclerView.getLayoutManager() instanceof StickyHeadersGridLayoutManager
        || recyclerView.getLayoutManager() instanceof StickyHeadersStaggeredGridLayoutManager) {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      final int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    } else {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
      return makeMovementFlags(dragFlags, swipeFlags);
    }
  }

  @Override
  public boolean onMove(RecyclerView recyclerView,
      RecyclerView.ViewHolder source,
      RecyclerView.ViewHolder target) {
    // Rows of different view types never swap. Returning false leaves the adapter untouched, and
    // the helper keeps looking for another target.
    if (source.getItemViewType() != target.getItemViewType()) {
      return false;
    }
    mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
  }

  @Override
  public void onChildDraw(Canvas c,
      RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder,
      float dX,
      float dY,
      int actionState,
      boolean isCurrentlyActive) {
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // Opacity falls linearly with horizontal distance. On a 400 px row, dX = -100 gives 1 -
      // 100/400 = 0.75, and a full 400 px swipe reaches 0.
      float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Only the start of a drag or swipe notifies the holder; the return to idle is reported
    // through clearView instead.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      if (viewHolder instanceof ItemTouchHelperViewHolder) {
        ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
        itemViewHolder.onItemSelected();
      }
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // Swipes set alpha in onChildDraw rather than through super, so it is reset here explicitly or
    // a recycled row could stay faded.
    viewHolder.itemView.setAlpha(ALPHA_FULL);

    if (viewHolder instanceof ItemTouchHelperViewHolder) {
      ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
      itemViewHolder.onItemClear();
    }
  }
}
