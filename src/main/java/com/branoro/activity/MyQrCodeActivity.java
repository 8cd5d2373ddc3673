package com.branoro.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.VCardUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * A user's card as a QR code (extras uid, and appkey and departmentNumber where known): the card
 * carries "package#chat#uid", which the scanner opens as that user's card.
 */
public class MyQrCodeActivity extends McBaseActivity {

    public ImageView qrcode;
    public OrganizationUser organizationUser;
    private TextView name;
    private TextView department;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        name = (TextView) findViewById(R.id.name);
        department = (TextView) findViewById(R.id.department);
        getCustomActionBar().setTitle(R.string.my_qrcode_title);
        uid = getIntent().getStringExtra("uid");
        String appkey = getIntent().getStringExtra("appkey");
        Organization.getInstance(this).getUser(OrgRequestHeaderBuilder.max(), uid,
                TextUtils.isEmpty(appkey) ? MapSDK.getBaseAppKey() : appkey, getIntent().getStringExtra("departmentNumber"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<OrganizationUser>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrgObserver<OrganizationUser>(this) {
                    @Override
                    public void onSuccess(OrganizationUser user) throws Exception {
                        organizationUser = user;
                        name.setText(user.getCn());
                        department.setText(user.getDepartmentname());
                        loadData(300);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        ToastBean.getInstance().showToast(R.string.mc_not_in_org);
                        finish();
                    }
                });
    }

    /**
     * Draws the card off the main thread; width is in dp.
     */
    void loadData(final int width) {
        final OrganizationUser user = organizationUser;
        Flowable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return VCardUtil.createVcard2DCode(MyQrCodeActivity.this, VCardUtil.createVcardData(user.getCn(),
                        user.getDepartmentname(), user.getPositionname(), user.getTelephonenumber(), user.getMobile(),
                        user.getMail(), getPackageName() + "#chat#" + uid), VCardUtil.completeWidth(width, getResources()));
            }
        }).compose(this.<Bitmap>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        refreshView(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    void refreshView(Bitmap bitmap) {
        qrcode.setImageBitmap(bitmap);
    }
}
