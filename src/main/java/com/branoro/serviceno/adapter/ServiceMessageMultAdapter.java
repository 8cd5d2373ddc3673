/*
 * Renders one message that contains several news entries as a list. The first entry is a header
 * with a large picture whose height is half the screen width, the last is a footer, and the rest
 * are item rows. getItemViewType picks the layout for each position, and getView inflates that
 * layout only for a new view and reuses its holder otherwise. getViewTypeCount declares the three
 * types, so the list reuses only rows built with the matching layout.
 */
package com.branoro.serviceno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceMessageInfo;

/**
 *
 * 此类描述的是：同一条消息里包含多个新闻
 */
public class ServiceMessageMultAdapter extends McBaseAdapter<ServiceMessageInfo> {

    /**
     * Set once in the constructor from the display width and used as the header image height; for
     * example, a 1080 px width gives 540.
     */
    int imageHeight;//图片高度

    public ServiceMessageMultAdapter(Context context){
        imageHeight = ScreenUtil.getDisplayWidth(context) / 2;
    }
    @Override
    public int getItemViewType(int position) {
        // The head is checked first, so a one-entry list shows only the head layout; with four
        // entries, positions 1 and 2 are items and position 3 is the footer.
        if(position==0){
            return LAYOUT_TYPE_HEAD;
        }
        if(position==getCount()-1){
            return LAYOUT_TYPE_FOOTER;
        }

        return LAYOUT_TYPE_ITEM;
    }

    public static final int LAYOUT_TYPE_HEAD=0;
    public static final int LAYOUT_TYPE_ITEM=1;
    public static final int LAYOUT_TYPE_FOOTER=2;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The type is computed before reuse so that the inflated layout and the image choice both
        // agree with the position.
        final int layoutType=getItemViewType(position);
        ViewHolder holder;
        if(view == null) {
            holder = new ViewHolder();
            switch (layoutType) {
                case LAYOUT_TYPE_HEAD:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_service_chat_mult_title_item, null);
                    break;
                case LAYOUT_TYPE_ITEM:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_service_chat_mult_list_item, null);
                    break;
                // The footer layout is the default branch, taken for LAYOUT_TYPE_FOOTER.
                default:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_service_chat_mult_footer_item, null);
                    break;
            }
            // The same two ids are looked up in every layout, so each type's layout is expected to
            // define both.
            holder.mult_face_iv = (ImageView) view.findViewById(R.id.mult_face_iv);
            holder.mult_title_tv = (TextView) view.findViewById(R.id.mult_title_tv);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }

        ServiceMessageInfo item=getItem(position);
        if (item != null) {
            if(layoutType==LAYOUT_TYPE_HEAD) {
                // The header image gets full width (-1 is MATCH_PARENT) and the computed height,
                // and loads the large image url; the other rows load the small one.
                holder.mult_face_iv.setLayoutParams(new RelativeLayout.LayoutParams(-1, imageHeight));
                // Loading through the application context means the request is not tied to the
                // activity's lifecycle.
                Glide.with(CommonApplication.getAppContext())
                        .load(item.getImgurlB())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_picture))
                        .into(holder.mult_face_iv);
            }else{
                Glide.with(CommonApplication.getAppContext())
                        .load(item.getImgurlS())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_picture))
                        .into(holder.mult_face_iv);
            }
            holder.mult_title_tv.setText(item.getTitle());
        }

        return view;
    }

    static class ViewHolder {
        ImageView mult_face_iv;
        TextView mult_title_tv;
    }

    @Override
    public int getViewTypeCount() {
        // Three layout types are returned by getItemViewType, and all three are declared here.
        return 3;
    }
}
