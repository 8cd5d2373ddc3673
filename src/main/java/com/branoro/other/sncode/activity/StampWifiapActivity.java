/*
 * Writes a scanned SN code to a device reached through its Wi-Fi hotspot. If the code from the
 * intent passes PacketFactory.checkSnValue, nearby access points are listed and refreshed every
 * two seconds. Tapping one joins it and shows a dialog whose preparation opens a socket through
 * ConnectManger. Once connected, the button sends a write packet. Five seconds later a read packet
 * follows, and its reply must match the code. A restart packet then follows, and its reply ends
 * the activity with a success toast. The SnCodeProfession handler keeps the current step in
 * recordOption and runs the delayed checks and timeouts on the main thread.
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

import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.other.sncode.adapter.WifiapAdapter;
import com.branoro.other.sncode.bean.SnRecordInfo;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 喷码WIFI
 */
@NBSInstrumented
public class StampWifiapActivity extends McBaseActivity {
    /**
     * Dialog id passed to showDialog; onCreateDialog and onPrepareDialog route it to
     * SnCodeProfession.
     */
    private final int SnCondDialog = 1;
    @BindView(R.id.device_sn)
    TextView deviceSN;
    @BindView(R.id.wifi_hot)
    ListView wifiHot;
    private ConnectManger connectManger;
    private WifiapAdapter adapter;
    private WifiManager wifiManager;

    private SnCodeProfession snCodeProfession;

    /**
     * Intent extra key for the scanned SN code read in onCreate.
     */
    public static final String EXTRA_SALE_SN = "sn_code";
    String scanSnValue;// 扫出来的SN码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens the monitoring trace for this screen; activityCreateEndIns at the end of onCreate
        // closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_sn_code);
        ButterKnife.bind(this);

        // Started before init registers listeners on it; onDestroy quits it.
        connectManger = new ConnectManger(Looper.getMainLooper());
        connectManger.start();

        // Created on the main thread, so this Handler's delayed messages run on the UI thread
        // alongside the view updates they make.
        snCodeProfession = new SnCodeProfession();

        PacketFactory.init(true);

        scanSnValue = getIntent().getStringExtra(EXTRA_SALE_SN);

        getCustomActionBar().setTitle(getString(R.string.sn_wifi_title));

        checkAndInit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void checkAndInit() {
        // Always false here, so init goes straight to validating the scanned code.
        boolean tooMany = false;
        init(tooMany);
    }

