/*
 * Collects a lucky-money packet's count, amount, greeting and type (Lucky, Common or Direct),
 * checks the fields on every edit, and then pays for the packet. onCreate copies the launch extras
 * into fields, and afterViews builds the greeting popup and sets up the labels for the current
 * type. The text watchers run check or checkForLeader, which store quantity, total and sum and
 * enable or disable the submit button. clickSummit leads through handlePay to generateRed, which
 * creates the packet on the server. newHandlePay then stores the result in newValue and starts
 * payment. onEvent reads newValue, so a successful packet creation must come before the payment
 * event it handles.
 */
package com.branoro.luckymoney.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.event.WalletPayLuckyMoneyEvent;
import com.branoro.commonui.util.DeviceUtil;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.commonui.util.SystemUtil;
import com.branoro.connect.R;
import com.branoro.luckymoney.adapter.GreetListAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.event.LmChatEvent;
import com.branoro.luckymoney.event.LmPayEvent;
import com.branoro.luckymoney.model.GreetInfo;
import com.branoro.luckymoney.model.LMBase;
import com.branoro.luckymoney.model.LMPayResult;
import com.branoro.luckymoney.model.LMRedEnvelopeInfo;
import com.branoro.luckymoney.rest.request.PackRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views, strings and arrays are bound by ButterKnife in onCreate. The remaining fields come from
 * the launching Intent or are filled in by validation and the server reply.
 */
@NBSInstrumented
public class CreateActivity extends BaseActivity {
    /**
     * Tag used when the catch blocks in check and checkForLeader log a parse failure.
     */
    private static String                TAG = "CreateActivity";
    @BindView(R.layout.fragment_found_web)
    TextView                             quantity_tips_tv;
    @BindView(R.layout.fragment_fingerprint)
    EditText                             quantity_et;
    @BindView(R.layout.fragment_group_discussion)
    TextView                             quantity_tv;
    @BindView(R.layout.layout_found_guide_tips)
    EditText                             total_et;
    @BindView(R.layout.layout_message_guid_tips)
    TextView                             total_tv;
    @BindView(R.layout.item_list_app)
    TextView                             sum_tv;
    @BindView(com.branoro.wrap.R.layout.activity_search)
    TextView                             lm_create_ge_tv;
    @BindView(com.branoro.wrap.R.layout.activity_service_detail)
    TextView                             lm_create_yuan_tv;
    @BindView(com.drarezo.mail.R.layout.layout_message_compose_bar)
    TextView                             total_tips_tv;
    @BindView(com.drarezo.mail.R.layout.layout_mail_compose_bar)
    ImageView                            total_iv;
    @BindView(R.layout.activity_message_list)
    EditText                             greeting_et;
    /**
     * These bound strings supply the action-bar title and the amount label that afterViews picks
     * for the current type.
     */
    @BindString(2132017263)
    String lm_individual_amount;
    @BindString(2132017274)
    String lm_luckymoney;
    @BindString(2132017244)
    String lm_fightluck_luckymoney;
    @BindString(2132017221)
    String lm_common_luckymoney;
    @BindString(2132017226)
    String lm_directional_luckymoney;
    @BindString(2132017326)
    String lm_total_money;
    /**
     * afterViews reads lm_greeting_type_arr and lm_greeting_arr in pairs at indexes 0 to 4, so
     * each array needs at least five entries or an ArrayIndexOutOfBoundsException is thrown. Index
     * 0 of lm_greeting_arr is also the default greeting.
     */
    @BindArray(R.array.account_settings_autodownload_message_size_values)
    String[]                             lm_greeting_arr;
    @BindArray(com.drarezo.mail.R.array.account_settings_check_frequency_entries)
    String[]                             lm_greeting_type_arr;
    @BindView(com.branoro.wrap.R.layout.activity_lm_show)
    TextView                             error_tv;
    @BindView(R.layout.item_mail_detail_attachment)
    Button                               summit_btn;
    @BindView(R.layout.activity_contact_search)
    View                                 change_layout;
    @BindView(R.layout.fragment_found)
    View                                 quantity_layout;
    @BindView(com.drarezo.mail.R.layout.mail_compose_header)
    TextView                             type1_tv;
    @BindView(R.layout.mail_tag)
    TextView                             type2_tv;
    @BindView(R.layout.mc_activity_splash)
    TextView                             type3_tv;
    @BindView(com.branoro.wrap.R.layout.activity_service_chat)
    ScrollView                           lm_create_sv;

