package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.branoro.bean.ContactBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.events.ContactChangeEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.rest.result.OrgObserver;
import com.drarezo.http.result.Result;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the user's own signature ("oldSignature" to start from); once the server has it, the
 * screen returns it as "signature".
 */
public class SignatureActivity extends McBaseActivity {

    public static final String OLD_SIGNATURE_EXTRA = "oldSignature";
    public static final String SIGNATURE_EXTRA = "signature";

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature);
        setTitle(R.string.edit_signature);
        input = (EditText) findViewById(R.id.input);
        String old = getIntent().getStringExtra(OLD_SIGNATURE_EXTRA);
        input.setText(old == null ? "" : old);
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

    void save(final String signature) {
        ContactBean.getInstance(this).getRxRestClient().updatePersonalSign(MapSDK.getBaseAppKey(), MapSDK.getUid(), signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrgObserver<Result<String>>(this) {
                    @Override
                    public void onSuccess(Result<String> result) throws Exception {
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new ContactChangeEvent.SignatureEvent(signature));
                            setResult(RESULT_OK, new Intent().putExtra(SIGNATURE_EXTRA, signature));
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