    void init(boolean tooMany) {
        if (tooMany == true) {
            ToastBean.getInstance().showToast(getString(R.string.sn_wifi_tip_more));
            finish();
        } else if (PacketFactory.checkSnValue(scanSnValue)) {
            deviceSN.setText(scanSnValue);
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi is switched on only when the device is neither connected to Wi-Fi nor has it
            // enabled.
            if (!WifiUtil.isWifiConnect(this) && !wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            adapter = new WifiapAdapter(this);
            wifiHot.setAdapter(adapter);
            // One object receives list taps, connection events and packet events, so all protocol
            // state lives in SnCodeProfession.
            wifiHot.setOnItemClickListener(snCodeProfession);
            connectManger.setOnConnectionLinstener(snCodeProfession);
            connectManger.setOnPacketLinstener(snCodeProfession);

            // Starts the scan loop: each MESSAGE_CHECK_WIFI scans and re-posts itself two seconds
            // later, until onDestroy clears the queue.
            snCodeProfession.startCheckWifi();
        } else {
            ToastBean.getInstance().showToast(getString(R.string.sn_wifi_tip_scan_fail));
            finish();
        }
    }

    /**
     * Day-precision date in the default locale and time zone; it is stored on the record built
     * after a successful restart.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once per id and then reused, while onPrepareDialog runs
        // before every show. The views are therefore wired here, and the per-show reset and socket
        // opening happen in prepareSnCodeDialog.
        if (id == SnCondDialog) {
            return snCodeProfession.createSnCodeDialog(this);
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == SnCondDialog) {
            snCodeProfession.prepareSnCodeDialog();
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the connection manager started in onCreate and clears the SnCodeProfession
        // handler's queued messages.
        snCodeProfession.removeCallbacksAndMessages(null);
        connectManger.quit();
        super.onDestroy();
    }

    @NBSInstrumented
    private class SnCodeProfession extends Handler implements OnConnectionLinstener, OnPacketLinstener, View.OnClickListener, DialogInterface.OnDismissListener,
            DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
        /**
         * Values for msg.what; they are separate from the recordOption values below, although some
         * numbers coincide.
         */
        private final int MESSAGE_CHECK_WIFI = 1;
        private final int MESSAGE_CHECK_SNCODE = 2;
        private final int MESSAGE_READ_RETURN_TIME_OUT = 3;
        private final int MESSAGE_RESTART_RETURN_TIME_OUT = 4;
        /**
         * Values of recordOption, the step whose packet was last sent; onSend, onRecevie and
         * onClick branch on it.
         */
        private final int Write = 1;// 写
        private final int Read = 2;// 读
        private final int Restart = 3;// 重启
        /**
         * In milliseconds: the scan interval, and the wait used both before reading back after a
         * write and for the read and restart timeouts.
         */
        private final long WIFI_DELLAY_TIME = 2000;
        private final long SN_DELLAY_TIME = 5000;
        private String ssid;
        private TextView ssidTV;
        private TextView snCodeTV;
        private Button stateAndSendPacketBN;
        /**
         * Send times of the latest read and restart packets, compared against when the timeout
         * messages fire.
         */
        private long readStartTime = 0, restartStartTime = 0;
        /**
         * Read retries made after timeouts; each write resets it.
         */
        private int recordReadCount = 0;
        private int recordOption = Write;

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
                    sendEmptyMessageDelayed(MESSAGE_CHECK_WIFI, WIFI_DELLAY_TIME);
                    break;
                case MESSAGE_CHECK_SNCODE:
                    checkAndSendSocketPacket(Read);
                    break;
                case MESSAGE_READ_RETURN_TIME_OUT:
                    // The elapsed-time check ignores a timeout posted by an earlier read when a
                    // newer read started under five seconds ago. Timeouts at counts 0 and 1 resend
                    // the read, and the one at count 2 fails, so three reads are tried in all.
                    if (System.currentTimeMillis() - readStartTime >= SN_DELLAY_TIME) {
                        if (recordReadCount < 2) {
                            recordReadCount++;
                            checkAndSendSocketPacket(Read);
                        } else {
                            ToastBean.getInstance().showToast(getString(R.string.sn_tip_write_failure));
                            finish();
                        }
                    }
                    break;
                case MESSAGE_RESTART_RETURN_TIME_OUT:
                    // A restart gets no retry: one five-second timeout ends the activity with a
                    // failure toast.
                    if (System.currentTimeMillis() - restartStartTime >= SN_DELLAY_TIME) {
                        ToastBean.getInstance().showToast(getString(R.string.sn_tip_restart_failure));
                        finish();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        public Dialog createSnCodeDialog(Context context) {
            Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_sn_code_dialog, null);
            ssidTV = (TextView) view.findViewById(R.id.ssid);
            snCodeTV = (TextView) view.findViewById(R.id.sn);
            stateAndSendPacketBN = (Button) view.findViewById(R.id.state_and_send_packet);
            stateAndSendPacketBN.setOnClickListener(this);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            // These last assignments win, so the centred dialog window wraps its content.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            // Dismissing or cancelling the dialog closes the socket; touches outside do not cancel
            // it.
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        /**
         * Runs before each show: it resets the labels, keeps the button disabled until
         * onConnected, and opens the socket to the device.
         */
        public void prepareSnCodeDialog() {
            ssidTV.setText(ssid);
            snCodeTV.setText(scanSnValue);
            stateAndSendPacketBN.setEnabled(false);
            stateAndSendPacketBN.setText(getString(R.string.sn_tip_connect_waiting));
            sendOpenSocketMessage();
        }

        @Override
        public void onConnected() {
            // The button exists only once createSnCodeDialog has run, hence the null check.
            if (stateAndSendPacketBN != null) {
                // Resetting to Write makes the next button tap send the write packet.
                recordOption = Write;
                stateAndSendPacketBN.setEnabled(true);
                stateAndSendPacketBN.setText(getString(R.string.sn_tip_connect));
            }
        }

        @Override
        public void onSend(PacketFactory.Packet packet) {
            // Schedules the follow-up for the step just sent. A read or restart gets a timeout
            // check five seconds later. A write gets a read-back five seconds later, with the
            // retry counter reset.
            if (recordOption == Read) {// 读
                readStartTime = System.currentTimeMillis();
                sendEmptyMessageDelayed(MESSAGE_READ_RETURN_TIME_OUT, SN_DELLAY_TIME);
            } else if (recordOption == Write) {// 写
                recordReadCount = 0;
                sendEmptyMessageDelayed(MESSAGE_CHECK_SNCODE, SN_DELLAY_TIME);
            } else if (recordOption == Restart) {// 重启
                restartStartTime = System.currentTimeMillis();
                sendEmptyMessageDelayed(MESSAGE_RESTART_RETURN_TIME_OUT, SN_DELLAY_TIME);
            }
        }

        @Override
        public void onRecevie(PacketFactory.Packet packet) {
            if (recordOption == Read) {// 读
                // A reply cancels the pending timeout before it can fire.
                removeMessages(MESSAGE_READ_RETURN_TIME_OUT);
                // 22-character codes must match in full, while a 32-character code whose reply
                // differs only in its last 4 characters still passes. A mismatch only relabels the
                // button; no retry is sent.
                if (scanSnValue.length() == 22) {
                    if (scanSnValue.equals(packet.getSnCode())) {
                        checkAndSendSocketPacket(Restart);
                    } else {
                        stateAndSendPacketBN.setText(getString(R.string.sn_wifi_tip_reconnect));
                    }
                } else if (scanSnValue.length() == 32) {
                    // 32位SN码只比较前28位
                    if (scanSnValue.substring(0, 28).equals(packet.getSnCode().substring(0, 28))) {
                        checkAndSendSocketPacket(Restart);
                    } else {
                        stateAndSendPacketBN.setText(getString(R.string.sn_wifi_tip_reconnect));
                    }
                }

            } else if (recordOption == Restart) {
                removeMessages(MESSAGE_RESTART_RETURN_TIME_OUT);
                // Only a restart-type reply counts as success; the record gets the code, user id
                // and date, then the activity finishes.
                if (PacketFactory.isMessageTypeRestart(packet)) {
                    SnRecordInfo snRecordInfo = new SnRecordInfo();
                    snRecordInfo.setSn(scanSnValue);
                    snRecordInfo.setUid(ConnectApplication.getInstance().getUid());
                    snRecordInfo.setTime(getCurrentTime());
                    ToastBean.getInstance().showToast(getString(R.string.sn_wifi_tip));
                    finish();
                } else {
                    ToastBean.getInstance().showToast(getString(R.string.sn_wifi_restart_fail));
                }
            }
        }

        private void checkAndSendSocketPacket(int option) {
            // Only 22- or 32-character codes produce a packet. Restart has its own packet, and
            // read and write share the transmit packet, with the flag set for write.
            if (scanSnValue != null) {
                if (scanSnValue.length() == 22 || scanSnValue.length() == 32) {
                    PacketFactory.Packet packet = null;
                    if (option == Restart) {
                        packet = PacketFactory.createPacketForRestart(scanSnValue);

                    } else {// 读和写
                        packet = PacketFactory.createPacketForTransmit(scanSnValue, option == Write);
                    }
                    connectManger.send(packet);
                } else {
                    ToastBean.getInstance().showToast(getString(R.string.sn_tip_args_error));
                }
                recordOption = option;
            } else {
                ToastBean.getInstance().showToast(getString(R.string.sn_tip_args_error));
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position,this);
            // Joins the tapped access point with WPA2. On success the SSID is saved for the dialog
            // and the dialog is shown, which runs prepareSnCodeDialog.
            if (wifiManager.isWifiEnabled()) {
                ScanResult item = adapter.getItem(position);
                boolean state = WifiUtil.connectWifi(wifiManager, item.SSID, "YOUR_WIFI_PASSWORD", WifiUtil.WifiCipherType.WIFICIPHER_WPA2);
                if (state) {
                    snCodeProfession.setSsid(item.SSID);
                    showDialog(SnCondDialog);
                } else {
                    ToastBean.getInstance().showToast(getString(R.string.sn_tip_connect_failure));
                }
            } else {
                ToastBean.getInstance().showToast(getString(R.string.sn_tip_enable_wifi));
            }
            NBSActionInstrumentation.onItemClickExit();
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v,this);
            if (v.getId() == R.id.state_and_send_packet) {
                // Acts only in the Write step; the button stays disabled while the write, read and
                // restart chain runs.
                if (recordOption == Write) {
                    stateAndSendPacketBN.setEnabled(false);
                    stateAndSendPacketBN.setText(getString(R.string.sn_tip_wait));
                    checkAndSendSocketPacket(Write);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            connectManger.close();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            connectManger.close();
        }
    }

    void getWifiList() {
        // startScan runs on an I/O thread, and the results are read and pushed into the list on
        // the main thread. Because scans complete asynchronously, the list shows the latest
        // results the system holds.
        Observable.just("").subscribeOn(Schedulers.io()).map(new Function<String, Object>() {
            @Override
            public Object apply(String s) throws Exception {
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.startScan();
                }
                return new Object();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                refreshAdapter(wifiManager.getScanResults());
            }
        });
    }

    /**
     * Replaces the adapter's data and redraws the list; getWifiList calls it on the main thread.
     */
    void refreshAdapter(List<ScanResult> scanResults) {
        adapter.setData(scanResults);
        adapter.notifyDataSetChanged();
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass calls with the monitoring
     * agent's begin and end hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public NBSTraceUnit _nbs_trace;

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
