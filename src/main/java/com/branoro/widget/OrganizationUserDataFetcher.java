/*
 * Produces an avatar image stream for an OrganizationUser inside Glide's pipeline. The private
 * loadData first refreshes the user record, then takes the photo URL from the user or from the
 * personal extension-info endpoint (also writing it into the local user table), downloads it and
 * returns a stream written through to disk. Failures mark the user's unique key in the static
 * ignore set, which later loads here and in OrgUserObjDataFetcher check to skip network work; when
 * the user's length() is nonzero a failure is replaced by a generated text bitmap. Every network
 * call blocks the calling thread, and the call and subscription are kept so cancel can stop them
 * and cleanup can close what was opened.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.http.result.Result;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class OrganizationUserDataFetcher implements DataFetcher<InputStream> {
    /**
     * Package-visible so OrgUserObjDataFetcher shares it, and synchronized so fetchers on
     * different threads can add and check keys together.
     */
    static Set<String> ignore = Collections.synchronizedSet(new HashSet<String>(64));

    private Context mContext;
    private OrganizationUser mUser;
    private Disposable mDisposable;
    private Call<ResponseBody> mCall;
    private ResponseBody responseBody;
    private InputStream stream;

    public OrganizationUserDataFetcher(Context context, OrganizationUser user) {
        this.mContext = context;
        this.mUser = user;
    }

    /**
     * The priority is not used; this wrapper only adds the fallback, which applies when length()
     * is nonzero, while a zero length lets the original exception reach onLoadFailed.
     */
    private InputStream loadData(Priority priority) throws Exception {
        try {
            return loadData();
        } catch (Exception e) {
            if (mUser.length() == 0) {
                throw e;
            }
            // 网络头像加载失败时，使用文字头像
            return getNameBitmapStream();
        }
    }

    private InputStream getNameBitmapStream() throws IOException {
        InputStream inputStream = Utils.bitmapToStream(Utils.getTextBitmap(mContext, mUser, 150, mUser.length()));
        // A cacheable user's generated image is written to disk under an underscore-plus-uid name,
        // and the stream from that write is returned instead of the in-memory one.
        if (mUser.cacheable()) {
            return Utils.writeToDisk(mContext, inputStream, "_" + mUser.getUid());
        }
        return inputStream;
    }


    private InputStream loadData() throws Exception {
        String url;

        // When true, the refresh below is skipped and the extension-info lookup is forced even if
        // the user already has a photo.
        boolean isQuery = TextUtils.equals(mUser.getLastQueryHeader(), OrgRequestHeaderBuilder.max().toString());

        if (!isQuery && !ignore.contains(mUser.getUniqueKey())) {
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
                            // length and the cache flag come from the caller's model, not the
                            // server, and are copied so the fallback and disk write still see them
                            // after mUser is replaced.
                            result.setLength(mUser.length());
                            result.enableCache(mUser.cacheable());
                            mUser = result;
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // The failure does not stop the load here, but with the key now
                            // ignored, the extension-info branch below throws at once.
                            OrganizationUserDataFetcher.ignore.add(mUser.getUniqueKey());
                        }
                    });
        }

        if (TextUtils.isEmpty(mUser.getPhoto()) || isQuery) {
            // A user marked by an earlier failure gets no extension-info request; throwing here
            // sends the load to the text-bitmap fallback or to onLoadFailed.
            if (ignore.contains(mUser.getUniqueKey())) {
                throw new IllegalArgumentException("request url can not be null");
            }
            // 请求服务器接口获取头像
            Context appContext = mContext;
            // When built by OrganizationUserLoader this is the application context, so the
            // application class must implement IOrgContext for the lookup to run.
            if (appContext instanceof IOrgContext) {
                retrofit2.Response<Result<EmpExtInfo>> response = Organization.getInstance(appContext)
                        .getRestClient()
                        .getPersonalExtInfo(((IOrgContext) mContext).getBaseAppKey(), mUser.getUid())
                        .execute();
                // Both the HTTP status and the success flag in the result body must hold; either
                // failing marks the key and throws.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    EmpExtInfo emp = response.body().getData();
                    if (emp == null || TextUtils.isEmpty(emp.getHeadPhoto())) {
                        ignore.add(mUser.getUniqueKey());
                        throw new IllegalArgumentException("extInfo can not be null");
                    }

                    try {
                        // Writes the photo and signature back to the matching user rows, matched
                        // on uid and also on appkey when it is non-empty; a failed write is only
                        // printed and the download still goes ahead.
                        UpdateBuilder<OrganizationUser, String> builder = OrgDaoFactory.getUserDao(mContext).getDao().updateBuilder();
                        Where<OrganizationUser, String> where = builder.where();
                        where.eq("uid", mUser.getUid());
                        if (!TextUtils.isEmpty(mUser.getAppkey())) {
                            where.and().eq("appkey", mUser.getAppkey());
                        }
                        builder.updateColumnValue("photo", emp.getHeadPhoto())
                                .updateColumnValue("signature", emp.getSign())
                                .update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String headPhoto = emp.getHeadPhoto();
                    url = headPhoto;

                } else {
                    ignore.add(mUser.getUniqueKey());
                    throw new IllegalArgumentException("request error");
                }

            } else {
                ignore.add(mUser.getUniqueKey());
                throw new IllegalArgumentException("app context must implements IOrgContext");
            }
        } else {
            url = mUser.getPhoto();
        }

        // mCall is stored before the blocking execute so cancel can interrupt the download.
        mCall = Organization.getInstance(mContext).getRestClient().getFromUrl(url);
        Response response = mCall.execute();
        responseBody = (ResponseBody) response.body();
        if (response.isSuccessful()) {
            // The stream is kept so cleanup can close it after Glide has consumed it.
            stream = Utils.writeResponseBodyToDisk(mContext, mUser, responseBody);
            return stream;
        } else {
            // A non-success status marks the key, so later loads of this user skip the network.
            ignore.add(mUser.getUniqueKey());
            throw new IOException("Request failed with code: " + response.code());
        }
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            callback.onDataReady(loadData(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Closes the raw response body and the stream returned to Glide; either may still be null
        // if the load failed early.
        if (responseBody != null) {
            responseBody.close();
        }
        IOUtils.closeQuietly(stream);
    }

    @Override
    public void cancel() {
        // Stops whichever blocking step is running: the refresh subscription or the download call.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        if (mCall != null) {
            mCall.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

}
