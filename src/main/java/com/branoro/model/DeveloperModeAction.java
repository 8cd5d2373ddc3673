package com.branoro.model;

import android.text.TextUtils;

/**
 * One entry of the developer menu: the text it shows and what it runs.
 */
public class DeveloperModeAction {

    private final String text;
    private final Runnable runnable;

    public DeveloperModeAction(String text, Runnable runnable) {
        this.text = text;
        this.runnable = runnable;
    }

    public String getText() {
        return text;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    /**
     * Whether the entry chosen in the menu, by its text, is this one.
     */
    public boolean match(String choice) {
        // Two entries with the same text can't be told apart by this test; TextUtils.equals also
        // matches null to null.
        return TextUtils.equals(text, choice);
    }
}
