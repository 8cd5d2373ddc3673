package com.drarezo.mail.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/** A list over a cursor whose first column is the row id; the loader that made the cursor owns it. */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Cursor mCursor;

    public CursorRecyclerViewAdapter(Cursor cursor) {
        mCursor = cursor;
        // Stable ids come from column 0, so that column must hold a distinct long for each row.
        setHasStableIds(true);
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        onBindViewHolder(viewHolder, getItem(position));
    }

    /** The cursor moved to the row. */
    public Cursor getItem(int position) {
        // This moves the one shared cursor. The returned object is that cursor, and it only points
        // at this row until the next call.
        mCursor.moveToPosition(position);
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor reads as empty, so no rows are asked of it.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getLong(0);
    }

    public void swapCursor(Cursor cursor) {
        // The old cursor is not closed here, because the loader that made it owns it.
        mCursor = cursor;
        notifyDataSetChanged();
    }
}
