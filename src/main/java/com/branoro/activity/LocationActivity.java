/*
 * Asks once for the device's location with address lookup and shows the address it finds. Sending
 * returns the latitude, longitude and address as the activity result and closes the screen. The
 * send button stays disabled until a fix with error code 0 has been stored. The location client is
 * destroyed along with the activity.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.branoro.connect.R;

/**
 * Finds where the device is and, when the user sends it, hands it back as "latitude", "longitude"
 * and "address".
 */
public class LocationActivity extends McBaseActivity implements AMapLocationListener {
    private AMapLocationClient client;
    private AMapLocation location;
    private TextView address;
    private View send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        getCustomActionBar().setTitle(getString(R.string.location_title));
        address = (TextView) findViewById(R.id.location_address);
        send = findViewById(R.id.location_send);
        // Kept disabled until onLocationChanged stores a good fix, so the click handler never
        // reads a null location.
        send.setEnabled(false);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("latitude", location.getLatitude())
                        .putExtra("longitude", location.getLongitude()).putExtra("address", location.getAddress()));
                finish();
            }
        });
        // Built on the application context, so the client keeps no reference to this activity.
        client = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        // One fix rather than continuous updates; the listener below handles that single result.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(this);
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation found) {
        // Error code 0 is success; a null result or any other code shows the failure text and
        // leaves send disabled.
        if (found != null && found.getErrorCode() == 0) {
            location = found;
            address.setText(found.getAddress());
            send.setEnabled(true);
        } else {
            address.setText(R.string.location_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // The client is released before the activity's own teardown.
        client.onDestroy();
        super.onDestroy();
    }
}
