/*
 * Coordinates the chat input area: the soft keyboard, and a panel shown in its place at the last
 * keyboard height seen. calcKeyboardHeight stores that height in the default preferences whenever
 * a layout pass finds the keyboard open, and showLayout reads it back, using 400 px before any was
 * stored. setActivity, setEditText and setCallback come first: the keyboard methods return quietly
 * without an EditText, calcKeyboardHeight needs the activity, and the lock methods need a view
 * inside a LinearLayout. lockContentHeight before a swap and unlockContentHeightDelayed after it
 * hold the message list still. Static helpers read text files on a background thread and build
 * ACTION_VIEW intents through FileProvider7.
 */
package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branoro.bean.PreferencesBean;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.commonui.CommonApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The chat's input area: the soft keyboard and the panels (stickers, photos, voice, add) that take
 * its place at its height, with the message list held still while one replaces the other. Also
 * what chats do with files: read a text file, and the intents that open a file in another app.
 */
public class ChatUtil {
    /**
     * Preference key written by calcKeyboardHeight and read by showLayout.
     */
    private static final String KEY_KEYBOARD_HEIGHT = "sys_keyboard_height";
    /**
     * Panel height in pixels used until a keyboard height has been measured.
     */
    private static final int DEFAULT_KEYBOARD_HEIGHT = 400;
    /**
     * Milliseconds unlockContentHeightDelayed waits before giving the list back its weight.
     */
    private static final long UNLOCK_DELAY = 200L;

    private Activity activity;
    private EditText editText;
    private Callback callback;

    /**
     * Told after ChatUtil shows or hides the keyboard or a panel; hideLayout notifies only when
     * the panel was actually on screen.
     */
    public interface Callback {
        void showKeyboard();

        void showLayout();

        void hideKeyboard();

        void hideLayout();
    }

    /**
     * Result of displayText, delivered on the main thread in both cases; onError follows any
     * IOException while opening or reading the file.
     */
    public interface TxtCallback {
        void onResult(String text);

