/*
 * Lets the user search a contact list by name or number and tick contacts inside
 * ContactBookChooserActivity. Typing in the search box feeds a text stream that waits for a
 * one-second pause. It then filters the list given to newInstance on an io thread and shows the
 * matches in a sticky-header list, with a letter sidebar sized to the letters present. Ticking a
 * row toggles its checkbox and adds or removes the contact in the host activity, which owns the
 * shared selection, and refresh pulls that selection back into the adapter. The cancel button
 * swaps back to ContactBookFragment with the same list.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ContactBookChooserActivity;
import com.branoro.adapter.ContactBookAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.commonui.util.SystemUtil;
import com.branoro.model.ContactSortModel;
import com.branoro.widget.Sidebar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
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
public class ContactBookSearchFragment extends McBaseChooserFragment {
    public NBSTraceUnit _nbs_trace;
    @BindView(com.branoro.R.id.search)
    EditText searchView;
    @BindView(com.branoro.wrap.R.id.btn_cancel)
    TextView cancel;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;
    @BindView(com.branoro.connect.R.id.lv_contacts)
    StickyListHeadersListView lv_contacts;
    private ContactBookAdapter mAdapter;

    @BindView(com.branoro.wrap.R.id.sidebar)
    Sidebar sidebar;
    @BindView(com.branoro.wrap.R.id.dialog_tv)
    TextView dialog_tv;
    /**
     * Full unfiltered source for every search; it is also handed back to ContactBookFragment when
     * the user cancels.
     */
    List<ContactSortModel> mAddressBooks;

    /**
     * The list is kept only in a field, not in the arguments Bundle, so it must be passed here
     * before the fragment is shown.
     */
    public static ContactBookSearchFragment newInstance(List<ContactSortModel> addressBooks) {
        ContactBookSearchFragment fragment = new ContactBookSearchFragment();
        fragment.mAddressBooks = addressBooks;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.fragment.ContactBookSearchFragment", container);
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_address_book_search, container, false);
        // Binding must happen here, before onViewCreated, because afterViews uses the bound views
        // straight away.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ContactBookSearchFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        afterViews();
        view.findViewById(com.branoro.wrap.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel leaves search by swapping the host's fragment for the full contact list,
                // carrying the same list object back.
                if (getActivity() instanceof ContactBookChooserActivity) {
                    ((ContactBookChooserActivity) getActivity()).changeFragment(ContactBookFragment.newInstance(mAddressBooks));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Wires the adapter, sidebar, row clicks and debounced search, then focuses the box and opens
     * the keyboard. The adapter setup casts the host to ContactBookChooserActivity without
     * checking, and its selected list decides which rows start ticked.
     */
    void afterViews() {
        mAdapter = new ContactBookAdapter();
        searchView.requestFocus();
        mAdapter.setUidList(((ContactBookChooserActivity) getActivity()).getUidList());
        mAdapter.setShowCheckBox(true);
        lv_contacts.setAdapter(mAdapter);

        lv_contacts.setVerticalScrollBarEnabled(false);
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                // A letter with no row in the current results gives -1, and the list then stays
                // where it is.
                int position = mAdapter.getPositionForSection(s);
                if (position != -1) {
                    lv_contacts.setSelection(position);
                }
            }
        });

        lv_contacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mAdapter.setOnMemberClickListener(new ContactBookAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View itemView, int position, ContactSortModel item) {
                if (item != null) {
                    onSelect(item, itemView);
                }
            }
        });
        sidebar.setDialog(dialog_tv);
        // Emits the search text on every change; debounced before filtering
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                // A new watcher is made for each subscription and removed in the cancellable, so
                // disposing the stream also detaches it from the EditText.
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Skips emitting once disposed, in case a text change lands before the
                        // watcher has been removed.
                        if (!e.isDisposed()) {
                            e.onNext(editable.toString());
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
        }).debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Only the text left after a full second without further changes arrives here.
                // debounce emits off the main thread, so the stream switches to the main scheduler
                // before any view is touched.
                handleDelay(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        }));
        // Focus is requested again after all wiring is done, and the keyboard is opened so the
        // user can type at once.
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        searchView.performClick();
        SystemUtil.showSoftInput(getActivity(), searchView);
    }

    /**
     * An empty box clears the results instead of matching everything. For example, deleting the
     * last character empties the list, while the empty layout keeps whatever visibility it had.
     */
    void handleDelay(String key) {
        if (TextUtils.isEmpty(key)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            return;
        }
        search(key);
    }

    void search(final String key) {
        if (TextUtils.isEmpty(key)) {
            empty_layout.setVisibility(View.VISIBLE);
            lv_contacts.setVisibility(View.GONE);
            return;
        }
        // Filtering runs on an io thread, and the results come back on the main thread for
        // refreshView.
        Disposable disposable = Flowable.just(key).subscribeOn(Schedulers.io()).map(new Function<String, Collection<ContactSortModel>>() {
            @Override
            public Collection<ContactSortModel> apply(String key) throws Exception {
                List<ContactSortModel> contacts = new ArrayList<>();
                // A null or empty source list gives an empty result, which refreshView shows as
                // the empty layout.
                if(mAddressBooks != null && !mAddressBooks.isEmpty()) {
                    for (ContactSortModel addressbookName : mAddressBooks) {
                        String name = addressbookName.getSortModel().getName();
                        // Spaces are stripped from the number so that a key typed without spaces
                        // still matches. For example, "138 0013 8000" becomes "13800138000" and
                        // the key "0013" matches. Matching is a case-sensitive substring test on
                        // either the name or the number.
                        String number = addressbookName.getNumber().replace(" ", "");
                        if (name.contains(key) || number.contains(key)) {
                            contacts.add(addressbookName);
                        }
                    }
                }
                return contacts;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Collection<ContactSortModel>>() {
            @Override
            public void accept(Collection<ContactSortModel> searchContact) throws Exception {
                refreshView(searchContact);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
        // Each search's subscription is registered through addDisposable, alongside the text
        // stream.
        addDisposable(disposable);
    }


    /**
     * Toggles the row's checkbox first, then reads its new state to decide between add and remove,
     * so the checkbox and the activity's selection change together. The row view must contain a
     * view with the checkbox id.
     */
    public void onSelect(final ContactSortModel item, View view) {
        if (item != null) {
            CheckBox checkBox = (CheckBox) view.findViewById(com.branoro.R.id.checkbox);
            checkBox.toggle();
            if (checkBox.isChecked()) {
                addUid(item);
            } else {
                removeUid(item);
            }
            // The host is told to redraw its selection display after each change.
            refreshSelected();
        }
    }

    /**
     * This and the two helpers below delegate to the host only when it is a
     * ContactBookChooserActivity; otherwise the call does nothing.
     */
    private void refreshSelected() {
        if (getActivity() instanceof ContactBookChooserActivity) {
            ((ContactBookChooserActivity) getActivity()).refreshSelected();
        }
    }

    private void addUid(ContactSortModel addressbook) {
        if (getActivity() instanceof ContactBookChooserActivity) {
            ((ContactBookChooserActivity) getActivity()).addUid(addressbook);
        }
    }

    private void removeUid(ContactSortModel addressbook) {
        if (getActivity() instanceof ContactBookChooserActivity) {
            ((ContactBookChooserActivity) getActivity()).removeUid(addressbook);
        }
    }

    /**
     * Shows the result set and rebuilds the sidebar from the header letters of the matches.
     */
    void refreshView(Collection<ContactSortModel> data) {
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();

        // Only the empty layout is toggled here; the list's own visibility is left unchanged.
        if (mAdapter.getCount() > 0) {
            empty_layout.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.VISIBLE);
        }
        // Letters are collected once each, in the order first seen, so the sidebar follows the
        // order of the results.
        List<String> searchHeadNameList = new ArrayList<>();
        for (ContactSortModel searchContact : data) {
            String head = StringUtil.getLetter((searchContact.getSortModel().getLetters()));
            if (!searchHeadNameList.contains(head)) {
                searchHeadNameList.add(head);
            }
        }
        // The sidebar is 30dp wide and 20dp tall per letter. Three distinct letters give a 60dp
        // bar, and no results give zero height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.dip2px(getActivity().getBaseContext(), 30), ScreenUtil.dip2px(getActivity().getBaseContext(), 20) * searchHeadNameList.size());
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sidebar.setLayoutParams(params);
        sidebar.setLetter(searchHeadNameList.toArray(new String[]{}));
    }

    /**
     * Called when the selection changes elsewhere; it reloads the host's selected list so the
     * visible checkboxes match it.
     */
    @Override
    public void refresh() {
        List<ContactSortModel> uidList = ((ContactBookChooserActivity) getActivity()).getUidList();
        mAdapter.setUidList(uidList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This and each lifecycle override below wrap the super call with NBS session hooks and do
        // no other work.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.branoro.fragment.ContactBookSearchFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.fragment.ContactBookSearchFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ContactBookSearchFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ContactBookSearchFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
