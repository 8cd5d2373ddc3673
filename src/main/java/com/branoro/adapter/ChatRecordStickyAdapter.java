/*
 * Flattens messages into a list of month header rows and content rows for subclasses to bind.
 * handleData walks the messages in the given order and starts a new header whenever a message's
 * year-month label differs from the previous one. It keeps lastHeader, headerCount and
 * sectionFirstPosition across addData calls, so a page that continues the same month adds no
 * header. setData resets that state first.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.branoro.commonui.util.TimeUtil;
import com.branoro.im.sdk.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatRecordStickyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int VIEW_TYPE_HEADER = 1;
    protected static final int VIEW_TYPE_CONTENT = 0;
    String lastHeader = "";
    int headerCount = 0;
    int sectionFirstPosition = 0;
    protected List<Wrapper> itemList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    public void setData(List<IMMessage> msgList) {
        itemList.clear();
        lastHeader = "";
        headerCount = 0;
        sectionFirstPosition = 0;
        addData(msgList);
    }

    public void addData(List<IMMessage> msgList) {
        handleData(msgList);
        // Every append refreshes the whole list rather than only the inserted range.
        notifyDataSetChanged();
    }

    public void handleData(List<IMMessage> msgList) {
        for (int i = 0; i < msgList.size(); i++) {
            IMMessage item = msgList.get(i);
            String header = TimeUtil.formatDateToYM(item.getMillisTimestamp());
            if (!TextUtils.equals(lastHeader, header)) {
                // The new header is appended next, so its own index is the current list size.
                sectionFirstPosition = itemList.size();
                lastHeader = header;
                headerCount = headerCount + 1;
                // Example: Jan, Jan, Feb messages give [header Jan at 0, msg, msg, header Feb at
                // 3, msg], each row carrying 0 or 3 as its section start.
                itemList.add(new Wrapper(sectionFirstPosition, true, header));
            }
            itemList.add(new Wrapper(sectionFirstPosition, false, item));
        }
    }

    public List<Wrapper> getItemList() {
        return itemList;
    }

    public static class Wrapper {
        public boolean isHeader;
        public int sectionFirstPosition;
        /**
         * Holds the header label String for header rows and the IMMessage for content rows.
         */
        public Object obj;

        public Wrapper(int sectionFirstPosition, boolean isHeader, Object obj) {
            this.sectionFirstPosition = sectionFirstPosition;
            this.isHeader = isHeader;
            this.obj = obj;
        }
    }
}