        void onError();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Watches the window: when the keyboard covers part of it, its height is kept for the panels.
     */
    public void calcKeyboardHeight() {
        final View decor = activity.getWindow().getDecorView();
        // Runs on every layout pass of the window, so the stored height is refreshed each time the
        // open keyboard changes size.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = softInputHeight(decor);
                // Only a positive height is stored, so a closed keyboard does not overwrite the
                // value showLayout relies on.
                if (height > 0) {
                    PreferencesBean.getInstance().getDefaultPreferences().edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
                }
            }
        });
    }

    private static int softInputHeight(View decor) {
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // The part of the root view below the visible frame, e.g. a 1920 px root with the frame
        // ending at 1100 gives 820 px; the threshold is then 384, so 820 counts as a keyboard
        // while a 126 px bar gives 0.
        int covered = decor.getRootView().getHeight() - visible.bottom;
        // Below a fifth of the screen it is the navigation bar, not a keyboard.
        return covered > decor.getRootView().getHeight() / 5 ? covered : 0;
    }

    public boolean isSoftInputShown() {
        return activity != null && softInputHeight(activity.getWindow().getDecorView()) > 0;
    }

    /**
     * Fixes the list's height while the keyboard and a panel swap.
     */
    public void lockContentHeight(View content) {
        // The cast assumes content sits in a LinearLayout; a fixed pixel height with weight 0
        // stops the list from resizing while the keyboard and panel swap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        params.height = content.getHeight();
        params.weight = 0f;
        content.setLayoutParams(params);
    }

    /**
     * After UNLOCK_DELAY ms on the main thread, the list's weight goes back to 1 so it shares the
     * LinearLayout's free space again; params.height keeps the locked value.
     */
    public void unlockContentHeightDelayed(final View content) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
                params.weight = 1f;
                content.setLayoutParams(params);
            }
        }, UNLOCK_DELAY);
    }

    /**
     * Shows the panel at the keyboard's height in the keyboard's place.
     */
    public void showLayout(View layout) {
        // The keyboard is hidden first so the panel takes its place instead of appearing alongside
        // it.
        hideSoftInput();
        // The last measured keyboard height, or 400 px if none was stored.
        layout.getLayoutParams().height = PreferencesBean.getInstance().getDefaultPreferences()
                .getInt(KEY_KEYBOARD_HEIGHT, DEFAULT_KEYBOARD_HEIGHT);
        layout.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.showLayout();
        }
    }

    /**
     * Hides the panel only if it is on screen, then brings up the keyboard when showSoftInput is
     * true.
     */
    public void hideLayout(View layout, boolean showSoftInput) {
        if (layout != null && layout.isShown()) {
            layout.setVisibility(View.GONE);
            if (callback != null) {
                callback.hideLayout();
            }
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        if (editText == null) {
            return;
        }
        // Focus comes first because the input method shows only for the focused view.
        editText.requestFocus();
        inputMethodManager(editText.getContext()).showSoftInput(editText, 0);
        if (callback != null) {
            callback.showKeyboard();
        }
    }

    public void hideSoftInput() {
        if (editText == null) {
            return;
        }
        // Callback.hideKeyboard is notified even when the keyboard was already closed.
        inputMethodManager(editText.getContext()).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (callback != null) {
            callback.hideKeyboard();
        }
    }

    /**
     * Unlike hideSoftInput, this works on any activity's window and tells no callback.
     */
    public void hideKeyboard(Activity activity) {
        inputMethodManager(activity).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Back closes an open panel instead of the screen.
     */
    public boolean interceptBackPress(View layout) {
        // Returns true when it consumed Back by closing the panel, and false so the screen handles
        // Back itself.
        if (layout != null && layout.isShown()) {
            hideLayout(layout, false);
            return true;
        }
        return false;
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A unique id, e.g. for a message before the server gives it its own.
     */
    public static String getRandomSource() {
        // 32 hex characters: a random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Reads the text file off the main thread and hands its text (in GBK when gbk, else UTF-8)
     * back on it.
     */
    public static void displayText(final String path, final TxtCallback callback, final boolean gbk) {
        // Bound to the main looper, so results come back on the main thread whichever thread calls
        // displayText.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole file is buffered before decoding, so a multi-byte character is never
                // split across read chunks.
                try (InputStream in = new FileInputStream(path)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // Malformed bytes for the chosen charset do not throw; they decode to
                    // replacement characters.
                    final String text = new String(out.toByteArray(), Charset.forName(gbk ? "GBK" : "UTF-8"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(text);
                        }
                    });
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Every open-with intent is built here. NEW_TASK lets a non-activity context start it, and
     * read permission lets the receiving app open the content URI from FileProvider7.
     */
    private static Intent viewIntent(String file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider7.getUriForFile(CommonApplication.getAppContext(), new File(file)), type);
        return intent;
    }

    public static Intent getAllIntent(String file) {
        return viewIntent(file, "*/*");
    }

    public static Intent getAudioFileIntent(String file) {
        return viewIntent(file, "audio/*");
    }

    public static Intent getImageFileIntent(String file) {
        return viewIntent(file, "image/*");
    }

    public static Intent getApkFileIntent(String file) {
        return viewIntent(file, "application/vnd.android.package-archive");
    }

    public static Intent getPptFileIntent(String file) {
        return viewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getExcelFileIntent(String file) {
        return viewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getWordFileIntent(String file) {
        return viewIntent(file, "application/msword");
    }

    public static Intent getChmFileIntent(String file) {
        return viewIntent(file, "application/x-chm");
    }

    /**
     * A text file, as HTML when html.
     */
    public static Intent getTextFileIntent(String file, boolean html) {
        return viewIntent(file, html ? "text/html" : "text/plain");
    }
}
