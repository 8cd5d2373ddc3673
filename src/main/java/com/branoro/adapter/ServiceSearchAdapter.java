/*
 * Shows service search results in a RecyclerView as a header labelled with the service string,
 * then one row per ServiceInfo with its title, summary and a circle-cropped icon. Each content row
 * has a divider type set on its holder: FULL for the last row and BEGIN for the others. Clicking a
 * row hands its ServiceInfo to the registered listener. An empty list shows nothing, not even the
 * header.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.adapter.holder.ServiceSearchHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.widget.GroupDividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ServiceSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MergeAdapter.Call {

    protected static final int VIEW_TYPE_CONTENT = 0;
    protected static final int VIEW_TYPE_HEADER = 1;
    /**
     * setData swaps null for an empty list, so this field does not become null.
     */
    private List<ServiceInfo> services = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new SearchResultHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_adapter_search_result_header, viewGroup, false));
        } else {
            return new ServiceSearchHolder(LayoutInflater.from(viewGroup.getContext()).inflate(com.branoro.wrap.R.layout.view_service_list_item, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultHolder) {
            SearchResultHolder tvHolder = (SearchResultHolder) holder;
            tvHolder.label.setText(com.branoro.wrap.R.string.service);
        } else {
            ServiceSearchHolder serviceSearchHolder = (ServiceSearchHolder) holder;
            // Shifted by one for the header at position 0.
            ServiceInfo item = services.get(position - 1);
            serviceSearchHolder.name_tv.setText(item.getTitle());
            serviceSearchHolder.summary_tv.setText(item.getSummary());

            // The app icon placeholder shows until the service's icon has loaded.
            GlideApp
                    .with(serviceSearchHolder.itemView.getContext())
                    .load(item.getIcon())
                    .placeholder(com.branoro.wrap.R.drawable.appicon)
                    .circleCrop()
                    .into(serviceSearchHolder.icon_iv);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Because of the header, the last service sits at position services.size(); with 4
            // services, positions 1 to 4 are content rows and only position 4 gets FULL.
            if (position == services.size()) {
                serviceSearchHolder.dividerType = GroupDividerItemDecoration.Type.FULL;
            } else {
                serviceSearchHolder.dividerType = GroupDividerItemDecoration.Type.BEGIN;
            }
        }
    }


    @Override
    public int getItemCount() {
        if (services == null)
            return 0;
        return services.size() == 0 ? 0 : services.size() + 1;
    }

    public void setData(List<ServiceInfo> data) {
        // Null is replaced with an empty list so that clear() and size() can be called safely
        // later.
        if (data == null) {
            data = new ArrayList<>();
        }
        services = data;
        // The whole list is reported as changed, since the header row and any previous rows
        // may also appear or disappear.
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Clears in place, so when setData was given a list it is the caller's own list that is
        // emptied.
        services.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }


    public interface OnItemClickListener {
        void onItemClick(ServiceInfo ServiceInfo);
    }
}
