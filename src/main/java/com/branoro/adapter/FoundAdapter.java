/*
 * Binds a list of menu entries to rows showing an icon, a localized name and a capped count badge,
 * and marks the first row of each group. A tap passes the entry's href content and Chinese name to
 * open. open either parses the content as JSON carrying a widget identifier or treats it as a
 * plain URL, then starts the matching screen through ModuleUIHelper or WebHelper. setData replaces
 * the list and refreshes.
 */
package com.branoro.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.FoundHolder;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.common.sdk.util.LocaleHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.adapter.BaseAdapter;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.rest.result.FindMenuList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FoundAdapter extends BaseAdapter<FoundHolder> {

    List<FindMenuList> data = new ArrayList<>();


    /**
     * Keeps the caller's list. A null list is allowed and gives zero items.
     */
    public FoundAdapter(List<FindMenuList> data) {
        this.data = data;
    }

    @Override
    public FoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_found_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FoundHolder holder, int position) {
        final FindMenuList item = data.get(position);
        // A row starts a group when it is the first row or its group differs from the previous
        // row's. For groups A, A, B, positions 0 and 2 start groups. TextUtils.equals treats two
        // nulls as equal.
        boolean isStart = position == 0 || !TextUtils.equals(data.get(position - 1).getFindMenuGroup(), item.getFindMenuGroup());
        holder.setStart(isStart);

        GlideApp.with(holder.iv_found.getContext())
                .load(URL.getDownloadUrl(item.getIcon()))
                .placeholder(com.branoro.wrap.R.drawable.appicon)
                .into(holder.iv_found);

        // Only a simplified Chinese language setting shows the Chinese name; any other language
        // shows the English name.
        if (TextUtils.equals(LocaleHelper.getLanguage(holder.itemView.getContext()), Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            holder.tv_found.setText(item.getFindMenuName());
        } else {
            holder.tv_found.setText(item.getFindMenuNameEn());
        }


        if (item.getTastCount() > 0) {
            holder.tv_count.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 120 shows "99+" and 7 shows "7". Zero or a negative
            // count hides the badge.
            holder.tv_count.setText(item.getTastCount() > 99 ? "99+" : item.getTastCount() + "");
        } else {
            holder.tv_count.setVisibility(View.GONE);
        }
        holder.found_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Chinese name is passed as the title whatever the current language.
                open(v, item.getHrefContent(),item.getFindMenuName());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private void open(View view, String url,String title) {
        // The marker substring picks the JSON path. If the content contains the marker but does
        // not parse as JSON, the catch opens it as a URL in MAIN mode with the update check on.
        if (url.contains("mc_widget_identifier")) {
            try {
                JSONObject jsonObject = new JSONObject(url);
                String identifier = jsonObject.optString("mc_widget_identifier");
                // The news identifier opens the news screen directly. Any other identifier first
                // stores non-empty extras on the PluginBean instance, then starts the web screen
                // by identifier.
                if (TextUtils.equals(identifier, "com.branoro.news")){
                    ModuleUIHelper.openNews(view.getContext());
                }else {
                    String extras = jsonObject.optString("extras");
                    if (!TextUtils.isEmpty(extras))
                        PluginBean.getInstance(ConnectApplication.getInstance()).setExtrasStr(extras);
                    WebHelper.intent(view.getContext()).from(From.MAIN).identifier(identifier).updateCheck(true).start();
                }
            } catch (Exception e) {
                WebHelper.intent(view.getContext()).from(From.MAIN).title(title).url(url).updateCheck(true).start();
            }
        } else {
            // Content without the marker opens as a plain WEB page with no update check.
            WebHelper.intent(view.getContext()).from(From.WEB).title(title).url(url).start();
        }
    }

    public void setData(List<FindMenuList> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
