package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.branoro.adapter.PdfViewPageAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.widget.PdfViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows PDF documents, one page of the pager each: downloaded ones given by their URLs ("pdfs", or
 * "pdfs_json" with a title and url each) or a file on the device ("path", with its "title").
 */
public class PdfDisplayActivity extends McBaseActivity {

    /**
     * One document: where it is, and whether that is a URL (TYPE_URL) or a file path (TYPE_FILE).
     */
    public static class PdfEntity {
        /**
         * For TYPE_FILE, url holds the file's absolute path, not a URL.
         */
        public static final int TYPE_URL = 0;
        public static final int TYPE_FILE = 1;

        public final String url;
        public final int type;

        PdfEntity(String url, int type) {
            this.url = url;
            this.type = type;
        }
    }

    /** Holds the pager; the watermark is drawn over it. */
    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_display);
        container = findViewById(R.id.pdf_container);
        afterViews();
    }

    void afterViews() {
        ArrayList<PdfEntity> entities = new ArrayList<>();
        String title = getIntent().getStringExtra("title");
        ArrayList<String> urls = getIntent().getStringArrayListExtra("pdfs");
        if (urls != null) {
            for (String url : urls) {
                entities.add(new PdfEntity(url, PdfEntity.TYPE_URL));
            }
        }
        String json = getIntent().getStringExtra("pdfs_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A body starting with "[" is read as an array of entries. Anything else is read
                // as one object and wrapped into a one-entry array, so both shapes go through the
                // same loop.
                JSONArray pdfs = json.trim().startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
                for (int i = 0; i < pdfs.length(); i++) {
                    entities.add(new PdfEntity(pdfs.getJSONObject(i).getString("url"), PdfEntity.TYPE_URL));
                    // Each entry's title replaces the one before, so the last entry with a title
                    // wins. Entries without a title keep whatever came before, starting with the
                    // "title" extra.
                    title = pdfs.getJSONObject(i).optString("title", title);
                }
            } catch (JSONException e) {
                // A malformed body, or an entry without "url", stops the loop here. Entries
                // already added stay.
                MLog.e(e);
            }
        }
        File path = (File) getIntent().getSerializableExtra("path");
        if (path != null) {
            // The file comes last: pages are the "pdfs" URLs, then the "pdfs_json" entries, then
            // the file.
            entities.add(new PdfEntity(path.getAbsolutePath(), PdfEntity.TYPE_FILE));
        }
        getCustomActionBar().setTitle(title);
        ((PdfViewPager) findViewById(R.id.pdf_pager)).setAdapter(new PdfViewPageAdapter(getSupportFragmentManager(), entities));
    }

    /**
     * The watermark drawn over the documents; the app's aspect gives the user's.
     */
    public String getWaterMark() {
        return "";
    }
}
