/*
 * Lists the service numbers the user follows, read from the local database and sorted by letter.
 * load() queries and sorts on an IO thread, then hands the list to the adapter on the main thread
 * and shows the empty layout when there are no rows. ServiceBean.loadService asks the server at
 * creation and on each pull-down. A ServiceSubscribeChangeEvent ends the pull spinner and reloads
 * the local list, while a SubscribeRefreshFailEvent only ends the spinner. Typing filters the
 * adapter, a tap opens the chat for the item's sid, and a swipe delete unfollows through
 * ServiceBean.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.serviceno.adapter.ServiceGroupAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.event.SubscribeRefreshFailEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.widget.PullToRefreshExpandableStickyListHeadersListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * The service numbers the user follows, A to Z under letter headers: a tap opens one's chat, a
 * swipe reveals unfollow, pulling down reloads them from the server.
 */
public class ServiceGroupActivity extends BaseActivity {

    private ServiceGroupAdapter adapter;
    private PullToRefreshExpandableStickyListHeadersListView listView;
    private View emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_group);
        getCustomActionBar().setTitle(R.string.service);
        listView = (PullToRefreshExpandableStickyListHeadersListView) findViewById(R.id.service_group_list);
        emptyLayout = findViewById(R.id.empty_layout);
        adapter = new ServiceGroupAdapter();
        // The adapter goes on the inner list that the pull-to-refresh wrapper holds, not on the
        // wrapper.
        listView.getRefreshableView().setAdapter(adapter);
        // Only a pull from the top of the list starts a reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableStickyListHeadersListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableStickyListHeadersListView> refreshView) {
                ServiceBean.getInstance().loadService();
            }
        });
        adapter.setAction(new ServiceGroupAdapter.ServiceAction() {
            @Override
            public void onClick(ServiceInfo item) {
                startActivity(new Intent(ServiceGroupActivity.this, ServiceChatActivity.class).putExtra("sid", item.getSid()));
            }

            @Override
            public void onDel(ServiceInfo item) {
                // The swiped row is closed before the unfollow request is made.
                adapter.closeSwipe();
                ServiceBean.getInstance().delSubscribe(item);
            }
        });
        ((EditText) findViewById(R.id.search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed, so surrounding spaces do not change the filter, and clearing
                // the box passes "".
                adapter.filter(s.toString().trim());
            }
        });
        findViewById(R.id.service_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceGroupActivity.this, ServiceAddActivity.class));
            }
        });
        EventBus.getDefault().register(this);
        // The stored list is shown first; the server's answer arrives later as an event that
        // triggers load() again.
        load();
        ServiceBean.getInstance().loadService();
    }

    private void load() {
        // The query and sort run on Schedulers.io(). bindToLifecycle ends the stream with the
        // activity, so accept never touches the views of a destroyed screen.
        Observable.fromCallable(new Callable<List<ServiceInfo>>() {
            @Override
            public List<ServiceInfo> call() throws Exception {
                List<ServiceInfo> list = new ServiceDao(ServiceGroupActivity.this).querySubed();
                // Collections.sort is stable, so numbers that share a letter keep the DAO's order.
                // String.valueOf turns a null letter into "null", which sorts after uppercase
                // letters: "B", "A" and null become "A", "B", null.
                Collections.sort(list, new Comparator<ServiceInfo>() {
                    @Override
                    public int compare(ServiceInfo s1, ServiceInfo s2) {
                        return String.valueOf(s1.getLetter()).compareTo(String.valueOf(s2.getLetter()));
                    }
                });
                return list;
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<List<ServiceInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ServiceInfo>>() {
                    @Override
                    public void accept(List<ServiceInfo> list) throws Exception {
                        adapter.setData(list);
                        // The empty layout depends on the full stored list, not on the current
                        // search filter.
                        emptyLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the error is only printed, and the list and empty layout keep
                        // their last state.
                        throwable.printStackTrace();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        // Any action type ends the spinner, not only a pull-started REFRESH.
        listView.onRefreshComplete();
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubscribeRefreshFailEvent event) {
        listView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
