/*
 * Turns person and @all mentions in an EditText into spans that draw the name as a coloured
 * bitmap, and removes a whole mention when any part of it is deleted or overwritten. The
 * constructor registers the handler as the editor's TextWatcher. beforeTextChanged records the
 * mention spans that the coming edit overlaps, in the shared reminds list, and afterTextChanged
 * drains that list, deleting each recorded mention's remaining text. The insert methods put a name
 * at the cursor, wrap it in a span and add a trailing space. The replace methods wrap names that
 * are already in the text.
 */
package com.branoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.wrap.R;

import java.util.ArrayList;

public class RemindHandler implements TextWatcher {
    private final EditText mEditor;
    /**
     * Mention spans hit by the edit in progress; filled in beforeTextChanged and emptied in
     * afterTextChanged, so it only holds entries between those two callbacks.
     */
    private final ArrayList<DynamicDrawableSpan> reminds = new ArrayList<>();

    public RemindHandler(EditText editor) {
        this.mEditor = editor;
        // Registering here routes every later edit through the watcher callbacks; none of the span
        // cleanup below runs otherwise.
        this.mEditor.addTextChangedListener(this);
    }

    public RemindDynamicDrawableSpan[] getReminds() {
        return mEditor.getText().getSpans(0, mEditor.length(), RemindDynamicDrawableSpan.class);
    }

