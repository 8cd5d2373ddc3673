/*
 * Runs the chat screen of one service number, chosen by the "sid" extra. Stored pushes are read
 * from the local database page by page, with the newest at the bottom. New pushes arrive through
 * EventBus events filtered by sid and are appended. The counter loaded links both paths as the
 * offset of the next older page. The menu bar is drawn first from the local cache and then from
 * the server. Menu taps and typed text end either in opening a link or in sending a keyword whose
 * reply is stored, not added to the list directly.
 */
package com.branoro.serviceno;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drarezo.http.result.Result;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.serviceno.adapter.ServiceMessageListAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceMenuDao;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.event.ServiceSavePushEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenu;
import com.branoro.serviceno.info.ServiceMenuInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.rest.SNRestObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A service number's chat: its stored pushes (pull down for older ones), pushes arriving over IM,
 * its menu bar, and typed keywords answered by the server's keyword replies.
 */
public class ServiceChatActivity extends BaseActivity {

    /**
     * Rows read from the database for each pull; a shorter page only means fewer rows were left.
     */
    private static final int PAGE_SIZE = 20;

    PullToRefreshRecyclerView2 pullToRefreshListView;
    View chat_keyboard_layout;
    View chat_keyboard;
    View chat_text_layout;
    EditText chat_content;
    Button chat_send;
    View menu1;
    View menu2;
    View menu3;
    FrameLayout service_chat_content;
    String pullrefresh_history_data;
    String serviceDefaultTitle;

