/*
 * The address-book list adapter. It shows contact rows with swipe-to-delete under sticky group
 * headers and supports section indexing for fast scrolling. setData stores the rows, then derives
 * sectionsGroup (the distinct group names) and sectionIndices (the position where each group
 * starts), which the header and section methods read. generateView builds a row and its holder,
 * and fillValues binds it: the contact, a uid-only "not in org" row, or a collapsed row. Tapping a
 * row opens VCardActivity, and the delete button closes the swipe before calling
 * OnContactDelListener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branoro.activity.VCardActivity;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.model.ContactGroupInfo;
import com.branoro.utils.OrgUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.aspectj.lang.annotation.Pointcut;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 通讯录Adapter
 * <p>
 */
public class ContactGroupAdapter extends MdBaseSwipeAdapter<ContactGroupInfo> implements StickyListHeadersAdapter, SectionIndexer {

    LayoutInflater inflater;
    SidManager sidManager;
    Context context;
    String[] sectionsGroup;

    private OnContactDelListener listener;

    /**
     * The divider's left inset in pixels, converted from 65dp once in the constructor. Example: at
     * density 2.0 it is about 130px.
     */
    private int marginStart;

    public ContactGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        sidManager = MIMClient.getManager(SidManager.class);
        // Starts as an empty array so getSections returns no sections before the first non-empty
        // setData.
        sectionsGroup = new String[0];
        marginStart = ScreenUtil.dip2px(context,65);
    }

    @Override
    public View generateView(int i, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_contact_group_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.head = (ImageView) view.findViewById(com.branoro.wrap.R.id.icon_iv);
        holder.title = (TextView) view.findViewById(com.branoro.wrap.R.id.name_tv);
        holder.subtitle = (TextView) view.findViewById(R.id.subtitle_tv);
        holder.container = view.findViewById(com.branoro.R.id.container);
        holder.del = (TextView) view.findViewById(com.branoro.wrap.R.id.del_tv);
        holder.line = view.findViewById(R.id.line);
        view.setTag(holder);
        return view;
    }

    @Override
    public void fillValues(final int i, View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        final ContactGroupInfo item = getItem(i);
        if (item != null) {
            if (item.getContactEntry() != null) {
                // Restores the full size in case a recycled row was collapsed earlier by
                // setVisibility(false).
                holder.setVisibility(true);
                GlideUtil.loadContactHead(holder.head, item.getContactEntry(),null);
                String name = item.getContactEntry().getName();
                // When the access_show_en_name bool resource is true, the title comes from
                // OrgUtils.getShowName using cn and en, replacing getName.
                if (context.getResources().getBoolean(R.bool.access_show_en_name)) {
                    name = OrgUtils.getShowName(context.getApplicationContext(), item.getContactEntry().getCn(), item.getContactEntry().getEn());
                }
                holder.title.setText(name);
                if(showRemarks()){
                    if(!TextUtils.isEmpty(item.getContactEntry().getRemarks())){
                        holder.subtitle.setText(item.getContactEntry().getRemarks());
                    }else {
                        OrgUtils.setShowSubtitle(holder.subtitle, item.getContactEntry());
                    }
                }else {
                    OrgUtils.setShowSubtitle(holder.subtitle, item.getContactEntry());
                }
            } else if (item.getContactEntry() == null) {
                // An entry missing with a uid still set shows the uid and the mc_not_in_org text.
                // A row with neither is collapsed to zero size, so it takes no space in the list.
                if (item.getUid() != null) {
                    view.setVisibility(View.VISIBLE);
                    holder.title.setText(item.getUid());
                    holder.subtitle.setText(R.string.mc_not_in_org);
                } else {
                    holder.setVisibility(false);
                }
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    Intent intent = new Intent(context, VCardActivity.class);
                    intent.putExtra("uid", item.getUid());
                    intent.putExtra("appkey", item.getAppkey());
                    // A row kept visible only by its uid has a null entry and sends no department
                    // number.
                    if (item.getContactEntry() != null) {
                        intent.putExtra("departmentNumber", item.getContactEntry().getDepartmentnumber());
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Closes the swipe at this position before the listener runs, then passes the
                    // captured item and position to the listener.
                    closeItem(i);
                    if (listener != null) {
                        listener.delContact(item, i);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            p.setMargins(marginStart,0,0,0);
            // The last row's divider spans the full width, and every other row's divider is inset
            // by marginStart so it starts past the avatar.
            if(i == getCount() - 1){
                p.setMargins(0,0,0,0);
            } else {
                p.setMargins(marginStart,0,0,0);
            }
            holder.line.setLayoutParams(p);

        }
    }

    /**
     * As written this returns false, so fillValues always takes the OrgUtils.setShowSubtitle path
     * and never shows remarks.
     */
    @Pointcut
    private boolean showRemarks(){
        return false ;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder = null;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.view_contact_group_header, viewGroup, false);
            holder.group_icon = (ImageView) view.findViewById(R.id.group_icon);
            holder.group_name = (TextView) view.findViewById(R.id.group_name);
            holder.group_online = (TextView) view.findViewById(R.id.group_online);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        final ContactGroupInfo groupInfo = getItem(i);
        if (groupInfo != null) {
            // A group whose name equals this fixed literal shows the mc_starred_contacts string
            // instead. Any other group shows its own name.
            if (!TextUtils.isEmpty(groupInfo.getGroupName()) && TextUtils.equals(groupInfo.getGroupName(), "\u661f\u6807\u8054\u7cfb\u4eba")) {
                holder.group_name.setText(context.getString(R.string.mc_starred_contacts));
            } else {
                holder.group_name.setText(groupInfo.getGroupName());
            }
            // The count appears in parentheses after the group name. For example, a count of 12
            // shows as "(12)".
            holder.group_online.setText("(" + String.valueOf(groupInfo.getGroupCount()) + ")");
            if (groupInfo.getContactEntry() == null) {
                // The expand-right icon is set only for rows with no contact entry.
                holder.group_icon.setImageResource(R.drawable.mc_ic_expand_right);
            }
        }

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose group names have equal hash codes share one sticky header. This relies on
        // rows of a group being adjacent and on getGroupName not being null.
        return getDatas().get(position).getGroupName().hashCode();
    }

    @Override
    public Object[] getSections() { // 作用：返回TextView应该输出什么文字
        return sectionsGroup;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps the index into range. For example, with sectionIndices [0,2,3], section 5 clamps
        // to 2 and returns position 3, and section -1 returns 0.
        if (sectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= sectionIndices.length) {
            sectionIndex = sectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndices[sectionIndex];
    }

    Integer[] sectionIndices;

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start that is greater than the position. For
        // example, with [0,2,3], position 1 stops at i=1 and returns 0, and position 4 passes
        // every start and returns 2.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    static class HeaderViewHolder {
        TextView group_name;
        ImageView group_icon;
        TextView group_online;
    }

    public class ViewHolder {
        public View container;
        View line;
        ImageView head;
        TextView title;
        TextView subtitle;
        TextView del;
        private View itemView;

        /**
         * Hiding sets both the size and the visibility to zero, because GONE alone does not stop
         * the list from reserving the row's height. This assumes the item's params are
         * AbsListView.LayoutParams, and the cast fails otherwise.
         */
        public void setVisibility(boolean visible) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    @Override
    public void setData(Collection<ContactGroupInfo> c) {
        super.setData(c);
        // Empty data skips the recompute, so the section arrays from the previous non-empty data
        // stay in place.
        if (getDatas().size() > 0) {
            sectionsGroup = getSectionsGroup();
            sectionIndices = getSectionIndices();
        }
    }

    private String[] getSectionsGroup() {
        ArrayList<String> sections = new ArrayList<String>();
        // Keeps each group name once, in the order it first appears.
        for (ContactGroupInfo groupInfo : getDatas()) {
            if (!sections.contains(groupInfo.getGroupName())) {
                sections.add(groupInfo.getGroupName());
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    // 记录每个分组第一项所在的位置
    private Integer[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // lastFirstChar counts positions, and an index is added whenever the group name differs
        // from the previous row's. For example, groups A,A,B,C,C give [0,2,3]. This needs at least
        // one row, because datas.get(0) is read first.
        int lastFirstChar = 0;
        Vector<ContactGroupInfo> datas = getDatas();
        String lastFirstGroup = datas.get(lastFirstChar).getGroupName();
        sectionIndices.add(0);
        for (ContactGroupInfo c : getDatas()) {
            if (!c.getGroupName().equals(lastFirstGroup)) {
                lastFirstGroup = c.getGroupName();
                sectionIndices.add(lastFirstChar);
            }
            lastFirstChar++;
        }
        return sectionIndices.toArray(new Integer[sectionIndices.size()]);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe container id in each row, which the swipe base adapter uses to find the layout
        // to open and close.
        return com.branoro.wrap.R.id.swipe;
    }

    public void setOnContactDelListener(OnContactDelListener listener) {
        this.listener = listener;
    }

    public interface OnContactDelListener {
        /**
         * 删除通讯录联系人回调
         */
        public void delContact(ContactGroupInfo item, int position);
    }
}
