package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.branoro.adapter.MyFavoriteAdapter;
import com.branoro.bean.MyFavoritesBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.rest.IMMessageJsonDeserializer;
import com.branoro.rest.result.MyFavoritesListResult;
import com.branoro.rest.result.OrgObserver;
import com.drarezo.http.result.Result;
import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites from the server, newest first. A text opens to be edited and forwarded;
 * in edit mode chosen favourites are deleted.
 */
public class MyFavoritesActivity extends McBaseActivity {

    private MyFavoriteAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFavoritesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        setTitle(R.string.mc_my_favorites);
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyFavoriteAdapter();
        adapter.setData(new ArrayList<MyFavoritesListResult.FavEntity>());
        adapter.setOnItemClickListener(new MyFavoriteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MyFavoritesListResult.FavEntity entity, boolean isEditMode) {
                if (isEditMode) {
                    invalidateOptionsMenu();
                } else if (MessageType.SubType.getSubType(entity.getContentInfo().getType(), entity.getContentInfo().getSubType())
                        == MessageType.SubType.MESSAGE_CHAT_COMMON) {
                    IMMessage message = new GsonBuilder().registerTypeAdapter(IMMessage.class, new IMMessageJsonDeserializer())
                            .create().fromJson(entity.getContent(), IMMessage.class);
                    FavouriteEditTransferActivity.start(MyFavoritesActivity.this, message);
                }
            }
        });
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        MyFavoritesBean.client().myFavoritesList(null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result<MyFavoritesListResult>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrgObserver<Result<MyFavoritesListResult>>(this) {
                    @Override
                    public void onSuccess(Result<MyFavoritesListResult> result) throws Exception {
                        if (result.isSuccess()) {
                            adapter.setData(result.getData().getList());
                            adapter.notifyDataChanged();
                        }
                        findViewById(R.id.empty_layout).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (adapter.isEditMode()) {
            menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.delete)
                    .setEnabled(adapter.getSelectedCount() > 0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, R.id.action_cancel, Menu.NONE, R.string.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(Menu.NONE, R.id.action_edit, Menu.NONE, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            delete(adapter.getSelectedIds());
        } else if (item.getItemId() == R.id.action_edit || item.getItemId() == R.id.action_cancel) {
            adapter.setEditMode(item.getItemId() == R.id.action_edit);
            adapter.notifyDataChanged();
            invalidateOptionsMenu();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    void delete(final List<String> ids) {
        MyFavoritesBean.client().myFavoritesDel(TextUtils.join(",", ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrgObserver<Result>(this) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        if (result.isSuccess()) {
                            adapter.notifyItemRemoved(ids.iterator());
                            adapter.setEditMode(false);
                            invalidateOptionsMenu();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }
}
