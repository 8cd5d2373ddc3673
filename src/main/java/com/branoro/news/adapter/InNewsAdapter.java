/*
 * Turns news entities into list rows showing a cover image, a tag, a title and a click-count line.
 * getView reuses a recycled row and the ViewHolder kept in its tag, or inflates
 * item_innews_outnews and binds a new holder. It then fills the holder from the entity at that
 * position. Cover paths containing "http" are loaded as given, other paths are appended to
 * base_url, and an empty path loads the no_img placeholder. The tag comes from bracketed text in
 * the title, otherwise from the category name; if neither exists, it is hidden.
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

public class InNewsAdapter extends McBaseAdapter<NewsListResult.NewsData.NewsEntity> {

    private Context context;
    private LayoutInflater inflater;
    CommonApplication application;
    /**
     * The adapter never binds itself, so this value is read from resources in the constructor.
     */
    @BindString(R.string.base_url)
    String base_url;//头部地址

    /**
     * The context is kept for string lookups in getView. Its application context must be a
     * CommonApplication or the cast throws ClassCastException.
     */
    public InNewsAdapter(Context context) {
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
            // Storing the holder as the row's tag lets a recycled convertView hand the same holder
            // back without new view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsListResult.NewsData.NewsEntity entity = getItem(position);

        // A null item leaves the recycled row showing its previous content.
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getFdCoverPath())) {
                // A path such as "/img/a.jpg" is loaded as base_url + "/img/a.jpg"; a path with
                // "http" anywhere in it is used unchanged.
                if (entity.getFdCoverPath().contains("http")){
                    application.loadUrlImage(holder.item_icon, entity.getFdCoverPath(), R.drawable.no_img);
                }else {
                    application.loadUrlImage(holder.item_icon,base_url + entity.getFdCoverPath(), R.drawable.no_img);
                }
            } else {
                application.loadUrlImage(holder.item_icon,"drawable://" + R.drawable.no_img, R.drawable.no_img);
            }

            // The tag is the text between the first "[" and the first "]". For example, "[HR] New
            // policy" gives the tag "HR" and the title "New policy". If "]" comes before "[",
            // the title is not split this way.
            if (entity.getFdTitle().contains("[") && entity.getFdTitle().contains("]")
                    && entity.getFdTitle().indexOf("[") < entity.getFdTitle().indexOf("]")) {
                // getFdTitle must be non-null, since contains runs on it first. A title like "] x
                // [A] B", with its first "]" at index 0 and its "[" at 4, skips this branch.
                int start = entity.getFdTitle().indexOf("[");
                int end = entity.getFdTitle().indexOf("]");
                // Each branch sets the tag's visibility because rows are recycled, and a tag
                // hidden for one entity would otherwise stay hidden for the next.
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(entity.getFdTitle().substring(start + 1, end).trim());
                holder.item_title.setText(entity.getFdTitle().substring(end + 1).trim());
            } else if (entity.getFdTitle().contains("【") && entity.getFdTitle().contains("】")
                    && entity.getFdTitle().indexOf("【") < entity.getFdTitle().indexOf("】")) {
                int start = entity.getFdTitle().indexOf("【");
                int end = entity.getFdTitle().indexOf("】");
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(entity.getFdTitle().substring(start + 1, end).trim());
                holder.item_title.setText(entity.getFdTitle().substring(end + 1).trim());
            } else if (!TextUtils.isEmpty(entity.getCategoryName())) {
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(entity.getCategoryName());
                holder.item_title.setText(!(TextUtils.isEmpty(entity.getFdTitle())) ? entity.getFdTitle() : "");
            } else {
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
            // InNewsAdapter$ViewHolder_ViewBinding; a row lacking any of these ids throws.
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
