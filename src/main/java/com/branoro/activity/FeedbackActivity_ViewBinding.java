/*
 * Fills the six view fields of FeedbackActivity from a root view, the window's decor view by
 * default, and clears them again on unbind. Each lookup fails if its id is missing or the view has
 * the wrong type, so the layout must contain all six views.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Uses the whole window as the search root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.selected_list = Utils.findRequiredViewAsType(source, R.id.selected_list, "field 'selected_list'", RadioGroup.class);
    target.select_ll = Utils.findRequiredViewAsType(source, R.id.select_ll, "field 'select_ll'", LinearLayout.class);
    target.word_count = Utils.findRequiredViewAsType(source, R.id.word_count, "field 'word_count'", TextView.class);
    target.input_feedback = Utils.findRequiredViewAsType(source, R.id.input_feedback, "field 'input_feedback'", EditText.class);
    target.commit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commit'", Button.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the activity.
    target.selected_list = null;
    target.select_ll = null;
    target.word_count = null;
    target.input_feedback = null;
    target.commit = null;
    target.scroll_view = null;
  }
}