    private int sid;
    private ServiceInfo serviceInfo;
    private ServiceMessageListAdapter adapter;
    /**
     * Starts empty rather than null, so it can be read before any menus have been shown.
     */
    private List<ServiceMenuInfo> menus = Collections.emptyList();
    /**
     * Number of pushes in the adapter, used as the offset of the next database page. After one
     * page of 20 and two live pushes it is 22, so the next query skips the 22 rows already shown.
     */
    private int loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_chat);
        ButterKnife.bind(this);
        // A missing extra yields 0, which is then used like any other id.
        sid = getIntent().getIntExtra("sid", 0);
        serviceInfo = ServiceBean.getInstance().fetchSubscribeLocal(sid);
        // Without a locally stored subscription, a new ServiceInfo carrying only the sid is used.
        // Its empty title then falls back to serviceDefaultTitle.
        if (serviceInfo == null) {
            serviceInfo = new ServiceInfo();
            serviceInfo.setSid(sid);
        }
        getCustomActionBar().setTitle(TextUtils.isEmpty(serviceInfo.getTitle()) ? serviceDefaultTitle : serviceInfo.getTitle());
        adapter = new ServiceMessageListAdapter(this);
        adapter.setCurSubscribeInfo(serviceInfo);
        RecyclerView recyclerView = pullToRefreshListView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only pulling down from the top is enabled; that pull is what asks for older pushes.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel(pullrefresh_history_data);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadOlder();
                // loadOlder reads the database synchronously, so the refresh indicator can close
                // right away.
                pullToRefreshListView.onRefreshComplete();
            }
        });
        // Registered here and released in onDestroy, so the onEvent methods run only while the
        // screen exists.
        EventBus.getDefault().register(this);
        loadOlder();
        // Menus cached from an earlier visit show at once; the server's answer below replaces
        // them.
        showMenus(new ServiceMenuDao(this).get(sid));
        // bindToLifecycle ends the request along with the activity. The reply is handled on the
        // main thread because showMenus changes views.
        ServiceBean.getInstance().getSnRestClient().getMenuById(String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<ServiceMenu>>())
                .compose(this.<Result<ServiceMenu>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServiceMenu>>() {
                    @Override
                    public void onSuccess(Result<ServiceMenu> result) throws Exception {
                        if (result.getData() != null) {
                            // Cached before showing, so the next opening of this chat starts from
                            // these menus.
                            new ServiceMenuDao(ServiceChatActivity.this).cache(sid, result.getData().getMenus());
                            showMenus(result.getData().getMenus());
                        }
                    }

                    // On failure the menus already shown stay as they are.
                    @Override
                    public void onFailed(Throwable e) {
                    }
                });
    }

    /**
     * The next page of stored pushes, older than those shown, goes above them.
     */
    private void loadOlder() {
        try {
            // Reads up to PAGE_SIZE rows starting loaded rows in, the slice just past everything
            // already shown.
            List<ServicePushInfo> page = new ServicePushDao(this).queryPageForSid(sid, loaded, PAGE_SIZE);
            loaded += page.size();
            // Reversed so that, once inserted at index 0 above the existing rows, the page runs
            // from older at the top to newer below.
            Collections.reverse(page);
            adapter.addAll(0, page);
            // Holds only when loaded was 0 before this page, that is on the first load, which
            // scrolls to the newest push. Later pages keep the user's position. Math.max keeps an
            // empty list at position 0 rather than -1.
            if (loaded == page.size()) {
                pullToRefreshListView.getRefreshableView().scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
            }
        } catch (SQLException e) {
            // A failed read leaves the list and loaded unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Up to three menu buttons; without any, only the input bar shows.
     */
    private void showMenus(List<ServiceMenuInfo> list) {
        menus = list == null ? Collections.<ServiceMenuInfo>emptyList() : list;
        // Only the first three menus get a button; any further ones are ignored and unused buttons
        // are hidden.
        View[] buttons = {menu1, menu2, menu3};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setVisibility(i < menus.size() ? View.VISIBLE : View.GONE);
            if (i < menus.size()) {
                ((TextView) buttons[i]).setText(menus.get(i).getName());
            }
        }
        // With menus, chat_keyboard and chat_text_layout show and chat_keyboard_layout hides; with
        // none it is the reverse. clickKeyboard and clickText later swap the last two.
        chat_keyboard.setVisibility(menus.isEmpty() ? View.GONE : View.VISIBLE);
        chat_text_layout.setVisibility(menus.isEmpty() ? View.GONE : View.VISIBLE);
        chat_keyboard_layout.setVisibility(menus.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void clickKeyboard() {
        chat_text_layout.setVisibility(View.GONE);
        chat_keyboard_layout.setVisibility(View.VISIBLE);
    }

    void clickText() {
        chat_keyboard_layout.setVisibility(View.GONE);
        chat_text_layout.setVisibility(View.VISIBLE);
    }

    void clickMenu1(View view) {
        clickMenu(view, 0);
    }

    void clickMenu2(View view) {
        clickMenu(view, 1);
    }

    void clickMenu3(View view) {
        clickMenu(view, 2);
    }

    private void clickMenu(View view, int index) {
        // index is always in range, because only the buttons for existing menus are visible.
        final ServiceMenuInfo menu = menus.get(index);
        if (menu.getSubMenus() == null || menu.getSubMenus().isEmpty()) {
            runMenu(menu);
            return;
        }
        PopupMenu popup = new PopupMenu(this, view);
        for (int i = 0; i < menu.getSubMenus().size(); i++) {
            // Each item's id is its sub-menu index, which the click listener uses to find that
            // sub-menu again.
            popup.getMenu().add(Menu.NONE, i, i, menu.getSubMenus().get(i).getName());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                runMenu(menu.getSubMenus().get(item.getItemId()));
                return true;
            }
        });
        popup.show();
    }

    private void runMenu(ServiceMenuInfo menu) {
        // Calling equals on the constant sends a null type to the keyword branch instead of
        // throwing.
        if (ServiceMenuInfo.TYPE_VIEW.equals(menu.getType())) {
            ServiceBean.getInstance().handleJumpUrl(serviceInfo, serviceInfo.getTitle(), menu.getContent(), 0, null, null, menu.getName(), sid);
        } else {
            send(menu.getContent());
        }
    }

    void clickSend() {
        // Surrounding whitespace is dropped and blank input sends nothing; the field is cleared
        // only when something is sent.
        String text = chat_content.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            chat_content.setText("");
            send(text);
        }
    }

    /**
     * Stores the keyword as a sent message, then asks the server for its reply and stores that.
     */
    private void send(String keyword) {
        ServicePushInfo sent = new ServicePushInfo();
        sent.setPushType(ServicePushInfo.TYPE_TEXT);
        sent.setContent(keyword);
        // send never adds to the adapter itself. The keyword and the reply appear in the list only
        // if a save or receive event for this sid arrives.
        ServiceBean.getInstance().savePush(sent, serviceInfo, true);
        ServiceBean.getInstance().getSnRestClient().matchKeyword(String.valueOf(sid), keyword)
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<ServicePushInfo>>())
                .compose(this.<Result<ServicePushInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServicePushInfo>>() {
                    @Override
                    public void onSuccess(Result<ServicePushInfo> result) throws Exception {
                        if (result.getData() != null) {
                            ServiceBean.getInstance().savePush(result.getData(), serviceInfo);
                        }
                    }

                    // A failed lookup leaves only the sent keyword stored, with no reply.
                    @Override
                    public void onFailed(Throwable e) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSavePushEvent event) {
        // Events for every sid reach this subscriber, so those for other service numbers are
        // dropped.
        if (event.getSid() == sid) {
            show(event.getPushInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceRecPushEvent event) {
        if (event.sid == sid) {
            show(event.pushInfo);
        }
    }

    private void show(ServicePushInfo push) {
        adapter.addData(push);
        // Counting the appended push keeps loaded equal to the rows shown, so the next older page
        // starts past it.
        loaded++;
        pullToRefreshListView.getRefreshableView().scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no event is delivered to a screen being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
