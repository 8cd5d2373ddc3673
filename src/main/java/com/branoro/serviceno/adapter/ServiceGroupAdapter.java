/*
 * Adapts a list of ServiceInfo to swipeable rows under sticky letter headers, with a section index
 * for fast scrolling and an in-memory title filter. setData rebuilds two tables from the data: the
 * distinct section letters in first-seen order, and the position where each run of a letter
 * starts. While filter has set filterList, getCount and getItem read from it instead of the full
 * data, so the rows and their headers show only the matches. Row taps and delete taps reach the
 * registered ServiceAction through one shared listener that recovers the position from the view
 * tag. The last swipe row opened is remembered for closeSwipe.
 */
package com.branoro.serviceno.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.branoro.commonui.util.StringUtil;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ServiceGroupAdapter extends MdBaseSwipeAdapter<ServiceInfo> implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Holds one start position per run of equal letters, so it lines up entry for entry with
     * sectionsGroup only when the data is sorted by letter.
     */
    Integer[] sectionIndices;
    /**
     * Distinct section letters in first-seen order; the index of a letter in this array is its
     * header id.
     */
    String[] sectionsGroup;

    private ServiceAction action;

    /**
     * Null means no filter; a non-null list, even an empty one, replaces the full data in getCount
     * and getItem.
     */
    private List<ServiceInfo> filterList=null;

    public void setAction(ServiceAction action) {
        this.action = action;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent; the holder is stored as the tag so fillValues can read it
        // back.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_list_item_swipe, null);
        ViewHolder holder = new ViewHolder();
        holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
        holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
        holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        holder.summary_tv = (TextView) convertView.findViewById(R.id.summary_tv);
        holder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
        holder.del = (TextView) convertView.findViewById(R.id.del_tv);
        holder.container = convertView.findViewById(R.id.container);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ServiceInfo item = getItem(position);
        if (item != null) {
            holder.name_tv.setText(item.getTitle());
            holder.summary_tv.setText(item.getSummary());

            Glide.with(convertView.getContext())
                    .load(item.getIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.appicon).circleCrop())
                    .into(holder.icon_iv);
        }

        // The position is stored as a string tag and parsed back in onClick, which is how the
        // shared listener knows which row was tapped.
        holder.del.setTag(String.valueOf(position));
        holder.del.setOnClickListener(onClick);

        holder.container.setTag(String.valueOf(position));
        holder.container.setOnClickListener(onClick);

        // The shared listener only records which layout was last opened, for closeSwipe.
        holder.swipe.addSwipeListener(swipeListener);

    }

    @Override
    public void setData(Collection<ServiceInfo> mDatas) {
        // The tables are rebuilt only for non-empty data; with empty data the previous arrays stay
        // as they were.
        super.setData(mDatas);
        if(getDatas().size()>0) {
            sectionsGroup = getSectionsGroup();
            sectionIndices = getSectionIndices();
        }
    }

    /**
     * Example: letters A, A, B, C give [A, B, C].
     */
    private String[] getSectionsGroup() {
        ArrayList<String> sections = new ArrayList<String>();
        for (ServiceInfo user : getDatas()) {
            String letter = StringUtil.getLetter(user.getLetter());
            if(!sections.contains(letter)){
                sections.add(letter);
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * Walks the full data, ignoring any filter, and records each position where the letter differs
     * from the one before. Example: A, A, B, C, C gives [0, 2, 3]. It reads element 0 directly, so
     * it needs non-empty data, which setData ensures.
     */
    private Integer[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        Vector<ServiceInfo> users=getDatas();
        String lastFirstLetter = StringUtil.getLetter(users.get(0).getLetter());

        //设置第一个string的开始位置
        sectionIndices.add(0);

        int i = 0;
        for (ServiceInfo user : getDatas()) {
            String letter = StringUtil.getLetter(user.getLetter());

            // a new letter starts a new section at this position
            if (!letter.equals(lastFirstLetter)) {
                lastFirstLetter = letter;
                sectionIndices.add(i);
            }
            ++i;
        }

        return sectionIndices.toArray(new Integer[sectionIndices.size()]);
    }

    @Override
    public Object[] getSections() {
        return sectionsGroup;
    }

    @Override
    public int getPositionForSection(int i) {
        // An empty index table maps every section to the top of the list.
        if (sectionIndices.length == 0) {
            return 0;
        }


        // Out-of-range section numbers are clamped, so section 7 with three starts returns the
        // start of the last section.
        if (i >= sectionIndices.length) {
            i = sectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }

        return sectionIndices[i];
    }

    /**
     * Returns the section before the first start that lies beyond the position. With starts [0, 2,
     * 3], position 1 stops at start 2 and returns 0, and position 4 passes all starts and returns
     * 2.
     */
    @Override
    public int getSectionForPosition(int i) {
        for (int x=0; x<sectionIndices.length; x++) {
            if (i < sectionIndices[x]) {
                return x-1;
            }
        }

        return sectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        // Header views are recycled: a new one is inflated only when none is passed in, and its
        // holder is kept in the tag.
        if (view == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_group_member_list_item_header, viewGroup, false);
            holder.index = (TextView) view.findViewById(R.id.index);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        ServiceInfo user = getItem(i);
        if (user != null) {
            String section = StringUtil.getLetter(user.getLetter());
            holder.index.setText(section);
        } else {
            holder.index.setText("#");
        }

        return view;
    }

    /**
     * The header id is the index of the row's letter in sectionsGroup, so rows with the same
     * letter share one sticky header; a letter that is not found gives 0.
     */
    @Override
    public long getHeaderId(int i) {
        for (int x=0; x<sectionsGroup.length; x++) {
            // This reads the displayed row, so while a filter is active the header comes from
            // getItem(i).
            String section= StringUtil.getLetter(getItem(i).getLetter());
            if (sectionsGroup[x].equals(section)) {
                return x;
            }
        }
        return 0;
    }

    /**
     * An empty key clears the filter. Otherwise, titles containing the key as a case-sensitive
     * substring are collected from the full data into filterList and the list is refreshed. No
     * scheduler is set, so over this in-memory iterable the work runs synchronously on the calling
     * thread.
     */
    public void filter(final String key ) {
        if(TextUtils.isEmpty(key)) {
            filterList=null;
            notifyDataSetChanged();
        }else{
            Observable.fromIterable(mDatas).filter(new Predicate<ServiceInfo>() {
                @Override
                public boolean test(ServiceInfo serviceInfo) throws Exception {
                    // Items without a title never match.
                    if (serviceInfo.getTitle() != null && serviceInfo.getTitle().contains(key)) {
                        return true;
                    }
                    return false;
                }
            }).toList().subscribe(new Consumer<List<ServiceInfo>>() {
                @Override
                public void accept(List<ServiceInfo> serviceInfos) throws Exception {
                    filterList=serviceInfos;
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Callbacks for row taps and delete taps, registered through setAction.
     */
    public interface ServiceAction {
        void onClick(ServiceInfo item);

        void onDel(ServiceInfo item);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            int id = view.getId();
            // The tag must be the position string set in fillValues; through getItem the position
            // indexes the filtered list while a filter is active.
            int index = Integer.parseInt(view.getTag().toString());
            if (id == R.id.del_tv) {
                ServiceInfo item = getItem(index);
                // A delete is reported only for an existing item, while a row tap passes whatever
                // getItem returns.
                if (item != null && action != null) {
                    action.onDel(item);
                }
            } else if (id == R.id.container) {
                ServiceInfo item = getItem(index);
                if (action != null) {
                    action.onClick(item);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * The last swipe row reported open; closeSwipe closes only this one.
     */
    private SwipeLayout cur_swipeLayout;
    private SwipeLayout.SwipeListener swipeListener=new SwipeLayout.SwipeListener() {

        @Override
        public void onStartOpen(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // Only onOpen has behaviour; the other callbacks are empty because the interface
            // requires them.
            cur_swipeLayout=layout;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onClose(SwipeLayout layout) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    };

    public void closeSwipe(){
        if(cur_swipeLayout!=null) {
            cur_swipeLayout.close();
        }
    }

    static class ViewHolder {
        SwipeLayout swipe;
        ImageView icon_iv;
        TextView name_tv;
        TextView summary_tv;
        TextView count_tv;
        TextView del;
        View container;
    }

    static class HeaderViewHolder {
        TextView index;
    }

    @Override
    public int getCount() {
        // The filtered count is used whenever a filter list exists, including when it has zero
        // matches.
        return filterList!=null?filterList.size():super.getCount();
    }

    @Override
    public ServiceInfo getItem(int index){
        // An index past the end of the filtered list falls back to the full data.
        if(filterList!=null && filterList.size()>index) {
            return filterList.get(index);
        }else{
            return super.getItem(index);
        }
    }

}
