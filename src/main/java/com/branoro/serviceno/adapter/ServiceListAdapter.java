/*
 * Binds ServiceInfo items to plain list rows that show a title, a summary and a circular icon,
 * reusing recycled row views through a holder kept in the tag.
 */
package com.branoro.serviceno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;

public class ServiceListAdapter extends McBaseAdapter<ServiceInfo>{
    LayoutInflater inflater;

    /**
     * The inflater is fetched once from the given context and reused for every row.
     */
    public ServiceListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its holder in the tag, so view lookups run only when a
        // row is first inflated.
        if(view==null) {
            view=inflater.inflate(R.layout.view_service_list_item,null);
            holder=new ViewHolder();
            holder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            holder.summary_tv = (TextView) view.findViewById(R.id.summary_tv);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }

        ServiceInfo item=getItem(i);
        // A null item leaves the recycled row's previous texts and image in place.
        if (item != null) {
            holder.name_tv.setText(item.getTitle());
            holder.summary_tv.setText(item.getSummary());

            // The icon loads asynchronously into the row's image, with the app icon as placeholder
            // and a circle crop.
            Glide.with(holder.icon_iv.getContext())
                    .load(item.getIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.appicon).circleCrop())
                    .into(holder.icon_iv);
        }

        return view;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView summary_tv;
    }

}
