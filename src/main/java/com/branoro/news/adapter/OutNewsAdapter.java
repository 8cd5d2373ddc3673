/*
 * Turns news entities into list rows showing a cover image, a tag, a title and a click-count line.
 * getView reuses the ViewHolder kept in a recycled row's tag, or inflates item_innews_outnews and
 * binds a new holder. It then fills the holder from the entity at that position. Cover paths
 * containing "http" are loaded directly, other paths are prefixed with base_url, and an empty path
 * loads no_img. The tag is the first bracketed part of the title, otherwise the category name; if
 * neither exists, the tag is hidden.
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

public class OutNewsAdapter extends McBaseAdapter<NewsListResult.NewsData.NewsEntity> {

    private Context context;
    private LayoutInflater inflater;
    CommonApplication application;
    /**
     * The adapter is not bound to anything, so this field is filled from resources in the
     * constructor.
     */
    @BindString(R.string.base_url)
    String base_url;//头部地址

    /**
     * The application context must be a CommonApplication, or the cast throws ClassCastException.
     */
    public OutNewsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        application = (CommonApplication) context.getApplicationContext();
        base_url = context.getString(R.string.base_url);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_innews_outnews, null);
            holder = new ViewHolder(convertView);
            // Keeping the holder in the row's tag lets a recycled convertView skip the view
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsListResult.NewsData.NewsEntity entity = getItem(position);
        // A null item leaves the recycled row showing its old content.
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getFdCoverPath())) {
                // "/img/a.jpg" becomes base_url + "/img/a.jpg", while any path with "http" inside
                // is loaded unchanged.
                if (entity.getFdCoverPath().indexOf("http") != -1){
                    application.loadUrlImage(holder.item_icon, entity.getFdCoverPath(), R.drawable.no_img);
                }else {
                    application.loadUrlImage(holder.item_icon, base_url + entity.getFdCoverPath(), R.drawable.no_img);
                }
            } else {
                application.loadUrlImage(holder.item_icon, "drawable://" + R.drawable.no_img, R.drawable.no_img);
            }
            // The text between the first "[" and the next "]" becomes the tag, and the trimmed
            // rest becomes the title.
            if (entity.getFdTitle().contains("[") && entity.getFdTitle().indexOf("]", entity.getFdTitle().indexOf("[")) != -1) {
                // getFdTitle must be non-null, as contains runs on it first. For "] x [A] B", the
                // "]" at 0 is ignored because the search starts at the "[" at 4. end is 6, so the
                // tag is "A" and the title is "B".
                int start = entity.getFdTitle().indexOf("[");
                int end = entity.getFdTitle().indexOf("]", start);
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(entity.getFdTitle().substring(start + 1, end).trim());
                holder.item_title.setText(entity.getFdTitle().substring(end + 1).trim());
            } else if (entity.getFdTitle().contains("【") && entity.getFdTitle().indexOf("】", entity.getFdTitle().indexOf("【")) != -1) {
                int start = entity.getFdTitle().indexOf("【");
                int end = entity.getFdTitle().indexOf("】", start);
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(entity.getFdTitle().substring(start + 1, end).trim());
                holder.item_title.setText(entity.getFdTitle().substring(end + 1).trim());
            } else if (!TextUtils.isEmpty(entity.getCategoryName())) {
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(entity.getCategoryName());
                holder.item_title.setText(!(TextUtils.isEmpty(entity.getFdTitle())) ? entity.getFdTitle() : "");
            } else {
                // Visibility is set in each branch since recycled rows keep the state of earlier
                // items.
                holder.item_tag.setVisibility(View.GONE);
                holder.item_title.setText(entity.getFdTitle().trim());
            }
            // item_time shows the click count followed by the R.string.comment text.
            holder.item_time.setText(entity.getFdContentClicks() + context.getString(R.string.comment));
        }
        return convertView;
    }

    class ViewHolder {

        public ViewHolder(View view) {
            // ButterKnife.bind fills the four fields below through
            // OutNewsAdapter$ViewHolder_ViewBinding.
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
