/*
 * Shows one service number, taken from the intent's "sid" and serialized "serviceNo" extras, and
 * offers follow, chat, history and unfollow. refresh() draws the card from the serviceInfo field
 * and picks the buttons from whether ServiceBean holds a local follow record for sid. It runs at
 * creation, when fetchSubscribe returns a non-null info, and on every ServiceSubscribeChangeEvent.
 * The follow and unfollow buttons only call ServiceBean, so the screen redraws only through that
 * event. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.http.result.Result;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A service number's card: name, icon and summary; follow it, or open its chat or history, or
 * unfollow it.
 */
public class ServiceDetailActivity extends BaseActivity {

    private int sid;
    private ServiceInfo serviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // A missing extra leaves sid at 0.
        sid = getIntent().getIntExtra("sid", 0);
        // This may be null when the extra is absent; refresh then leaves the title, summary and
        // icon unset until the fetch supplies an info.
        serviceInfo = (ServiceInfo) getIntent().getSerializableExtra("serviceNo");
        findViewById(R.id.service_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceBean.getInstance().addSubscribe(serviceInfo);
            }
        });
        findViewById(R.id.service_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceDetailActivity.this, ServiceChatActivity.class).putExtra("sid", sid));
            }
        });
        findViewById(R.id.service_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceDetailActivity.this, ServiceHistoryActivity.class)
                        .putExtra(ServiceHistoryActivity.SID_EXTRA, Integer.valueOf(sid)));
            }
        });
        findViewById(R.id.service_unfollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceBean.getInstance().delSubscribe(serviceInfo);
            }
        });
        // Registered before the first refresh, so any change event posted from here on redraws the
        // buttons.
        EventBus.getDefault().register(this);
        refresh();
        ServiceBean.getInstance().fetchSubscribe(sid, new ServiceBean.GetServiceInfoCallBack() {
            @Override
            public void callBack(final ServiceInfo info, Result result) {
                // The callback's thread is not fixed, so the view work is moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null info keeps the intent's copy, and a finishing screen is left
                        // untouched.
                        if (info != null && !isFinishing()) {
                            serviceInfo = info;
                            refresh();
                        }
                    }
                });
            }
        }, true);
    }

    private void refresh() {
        // The follow state comes from the local record and not from serviceInfo, so the buttons
        // are set even when serviceInfo is null. For example, a non-null record hides follow and
        // shows enter and unfollow. The history button's visibility is never changed here.
        boolean followed = ServiceBean.getInstance().fetchSubscribeLocal(sid) != null;
        if (serviceInfo != null) {
            getCustomActionBar().setTitle(serviceInfo.getTitle());
            ((TextView) findViewById(R.id.service_title)).setText(serviceInfo.getTitle());
            ((TextView) findViewById(R.id.service_summary)).setText(serviceInfo.getSummary());
            Glide.with(this).load(serviceInfo.getIcon()).apply(new RequestOptions().placeholder(R.drawable.appicon).circleCrop())
                    .into((ImageView) findViewById(R.id.service_icon));
        }
        findViewById(R.id.service_follow).setVisibility(followed ? View.GONE : View.VISIBLE);
        findViewById(R.id.service_enter).setVisibility(followed ? View.VISIBLE : View.GONE);
        findViewById(R.id.service_unfollow).setVisibility(followed ? View.VISIBLE : View.GONE);
    }

    /**
     * MAIN mode runs refresh on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
