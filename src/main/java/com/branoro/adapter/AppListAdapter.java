/*
 * Shows a list of modules, optionally grouped under sticky category headers, with a download or
 * progress button on each row. setModules clears the list and handleData rebuilds it: one Wrapper
 * per module, with a header Wrapper inserted wherever the category name changes. getItemViewType
 * reads each Wrapper's isHeader flag to pick a holder type, and onBindViewHolder fills either a
 * header title or a module row. notifyItemProgress later finds one module row by identifier,
 * updates its state and progress in place, and rebinds only that row. Clicks on the button, the
 * row or the app name all go to one listener.
 */
package com.branoro.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.AppListHolder;
import com.branoro.adapter.holder.AppListStickyHolder;
import com.branoro.bean.AppBean;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.widget.StickyHeaders;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.type.AppSortMode;
import com.branoro.widget.GroupDividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders, StickyHeaders.ViewSetup {
    /**
     * Mixed list of header and module rows; a Wrapper's obj is the header title when isHeader is
     * true and a ModuleInfo otherwise.
     */
    protected List<Wrapper> itemList;
    protected static final int VIEW_TYPE_CONTENT = 0;
    protected static final int VIEW_TYPE_HEADER = 1;
    String lastHeader = "";
    int headerCount = 0;
    int sectionFirstPosition = 0;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, the running row number is hidden on content rows; headers are built either way.
     */
    private boolean showByCategory;//是否展示分类

    public AppListAdapter(boolean showByCategory) {
        this.showByCategory = showByCategory;
        itemList = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so header positions get the sticky header
        // layout and every other position gets the module row layout.
        if (viewType == VIEW_TYPE_HEADER) {
            return new AppListStickyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_app_list_sticky_header, parent, false));
        }
        return new AppListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_adapter_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Wrapper wrapper = itemList.get(position);
        // Holders are told apart by class rather than by view type; the two match because
        // onCreateViewHolder builds one class per type.
        if (holder instanceof AppListStickyHolder) {
            ((AppListStickyHolder) holder).title.setText(wrapper.obj == null ? "" : wrapper.obj.toString());
        } else {
            final ModuleInfo module = (ModuleInfo) wrapper.obj;
            final AppListHolder vh = (AppListHolder) holder;
            vh.itemView.setTag(module.getIdentifier());
            // The number is the adapter position plus one, so header rows above are counted too:
            // in a list with headers at 0 and 3, the module at position 4 shows 5.
            vh.number.setText(String.valueOf(position + 1));
            vh.number.setVisibility(showByCategory ? View.GONE : View.VISIBLE);

            vh.appname.setText(module.getName());
            GlideApp.with(holder.itemView.getContext()).
                    load(URL.getDownloadUrl(module.getIcon()))
                    .placeholder(com.branoro.wrap.R.drawable.appicon)
                    .into(vh.icon);

            // The progress button is styled by whichever sort mode AppBean currently holds, not by
            // this adapter's showByCategory flag.
            if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
                ModuleUIHelper.updateProgressButton(module, vh.button);
            } else {
                ModuleUIHelper.updateProgressButton4Category(module, vh.button);
            }

            // getSize() is multiplied by 1024 before formatting, so a size of 2048 reaches
            // convertFileSize as 2097152.
            vh.appsize.setText(FileUtil.convertFileSize(module.getSize() * 1024));
            // New listeners are set on every bind so that a recycled holder reports the module it
            // now shows, not one bound earlier.
            vh.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(vh.button, module);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(vh.itemView, module);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Last item of a section (next item is a header) or of the list gets a full divider
            int nextPosition = position + 1;
            // A row is the last in its section when the next position is a header, or when it is
            // the last row of the list. Example: in [H, a, b, H, c], b and c get FULL and a gets
            // BEGIN.
            if (nextPosition < itemList.size() && itemList.get(nextPosition).isHeader
                    || position == itemList.size() - 1) {
                vh.mType = GroupDividerItemDecoration.Type.FULL;
            } else {
                vh.mType = GroupDividerItemDecoration.Type.BEGIN;
            }

            //H5应用的问号引导标识
            vh.appname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(vh.appname, module);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic
            // size first; without them the icon would have zero size.
            Drawable drawable = ContextCompat.getDrawable(vh.appname.getContext(), R.drawable.mc_ic_h5_guide);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Passing null when there is no guide URL also clears an icon left on a recycled
            // holder by an earlier module.
            Drawable right = TextUtils.isEmpty(module.getH5GuideUrl()) ? null : drawable;
            vh.appname.setCompoundDrawables(null, null, right, null);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setModules(List<ModuleInfo> modules) {
        // A null or empty list returns early, so the rows already shown stay on screen.
        if (modules == null || modules.isEmpty()) {
            return;
        }
        itemList.clear();
        lastHeader = null;
        sectionFirstPosition = 0;
        headerCount = 0;
        handleData(modules);
        notifyDataSetChanged();
    }

    /**
     * position counts final adapter indexes, including headers still to be inserted. The first
     * module opens a section at 0 and advances position by two. Each later module advances it by
     * one, or by two when its category differs from the previous one. Example: categories A, A, B
     * gives headers {0: A, 3: B}. Modules are appended as [a1, a2, b1], then the headers are
     * inserted at 0 and 3, giving [A, a1, a2, B, b1]. Category names are compared with
     * TextUtils.equals, so two null names count as one section.
     */
    protected void handleData(List<ModuleInfo> modules) {
        Iterator<ModuleInfo> iterator = modules.iterator();
        SparseArray<String> headerList = new SparseArray<>();
        String curHeader = null;
        int position = 0;
        while (iterator.hasNext()) {
            ModuleInfo item = iterator.next();
            itemList.add(new Wrapper(position, false, item));
            if (position == 0) {
                curHeader = item.getCategoryName();
                headerList.put(0, item.getCategoryName());
                position++;
            } else {
                if (!TextUtils.equals(curHeader, item.getCategoryName())) {
                    curHeader = item.getCategoryName();
                    headerList.put(position, curHeader);
                    position++;
                }
            }
            position++;
        }

        // SparseArray keys are in ascending order, and each key already counts the headers before
        // it, so inserting in this order lands each header at its key.
        for (int i = 0; i < headerList.size(); i++) {
            itemList.add(headerList.keyAt(i), new Wrapper(headerList.keyAt(i), true, headerList.get(headerList.keyAt(i))));
        }
    }

    /**
     * The list is scanned for the first non-header row whose identifier matches the event's module
     * id; if nothing matches, nothing changes. The ModuleInfo is changed in place and only that
     * row is rebound.
     */
    public void notifyItemProgress(RefreshModuleProgressEvent task) {
        for (int i = 0; i < itemList.size(); i++) {
            Wrapper wrapper = itemList.get(i);
            if (!wrapper.isHeader && TextUtils.equals(((ModuleInfo) wrapper.obj).getIdentifier(), task.getModuleId())) {
                ModuleInfo moduleInfo = (ModuleInfo) wrapper.obj;
                moduleInfo.setState(task.getState());
                moduleInfo.setTag(task.getProgress());
                // When the new state is 3, the current build number is copied into the old build
                // number.
                if (moduleInfo.getState() == 3) {
                    moduleInfo.setOldBuildNo(moduleInfo.getBuildNo());
                }
                MLog.d(String.format(Locale.getDefault(), "%s notify index:%d,state:%d,progress:%d;",
                        moduleInfo.getName(), i, task.getState(), task.getProgress()));
                notifyItemChanged(i);
                return;
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public boolean isStickyHeader(int position) {
        // The upper-bound check keeps getItemViewType from reading past the end of itemList.
        return position < getItemCount() && getItemViewType(position) == VIEW_TYPE_HEADER;
    }

    @Override
    public void setupStickyHeaderView(View stickySectionHeader) {
        // The pinned header is raised by 5 pixels while it is stuck, and teardown puts it back to
        // 0.
        ViewCompat.setElevation(stickySectionHeader, 5);
    }

    @Override
    public void teardownStickyHeaderView(View stickySectionHeader) {
        ViewCompat.setElevation(stickySectionHeader, 0);
    }


    public interface OnItemClickListener {
        void onItemClick(View v, ModuleInfo module);
    }

    protected static final class Wrapper {
        public int sectionFirstPosition;
        public boolean isHeader;
        public Object obj;

        public Wrapper(int sectionFirstPosition, boolean isHeader, Object obj) {
            this.sectionFirstPosition = sectionFirstPosition;
            this.isHeader = isHeader;
            this.obj = obj;
        }
    }

}
