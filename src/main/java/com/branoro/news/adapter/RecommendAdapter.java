/*
 * Renders recommended news entities as list rows with an image, a tag, a title and a click-count
 * line. getView reuses the holder stored on a recycled row, or inflates item_innews_outnews into
 * the parent's layout params and binds a new holder. Headline entities show the headline drawable.
 * Other entities load their cover path, directly if it contains "http" and otherwise after
 * base_url, or fall back to no_img when it is empty. The tag is taken from the first bracketed
 * part of the title, otherwise the category name, otherwise hidden.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.news.R;
import com.branoro.news.rest.result.NewsListResult;

public class RecommendAdapter extends McBaseAdapter<NewsListResult.NewsData.NewsEntity> {

    private Context context;
    private CommonApplication application;
    private LayoutInflater mInflater;

    /**
     * The adapter is never bound, so the constructor reads this field from the resources.
     */
    @BindString(R.string.base_url)
    String base_url;

    /**
     * The application context must be a CommonApplication, or the cast throws ClassCastException.
     */
    public RecommendAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        application = (CommonApplication) this.context.getApplicationContext();
        base_url = this.context.getString(R.string.base_url);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_innews_outnews, parent, false);
            holder = new ViewHolder(convertView);
            // The holder kept in the row's tag is what a recycled convertView returns, avoiding
            // new lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsListResult.NewsData.NewsEntity result = getItem(position);
        // A null item leaves the recycled row showing its previous content.
        if (result != null) {
            // A headline row shows the headline drawable even when it has a cover path; any other
            // docType, including null, goes to the cover-path logic.
            if (result.getDocType() != null && "headline".equals(result.getDocType())){
                application.loadUrlImage(holder.item_icon,"drawable://" + R.drawable.headline, R.drawable.headline);
            }else {
                if(result.getFdCoverPath() != null && !TextUtils.isEmpty(result.getFdCoverPath())){
                    // "/img/a.jpg" loads as base_url + "/img/a.jpg"; a path containing "http"
                    // anywhere is used as it is.
                    if (result.getFdCoverPath().contains("http")){
                        application.loadUrlImage(holder.item_icon,result.getFdCoverPath(), R.drawable.no_img);
                    }else {
                        application.loadUrlImage(holder.item_icon,base_url+result.getFdCoverPath(), R.drawable.no_img);
                    }
                }else {
                    application.loadUrlImage(holder.item_icon,"drawable://" + R.drawable.no_img, R.drawable.no_img);
                }
            }

            // The text between the first "[" and the first "]" after it is the tag, so "[A] B"
            // shows "A" and "B".
            if (result.getFdTitle().contains("[") && result.getFdTitle().indexOf("[") < result.getFdTitle().lastIndexOf("]")) {
                // Since the last "]" lies after start, indexOf("]", start) is sure to find one, so
                // end is never -1. For "] x [A] B", start is 4 and end is 6, giving the tag "A"
                // and the title "B". getFdTitle must be non-null.
                int start = result.getFdTitle().indexOf("[");
                int end = result.getFdTitle().indexOf("]", start);
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(result.getFdTitle().substring(start + 1, end).trim());
                holder.item_title.setText(result.getFdTitle().substring(end + 1).trim());
            } else if (result.getFdTitle().contains("【") && result.getFdTitle().indexOf("【") < result.getFdTitle().lastIndexOf("】")) {
                int start = result.getFdTitle().indexOf("【");
                int end = result.getFdTitle().indexOf("】", start);
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(result.getFdTitle().substring(start + 1, end).trim());
                holder.item_title.setText(result.getFdTitle().substring(end + 1).trim());
            } else if (!TextUtils.isEmpty(result.getCategoryName()))//栏目名称
            {
                // In this branch the title is shown whole and untrimmed, and an empty title
                // becomes "".
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(result.getCategoryName());
                holder.item_title.setText(!(TextUtils.isEmpty(result.getFdTitle())) ? result.getFdTitle() : "");
            } else {
                // The tag is hidden explicitly because a recycled row may still show one.
                holder.item_tag.setVisibility(View.GONE);
                holder.item_title.setText(result.getFdTitle().trim());
            }
            // item_time shows the click count followed by the R.string.comment text.
            holder.item_time.setText(result.getFdContentClicks() + context.getString(R.string.comment));

        }
        return convertView;
    }

    static class ViewHolder {

        public ViewHolder(View view) {
            // ButterKnife.bind fills the four fields below through
            // RecommendAdapter$ViewHolder_ViewBinding; a row missing any of these ids throws.
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.item_icon)
        ImageView item_icon;
        @BindView(R.id.item_tag)
        TextView item_tag;
        @BindView(R.id.item_title)
        TextView item_title;
        @BindView(R.id.item_time)
        TextView item_time;

    }
}
