/*
 * Takes a scanned serial number from the launching intent, checks it, and lists nearby Wi-Fi
 * networks, rescanning every five seconds. Tapping a network joins it and shows a dialog that
 * opens a socket, and once connected the dialog's button sends a write packet carrying the serial.
 * Five seconds after a write is sent, a read packet follows and the serial the device returns is
 * compared with the scanned one, with up to two resends when no reply comes within five seconds.
 * The inner handler class runs this cycle and shares recordOption, the retry count and the dialog
 * views across its message, socket, click and dialog callbacks.
 */
package com.branoro.other.sncode.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.other.sncode.adapter.WifiapAdapter;
import com.branoro.other.sncode.socket.ConnectManger;
import com.branoro.other.sncode.socket.OnConnectionLinstener;
import com.branoro.other.sncode.socket.OnPacketLinstener;
import com.branoro.other.sncode.socket.PacketFactory;
import com.branoro.other.sncode.socket.WifiUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 扫码写入
 * 1. wifi列表
 * 2. 连接wifi后弹出对话框
 * 3. 连接服务器
 * 4. 如果连接成功，写入sn码
 */
@NBSInstrumented
public class WifiapActivity extends McBaseActivity {
    /**
     * Intent extra key under which the caller passes the scanned serial number that onCreate
     * reads.
     */
    public static final String EXTRA_SALE_SN = "sn_code";
    private WifiapAdapter adapter;
    private WifiManager wifiManager;
    private ConnectManger connectManger;
    String scanSnValue;
    /**
     * Id of the managed serial dialog passed to showDialog, which is kept apart from the handler
     * message codes that also use 1.
     */
    private final int SnCondDialog = 1;

    public NBSTraceUnit _nbs_trace;
    /**
     * Single helper that serves as the handler and as every listener of this screen, created
     * before afterViews wires it into the list and the connection manager.
     */
    private SnCodeProfession snCodeProfession;

    @BindView(R.id.device_sn)
    TextView deviceSN;