    /**
     * Built in afterViews, shown by clickChoose and closed by hideChoose or by its own dismiss
     * paths.
     */
    private PopupWindow                  greetPopu;
    /**
     * For Lucky, total is the whole amount typed. For Common and Direct it is the amount for each
     * person. sum is the grand total that getPackRedEnvelopeRequest sends and that clickSummit
     * tests.
     */
    private BigDecimal                   total, sum;
    /**
     * Parsed from quantity_et by check or checkForLeader. It stays 0 until one of them runs.
     */
    private int quantity;
    /**
     * Read from the "type" extra. afterViews switches on it, so a missing extra makes that switch
     * throw NullPointerException.
     */
    LMType                               type;
    String                               fName, sid, uid, toAppKey;
    /**
     * change shows change_layout, isSingle hides the quantity row and fixes the count at 1, and
     * isLeader makes the watchers use checkForLeader instead of check.
     */
    boolean change, isSingle, isLeader;
    /**
     * Group size from the "limit" extra. It is shown as a tip only when positive.
     */
    int limit;
    /**
     * All extras are read before afterViews because afterViews depends on type, isSingle, change
     * and limit. groupNum defaults to 10 and caps the quantity of a Direct packet.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Starts the trace that activityCreateEndIns closes at the end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.luckymoney.R.layout.activity_lm_create);
        // Binding must come after setContentView, so the views exist, and before afterViews, which
        // uses the bound views and arrays.
        ButterKnife.bind(this);
        StatusBarUtil.updateStateBar(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.lm_redee), this);
        type = (LMType) getIntent().getSerializableExtra("type");
        change = getIntent().getBooleanExtra("change", false);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        uid = getIntent().getStringExtra("uid");
        sid = getIntent().getStringExtra("sid");
        toAppKey = getIntent().getStringExtra("toAppKey");
        fName = getIntent().getStringExtra("fName");
        limit = getIntent().getIntExtra("limit", 0);
        isLeader = getIntent().getBooleanExtra("isLeader", false);
        groupNum = getIntent().getIntExtra("members", 10);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Runs from onCreate and again from each clickType method to redraw the screen for the new
     * type. Each run builds a new adapter and popup, resets total and sum to zero and puts back
     * the first greeting.
     */
    public void afterViews() {
        greetAdapter = new GreetListAdapter(this);
        greetAdapter.clearData();
        // Loads five greeting entries, pairing the label and the text that share an index.
        for (int i = 0; i < 5; i++) {
            greetAdapter.addData(new GreetInfo(lm_greeting_type_arr[i], lm_greeting_arr[i]));
        }
        View view = View.inflate(this, com.branoro.luckymoney.R.layout.view_greetings_popu, null);
        ListView listView = (ListView) view.findViewById(com.branoro.luckymoney.R.id.lm_greet_listview);
        listView.setAdapter(greetAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The tapped row's GreetInfo is copied into the greeting field. A null item leaves
                // the field unchanged, and the popup closes either way.
                GreetInfo greetInfo = (GreetInfo) parent.getItemAtPosition(position);
                if (greetInfo != null) {
                    greeting_et.setText(greetInfo.getName());
                }
                hideChoose();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        TextView cancle_tv = (TextView) view.findViewById(com.branoro.luckymoney.R.id.lm_greets_cancle);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideChoose();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A focusable popup takes touch and key input while it is shown. Its dismiss listener is
        // attached in clickChoose.
        greetPopu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Both amounts start at zero, so clickSummit refuses to submit until a passing check sets
        // sum.
        total = new BigDecimal(0);
        sum = new BigDecimal(0);
        // Single-chat packet: the quantity row is hidden and fixed at "1". This setText runs
        // before the watchers below are attached, so quantity is parsed only when the amount is
        // first edited.
        if (isSingle) {
            quantity_layout.setVisibility(View.GONE);
            quantity_et.setText("1");
            total_et.requestFocus();
        }
        greeting_et.setText(lm_greeting_arr[0]);
        getCustomActionBar().setBackImageButton(com.branoro.luckymoney.R.drawable.mc_ic_arrow_left);
        // Each type hides its own view and shows the other two, which then act as switches to
        // clickType1 to clickType3.
        switch (type) {
            case Lucky:
                getCustomActionBar().setTitle(lm_fightluck_luckymoney);
                type1_tv.setVisibility(View.GONE);
                type2_tv.setVisibility(View.VISIBLE);
                type3_tv.setVisibility(View.VISIBLE);
                break;
            case Common:
                getCustomActionBar().setTitle(lm_common_luckymoney);
                type1_tv.setVisibility(View.VISIBLE);
                type2_tv.setVisibility(View.GONE);
                type3_tv.setVisibility(View.VISIBLE);
                break;
            case Direct:
                getCustomActionBar().setTitle(lm_directional_luckymoney);
                type1_tv.setVisibility(View.VISIBLE);
                type2_tv.setVisibility(View.VISIBLE);
                type3_tv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // For Lucky the amount field is the packet total. For Common and Direct it is the amount
        // for each person, and the tip matches the 200 and 1000 per-person caps that check
        // enforces.
        if (type == LMType.Lucky) {
            total_tv.setText(lm_total_money);
            total_iv.setVisibility(View.VISIBLE);
            total_tips_tv.setText(getString(com.branoro.luckymoney.R.string.lm_everyone_get_one_random));
        } else {
            total_tv.setText(lm_individual_amount);
            total_iv.setVisibility(View.GONE);
            if (type == LMType.Common) {
                total_tips_tv.setText(getString(com.branoro.luckymoney.R.string.lm_amount_each_max200));
            } else if (type == LMType.Direct) {
                total_tips_tv.setText(getString(com.branoro.luckymoney.R.string.lm_amount_each_max1000));
            }
        }

        // Refills the amount field from sum. Lucky shows the whole sum. Other types show sum
        // divided by quantity, so sum 30 with quantity 3 shows 10.
        if (sum.doubleValue() > 0 && quantity > 0) {
            sum_tv.setText("¥" + StringUtil.formatDecimal(sum.doubleValue()));
            if (type == LMType.Lucky) {
                total_et.setText(StringUtil.formatDecimal(sum.doubleValue()));
            } else {
                total_et.setText(StringUtil.formatDecimal(sum.doubleValue() / (double) quantity));
            }
        }
        change_layout.setVisibility(change ? View.VISIBLE : View.GONE);

        // Formats the group-size tip with limit as its argument.
        if (limit > 0) {
            quantity_tips_tv.setVisibility(limit > 0 ? View.VISIBLE : View.GONE);
            quantity_tips_tv.setText(String.format(getString(com.branoro.luckymoney.R.string.lm_group_total_people), limit));
        }

        // Editing either field runs the validation again. isLeader picks the lighter
        // checkForLeader rules.
        quantity_et.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Clears any error text while the count is changing, before afterTextChanged validates
            // it again.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                error_tv.setVisibility(View.GONE);
                error_tv.setText("");
            }

            @Override public void afterTextChanged(Editable s) {
                if (isLeader) {
                    checkForLeader();
                } else {
                    check();
                }
            }
        });
        // This watcher has no onTextChanged clearing, because check and checkForLeader both begin
        // with hideError.
        total_et.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                if (isLeader) {
                    checkForLeader();
                } else {
                    check();
                }
            }
        });
    }

    /**
     * Switches to Lucky, redraws the screen through afterViews, then validates the current inputs
     * under Lucky's limits. check runs here even when isLeader is set.
     */
    @OnClick(2131427654) void clickType1() {
        type = LMType.Lucky;
        afterViews();
        check();
    }

    /**
     * Same as clickType1, but for the Common type and its 200 per-person cap.
     */
    @OnClick(2131427655) void clickType2() {
        type = LMType.Common;
        afterViews();
        check();
    }

    /**
     * Same as clickType1, but for Direct, whose count is capped by groupNum and amount per person
     * by 1000.
     */
    @OnClick(2131427656) void clickType3() {
        type = LMType.Direct;
        afterViews();
        check();
    }

    /**
     * Hides the keyboard, shows the greeting popup at the bottom of the screen and dims the window
     * to 0.6 alpha. The dismiss listener brings the alpha back to 1.
     */
    @OnClick(2131427428) void clickChoose() {
        SystemUtil.hideSoftInput(this);
        // PopupWindow needs a background drawable for outside touches to dismiss it.
        greetPopu.setBackgroundDrawable(new BitmapDrawable());
        greetPopu.setFocusable(true);
        greetPopu.setOutsideTouchable(true);
        View parent = LayoutInflater.from(this).inflate(com.branoro.luckymoney.R.layout.activity_lm_create, null);
        greetPopu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.6f);
        greetPopu.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Restores full window alpha on every dismiss path: picking a greeting, cancel or an outside
     * touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Calls dismiss only on an existing popup that is showing.
     */
    void hideChoose() {
        if (greetPopu != null && greetPopu.isShowing()) {
            greetPopu.dismiss();
        }
    }

    /**
     * A sum of 0 or less is refused with a toast. A sum of 5000 or more needs confirmation, so
     * 4999.99 pays at once and 5000 opens the dialog.
     */
    @OnClick(2131427617) void clickSummit() {
        if (sum.doubleValue() <= 0) {
            Toast.makeText(this, getString(com.branoro.luckymoney.R.string.lm_error_gt_0), Toast.LENGTH_SHORT).show();
            return;
        }
        if (sum.doubleValue() >= 5000) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(com.branoro.luckymoney.R.string.lm_tips_max5000);
            builder.setPositiveButton(com.branoro.luckymoney.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handlePay();
                }
            });
            // A null listener on Cancel just closes the dialog without paying.
            builder.setNegativeButton(com.branoro.luckymoney.R.string.cancel, null);
            builder.setCancelable(false);// 不能被取消
            builder.show();
        } else {
            handlePay();
        }
    }

    /**
     * A Direct packet needs recipients, so ChooseContactGroupActivity is started with request code
     * 100, and onActivityResult continues with the chosen ids. Other types call generateRed at
     * once with an empty recipient list.
     */
    void handlePay() {
        if (type == LMType.Direct) {
            Intent intent = new Intent(this, ChooseContactGroupActivity.class);
            intent.putExtra("jid", sid);
            intent.putExtra("quantity", quantity);
            intent.putExtra("type", type);
            startActivityForResult(intent, 100);
        } else {
            generateRed("");
        }
    }

    /**
     * On success, saves the server result in newValue for onEvent, then chooses a payment path
     * with useNewPay. On failure, toasts the text that the status-code map holds for
     * result.getCode().
     */
    private void newHandlePay(final LMRedEnvelopeInfo result) {
        if (result.isSuccess()) {
            newValue = result;
            if (LMBean.getInstance(this).useNewPay()) {
                // Five request fields: the packet rid, the current uid and the device's IP, IMEI
                // and MAC.
                Map<String, String> params = new HashMap<>(5);
                params.put("rid", String.valueOf(result.getData().getRid()));
                params.put("uid", CommonApplication.getApp().getLastUid());
                params.put("ip", DeviceUtil.getLocalIpAddress());
                params.put("imei", DeviceUtil.getIMEI());
                params.put("mac", DeviceUtil.getMacAddres());
                LMBean.getInstance(this).getRestClient().redpackPay(params)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LMPayResult>() {
                            @Override
                            public void accept(LMPayResult result) throws Exception {
                                LMPayResult.PayResult data = result.getData();
                                // The wallet event is posted only when both url and param are
                                // non-empty. Anything else ends in a toast.
                                if (data != null && !TextUtils.isEmpty(data.getUrl()) && !TextUtils.isEmpty(data.getParam())) {
                                    TreeMap<String, String> params = new TreeMap<>();
                                    params.put("url", result.getData().getUrl());
                                    params.put("param", result.getData().getParam());
                                    EventBus.getDefault().post(new WalletPayLuckyMoneyEvent(params));
                            } else {
                                    Toast.makeText(CreateActivity.this, "支付红包返回参数异常，返回的URL和param参数不能为空", Toast.LENGTH_SHORT)
                                            .show();
                            }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(CreateActivity.this, "支付红包失败，接口redpackPay返回值为空", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // Older path: the packet's own fields are posted straight to the wallet event,
                // with no redpackPay call.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("packId", String.valueOf(result.getData().getRid()));
				params.put("subject", "测试，暂时固定");
				params.put("type", String.valueOf(result.getData().getType()));
				params.put("message", result.getData().getMessage());
				// The amount is converted to the smallest unit by multiplying by 100 and
				// rounding to int. For example, 12.34 becomes 1234.
				params.put("amount", String.valueOf((int) Math.round(result.getData().getTotalAmount() * 100)));
				// Payment timeout of 86400 seconds, which is 24 hours.
				params.put("timeoutSec", "86400");
				EventBus.getDefault().post(new WalletPayLuckyMoneyEvent(params));
            }
        } else {
            Toast.makeText(this, LMBean.getInstance(this).getStatuscodeMap().get(result.getCode()), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * EventBus delivers this on the main thread. On success it builds an LmChatEvent from newValue
     * and the chat ids from the Intent, posts it, reports the payment result to the server and
     * closes the screen. newValue must already be set by newHandlePay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(LmPayEvent event) {
        if (event.isSuccess()) {
            LmChatEvent result = new LmChatEvent();
            result.setLmType(newValue.getData().getType());
            result.setRid(newValue.getData().getRid());
            result.setMessage(newValue.getData().getMessage());
            result.setReceiveId(sid);
            result.setReceiveUid(uid);
            result.setToAppKey(toAppKey);
            // A null or empty sendee is sent as an empty string.
            result.setReveiveIds(TextUtils.isEmpty(newValue.getData().getSendee()) ? "" : newValue.getData().getSendee());
            result.setSendId(application.getMcUser().getUid());
            result.setSendRecordId(newValue.getData().getSendRecordId());
            EventBus.getDefault().post(result);

            Map<String, String> map = new HashMap<>(4);
            map.put("rid", String.valueOf(newValue.getData().getRid()));
            map.put("payResult", event.getResult());
            map.put("payResultInfo", event.getRetinfo());
            map.put("uid", CommonApplication.getApp().getLastUid());
            // The report has no main-thread observer and its callbacks only log. finish()
            // therefore runs without waiting for the call.
            LMBean.getInstance(context).getRestClient().redpackPayResult(map)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Consumer<LMBase>() {
                        @Override
                        public void accept(LMBase data) throws Exception {
                            Log.d("MLog", "redpackPayResult: " + data.toJson());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
            finish();
        } else {
            // On failure, shows the payment error and keeps the screen open so the user can try
            // again.
            Toast.makeText(this, event.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading indicator, builds the request, turns it into sorted params with
     * LMBean.createTreeMap, and calls packRedEnvelope on an io thread. Both callbacks hide the
     * loading indicator first. newHandlePay deals with a result whose isSuccess is false.
     */
    void generateRed(String receiveIds) {
        showLoading();
        PackRedEnvelopeRequest request = getPackRedEnvelopeRequest(receiveIds);
        TreeMap<String, String> params = LMBean.getInstance(this).createTreeMap(request);
        LMBean.getInstance(this).getRestClient().packRedEnvelope(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LMRedEnvelopeInfo>() {
            @Override public void accept(LMRedEnvelopeInfo result) throws Exception {
                hideLoading();
                newHandlePay(result);
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                hideLoading();
                Toast.makeText(CreateActivity.this, getString(com.branoro.luckymoney.R.string.lm_generate_fail), Toast.LENGTH_SHORT).show();
                Log.e("MLog", String.valueOf(throwable.getMessage()));
            }
        });
    }

    /**
     * Only a RESULT_OK reply to request 100 goes on. The "jids" array is joined with ',' by
     * StringUtil.listToString, and a reply without that extra sends an empty list.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                generateRed(data.hasExtra("jids") ? StringUtil.listToString(data.getStringArrayExtra("jids"), ',') : "");
            }
        }
    }

    /**
     * Disables submit and shows the message. It does not recolor fields: callers do that with the
     * ToRed helpers.
     */
    void showError(Integer res) {
        summit_btn.setEnabled(false);
        error_tv.setVisibility(View.VISIBLE);
        error_tv.setText(getResources().getText(res));
    }

    /**
     * Returns both rows to black, enables submit and clears the error text. check runs it first so
     * each pass starts clean, and again after every rule passes.
     */
    void hideError() {
        quantityLayoutToBlack();
        totalLayoutToBlack();
        summit_btn.setEnabled(true);
        error_tv.setVisibility(View.GONE);
        error_tv.setText("");
    }

    /**
     * Rules run in this order: count, amount, decimal places, greeting length, the per-type cap,
     * then the 10000 total. The first failure returns with submit disabled. Any other exception
     * lands in the outer catch, which also disables submit.
     */
    private void check() {
        try {
            hideError();
            String quantityStr = this.quantity_et.getText().toString();
            String amountStr = this.total_et.getText().toString();
            String memo = this.greeting_et.getText().toString().replaceAll("\n", "");
            if (TextUtils.isEmpty(quantityStr)) {
                showError(com.branoro.luckymoney.R.string.lm_error_quantity1);
                return;
            }
            // Integer.valueOf throws NumberFormatException for a value beyond int range, and the
            // outer catch handles it.
            quantity = Integer.valueOf(quantityStr);
            if (quantity <= 0) {
                quantityLayoutToRed();
                showError(com.branoro.luckymoney.R.string.lm_error_quantity1);
                return;
            }
            // Direct packets are capped at groupNum people. The other types allow up to 1000.
            if (type == LMType.Direct) {
                if (quantity > groupNum) {
                    quantityLayoutToRed();
                    showError(com.branoro.luckymoney.R.string.lm_error_max_group_num);
                    return;
                }
            } else {
                if (quantity > 1000) {
                    quantityLayoutToRed();
                    showError(com.branoro.luckymoney.R.string.lm_error_quantity1000);
                    return;
                }
            }
            // An empty amount disables submit without showing any message.
            if (TextUtils.isEmpty(amountStr)) {
                summit_btn.setEnabled(false);
                return;
            }
            // A number that Float cannot parse throws here, and the outer catch logs it and
            // disables the submit button.
            if (Float.valueOf(amountStr) < 0.009) {
                totalLayoutToRed();
                showError(com.branoro.luckymoney.R.string.lm_error_min);
                return;
            }
            try {
                // "1.234" has three decimals and is rejected. "1.23" passes. "5." ends in a dot,
                // so split drops the trailing empty part, index 1 throws, and the inner catch
                // shows the same min-unit error.
                if (isFloat(amountStr) && amountStr.split("\\.")[1].length() > 2) {
                    showError(com.branoro.luckymoney.R.string.lm_error_min_unit);
                    totalLayoutToRed();
                    return;
                }
            } catch (Exception e) {
                showError(com.branoro.luckymoney.R.string.lm_error_min_unit);
                totalLayoutToRed();
                return;
            }

            // BigDecimal keeps the typed scale, so "1.20" stays 1.20 and multiplying by quantity
            // gives exact cents.
            total = new BigDecimal(amountStr);
            if (total.doubleValue() < 0.009) {
                showError(com.branoro.luckymoney.R.string.lm_error_min);
                totalLayoutToRed();
                return;
            }
            // Length is counted after newlines are removed. This error does not color any field.
            if (memo.length() > 30) {
                showError(com.branoro.luckymoney.R.string.lm_error_maxstr30);
                return;
            }

            switch (type) {
            case Lucky:
                // The share for each person is computed to 10 places. 1.00 over 200 people gives
                // 0.005 and is refused. 10 over 3 gives 3.3333333333 and passes, while any share
                // above 200 is refused.
                double eD = total.divide(new BigDecimal(quantity), 10, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (eD < 0.0099) {
                    totalLayoutToRed();
                    showError(com.branoro.luckymoney.R.string.lm_error_min);
                    return;
                }
                if (eD > 200) {
                    showError(com.branoro.luckymoney.R.string.lm_error_max200);
                    totalLayoutToRed();
                    return;
                }
                sum = total;
                break;
            case Common:
                if (total.doubleValue() > 200) {
                    showError(com.branoro.luckymoney.R.string.lm_error_max200);
                    totalLayoutToRed();
                    return;
                }
                // Common: the typed amount is for each person, so 5.00 for 4 people gives a sum of
                // 20.00.
                sum = total.multiply(new BigDecimal(quantity));
                break;
            case Direct:
                if (total.doubleValue() > 1000) {
                    showError(com.branoro.luckymoney.R.string.lm_error_max1000);
                    totalLayoutToRed();
                    return;
                }
                sum = total.multiply(new BigDecimal(quantity));
                break;
            default:
                return;
            }
            // The limit applies to the grand total, so Common 150 for 70 people gives 10500 and is
            // refused.
            if (sum.doubleValue() > 10000) {
                showError(com.branoro.luckymoney.R.string.lm_error_total10000);
                totalLayoutToRed();
                return;
            }
            // Shows the accepted sum with a ¥ prefix, formatted by StringUtil.formatDecimal.
            sum_tv.setText("¥" + StringUtil.formatDecimal(sum.doubleValue()));
            hideError();
        } catch (Exception e) {
            summit_btn.setEnabled(false);
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lighter rules for leaders: a positive count, an amount of at least 0.009, at most 30
     * greeting characters and a Lucky share of at least 0.0099. No upper caps or decimal-place
     * check apply. For types other than Lucky it returns without updating sum, leaving submit as
     * hideError set it.
     */
    private void checkForLeader() {
        try {
            hideError();
            String quantityStr = this.quantity_et.getText().toString();
            String amountStr = this.total_et.getText().toString();
            String memo = this.greeting_et.getText().toString().replaceAll("\n", "");
            if (TextUtils.isEmpty(quantityStr)) {
                showError(com.branoro.luckymoney.R.string.lm_error_quantity1);
                return;
            }
            quantity = Integer.valueOf(quantityStr);
            if (quantity <= 0) {
                quantityLayoutToRed();
                showError(com.branoro.luckymoney.R.string.lm_error_quantity1);
                return;
            }

            // An empty amount cannot be parsed by BigDecimal and throws here. The outer catch logs
            // it and disables the submit button.
            total = new BigDecimal(amountStr);
            if (total.doubleValue() < 0.009) {
                showError(com.branoro.luckymoney.R.string.lm_error_min);
                totalLayoutToRed();
                return;
            }
            if (memo.length() > 30) {
                showError(com.branoro.luckymoney.R.string.lm_error_maxstr30);
                return;
            }

            switch (type) {
            case Lucky:
                // Same share computation as check, with only the lower bound. For example, 0.05
                // over 10 people gives 0.005 and is refused.
                double eD = total.divide(new BigDecimal(quantity), 10, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (eD < 0.0099) {
                    totalLayoutToRed();
                    showError(com.branoro.luckymoney.R.string.lm_error_min);
                    return;
                }
                sum = total;
                sum_tv.setText("¥" + StringUtil.formatDecimal(sum.doubleValue()));
                hideError();
                break;
            default:
                return;
            }
        } catch (Exception e) {
            summit_btn.setEnabled(false);
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * True when the string contains a dot anywhere: "3.5" is true and "35" is false. The string is
     * not parsed.
     */
    public boolean isFloat(String id) {
        return id.lastIndexOf(".") > -1;
    }

    /**
     * Marks the count label, field and unit text in the warning color. hideError turns them back
     * to black.
     */
    private void quantityLayoutToRed() {
        quantity_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.lm_redwarn));
        quantity_et.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.lm_redwarn));
        lm_create_ge_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.lm_redwarn));
    }

    private void quantityLayoutToBlack() {
        quantity_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.black));
        quantity_et.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.black));
        lm_create_ge_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.black));
    }

    /**
     * Marks the amount label, field and currency text in the warning color. hideError turns them
     * back to black.
     */
    private void totalLayoutToRed() {
        total_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.lm_redwarn));
        total_et.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.lm_redwarn));
        lm_create_yuan_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.lm_redwarn));
    }

    private void totalLayoutToBlack() {
        total_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.black));
        total_et.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.black));
        lm_create_yuan_tv.setTextColor(ContextCompat.getColor(this, com.branoro.luckymoney.R.color.black));
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window. The changed params take effect only through
        // setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the creation request from the validated fields. It depends on check having stored a
     * positive quantity, because dividing by a zero BigDecimal throws ArithmeticException.
     */
    private PackRedEnvelopeRequest getPackRedEnvelopeRequest(String receivedIds) {
        PackRedEnvelopeRequest request = new PackRedEnvelopeRequest();
        request.setJid(application.getMcUser().getUid());
        // The chat partner's uid is sent when the Intent gave one. Otherwise an empty string is
        // sent.
        if (!TextUtils.isEmpty(uid)) {
            request.setReceived_id(uid);
        } else {
            request.setReceived_id("");
        }
        // Recipient ids are set only for Direct packets, from the list onActivityResult passed in.
        if (type == LMType.Direct) {
            request.setReceived_ids(receivedIds);
        }
        request.setMessage(greeting_et.getText().toString().trim());
        request.setQuantity(String.valueOf(quantity));
        request.setTotal_amount(String.valueOf(sum));
        request.setType(String.valueOf(type.getType()));
        // Amount for each person, rounded half-up to two places: a sum of 10.00 over 3 gives 3.33.
        request.setUnit_amount(StringUtil.formatDecimal(sum.divide(new BigDecimal(quantity), 2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        if (isLeader) {
            request.setSrc("mxp");
        } else {
            request.setSrc("");
        }

        // The src value the request carries is the base app key from application.
        request.setSrc(application.getBaseAppKey());
        request.setAccessToken(application.getMcUser().getAccessToken());
        return request;
    }

    /**
     * Greeting entries for the popup list, rebuilt on each afterViews run.
     */
    GreetListAdapter       greetAdapter;
    /**
     * Last successful creation result, set by newHandlePay and read by onEvent.
     */
    private LMRedEnvelopeInfo newValue;
    /**
     * Group size from the "members" extra, used as the Direct quantity cap in check.
     */
    private int groupNum;

    public NBSTraceUnit _nbs_trace;

    /**
     * Records the key press for instrumentation, then keeps the default key handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lifecycle overrides place instrumentation begin and end hooks around the super call, so only
     * the framework's own work is timed.
     */
    @Override public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reports the start to the state monitor before super runs, and closes the start timing after
     * it.
     */
    @Override public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the state monitor before delegating to super.
     */
    @Override public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
