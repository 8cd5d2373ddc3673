/*
 * Renders search results as list rows: the first row uses a layout with a category label, every
 * later row a title-only layout, and in both the search keyword is colored with R.color.red inside
 * the title. The category label and the publish-time texts are picked from string resources loaded
 * once in the constructor. getView reads the keywords and type fields set through setKeywords and
 * setType. It passes each entry's publish time to convertTime, which parses it with the shared
 * date formats built by afterInject and turns it into a clock time, hours ago, yesterday or a
 * date.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.news.R;
import com.branoro.news.rest.result.NewsListResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SearchAdapter extends McBaseAdapter<NewsListResult.NewsData.NewsEntity> {
    @BindString(R.string.notice)
    String notice;
    @BindString(R.string.in_news)
    String in_news;
    @BindString(R.string.out_news)
    String out_news;

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_TITLE = 1;
    /**
     * Search term to highlight; getView calls contains on it for every row, so it should be set
     * through setKeywords before the list draws.
     */
    private String keywords;
    /**
     * Selects the header row's category label in getView: "0" (the default) gives recommend_news,
     * "1" in_news, "2" out_news, and any other value notice.
     */
    private String type = "0";

    @BindString(R.string.recommend_news)
    String recommend_news;
    @BindString(R.string.five_hour)
    String five_hour;
    @BindString(R.string.four_hour)
    String four_hour;
    @BindString(R.string.three_hour)
    String three_hour;
    @BindString(R.string.two_hour)
    String two_hour;
    @BindString(R.string.one_hour)
    String one_hour;
    @BindString(R.string.yesterday)
    String yesterday;
    /**
     * Created once in afterInject and reused on each convertTime call. format1 parses the incoming
     * yyyy-MM-dd HH:mm text, format2 to format5 pull out year, month, day and hour as text,
     * format6 gives the HH:mm clock text and format7 the yyyy-MM-dd date.
     */
    SimpleDateFormat format1, format2, format3, format4, format5, format6, format7;

    Context context;
    LayoutInflater inflater;

    /**
     * Fills every annotated string field itself through context.getString, then builds the date
     * formats; context is kept for the highlight color lookup in getView.
     */
    public SearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        notice = context.getString(R.string.notice);
        in_news = context.getString(R.string.in_news);
        out_news = context.getString(R.string.out_news);
        recommend_news = context.getString(R.string.recommend_news);
        five_hour = context.getString(R.string.five_hour);
        four_hour = context.getString(R.string.four_hour);
        three_hour = context.getString(R.string.three_hour);
        two_hour = context.getString(R.string.two_hour);
        one_hour = context.getString(R.string.one_hour);
        yesterday = context.getString(R.string.yesterday);

        // Must run before the first getView, because convertTime uses the format fields and they
        // stay null until afterInject assigns them.
        afterInject();
    }

    void afterInject() {
        format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format2 = new SimpleDateFormat("yyyy");
        format3 = new SimpleDateFormat("MM");
        format4 = new SimpleDateFormat("dd");
        format5 = new SimpleDateFormat("HH");
        format6 = new SimpleDateFormat("HH:mm");
        format7 = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only position 0 gets TYPE_CATEGORY; getViewTypeCount returns 2 so recycled views never
        // cross between the two layouts.
        int type = getItemViewType(position);

        // Without a recycled view, the layout follows the row type. Only the category layout has
        // view_search_category, so a title-row holder keeps view_category null, and getView
        // touches it only for TYPE_CATEGORY.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_CATEGORY:
                    convertView = inflater.inflate(R.layout.view_search_category, null);
                    viewHolder.view_category = (TextView) convertView.findViewById(R.id.view_search_category);
                    viewHolder.view_title = (TextView) convertView.findViewById(R.id.view_search_title);
                    viewHolder.view_time = (TextView) convertView.findViewById(R.id.view_search_time);
                    break;
                case TYPE_TITLE:
                    convertView = inflater.inflate(R.layout.view_search_title, null);
                    viewHolder.view_title = (TextView) convertView.findViewById(R.id.view_search_title);
                    viewHolder.view_time = (TextView) convertView.findViewById(R.id.view_search_time);
                    break;
            }

            // The holder rides on the view's tag so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewsListResult.NewsData.NewsEntity info = getItem(position);
        // A null item leaves the view as it was, so a recycled view would still show the text of
        // the row it last held.
        if (info != null) {

            // The builder starts as the plain title and only the first match gets a span. Example:
            // title "abc news abc" with keywords "abc" gives start 0 and end 3, so only the
            // leading "abc" is colored.
            SpannableStringBuilder builder = new SpannableStringBuilder(info.getFdTitle());
            if (info.getFdTitle().contains(keywords)) {
                int start = info.getFdTitle().indexOf(keywords);
                int end = start + keywords.length();
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            switch (type) {
                case TYPE_CATEGORY:
                    // Each branch sets the same time text; only the category label differs.
                    if ("0".equals(this.type)) {
                        viewHolder.view_category.setText(recommend_news);
                        viewHolder.view_time.setText(convertTime(String.valueOf(info.getFdContentPublicTime())));
                    } else if ("1".equals(this.type)) {
                        viewHolder.view_category.setText(in_news);
                        viewHolder.view_time.setText(convertTime(String.valueOf(info.getFdContentPublicTime())));
                    } else if ("2".equals(this.type)) {
                        viewHolder.view_category.setText(out_news);
                        viewHolder.view_time.setText(convertTime(String.valueOf(info.getFdContentPublicTime())));

                    } else {
                        viewHolder.view_category.setText(notice);
                        viewHolder.view_time.setText(convertTime(String.valueOf(info.getFdContentPublicTime())));
                    }
                    viewHolder.view_title.setText(builder);
                    break;
                case TYPE_TITLE:
                    viewHolder.view_title.setText(builder);
                    if ("0".equals(this.type) || "1".equals(this.type) || "2".equals(this.type)) {
                        viewHolder.view_time.setText(convertTime(String.valueOf(info.getFdContentPublicTime())));
                    } else {
                        viewHolder.view_time.setText(convertTime(String.valueOf(info.getFdContentPublicTime())));
                    }

                    break;
            }
        }

        return convertView;
    }

    public void setKeywords(String keywords) {
        // Only stores the term; rows already on screen keep their old highlighting until the
        // adapter is notified and redraws them.
        this.keywords = keywords;
    }

    public void setType(String type) {
        // Only stores the value; the header label changes once the header row is drawn again.
        this.type = type;
    }

    /**
     * Caches a row's TextViews; view_category is filled only for the category layout.
     */
    class ViewHolder {

        TextView view_category;
        TextView view_title;
        TextView view_time;


    }

    /**
     * Formats a publish time relative to now: clock time, hours ago, yesterday or the plain date.
     */
    private String convertTime(String fdCreateTime) {
        // Current date and hour come from the default Calendar. Calendar.MONTH counts from 0,
        // hence the +1, so it compares with the 1-based MM text from format3.
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        String showTime = "";
        try {
            // Each field is got by parsing the whole string with format1, formatting the resulting
            // Date with a one-field pattern, then turning that text into an int.
            int year = Integer.valueOf(format2.format(format1.parse(fdCreateTime)));
            int month = Integer.valueOf(format3.format(format1.parse(fdCreateTime)));
            int day = Integer.valueOf(format4.format(format1.parse(fdCreateTime)));
            int hour = Integer.valueOf(format5.format(format1.parse(fdCreateTime)));
            if (curYear == year && curMonth == month && curDay == day) {
                // Compares hours only and ignores minutes. Example: at 15:05, a post from 12:50
                // the same day gives 15 - 12 = 3 and shows two_hour; one from 14:10 gives 1 and
                // shows "14:10". A difference of 6 or more, or a negative one, falls to the
                // default five_hour.
                switch (curHour - hour) {
                    case 0:
                    case 1:
                        showTime = format6.format(format1.parse(fdCreateTime));
                        break;
                    case 2:
                        showTime = one_hour;
                        break;
                    case 3:
                        showTime = two_hour;
                        break;
                    case 4:
                        showTime = three_hour;
                        break;
                    case 5:
                        showTime = four_hour;
                        break;
                    default:
                        showTime = five_hour;
                        break;
                }
            } else if (curYear == year && curMonth == month && (curDay - day) == 1) {
                showTime = yesterday;
            } else {
                showTime = format7.format(format1.parse(fdCreateTime));
            }
        } catch (ParseException e) {
            // On a parse failure the trace is printed and the empty showTime is returned, which
            // leaves the time view blank.
            e.printStackTrace();
        }
        return showTime;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the only header row; every other position shares the title layout.
        if (position == 0) {
            return TYPE_CATEGORY;
        } else {
            return TYPE_TITLE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
