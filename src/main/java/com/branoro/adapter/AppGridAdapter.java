/*
 * Drives a RecyclerView whose single untyped list mixes category headers, module tiles and margin
 * rows, choosing each row's view type from the runtime class of its item. setData stores a copy of
 * the caller's list and keeps a deep-copied snapshot in oldData, so restoreOldSort can undo drag
 * reordering done through onItemMove. Later changes to progress, task count and edit mode are
 * pushed as Bundle payloads, and the payload bind applies them to module tiles alone; all other
 * rows are fully rebound. Category rows act as sticky headers: they span every column of a
 * staggered grid and are raised while stuck.
 */
package com.branoro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.AppCategoryHolder;
import com.branoro.adapter.holder.AppCategoryMarginHolder;
import com.branoro.adapter.holder.AppModuleHolder;
import com.branoro.bean.AppBean;
import com.branoro.common.sdk.util.McParcelableUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.widget.StickyHeaders;
import com.branoro.connect.R;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.type.AppSortMode;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, StickyHeaders, StickyHeaders.ViewSetup {
    /**
     * Payload keys: each is set to true in a Bundle passed to notifyItemChanged or
     * notifyItemRangeChanged, and the payload bind reads them to decide which parts of a module
     * tile to redraw.
     */
    private static final String KEY_EDIT = "edit";
    private static final String KEY_COUNT = "count";
    private static final String KEY_PROGRESS = "progress";

    private Context context;
    /**
     * Holds ModuleInfo, CategoryInfo and any other objects, which are drawn as margin rows;
     * oldData is the snapshot that restoreOldSort returns to.
     */
    private List data = new ArrayList();
    private List oldData = new ArrayList();
    /**
     * Reused probe for searchByIdentifier: only its identifier is set, so a match depends on how
     * ModuleInfo.equals compares it with the listed items.
     */
    private ModuleInfo searchTemp = new ModuleInfo();
    private OnItemClickListener onItemClick;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemTouchListener mOnItemTouchListener;
    private OnDataChangeListener mOnDataChangeListener;

    public static final int VIEW_TYPE_CATEGORY = 1;
    public static final int VIEW_TYPE_MODULE = 2;
    public static final int VIEW_TYPE_CATEGORY_MARGIN = 3;

    /**
     * Edit mode shows the delete badge on deletable modules, hides the update icon on a full bind
     * and blocks tile clicks, though delete-badge clicks still go through.
     */
    protected boolean mIsEdit;


    public AppGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes empty, and any other list is copied, so later changes to the caller's
     * list do not reach the adapter.
     */
    public void setData(List data) {
        if(data == null){
            data = new ArrayList();
        }else {
            data = new ArrayList(data);
        }
        data = sortList(data);
        this.data.clear();
        this.data.addAll(data);
        this.oldData.clear();
        // The deep copy keeps the snapshot apart from the in-place changes made by
        // notifyItemProgress. If it throws, oldData stays empty, and a later restoreOldSort then
        // empties the whole list.
        try {
            oldData.addAll(McParcelableUtil.deepCopy(this.data, getDeepCopyClass()));
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mOnDataChangeListener != null) {
            // The count passed on includes category and margin rows, not only modules.
            mOnDataChangeListener.onChange(data == null ? 0 : data.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Classes handed to McParcelableUtil.deepCopy together with the list when the snapshot is
     * taken.
     */
    protected Class[] getDeepCopyClass() {
        return new Class[]{ModuleInfo.class, CategoryInfo.class};
    }

    /**
     * Returns the list as given, so rows keep the caller's order.
     */
    private List sortList(List data) {
        return data;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Object item = this.data.remove(fromPosition);
        if (isModule(item)) {
            data.add(toPosition, item);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {}

    /**
     * Goes through setData, which deep-copies the snapshot again, so the snapshot can be restored
     * more than once.
     */
    public void restoreOldSort() {
        setData(this.oldData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                holder = new AppCategoryHolder(LayoutInflater.from(context).inflate(R.layout.view_favorite_list_category, parent, false));
                break;
            case VIEW_TYPE_MODULE:
                holder = new AppModuleHolder(LayoutInflater.from(context).inflate(R.layout.view_favorite_list_item, parent, false));
                break;
            case VIEW_TYPE_CATEGORY_MARGIN:
                holder = new AppCategoryMarginHolder(LayoutInflater.from(context).inflate(R.layout.view_favorite_list_margin, parent, false));
                break;
            default:
                holder = new AppCategoryHolder(LayoutInflater.from(context).inflate(R.layout.view_favorite_list_category, parent, false));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= data.size()) {
            return super.getItemViewType(position);
        }
        if (isModule(data.get(position))) {
            return VIEW_TYPE_MODULE;
        } else if (isCategory(data.get(position))) {
            return VIEW_TYPE_CATEGORY;
        }
        return VIEW_TYPE_CATEGORY_MARGIN;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first Bundle in payloads is read, and the module's tag is cast straight to
        // Integer here, unlike the class check made in renderModuleView.
        if(payloads.isEmpty()){
            //全量刷新
            onBindViewHolder(holder, position);
        }else if(holder.getItemViewType() != VIEW_TYPE_MODULE){
            //局部刷新只存在应用组件上, 分类及边距是静态内容不存在刷新
            onBindViewHolder(holder, position);
        }else {
            /*
             * 只有在局部刷新时才会携带payloads参数
             * 模块(局部刷新只刷模块)的刷新指标有以下几个:
             * 一: 进度(progress)
             * 二: 数量(count)
             * 三: 角标(edit)
             * */
            Bundle bundle = (Bundle) payloads.get(0);
            ModuleInfo moduleInfo = (ModuleInfo) getItem(position);
            AppModuleHolder itemHolder = (AppModuleHolder)holder;
            //更新进度
            if(bundle.getBoolean(KEY_PROGRESS)){
                updateProgress(itemHolder, moduleInfo.getState(), moduleInfo.getTag() == null ? 0 : ((Integer)moduleInfo.getTag()));
                // `&&` binds tighter than `||`, so outside edit mode the icon shows for an
                // updatable module that is not busy, for state 0 in CATEGORY_YES mode, or for
                // state 1. Unlike the full bind, this test does not check the action or
                // foreign-URL module types or whether ModuleBean holds the module.
                if (!mIsEdit && (moduleInfo.isUpdatable() && !moduleInfo.isBusy() || moduleInfo.getState() == 0 && AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES || moduleInfo.getState() == 1)) {
                    itemHolder.update_iv.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.update_iv.setVisibility(View.GONE);
                }
            }
            //更新数量
            if(bundle.getBoolean(KEY_COUNT)){
                if (moduleInfo.getTaskCount() > 0) {
                    itemHolder.num_tv.setVisibility(View.VISIBLE);
                    itemHolder.num_tv.setText(String.valueOf(moduleInfo.getTaskCount()));
                } else {
                    itemHolder.num_tv.setVisibility(View.GONE);
                }
            }
            //更新角标
            if(bundle.getBoolean(KEY_EDIT)){
                if (moduleInfo.isDeletable() && mIsEdit) {
                    itemHolder.del_iv.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.del_iv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The local name shadows the data field. A null item or holder leaves the row unbound.
        final Object data = getItem(position);
        if(data == null || holder == null) return;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CATEGORY:
                renderCategoryView((AppCategoryHolder) holder, position, (CategoryInfo) data);
                break;
            case VIEW_TYPE_MODULE:
                renderModuleView((AppModuleHolder) holder, position, (ModuleInfo)data);
                break;
            case VIEW_TYPE_CATEGORY_MARGIN:
                renderCategoryMarginView((AppCategoryMarginHolder) holder);
                break;
        }
    }
    private void renderCategoryView(AppCategoryHolder holder, int position, CategoryInfo data) {
        holder.title.setText(data.getName());
    }

    /**
     * Sets the name, icon, badges and listeners. The payload bind redraws only the progress bar,
     * the update icon, the count and the delete badge.
     */
    protected void renderModuleView(AppModuleHolder holder, int position, ModuleInfo data) {
        //其他属性通过payloads做局部刷新
        final ModuleInfo module = data;
        holder.itemView.setTag(module.getIdentifier());
        holder.name_tv.setText(data.getName());
        final Object tag = data.getTag();
        int percent = 0;
        // A null tag shows progress 0. A tag that is not an Integer skips updateProgress, so a
        // recycled holder keeps its previous bar.
        if (tag == null) {
            updateProgress(holder, data.getState(), percent);
        } else if (tag.getClass().isAssignableFrom(Integer.class)) {
            percent = (Integer) data.getTag();
            updateProgress(holder, data.getState(), percent);
        }
        // An empty icon uses the default drawable. A "drawable:" value goes to Glide as it is, and
        // any other value is first resolved through URL.getDownloadUrl.
        if (TextUtils.isEmpty(data.getIcon())) {
            holder.icon_iv.setImageResource(com.branoro.wrap.R.drawable.appicon);
        } else {
            if (data.getIcon().startsWith("drawable:")) {
                GlideApp.with(context).load(data.getIcon()).placeholder(com.branoro.wrap.R.drawable.appicon).into(holder.icon_iv);
            } else {
                GlideApp.with(context).load(URL.getDownloadUrl(data.getIcon())).placeholder(com.branoro.wrap.R.drawable.appicon).into(holder.icon_iv);
            }
        }

        if (data.isDeletable() && mIsEdit) {
            holder.del_iv.setVisibility(View.VISIBLE);
        } else {
            holder.del_iv.setVisibility(View.GONE);
        }

        // The grouping is: not edit mode, and not an action module, and any of: (updatable or
        // missing from ModuleBean) and not busy; state 1; or state 0 in CATEGORY_YES mode. For
        // example, a non-action module outside edit mode that is absent from ModuleBean and not
        // busy shows the icon.
        if (!mIsEdit
                && data.getModType() != ModuleInfo.MODTYPE_ACTION
                && ((data.isUpdatable() || !ModuleBean.getInstance(holder.update_iv.getContext()).isExits(data)) && !data.isBusy()
                || data.getState() == 1
                || (data.getState() == 0 && AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES))) {
            holder.update_iv.setVisibility(View.VISIBLE);

            // Foreign-URL modules never show the update icon, even when the condition above holds.
            if (data.getModType() == ModuleInfo.MODTYPE_FOREIGN_URL) {
                holder.update_iv.setVisibility(View.GONE);
            }
        } else {
            holder.update_iv.setVisibility(View.GONE);
        }

        // The position is read with getAdapterPosition when the click happens, so it follows moves
        // made after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onItemClick != null && !mIsEdit) {
                    onItemClick.onItemClick(v, holder.getAdapterPosition(), module);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This listener does not check mIsEdit. The listener can tell this click apart
                // from a tile click by the view it receives.
                if (onItemClick != null) {
                    onItemClick.onItemClick(v, holder.getAdapterPosition(), module);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The long press is consumed only when a listener is set.
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(holder);
                return true;
            }
            return false;
        });
        if (data.getTaskCount() > 0) {
            holder.num_tv.setVisibility(View.VISIBLE);
            holder.num_tv.setText(String.valueOf(data.getTaskCount()));
        } else {
            holder.num_tv.setVisibility(View.GONE);
        }
        // Returning false lets click and long-press handling still receive the touch after
        // ACTION_DOWN is reported.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (mOnItemTouchListener != null) {
                    mOnItemTouchListener.onItemTouch(holder);
                }
            }
            return false;
        });
        // Every full bind of a module with a task-count URL posts a RefreshModuleTaskCountEvent
        // 200 ms later, so rebinding while scrolling posts it again.
        holder.itemView.postDelayed(() -> {
            if (module != null && !TextUtils.isEmpty(module.getTaskCountUrl())) {
                EventBus.getDefault().post(new RefreshModuleTaskCountEvent(module.getIdentifier()));
            }
        }, 200L);
    }

    private void updateProgress(AppModuleHolder holder, int state, int progress) {
        // States 5, 6 and 2 show the bar with the given percent. Any other state hides it and
        // resets it to 0.
        if (state == 5 || state == 6 || state == 2) {
            holder.progress_bar.setVisibility(View.VISIBLE);
            holder.progress_bar.setPercent(progress);
        } else {
            holder.progress_bar.setVisibility(View.GONE);
            holder.progress_bar.setPercent(0);
        }
    }

    public void setIsEdit(boolean isEdit) {
        // The edit payload redraws only the delete badge. An update icon drawn before the change
        // stays as it is until a progress payload or a full bind.
        this.mIsEdit = isEdit;
        Bundle payload = new Bundle();
        payload.putBoolean(KEY_EDIT, true);
        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onChange(data == null ? 0 : data.size());
        }
        notifyItemRangeChanged(0, getItemCount(), payload);
    }

    public boolean getIsEdit() {
        return this.mIsEdit;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, and otherwise the count includes every row type.
        return data == null || data.isEmpty() ? 0 : this.data.size();
    }

    public Object getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return this.data.get(position);
    }

    @Override
    public boolean isStickyHeader(int position) {
        // Only category rows stick.
        return position < getItemCount() && getItemViewType(position) == VIEW_TYPE_CATEGORY;
    }

    private void renderCategoryMarginView(AppCategoryMarginHolder holder){

    }
    @Override
    public void setupStickyHeaderView(View stickyHeader) {
        // The header is raised to elevation 10 while stuck, and teardownStickyHeaderView sets it
        // back to 0.
        ViewCompat.setElevation(stickyHeader, 10);
    }

    @Override
    public void teardownStickyHeaderView(View stickyHeader) {
        ViewCompat.setElevation(stickyHeader, 0);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Under a staggered grid, a sticky category row is made full-span so it stretches across
        // all columns instead of taking one cell.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && isStickyHeader(holder.getLayoutPosition())) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * 获取应用数据
     *
     * @return 模块列表
     */
    public List<ModuleInfo> getModules() {
        // An empty list returns the live list itself. Otherwise it returns a new list holding only
        // the modules, in display order.
        if (data.isEmpty()) return data;
        List<ModuleInfo> moduleInfos = new ArrayList<>();
        for (Object item : data) {
            if (isModule(item)) moduleInfos.add((ModuleInfo) item);
        }
        return moduleInfos;
    }

    /**
     * 当有新的事件发来时调用此方法
     */
    public void notifyItemProgress(RefreshModuleProgressEvent event) {
        //寻找到对应的模块
        ModuleInfo target = searchByIdentifier(event.getModuleId());
        if (target != null) {
            //更新数据
            target.setState(event.getState());
            // Progress is capped at 95, and state 2 forces it to 95: an event with progress 100
            // and state 5 stores 95. State 3 copies the current version and build number into the
            // old ones.
            target.setTag(Math.min(95, event.getProgress()));
            if (event.getState() == 3) {
                target.setOldVersion(target.getVersion());
                target.setOldBuildNo(target.getBuildNo());
            }
            if (event.getState() == 2) {
                target.setTag(95);
            }
            //刷新视图
            Bundle payload = new Bundle();
            payload.putBoolean(KEY_PROGRESS, true);
            // Redraws only the progress bar and the update icon of that one row.
            notifyItemChanged(data.indexOf(target), payload);
        }
    }

    private ModuleInfo searchByIdentifier(String identifier) {
        searchTemp.setIdentifier(identifier);
        // indexOf returns the first equal item; -1 gives null.
        int pos = data.indexOf(searchTemp);
        return pos > -1 ? (ModuleInfo) data.get(pos) : null;
    }

    /**
     * 通知模块的待办数量
     */
    public void notifyItemTaskCount(@NonNull String identifier, int taskCount) {
        // The taskCount argument is not stored; the redraw reads getTaskCount from the ModuleInfo.
        // Only the first module with a matching identifier is refreshed.
        for (int i = 0; i < data.size(); i++) {
            final Object item = data.get(i);
            if(isModule(item) && TextUtils.equals(((ModuleInfo) item).getIdentifier(), identifier)){
                Bundle payload = new Bundle();
                payload.putBoolean(KEY_COUNT, true);
                notifyItemChanged(i, payload);
                return;
            }
        }
    }

    /**
     * oldData is left alone, so restoreOldSort brings the removed module back. The data-change
     * listener is not called.
     */
    public void removeModule(int position){
        this.data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Unlike setData, this copies only the list, so the snapshot shares item objects with the live
     * rows and picks up their later in-place changes.
     */
    public void resetOldModules(){
        List resetData = new ArrayList(this.data);
        this.oldData.clear();
        this.oldData.addAll(resetData);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mOnItemTouchListener = onItemTouchListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.mOnDataChangeListener = listener;
    }

    /**
     * Returns the module identifiers in their current order, skipping category and margin rows.
     */
    public String[] getSort() {
        List sort = new ArrayList();
        for (Object item : this.data) {
            if (isModule(item)) {
                sort.add(((ModuleInfo) item).getIdentifier());
            }
        }
        return (String[]) sort.toArray(new String[sort.size()]);
    }

    /**
     * Matches an item whose runtime class is exactly ModuleInfo; a subclass instance does not
     * match, because the test runs from the item's class toward ModuleInfo.
     */
    private boolean isModule(Object obj) {
        return obj != null && obj.getClass().isAssignableFrom(ModuleInfo.class);
    }

    private boolean isCategory(Object obj) {
        return obj != null && obj.getClass().isAssignableFrom(CategoryInfo.class);
    }

    /**
     * Returns the live list. Changes made through it reach no notify call and no listener.
     */
    public List<Object> getData() {
        return data;
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int index, ModuleInfo item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AppModuleHolder holder);
    }

    public interface OnItemTouchListener {
        void onItemTouch(AppModuleHolder holder);
    }

    /**
     * totalCount is the size of the whole list, with category and margin rows included.
     */
    public interface OnDataChangeListener {
        void onChange(int totalCount);
    }

}
