/*
 * Drives a swipeable contact list with sticky letter headers and section lookup. generateView
 * inflates a row and stores its views in a ViewHolder tag. fillValues reads that tag to show the
 * name, initial, number, a tinted initial background and an optional check box, then wires the
 * row's click to the GroupMemberClick listener. Headers and sections are keyed by the sort letters
 * of each contact's SortModel, so rows whose letters start with the same char share one sticky
 * header.
 */
package com.branoro.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.model.ContactSortModel;
import com.branoro.model.SortModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 通讯录列表适配器
 */
public class ContactBookAdapter
        extends MdBaseSwipeAdapter<ContactSortModel>
        implements StickyListHeadersAdapter, SectionIndexer {

    private GroupMemberClick mListener;

    /**
     * Read on each fillValues, so a change shows on rows bound afterwards.
     */
    private boolean isShowCheckBox;

    /**
     * Contacts shown as checked; when null, fillValues leaves the check box state as the recycled
     * view had it.
     */
    private List<ContactSortModel> mUidList;

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public List<ContactSortModel> getUidList() {
        return mUidList;
    }

    public void setUidList(List<ContactSortModel> mUidList) {
        this.mUidList = mUidList;
    }

    public void setOnMemberClickListener(GroupMemberClick listener) {
        this.mListener = listener;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        holder.tvName = (TextView) root.findViewById(com.branoro.wrap.R.id.name);
        holder.tvNumber = (TextView) root.findViewById(com.branoro.wrap.R.id.number);
        holder.tvFirstName = (TextView) root.findViewById(R.id.first_name);
        holder.checkBox = (CheckBox) root.findViewById(com.branoro.R.id.checkbox);
        holder.member_layout = root.findViewById(R.id.member_layout);
        root.setTag(holder);
        return root;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvNumber;
        TextView tvFirstName;
        CheckBox checkBox;
        View member_layout;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ContactSortModel model = getItem(position);
        // For a null model nothing is set, but the click listener below is still attached and
        // passes the null model.
        if (null != model) {
            String name = model.getSortModel().getName();
            // An empty name has no first char, so it shows an empty initial.
            String firstName = name.isEmpty() ? "" : name.substring(0, 1);

            holder.tvName.setText(name);
            holder.tvFirstName.setText(firstName);
            holder.tvNumber.setText(model.getNumber());
            GradientDrawable myGrad = (GradientDrawable) holder.tvFirstName.getBackground();
            // Integer math scales the sort number into a tint step: getNum() of 400 gives 400 *
            // 255 / 2000 = 51, so the colour is argb(250, 255, 204, 153).
            int num = model.getSortModel().getNum() * 255 / 2000;
            myGrad.setColor(Color.argb(250, 5 * num, 4 * num, 3 * num));
            holder.checkBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
            if (mUidList != null) {
                holder.checkBox.setChecked(mUidList.contains(model));
            }
        }
        // The listener is rebuilt on each fill so the click reports this position and model.
        holder.member_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mListener != null) {
                    mListener.onMemberClick(convertView, position, model);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public interface GroupMemberClick {
        void onMemberClick(View parent, int position, ContactSortModel object);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter, e.g. letters "A" give 65.
        return getDatas().get(position).getSortModel().getLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        if ("#".equals(section)) {

            return 0;

        } else {

            for (int i = 0; i < getDatas().size(); i++) {

                String sortStr = getDatas().get(i).getSortModel().getLetters();
                if (sortStr.equals(section)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * "#" maps to the top; otherwise the first row whose sort letters equal the section exactly is
     * returned, or -1 when none match.
     */
    public int getPositionForSection(String section) {
        if ("#".equals(section)) {

            return 0;

        } else {

            for (int i = 0; i < getDatas().size(); i++) {

                String sortStr = getDatas().get(i).getSortModel().getLetters();
                if (sortStr.equals(section)) {
                    return i;
                }
            }
        }
        return -1;

    }

    private String[] getSectionLetters() {
        // One entry per row, not per distinct letter, so the array has as many items as the list.
        String[] letters = new String[getDatas().size()];
        for (int i = 0; i < getDatas().size(); i++) {
            letters[i] = getItem(i).getSortModel().getLetters();
        }

        return letters;
    }

    @Override
    public Object[] getSections() {
        return getSectionLetters();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View root;

        // Header views are reused through their tag when the list passes one back.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            root = LayoutInflater.from(parent.getContext()).inflate(com.branoro.wrap.R.layout.view_group_member_list_item_header, parent, false);
            holder.index = (TextView) root.findViewById(com.branoro.wrap.R.id.index);

            root.setTag(holder);

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            root = convertView;
        }

        SortModel sortModel = getItem(position).getSortModel();
        holder.index.setText(sortModel.getLetters());

        return root;
    }


    @Override
    public long getHeaderId(int position) {
        String headerChar = getItem(position).getSortModel().getLetters();
        // Rows whose sort letters start with the same char get the same id and so share one
        // header, e.g. any letters starting with B give 66.
        return headerChar.charAt(0);
    }

    static class HeaderViewHolder {
        TextView index;

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same swipe layout id is used for every position.
        return com.branoro.wrap.R.id.swipe;
    }


}
