/*
 * Helpers that bring emoji handling to ordinary views. wrap returns a context whose layout
 * inflater service is an EmojixLayoutInflater created once per wrapper. wrapView attaches an
 * EmojixTextWatcher to plain TextViews and, to view groups, a layout listener that wraps every
 * child after each layout, so children added later are reached and nested groups are handled
 * recursively.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarezo.sticker.R;

import java.io.Serializable;

/**
 * 一个对emoji支持处理的工具类
 */
public class Emojix implements Serializable {

    public static android.content.ContextWrapper wrap(Context context) {
        return new ContextWrapper(context);
    }

    // 用tag标记已添加的监听，避免重复添加
    public static void wrapView(View view) {
        if (view == null) return;
        // The two Emojicon views are skipped; any other TextView, EditText included, gets one
        // watcher.
        if (view instanceof TextView && !(view instanceof EmojiconTextView) && !(view instanceof EmojiconEditText)) {
            TextView textView = (TextView) view;
            if (textView.getTag(R.id.tag_emojix_watcher) == null) {
                //替换
                EmojixTextWatcher emojixTextWatcher = new EmojixTextWatcher(textView);
                textView.addTextChangedListener(emojixTextWatcher);
                textView.setTag(R.id.tag_emojix_watcher, emojixTextWatcher);
            }
        } else if (view instanceof ViewGroup) {
            if (view.getTag(R.id.tag_layout_listener) == null) {
                // Children are walked only when a layout change fires, so they are wrapped after
                // the group's next layout pass, not during this call.
                View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        ViewGroup viewGroup = (ViewGroup) v;
                        int count = viewGroup.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = viewGroup.getChildAt(i);
                            wrapView(child);
                        }
                    }
                };
                view.addOnLayoutChangeListener(listener);
                view.setTag(R.id.tag_layout_listener, listener);
            }
        }
    }

    private static class ContextWrapper extends android.content.ContextWrapper {
        private EmojixLayoutInflater inflater;

        public ContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {//判断需要拦截的服务类型
                // Built on first request from the base context's inflater and cached, so every
                // inflater lookup through this wrapper returns the same instance.
                if (inflater == null) {
                    inflater = new EmojixLayoutInflater(LayoutInflater.from(getBaseContext()), this);
                }
                return inflater;
            }
            return super.getSystemService(name);
        }
    }
}
