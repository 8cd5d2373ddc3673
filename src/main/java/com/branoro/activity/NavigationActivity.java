package com.branoro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.bean.ToastBean;
import com.branoro.connect.R;

/**
 * A location someone sent ("lat", "lon"): its coordinates, and the way there in a maps app.
 */
public class NavigationActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        getCustomActionBar().setTitle(getString(R.string.navigation_title));
        final double lat = getIntent().getDoubleExtra("lat", 0);
        final double lon = getIntent().getDoubleExtra("lon", 0);
        ((TextView) findViewById(R.id.navigation_coordinates)).setText(getString(R.string.navigation_coordinates, lat, lon));
        findViewById(R.id.navigation_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
                } catch (ActivityNotFoundException e) {
                    ToastBean.getInstance().showToast(R.string.navigation_no_map);
                }
            }
        });
    }
}
