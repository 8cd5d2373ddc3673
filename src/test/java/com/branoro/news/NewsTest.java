/*
 * Checks the news module through its REST client and its screens. It covers list paging by
 * recommend flag and category, the advert and notice lists, keyword search with its empty state,
 * and how many pages the carousel keeps. It also covers article and shared-notice detail pages,
 * navigation from the Found tab, and how the adapters render a relative date and bracketed titles.
 * setUp builds the client and portal URL that titles() and the first test use; the other tests
 * build activities with Robolectric and read their views directly.
 */
package com.branoro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.me.MeSupport;
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.activity.NewsMainActivity;
import com.branoro.news.activity.NewsSearchActivity;
import com.branoro.news.adapter.InNewsAdapter;
import com.branoro.news.adapter.NoticeAdapter;
import com.branoro.news.adapter.OutNewsAdapter;
import com.branoro.news.adapter.RecommendAdapter;
import com.branoro.news.adapter.SearchAdapter;
import com.branoro.SignedInApp;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.NewsRestClient;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.rest.result.NoticeResult;
import com.branoro.news.util.LanguageUtil;
import com.branoro.news.widget.MyViewPager;
import com.branoro.start.AppDriver;
import com.branoro.start.StartTest;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private NewsRestClient client;
    private String portal;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The client comes from the NewsBean singleton; the portal is the new_base_url resource
        // with the content path appended.
        client = NewsBean.getInstance(RuntimeEnvironment.getApplication()).getRestClient();
        portal = RuntimeEnvironment.getApplication().getString(R.string.new_base_url) + "mip-cms/rest/content/mxPortal";
    }

    /**
     * Fetches one page of the news list in the current language and returns its titles in server
     * order. recommend, category, page, rows and keywords go straight into the query, and
     * blockingFirst waits for the first emitted result. An unsuccessful result fails the calling
     * test.
     */
    private List<String> titles(String recommend, String category, int page, String rows, String keywords) {
        NewsListResult result = client.getNewsList(portal, "midea_china_2017-09-29", LanguageUtil.getLangType(), recommend, category,
                String.valueOf(page), rows, keywords).blockingFirst();
        assertTrue(result.isSuccess());
        List<String> titles = new ArrayList<>();
        for (NewsListResult.NewsData.NewsEntity e : result.getData().getList()) {
            titles.add(e.getFdTitle());
        }
        return titles;
    }

    @Test
    public void homeTabsListTheirNewsInPages() {
        // Recommend Y returns both items; category IC with one row per page splits its two items
        // over pages 1 and 2, and EN returns only its own item.
        assertEquals("[[Event] Spring sports day, Smart homes grow again]", titles("Y", null, 1, "10", null).toString());
        assertEquals("[[Event] Spring sports day]", titles("N", "IC", 1, "1", null).toString());
        assertEquals("[New canteen opens]", titles("N", "IC", 2, "1", null).toString());
        assertEquals("[Smart homes grow again]", titles("N", "EN", 1, "10", null).toString());
        // The advert list is asked in English with category AD; only the first entry's path is
        // checked.
        assertEquals("img/b1.png", client.getAdList(portal, "midea_china_2017-09-29", "en", "N", "AD", "1", "10", null)
                .blockingFirst().getData().getList().get(0).getPath());
        // Page 1 with 10 rows returns two notices, with the HR holiday notice first.
        List<NoticeResult> notices = client.getNoticeResult("mip.news.noticelist", "sysPortalInterfaceDataService", "notice-all", 1, 10).blockingFirst();
        assertEquals("[HR] Holiday schedule", notices.get(0).title);
        assertEquals(2, notices.size());
    }

    @Test
    public void searchScreenListsMatchesOrSaysNoneFound() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and adapter
        // exist before they are read.
        NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_et);
        // The adapter is read once from the pull-to-refresh list's inner ListView, and the same
        // instance is polled after each search.
        ListAdapter list = ((PullToRefreshListView) activity.findViewById(R.id.lv_search)).getRefreshableView().getAdapter();
        input.setText("canteen");
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SignedInApp.await(() -> list.getCount() > 0);
        assertEquals("New canteen opens", ((NewsListResult.NewsData.NewsEntity) list.getItem(0)).getFdTitle());
        input.setText("nothing like this");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match must empty the list, show the empty layout and repeat the
        // searched words in its text.
        SignedInApp.await(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.empty_tv)).getText().toString().contains("nothing like this"));
    }

    @Test
    public void carouselKeepsOnlyThePagesBesideTheOneShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyViewPager carousel = new MyViewPager(host);
        // Two images with their titles; the click handler is empty because only paging is checked.
        carousel.setOnImageClickListener(Arrays.asList("img/b1.png", "img/b2.png"), Arrays.asList("One", "Two"), (position, view) -> { }, true);
        host.setContentView(carousel);
        ViewPager pager = carousel.getVp();
        // Six forward moves without animation, idling the main looper after each so the pager lays
        // out; afterwards only the shown page and its two neighbours remain as children, three in
        // all.
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, pager.getChildCount());
    }

    /**
     * Opens DetailActivity with the given intent, takes the URL its WebView last loaded, and
     * returns that page's body decoded as UTF-8; try-with-resources closes the stream.
     */
    private String page(Intent intent) throws Exception {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.news_web)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(StandIn.readAll(in), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void articleAndSharedNoticeOpenTheirPages() throws Exception {
        // Extras fdID n3, flag 0 and language en must open the canteen article.
        assertTrue(page(new Intent().putExtra("fdID", "n3").putExtra("flag", "0").putExtra("langType", "en"))
                .contains("<h1>New canteen opens</h1>"));
        // A type 1, subtype 2 message whose body asks to open the news widget locally with fdID t2
        // and flag 1; dealWithShare starts an activity from the host, and that intent is then
        // passed to page().
        IMMessage card = new IMMessage();
        card.setType(1);
        card.setSubType(2);
        card.setBody("{\"actionType\":\"1\",\"action\":\"openLocal\",\"widgetId\":\"news\",\"widgetExtra\":\"{\\\"fdID\\\":\\\"t2\\\",\\\"flag\\\":\\\"1\\\"}\"}");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.dealWithShare(chat, card);
        assertTrue(page(shadowOf(chat).getNextStartedActivity()).contains("<h1>Network maintenance</h1>"));
    }

    @Test
    public void foundTabOpensTheNewsHomeAndItsArticle() throws Exception {
        // This test drives the whole app through login, so it also needs MeSupport's setup.
        MeSupport.setUp();
        AppDriver app = StartTest.loggedIn(new AppDriver(), "alice", "alice123");
        app.tap("found_rbtn").until(() -> app.texts().contains("News"));
        app.tap("News").until(NewsMainActivity.class).until(() -> app.texts().contains("Smart homes grow again"));
        View item = app.find("Smart homes grow again");
        // Climbs from the text view up to the row that sits directly in the AdapterView, because
        // performItemClick needs that row and its position.
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        app.until(DetailActivity.class);
    }

    @Test
    public void aSearchResultPublishedYesterdayIsLabelledYesterday() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The label counts days within one month, so on the 1st yesterday shows as a date.
        Assume.assumeTrue(yesterday.get(Calendar.DAY_OF_MONTH) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The adapter gets one entry published at noon yesterday, formatted as yyyy-MM-dd plus the
        // time; row 0's time label must read Yesterday.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAdapter adapter = new SearchAdapter(activity);
        adapter.setKeywords("Canteen");
        adapter.setData(Arrays.asList(new Gson().fromJson("{\"fdTitle\":\"Canteen\",\"fdContentPublicTime\":\""
                + new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 12:00\"}", NewsListResult.NewsData.NewsEntity.class)));
        assertEquals("Yesterday", ((TextView) adapter.getView(0, null, new ListView(activity)).findViewById(R.id.view_search_time)).getText().toString());
    }

    @Test
    public void aTitleWhoseClosingBracketComesFirstIsShownWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        List<NewsListResult.NewsData.NewsEntity> news = new ArrayList<>();
        List<NoticeResult> notices = new ArrayList<>();
        for (String title : new String[]{"Canteen] menu [week 2", "Canteen】 menu 【week 2"}) {
            news.add(new Gson().fromJson("{\"fdTitle\":\"" + title + "\"}", NewsListResult.NewsData.NewsEntity.class));
            NoticeResult notice = new NoticeResult();
            notice.title = title;
            // Notices get a fixed creation time so the notice adapter has a value to format.
            notice.createTime = "2026-12-14 10:00:00";
            notices.add(notice);
        }
        // The three news adapters share McBaseAdapter, so one loop checks each of them against
        // both titles.
        for (McBaseAdapter<NewsListResult.NewsData.NewsEntity> adapter : Arrays.<McBaseAdapter<NewsListResult.NewsData.NewsEntity>>asList(
                new InNewsAdapter(activity), new OutNewsAdapter(activity), new RecommendAdapter(activity))) {
            adapter.setData(news);
            for (int i = 0; i < news.size(); i++) {
                // Passing null as convertView makes a new view for every row.
                assertEquals(news.get(i).getFdTitle(), ((TextView) adapter.getView(i, null, parent).findViewById(R.id.item_title)).getText().toString());
            }
        }
        NoticeAdapter noticeAdapter = new NoticeAdapter(activity);
        noticeAdapter.setData(notices);
        for (int i = 0; i < notices.size(); i++) {
            assertEquals(notices.get(i).title, ((TextView) noticeAdapter.getView(i, null, parent).findViewById(R.id.item_notice_title)).getText().toString());
        }
    }
}