    @BindView(R.id.wifi_hot)
    ListView wifiHot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_sn_code);
        // Binding must come before afterViews, which writes to deviceSN and sets the adapter on
        // wifiHot.
        ButterKnife.bind(this);

        // The connection manager is started once here and stopped with quit in onDestroy, while
        // open and close are called once per dialog.
        connectManger = new ConnectManger(Looper.getMainLooper());
        connectManger.start();

        snCodeProfession = new SnCodeProfession();

        PacketFactory.init(false);
        //接收扫码的sn值
        this.scanSnValue = getIntent().getStringExtra(EXTRA_SALE_SN);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.wifiap_activity_title));

        // An invalid serial shows a toast and finishes at once, so no adapter is set, no listeners
        // are wired and the rescan loop never starts.
        if (PacketFactory.checkSnValue(this.scanSnValue)) {
            deviceSN.setText(this.scanSnValue);

            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi is switched on only when the device is not connected to Wi-Fi and the radio is
            // also off.
            if (!WifiUtil.isWifiConnect(this) && !wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }

            adapter = new WifiapAdapter(this);
            wifiHot.setAdapter(adapter);
            wifiHot.setOnItemClickListener(snCodeProfession);

            connectManger.setOnConnectionLinstener(this.snCodeProfession);
            connectManger.setOnPacketLinstener(this.snCodeProfession);

            // The first MESSAGE_CHECK_WIFI runs at once, and each run schedules the next one five
            // seconds later.
            snCodeProfession.startCheckWifi();
        } else {
            ToastBean.getInstance().showToast(getString(R.string.sn_wifi_tip_scan_fail));
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only SnCondDialog builds the serial dialog, and Android creates a managed dialog once
        // per id and then reuses it, so its views are inflated only once.
        return id != SnCondDialog ? super.onCreateDialog(id) : snCodeProfession.createSnCodeDialog(this);
    }


    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id != SnCondDialog) {
            super.onPrepareDialog(id, dialog);
            return;
        }

        // Runs on every showDialog, so each chosen network resets the dialog and opens a new
        // socket connection.
        snCodeProfession.prepareSnCodeDialog();
    }

    @Override
    protected void onDestroy() {
        // Stops the connection thread and removes delayed messages on the handler.
        snCodeProfession.removeCallbacksAndMessages(null);
        connectManger.quit();
        super.onDestroy();
    }

    /**
     * 获取周围wifi
     */
    void getWifiList() {
        // The scan is requested on an IO thread and the results are read back on the main thread,
        // where the adapter can be updated. Because startScan only asks for a scan, the list may
        // show the results of an earlier one.
        Observable.just("").subscribeOn(Schedulers.io()).map(new Function<String, Object>() {
            @Override
            public Object apply(String s) throws Exception {
                // With Wi-Fi off no scan is requested, but the last known results are still read
                // and shown.
                if (wifiManager.isWifiEnabled())
                    wifiManager.startScan();
                return new Object();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                refreshAdapter(wifiManager.getScanResults());
            }
        });
    }

    void refreshAdapter(List<ScanResult> scanResults) {
        // Replaces the adapter's list and redraws it, and these positions are what onItemClick
        // later looks up.
        adapter.setData(scanResults);
        adapter.notifyDataSetChanged();
    }


    /**
     * 处理wifi连接、socket连接+发包、读包
     */
    @NBSInstrumented
    private class SnCodeProfession extends Handler implements OnConnectionLinstener, OnPacketLinstener, View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
        /**
         * Message codes for the rescan loop, the delayed read after a write, and the timeout on a
         * read reply.
         */
        private final int MESSAGE_CHECK_WIFI = 1;
        private final int MESSAGE_CHECK_SNCODE = 2;
        private final int MESSAGE_READ_RETURN_TIME_OUT = 3;
        /**
         * Both delays are 5 * 1000 ms, five seconds.
         */
        private final long WIFI_DELLAY_TIME = 5 * 1000;
        private final long SN_DELLAY_TIME = 5 * 1000;

        private String ssid;
        private TextView ssidTV;
        private TextView snCodeTV;
        private Button stateAndSendPacketBN;

        /**
         * readStartTime marks when the last read packet was sent, and recordReadCount counts
         * resends after timeouts, from 0 up to 2.
         */
        private long readStartTime = 0;
        private int recordReadCount = 0;

        private final int Write = 1;
        private final int Read = 2;

        /**
         * Kind of the last packet sent, Write or Read. onSend and onRecevie branch on it, and
         * onClick sends only while it is Write.
         */
        private int recordOption = Write; // 操作类型：Write(1):写入

        /**
         * 开始检查wifi
         */
        public void startCheckWifi() {
            sendEmptyMessage(MESSAGE_CHECK_WIFI);
        }

        public void sendOpenSocketMessage() {
            connectManger.open("192.168.1.1", 6444);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHECK_WIFI:
                    getWifiList();
                    // Rescheduling inside the handler keeps the scan repeating every five seconds
                    // until onDestroy removes all messages.
                    sendEmptyMessageDelayed(MESSAGE_CHECK_WIFI, WIFI_DELLAY_TIME);
                    return;
                case MESSAGE_CHECK_SNCODE:
                    // Fires five seconds after a write was sent and sends a read packet so the
                    // serial stored on the device can be checked.
                    checkAndSendSocketPacket(Read);
                    return;
                case MESSAGE_READ_RETURN_TIME_OUT: // 读取返回包超时处理
                    // 重试2次后依然超时，进行超时处理
                    if (System.currentTimeMillis() - readStartTime >= SN_DELLAY_TIME) {
                        if (recordReadCount < 2) {
                            ++recordReadCount; // 累加重试次数
                            checkAndSendSocketPacket(Read); // 再次发送
                        } else {
                            ToastBean.getInstance().showToast(getString(R.string.sn_tip_write_failure));
                            finish();
                        }
                    }
                // The timeout case falls through to here and then to super.handleMessage, as
                // unknown codes do.
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * 创建弹出对话框
         */
        public Dialog createSnCodeDialog(Context ctx) {
            Dialog dialog = new Dialog(ctx, R.style.AlertDialogTheme);

            // Inflates with the activity's inflater and keeps the ssid, serial and button views in
            // fields, because prepareSnCodeDialog and onConnected update them later.
            LayoutInflater inflater = (LayoutInflater) WifiapActivity.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.view_sn_code_dialog, null);

            ssidTV = (TextView) dialogView.findViewById(R.id.ssid);
            snCodeTV = (TextView) dialogView.findViewById(R.id.sn);
            stateAndSendPacketBN = (Button) dialogView.findViewById(R.id.state_and_send_packet);
            stateAndSendPacketBN.setOnClickListener(this);

            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, WifiapActivity.this.getResources().getDisplayMetrics());
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, WifiapActivity.this.getResources().getDisplayMetrics());
            //自适应宽高
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            //取消
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            // Tapping outside never closes the dialog, and any dismiss or cancel closes the socket
            // through the listeners below.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void prepareSnCodeDialog() {
            // ssid is set in onItemClick just before showDialog triggers this method.
            ssidTV.setText(ssid);
            snCodeTV.setText(scanSnValue);

            //加载完成后disable
            stateAndSendPacketBN.setEnabled(false);
            // The button stays disabled with a waiting text until onConnected enables it.
            stateAndSendPacketBN.setText(getString(R.string.sn_tip_connect_waiting));

            sendOpenSocketMessage();
        }

        @Override
        public void onConnected() {
            // Returns when the dialog has not been created yet, since the button field is assigned
            // only in createSnCodeDialog.
            if (stateAndSendPacketBN == null)
                return;

            // Resetting to Write lets the button send again after a reconnect, even if a read
            // cycle had left the option at Read.
            this.recordOption = Write;
            stateAndSendPacketBN.setEnabled(true);
            stateAndSendPacketBN.setText(getString(R.string.sn_tip_connect));
        }

        @Override
        public void onSend(PacketFactory.Packet packet) {
            // Arms the next step for the packet kind in recordOption: after a read the reply
            // timeout is set, and after a write the verifying read is scheduled.
            if (this.recordOption == Read) {
                // 校验读数据包是否返回。如果在5秒内没有返回，则视为写入失败，如果写入失败，2次重试机会
                readStartTime = System.currentTimeMillis();
                sendEmptyMessageDelayed(MESSAGE_READ_RETURN_TIME_OUT, SN_DELLAY_TIME);
            } else if (this.recordOption == Write) {
                recordReadCount = 0; // 清空读的重试次数
                sendEmptyMessageDelayed(MESSAGE_CHECK_SNCODE, SN_DELLAY_TIME);
            }
        }

        @Override
        public void onRecevie(PacketFactory.Packet packet) {
            // Replies count only in the read phase, so a reply to a write is ignored.
            if (this.recordOption == Read) {
                // 移除读数据包接收超时消息
                removeMessages(MESSAGE_READ_RETURN_TIME_OUT);

                // A 22-character serial must match exactly, while for a 32-character one only the
                // first 28 characters are compared. Other lengths are passed over with no toast.
                if (scanSnValue.length() == 22) {
                    //比对sn码
                    if (scanSnValue.equals(packet.getSnCode())) {
                        ToastBean.getInstance().showToast(getString(R.string.sn_wifi_tip));
                        finish();
                    } else {
                        // On a mismatch the screen stays open and the button text asks for a
                        // reconnect, while the button is still disabled from the click that
                        // started the write.
                        stateAndSendPacketBN.setText(getString(R.string.sn_wifi_tip_reconnect));
                    }
                } else if (scanSnValue.length() == 32) {
                    //比对sn码
                    if (scanSnValue.substring(0, 28).equals(packet.getSnCode().substring(0, 28))) {
                        ToastBean.getInstance().showToast(getString(R.string.sn_wifi_tip));
                        finish();
                    } else {
                        stateAndSendPacketBN.setText(getString(R.string.sn_wifi_tip_reconnect));
                    }
                }
            }
        }

        /**
         * Sends a packet only for a non-null serial of length 22 or 32, flagged as a write when
         * the option is Write. A null serial returns without changing recordOption, but a wrong
         * length shows the same error and still records the option.
         */
        private void checkAndSendSocketPacket(int recordOption) {
            if (scanSnValue == null) {
                ToastBean.getInstance().showToast(getString(R.string.sn_tip_args_error));
                return;
            } else if (scanSnValue.length() == 22 || scanSnValue.length() == 32) {
                PacketFactory.Packet p = PacketFactory.createPacketForTransmit(scanSnValue, recordOption == Write);
                connectManger.send(p);
            } else {
                ToastBean.getInstance().showToast(getString(R.string.sn_tip_args_error));
            }
            this.recordOption = recordOption;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          NBSActionInstrumentation.onItemClickEnter(view, position, this);
            // Choosing a network needs Wi-Fi on. The network is joined with fixed WPA2
            // credentials, and the dialog opens only when the join call reports success.
            if (wifiManager.isWifiEnabled()) {

                ScanResult scanResult = adapter.getItem(position);
                //连接wifi
                boolean connect = WifiUtil.connectWifi(wifiManager, scanResult.SSID, "12345678", WifiUtil.WifiCipherType.WIFICIPHER_WPA2);
                if(connect){
                    // The ssid is stored before showDialog because onPrepareDialog reads it
                    // straight away.
                    snCodeProfession.setSsid(scanResult.SSID);
                    WifiapActivity.this.showDialog(SnCondDialog);
                }else {
                    ToastBean.getInstance().showToast(getString(R.string.sn_tip_connect_failure));
                }
            } else {
                ToastBean.getInstance().showToast(getString(R.string.sn_tip_enable_wifi));
            }
          NBSActionInstrumentation.onItemClickExit();
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.getId() == R.id.state_and_send_packet) {
                // A click sends only in the write phase, and disabling the button keeps a second
                // tap from sending another write before the cycle ends.
                if (recordOption == Write) { // 点击事件才校验
                    stateAndSendPacketBN.setEnabled(false);
                    checkAndSendSocketPacket(Write);
                }
            }
          NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Closing the socket here means picking a network again starts a fresh connection from
            // onPrepareDialog.
            connectManger.close();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            connectManger.close();
        }
    }


    /**
     * This key handler and the lifecycle overrides below only wrap the superclass calls with NBS
     * tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
