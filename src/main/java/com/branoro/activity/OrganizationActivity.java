package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.branoro.bean.OrganizationBean;
import com.branoro.connect.R;
import com.branoro.fragment.NewOrganizationFragment;
import com.branoro.model.OrganizationUser;

/**
 * The organization tree: opens at the signed-in user's department, at a given person's department
 * ("user"), or at a department ("departNumber"); back climbs the breadcrumbs before closing.
 */
public class OrganizationActivity extends McBaseActivity {

    public static final String USER_EXTRA = "user";
    public static final String DEPART_NUMBER_EXTRA = "departNumber";

    private NewOrganizationFragment fragment;

    public static void start(Context context, OrganizationUser user) {
        Intent intent = new Intent(context, OrganizationActivity.class);
        intent.putExtra(USER_EXTRA, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        setTitle(R.string.group);
        afterViews();
    }

    void afterViews() {
        OrganizationUser user = (OrganizationUser) getIntent().getSerializableExtra(USER_EXTRA);
        String departNumber = getIntent().getStringExtra(DEPART_NUMBER_EXTRA);
        if (user == null && departNumber != null) {
            user = new OrganizationUser();
            user.setDepartmentnumber(departNumber);
        }
        fragment = NewOrganizationFragment.newInstance(user);
        getSupportFragmentManager().beginTransaction().replace(com.branoro.R.id.container, fragment).commit();
    }

    /**
     * Downloads and installs the directory again, showing its progress.
     */
    public void syncOrganization() {
        OrganizationBean.getInstance().showProgressDialog(this, false);
        OrganizationBean.getInstance().syncOrganization(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.organization, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sync) {
            syncOrganization();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!fragment.goBack())
            super.onBackPressed();
    }
}
