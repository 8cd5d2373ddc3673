/*
 * Posts favourites to the server through one lazily built Retrofit client shared by every call. A
 * message is sent as its full Gson JSON, with the sender's id as mip, plus sourceName when it
 * belongs to a group chat whose team is in the cache. A ShareInfo is first wrapped into a chat
 * share message from the current user and then takes the same path. The request runs on the io
 * scheduler and its outcome shows as a toast on the main thread.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.Wrap;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.model.ShareInfo;
import com.branoro.rest.McUidInterceptor;
import com.branoro.rest.RxFavouriteClient;
import com.branoro.rest.result.OrgObserver;
import com.drarezo.http.result.Result;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The user's favourites on the server: a chat message (or a shared link) is saved with who wrote
 * it and, for a group's message, the group's name.
 */
public class MyFavoritesBean {

    private static RxFavouriteClient client;

    private MyFavoritesBean() {
    }

    /**
     * Synchronized so that two first callers cannot build two clients. The base URL is read once,
     * so later changes to Wrap.getImmApi are not seen.
     */
    public static synchronized RxFavouriteClient client() {
        if (client == null) {
            client = new Retrofit.Builder()
                    .client(new OkHttpClient.Builder()
                            .addNetworkInterceptor(new MapRestInterceptor())
                            .addNetworkInterceptor(new McUidInterceptor()).build())
                    .baseUrl(Wrap.getImmApi())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RxFavouriteClient.class);
        }
        return client;
    }

    public static void add(Context context, IMMessage message) {
        Map<String, String> params = new HashMap<>();
        params.put("content", new Gson().toJson(message));
        params.put("mip", message.getFId());
        // Only group chats get sourceName; if the cached team is missing, the favourite is saved
        // without it.
        if (MIMClient.getManager(SidManager.class).getType(message.getSId()) == SidType.GROUPCHAT) {
            TeamInfo team = DaoFactory.getTeamInfoDao().queryForTeamIdFromCache(message.getSId());
            if (team != null)
                params.put("sourceName", team.getName());
        }
        client().myFavoritesAdd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        // A success result shows favorite_success, and any other result shows the
                        // server's message.
                        ToastBean.getInstance().showToast(result.isSuccess() ? context.getString(R.string.favorite_success) : result.getMsg());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Failures are only logged; the user sees no toast.
                        MLog.e(e);
                    }
                });
    }

    /**
     * A shared link is saved as the share message the user would send.
     */
    public static void add(Context context, ShareInfo share) {
        IMMessage message = new IMMessage();
        // The current username serves as both the sender's id and name, so mip is the user
        // themselves.
        message.setFId(MIMClient.getUsername());
        message.setFName(MIMClient.getUsername());
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_SHARE.getValue());
        message.setBody(new Gson().toJson(share));
        // The favourite is stamped with the time it is saved, since a shared link has no message
        // time of its own.
        message.setTimestamp(System.currentTimeMillis());
        add(context, message);
    }
}
