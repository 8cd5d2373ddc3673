/*
 * Keeps one radio button checked among all buttons nested anywhere below this layout. Each added
 * child is walked and its radio buttons get a checked-change callback. A check then walks the
 * whole tree unchecking every other button, with a flag blocking re-entry, and only afterwards
 * reports the checked id to the listener.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside other layouts (a tab with its badge): checking one
 * button anywhere below it unchecks the others.
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, @IdRes int checkedId);
    }

    private OnCheckedChangeListener listener;
    private boolean changing;

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the subtree present when a direct child is added gets scanned; buttons added later
        // inside a nested layout are not walked here.
        watch(child);
    }

    private void watch(View view) {
        // Setting this replaces any checked-change listener the button already had.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(this::onButtonChecked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    private void onButtonChecked(CompoundButton button, boolean checked) {
        // Unchecking fires this callback too, with checked false; returning early then, and while
        // changing is set, stops the sweep from recursing or reporting the buttons it clears.
        if (!checked || changing) {
            return;
        }
        changing = true;
        // Starting from this group reaches buttons in every nested layout, not just siblings of
        // the checked one.
        uncheckOthers(this, button);
        changing = false;
        if (listener != null) {
            // Called once per check, after the others are cleared, so the listener sees a single
            // checked button.
            listener.onCheckedChanged(this, button.getId());
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof RadioButton && view != checked) {
            ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
