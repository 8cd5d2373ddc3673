/*
 * Shows the members of the group named by the jid extra in a grid and lets the user pick exactly
 * quantity of them, then returns their uids. Members load off the main thread into allUsers, and a
 * search box filters that cached list by uid or cn into searchResult. The grid's
 * ContactGroupAdapter holds the selection list, which the horizontal SelectAdapter strip and the
 * confirm button both read. Each tap therefore updates the grid, the strip and the button
 * together. Confirming returns the jid and the selected uids as the activity result.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.event.GetUserListEvent;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.connect.R;
import com.branoro.luckymoney.adapter.ContactGroupAdapter;
import com.branoro.luckymoney.type.LMType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class ChooseContactGroupActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.layout.activity_message_view)
    PullToRefreshGridView gv_members;

    @BindView(com.branoro.wrap.R.layout.activity_schedule)
    RecyclerView ll_selecteds;
    @BindView(R.layout.activity_common_search)
    Button btn_sure;
    ContactGroupAdapter adapter;
    String jid;
    LMType type;
    /**
     * The exact number of members that must be picked. It defaults to 0 when the extra is missing,
     * which blocks every selection.
     */
    int quantity;

    String[] unSelect;
    private CommonApplication application;

    @BindString(R.string.lm_contact_choose)
    String lm_contact_choose;
    @BindString(R.string.lm_tips_choose_ok)
    String lm_tips_choose_ok;
    @BindString(R.string.lm_tips_choose_limit)
    String lm_tips_choose_limit;
    @BindView(com.branoro.wrap.R.layout.activity_lm_introduction)
    View empty_layout;
    private SelectAdapter selectAdapter;

    @BindView(com.branoro.wrap.R.layout.fragment_preview_item)
    EditText search_tv;

    /**
     * Countdown for handleDelay; it starts at 0 and is reset to 0 after each search.
     */
    private int count;
    private String keyWords;
    /**
     * Buffer reused for filter results and cleared before each search.
     */
    private ArrayList<UserInfo> searchResult;
    /**
     * Full member list from the last load or GetUserListEvent; every search filters this list.
     */
    private ArrayList<UserInfo> allUsers;


    public static final int FLAG_CONTACT = 1003;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.luckymoney.R.layout.activity_lm_choose_contacts_group);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this,getResources().getColor(com.branoro.luckymoney.R.color.lm_redee),0);

        // The extras are read before afterViews, which depends on jid and quantity.
        type = (LMType) getIntent().getSerializableExtra("type");
        jid = getIntent().getStringExtra("jid");
        quantity = getIntent().getIntExtra("quantity", 0);
        unSelect = getIntent().getStringArrayExtra("unSelect");
        application = (CommonApplication) getApplicationContext();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        getCustomActionBar().setTitle(lm_contact_choose);
        getCustomActionBar().showBottomLine(true);
        // Without a group jid there is nothing to load, so the screen closes at once.
        if (TextUtils.isEmpty(jid)) {
            finish();
            return;
        }
        adapter = new ContactGroupAdapter(this);
        gv_members.setAdapter(adapter);
        gv_members.setPullToRefreshEnabled(false);
        searchResult = new ArrayList<>();
        gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                UserInfo user = (UserInfo) parent.getItemAtPosition(position);
                // The membership test and the removal use UserInfo.equals on the adapter's
                // selection list, which the strip also displays.
                if (!adapter.getSelects().contains(user)) {
                    // In Direct mode the current user may not pick themself; deselecting is never
                    // blocked, since this check sits only on the add path.
                    if (type == LMType.Direct && application.getMcUser().getUid().equals(user.getUid())) {
                        Toast.makeText(ChooseContactGroupActivity.this, getString(com.branoro.luckymoney.R.string.lm_tips_cannot_myself), Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    // This is checked before adding, so the list never exceeds quantity: with
                    // quantity 3 and three already chosen, a fourth tap only shows the limit
                    // toast.
                    if (adapter.getSelects().size() >= quantity) {
                        Toast.makeText(ChooseContactGroupActivity.this,
                                String.format(lm_tips_choose_limit, quantity), Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    adapter.getSelects().add(user);
                } else {
                    adapter.getSelects().remove(user);
                }
                adapter.notifyDataSetChanged();
                // Rebinds the strip to the selection list and repaints it.
                selectAdapter.setItems(adapter.getSelects());
                refreshBtnSure();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        gv_members.setPullToRefreshOverScrollEnabled(false);
        gv_members.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-to-refresh is turned off above, so this reload runs only if it is enabled
                // again.
                handleData();
            }
        });
        gv_members.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading resumes while idle or dragging and pauses during a fling, so
                // scrolling stays smooth.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        application.glideResume();
                        break;
                    case SCROLL_STATE_FLING:
                    default:
                        application.glidePause();
                        break;
                }
            }
        });
        // 已选联系人横向列表
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        ll_selecteds.setLayoutManager(ms);
        // The strip is given the grid adapter's selection list, so picks made in the grid show up
        // there.
        selectAdapter = new SelectAdapter(this, adapter.getSelects());
        ll_selecteds.setAdapter(selectAdapter);
        // Puts the button into its disabled count state before any data arrives.
        refreshBtnSure();
        handleData();

    }
    // 查Sure按钮,刷新状态
    private void refreshBtnSure() {
        // Looks the button up again by id on every call and stores it in the bound field.
        btn_sure=findViewById(com.branoro.luckymoney.R.id.btn_sure);
        // The button is enabled only at exactly quantity picks. Otherwise its text shows the count
        // and the limit, such as 2 of 3, and it stays disabled.
        if (quantity == adapter.getSelects().size()) {
            btn_sure.setText(com.branoro.luckymoney.R.string.send);
            btn_sure.setEnabled(true);
        } else {
            btn_sure.setText(String.format(lm_tips_choose_ok, adapter.getSelects().size(), quantity));
            btn_sure.setEnabled(false);
        }
    }
    void handleData(){
        {
            showLoading();
            // Members are fetched on an io thread and delivered on the main thread, where the grid
            // is updated.
            Observable.fromCallable(new Callable<List<UserInfo>>() {
                @Override
                public List<UserInfo> call() throws Exception {
                    return application.getMembersById(jid);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<UserInfo>>(){

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<UserInfo> list) {
                            if (list != null && list.size() > 0) {
                                // The cast requires the returned list to be an ArrayList. A null
                                // or empty result leaves the previous data on screen.
                                allUsers = (ArrayList<UserInfo>) list;
                                refreshView(list);//刷新下本地的
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the loading indicator is hidden, and the grid keeps
                            // what it had.
                            hideLoading();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        //搜索框添加监听
        search_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text becomes the keyword that handleDelay reads.
                keyWords = editable.toString().trim();
                handleDelay();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }


    void handleDelay() {
        // count starts at 0, so the first decrement gives -1, which is at most 0. The filter
        // therefore runs on every text change.
        count--;
        if (count <= 0) {
            if (TextUtils.isEmpty(keyWords)) {//为空的时候
                // Empty text restores the full cached list, if one was loaded.
                if (allUsers != null && allUsers.size() > 0) {
                    refreshView(allUsers);
                }
            } else {
                // Results are rebuilt from scratch for each keyword.
                searchResult.clear();
                getMatchList();
                count = 0;//重置参数
            }
        }

    }

    /**
     * 联系人匹配（按uid和cn）
     */
    void getMatchList() {
        if (allUsers != null && allUsers.size() > 0) {
            Pattern regex = Pattern.compile("[0-9]*");
            Pattern regex1 = Pattern.compile("[a-zA-Z]");
            Pattern regex2 = Pattern.compile("[\u4e00-\u9fa5]");
            for (int i = 0; i < allUsers.size(); i++) {
                //根据cn 和uid 做匹配搜索
                if (allUsers.get(i).getUid().contains(keyWords) || allUsers.get(i).getCn() != null && allUsers.get(i).getCn().contains(keyWords)) {
                    searchResult.add(allUsers.get(i));
                }
            }

        }
        // Runs even when nothing is loaded, in which case the empty result shows the empty layout.
        refreshView(searchResult);

    }

    /**
     * Delivered on the main thread. It replaces the cached list just like a fresh load, and needs
     * an ArrayList for the same cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetUserListEvent event) {
        hideLoading();
        if (event.getUsers() != null && event.getUsers().size() > 0) {
            allUsers = (ArrayList<UserInfo>) event.getUsers();
            refreshView(event.getUsers());//刷新下本地的
        }
    }

    @Override
    public void showLoading(boolean bouncy) {
        // Skips the loading indicator when the grid already has rows, so a reload does not cover
        // the visible members.
        if (adapter != null && !adapter.isEmpty()) {
            return;
        }
        super.showLoading(bouncy);
    }

    void refreshView(List<UserInfo> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // Ends any pull-to-refresh state, then shows the empty layout only when the adapter has no
        // rows.
        gv_members.onRefreshComplete();
        if (adapter.getCount() > 0) {
            empty_layout.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(com.branoro.luckymoney.R.id.btn_sure)
    public void sure() {
        // The uids are returned under jids in the order they were picked, together with the
        // original jid.
        List<UserInfo> users = adapter.getSelects();
        String[] users_ = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            users_[i] = users.get(i).getUid();
        }
        setResult(RESULT_OK, new Intent().putExtra("jid", jid).putExtra("jids", users_));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lifecycle overrides below only add performance-agent trace calls around the
        // superclass behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Horizontal strip of the picked members, showing only their head images.
     */
    class SelectAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<UserInfo> mDatas;
        private LayoutInflater mInflater;

        public SelectAdapter(Context context, List<UserInfo> datas) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
        }

        public void setItems(List<UserInfo> mDatas){
            // Swaps in the given list and redraws every item.
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params from the root of the item XML are not
            // applied.
            View view = mInflater.inflate(com.branoro.luckymoney.R.layout.view_lm_choosecontacts_item, null);
            MyViewHolder holder = new MyViewHolder(view);

            holder.mImg = (ImageView) view
                    .findViewById(com.branoro.luckymoney.R.id.lm_contacts_griditem_img);


            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Loads the avatar for the member's uid into the item's image.
            ChooseContactGroupActivity.this.application.loadHeadImage(holder.mImg, mDatas.get(position).getUid(), "");

        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set in onCreateViewHolder right after the holder is constructed.
         */
        ImageView mImg;

        public MyViewHolder(View view) {
            super(view);
        }
    }


}
