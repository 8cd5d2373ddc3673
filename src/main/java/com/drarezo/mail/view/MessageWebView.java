/*
 * Renders message HTML in a WebView. configure turns scripts off and sets zoom and fit-to-width.
 * displayHtmlContentWithInlineAttachments installs a client that serves "cid:" requests from the
 * resolver's content URIs, then loads the HTML.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarezo.mail.mailstore.AttachmentResolver;

import java.io.FileNotFoundException;

/** Shows a message's HTML without scripts; "cid:" images come from the message's attachments. */
public class MessageWebView extends WebView {
    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    public MessageWebView(Context context) {
        super(context);
    }

    public void configure() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(false);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; the wide viewport with
        // overview mode opens the page zoomed out to the view's width.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setVerticalScrollBarEnabled(false);
    }

    public void displayHtmlContentWithInlineAttachments(String htmlText, final AttachmentResolver attachmentResolver,
                                                        final OnPageFinishedListener listener) {
        // A new client is set on each call, so the resolver and listener of the latest message are
        // the ones used.
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // "cid:" is four characters and the rest is the content id; any other URL, or an
                // id the resolver maps to null, gets the default handling.
                Uri uri = url.startsWith("cid:") ? attachmentResolver.getAttachmentUriForContentId(url.substring(4)) : null;
                if (uri == null) {
                    return super.shouldInterceptRequest(view, url);
                }
                try {
                    return new WebResourceResponse(getContext().getContentResolver().getType(uri), null,
                            getContext().getContentResolver().openInputStream(uri));
                } catch (FileNotFoundException e) {
                    // Returning null lets the WebView handle the request itself.
                    return null;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished();
                }
            }
        });
        loadDataWithBaseURL("about:blank", htmlText, "text/html", "utf-8", null);
    }
}
