/*
 * Shows a search screen over a contact list passed in the launching intent and lets the user call
 * any matching contact. afterViews wires the views, then turns each edit of the search box into an
 * Rx stream that waits for one second of quiet before handleDelay runs. Non-empty text goes to
 * search, which filters off the main thread and hands the matches to refreshView. refreshView
 * fills the adapter, switches between the list and the empty view, and rebuilds the letter
 * sidebar. Tapping a result opens selectCallWay's action sheet, and mAddressBooks, set once in
 * afterViews, is read by every search.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.ContactBookAdapter;
import com.branoro.bean.CallBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.model.ContactSortModel;
import com.branoro.utils.AppUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.Sidebar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@NBSInstrumented
public class ContactBookSearchActivity extends McBaseActivity {

    /**
     * Intent extra key shared by start, which writes the list, and afterViews, which reads it
     * back; both sides must use this constant.
     */
    public static final String M_ADDRESS_BOOKS_EXTRA = "extra_address_books";

    public NBSTraceUnit _nbs_trace;

    /**
     * Opens the search screen over a caller-supplied contact list. The list travels as a
     * Serializable extra and may be empty.
     */
    public static void start(Context context, ArrayList<ContactSortModel> addressBooks) {
        Intent intent = new Intent(context, ContactBookSearchActivity.class);
        intent.putExtra(M_ADDRESS_BOOKS_EXTRA, addressBooks);
        context.startActivity(intent);
    }

    @BindView(com.branoro.R.id.listview_layout)
    FrameLayout listViewLayout;

    @BindView(com.branoro.connect.R.id.lv_contacts)
    StickyListHeadersListView lv_contacts;

    @BindView(com.branoro.R.id.search)
    EditText searchView;

    @BindView(com.branoro.wrap.R.id.sidebar)
    Sidebar sidebar;

    @BindView(com.branoro.wrap.R.id.dialog_tv)
    TextView dialog_tv;

    /**
     * Shown in place of the list whenever the last search produced no rows.
     */
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;

    @BindView(com.branoro.wrap.R.id.btn_cancel)
    View cancel;
    private ContactBookAdapter mAdapter;
    /**
     * Full contact list from the intent; each search scans it without changing it, so results are
     * always a subset of it.
     */
    private ArrayList<ContactSortModel> mAddressBooks;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_address_book_search);
        // Must run after setContentView and before afterViews, which dereferences every bound
        // field; otherwise those fields are still null.
        ButterKnife.bind(this);

        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        // The cast is unchecked; anything other than an ArrayList of ContactSortModel under this
        // key fails here. A missing extra leaves the field null and the read below throws.
        mAddressBooks = (ArrayList<ContactSortModel>)getIntent().getSerializableExtra(M_ADDRESS_BOOKS_EXTRA);

        // An empty list yields no first element, matching the search, which handles an empty
        // list.
        ContactSortModel model = mAddressBooks.isEmpty() ? null : mAddressBooks.get(0);

        // Focus goes to the search box so typing can start at once.
        searchView.requestFocus();

        mAdapter = new ContactBookAdapter();
        lv_contacts.setAdapter(mAdapter);
        lv_contacts.setVerticalScrollBarEnabled(false);

        // getPositionForSection returns -1 when no row has the touched letter, and in that case
        // the list stays where it is.
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                int position = mAdapter.getPositionForSection(s);
                if (position != -1) {
                    lv_contacts.setSelection(position);
                }
            }
        });
        // Taps with a null item are ignored; otherwise the call choice for that contact opens.
        mAdapter.setOnMemberClickListener(new ContactBookAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View view, int position, ContactSortModel item) {
                if (null != item) {
                    selectCallWay(item);
                }
            }
        });
        sidebar.setDialog(dialog_tv);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The watcher is attached only when the stream is subscribed, and setCancellable removes
        // it on disposal so the box stops feeding a dead stream. debounce drops every value
        // followed by another within one second: typing "a", "ab", "abc" quickly emits just "abc",
        // one second after the last key. debounce delivers on RxJava's computation scheduler, so
        // observeOn moves the value back to the main thread before handleDelay touches views.
        addDisposable(Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> e) throws Exception {

                        final TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Checks disposal so an edit racing with cancellation does not
                                // emit into a finished stream.
                                if(!e.isDisposed()) {
                                    e.onNext(s.toString());
                                }
                            }
                        };

                        e.setCancellable(new Cancellable() {
                            @Override
                            public void cancel() throws Exception {
                                searchView.removeTextChangedListener(watcher);
                            }
                        });

                        searchView.addTextChangedListener(watcher);
                    }
                })
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        handleDelay(s);
                    }
                }, new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                })
        );
    }

    /**
     * Cleared text empties the adapter directly instead of running a search.
     */
    void handleDelay(String s) {
        if(TextUtils.isEmpty(s)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
        } else {
            search(s);
        }
    }

    void search(final String search) {
        // Empty text shows the empty view and hides the list without filtering anything.
        if(TextUtils.isEmpty(search)) {
            empty_layout.setVisibility(View.VISIBLE);
            lv_contacts.setVisibility(View.GONE);
            return;
        }
        // Filtering runs on the io scheduler and results return on the main thread for
        // refreshView; each call registers its own disposable.
        addDisposable(Flowable.just(search)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Collection<ContactSortModel>>() {
                    @Override
                    public Collection<ContactSortModel> apply(String s) throws Exception {
                        List<ContactSortModel> datas = new ArrayList<>();
                        if(mAddressBooks != null && !mAddressBooks.isEmpty()) {
                            for (ContactSortModel contact : mAddressBooks) {
                                // Matching is a plain case-sensitive substring test on the name,
                                // or on the number with spaces removed; the query itself is not
                                // stripped. For number "138 0013" the compared text is "1380013",
                                // so "80013" matches but "8 0013" does not.
                                String name = contact.getSortModel().getName();
                                String phone = contact.getNumber().replace(" ", "");
                                if(name.contains(search) || phone.contains(search)) {
                                    datas.add(contact);
                                }
                            }
                        }
                        return datas;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Collection<ContactSortModel>>() {
                    @Override
                    public void accept(Collection<ContactSortModel> contacts) throws Exception {
                        refreshView(contacts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                })
        );

    }

    void refreshView(Collection<ContactSortModel> datas) {
        // 设置adapter
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();

        // getCount after setData decides which of the list and the empty view is visible, so an
        // empty result hides the list.
        if (mAdapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
            lv_contacts.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            lv_contacts.setVisibility(View.VISIBLE);
        }

        //start 滚动条调整
        List<String> contactsDatas = new ArrayList<>();
        // Keeps one entry per letter in the order contacts first produce it: letters A, A, C give
        // ["A", "C"].
        for (ContactSortModel contact : datas) {                //首字母去重
            String records = StringUtil
                    .getLetter(contact.getSortModel()
                            .getLetters());
            if (!contactsDatas.contains(records)) {
                contactsDatas.add(records);
            }
        }
        //根据联系人数据展示字母表
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ScreenUtil.dip2px(getBaseContext(), 30),
                ScreenUtil.dip2px(getBaseContext(), 20) * contactsDatas.size());//设置sidebar布局，宽，高
        // The sidebar size follows the letter list: 30dp wide and 20dp per letter, so ["A", "C"]
        // yields a 40dp-tall bar pinned to the end edge and centred vertically; no letters gives
        // zero height.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;    //设置sidebar布局,gravity
        sidebar.setLayoutParams(layoutParams);
        //end

        sidebar.setLetter(contactsDatas.toArray(new String[0]));
    }

    /**
     * Offers a call choice for one contact through an action sheet with one extra button plus a
     * cancel button.
     */
    void selectCallWay(final ContactSortModel sortModel) {

        final String tel = sortModel.getNumber();
        final String nickName = sortModel.getSortModel().getName();

        List<String> otherTitles = new ArrayList<>();
        otherTitles.add(getString(com.branoro.connect.R.string.special_line));
        final List<Integer> icon = new ArrayList<>();
        icon.add(com.branoro.connect.R.drawable.network_phone);
        icon.add(com.branoro.connect.R.drawable.cell_phone);

        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {

                // Index 0 is the first and only entry of otherTitles and places the call through
                // CallBean with the contact's name; any other index dials the number through
                // AppUtil.
                if (index == 0) {//网络电话
                    CallBean.getInstance().telCall(tel, nickName);
                } else { //手机电话
                    AppUtil.doCallAction(tel, ContactBookSearchActivity.this.context);
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        };

        // Touching outside the sheet closes it, and onDismiss does nothing in either case.
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(otherTitles.toArray(new String[0]))
                .setCancelableOnTouchOutside(true).setListener(listener).build().show();

    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call in tracing hooks;
     * behaviour and return values are the superclass's.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
