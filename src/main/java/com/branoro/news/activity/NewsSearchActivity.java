/*
 * Keyword search over the news list, shown in a pull-up list. An editor search action starts page
 * 1 and replaces the list. Each pull-up raises pageNo and appends the next page. search() asks the
 * server for pageNo with size 10 on an io thread and updates the adapter, the empty view and the
 * refresh state on the main thread. keywords and pageNo are the shared state between the listeners
 * and search(). Tapping a result opens DetailActivity as an article.
 */
package com.branoro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.news.R;
import com.branoro.news.adapter.SearchAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.util.LanguageUtil;
import com.branoro.news.widget.DrawableEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Searches all news by keyword, ten at a time; pulling up loads the next page.
 */
public class NewsSearchActivity extends AppCompatActivity {

    DrawableEditText search_et;
    PullToRefreshListView lv_search;
    ImageButton delete_ib;
    View emptyLayout;
    /**
     * Text placed before the keywords in the no-result message; message2 is the text placed after
     * them.
     */
    String message1;
    String message2;

    private SearchAdapter adapter;
    private String keywords;
    /**
     * The page being requested: 1 for a new search, raised by one for each pull-up.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        ButterKnife.bind(this);
        adapter = new SearchAdapter(this);
        lv_search.setAdapter(adapter);
        // Only pulling at the end of the list triggers a refresh, which here means loading the
        // next page.
        lv_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                search(true);
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are news entities, so the tapped row is cast back to one to
                // read its fields.
                NewsListResult.NewsData.NewsEntity item = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if (item != null) {
                    // Flag "0" makes DetailActivity build the article URL from fdID and langType.
                    startActivity(new Intent(NewsSearchActivity.this, DetailActivity.class)
                            .putExtra("fdID", item.getFdRelId())
                            .putExtra("imgurl", item.getFdCoverPath())
                            .putExtra("flag", "0")
                            .putExtra("commentId", item.getFdRelNews())
                            .putExtra("langType", item.getFdLangType()));
                }
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A blank or whitespace-only query, or any other editor action, starts no search;
                // the kept keywords are trimmed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString().trim())) {
                    keywords = v.getText().toString().trim();
                    pageNo = 1;
                    search(false);
                }
                // Returning true consumes every editor action, search or not.
                return true;
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text.
                delete_ib.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        delete_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field; the text watcher then hides this button, and the results
                // stay as they were.
                search_et.setText("");
            }
        });
    }

    /**
     * Builds its request from the shared keywords and pageNo. With append, a page is added to the
     * adapter; without it, the adapter is replaced by the new page.
     */
    private void search(final boolean append) {
        // The request runs on an io thread and the callbacks run on the main thread, which the
        // list and view updates require.
        NewsBean.getInstance(this).getRestClient()
                .getNewsList(getString(R.string.new_base_url) + "mip-cms/rest/content/mxPortal", "midea_china_2017-09-29",
                        LanguageUtil.getLangType(), "N", null, String.valueOf(pageNo), "10", keywords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewsListResult>() {
                    @Override
                    public void accept(NewsListResult result) throws Exception {
                        // Ends the pull-up indicator before anything else, in both the success and
                        // the error callbacks.
                        lv_search.onRefreshComplete();
                        // A failed or empty response gives null here.
                        List<NewsListResult.NewsData.NewsEntity> list = result.isSuccess() && result.getData() != null
                                ? result.getData().getList() : null;
                        adapter.setKeywords(keywords);
                        // When appending, a null page leaves the adapter as it is; a new search
                        // passes null to setData.
                        if (append) {
                            if (list != null) {
                                adapter.addData(list);
                            }
                        } else {
                            adapter.setData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // The empty view follows the adapter's count after the update, so a later
                        // page with no results keeps earlier rows on screen.
                        boolean empty = adapter.getCount() == 0;
                        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
                        ((TextView) emptyLayout.findViewById(R.id.empty_tv)).setText(message1 + keywords + message2);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the indicator stops; the list, pageNo and empty view
                        // keep their current state.
                        lv_search.onRefreshComplete();
                        throwable.printStackTrace();
                    }
                });
    }

    void clickCancel() {
        finish();
    }
}
