package com.branoro.brcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.brcode.R;

/**
 * Shows a scanned code that no screen of the app takes (extra "result"); the text can be selected
 * and copied.
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "result" extra leaves the view empty.
        setContentView(R.layout.activity_scan_result);
        ((TextView) findViewById(R.id.scan_result)).setText(getIntent().getCharSequenceExtra("result"));
    }
}
