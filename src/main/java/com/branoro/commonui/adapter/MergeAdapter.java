/*
 * Concatenates several RecyclerView adapters into one list. A position in the whole is mapped to a
 * child adapter and a local position by walking the children in order and subtracting their
 * counts. Merged view types are handed out the first time a child's type is seen and recorded in
 * viewTypes, so onCreateViewHolder can send creation back to the owning child. Each child gets a
 * Forward observer at construction that shifts its change notices by the child's current offset
 * and raises them on the merged adapter. Counts and offsets are recomputed on every call; only
 * view types are kept.
 */
package com.branoro.commonui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One RecyclerView adapter showing the given adapters one after another (null ones are left
 * out). Changes an adapter announces are passed on at its place in the whole.
 */
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An adapter whose content can be emptied.
     */
    public interface Call {
        void clear();
    }

    /**
     * Fixed at construction with nulls removed; its order is the display order.
     */
    private final RecyclerView.Adapter<?>[] adapters;
    /**
     * At the index of each merged view type: {adapter index, the adapter's own view type}.
     */
    private final List<int[]> viewTypes = new ArrayList<>();

    public MergeAdapter(RecyclerView.Adapter<?>... adapters) {
        List<RecyclerView.Adapter<?>> present = new ArrayList<>();
        for (RecyclerView.Adapter<?> adapter : adapters) {
            if (adapter != null) {
                present.add(adapter);
            }
        }
        this.adapters = present.toArray(new RecyclerView.Adapter<?>[0]);
        for (RecyclerView.Adapter<?> adapter : this.adapters) {
            // The RecyclerView observes only the merged adapter, so without this observer a
            // child's notify calls would never reach it.
            adapter.registerAdapterDataObserver(new Forward(adapter));
        }
    }

    public RecyclerView.Adapter<?>[] getAdapters() {
        return adapters;
    }

    /**
     * Empties every adapter that can be emptied, merged ones included.
     */
    public void clear() {
        // Nested MergeAdapters are reached by recursion; an adapter that is neither Call nor
        // MergeAdapter keeps its items.
        for (RecyclerView.Adapter<?> adapter : adapters) {
            if (adapter instanceof Call) {
                ((Call) adapter).clear();
            } else if (adapter instanceof MergeAdapter) {
                ((MergeAdapter) adapter).clear();
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter<?> adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    /**
     * {adapter index, position in that adapter}.
     */
    private int[] locate(int position) {
        // Example: with counts 3, 0 and 5, position 4 passes the first child (4 - 3 = 1), passes
        // the empty second because 1 < 0 fails, and lands at {2, 1]. A position at or past the
        // total throws.
        for (int i = 0; i < adapters.length; i++) {
            int count = adapters[i].getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Sums the counts of the children before target; a target that isn't a child yields the total
     * count.
     */
    private int offsetOf(RecyclerView.Adapter<?> target) {
        int offset = 0;
        for (RecyclerView.Adapter<?> adapter : adapters) {
            if (adapter == target) {
                return offset;
            }
            offset += adapter.getItemCount();
        }
        return offset;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int ownType = adapters[at[0]].getItemViewType(at[1]);
        // Linear search over the pairs seen so far. The merged number is the pair's index, so type
        // 0 of child 0 and type 0 of child 1 become 0 and 1, in the order they are first met.
        for (int type = 0; type < viewTypes.size(); type++) {
            if (viewTypes.get(type)[0] == at[0] && viewTypes.get(type)[1] == ownType) {
                return type;
            }
        }
        // viewTypes only grows, so numbers already handed out stay valid for holders that exist.
        viewTypes.add(new int[]{at[0], ownType});
        return viewTypes.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return adapters[at[0]].getItemId(at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a number that getItemViewType handed out, which RecyclerView requests before
        // creating a holder of that type.
        int[] type = viewTypes.get(viewType);
        return adapters[type[0]].onCreateViewHolder(parent, type[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast lets the holder go back to the child it belongs to: the view-type
        // mapping sends creation and binding to the same child index.
        int[] at = locate(position);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapters[at[0]]).onBindViewHolder(holder, at[1]);
    }

    private class Forward extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;

        Forward(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            // A full change in one child has no range, so the whole list is reported changed.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The offset is computed now from the earlier children's counts; for a child at offset
            // 10, changed items 2 to 4 become 12 to 14.
            notifyItemRangeChanged(offsetOf(adapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(offsetOf(adapter) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(offsetOf(adapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(offsetOf(adapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A block move becomes one notifyItemMoved per item, in order: 2 items moved from 0 to
            // 5 in a child at offset 3 give moves 3→8 and 4→9.
            int offset = offsetOf(adapter);
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
            }
        }
    }
}
