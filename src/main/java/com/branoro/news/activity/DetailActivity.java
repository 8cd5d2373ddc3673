/*
 * Opens one news-server page in a WebView. Separate intent extras give the id, flag and language,
 * and a JSON "extra", when present, replaces all three. The flag picks the notice or article path,
 * and the language is added only when set.
 */
package com.branoro.news.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.news.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one article ("flag" 0) or notice ("flag" 1) page of the news server. A chat share card
 * passes the same values as JSON in "extra".
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        String fdID = getIntent().getStringExtra("fdID");
        String flag = getIntent().getStringExtra("flag");
        String langType = getIntent().getStringExtra("langType");
        String extra = getIntent().getStringExtra("extra");
        // When "extra" parses, all three values come from it, even keys it lacks: a missing fdID
        // or langType becomes "", and a missing flag becomes "0".
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                fdID = json.optString("fdID");
                flag = json.optString("flag", "0");
                langType = json.optString("langType");
            } catch (JSONException e) {
                // If the JSON fails to parse, the values from the separate extras stay in use.
                e.printStackTrace();
            }
        }
        // Only "1" selects the notice page; any other flag, null included, opens an article.
        String page = "1".equals(flag) ? "mip-portal/notice/view?fdId=" : "mip-cms/content/view?fdId=";
        // Example: fdID "abc" and langType "en" give base +
        // "mip-cms/content/view?fdId=abc&langType=en"; an empty langType adds nothing.
        String url = getString(R.string.new_base_url) + page + fdID
                + (TextUtils.isEmpty(langType) ? "" : "&langType=" + langType);
        WebView webView = (WebView) findViewById(R.id.news_web);
        // A plain WebViewClient keeps links clicked in the page inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
