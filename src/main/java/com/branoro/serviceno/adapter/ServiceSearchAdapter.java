/*
 * Binds ServiceInfo search results to list rows that show a title, a summary and a circular icon,
 * inflating a row and its tag-held holder only when no recycled view is passed in.
 */
package com.branoro.serviceno.adapter;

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

public class ServiceSearchAdapter extends McBaseAdapter<ServiceInfo> {
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null) {
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_service_list_item,null);
            holder=new ViewHolder();
            holder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            holder.summary_tv = (TextView) view.findViewById(R.id.summary_tv);
            view.setTag(holder);
        }else{
            // A recycled view already carries its holder, so the view lookups are skipped.
            holder= (ViewHolder) view.getTag();
        }

        ServiceInfo item=getItem(i);
        // A null item keeps whatever the recycled row showed before.
        if (item != null) {
            holder.name_tv.setText(item.getTitle());
            holder.summary_tv.setText(item.getSummary());

            // Glide is started with the parent's context and loads the icon asynchronously, with
            // the app icon as placeholder and a circle crop.
            Glide.with(viewGroup.getContext())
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