    public void insert(String nickName, String jid, String appkey) {
        RemindDynamicDrawableSpan span = new RemindDynamicDrawableSpan(jid, appkey, nickName, mEditor.getContext());
        int start = mEditor.getSelectionStart();
        int end = mEditor.getSelectionEnd();
        Editable editable = mEditor.getEditableText();
        // With no selection, start equals end and this is a plain insertion. Replacing text also
        // fires beforeTextChanged, so a mention partly covered by the selection is removed as a
        // whole.
        editable.replace(start, end, nickName);

        // The old end was the selection end, which no longer matches the text. For example,
        // selection 3..5 replaced by "Ann" gives end 3 + 3 = 6.
        end = start + nickName.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the mention.
        editable.setSpan(span, 
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The space goes after the span's end, so it is not part of the mention. Deleting it later
        // only touches the span, which the overlap check in beforeTextChanged ignores.
        editable.insert(end, " ");
    }

    public void insertAtAll(String nickName, String userInfoJson) {
        // Same steps as insert, but the span is an @all mention that carries userInfoJson instead
        // of an id.
        RemindAllDynamicDrawableSpan span = new RemindAllDynamicDrawableSpan(nickName, userInfoJson, mEditor.getContext());
        int start = mEditor.getSelectionStart();
        int end = mEditor.getSelectionEnd();
        Editable editable = mEditor.getEditableText();
        editable.replace(start, end, nickName);

        end = start + nickName.length();
        editable.setSpan(span,
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(end, " ");
    }

    /**
     * Only the first occurrence of the name is wrapped. If the name is absent, nothing is wrapped.
     */
    public void replace(String nickName, String jid, String appkey) {
        RemindDynamicDrawableSpan span = new RemindDynamicDrawableSpan(jid, appkey, nickName, mEditor.getContext());
        // An index in the String equals the index in the Editable, so it can be used directly as a
        // span position.
        int start = mEditor.getText().toString().indexOf(nickName);
        if (start == -1) {
            return;
        }
        int end = start + nickName.length();
        Editable editable = mEditor.getEditableText();
        MLog.i("mEditor.getText():" + mEditor.getText() +",nickName:"+nickName+",start:"+start+",end:"+end);
        // Only a span is attached and the text is not changed, so the TextWatcher callbacks do not
        // fire.
        editable.setSpan(span,
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void replaceAtAll(String nickName, String userInfoJson) {
        // Starts the recursive search at the beginning of the text.
        replaceAtAll(nickName, userInfoJson, 0);
    }

    /**
     * 替换所有@全部。
     */
    private void replaceAtAll(String nickName, String userInfoJson, int fromIndex){
        // Each recursive call resumes at the end of the previous match, so matches never overlap.
        // Example: in "@All hi @All", "@All" is found at 0..4, then at 8..12, and the search from
        // 12 returns -1 and stops.
        int start = mEditor.getText().toString().indexOf(nickName, fromIndex);

        if(start == -1){
            return;
        }

        int end = start + nickName.length();
        // A span object can be attached at only one range, so each match needs a new instance.
        RemindAllDynamicDrawableSpan span = new RemindAllDynamicDrawableSpan(nickName, userInfoJson, mEditor.getContext());
        Editable editable = mEditor.getEditableText();
        MLog.i("mEditor.getText():" + mEditor.getText() +",displayName:"+nickName+",start:"+start+",end:"+end);
        editable.setSpan(span,
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        replaceAtAll(nickName, userInfoJson, end);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // count is the number of characters being removed or replaced; a pure insertion has count
        // 0 and records nothing.
        if (count > 0) {
            int end = start + count;
            Editable editable = mEditor.getEditableText();
            DynamicDrawableSpan spans[] = editable.getSpans(start, end, DynamicDrawableSpan.class);
            for (DynamicDrawableSpan span : spans) {
                int dstart = editable.getSpanStart(span);
                int dend = editable.getSpanEnd(span);
                // getSpans also returns spans that only touch the range. This check keeps only
                // real overlaps of a person or @all mention, so deleting the space just after a
                // mention leaves the mention alone.
                if ((span instanceof RemindDynamicDrawableSpan || span instanceof RemindAllDynamicDrawableSpan)
                        && dstart < end && dend > start) {
                    reminds.add(span);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs after the edit, once the text is consistent. The span is removed before its text is
     * deleted so that the nested delete, which calls beforeTextChanged again, no longer finds it.
     * The list is copied and cleared before the loop.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        Editable edit = mEditor.getEditableText();
        ArrayList<DynamicDrawableSpan> pending = new ArrayList<>(reminds);
        reminds.clear();
        for (DynamicDrawableSpan span : pending) {
            // Positions are read after the edit, so they reflect shifted text. Example: "hi Ann x"
            // with span 3..6; deleting the second "n" leaves "An" at 3..5, which is then deleted,
            // giving "hi  x".
            int start = edit.getSpanStart(span);
            int end = edit.getSpanEnd(span);
            edit.removeSpan(span);
            // start equals end when the edit already removed all of the span's text. If the span
            // is no longer attached, both are -1; either way there is nothing left to delete.
            if (start != end) {
                edit.delete(start, end);
            }
        }
    }

    public static class RemindAllDynamicDrawableSpan extends DynamicDrawableSpan {
        //这里为了适配多语言，所以将具体显示内容作为参数。
        private String displayName;
        private String userInfoJson;
        private Context context;

        public RemindAllDynamicDrawableSpan(String displayName, String userInfoJson, Context context) {
            this.displayName = displayName;
            this.userInfoJson = userInfoJson;
            this.context = context;
        }

        public String getUserInfoJson() {
            return userInfoJson;
        }

        public void setUserInfoJson(String userInfoJson) {
            this.userInfoJson = userInfoJson;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public Drawable getDrawable() {
            // DynamicDrawableSpan keeps the returned drawable in a weak-reference cache, so this
            // bitmap is rendered again only after that cache is cleared.
            Bitmap bitmap = getNameBitmap();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // The bounds equal the bitmap size, so the mention takes up the rendered text width
            // plus padding in the line.
            bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return bitmapDrawable;
        }

        private Bitmap getNameBitmap() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // getDimension returns pixels, so the text is one pixel smaller than the chat font
            // size.
            paint.setTextSize(context.getResources().getDimension(R.dimen.chat_font_size) - 1);

            Rect rect = new Rect();
            // rect gets the tight glyph box relative to the baseline: top is negative (above) and
            // bottom is the descent below.
            paint.getTextBounds(displayName, 0, displayName.length(), rect);

            int padding = ScreenUtil.dip2px(context, 2);
            int strLength = ((int) paint.measureText(displayName));

            // Width comes from the advance width and height from the glyph box, each with padding
            // on both sides. Example: 100 px text, 30 px glyph height and 4 px padding give a
            // 108x38 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(strLength + padding * 2, rect.height() + padding * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0x00000000);
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(0x00000000);
            canvas.drawRect(1.0f, 0.0f, rect.right + padding * 2, rect.height() + padding * 2, backgroundPaint);

            // Context.getColor exists only from API 23; older devices use the Resources variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                paint.setColor(context.getColor(R.color.remind_text_color));
            } else {
                paint.setColor(context.getResources().getColor(R.color.remind_text_color));
            }

            // The baseline is placed so the glyphs span y = padding to y = padding +
            // rect.height(). Example: top -22, bottom 8, padding 4 gives baseline 26 and glyphs
            // from 4 to 34 in a 38 px bitmap.
            canvas.drawText(displayName,
                    rect.left + padding,
                    rect.height() + padding - rect.bottom,
                    paint);

            return bitmap;
        }
    }

    public static class RemindDynamicDrawableSpan extends DynamicDrawableSpan {
        private String jid, nickname, appkey;
        private Context context;

        /**
         * The parameter order is jid, appkey, nickname, which differs from the order of insert and
         * replace.
         */
        public RemindDynamicDrawableSpan(String jid, String appkey, String nickname, Context context) {
            this.jid = jid;
            this.appkey = appkey;
            this.nickname = nickname;
            this.context = context;
        }

        public String getJid() {
            return jid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppkey() {
            return appkey;
        }

        @Override
        public Drawable getDrawable() {
            Bitmap bitmap = getNameBitmap();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return bitmapDrawable;
        }

        private Bitmap getNameBitmap() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(context.getResources().getDimension(R.dimen.chat_font_size) - 1);

            Rect rect = new Rect();
            paint.getTextBounds(nickname, 0, nickname.length(), rect);

            int padding = ScreenUtil.dip2px(context, 2);
            int strLength = ((int) paint.measureText(nickname));

            Bitmap bitmap = Bitmap.createBitmap(strLength + padding * 2, rect.height() + padding * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0x00000000);
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(0x00000000);
            canvas.drawRect(1.0f, 0.0f, rect.right + padding * 2, rect.height() + padding * 2, backgroundPaint);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                paint.setColor(context.getColor(R.color.remind_text_color));
            } else {
                paint.setColor(context.getResources().getColor(R.color.remind_text_color));
            }

            canvas.drawText(nickname,
                    rect.left + padding,
                    rect.height() + padding - rect.bottom,
                    paint);

            return bitmap;
        }
    }
}
