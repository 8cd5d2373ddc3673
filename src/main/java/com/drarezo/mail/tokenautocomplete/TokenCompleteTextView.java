/*
 * Keeps objects inside editable text as spans, each covering the object's shown text with ", "
 * after it. Tokens come in through addObject, a picked suggestion or typed text that defaultObject
 * accepts, and every route ends in insertToken. A text watcher records in beforeTextChanged which
 * tokens a deletion touches, then in afterTextChanged removes what is left of them and their
 * separator and reports each removal. getObjects reads the tokens back in text order.
 */
package com.drarezo.mail.tokenautocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A text field of tokens: each object is shown as a marked piece of text followed by ", ". A suggestion picked from
 * the list, or text ended by "," or ";" (or left when the field loses focus) that {@link #defaultObject} accepts,
 * becomes a token; deleting into a token removes all of it.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {
    public enum TokenClickStyle {
        None, Select
    }

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);
    }

    private static class TokenSpan extends BackgroundColorSpan {
        final Object object;

        TokenSpan(Object object) {
            super(0x3300AAFF);
            this.object = object;
        }
    }

    private boolean mAllowDuplicates = true;
    private TokenListener<T> mListener;
    private TokenClickStyle mClickStyle = TokenClickStyle.None;
    private T mSelected;
    /**
     * Tokens overlapping the removed text, filled by beforeTextChanged and consumed by
     * afterTextChanged; mTouchedEnds keeps each one's end offset from before the change, because a
     * span deleted whole no longer has one.
     */
    private final List<TokenSpan> mTouched = new ArrayList<>();
    private final Map<TokenSpan, Integer> mTouchedEnds = new HashMap<>();
    /**
     * End of the removed range in the old text and end of the inserted text in the new text, both
     * read in afterTextChanged.
     */
    private int mChangeEnd;
    private int mReplacedEnd;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mTouched.clear();
                mTouchedEnds.clear();
                mChangeEnd = start + count;
                mReplacedEnd = start + after;
                if (count > 0) {
                    mTouched.addAll(Arrays.asList(((Spanned) s).getSpans(start, start + count, TokenSpan.class)));
                    for (TokenSpan span : mTouched) {
                        mTouchedEnds.put(span, ((Spanned) s).getSpanEnd(span));
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void afterTextChanged(Editable s) {
                // Copied to locals because each s.delete below runs this watcher again, which
                // clears and refills the fields.
                Map<TokenSpan, Integer> ends = new HashMap<>(mTouchedEnds);
                int changeEnd = mChangeEnd;
                int replacedEnd = mReplacedEnd;
                for (TokenSpan span : new ArrayList<>(mTouched)) {
                    mTouched.remove(span);
                    int spanStart = s.getSpanStart(span);
                    // The span survived, so the deletion only cut into it: the span goes, and so
                    // does the rest of its text with the ", " after it.
                    if (spanStart >= 0) {
                        int end = Math.min(s.length(), s.getSpanEnd(span) + 2);
                        s.removeSpan(span);
                        s.delete(spanStart, end);
                    } else if (ends.containsKey(span)) {
                        // The span was deleted with its text, so only what is left of its
                        // separator goes. Example: token at 0–3 with ", " at 3–5; deleting 0–4
                        // gives changeEnd 4 and rest = min(2, 3 + 2 − 4) = 1, so the one space
                        // left at replacedEnd 0 is removed.
                        int rest = Math.min(2, ends.get(span) + 2 - changeEnd);
                        if (rest > 0 && replacedEnd <= s.length()) {
                            s.delete(replacedEnd, Math.min(s.length(), replacedEnd + rest));
                        }
                    }
                    if (mListener != null) {
                        mListener.onTokenRemoved((T) span.object);
                    }
                }
                // A trailing "," or ";" ends the typed text; the separator inserted with a token
                // ends in a space, so inserting one does not trigger this again.
                int last = s.length() - 1;
                if (last >= 0 && (s.charAt(last) == ',' || s.charAt(last) == ';')) {
                    s.delete(last, last + 1);
                    tokenizeTyped();
                }
            }
        });
    }

    /** The object for text that was typed rather than picked, or null when the text makes none. */
    protected abstract T defaultObject(String completionText);

    /** How a token shows its object. */
    protected abstract CharSequence tokenText(T object);

    public void allowDuplicates(boolean allow) {
        mAllowDuplicates = allow;
    }

    public void setTokenListener(TokenListener<T> listener) {
        mListener = listener;
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        mClickStyle = style;
    }

    @SuppressWarnings("unchecked")
    public List<T> getObjects() {
        Editable text = getText();
        TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
        final Editable sorted = text;
        // Sorting by start offset makes the objects come back in the order they appear in the
        // text.
        Arrays.sort(spans, new Comparator<TokenSpan>() {
            @Override
            public int compare(TokenSpan a, TokenSpan b) {
                return sorted.getSpanStart(a) - sorted.getSpanStart(b);
            }
        });
        List<T> objects = new ArrayList<>();
        for (TokenSpan span : spans) {
            objects.add((T) span.object);
        }
        return objects;
    }

    public void addObject(T object) {
        int start = typedStart();
        insertToken(object, start, start);
    }

    /**
     * Start of the untokenized text: the furthest token end plus its two-character separator,
     * clamped to the text length, or 0 with no tokens. Tokens ending at 3 and 10 give 12.
     */
    private int typedStart() {
        Editable text = getText();
        TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
        int start = 0;
        for (TokenSpan span : spans) {
            start = Math.max(start, Math.min(text.length(), text.getSpanEnd(span) + 2));
        }
        return start;
    }

    private void insertToken(T object, int start, int end) {
        Editable text = getText();
        // A null object, or a duplicate while duplicates are off, deletes the range's text and
        // adds no token.
        if (object == null || (!mAllowDuplicates && getObjects().contains(object))) {
            text.delete(start, end);
            return;
        }
        CharSequence shown = tokenText(object);
        text.replace(start, end, shown + ", ");
        // The span covers only the shown text, not the separator; exclusive ends keep text typed
        // beside it out of the token.
        text.setSpan(new TokenSpan(object), start, start + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mListener != null) {
            mListener.onTokenAdded(object);
        }
    }

    /** Makes a token of the text typed after the last token. */
    private void tokenizeTyped() {
        Editable text = getText();
        int start = typedStart();
        String typed = text.subSequence(start, text.length()).toString().trim();
        if (!typed.isEmpty()) {
            insertToken(defaultObject(typed), start, text.length());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // AutoCompleteTextView passes this string to replaceText on completion; storing the item
        // lets replaceText insert the object itself.
        mSelected = (T) selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Everything typed after the last token is replaced by the picked object; with no stored
        // item mSelected is null and the typed text is only deleted.
        insertToken(mSelected, typedStart(), getText().length());
        mSelected = null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            tokenizeTyped();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super runs first so the token selection below overrides the cursor it places.
        boolean handled = super.onTouchEvent(event);
        if (mClickStyle == TokenClickStyle.Select && event.getAction() == MotionEvent.ACTION_UP) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            for (TokenSpan span : getText().getSpans(offset, offset, TokenSpan.class)) {
                setSelection(getText().getSpanStart(span), getText().getSpanEnd(span));
            }
        }
        return handled;
    }
}
