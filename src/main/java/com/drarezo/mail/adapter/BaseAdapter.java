/*
 * Base for adapters over Element lists. It keeps two lists: elements, which sets the row count,
 * and elementsData, exposed through its getter. setData replaces both and refreshes every row.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;

import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.entity.Element;

import java.util.ArrayList;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends VLSortAdapter<T> {
    private ArrayList<Element> elementsData = new ArrayList<>();
    private ArrayList<Element> elements = new ArrayList<>();

    public BaseAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData){
        this.elements = elements;
        this.elementsData = elementsData;
    }
    public ArrayList<Element> getElements() {
        return elements;
    }

    public ArrayList<Element> getElementsData() {
        return elementsData;
    }


    public interface FolderItemClickListenerImpl {
        void onFolderItemClick(FolderInfoHolder holder, int position);
    }

    public interface TreeViewItemClickListenerImp {
        void onItemClick(Element element, int position);
    }


    /**
     * A null elements list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        return elements != null ? elements.size() : 0;
    }

    /**
     * The arguments here come elementsData first, the reverse of the constructor's order.
     */
    public void setData(ArrayList<Element> elementsData,ArrayList<Element> elements) {
        this.elements = elements;
        this.elementsData = elementsData;
        notifyDataSetChanged();
    }

}
