/*
 * Validates a mail account when this screen opens and then sends the user to the message list or
 * to compose. onCreate loads a JSON mail configuration on an IO thread and wipes stored accounts
 * when the configuration or email has changed. setup() then either uses a valid default account or
 * fills the editable server form and builds an account from it with createAccountAuto.
 * CheckAccountTask checks the incoming server and then starts a new task for the outgoing server;
 * success ends in setUpOptions, a certificate error asks the user to accept, and other failures
 * reveal the manual form. mAccount and mTask are shared by these steps, and createAccountAuto
 * reads the form, so it must run after setup has filled it.
 */
package com.drarezo.mail.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.NetworkType;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.exchange.ExchangeStore;
import com.melletix.k9.mail.store.webdav.WebDavStore;
import com.google.gson.Gson;
import com.drarezo.mail.Account;
import com.drarezo.mail.Config;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.account.AccountCreator;
import com.drarezo.mail.activity.compose.MessageActions;
import com.drarezo.mail.activity.setup.AccountSetupBasics;
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.callback.IBoeVpnCallBack;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.event.BoeVpnCallBackEvent;
import com.drarezo.mail.search.LocalSearch;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
@SuppressWarnings("deprecation")
public class AccountValidateActivity extends MailBaseActivity {


    /**
     * Private preferences file and keys that hold the email and raw config JSON from the last
     * launch, so onCreate can detect a change.
     */
    private static final String PREF_NAME = "mail_pref";
    private static final String PREF_USER = "email";
    private static final String PREF_CONFIG = "config";

    /**
     * Lowercased email types accepted by createAccountAuto; any other value makes it throw
     * IllegalArgumentException.
     */
    private static final String PROTOCOL_IMAP = "imap";
    private static final String PROTOCOL_POP3 = "pop3";
    private static final String PROTOCOL_EXCHANGE = "exchange";
    /**
     * Markers for ReturnObj.result; any other string there is a ready-to-show error message built
     * in doInBackground.
     */
    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";
    private static final String CERTIFICATE_VALIDATION = "CertificateValidation";

