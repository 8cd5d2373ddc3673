/*
 * Lets the user pick up to eight phone contacts and returns them to the calling screen as a JSON
 * string. contactList holds the selection. addUid and removeUid only change that list, and
 * refreshSelected must be called afterwards to push it into the horizontal strip, refresh the
 * current fragment and update the OK button. A contact fragment is placed in the container during
 * setup, and changeFragment can swap in other chooser fragments. Pressing OK turns the selection
 * into a list of mobile/name maps on an IO thread, serializes it with Gson, and finishes with that
 * JSON as the result.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.branoro.adapter.ContactBookChooseHorizontalAdapter;
import com.branoro.bean.ToastBean;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.fragment.ContactBookFragment;
import com.branoro.fragment.McBaseChooserFragment;
import com.branoro.model.ContactSortModel;
import com.branoro.utils.FragmentUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class ContactBookChooserActivity extends McBaseActivity {

    @BindView(com.branoro.wrap.R.id.selected)
    RecyclerView selected;
    @BindView(com.branoro.connect.R.id.ok)
    Button ok;
    /**
     * The fragment that refreshSelected notifies. It is set during setup and replaced by
     * changeFragment.
     */
    private McBaseChooserFragment currentFragment;
    /**
     * The ordered list of chosen contacts. The adapter receives it through setData on every
     * refresh, and getUserList reads it when building the result.
     */
    private List<ContactSortModel> contactList;
    private ContactBookChooseHorizontalAdapter mAdapter;


    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_contact_book_chooser);
        // Binding must follow setContentView because the lookups search the inflated layout, and
        // afterViews needs both selected and ok to be bound.
        ButterKnife.bind(this);

        afterViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        getCustomActionBar().setTitle("手机通讯录");
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });


        // The selection starts empty on every creation, so the setEnabled call below disables OK
        // until a contact is added.
        contactList = new ArrayList<>();
        mAdapter = new ContactBookChooseHorizontalAdapter();
        mAdapter.setData(getUidList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        selected.setLayoutManager(linearLayoutManager);
        selected.setHasFixedSize(true);
        selected.setAdapter(mAdapter);

        setEnabled(mAdapter.getItemCount());

        mAdapter.setOnItemClickListener(new ContactBookChooseHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a chip in the strip removes that contact from the selection. The refresh
                // then updates the strip, the fragment and the OK button together.
                ContactSortModel bean = mAdapter.getList().get(position);
                contactList.remove(bean);
                refreshSelected();
            }
        });

        currentFragment = ContactBookFragment.newInstance();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), currentFragment, com.branoro.R.id.container);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getUserList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * OK is clickable only when at least one contact is chosen. For example, a count of 0 disables
     * it and a count of 1 enables it.
     */
    void setEnabled(int count) {
        if (count > 0) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
    }

    /**
     * Unlike the initial fragment, this replacement is added to the back stack. It is committed
     * allowing state loss, so it can run after the activity's state is saved, but it may then be
     * dropped on restore.
     */
    public void changeFragment(McBaseChooserFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.branoro.R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }


    /**
     * Creates the list lazily, so callers get a usable list even before afterViews has run.
     */
    public List<ContactSortModel> getUidList() {
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        return contactList;
    }

    /**
     * Order matters: the adapter is updated first, so the scroll target and the OK state use the
     * new item count. With 3 items, the strip scrolls to position 2.
     */
    public void refreshSelected() {
        mAdapter.setData(getUidList());
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getItemCount() > 0) {
            selected.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
        if (currentFragment != null) {
            currentFragment.refresh();
        }
        setEnabled(mAdapter.getItemCount());
    }

    /**
     * Does not refresh the views. The caller must call refreshSelected afterwards.
     */
    public void removeUid(ContactSortModel bean) {
        if (contactList.contains(bean)) {
            contactList.remove(bean);
        }
    }

    /**
     * Does not refresh the views either. A contact already in the list is not added twice;
     * duplicates are judged by ContactSortModel equality.
     */
    public void addUid(ContactSortModel bean) {
        // at most eight contacts can be chosen
        if (getUidList().size() > 7) {
            ToastBean.getInstance().showToast(String.format(getString(com.branoro.connect.R.string.tips_chooser_limit), 8));
            return;
        }
        if (!contactList.contains(bean)) {
            contactList.add(bean);
        }
    }

    /**
     * The pipeline starts from one empty list on an IO thread. doOnNext fills it, map turns it
     * into JSON, and the result is delivered on the main thread, where it finishes the activity.
     */
    void getUserList() {
        addDisposable(Flowable.<List<Map>>just(new ArrayList<Map>())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<List<Map>>() {
                    @Override
                    public void accept(List<Map> data) throws Exception {
                        for (ContactSortModel bean : contactList) {
                            // Each contact becomes a map with the keys mobile and name, so two
                            // chosen contacts produce a JSON array of two such objects.
                            Map<String, String> user = new HashMap<>();
                            user.put("mobile", bean.getNumber());
                            user.put("name", bean.getSortModel().getName());
                            data.add(user);
                        }
                    }
                })
                .map(new Function<List<Map>, String>() {
                    @Override
                    public String apply(List<Map> list) throws Exception {
                        Gson gson = new Gson();
                        return NBSGsonInstrumentation.toJson(gson, list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        result(json);
                    }
                }));
    }

    /**
     * The result is always RESULT_OK. From getUserList, even an empty selection serializes to
     * "[]", which is not empty, so the extra is set on that path.
     */
    void result(String uids) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(uids)) {
            intent.putExtra("EXTRA_CHOOSE_USER", uids);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // A first, non-repeated back press finishes the activity directly, so it does not pop
        // fragments that changeFragment added to the back stack. No result is set on this path, so
        // the caller sees a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only wrap the superclass call with the monitoring agent's begin
     * and end hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
