package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.OrganizationBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.result.OrgObserver;
import com.drarezo.http.result.Result;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the remark the user keeps on a starred contact ("uid"): saved on the server, then in the
 * local directory, and told to the card and the contacts list.
 */
public class RemarksEditActivity extends McBaseActivity {

    public static final String REMARKS_EXTRA = "remarks";
    public static final String UID_EXTRA = "uid";
    static final int MAX_LENGTH = 20;

    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.word_number)
    TextView wordNumber;

    private String uid;

    public static void start(Activity activity, String remarks, String uid) {
        Intent intent = new Intent(activity, RemarksEditActivity.class);
        intent.putExtra(REMARKS_EXTRA, remarks);
        intent.putExtra(UID_EXTRA, uid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_edit);
        ButterKnife.bind(this);
        setTitle(R.string.vcard_remarks_edit_hint);
        uid = getIntent().getStringExtra(UID_EXTRA);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wordNumber.setText(getString(R.string.word_number, s.length(), MAX_LENGTH));
            }
        });
        String remarks = getIntent().getStringExtra(REMARKS_EXTRA);
        input.setText(remarks == null ? "" : remarks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save(input.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void save(final String remarks) {
        OrganizationBean.getInstance().updateRemarks(MapSDK.getUid(), MapSDK.getBaseAppKey(), uid, remarks)
                .subscribeOn(Schedulers.io())
                .doOnNext(result -> {
                    if (result.isSuccess()) {
                        UpdateBuilder<OrganizationUser, String> update = OrgDaoFactory.getUserDao(this).getDao().updateBuilder();
                        update.updateColumnValue("remarks", new SelectArg(remarks));
                        update.where().eq("uid", new SelectArg(uid));
                        update.update();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrgObserver<Result>(this) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new ContactChangeEvent.EditRemarksEvent(remarks));
                            finish();
                        } else {
                            ToastBean.getInstance().showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }
}
