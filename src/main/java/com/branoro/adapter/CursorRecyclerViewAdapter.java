/*
 * Base RecyclerView adapter whose rows come from a Cursor. It holds one cursor and a validity
 * flag. A DataSetObserver registered on the current cursor flips that flag when the cursor changes
 * or is invalidated, and triggers a full refresh. swapCursor moves the observer from the old
 * cursor to the new one and returns the old one, and changeCursor also closes it by default.
 * Subclasses implement the cursor-taking onBindViewHolder, which receives the cursor already moved
 * to the row.
 */
package com.branoro.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Cursor mCursor;
    /**
     * Read by getItemCount, getItem and onBindViewHolder. It is false when there is no cursor or
     * the observer has reported the cursor invalidated.
     */
    protected boolean mDataValid;
    protected DataSetObserver mDataSetObserver;

    public CursorRecyclerViewAdapter(Cursor cursor) {
        mCursor = cursor;
        // A null cursor starts out invalid, so the adapter reports zero items.
        mDataValid = cursor != null;
        mDataSetObserver = new NotifyingDataSetObserver();
        setHasStableIds(true);
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns the shared cursor itself, moved to position. A later getItem or bind moves it again,
     * so read its columns before the next call.
     */
    public Cursor getItem(int position) {
        if (mDataValid && mCursor != null) {
            mCursor.moveToPosition(position);
            return mCursor;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return RecyclerView.NO_ID;
    }

    /**
     * Whatever argument is passed, stable ids are always switched on.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    /**
     * Throws IllegalStateException when the data is invalid or the cursor can't reach position,
     * for example position 5 on a 5-row cursor.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    public void changeCursor(Cursor cursor) {
        changeCursor(cursor, true);
    }

    /**
     * Passing false for autoClose lets the caller keep using the returned old cursor.
     */
    public void changeCursor(Cursor cursor, boolean autoClose) {
        Cursor old = swapCursor(cursor);
        if (old != null && autoClose) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor cursor) {
        // Swapping in the same cursor returns null, so changeCursor won't close a cursor that is
        // still in use.
        if (cursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // The observer is detached from the old cursor first, so changes to the old cursor no
        // longer refresh this adapter.
        if (mCursor != null && mDataSetObserver != null) {
            mCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = cursor;
        if (mCursor != null) {
            if (mDataSetObserver != null) {
                mCursor.registerDataSetObserver(mDataSetObserver);
            }
            mDataValid = true;
            notifyDataSetChanged();
        } else {
            // A null cursor marks the data invalid, so the item count drops to 0 after the
            // refresh.
            mDataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    /**
     * onChanged marks the data valid again and onInvalidated hides all rows. Both redraw the whole
     * list.
     */
    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