    /**
     * Intent extra keys: ACCOUNT is a recipient address that routes the user to compose, PERSONAL
     * its display name, and EXTRA_RESET_CONFIG forces the manual form instead of an automatic
     * check.
     */
    public static final String ACCOUNT = "account";
    public static final String PERSONAL = "personal";
    public static final String EXTRA_RESET_CONFIG = "resetConfig";

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loading_layout)
    View loadingLayout;
    @BindView(R.id.config_layout)
    ScrollView configLayout;

    @BindView(R.id.mail_address)
    EditText mailAddress;
    @BindView(R.id.mail_username)
    EditText mailUsername;
    @BindView(R.id.mail_password)
    EditText mailPassword;
    @BindView(R.id.mail_receive_server)
    EditText mailReceiveServer;
    @BindView(R.id.mail_receive_port)
    EditText mailReceivePort;
    @BindView(R.id.incoming_security_type)
    TextView incomingSecurityType;
    @BindView(R.id.mail_send_server)
    EditText mailSendServer;
    @BindView(R.id.mail_send_port)
    EditText mailSendPort;
    @BindView(R.id.outgoing_security_type)
    TextView outgoingSecurityType;
    /**
     * Built by initAccount, then reused by each chained CheckAccountTask, the certificate dialog
     * and setUpOptions.
     */
    private Account mAccount;
    /**
     * Non-null only when the ACCOUNT extra was given; it makes the final step open compose instead
     * of the message list.
     */
    private Address address;
    /**
     * Latest check task; it is replaced at each chained step, so onDestroy cancels the one that is
     * running.
     */
    private CheckAccountTask mTask;
    private MailConfig mMailConfig;
    /**
     * Passed unchanged to NewMessageList.start.
     */
    private String uid;

    @Override
    public int getActionBarTitle() {
        return R.string.account_settings_action;
    }

    /**
     * Returns the email stored by the last onCreate, or null if onCreate has never stored one.
     */
    public static String getPrefMail(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREF_USER, null);
    }

    public static Intent intent(Context context) {
        return new Intent(context, AccountValidateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_validate);
        ButterKnife.bind(this);
        initActionbar(toolbar);

        // The old values are read before the subscription so the callback compares the previous
        // config with the new one before overwriting it.
        SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String pref_user = sp.getString(PREF_USER, null);
        String pref_config = sp.getString(PREF_CONFIG, null);

        String acc = getIntent().getStringExtra(ACCOUNT);
        String personal = getIntent().getStringExtra(PERSONAL);
        uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(acc)) {
            // The display name falls back to the address itself when PERSONAL is empty.
            address = new Address(acc, TextUtils.isEmpty(personal) ? acc : personal);
        }

        // doOnNext parses and compares on the IO scheduler, then setup runs on the main thread; on
        // error setup still runs, with mMailConfig possibly null.
        Config config = MailSDK.getConfig();
        config
                .config()
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        Gson gson = new Gson();
                        mMailConfig = NBSGsonInstrumentation.fromJson(gson, json, MailConfig.class);
                        boolean resetConfig = getIntent().getBooleanExtra(EXTRA_RESET_CONFIG, false);
                        // For two package names an empty stored email does not force a wipe by
                        // itself. Elsewhere it does: with stored email null and config email null,
                        // TextUtils.equals is true, so only the other branch wipes.
                        if (context.getPackageName().equals("com.mobile.boe") || context.getPackageName().equals("com.drarezo.boe.test")) {
                            if (resetConfig || !TextUtils.equals(config.getEmail(), pref_user) || !TextUtils.equals(pref_config, json)) {
                                Preferences.getPreferences(AccountValidateActivity.this).deleteAllAccount();//删除数据库
                            }
                        } else {
                            if (resetConfig || TextUtils.isEmpty(pref_user) || !TextUtils.equals(config.getEmail(), pref_user)
                                    || !TextUtils.equals(pref_config, json)) {
                                Preferences.getPreferences(AccountValidateActivity.this).deleteAllAccount();//删除数据库
                            }
                        }
                        // Written after the comparison, so the next launch compares against this
                        // config.
                        sp.edit().putString(PREF_USER, config.getEmail()).putString(PREF_CONFIG, json).apply();//更新配置信息
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        setup();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        setup();
                    }
                });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the task, and doInBackground also checks isDestroyed through
        // cancelled().
        if (mTask != null)
            mTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen with back removes every account, so the next launch starts from an
        // empty state.
        Preferences.getPreferences(this).deleteAllAccount();
        super.onBackPressed();
    }

    /**
     * 1. 查找本地有没有初始化的账号
     * 2.根据服务器地址登录
     */
    private void setup() {
        try {
            // Three outcomes: no valid default account fills the form and validates; a valid
            // account plus a given address opens compose; otherwise the inbox list opens.
            Account defaultAccount = Preferences.getPreferences(this).getDefaultAccount();
            if (defaultAccount == null || !defaultAccount.isValid()) {
                if (mMailConfig != null) {
                    // Credentials come from the SDK config, while the server fields come from the
                    // parsed mMailConfig.
                    mailAddress.setText(MailSDK.getConfig().getEmail());
                    mailUsername.setText(MailSDK.getConfig().getUsername());
                    mailPassword.setText(MailSDK.getConfig().getPassword());

                    // For exchange the receive field holds the full URL; createAccountAuto later
                    // takes host and port from mMailConfig.getUrl() rather than from this field.
                    String emailType = mMailConfig.getEmailType().toLowerCase();
                    if (emailType.equals(PROTOCOL_EXCHANGE)) {
                        mailReceiveServer.setText(mMailConfig.getUrl());
                    } else {
                        mailReceiveServer.setText(mMailConfig.getStoreServer());
                    }
                    mailReceivePort.setText(mMailConfig.getStorePort());
                    incomingSecurityType.setText(mMailConfig.getStoreConnectionSecurity());
                    mailSendServer.setText(mMailConfig.getTransportServer());
                    mailSendPort.setText(mMailConfig.getTransportPort());
                    outgoingSecurityType.setText(mMailConfig.getTransportConnectionSecurity());
                    // With the reset extra no automatic check is made: the form is shown for
                    // manual editing.
                    if (getIntent().getBooleanExtra(EXTRA_RESET_CONFIG, false)) {
                        loadingLayout.setVisibility(View.GONE);
                        showConfig();
                    } else {
                        // With a VPN callback set, the check is deferred until onEvent receives
                        // state 2.
                        if (iBoeVpnCallBack != null) {
                            iBoeVpnCallBack.startVpn();
                        } else {
                            //自动登录
                            mTask = new CheckAccountTask(createAccountAuto());
                            //inbound
                            mTask.execute(AccountSetupCheckSettings.CheckDirection.INCOMING);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Fail to get mail config", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (address != null) {
                MessageActions.actionCompose(this, defaultAccount, address);
                finish();
            } else {
                LocalSearch search = new LocalSearch(defaultAccount.getAutoExpandFolderName());
                search.addAllowedFolder(defaultAccount.getAutoExpandFolderName());
                search.addAccountUuid(defaultAccount.getUuid());
                NewMessageList.start(this, search, uid);
                finish();
            }
        } catch (MalformedURLException e) {
            Toast.makeText(getApplicationContext(), "Invalid server url", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MailSDK.getConfig().reportException(e);
            Toast.makeText(getApplicationContext(), "Setup mail config failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建Account
     */
    private Account createAccountAuto() throws MalformedURLException {
        // Every stored account is deleted first, so only the account built here remains.
        Preferences.getPreferences(this).deleteAllAccount();
        String type = mMailConfig.getEmailType().toLowerCase();
        switch (type) {
            case PROTOCOL_IMAP:
            case PROTOCOL_POP3:
            case PROTOCOL_EXCHANGE:
                break;

            default:
                throw new IllegalArgumentException("Unsupported protocol:" + type);
        }
        String storeUsername = mailUsername.getText().toString();
        String storePassword = mailPassword.getText().toString();
        String storeHost = mailReceiveServer.getText().toString();
        String ports = mailReceivePort.getText().toString();

        // An unparsable port becomes -1; for example, an empty field gives -1, which is passed on
        // into ServerSettings.
        int storePort = -1;
        try {
            storePort = Integer.parseInt(ports);
        } catch (Exception e) {
        }
        String storeSecurityType = incomingSecurityType.getText().toString();

        // Sending reuses the receiving username and password; the form has no separate outgoing
        // credentials.
        String transportUsername = storeUsername;
        String transportPassword = storePassword;
        String transportHost = mailSendServer.getText().toString();
        String outgoingPorts = mailSendPort.getText().toString();
        int transportPort = -1;
        try {
            transportPort = Integer.parseInt(outgoingPorts);
        } catch (Exception e) {
        }
        String transportSecurityType = outgoingSecurityType.getText().toString();

        if (TextUtils.isEmpty(storeHost)) {
            throw new IllegalArgumentException("Host can not be null");
        } else if (TextUtils.equals(type, PROTOCOL_EXCHANGE)) {
            String url = mMailConfig.getUrl();

            URL exchangeUrl = new URL(url);

            if (TextUtils.equals(exchangeUrl.getProtocol(), "https")) {
                storeSecurityType = "SSL";
            }

            storeHost = exchangeUrl.getHost();
            storePort = exchangeUrl.getPort() == -1 ? exchangeUrl.getDefaultPort() : exchangeUrl.getPort();

            transportHost = "mail.";
        }

        mAccount = initAccount(type, storeUsername, storePassword, storeHost, storePort, storeSecurityType,
                transportUsername, transportPassword, transportHost, transportPort, transportSecurityType);
        return mAccount;
    }

    /**
     * Builds and returns a new unsaved account from explicit server values, stores it in mAccount,
     * and derives the domain used for folder naming.
     */
    public Account initAccount(String type, String storeUsername, String storePassword, String storeHost, int storePort, String storeSecurityType,
                               String transportUsername, String transportPassword, String transportHost, int transportPort, String transportSecurityType) {
        String[] address = null;
        String acc = MailSDK.getConfig().getEmail();
        if (acc != null)
            address = acc.split("@");
        else {
            acc = mailAddress.getText().toString();
            if (!TextUtils.isEmpty(acc) && acc.contains("@")) {
                address = acc.split("@");
            }
        }
        String domain = "";
        if (address != null) {
            try {
                domain = address[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every account built here uses PLAIN authentication for both directions.
        AuthType authenticationType = AuthType.PLAIN;

        mAccount = Preferences.getPreferences(this).newAccount();
        mAccount.setName(mailUsername.getText().toString());
        mAccount.setEmail(mailAddress.getText().toString());

        // The defaults are IMAP and SMTP; POP3 keeps SMTP for sending, while exchange uses one
        // server type for both directions and turns off syncing of remote deletions.
        ServerSettings.Type storeType = ServerSettings.Type.IMAP;
        ServerSettings.Type transportType = ServerSettings.Type.SMTP;
        Map<String, String> extra = null;
        if (TextUtils.equals(PROTOCOL_IMAP, type)) {
            storeType = ServerSettings.Type.IMAP;
            // Only IMAP gets extra settings, namespace auto-detection and an empty path prefix;
            // the other types pass null.
            extra = new HashMap<>(4);
            extra.put("autoDetectNamespace", Boolean.toString(true));
            extra.put("pathPrefix", "");
        } else if (TextUtils.equals(PROTOCOL_POP3, type)) {
            storeType = ServerSettings.Type.POP3;
        } else if (TextUtils.equals(PROTOCOL_EXCHANGE, type)) {
            storeType = ServerSettings.Type.MideaExchange;
            transportType = ServerSettings.Type.MideaExchange;
            mAccount.setSyncRemoteDeletions(false);
        }


        // The match is case-sensitive: "SSL" means required SSL/TLS, "STARTTLS" means required
        // STARTTLS, and any other text, such as "ssl" or an empty field, means no security.
        ConnectionSecurity securityType = ConnectionSecurity.NONE;
        if (TextUtils.equals("SSL", storeSecurityType)) {
            securityType = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (TextUtils.equals("STARTTLS", storeSecurityType)) {
            securityType = ConnectionSecurity.STARTTLS_REQUIRED;
        }

        ConnectionSecurity connectionSecurity = ConnectionSecurity.NONE;
        if (TextUtils.equals("SSL", transportSecurityType)) {
            connectionSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (TextUtils.equals("STARTTLS", transportSecurityType)) {
            connectionSecurity = ConnectionSecurity.STARTTLS_REQUIRED;
        }

        String clientCertificateAlias = null;

        ServerSettings storeServerSettings = new ServerSettings(storeType, storeHost, storePort,
                securityType, authenticationType, storeUsername, storePassword,
                clientCertificateAlias, extra);

        ServerSettings transportServerSettings = new ServerSettings(transportType,
                transportHost, transportPort, connectionSecurity,
                authenticationType, transportUsername, transportPassword,
                clientCertificateAlias);
        // The account keeps its server settings only as these encoded URI strings.
        String storeUri = RemoteStore.createStoreUri(storeServerSettings);
        String transportUri = Transport.createTransportUri(transportServerSettings);
        mAccount.setStoreUri(storeUri);
        mAccount.setTransportUri(transportUri);

        // Compression is on for every network type.
        mAccount.setCompression(NetworkType.MOBILE, true);
        mAccount.setCompression(NetworkType.WIFI, true);
        mAccount.setCompression(NetworkType.OTHER, true);

        mAccount.setSubscribedFoldersOnly(false);

        // The delete policy follows the store type chosen above.
        mAccount.setDeletePolicy(AccountCreator.getDefaultDeletePolicy(storeType));

        setupFolderNames(domain);
        return mAccount;
    }

    /**
     * Sets localized special folder names; an empty domain simply gets the default spam folder
     * name.
     */
    private void setupFolderNames(String domain) {
        mAccount.setDraftsFolderName(getString(R.string.special_mailbox_name_drafts));
        mAccount.setTrashFolderName(getString(R.string.special_mailbox_name_trash));
        mAccount.setSentFolderName(getString(R.string.special_mailbox_name_sent));
        mAccount.setArchiveFolderName(getString(R.string.special_mailbox_name_archive));

        // Yahoo! has a special folder for Spam, called "Bulk Mail".
        if (domain.endsWith(".yahoo.com")) {
            mAccount.setSpamFolderName("Bulk Mail");
        } else {
            mAccount.setSpamFolderName(getString(R.string.special_mailbox_name_spam));
        }
    }

    /**
     * Runs only after the outgoing check succeeds. It turns off new-mail notification, polling (an
     * interval of -1) and push, sets a display count of 50, and makes the account the default. It
     * then marks the account valid and saves it, which makes the next setup skip straight to the
     * list or compose branch.
     */
    private void setUpOptions() {
        mAccount.setDescription(mAccount.getEmail());
        mAccount.setNotifyNewMail(false);
        mAccount.setShowOngoing(false);
        mAccount.setAutomaticCheckIntervalMinutes(-1);
        mAccount.setDisplayCount(50);
        mAccount.setFolderPushMode(Account.FolderMode.NONE);

        Preferences.getPreferences(this).setDefaultAccount(mAccount);

        MailSDK.setServicesEnabled(this);
        // Replaces the name set from the username in initAccount with the email.
        mAccount.setName(mAccount.getEmail());
        mAccount.setValid(true);
        mAccount.save(Preferences.getPreferences(this));

        LocalSearch search = new LocalSearch(mAccount.getAutoExpandFolderName());
        search.addAllowedFolder(mAccount.getAutoExpandFolderName());
        search.addAccountUuid(mAccount.getUuid());
        if (address != null) {
            MessageActions.actionCompose(this, mAccount, address);
        } else {
            NewMessageList.start(this, search, uid);
        }
        finish();
    }

    /**
     * 登录失败，手动设置用户信息
     */
    @SuppressWarnings("deprecation")
    private void showConfig() {
        Account defaultAccount = Preferences.getPreferences(this).getDefaultAccount();
        if (defaultAccount != null) {
            Preferences.getPreferences(this).deleteAccount(defaultAccount);
        }
        if (mMailConfig != null) {
            configLayout.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        } else {
            configLayout.setVisibility(View.GONE);
            AccountSetupBasics.actionNewAccount(this);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.accounts_setting, menu);
        // OK is visible only while the form is visible; invalidateOptionsMenu in showConfig makes
        // this run again.
        menu.getItem(0).setVisible(configLayout.getVisibility() == View.VISIBLE);//配置界面显示ok按钮
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // Rebuilds the account from the current field values and starts a new incoming check;
        // invalid input only shows a toast and starts no task.
        if (item.getItemId() == R.id.action_ok) { //登录
            try {
                mTask = new CheckAccountTask(createAccountAuto());
                mTask.execute(AccountSetupCheckSettings.CheckDirection.INCOMING);
            } catch (MalformedURLException e) {
                Toast.makeText(getApplicationContext(), "Url invalid ", Toast.LENGTH_SHORT).show();
            } catch (IllegalArgumentException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        } else {
            boolean handled = super.onOptionsItemSelected(item);
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return handled;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so the VPN callback can continue its own flow.
        if (iBoeVpnCallBack != null) {
            iBoeVpnCallBack.onResultVpn(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    /**
     * Carries a task outcome; direction and certificate are set only for certificate failures.
     */
    private class ReturnObj {
        public String result;
        public AccountSetupCheckSettings.CheckDirection direction;
        public X509Certificate certificate;

        public ReturnObj(String result, AccountSetupCheckSettings.CheckDirection direction, X509Certificate certificate) {
            this.result = result;
            this.direction = direction;
            this.certificate = certificate;
        }
    }

    /**
     * Checks one direction per run; since an AsyncTask runs only once, each step in the chain
     * creates a new instance.
     */
    private class CheckAccountTask extends AsyncTask<AccountSetupCheckSettings.CheckDirection, Integer, ReturnObj> {

        private final Account account;
        private AccountSetupCheckSettings.CheckDirection mDirection;

        private CheckAccountTask(Account emailAccount) {
            this.account = emailAccount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected ReturnObj doInBackground(AccountSetupCheckSettings.CheckDirection... params) {
            // Only the first direction passed in is used; it is kept so onPostExecute knows which
            // step just finished.
            AccountSetupCheckSettings.CheckDirection checkDirection = params[0];
            mDirection = checkDirection;
            try {
                // Checked before and after the network work; FAILED is then handled in
                // onPostExecute on the same path as SUCCESS.
                if (cancelled()) {
                    return new ReturnObj(FAILED, null, null);
                }
                clearCertificateErrorNotifications(checkDirection);
                checkServerSettings(checkDirection);
                if (cancelled()) {
                    return new ReturnObj(FAILED, null, null);
                }
                return new ReturnObj(SUCCESS, null, null);
            } catch (final AuthenticationFailedException afe) {
                Log.e("MailSDK", "Error while testing settings", afe);
                // The server's message is put into a localized authentication-failure text, which
                // onPostExecute then shows or answers by revealing the form.
                String message = getResources().getString(R.string.account_setup_failed_dlg_auth_message_fmt, afe.getMessage());
                return new ReturnObj(message, null, null);
            } catch (final CertificateValidationException cve) {
                // Keeps the direction and the first certificate in the chain so the dialog can
                // show it and the retry can add it.
                return new ReturnObj(CERTIFICATE_VALIDATION, checkDirection, cve.getCertChain()[0]);
            } catch (final Exception e) {
                Log.e("MailSDK", "Error while testing settings", e);
                String message = String.format(getResources().getString(R.string.account_setup_failed_dlg_server_message_fmt),
                        e.getMessage() == null ? "" : e.getMessage());
                return new ReturnObj(message, null, null);
            }
        }

        /**
         * Clears all certificate error notifications, except for the given direction, if specified.
         */
        private void clearCertificateErrorNotifications(AccountSetupCheckSettings.CheckDirection direction) {
            MessagingController.getInstance(getApplication()).clearCertificateErrorNotifications(account, direction);
        }

        /**
         * isDestroyed is called only above API 17; on older versions this always returns false.
         */
        private boolean cancelled() {
            boolean result = false;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                result = AccountValidateActivity.this.isDestroyed();
            }
            return result;
        }

        private void checkServerSettings(AccountSetupCheckSettings.CheckDirection direction) throws MessagingException {
            switch (direction) {
                case INCOMING:
                    checkIncoming();
                    break;
                case OUTGOING:
                    checkOutgoing();
                    break;
                default:
                    break;
            }
        }

        /**
         * The progress text is skipped for WebDAV and exchange stores. The connection is closed
         * before opening, and the finally block closes it again even when open throws.
         */
        private void checkOutgoing() throws MessagingException {
            if (!(account.getRemoteStore() instanceof WebDavStore) &&
                    !(account.getRemoteStore() instanceof ExchangeStore)) {
                publishProgress(R.string.account_setup_check_settings_check_outgoing_msg);
            }
            Transport transport = Transport.getInstance(MailSDK.getAppContext(), account);
            transport.close();
            try {
                transport.open();
            } finally {
                transport.close();
            }
        }

        /**
         * store.checkSettings throws on failure, which doInBackground turns into a message.
         * Folders are then listed synchronously, and the listener saves mAccount and starts an
         * inbox sync.
         */
        private void checkIncoming() throws MessagingException {
            Store store = account.getRemoteStore();
            if (store instanceof WebDavStore || store instanceof ExchangeStore) {
                publishProgress(R.string.account_setup_check_settings_authenticate);
            } else {
                publishProgress(R.string.account_setup_check_settings_check_incoming_msg);
            }
            store.checkSettings();

            if (store instanceof WebDavStore || store instanceof ExchangeStore) {
                publishProgress(R.string.account_setup_check_settings_fetch);
            }
            MessagingController.getInstance(getApplication()).listFoldersSynchronous(account, true, new MessagingListener() {
                @Override
                public void listFoldersFinished(Account account) {
                    super.listFoldersFinished(account);
                    mAccount.save(Preferences.getPreferences(MailSDK.getAppContext()));
                    MessagingController.getInstance(MailSDK.getAppContext()).synchronizeMailbox(account, account.getInboxFolderName(), null, null);
                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The value is a string resource id sent by publishProgress.
            tips.setText(values[0]);
        }

        @Override
        protected void onPostExecute(ReturnObj result) {
            // After a completed incoming step a new task checks outgoing with mAccount; after the
            // outgoing step setUpOptions finishes setup.
            if (TextUtils.equals(SUCCESS, result.result) || TextUtils.equals(FAILED, result.result)) {
                if (mDirection == AccountSetupCheckSettings.CheckDirection.INCOMING) {
                    mTask = new CheckAccountTask(mAccount);
                    mTask.execute(AccountSetupCheckSettings.CheckDirection.OUTGOING);
                } else {
                    setUpOptions();
                }
            } else if (TextUtils.equals(CERTIFICATE_VALIDATION, result.result)) {
                // The dialog cannot be cancelled. OK adds the certificate and retries the same
                // direction even if adding failed and only showed a toast; Cancel reveals the form
                // unless it is already visible.
                final ReturnObj certResult = result;
                loadingLayout.setVisibility(View.GONE);
                new AlertDialog.Builder(AccountValidateActivity.this)
                        .setMessage(String.format(
                                getResources().getString(R.string.account_setup_failed_dlg_certificate_message_fmt),
                                String.valueOf(certResult.certificate.getSubjectDN())))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    mAccount.addCertificate(certResult.direction, certResult.certificate);
                                } catch (final CertificateException e) {
                                    String message = String.format(
                                            getResources().getString(R.string.account_setup_failed_dlg_certificate_message_fmt),
                                            e.getMessage() == null ? "" : e.getMessage());
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                                mTask = new CheckAccountTask(mAccount);
                                mTask.execute(certResult.direction);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (configLayout.getVisibility() != View.VISIBLE) {
                                    showConfig();
                                }
                            }
                        })
                        .show();
            } else {
                // If the form is already showing, the message is shown so the user can correct the
                // fields; otherwise this was the automatic attempt, and the form is revealed.
                loadingLayout.setVisibility(View.GONE);
                if (configLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(getApplicationContext(), result.result, Toast.LENGTH_SHORT).show();
                } else {
                    showConfig();
                }

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only wrap the superclass call with trace calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Starts the same automatic check that setup starts when no VPN callback is set; an invalid
     * exchange URL is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoeVpnCallBackEvent event) {
        // state 2: VPN connected
        if (event.getState() == 2) {
            try {
                mTask = new CheckAccountTask(createAccountAuto());
                //inbound
                mTask.execute(AccountSetupCheckSettings.CheckDirection.INCOMING);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set from outside through setBoeVpnCallBack; it changes the flow only if set before setup
     * runs.
     */
    private IBoeVpnCallBack iBoeVpnCallBack;

    public void setBoeVpnCallBack(IBoeVpnCallBack iBoeVpnCallBack) {
        this.iBoeVpnCallBack = iBoeVpnCallBack;
    }
}
