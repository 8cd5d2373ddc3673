/*
 * Hosts the department picker fragment with an OK button whose label counts the chosen
 * departments; the button is enabled only while at least one is chosen. Tapping it serializes the
 * fragment's choice and ends the activity with RESULT_OK, while Back first lets the picker climb
 * the tree.
 */
package com.branoro.choose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.activity.McBaseActivity;
import com.branoro.choose.fragment.ChooseDepartFragment;
import com.branoro.choose.view.ChooseNodeActivityView;
import com.branoro.connect.R;
import com.branoro.model.OrganizationNode;
import com.google.gson.Gson;

import java.util.List;

/**
 * Picks departments from the organization tree (at most the "limit" extra) and returns them as
 * the JSON array "choose_depart".
 */
public class DepartChooseActivity extends McBaseActivity implements ChooseNodeActivityView {

    public static final String EXTRA_CHOOSE_DEPART = "choose_depart";

    private ChooseDepartFragment fragment;
    private TextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depart_choose);
        setTitle(R.string.mc_choose_depart);
        ok = (TextView) findViewById(R.id.ok);
        fragment = new ChooseDepartFragment();
        Bundle args = new Bundle();
        // The fragment gets the caller's limit, or 1 when the intent carries none.
        args.putInt(ChooseDepartFragment.EXTRA_LIMIT, getIntent().getIntExtra(ChooseDepartFragment.EXTRA_LIMIT, 1));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(com.branoro.R.id.container, fragment).commit();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(fragment.getChooseNodes());
            }
        });
        // The commit above runs later, so the fragment is usually not added yet here:
        // refreshChoose then shows a count of 0 and disables the button.
        refreshChoose();
    }

    /**
     * The departments are chosen: returned to the caller.
     */
    protected void done(List<OrganizationNode> nodes) {
        Intent data = new Intent();
        // Gson writes the list as a JSON array string.
        data.putExtra(EXTRA_CHOOSE_DEPART, new Gson().toJson(nodes));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void refreshChoose() {
        int count = fragment.isAdded() ? fragment.getChooseNodes().size() : 0;
        ok.setText(getString(R.string.mc_choose_depart_ok, count));
        ok.setEnabled(count > 0);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when preOrgan returns false; otherwise the picker has
        // handled it.
        if (!fragment.preOrgan())
            super.onBackPressed();
    }
}
