/*
 * Shows courses as expandable groups and each course's files as children, with each file's
 * download progress, state and actions (pause, resume, play or open). Callers set the list with
 * setCourseInfoList and then call notifyDataSetChanged. getGroupView records each group's expanded
 * state, and getChildView copies that state onto the file ID and maps the file ID to the row
 * currently showing it. getChildView then parses the file's JSON extra and passes the values to
 * updateProgressAndStatusView. Download events from EventBus arrive on the main thread and repeat
 * that update through handleEvent. The constructor registers with EventBus, so onDestroy must be
 * called to unregister.
 */
package com.branoro.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.course.R;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.database.CourseEntityDao;
import com.branoro.course.event.CourseEvent;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;
import com.branoro.course.model.DownloadStateType;
import com.branoro.course.util.OutUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("all")
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Each element is one group; its getList() supplies the children, and positions index straight
     * into these lists.
     */
    private List<CourseInfo> courseInfoList;
    /**
     * Maps a file ID to the child row view that last displayed that file, so download events can
     * find and repaint the right on-screen row; getChildView keeps at most one file ID per view.
     */
    private ConcurrentHashMap<String, View> cacheItemsView;

    // Keyed by courseID + group position for groups and by file ID for children
    private ConcurrentHashMap<String, Boolean> cacheExpandedMap;

    /**
     * Used for string resources and for the DAO lookups made when a row or button is clicked.
     */
    private Context context;
    /**
     * Group positions whose checkbox is checked; they are kept by position, not by course, so they
     * refer to the list as currently ordered.
     */
    private Set<Integer> groupSelectedSet;
    /**
     * Only handed out by getChildSelectedSet; nothing in this adapter adds to it.
     */
    private Set<Integer> childSelectedSet;

    private boolean isGroupSelectMode;
    private DownloadBean downloadBean;
    private Gson gson;
    /**
     * Format strings read once in the constructor: downloaded/total size, total size, and the
     * course-file count shown in group headers.
     */
    String out_size_down, out_size, out_total_course;

    private CheckListener checkListener;
    private PlayListener playListener;

    /**
     * Creates empty collections so every count and lookup works before any data is set, and
     * registers with EventBus immediately, so events can arrive before the first bind; with no
     * cached views those events change nothing.
     */
    public ExpandableListAdapter(Context context) {
        this.context = context;
        courseInfoList = new ArrayList<>();
        cacheItemsView = new ConcurrentHashMap<>();
        cacheExpandedMap = new ConcurrentHashMap<>();
        groupSelectedSet = new HashSet<>();
        childSelectedSet = new HashSet<>();
        downloadBean = DownloadBean.getInstance(context);
        gson = new Gson();
        out_size_down = context.getString(R.string.out_size_down);
        out_size = context.getString(R.string.out_size);
        out_total_course = context.getString(R.string.out_total_course);

        EventBus.getDefault().register(this);
    }

    /**
     * Must be called when the owning screen goes away, otherwise EventBus keeps a reference to
     * this adapter and its Context.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show up after the
     * next notifyDataSetChanged.
     */
    public void setCourseInfoList(List<CourseInfo> courseInfoList) {
        this.courseInfoList = courseInfoList;
    }

    /**
     * Clears both caches before rebinding, so events cannot repaint rows with stale file mappings;
     * getGroupView and getChildView rebuild the mappings as rows are redrawn.
     */
    @Override
    public void notifyDataSetChanged() {
        if (cacheItemsView != null)
            cacheItemsView.clear();
        if (cacheExpandedMap != null)
            cacheExpandedMap.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return courseInfoList != null ? courseInfoList.size() : 0;
    }

    /**
     * A null course or a null or empty file list counts as zero children; an out-of-range
     * groupPosition still throws from List.get.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (courseInfoList == null)
            return 0;
        CourseInfo courseInfo = courseInfoList.get(groupPosition);
        if (courseInfo == null)
            return 0;
        List<CourseEntityInfo> entityInfoList = courseInfo.getList();
        if (entityInfoList == null || entityInfoList.isEmpty())
            return 0;
        return entityInfoList.size();
    }

    /**
     * Returns null for a missing or empty list; callers in this adapter check for null before
     * using the result.
     */
    @Override
    public CourseInfo getGroup(int groupPosition) {
        if (courseInfoList == null || courseInfoList.isEmpty())
            return null;
        return courseInfoList.get(groupPosition);
    }

    @Override
    public CourseEntityInfo getChild(int groupPosition, int childPosition) {
        if (courseInfoList == null)
            return null;
        CourseInfo courseInfo = courseInfoList.get(groupPosition);
        if (courseInfo == null)
            return null;
        List<CourseEntityInfo> entityInfoList = courseInfo.getList();
        if (entityInfoList == null || entityInfoList.isEmpty())
            return null;
        return entityInfoList.get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the ids do not follow data that
     * moves.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds one course header: the selection checkbox, the course name, the file count and the
     * expand arrow; any exception is logged and the row is still returned.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View itemView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_out_lesson_header, null);
            viewHolder = new GroupViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) itemView.getTag();
        }
        try {
            boolean isSelect = groupSelectedSet.contains(groupPosition);
            // The listener is attached before setChecked, so restoring the state fires it whenever
            // the recycled checkbox held a different value; it re-adds or removes the same
            // position and notifies checkListener.
            if (isGroupSelectMode) {
                viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            groupSelectedSet.add(groupPosition);
                        } else {
                            groupSelectedSet.remove(groupPosition);
                        }
                        if (checkListener != null) {
                            checkListener.onClick(isChecked, groupPosition);
                        }
                    }
                });
                viewHolder.checkbox.setChecked(isSelect);
                viewHolder.checkbox.setVisibility(View.VISIBLE);
            } else {
                // Outside select mode each drawn group drops its position from the selected set,
                // so leaving select mode clears selections only for groups drawn afterwards.
                if (isSelect) {
                    groupSelectedSet.remove(groupPosition);
                }
                viewHolder.checkbox.setChecked(false);
                viewHolder.checkbox.setVisibility(View.GONE);
            }
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLog.d("CheckBox click");
                }
            });
            CourseInfo courseInfo = getGroup(groupPosition);
            if (courseInfo != null) {
                // The key joins the course ID and the position as strings, for example course "c7"
                // at position 2 gives "c72"; getChildView reads the same key to learn whether the
                // children's group is open.
                cacheExpandedMap.put(courseInfo.getCourseID() + groupPosition, isExpanded);

                viewHolder.header.setText(courseInfo.getName());
                viewHolder.count.setTextColor(Color.DKGRAY);
                // The Chinese format string already carries the unit
                if (out_total_course.contains("个")) {
                    viewHolder.count.setText(String.format(out_total_course, getChildrenCount(groupPosition)));
                } else {
                    viewHolder.count.setText((String.format(out_total_course, getChildrenCount(groupPosition))) + (getChildrenCount(groupPosition) > 1 ? " Coursewares" : " Courseware"));
                }
            }
            ImageView expandTag = (ImageView) itemView.findViewById(R.id.expandTag);
            if (isExpanded) {
                expandTag.setImageResource(R.drawable.out_arrow_down);
            } else {
                expandTag.setImageResource(R.drawable.out_arrow_right);
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
        return itemView;
    }

    /**
     * Binds one file row: records its group's expanded state and the view's owner, then shows
     * either the parsed download state or a ready-to-download label.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder viewHolder;
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_out_lesson_item, null);
            viewHolder = new ChildViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) itemView.getTag();
        }
        try {
            CourseInfo courseInfo = getGroup(groupPosition);
            CourseEntityInfo entityInfo = getChild(groupPosition, childPosition);
            // The separator line is shown only above the first child of each group.
            viewHolder.topLine.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
            if (entityInfo != null) {
                if (courseInfo != null) {
                    Boolean groupExpanded = cacheExpandedMap.get(courseInfo.getCourseID() + groupPosition);
                    // If the group key is missing, for example right after the caches were
                    // cleared, the file is treated as expanded so its row still takes updates.
                    cacheExpandedMap.put(entityInfo.getFileID(), groupExpanded != null ? groupExpanded : Boolean.TRUE);
                }

                // True when this view is newly inflated or was last showing a different file,
                // which tells the no-extra branch to drop that file's click handlers.
                boolean showedOtherFile = cacheItemsView.get(entityInfo.getFileID()) != itemView;
                // Removes the view's mapping under its previous file ID first, so events for that
                // file no longer repaint a row that now shows this file.
                cacheItemsView.values().remove(itemView);
                cacheItemsView.put(entityInfo.getFileID(), itemView);
                if (!TextUtils.isEmpty(entityInfo.getExtra())) {
                    // The extra must hold the keys size, down_length, date and state; a missing or
                    // non-numeric value throws and is caught below, leaving the row partly bound.
                    Map<String, String> downloadMap = gson.fromJson(entityInfo.getExtra(), HashMap.class);
                    long downSize = Long.parseLong(downloadMap.get("size"));
                    long downLength = Long.parseLong(downloadMap.get("down_length"));
                    String downTime = downloadMap.get("date");
                    DownloadStateType downStatus = DownloadStateType.getType(Integer.parseInt(downloadMap.get("state")));

                    updateProgressAndStatusView(entityInfo, entityInfo.getFileID(), downSize, downLength, downTime, downStatus, entityInfo.isVideoType());
                } else {
                    ((ImageView) itemView.findViewById(R.id.play)).setImageResource(R.drawable.out_ic_pause);
                    if (showedOtherFile) {
                        // Listeners set for the file this recycled view showed before are dropped.
                        viewHolder.play.setOnClickListener(null);
                        viewHolder.play.setClickable(false);
                        itemView.setOnClickListener(null);
                        itemView.setClickable(false);
                    }
                    // Files without download extras show the ready-to-download text instead of a
                    // size.
                    viewHolder.progress.setText(R.string.out_ready_download);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                }
                viewHolder.title.setText(entityInfo.getFilename());
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes effect only when group views are next drawn, so callers need to refresh the list after
     * changing it.
     */
    public void setGroupSelectMode(boolean groupSelectMode) {
        isGroupSelectMode = groupSelectMode;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller also change what the
     * checkboxes show.
     */
    public Set<Integer> getGroupSelectedSet() {
        return groupSelectedSet;
    }

    public Set<Integer> getChildSelectedSet() {
        return childSelectedSet;
    }

    /**
     * Finds the row by file ID and updates it only when a row is mapped and its group is recorded
     * as expanded; otherwise the call does nothing.
     */
    void updateProgressAndStatusView(final CourseEntityInfo entityInfo, final String fileId, long downSize, long downLength, String downTime, DownloadStateType downStatus, boolean isVideoFile) {
        try {
            if (cacheItemsView != null) {
                final View itemView = cacheItemsView.get(fileId);
                if (itemView != null) {
                    Boolean isExpand = cacheExpandedMap.get(fileId);
                    if (isExpand != null && isExpand) {
                        TextView progressText = (TextView) itemView.findViewById(R.id.progress);
                        String progressStr = null;
                        TextView dateText = (TextView) itemView.findViewById(R.id.date);
                        // The date view is always hidden, keeping its space in the layout, even
                        // though its text is still set below.
                        dateText.setVisibility(View.INVISIBLE);
                        final ImageView play = (ImageView) itemView.findViewById(R.id.play);
                        switch (downStatus) {
                            // Shows downloaded over total size, for example "1.2MB/5MB" if OutUtil
                            // formats that way, with a pause icon; a click changes the icon at
                            // once and pauses the stored record.
                            case START:
                            case DOWNLOADING:
                                progressStr = String.format(out_size_down, OutUtil.showSuitableLength(downLength), OutUtil.showSuitableLength(downSize));
                                play.setImageResource(R.drawable.out_ic_pause);
                                play.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            play.setImageResource(R.drawable.out_ic_download);
                                            // The record is reloaded from the DAO by file ID at
                                            // click time, so the pause acts on the stored entity,
                                            // not on the event's copy.
                                            downloadBean.pause(CourseEntityDao.getInstance(context).query(fileId));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            // Shows downloaded over total size with a download icon; a click
                            // changes the icon to pause at once and restarts the download from the
                            // stored record.
                            case PAUSE:
                                progressStr = String.format(out_size_down, OutUtil.showSuitableLength(downLength), OutUtil.showSuitableLength(downSize));
                                play.setImageResource(R.drawable.out_ic_download);
                                play.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        play.setImageResource(R.drawable.out_ic_pause);
                                        try {
                                            downloadBean.download(CourseEntityDao.getInstance(context).query(fileId));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            // Shows only the total size; videos get a play icon and other files an
                            // open-file icon, and both the whole row and the button pass the
                            // stored record to playListener.
                            case DONE:
                                progressStr = String.format(out_size, OutUtil.showSuitableLength(downSize));
                                if (isVideoFile) {
                                    play.setImageResource(R.drawable.out_ic_play);
                                } else {
                                    play.setImageResource(R.drawable.out_ic_open_file);
                                }
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (playListener != null) {
                                                playListener.onClick(CourseEntityDao.getInstance(context).query(fileId));
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                play.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (playListener != null) {
                                                playListener.onClick(CourseEntityDao.getInstance(context).query(fileId));
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                        }
                        // For any state not handled above progressStr stays null, which clears the
                        // progress text.
                        progressText.setText(progressStr);
                        dateText.setText(downTime);
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the view changes in handleEvent are
     * made there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseEvent.DownLoadingEvent event) {
        handleEvent(event.getItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseEvent.DownDoneEvent event) {
        handleEvent(event.getItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseEvent.DownPauseEvent event) {
        handleEvent(event.getItem());
    }

    /**
     * Parses the event entity's JSON extra the same way getChildView does and repaints that file's
     * row; a null entity is ignored.
     */
    private void handleEvent(CourseEntityInfo entityInfo) {
        if (entityInfo != null) {
            Map<String, String> downloadMap = gson.fromJson(entityInfo.getExtra(), HashMap.class);
            long downSize = Long.parseLong(downloadMap.get("size"));
            long downLength = Long.parseLong(downloadMap.get("down_length"));
            String downTime = downloadMap.get("date");
            DownloadStateType downStatus = DownloadStateType.getType(Integer.parseInt(downloadMap.get("state")));
            updateProgressAndStatusView(entityInfo, entityInfo.getFileID(), downSize, downLength, downTime, downStatus, entityInfo.isVideoType());
        }
    }

    /**
     * Looks up the header's child views once per inflated view; getGroupView reuses them through
     * the view's tag.
     */
    static class GroupViewHolder {
        CheckBox checkbox;
        TextView header;
        TextView count;
        LinearLayout headerLayout;
        ImageView expandTag;

        GroupViewHolder(View itemView) {
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            header = (TextView) itemView.findViewById(R.id.header);
            count = (TextView) itemView.findViewById(R.id.count);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.header_layout);
            expandTag = (ImageView) itemView.findViewById(R.id.expandTag);
        }
    }

    /**
     * Looks up the file row's child views once per inflated view; getChildView reuses them through
     * the view's tag.
     */
    static class ChildViewHolder {
        View topLine;
        TextView title;
        TextView progress;
        TextView date;
        LinearLayout titleLayout;
        ImageView play;
        RelativeLayout itemLayout;

        ChildViewHolder(View itemView) {
            topLine = itemView.findViewById(R.id.top_line);
            title = (TextView) itemView.findViewById(R.id.title);
            progress = (TextView) itemView.findViewById(R.id.progress);
            date = (TextView) itemView.findViewById(R.id.date);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
            play = (ImageView) itemView.findViewById(R.id.play);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Receives the new checked state and the group position whenever a group checkbox changes in
     * select mode, including changes made while restoring state during binding.
     */
    public interface CheckListener {
        void onClick(boolean isChecked, int groupPosition);
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Receives the file's entity as reloaded from the DAO when a finished file's row or its button
     * is clicked.
     */
    public interface PlayListener {
        void onClick(CourseEntityInfo entityInfo);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }
}
