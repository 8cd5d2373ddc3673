/*
 * Shows the device's phone contacts in a letter-sectioned list and lets the user call one, either
 * by tapping a contact or by typing a number on an on-screen dial pad. onCreate binds the views,
 * then afterViews wires the listeners and calls handleData. handleData asks for the contacts
 * permission, reads and sorts every phone row off the main thread into mAllContactsList, and hands
 * the result to refreshView. Typing on the dial pad feeds a debounced stream into search, which
 * filters that same list by number and also ends in refreshView; an empty entry hides the list
 * instead. Both call paths end in an action sheet that passes the number either to CallBean or to
 * AppUtil.doCallAction.
 */
package com.branoro.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.ContactBookAdapter;
import com.branoro.bean.CallBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.util.pinyin.PinyinFormat;
import com.branoro.map.sdk.util.pinyin.PinyinHelper;
import com.branoro.model.ContactSortModel;
import com.branoro.model.PinyinComparator;
import com.branoro.model.SortModel;
import com.branoro.utils.AppUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.Sidebar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 描述: 显示通讯录 并实现通话
 */

@NBSInstrumented
public class ContactBookActivity extends McBaseActivity implements View.OnClickListener {

    /**
     * Sticky-header list of contacts; the sidebar scrolls it through mAdapter's section positions,
     * and refreshView toggles its visibility together with empty_layout.
     */
    @BindView(com.branoro.connect.R.id.lv_contacts)
    StickyListHeadersListView lv_contacts;

    /**
     * Letter index drawn on the right edge; refreshView resizes it and resets its letters each
     * time the data changes.
     */
    @BindView(com.branoro.wrap.R.id.sidebar)
    Sidebar sidebar;

    @BindView(com.branoro.wrap.R.id.dialog_tv)
    TextView dialog_tv;

    @BindView(com.branoro.R.id.search)
    FrameLayout search;

    /**
     * Made visible only by handleData when the contacts query returns no cursor or no rows,
     * replacing call_frame and the floating button.
     */
    @BindView(com.branoro.connect.R.id.access_layout)
    LinearLayout access_layout;//设置访问权限跳转

    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;

    @BindView(com.branoro.connect.R.id.call_frame)
    FrameLayout call_frame;

    /**
     * Number entry for the dial pad. The system keyboard is suppressed by hideSoftInputMethod, so
     * text arrives only through input, delete and the long-press clear, and every change is pushed
     * into the debounced search stream.
     */
    @BindView(com.branoro.connect.R.id.phone_num)
    EditText phone_num;

    @BindView(com.branoro.connect.R.id.dialer_keyboard)
    View dialer_keyboard;

    /**
     * Twelve dial-pad keys, each registered in afterViews with this activity as click listener and
     * mapped in onClick to the character it inserts.
     */
    @BindView(com.branoro.connect.R.id.dialNum1)
    LinearLayout dialNum1;
    @BindView(com.branoro.connect.R.id.dialNum2)
    LinearLayout dialNum2;
    @BindView(com.branoro.connect.R.id.dialNum3)
    LinearLayout dialNum3;
    @BindView(com.branoro.connect.R.id.dialNum4)
    LinearLayout dialNum4;
    @BindView(com.branoro.connect.R.id.dialNum5)
    LinearLayout dialNum5;
    @BindView(com.branoro.connect.R.id.dialNum6)
    LinearLayout dialNum6;
    @BindView(com.branoro.connect.R.id.dialNum7)
    LinearLayout dialNum7;
    @BindView(com.branoro.connect.R.id.dialNum8)
    LinearLayout dialNum8;
    @BindView(com.branoro.connect.R.id.dialNum9)
    LinearLayout dialNum9;
    @BindView(com.branoro.connect.R.id.dialNum0)
    LinearLayout dialNum0;
    @BindView(com.branoro.connect.R.id.dialx)
    LinearLayout dialx;
    @BindView(com.branoro.connect.R.id.dialj)
    LinearLayout dialj;

