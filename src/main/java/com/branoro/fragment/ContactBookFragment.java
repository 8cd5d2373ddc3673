/*
 * Shows phone contacts in a sticky-header list with a letter sidebar, and lets the user check
 * contacts, which the hosting ContactBookChooserActivity records. Contacts come from one of two
 * places. One is a list handed to newInstance(List), which resumeHandleData sorts and shows. The
 * other is the device's phone entries, which handleData queries off the main thread, converts to
 * sort keys and sorts. Row taps toggle a checkbox and add the contact to, or remove it from, the
 * activity's selection, and the search view opens a search fragment over the full list. afterViews
 * and refresh cast the activity without a check, so the fragment must be hosted by
 * ContactBookChooserActivity.
 */
package com.branoro.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ContactBookChooserActivity;
import com.branoro.adapter.ContactBookAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.map.sdk.util.pinyin.PinyinFormat;
import com.branoro.map.sdk.util.pinyin.PinyinHelper;
import com.branoro.model.ContactSortModel;
import com.branoro.model.PinyinComparator;
import com.branoro.model.SortModel;
import com.branoro.widget.Sidebar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.reactivestreams.Subscription;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 移动办公通讯录组件
 */
@NBSInstrumented
public class ContactBookFragment extends McBaseChooserFragment {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.lv_contacts)
    StickyListHeadersListView lv_contacts;
    @BindView(com.branoro.wrap.R.id.sidebar)
    Sidebar sidebar;
    @BindView(com.branoro.wrap.R.id.dialog_tv)
    TextView dialog_tv;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.access_layout)
    LinearLayout access_layout;
    @BindView(R.id.call_frame)
    FrameLayout call_frame;

    /**
     * Built in afterViews before either loading path starts; both sorts compare contacts by their
     * SortModel through it.
     */
    private PinyinComparator pinyinComparator;
    private ContactBookAdapter mAdapter;

    /**
     * The full contact list behind the search screen; it is null until handleData fills it on the
     * io thread or afterViews points it at mAddressBooks.
     */
    private List<ContactSortModel> mAllContactsList;
    /**
     * Preloaded contacts, set only through newInstance(List); when non-null the device query is
     * skipped and this list is sorted in place.
     */
    List<ContactSortModel> mAddressBooks;

    public ContactBookFragment() {
    }

    public static ContactBookFragment newInstance() {
        return new ContactBookFragment();
    }

    public static ContactBookFragment newInstance(List<ContactSortModel> addressBooks) {
        ContactBookFragment addressBookFragment = new ContactBookFragment();
        addressBookFragment.mAddressBooks = addressBooks;
        return addressBookFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.ContactBookFragment",
                container);
        View view = inflater.inflate(R.layout.fragment_contact_book, container, false);
        // Binding fills the annotated view fields here, before onViewCreated calls afterViews,
        // which uses them.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ContactBookFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        afterViews();

        // Tapping search passes whatever mAllContactsList holds at that moment, so a tap made
        // before loading finishes hands over null. The fragment swap happens only when the host is
        // the chooser activity.
        view.findViewById(com.branoro.R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (getActivity() instanceof ContactBookChooserActivity) {
                    ((ContactBookChooserActivity) getActivity()).changeFragment(ContactBookSearchFragment.newInstance(mAllContactsList));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Wires the adapter, sidebar and row clicks, then picks the data path: preloaded contacts go
     * through resumeHandleData, otherwise handleData queries the device.
     */
    void afterViews() {
        pinyinComparator = new PinyinComparator();
        // 获取已有的用户
        List<ContactSortModel> uidList = ((ContactBookChooserActivity) getActivity()).getUidList();

        mAdapter = new ContactBookAdapter();
        // The adapter receives the activity's current selection list; refresh() swaps in a fresh
        // copy later.
        mAdapter.setUidList(uidList);
        mAdapter.setShowCheckBox(true);
        lv_contacts.setAdapter(mAdapter);
        lv_contacts.setVerticalScrollBarEnabled(false);

        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {

            @Override
            public void onTouchingChanged(String s) {
                // getPositionForSection gives -1 for a letter with no rows, and the list scrolls
                // only when a row exists.
                int position = mAdapter.getPositionForSection(s);
                if (position != -1) {
                    lv_contacts.setSelection(position);
                }
            }
        });

        mAdapter.setOnMemberClickListener(new ContactBookAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View convertView, int position, ContactSortModel contact) {
                if (contact != null) {
                    onSelect(contact, convertView);
                }
            }
        });

        sidebar.setDialog(dialog_tv);
        if (mAddressBooks != null) {
            mAllContactsList = new ArrayList<>();
            mAllContactsList = mAddressBooks;
            resumeHandleData();
        } else {
            handleData();
        }
    }

    /**
     * Handles a row tap by flipping the row's checkbox and syncing the activity's selection to the
     * new state.
     */
    public void onSelect(ContactSortModel model, View convertView) {
        if (model != null) {
            // 进行选择
            CheckBox checkBox = (CheckBox) convertView.findViewById(com.branoro.R.id.checkbox);
            // Toggling first lets the new state pick the action: an unchecked row becomes checked
            // and the contact is added, while a checked row becomes unchecked and the contact is
            // removed.
            checkBox.toggle();
            if (checkBox.isChecked()) {
                selectForUid(model);
            } else {
                unselectForUid(model);
            }
            // The activity is told to refresh after every add or remove.
            refreshSelected();
        }
    }

    private void refreshSelected() {
        if (getActivity() instanceof ContactBookChooserActivity) {
            ((ContactBookChooserActivity) getActivity()).refreshSelected();
        }
    }

    private void selectForUid(ContactSortModel member) {
        if (getActivity() instanceof ContactBookChooserActivity) {
            ((ContactBookChooserActivity) getActivity()).addUid(member);
        }
    }

    private void unselectForUid(ContactSortModel member) {
        if (getActivity() instanceof ContactBookChooserActivity) {
            ((ContactBookChooserActivity) getActivity()).removeUid(member);
        }
    }

    /**
     * Loads device contacts on the io scheduler, shows a loading state while it runs, and on the
     * main thread either shows the list or, when nothing was found, swaps to access_layout.
     */
    void handleData() {
        Flowable<List<ContactSortModel>> flowable = Flowable.create(new FlowableOnSubscribe<List<ContactSortModel>>() {
            @Override
            public void subscribe(FlowableEmitter<List<ContactSortModel>> e) throws Exception {
                mAllContactsList = new ArrayList<>();

                // 获取本机通讯录
                ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
                // The query reads phone-number rows with their display name, number and sort_key,
                // ordered by sort_key under localized collation; each number row becomes its own
                // entry.
                Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                                "sort_key"}, null, null, "sort_key COLLATE LOCALIZED ASC");
                ContactSortModel userInfo;
                SortModel sortModel;
                if (cursor != null && cursor.getCount() > 0) {
                    int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    cursor.getColumnIndex("sort_key");
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String phone = cursor.getString(phoneColumn);
                            // Rows without a number are skipped, so if every row lacks one the
                            // result is an empty list.
                            if (TextUtils.isEmpty(phone)) {
                                continue;
                            }
                            String username = cursor.getString(nameColumn);
                            userInfo = new ContactSortModel();
                            sortModel = new SortModel();
                            sortModel.setName(username);
                            // 汉字转换成拼音
                            String pinyin = PinyinHelper.convertToPinyinString(sortModel.getName().trim(), "", PinyinFormat.WITHOUT_TONE).toUpperCase();
                            String sortString = "";
                            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                                sortString = pinyin.substring(0, 1);
                            }
                            sortModel.setPinyin(pinyin);
                            int lToNum = letterToNum(pinyin);
                            Log.i("lToNum", lToNum + "");
                            sortModel.setNum(lToNum);
                            sortModel.setLetters(sortString);
                            userInfo.setSortModel(sortModel);
                            userInfo.setNumber(phone);
                            mAllContactsList.add(userInfo);
                        }
                    }
                    cursor.close();
                    // The cursor's sort_key order is replaced by pinyinComparator's order on the
                    // SortModels.
                    Collections.sort(mAllContactsList, new Comparator<ContactSortModel>() {
                        @Override
                        public int compare(ContactSortModel lhs, ContactSortModel rhs) {
                            return pinyinComparator.compare(lhs.getSortModel(), rhs.getSortModel());
                        }
                    });
                } else if (cursor != null) {
                    cursor.close();
                }
                // The list is emitted even when it is empty or the cursor was null, which leaves
                // the empty case to the subscriber.
                e.onNext(mAllContactsList);
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST);

        // The subscribe body, including the query, runs on the io scheduler. Loading is shown on
        // subscribe and hidden on termination, whether the stream completes or fails, and the
        // result arrives on the main thread.
        Disposable disposable = flowable.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        ContactBookFragment.this.showLoading(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        ContactBookFragment.this.hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ContactSortModel>>() {
                    @Override
                    public void accept(List<ContactSortModel> e) throws Exception {
                        // An empty device result bypasses refreshView: it reveals access_layout
                        // and hides call_frame, while empty_layout and the sidebar stay untouched.
                        if (e.isEmpty()) {
                            ContactBookFragment.this.hideLoading();
                            access_layout.setVisibility(View.VISIBLE);
                            call_frame.setVisibility(View.GONE);
                        } else {
                            refreshView(e);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures, including exceptions thrown by the query, are only logged, and
                        // the list keeps whatever it showed before.
                        MLog.e(throwable);
                    }
                });

        addDisposable(disposable);
    }

    /**
     * Sums the bytes of x in the platform default charset. For "AB" that is 65 + 66 = 131, and an
     * empty string gives 0.
     */
    public int letterToNum(String x) {
        int sum = 0;
        byte[] b = x.getBytes();
        for (int letter : b) {
            sum += letter;
        }
        return sum;
    }


    /**
     * Sorts the preloaded contacts off the main thread and then shows them. Flowable.empty only
     * completes, so the doOnComplete sort always runs before the doOnTerminate redraw.
     */
    void resumeHandleData() {
        Disposable disposable = Flowable.empty()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription s) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Sorts mAddressBooks in place; mAllContactsList points to the same list,
                        // so the search screen gets the sorted order too.
                        Collections.sort(mAddressBooks, new Comparator<ContactSortModel>() {
                            @Override
                            public int compare(ContactSortModel lhs, ContactSortModel rhs) {
                                return pinyinComparator.compare(lhs.getSortModel(), rhs.getSortModel());
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread after the sort, so the adapter receives the list
                        // already ordered.
                        refreshView(mAddressBooks);
                    }
                }).subscribe();
        addDisposable(disposable);
    }

    /**
     * Puts the given contacts into the adapter, shows empty_layout when the adapter has no rows,
     * and resizes and refills the sidebar with the section letters present.
     */
    void refreshView(Collection<ContactSortModel> books) {
        hideLoading();
        mAdapter.setData(books);
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }

        // Distinct letters are collected in order of first appearance; both callers pass sorted
        // lists, so the sidebar follows the list's section order.
        List<String> letterList = new ArrayList<>();
        for (ContactSortModel model : books) {
            String letter = StringUtil.getLetter(model.getSortModel().getLetters());
            if (!letterList.contains(letter)) {
                letterList.add(letter);
            }
        }
        // The sidebar is 30dp wide and 20dp tall per letter, so 6 letters give 120dp. It sits
        // against the end edge, vertically centered.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ScreenUtil.dip2px(getActivity().getBaseContext(), 30),
                ScreenUtil.dip2px(getActivity().getBaseContext(), 20) * letterList.size());
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sidebar.setLayoutParams(layoutParams);
        sidebar.setLetter(letterList.toArray(new String[]{}));
    }

    /**
     * Re-reads the activity's selection list and redraws, without reloading contacts.
     */
    @Override
    public void refresh() {
        // 获取已有的用户
        List<ContactSortModel> uidList = ((ContactBookChooserActivity) getActivity()).getUidList();
        mAdapter.setUidList(uidList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * These lifecycle overrides only wrap their super calls with tracing hooks and change no state
     * of this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.ContactBookFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.ContactBookFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ContactBookFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ContactBookFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
