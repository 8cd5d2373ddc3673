/*
 * Narrows a fixed list of suggestions to those keepObject accepts for the typed text.
 * ArrayAdapter's Filter runs performFiltering to build the kept list from the untouched original,
 * then publishResults swaps that list into the adapter's shown list.
 */
package com.drarezo.mail.tokenautocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Suggestions filtered by {@link #keepObject}: the objects it keeps for the text typed so far. */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {
    private final List<T> mOriginal;

    public FilteredArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, new ArrayList<>(Arrays.asList(objects)));
        // A second copy, separate from the list handed to super, because publishResults clears the
        // adapter's list; sharing one list would empty the source on the first filter.
        mOriginal = new ArrayList<>(Arrays.asList(objects));
    }

    protected abstract boolean keepObject(T object, String mask);

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> kept = new ArrayList<>();
                // A null or empty constraint keeps nothing, so no suggestions show until something
                // is typed.
                if (constraint != null && constraint.length() > 0) {
                    for (T object : mOriginal) {
                        if (keepObject(object, constraint.toString())) {
                            kept.add(object);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
