/*
 * Edits the user's own signature through TextEditActivity's save flow. send posts the trimmed text
 * to the server's personal-sign update. On success, saved broadcasts a SignatureEvent, returns the
 * text to the caller under SIGNATURE_EXTRA with RESULT_OK, and closes the screen.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.branoro.bean.ContactBean;
import com.branoro.connect.R;
import com.branoro.events.ContactChangeEvent;
import com.branoro.map.sdk.MapSDK;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the user's own signature ("oldSignature" to start from); once the server has it, the
 * screen returns it as "signature".
 */
public class SignatureActivity extends TextEditActivity {

    public static final String OLD_SIGNATURE_EXTRA = "oldSignature";
    public static final String SIGNATURE_EXTRA = "signature";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature);
        setTitle(R.string.edit_signature);
        // The field is assigned here because the base class's save action reads it.
        input = (EditText) findViewById(R.id.input);
        String old = getIntent().getStringExtra(OLD_SIGNATURE_EXTRA);
        // A missing extra starts the field empty.
        input.setText(old == null ? "" : old);
    }

    @Override
    Observable<Result<String>> send(String signature) {
        return ContactBean.getInstance(this).getRxRestClient().updatePersonalSign(MapSDK.getBaseAppKey(), MapSDK.getUid(), signature);
    }

    @Override
    void saved(String signature) {
        EventBus.getDefault().post(new ContactChangeEvent.SignatureEvent(signature));
        setResult(RESULT_OK, new Intent().putExtra(SIGNATURE_EXTRA, signature));
        finish();
    }
}
