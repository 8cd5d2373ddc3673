/*
 * Edits the remark kept on the contact "uid", starting from the "remarks" extra, using
 * TextEditActivity's save flow. send asks the server to update the remark. When the result reports
 * success, it writes the same text into the local users table and clears the DAO's cache. saved
 * then posts an EditRemarksEvent and closes the screen. A counter shows the current length against
 * MAX_LENGTH as the user types.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.OrganizationBean;
import com.branoro.connect.R;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.drarezo.http.result.Result;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the remark the user keeps on a starred contact ("uid"): saved on the server, then in the
 * local directory, and told to the card and the contacts list.
 */
public class RemarksEditActivity extends TextEditActivity {

    public static final String REMARKS_EXTRA = "remarks";
    public static final String UID_EXTRA = "uid";
    /**
     * Used only in the counter text; nothing in this class limits the input to it.
     */
    static final int MAX_LENGTH = 20;

    @BindView(R.id.word_number)
    TextView wordNumber;

    private String uid;

    /**
     * No result comes back to the caller; the change is announced through the event bus in saved.
     */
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
        // The watcher is added before setText below, so the initial text also updates the counter.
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
        // A missing extra becomes an empty field, and the counter then shows a length of 0.
        input.setText(remarks == null ? "" : remarks);
    }

    @Override
    Observable<Result> send(final String remarks) {
        // doOnNext runs before the result reaches TextEditActivity.save, so the local row already
        // holds the new remark when saved posts its event.
        return OrganizationBean.getInstance().updateRemarks(MapSDK.getUid(), MapSDK.getBaseAppKey(), uid, remarks)
                .doOnNext(result -> {
                    if (result.isSuccess()) {
                        UpdateBuilder<OrganizationUser, String> update = OrgDaoFactory.getUserDao(this).getDao().updateBuilder();
                        // SelectArg passes the remark and uid as bound query arguments rather than
                        // placing them in the SQL text.
                        update.updateColumnValue("remarks", new SelectArg(remarks));
                        update.where().eq("uid", new SelectArg(uid));
                        update.update();
                        // The DAO's cached users would still carry the old remark.
                        OrgDaoFactory.getUserDao(this).clearCache();
                    }
                });
    }

    @Override
    void saved(String remarks) {
        // The event carries the new text, so listeners can update without reloading.
        EventBus.getDefault().post(new ContactChangeEvent.EditRemarksEvent(remarks));
        finish();
    }
}
