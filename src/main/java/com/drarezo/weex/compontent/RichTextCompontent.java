package com.drarezo.weex.compontent;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;

/**
 * The "RichText" component of Weex pages: HTML text.
 */
public class RichTextCompontent extends AppCompatTextView {
    public RichTextCompontent(Context context) {
        super(context);
    }

    public void setHtml(String html) {
        // The HTML is parsed into styled spans, and unsupported tags are ignored.
        setText(Html.fromHtml(html));
    }
}
