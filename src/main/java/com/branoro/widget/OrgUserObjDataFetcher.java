/*
 * Supplies an OrganizationUser to Glide as data, refreshing the record from the server before
 * handing it over. loadData blocks the calling thread until the user request completes and keeps
 * the subscription so cancel or cleanup can dispose it. A failed refresh does not fail the load:
 * the user is still delivered as it was, and its unique key goes into the ignore set shared with
 * OrganizationUserDataFetcher so later loads of either kind skip the request.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class OrgUserObjDataFetcher implements DataFetcher<OrganizationUser> {
    private Context mContext;
    private OrganizationUser mUser;
    private Disposable mDisposable;

    public OrgUserObjDataFetcher(Context context, OrganizationUser user) {
        this.mContext = context;
        this.mUser = user;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super OrganizationUser> callback) {
        try {
            // The request is skipped when the user's last query header equals the max header or
            // its key is already ignored; the model is then delivered unchanged.
            if (TextUtils.equals(mUser.getLastQueryHeader(), OrgRequestHeaderBuilder.max().toString())
                    || OrganizationUserDataFetcher.ignore.contains(mUser.getUniqueKey())) {
                callback.onDataReady(mUser);
                return;
            }

            // blockingSubscribe runs on the calling thread, so mUser has been replaced (or left as
            // is on failure) before onDataReady below is reached.
            Organization.getInstance(mContext)
                    .getUser(OrgRequestHeaderBuilder.min(), mUser.getUid(), mUser.getAppkey())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            mDisposable = disposable;
                        }
                    })
                    .blockingSubscribe(new OrgObserver<OrganizationUser>(mContext) {
                        @Override
                        public void onSuccess(OrganizationUser result) throws Exception {
                            // Replacing mUser makes the callback deliver the fetched record
                            // instead of the model Glide passed in.
                            mUser = result;
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // Only marks the key; the old user is still handed to onDataReady
                            // after the subscription returns.
                            OrganizationUserDataFetcher.ignore.add(mUser.getUniqueKey());
                        }
                    });
            callback.onDataReady(mUser);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // cleanup and cancel both just dispose the refresh subscription, if one was started.
        if(mDisposable != null){
            mDisposable.dispose();
        }
    }

    @Override
    public void cancel() {
        if(mDisposable != null){
            mDisposable.dispose();
        }
    }

    @NonNull
    @Override
    public Class<OrganizationUser> getDataClass() {
        return OrganizationUser.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
