/*
 * Implements the group operations over a local DAO and a Retrofit REST client. The constructor
 * builds one OkHttp client carrying GroupInterceptor and binds GroupRestClient to the organization
 * URL with Gson conversion and RxJava 2 call adapters. Member reads walk a database cursor on the
 * IO scheduler. Group creation posts to the server and, on success, stores the team, creates a
 * team message and posts a created event, in that order.
 */
package com.branoro.im.sdk.newgroup.core.impl;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drarezo.http.UnsafeOkHttpClient;
import com.drarezo.http.result.Result;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.LocalGroupMemberInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.newgroup.ImObserver;
import com.branoro.im.sdk.newgroup.core.GroupCore;
import com.branoro.im.sdk.newgroup.rest.GroupRestClient;
import com.branoro.im.sdk.newgroup.rest.interceptor.GroupInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public class GroupCoreImpl implements GroupCore {

    /**
     * Retrofit proxy made once in the constructor; every request here goes through the
     * interceptors set up there.
     */
    private GroupRestClient mClient;

    public GroupCoreImpl(Context context){

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Network interceptors run in the order added, so the Stetho interceptor sees the token
        // header and query parameters GroupInterceptor has already added.
        builder.addNetworkInterceptor(new GroupInterceptor()).addNetworkInterceptor(new StethoInterceptor());

        OkHttpClient client;
        if(!(builder instanceof OkHttpClient.Builder)){
            client = builder.build();
        }else {
            client = NBSOkHttp3Instrumentation.builderInit(builder);
        }

        // Read once, so a later change to the organization URL needs a new instance; Retrofit
        // rejects a base URL without a trailing slash.
        String baseUrl = MIMClient.getInstance().getOrgUrl();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mClient = retrofit.create(GroupRestClient.class);
    }

    @Override
    public Observable<LocalGroupMemberInfo> getLocalGroupMemberInfo(@NonNull final String groupId,final int limitCount) {
        // Nothing runs until subscription; the DAO query and cursor walk then happen on an IO
        // thread.
        return Observable.just(groupId)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, LocalGroupMemberInfo>() {
                    @Override
                    public LocalGroupMemberInfo apply(String groupId) throws Exception {
                        Cursor cursor = DaoFactory.getGroupMemberDao().queryByCursor(groupId);
                        try {
                        LocalGroupMemberInfo info = new LocalGroupMemberInfo();
                        // No cursor or no rows yields a fresh info with count and members left at
                        // their defaults.
                        if(cursor == null || !cursor.moveToFirst()){
                            return info;
                        }
                        // Count is the cursor's full row count, not the number of members kept.
                        info.setCount(cursor.getCount());
                        List<Member> members = new ArrayList<>();
                        int i = 0;
                        // The first row is read before the limit is tested, so limitCount 0 or
                        // less still yields one member; with 5 rows and limitCount 3, i reaches 3
                        // after three rows, leaving count 5 and 3 members.
                        do {
                            i++;
                            members.add(Member.parse(cursor));
                        } while (i < limitCount && cursor.moveToNext());
                        info.setMembers(members);
                        return info;
                        } finally {
                            // Closed on every path, including the empty return and a parse
                            // exception.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                });
    }

    @Override
    public void createGroupByDepart(@NonNull String deptIds, @Nullable String roomName) {
        // App key and user id are sent as form fields because GroupInterceptor adds them only to
        // GET requests.
        mClient.createByDepart(MIMClient.getAppKey(),MIMClient.getUsername(),deptIds,roomName)
                .subscribeOn(Schedulers.io())
                .subscribe(new ImObserver<Result<TeamInfo>>() {
                    @Override
                    public void onSuccess(Result<TeamInfo> data) throws Exception {
                        DaoFactory.getTeamInfoDao().create(data.getData());
                        MIMClient.getManager(MessageManager.class).createTeamMsg(data.getData());
                        MIMClient.getManager(EventManager.class).postTeamCreatedEvent(data.getData());
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }
                });
    }
}
