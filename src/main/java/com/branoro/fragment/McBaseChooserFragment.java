/*
 * Base for chooser fragments: subclasses supply refresh, onCreate turns the options menu off, and
 * a home item pops the back stack. onOptionsItemSelected returns true for every item, so none of
 * them reaches other handlers.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.view.MenuItem;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class McBaseChooserFragment extends McBaseFragment {

    // 刷新数据
    public abstract void refresh();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
        }
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    protected void popBackStack() {
        getFragmentManager().popBackStack();
    }
}
