package com.drarezo.mail.adapter;

import com.drarezo.mail.entity.Element;

import java.util.ArrayList;

/** Opens or closes an element of a folder tree: its children (from all the tree's elements) are shown below it, or hidden. */
public class TreeViewItemClickListener implements BaseAdapter.TreeViewItemClickListenerImp {
    /** Asked to scroll when an element at the end of the list opened. */
    public interface ScrollRecyclerView {
        void onScrollRecyclerViewListener();
    }

    private final BaseAdapter<?> mAdapter;
    private final ScrollRecyclerView mScroll;

    public TreeViewItemClickListener(BaseAdapter<?> adapter, ScrollRecyclerView scroll) {
        mAdapter = adapter;
        mScroll = scroll;
    }

    @Override
    public void onItemClick(Element element, int position) {
        ArrayList<Element> shown = mAdapter.getElements();
        int index = shown.indexOf(element);
        // Elements without children, and elements not currently shown, are left alone.
        if (!element.isHasChildren() || index < 0) {
            return;
        }
        if (element.isExpanded()) {
            element.setExpanded(false);
            // Removes the run of deeper rows right after the element, which are all its
            // descendants at any depth. Each one is closed too, so reopening shows only the direct
            // children.
            while (index + 1 < shown.size() && shown.get(index + 1).getLevel() > element.getLevel()) {
                Element child = shown.remove(index + 1);
                child.setExpanded(false);
            }
        } else {
            element.setExpanded(true);
            int insert = index + 1;
            // Only direct children are added, in their order in the full data.
            for (Element candidate : mAdapter.getElementsData()) {
                if (candidate.getParendId() == element.getId()) {
                    shown.add(insert++, candidate);
                }
            }
            // insert - index - 1 is the number of children added. This is true when the opened
            // element was last before they were added. For example, with 5 shown, index 4 and 3
            // added: 8 - 1 - 3 = 4.
            if (index == shown.size() - 1 - (insert - index - 1)) {
                mScroll.onScrollRecyclerViewListener();
            }
        }
        // A full refresh, since any number of rows moved.
        mAdapter.notifyDataSetChanged();
    }
}
