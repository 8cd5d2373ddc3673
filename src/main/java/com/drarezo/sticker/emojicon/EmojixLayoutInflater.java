package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates as the original inflater does and wraps each view made (Emojix.wrapView), so the
 * text views of the inflated screens draw emoji.
 */
public class EmojixLayoutInflater extends LayoutInflater {
    /**
     * Tried in order for tag names without a package, such as "TextView".
     */
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    public EmojixLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Clones stay this class; otherwise views inflated through them would not be wrapped.
        return new EmojixLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    Emojix.wrapView(view);
                    return view;
                }
            } catch (ClassNotFoundException ignored) {
                // the next prefix
            }
        }
        // No prefix matched, so the default is used and the view is not wrapped.
        return super.onCreateView(name, attrs);
    }
}