    /**
     * Shown while the dial pad is hidden; clickFloatButton and clickHideDialer swap its visibility
     * with dialer_keyboard.
     */
    @BindView(com.branoro.connect.R.id.floating_button)
    ImageView floating_button;

    @BindView(com.branoro.connect.R.id.iv_hide_dialer)
    ImageView ivHideDialer;

    @BindView(com.branoro.connect.R.id.iv_call_begin)
    ImageView ivCallBegin;

    @BindView(com.branoro.connect.R.id.iv_delete)
    ImageView ivDelete;

    /**
     * Master list shared across threads: handleData clears and refills it on an io thread, search
     * reads it on an io thread, and the search button passes it to ContactBookSearchActivity.
     */
    private ArrayList<ContactSortModel> mAllContactsList;//通讯录列表数据

    private ContactBookAdapter mAdapter;

    /**
     * Orders the SortModel of each entry when handleData sorts the freshly read list.
     */
    private PinyinComparator pinyinComparator;

    /**
     * Launcher helper; it only builds an explicit Intent for this activity from the given context.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,ContactBookActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(com.branoro.connect.R.layout.activity_contact_book);
        // Views must be bound before afterViews runs, because afterViews dereferences nearly every
        // bound field.
        ButterKnife.bind(this);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

     /**
      * Sets up the screen in a fixed order: keyboard suppression, adapter, list and sidebar
      * listeners, the search stream, the click handlers, and last the contact load, which is
      * started only after the adapter and sidebar that refreshView updates exist.
      */
     void afterViews(){
        // Run first so that focusing the number field never raises the system keyboard over the
        // custom dial pad.
        hideSoftInputMethod(phone_num);
        getCustomActionBar().setTitle(com.branoro.connect.R.string.title_address_book);
        mAllContactsList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();

        mAdapter = new ContactBookAdapter();
        lv_contacts.setAdapter(mAdapter);
        lv_contacts.setVerticalScrollBarEnabled(false);
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                // The adapter answers -1 for a letter with no section, and the list keeps its
                // position in that case.
                int position = mAdapter.getPositionForSection(s);
                if (position != -1) {
                    lv_contacts.setSelection(position);
                }
            }
        });

        lv_contacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Image loading is paused during flings and drags and resumed only once scrolling
                // settles, so rows scrolled past quickly do not start loads.
                if (i == SCROLL_STATE_IDLE) {
                    GlideUtil.resume();
                } else {
                    GlideUtil.pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        mAdapter.setOnMemberClickListener(new ContactBookAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View view, int position, ContactSortModel bean) {
                // A null bean means the tapped row has no contact, and the tap is ignored.
                if(null != bean)
                    selectCallWay(bean);
            }
        });

        sidebar.setDialog(dialog_tv);
        //号码输入框监听事件
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {

                    final TextWatcher mWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Checks disposal first, since the watcher may still fire after the
                            // subscription has been disposed but before the cancellable has run.
                            if (!e.isDisposed()) {
                                e.onNext(s.toString());
                            }
                        }
                    };
                    //销毁回调
                    e.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() throws Exception {
                            phone_num.removeTextChangedListener(mWatcher);
                        }
                    });
                    phone_num.addTextChangedListener(mWatcher);
            }
        }).debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        search(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                })
        );

        dialNum0.setOnClickListener(this);
        dialNum1.setOnClickListener(this);
        dialNum2.setOnClickListener(this);
        dialNum3.setOnClickListener(this);
        dialNum4.setOnClickListener(this);
        dialNum5.setOnClickListener(this);
        dialNum6.setOnClickListener(this);
        dialNum7.setOnClickListener(this);
        dialNum8.setOnClickListener(this);
        dialNum9.setOnClickListener(this);

        dialj.setOnClickListener(this);
        dialx.setOnClickListener(this);
        floating_button.setOnClickListener(this);
        ivHideDialer.setOnClickListener(this);
        ivCallBegin.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        search.setOnClickListener(this);

        // Long-pressing delete clears the whole number. Returning true consumes the gesture, so
        // the ordinary click that deletes one character does not also run.
        ivDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                phone_num.setText("");
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });

        // Starts the permission request and contact load once every view and listener is in place.
        handleData();
    }

    /**
     * 允许EditText 获得焦点 但不会弹出系统自带的软键盘
     * @param editText
     */
    public void hideSoftInputMethod(EditText editText) {

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        String methodName = null;
        // API 16 and up have setShowSoftInputOnFocus and API 14–15 have setSoftInputShownOnFocus;
        // both are called by reflection with false. Below 14 no method is named and the field
        // falls back to TYPE_NULL input.
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
         } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
         } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

         }
    }

    /**
     * 搜素
     * @param query
     */
     void search(String query) {
        // An empty query, for example after the long-press clear, shows the empty layout and hides
        // the list instead of listing every contact.
        if (TextUtils.isEmpty(query)) {
            empty_layout.setVisibility(View.VISIBLE);
            lv_contacts.setVisibility(View.GONE);
            return;
        }

        // Filtering runs on an io thread and refreshView runs back on the main thread; the result
        // is a fresh list, so the adapter never receives mAllContactsList itself here.
        addDisposable(Flowable.just(query)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Collection<ContactSortModel>>() {
                         @Override
                         public Collection<ContactSortModel> apply(String s) throws Exception {
                             // 过滤出需要显示的数据
                             List<ContactSortModel> mergedList = new ArrayList<>();
                             if (null != mAllContactsList && !mAllContactsList.isEmpty()) {
                                 for (ContactSortModel item : mAllContactsList) {
                                     String key=item.getNumber();
                                     if (key.replace(" ","").contains(s)) {
                                         mergedList.add(item);
                                     }
                                 }
                             }
                             return mergedList;
                         }
                     })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Collection<ContactSortModel>>() {
                    @Override
                    public void accept(Collection<ContactSortModel> models) throws Exception {
                        refreshView(models);
                    }
                }));
    }

    /**
     * 正则表达式，判断输入的手机号码是否正确
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        /**
         * 手机号
         * "^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$"
         * 固定电话
         * "\\d{2,5}\\d{7,8}"
         */
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
        Pattern p1 = Pattern.compile("\\d{2,5}\\d{7,8}");
        Matcher m = p.matcher(mobiles);
        Matcher m1 = p1.matcher(mobiles);
        return m.matches() || m1.matches();
    }

    /**
     * Offers the typed number through an action sheet with one labelled button plus cancel. Index
     * 0 places the call through CallBean with an empty name, because a typed number has no contact
     * name; any other index uses AppUtil.doCallAction.
     */
    void beginCallWay(final String tel) {
        List<String> btnLabels = new ArrayList<>();
        btnLabels.add(0, getString(com.branoro.connect.R.string.midea_phone));

        ActionSheet.ActionSheetListener sheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                if (index == 0) {
                    CallBean.getInstance().telCall(tel, "");
                } else {
                    AppUtil.doCallAction(tel,context);
                }
            }
        };

        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(btnLabels.toArray(new String[0]))
                .setCancelableOnTouchOutside(true).setListener(sheetListener).build().show();
    }

    /**
     * Same action sheet as beginCallWay, but for a tapped contact: index 0 passes the contact's
     * display name to CallBean.telCall together with its number.
     */
    void selectCallWay(ContactSortModel model){
        String tel = model.getNumber();
        String nickName = model.getSortModel().getName();
        List<String> btnLabels = new ArrayList<>();
        btnLabels.add(getString(com.branoro.connect.R.string.special_line));

        ActionSheet.ActionSheetListener sheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                if (index == 0) {
                    CallBean.getInstance().telCall(tel, nickName);
                } else {
                    AppUtil.doCallAction(tel,context);
                }
            }
        };

        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(btnLabels.toArray(new String[0]))
                .setCancelableOnTouchOutside(true).setListener(sheetListener).build().show();


    }

    /**
     * Inserts str at the cursor. Any text already longer than 12 characters is left unchanged, so
     * the field reaches at most 13 characters: 12 can grow to 13, but 13 cannot grow.
     */
    private void input(String str){
        int i=phone_num.getSelectionStart();
        String text=phone_num.getText().toString();
        if(text.length()>12){
            return;
        }
        // Example: text "1234" with the cursor at 2 and str "5" gives "12" + "5" + "34" = "12534".
        phone_num.setText(text.substring(0,i) + str+text.substring(phone_num.getSelectionStart(),text.length()));
        // ++i runs before the second argument is read, so both ends become the old cursor plus one
        // and the cursor lands just after the inserted character (3 in the example above).
        phone_num.setSelection(++i, i);
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole dispatch, so each click is
        // recorded once whichever branch runs.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        switch (v.getId()){
            case com.branoro.connect.R.id.dialNum0:
                input("0");
                break;
            case com.branoro.connect.R.id.dialNum1:
                input("1");
                break;
            case com.branoro.connect.R.id.dialNum2:
                input("2");
                break;
            case com.branoro.connect.R.id.dialNum3:
                input("3");
                break;
            case com.branoro.connect.R.id.dialNum4:
                input("4");
                break;
            case com.branoro.connect.R.id.dialNum5:
                input("5");
                break;
            case com.branoro.connect.R.id.dialNum6:
                input("6");
                break;
            case com.branoro.connect.R.id.dialNum7:
                input("7");
                break;
            case com.branoro.connect.R.id.dialNum8:
                input("8");
                break;
            case com.branoro.connect.R.id.dialNum9:
                input("9");
                break;
            case com.branoro.connect.R.id.dialj:
                input("#");
                break;
            case com.branoro.connect.R.id.dialx:
                input("*");
                break;
            case com.branoro.connect.R.id.floating_button:
                clickFloatButton();
                break;
            case com.branoro.connect.R.id.iv_hide_dialer:
                clickHideDialer();
                break;
            case com.branoro.connect.R.id.iv_call_begin:
                callBegin();
                break;
            case com.branoro.connect.R.id.iv_delete:
                delete();
                break;
            case com.branoro.R.id.search:
                // Opens the separate search screen with the full contact list; the dial-pad search
                // stays on this screen.
                ContactBookSearchActivity.start(this,mAllContactsList);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Removes the character before the cursor. With the cursor at 0 nothing changes. Example:
     * "1234" with the cursor at 2 becomes "1" + "34" = "134", and the cursor moves back to 1.
     */
    void delete(){
        int i=phone_num.getSelectionStart();
        if(i>0){
            String text=phone_num.getText().toString();
            phone_num.setText(text.substring(0,i-1) + text.substring(phone_num.getSelectionStart(),text.length()));
            phone_num.setSelection(--i, i);
        }
    }

    /**
     * Validates before offering the call: empty text and numbers that fail isMobileNO each show
     * their own toast, and only a passing number reaches beginCallWay.
     */
    void callBegin(){
        String str=phone_num.getText().toString();
        if (str.length() > 0) {
            if (isMobileNO(str)) {
                beginCallWay(str);
            } else {
                ToastBean.getInstance().showToast("号码不正确");
            }
        } else {
            ToastBean.getInstance().showToast("号码不能为空");
        }
    }

    /**
     * Re-applies keyboard suppression and focuses the field, then slides the dial pad up. The Y
     * offset starts at one full height of the pad (1.0 relative to self) and ends at 0 over 300
     * ms.
     */
    void clickFloatButton(){
        hideSoftInputMethod(phone_num);
        phone_num.setFocusable(true);
        phone_num.setFocusableInTouchMode(true);
        phone_num.requestFocus();
        TranslateAnimation ta = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, (float)0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float)0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float)1.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float)0.0);
        ta.setDuration(300);
        dialer_keyboard.startAnimation(ta);
        dialer_keyboard.setVisibility(View.VISIBLE);
        floating_button.setVisibility(View.GONE);
    }

    /**
     * The reverse of clickFloatButton: Y runs from 0 to one pad height over 300 ms, the pad is set
     * GONE and the floating button comes back.
     */
    void clickHideDialer(){
        TranslateAnimation ta = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, (float)0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float)0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float)0.0,
                TranslateAnimation.RELATIVE_TO_SELF, (float)1.0);
        ta.setDuration(300);
        dialer_keyboard.startAnimation(ta);
        dialer_keyboard.setVisibility(View.GONE);
        floating_button.setVisibility(View.VISIBLE);
    }


    /**
     * 1.判断是否拥有读取通讯录的访问权限
     * 2.遍历读取手机所有的通讯录数据
     *
     */
    private void handleData() {
        // Loads contacts once READ_CONTACTS is granted. A denial shows a toast, and filter then
        // drops the value, so the map and refreshView never run. The read and sort happen on an io
        // thread, and the subscription is bound to DESTROY so a late result is not delivered after
        // the activity is destroyed.
        final ContactBookActivity activity = this;
        RxPermissionsUtils.request(this, Manifest.permission.READ_CONTACTS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter((b) -> {
                    if (b) {
                        return true;
                    } else {
                        android.widget.Toast.makeText(activity, com.branoro.wrap.R.string.permissions_contacts_failed, android.widget.Toast.LENGTH_SHORT).show();
                        return false;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, ArrayList<ContactSortModel>>() {
                    @Override
                    public ArrayList<ContactSortModel> apply(@io.reactivex.annotations.NonNull Boolean hasContactsPermission) throws Exception {
                        // Clears the shared list before refilling, so running this again cannot
                        // leave duplicates behind.
                        if (null != mAllContactsList) {
                            mAllContactsList.clear();
                        }
                        showLoading(false);//启动读取及转换显示

                        /**
                         * 按sort_key排序
                         */
                        Cursor cursor = getApplicationContext().getContentResolver().query(Phone.CONTENT_URI, new String[]{
                                        Phone.DISPLAY_NAME,
                                        Phone.NUMBER,
                                        Phone.SORT_KEY_PRIMARY
                                },
                                null,
                                null,
                                Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");

                        //无数据时显示权限设置入口
                        if (cursor == null || cursor.getCount() == 0) {
                            hideLoading();
                            runOnUiThread(() -> {
                                access_layout.setVisibility(View.VISIBLE);
                                call_frame.setVisibility(View.GONE);
                                floating_button.setVisibility(View.GONE);
                            });
                            return mAllContactsList;
                        }
                        int phoneNumberColumn = cursor.getColumnIndex(Phone.NUMBER);
                        int displayNameColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                        int sort_key = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);

                        // Each row is one phone number, so a contact with two numbers yields two
                        // entries; rows with an empty number are skipped.
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String phoneNumber = (cursor.getString(phoneNumberColumn));
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    continue;
                                }
                                String displayName = (cursor.getString(displayNameColumn));

                                ContactSortModel mContactsModel = new ContactSortModel();
                                SortModel mSortModel = new SortModel();
                                mSortModel.setName(displayName);
                                // 汉字转换成拼音
                                String pinyin = PinyinHelper.convertToPinyinString(mSortModel.getName()
                                        .trim(), "", PinyinFormat.WITHOUT_TONE).toUpperCase();
                                String firstChar = "";
                                if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                                    firstChar = pinyin.substring(0, 1);
                                }

                                mSortModel.setPinyin(pinyin);
                                int sectionNum = letterToNum(pinyin);
                                Log.i("lToNum", sectionNum + "");
                                mSortModel.setNum(sectionNum);
                                mSortModel.setLetters(firstChar);
                                mContactsModel.setSortModel(mSortModel);

                                mContactsModel.setNumber(phoneNumber);
                                mAllContactsList.add(mContactsModel);
                            }
                        }
                        cursor.close();

                        // The list is re-sorted with PinyinComparator on the SortModel after the
                        // query's own sort-key ordering, so the final order follows the pinyin
                        // fields set above.
                        Collections.sort(mAllContactsList, new Comparator<ContactSortModel>() {
                            @Override
                            public int compare(ContactSortModel o1, ContactSortModel o2) {
                                return pinyinComparator.compare(o1.getSortModel(), o2.getSortModel());
                            }
                        });
                        return mAllContactsList;
                    }
                })
                .compose(this.<ArrayList<ContactSortModel>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<ContactSortModel>>() {
                    @Override
                    public void accept(ArrayList<ContactSortModel> models) throws Exception {
                        refreshView(models);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }


    /**
     * Sums the string's bytes in the platform default charset. Example: "AB" gives 65 + 66 = 131.
     * Each byte adds as a signed value, so a byte with its high bit set subtracts instead.
     */
    public int letterToNum(String s) {
        byte ss[] = s.getBytes();
        int num = 0;
        for (byte c : ss) {
            num += c;
        }
        return num;
    }

    /**
     * Replaces the adapter data, shows the list (an empty query hid it) and toggles the empty
     * layout. It then rebuilds the side index from the letters present in the new data.
     */
    void refreshView(Collection<ContactSortModel> mergedList) {
        hideLoading();
        mAdapter.setData(mergedList);
        mAdapter.notifyDataSetChanged();
        lv_contacts.setVisibility(View.VISIBLE);
        // The count is read from the adapter after setData, so it reflects what the list will
        // actually draw.
        if (mAdapter.getCount() <= 0) {
            // 显示空布局
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }

        //更新侧边导航栏
        List<String> letterList = new ArrayList<>();//导航栏字母列表
        // Letters are collected in first-seen order and duplicates are dropped, so the index
        // follows the order of mergedList.
        for (ContactSortModel model : mergedList) {
            String name = model.getSortModel().getLetters();
            String letter = StringUtil.getLetter(name);
            if (!letterList.contains(letter)) {
                letterList.add(letter);
            }
        }
        // Width is 30 dp and height is 20 dp per letter. Example: 5 distinct letters give a 30 by
        // 100 dp bar, centred vertically on the end edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ScreenUtil.dip2px(getBaseContext(), 30), ScreenUtil.dip2px(getBaseContext(), 20) * letterList.size());
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sidebar.setLayoutParams(layoutParams);
        sidebar.setLetter(letterList.toArray(new String[0]));
    }

    /**
     * Reports each key press to the instrumentation before normal handling, which still decides
     * the return value.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //统计监听器方法余监控KeyDown事件
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());

        return super.onKeyDown(keyCode, event);
    }
public NBSTraceUnit _nbs_trace;

/**
 * The lifecycle overrides below only wrap the super call with instrumentation begin and end hooks;
 * the activity's own behaviour is unchanged.
 */
@Override
    public void onRestart() {
        //统计监听器Activity生命周期
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        //统计监听器Activity生命周期
        NBSAppInstrumentation.activityRestartEndIns();
    }

@Override
    public void onResume() {
        //统计监听器Activity生命周期
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();
        //统计监听器Activity生命周期
        NBSAppInstrumentation.activityResumeEndIns();
    }

@Override
    public void onStart() {
        //统计监听器应用状态
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        //统计监听器Activity生命周期
        NBSAppInstrumentation.activityStartEndIns();
    }

/**
 * Only reports the stop to the application-state monitor before the super call.
 */
@Override
    public void onStop() {
        //统计监听器应用状态
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

        super.onStop();
    }
}
