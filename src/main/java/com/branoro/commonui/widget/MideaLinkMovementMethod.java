/*
 * Replaces a text view's link handling so that lifting a finger over a URLSpan posts an event on
 * the default EventBus instead of opening the link. Only ACTION_UP is examined; every other
 * action, and an up outside any link, goes to LinkMovementMethod unchanged. The touched character
 * is found by turning the touch point into layout coordinates. The URL's scheme prefix then
 * decides which of the three event types is posted and what is stripped from the URL.
 */
package com.branoro.commonui.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Link taps in texts are posted as events instead of opening the link: "mailto:" as an
 * OnEmailClickEvent, "tel:" as an OnPhoneClickEvent, any other link as an OnWebLinkClickEvent.
 */
public class MideaLinkMovementMethod extends LinkMovementMethod {

    private static MideaLinkMovementMethod instance;

    /**
     * Lazily creates one shared instance; synchronized so two threads cannot each create one.
     */
    public static synchronized MideaLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new MideaLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts from view to text-layout coordinates by removing padding and adding scroll, so
        // a tap on scrolled text still maps to the right character.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // A zero-length range returns the spans covering that one offset; when links overlap, only
        // the first returned is used.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        String url = links[0].getURL();
        if (url.startsWith("mailto:")) {
            EventBus.getDefault().post(new OnEmailClickEvent(url.substring("mailto:".length())));
        } else if (url.startsWith("tel:")) {
            EventBus.getDefault().post(new OnPhoneClickEvent(url.substring("tel:".length())));
        } else {
            EventBus.getDefault().post(new OnWebLinkClickEvent(url));
        }
        // Consuming the up means LinkMovementMethod never sees it, so the span's own click does
        // not run.
        return true;
    }

    public static class OnWebLinkClickEvent {
        private final String url;

        public OnWebLinkClickEvent(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class OnEmailClickEvent {
        private final String email;

        public OnEmailClickEvent(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    public static class OnPhoneClickEvent {
        private final String phone;

        public OnPhoneClickEvent(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
