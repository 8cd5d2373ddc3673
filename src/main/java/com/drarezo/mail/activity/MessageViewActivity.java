/*
 * Shows one stored mail message: a header with sender, recipients and date, the body in a web
 * view, an attachment list, and a panel for calendar invitations with accept, tentative and
 * decline replies. The launching intent carries the message as an identity string. onCreate parses
 * it into a reference and loads it through a MessageLoaderHelper, whose callbacks hand the result
 * to showMessage. POP3 accounts first fetch the message from the server, and references flagged
 * ANSWERED first synchronize the inbox. Once the page renders, the attachment list is built;
 * inline images that are not on the device are downloaded, and the message is then reloaded. The
 * loaded LocalMessage is kept in a field that the flag, delete and calendar actions read, and the
 * flag and delete actions return early until it is set.
 */
package com.drarezo.mail.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import biweekly.parameter.ParticipationStatus;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeMessage;
import com.drarezo.mail.Account;
import com.drarezo.mail.CalendarInfoEntity;
import com.drarezo.mail.CalendarUtil;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.compose.MessageActions;
import com.drarezo.mail.adapter.AttachmentAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.controller.NewAttachmentController;
import com.drarezo.mail.event.AttachmentProgressEvent;
import com.drarezo.mail.fragment.ConfirmationDialogFragment;
import com.drarezo.mail.fragment.ProgressDialogFragment;
import com.drarezo.mail.helper.Contacts;
import com.drarezo.mail.helper.HtmlConverter;
import com.drarezo.mail.helper.MessageHelper;
import com.drarezo.mail.helper.Utility;
import com.drarezo.mail.mailstore.AttachmentResolver;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.IAttachment;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.MessageViewInfo;
import com.drarezo.mail.mailstore.ProgressButtonListener;
import com.drarezo.mail.mailstore.ProgressFileOutputStream;
import com.drarezo.mail.message.MessageBuilder;
import com.drarezo.mail.view.MessageWebView;
import com.drarezo.mail.view.MultiAddressLayout;
import com.drarezo.mail.view.NonLockingScrollView;
import com.drarezo.mail.view.OptionLayout;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.widget.ActionSheet;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides being the viewer, the activity is the confirmation-dialog listener, the message-build
 * callback whose success hands the built message to calendarUtil, and the CalendarUtil refresh
 * listener that redraws the invitation panel after a reply is sent.
 */
@NBSInstrumented
public class MessageViewActivity extends MailBaseActivity implements ConfirmationDialogFragment.ConfirmationDialogFragmentListener,
        MessageBuilder.Callback, CalendarUtil.RefreshUIListener {

    /**
     * Intent extra key under which intent() stores the reference's identity string and onCreate
     * reads it back.
     */
    private static final String ARG_REFERENCE = "reference";
    private static final int ACTIVITY_CHOOSE_FOLDER_MOVE = 1;
    private static final int ACTIVITY_CHOOSE_FOLDER_COPY = 2;
    private static final int ACTIVITY_CHOOSE_DIRECTORY = 3;

    public NBSTraceUnit _nbs_trace;

    @BindView(R.layout.include_pickerview_topbar)
    RecyclerView recyclerView;
    @BindView(com.drarezo.pay.R.layout.mm_preference_list_content)
    View line;
    @BindView(com.branoro.connect.R.layout.unread_widget_layout)
    NonLockingScrollView nonLockingScrollView;
    @BindView(com.branoro.connect.R.layout.view_chat_message_left)
    LinearLayout requestMethod;
    @BindView(com.branoro.connect.R.layout.activity_write_sn_code)
    MultiAddressLayout ccAddress;
    @BindView(com.branoro.connect.R.layout.activity_message_list)
    TextView calendarAddressTv;
    @BindView(com.branoro.connect.R.layout.view_login_href)
    TextView calendarStartTimeTv;
    @BindView(com.branoro.wrap.R.layout.fragment_sticker_download)
    TextView calendarEndTimeTv;
    /**
     * Created in code rather than bound, and inserted into container by initWebView; onDestroy
     * destroys it and then removes it from container.
     */
    MessageWebView mMessageContentView;
    @BindView(com.branoro.connect.R.layout.activity_group_assistant)
    OptionLayout actionReplyAll;
    @BindView(R.layout.design_navigation_menu)
    LinearLayout container;
    @BindView(com.branoro.connect.R.layout.view_chat_emoji_text_left)
    MultiAddressLayout receiverAddress;
    @BindView(com.branoro.connect.R.layout.fragment_chat_record)
    TextView calendarDateTv;
    @BindView(com.branoro.connect.R.layout.view_rich_redpack)
    TextView title;
    @BindView(com.branoro.connect.R.layout.view_common_recyclerview)
    MultiAddressLayout senderAddress;
    @BindView(com.branoro.connect.R.layout.activity_pdf_display)
    AppBarLayout appbar;
    @BindView(com.branoro.connect.R.layout.activity_txt_display)
    LinearLayout calendarContent;
    @BindView(com.branoro.wrap.R.layout.view_service_chat_mult_footer_item)
    Toolbar toolbar;
    @BindView(com.branoro.connect.R.layout.fragment_chat_add)
    TextView date;
    @BindView(R.layout.abc_list_menu_item_icon)
    TextView calendarAcceptTv;
    TextView deleteButton;
    @BindView(com.branoro.connect.R.layout.activity_group_announcement)
    OptionLayout actionReply;
    @BindView(R.layout.design_text_input_password_icon)
    CoordinatorLayout coordinatorLayout;
    ImageView backButton;
    @BindView(com.branoro.wrap.R.layout.fragment_list)
    View detailHeader;
    @BindView(com.branoro.connect.R.layout.view_group_list_item)
    View simpleHeader;
    @BindView(com.branoro.wrap.R.layout.view_rich_image1)
    TextView calendarTimeTv;
    @BindView(R.layout.view_common_radial_progress)
    TextView sender;
    @BindView(com.branoro.connect.R.layout.view_chat_coco_right)
    TextView receiver;
    @BindView(com.branoro.connect.R.layout.activity_contact_search)
    OptionLayout actionForward;
    @BindView(R.layout.view_mail_config)
    ImageView stateFlagged;
    @BindView(com.branoro.connect.R.layout.activity_crop_image_activity)
    TextView actionHide;
    TextView badge;
    @BindView(com.drarezo.pay.R.layout.mm_preference_checkbox)
    TextView labelCopy;
    @BindView(com.branoro.connect.R.layout.activity_vcard)
    TextView calendarTitleTv;
    @BindView(com.branoro.connect.R.layout.view_chat_message_from)
    TextView calendarReplyTv;
    @BindView(com.branoro.connect.R.layout.view_chat_image_left)
    TextView calendarRejectTv;
    @BindView(com.branoro.connect.R.layout.activity_rar_display)
    TextView attachment;
    @BindView(com.branoro.wrap.R.layout.view_service_search)
    TextView calendarUnSureTv;
    @BindView(com.branoro.connect.R.layout.activity_file)
    TextView actionMore;
    @BindView(com.branoro.connect.R.layout.activity_contact_chooser)
    OptionLayout actionFlag;

    /**
     * Starts the viewer from the given context using the intent built by intent().
     */
    public static void start(Context context, MessageReference message) {
        context.startActivity(intent(context, message));
    }

    /**
     * Serializes the reference to its identity string so it can travel in the intent. onCreate
     * turns it back with MessageReference.parse, so the two forms must round-trip exactly.
     */
    public static Intent intent(Context context, MessageReference message) {
        Intent intent = new Intent(context, MessageViewActivity.class);
        intent.putExtra(ARG_REFERENCE, message.toIdentityString());
        return intent;
    }

    /**
     * Supplies the toolbar layout whose back, badge and delete views initActionbar looks up by id.
     */
    @Override
    public int getCustomActionBarLayout() {
        return R.layout.layout_message_view_bar;
    }

    @Override
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        return new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
    }

    private MessagingController mController;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Created anew in showCalendar each time an invitation is shown, so it stays null for messages
     * whose first attachment is not text/calendar.
     */
    private CalendarUtil calendarUtil;
    /**
     * Parsed from the intent in onCreate and used for loading, replying, forwarding and deleting;
     * its flag picks the start-up path.
     */
    private MessageReference mMessageReference;
    private Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);
        ButterKnife.bind(this);
        initActionbar(toolbar);
        initWebView();
        receiverAddress.setOnItemClickListener(new MultiAddressLayout.OnItemClickListener() {
            @Override
            public void onClick(int which, Address address) {
                // The more item opens the full To address list. The last character of the header
                // string is dropped to form the title, so a string such as "To:" would give "To".
                if (which == R.id.action_more) {
                    String text = getString(R.string.message_compose_quote_header_to);
                    String title = text.substring(0, text.length() - 1);
                    AddressListActivity.start(MessageViewActivity.this, title, receiverAddress.getAddresses());
                }
            }
        });
        ccAddress.setOnItemClickListener(new MultiAddressLayout.OnItemClickListener() {
            @Override
            public void onClick(int which, Address address) {
                // Same as the To handler, using the Cc header string and the Cc addresses.
                if (which == R.id.action_more) {
                    String text = getString(R.string.message_compose_quote_header_cc);
                    String title = text.substring(0, text.length() - 1);
                    AddressListActivity.start(MessageViewActivity.this, title, ccAddress.getAddresses());
                }
            }
        });

        mController = MessagingController.getInstance(context);
        // The helper receives the loader and fragment managers plus the callbacks defined below;
        // load results reach this activity only through messageLoaderCallbacks.
        messageLoaderHelper = new MessageLoaderHelper(context, getSupportLoaderManager(), getSupportFragmentManager(), messageLoaderCallbacks);
        mMessageReference = MessageReference.parse(getIntent().getStringExtra(ARG_REFERENCE));
        // The account is looked up by the UUID stored in the reference; initMail treats a null
        // account like a non-POP3 one.
        mAccount = Preferences.getPreferences(getApplicationContext()).getAccount(mMessageReference.getAccountUuid());
        if (mMessageReference.getFlag() == null) {
            initMail();
        } else if (mMessageReference.getFlag() == Flag.ANSWERED) {
            showLoading();
            synchronizeMailbox();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Decides how the message reaches the loader. A store URI starting with "pop3" means the
     * message is fetched remotely first, and the loader starts only after the fetch reports
     * success. Otherwise the loader starts at once. With a null account the host stays empty and
     * the local path is taken.
     */
    private void initMail() {
        String host = "";
        if (mAccount != null) {
            host = mAccount.getStoreUri();
        }
        if (!TextUtils.isEmpty(host) && host.startsWith("pop3")) {
            // Only shows the indicator when onCreate has not already shown one for the ANSWERED
            // path.
            if (mMessageReference.getFlag() == null) {
                showLoading();
            }
            MessagingController.getInstance(context).loadMessageRemote(mAccount, mMessageReference.getFolderName(), mMessageReference.getUid(), new MessagingListener() {
                @Override
                public void loadMessageRemoteFinished(Account account, String folder, String uid) {
                    hideLoading();
                    // The listener's report is checked against the reference's account, folder and
                    // uid before acting. The loader is started through runOnUiThread so it begins
                    // from the main thread whatever thread delivers this callback.
                    if (mMessageReference.equals(account.getUuid(), folder, uid)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageLoaderHelper.asyncStartOrResumeLoadingMessage(mMessageReference, null);
                            }
                        });

                    }
                }

                @Override
                public void loadMessageRemoteFailed(Account account, String folder, String uid, Throwable t) {
                    hideLoading();
                    if (mMessageReference.equals(account.getUuid(), folder, uid)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed fetch leaves nothing to show, so the dialog's OK button
                                // closes the activity.
                                new AlertDialog.Builder(MessageViewActivity.this)
                                        .setTitle(android.R.string.dialog_alert_title)
                                        .setMessage(R.string.mail_attachment_download_failed)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }).show();
                            }
                        });

                    }
                }
            });
        } else {
            // On the ANSWERED path the indicator shown in onCreate is cleared here, since no
            // remote fetch will clear it.
            if (mMessageReference.getFlag() == Flag.ANSWERED) {
                hideLoading();
            }
            messageLoaderHelper.asyncStartOrResumeLoadingMessage(mMessageReference, null);
        }
    }

    private MessageLoaderHelper messageLoaderHelper;
    private LocalMessage mMessage;
    /**
     * Set by loadMailImage once it has handled image attachments, so the reload that method
     * triggers does not start a second download.
     */
    private boolean hasLoaded = false;

    private MessageLoaderHelper.MessageLoaderCallbacks messageLoaderCallbacks = new MessageLoaderHelper
            .MessageLoaderCallbacks() {
        @Override
        public void onMessageDataLoadFinished(LocalMessage message) {
            // Kept for the flag, delete and calendar actions, which read it only when clicked.
            mMessage = message;
        }

        @Override
        public void onMessageDataLoadFailed() {
            Toast.makeText(getApplicationContext(),R.string.status_loading_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onMessageViewInfoLoadFinished(MessageViewInfo messageViewInfo) {
            // Only the first attachment is tested as an invitation, and the sender comes from the
            // first From address. showCalendar does nothing unless that attachment's type is
            // text/calendar.
            if(messageViewInfo.attachments!=null&&messageViewInfo.attachments.size()>0){
                AttachmentViewInfo info = messageViewInfo.attachments.get(0);
                showCalendar(info.getContentType(), messageViewInfo.message.getFrom()[0].getAddress(), info.getUri());
            }
            showMessage(messageViewInfo);
        }

        @Override
        public void onMessageViewInfoLoadFailed(MessageViewInfo messageViewInfo) {
            // The view info is still shown after a failure, so the user sees whatever part of the
            // message did load.
            showMessage(messageViewInfo);
        }

        @Override
        public void setLoadingProgress(int current, int max) {

        }

        @Override
        public void startIntentSenderForMessageLoaderHelper(IntentSender si, int requestCode, Intent fillIntent, int flagsMask, int flagValues, int extraFlags) {
            // Bit 8 marks the request as coming from the loader helper; for example, a request
            // code of 3 becomes 3 | 256 = 259.
            requestCode |= REQUEST_MASK_LOADER_HELPER;
            try {
                startIntentSenderForResult(si, requestCode, fillIntent, flagsMask, flagValues, extraFlags);
            } catch (IntentSender.SendIntentException e) {
                Log.e("MailSDK", "Irrecoverable error calling PendingIntent!", e);
            }

        }

        @Override
        public void onDownloadErrorNetworkError() {

        }

        @Override
        public void onDownloadErrorMessageNotFound() {

        }
    };

    /**
     * Bits 8 and 9 give 256 and 512. Because they are separate bits, either can be OR-ed onto a
     * small request code and tested for later.
     */
    public static final int REQUEST_MASK_LOADER_HELPER = (1 << 8);
    public static final int REQUEST_MASK_CRYPTO_PRESENTER = (1 << 9);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isChangingConfigurations()) {
            messageLoaderHelper.onDestroyChangingConfigurations();
        } else {
            messageLoaderHelper.onDestroy();
        }
        mMessageContentView.destroy();
        container.removeView(mMessageContentView);
    }

    @Override
    protected void initActionbar(@NonNull Toolbar toolbar) {
        super.initActionbar(toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        badge = (TextView) toolbar.findViewById(R.id.badge);
        deleteButton = (TextView) toolbar.findViewById(R.id.delete_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showTipsDialog(R.id.dialog_confirm_delete);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Wires the calendar buttons, then creates the message web view and inserts it as the second
     * child of container, full width and as tall as its content. container must already hold at
     * least one child for index 1 to be valid. configure runs after the view is attached.
     */
    public void initWebView() {
        initCalendarView();
        mMessageContentView = new MessageWebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mMessageContentView, 1, layoutParams);
        mMessageContentView.configure();
        // Long presses on the message body are swallowed in the ".boe" build
        if (getPackageName().contains(".boe")) {
            mMessageContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    NBSActionInstrumentation.onLongClickEventExit();
                    return true;
                }
            });
        }
    }

    /**
     * Switches between the compact and the detailed header; showDetailHeader gives the two header
     * views opposite visibilities.
     */
    @OnClick(2131427396)
    public void showDetailHeader() {
        showDetailHeader(true);
    }

    @OnClick(2131427389)
    public void hideDetailHeader() {
        showDetailHeader(false);
    }

    /**
     * Offers two actions whose labels reflect the current state: an unread message offers mark as
     * read, and a flagged one offers unflag. Nothing happens until the message data has loaded.
     */
    @OnClick(2131427387)
    public void clickFlagButton() {
        if (mMessage == null) {
            return;
        }
        final String action1 = getString((!mMessage.isSet(Flag.SEEN) ? R.string.mark_as_read_action : R.string.mark_as_unread_action));
        final String action2 = getString((!mMessage.isSet(Flag.FLAGGED) ? R.string.flag_action : R.string.unflag_action));
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            // Index 0 is the read action and 1 the flag action, in the order passed to
            // setOtherButtonTitles. The target value is recovered by comparing the captured label
            // with the set-label. If the message was unread, action1 is the mark-as-read text, the
            // comparison is true, and SEEN is set.
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    mController.setFlag(mAccount, mMessage.getFolder().getName(), Collections.singletonList(mMessage), Flag.SEEN, TextUtils.equals(action1, getString(R.string.mark_as_read_action)));

                } else {
                    boolean enable = TextUtils.equals(action2, getString(R.string.flag_action));
                    mController.setFlag(mAccount, mMessage.getFolder().getName(), Collections.singletonList(mMessage), Flag.FLAGGED, enable);
                    // The flag icon is updated right away instead of waiting for a reload; the
                    // read state has no view on this screen to update.
                    stateFlagged.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            }

        };
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setOtherButtonTitles(action1, action2).setCancelButtonTitle(android.R.string.cancel).setListener(listener).setCancelableOnTouchOutside(true).build().show();
    }

    @OnClick(2131427399)
    public void clickReplyButton() {
        // The third argument selects reply-all: false here, true in clickReplyAllButton.
        MessageActions.actionReply(this, mMessageReference, false, null);
    }

    @OnClick(2131427400)
    public void clickReplyAllButton() {
        MessageActions.actionReply(this, mMessageReference, true, null);
    }

    @OnClick(2131427388)
    public void clickForward() {
        MessageActions.actionForward(this, mMessageReference, null);
    }

    /**
     * Header first, then the one-time image download, then the body; the body in turn builds the
     * attachment list once the page has finished.
     */
    private void showMessage(MessageViewInfo info) {
        populateHeader(info);
        loadMailImage(info);
        displayMessageViewContainer(info);
    }

    /**
     * Fills both the compact header, with friendly sender and To text resolved through contacts,
     * and the detailed header's address layouts. The Cc row and its label are shown or hidden
     * together, depending on whether any Cc recipients exist.
     */
    private void populateHeader(MessageViewInfo info) {
        Message message = info.message;
        // An empty or null subject shows the no-subject placeholder.
        title.setText(TextUtils.isEmpty(message.getSubject()) ? getString(R.string.general_no_subject) : message.getSubject());
        Contacts contacts = Contacts.getInstance(this);
        CharSequence senderText = MessageHelper.toFriendly(message.getFrom(), contacts);
        CharSequence toText = MessageHelper.toFriendly(message.getRecipients(Message.RecipientType.TO), contacts);

        Address[] senders = message.getFrom();
        Address[] toRecipients = message.getRecipients(Message.RecipientType.TO);
        final Address[] ccRecipients = message.getRecipients(Message.RecipientType.CC);
        sender.setText(senderText);
        receiver.setText(toText);
        senderAddress.setData(senders);
        receiverAddress.setData(toRecipients);
        if (ccRecipients != null && ccRecipients.length > 0) {
            ccAddress.setVisibility(View.VISIBLE);
            labelCopy.setVisibility(View.VISIBLE);
            ccAddress.setData(ccRecipients);
        } else {
            ccAddress.setVisibility(View.GONE);
            labelCopy.setVisibility(View.GONE);
        }
        stateFlagged.setVisibility(message.isSet(Flag.FLAGGED) ? View.VISIBLE : View.GONE);
        // Formats the sent date with date, time and year in abbreviated form, following the
        // device's settings.
        String formatDate = DateUtils.formatDateTime(this, message.getSentDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
        date.setText(formatDate);
    }

    /**
     * Shows the attachment count label and renders the body. The attachment list itself is set up
     * only after the web view reports that the page has finished.
     */
    private void displayMessageViewContainer(MessageViewInfo messageViewInfo) {
        String text = messageViewInfo.text;
        Message msg = messageViewInfo.message;
        if (msg != null && msg.hasAttachments()) {
            List<AttachmentViewInfo> list = messageViewInfo.attachments;
            // Starts from all attachments and subtracts invitations below; for example, three
            // attachments of which one is text/calendar show a count of 2.
            int count = list.size();
            // Calendar invitations are not counted as attachments
            for (AttachmentViewInfo info : list) {
                if (TextUtils.equals("text/calendar", info.getContentType())) {
                    count--;
                }

            }
            // If every attachment is an invitation, the count ends at 0 and the label's visibility
            // is left as it was.
            if (count > 0) {
                attachment.setVisibility(View.VISIBLE);
                attachment.setText(String.format(getString(R.string.mail_attachment_count), count));
            }
        } else {
            attachment.setVisibility(View.GONE);
        }
        // A message with no displayable text gets a wrapped status notice instead of a blank page.
        if (text == null) {
            text = HtmlConverter.wrapStatusMessage(getString(R.string.webview_empty_message));
        }
        MessageWebView.OnPageFinishedListener listener = new MessageWebView.OnPageFinishedListener() {
            @Override
            public void onPageFinished() {
                // Runs after the page is rendered; the adapter is built from all attachments,
                // invitations included.
                if (messageViewInfo.attachments != null && messageViewInfo.attachments.size() > 0) {
                    mAttachmentAdapter = new AttachmentAdapter(messageViewInfo);
                    mAttachmentAdapter.setOnItemClickListener(new AttachmentAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(AttachmentAdapter adapter, AttachmentAdapter.ViewHolder holder, IAttachment attachment) {
                            final AttachmentViewInfo info = (AttachmentViewInfo) attachment;
                            // Progress button states: 0 marks the button as downloading (state 1),
                            // registers a progress listener for it and asks
                            // NewAttachmentController to view the attachment. 3 asks to view it
                            // again without changing the state. Any other state ignores the tap.
                            if (holder.progressButton.getState() == 0) {
                                holder.progressButton.setCurrentText(R.string.mail_downloading);
                                holder.progressButton.setState(1);
                                ProgressFileOutputStream.addListener(new ProgressButtonListener(info, holder.progressButton));
                                NewAttachmentController.getInstance(MessageViewActivity.this).viewAttachment(MessageViewActivity.this, info);

                            } else if (holder.progressButton.getState() == 3) {
                                NewAttachmentController.getInstance(MessageViewActivity.this).viewAttachment(MessageViewActivity.this, info);
                            }
                        }
                    });
                    recyclerView.setAdapter(mAttachmentAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(MessageViewActivity.this));
                    recyclerView.addItemDecoration(new DividerItemDecoration(MessageViewActivity.this, DividerItemDecoration.VERTICAL));
                    recyclerView.setNestedScrollingEnabled(false);
                    // Tapping the count label brings the attachment list into view. The app bar is
                    // pushed up by an amount scaled from a 56-unit bar on a 640-unit-high screen,
                    // then the scroll view jumps to its bottom.
                    attachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();

                            if (behavior instanceof AppBarLayout.Behavior) {
                                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;

                                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                                // Example: a display height of 1920 gives 1920 / 640 = 3, times 56
                                // = 168, and the bar offset is set to -168.
                                int offset = (int) (ScreenUtil.getDisplayHeight(getApplicationContext()) / 640f * 56);
                                if (offset != topAndBottomOffset) {
                                    appBarLayoutBehavior.setTopAndBottomOffset(-offset);
                                }
                            }
                            nonLockingScrollView.fullScroll(NonLockingScrollView.FOCUS_DOWN);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        };
        displayHtmlContentWithInlineAttachments(text, messageViewInfo.attachmentResolver, listener);
    }


    private void displayHtmlContentWithInlineAttachments(String htmlText, AttachmentResolver attachmentResolver, MessageWebView.OnPageFinishedListener listener) {
        mMessageContentView.displayHtmlContentWithInlineAttachments(htmlText, attachmentResolver, listener);
    }

    private void showDetailHeader(boolean show) {
        simpleHeader.setVisibility(show ? View.GONE : View.VISIBLE);
        detailHeader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Classifies the attachments, collects image attachments whose content is not on the device,
     * and downloads them together. When the download ends, with or without error, the message is
     * reloaded, which calls showMessage and this method again. hasLoaded keeps that second call
     * from downloading again, but it is set only when image attachments exist. The subscription is
     * disposed when the activity is destroyed.
     */
    private void loadMailImage(MessageViewInfo messageViewInfo) {
        if (!hasLoaded) {
            messageViewInfo.classifyAttachment();
            if (messageViewInfo.imageAttachments != null && !messageViewInfo.imageAttachments.isEmpty()) {
                List<AttachmentViewInfo> notLoadedAttachments = new ArrayList<>();
                for (AttachmentViewInfo imageAttachment : messageViewInfo.imageAttachments) {
                    if (!imageAttachment.isContentAvailable) {
                        notLoadedAttachments.add(imageAttachment);
                    }
                }
                if (notLoadedAttachments.size() > 0) {
                    // Results are observed on the main thread, so the reload in doOnTerminate
                    // starts from it.
                    NewAttachmentController.getInstance(this).downloadAttachment(notLoadedAttachments)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnTerminate(new Action() {
                                @Override
                                public void run() throws Exception {
                                    messageLoaderHelper.asyncReloadMessage();
                                }
                            })
                            .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean result) throws Exception {
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    Log.e("MailSDK", "Inline image download failed", t);
                                }
                            });
                }
                hasLoaded = true;
            }

        }
    }


    /**
     * Builds one of three dialogs by id; the spam message uses the plural form for a quantity of
     * one. Any other id throws, so a new dialog id must be added here before it is shown.
     */
    private void showTipsDialog(int id) {
        DialogFragment fragment;
        if (id == R.id.dialog_confirm_delete) {
            fragment = ConfirmationDialogFragment.newInstance(id,
                    getString(R.string.dialog_confirm_delete_title),
                    getString(R.string.dialog_confirm_delete_message),
                    getString(R.string.dialog_confirm_delete_confirm_button),
                    getString(R.string.dialog_confirm_delete_cancel_button));
        } else if (id == R.id.dialog_confirm_spam) {
            String title = getString(R.string.dialog_confirm_spam_title);

            String message = getResources().getQuantityString(R.plurals.dialog_confirm_spam_message, 1);
            String confirmText = getString(R.string.dialog_confirm_spam_confirm_button);
            String cancelText = getString(R.string.dialog_confirm_spam_cancel_button);
            fragment = ConfirmationDialogFragment.newInstance(id, title, message, confirmText, cancelText);
        } else if (id == R.id.dialog_attachment_progress) {
            String message = getString(R.string.dialog_attachment_progress_title);
            fragment = ProgressDialogFragment.newInstance(null, message);
        } else {
            throw new RuntimeException("Called showDialog(int) with unknown dialog id.");
        }
        fragment.show(getSupportFragmentManager(), getDialogTag(id));
    }

    /**
     * The tag for id N is "dialog-N"; Locale.US keeps the digits ASCII whatever the device locale,
     * so the tag for a given id is stable.
     */
    private String getDialogTag(int dialogId) {
        return String.format(Locale.US, "dialog-%d", dialogId);
    }

    @Override
    public void doPositiveClick(int dialogId) {
        if (dialogId == R.id.dialog_confirm_delete) {
            if (mMessage != null) {
                mController.deleteMessage(mMessageReference, null);
                finish();
            }
        }
    }

    @Override
    public void doNegativeClick(int i) {

    }

    @Override
    public void dialogCancelled(int i) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttachmentProgressEvent event) {
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyAttachmentDownloadProgress(event.getTag(), event.getCurrent());
        }
    }

    @Override
    public void onMessageBuildCancel() {

    }

    @Override
    public void onMessageBuildException(MessagingException exception) {

    }

    @Override
    public void onMessageBuildReturnPendingIntent(PendingIntent pendingIntent, int requestCode) {

    }

    @Override
    public void onMessageBuildSuccess(MimeMessage message, boolean useIdentity) {
        Contacts contacts = Contacts.getInstance(this);
        calendarUtil.sentMsg(mAccount, contacts, message);
    }

    public Account getAccount() {
        return mAccount;
    }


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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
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
     * Attaches the accept, tentative and decline handlers. Each needs connectivity, and otherwise
     * shows a short toast. Each passes calendarUtil its participation status, the account address
     * and the sender's first From address. It also passes a subject made of the action label, a
     * colon and the message title, and a status text that starts with the account address. The
     * handlers read calendarUtil and mMessage at click time; those are set later, by showCalendar
     * and the data-load callback.
     */
    private void initCalendarView() {
        calendarAcceptTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (Utility.hasConnectivity(MessageViewActivity.this)) {
                    String from = mMessage.getFrom()[0].getAddress();
                    calendarUtil.exportFile(ParticipationStatus.ACCEPTED.getValue(), mAccount.getEmail(), from,
                            getApplication().getString(R.string.calendar_accept) + ":" + title.getText().toString(),
                            mAccount.getEmail() + getApplication().getString(R.string.calendar_had_accept));
                } else {
                    Toast.makeText(MessageViewActivity.this,
                            getApplication().getString(R.string.calendar_wifi_error), Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        calendarUnSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (Utility.hasConnectivity(MessageViewActivity.this)) {
                    String from = mMessage.getFrom()[0].getAddress();
                    // The tentative reply uses calendar_tentative both in the subject and as its
                    // status text, where accept and decline use their had-accepted and
                    // had-declined strings.
                    calendarUtil.exportFile(ParticipationStatus.TENTATIVE.getValue(), mAccount.getEmail(), from,
                            getApplication().getString(R.string.calendar_tentative) + ":" + title.getText().toString(),
                            mAccount.getEmail() + getApplication().getString(R.string.calendar_tentative));
                } else {
                    Toast.makeText(MessageViewActivity.this,
                            getApplication().getString(R.string.calendar_wifi_error), Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        calendarRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (Utility.hasConnectivity(MessageViewActivity.this)) {
                    String from = mMessage.getFrom()[0].getAddress();
                    calendarUtil.exportFile(ParticipationStatus.DECLINED.getValue(), mAccount.getEmail(), from,
                            getApplication().getString(R.string.calendar_reject) + ":" + title.getText().toString(),
                            mAccount.getEmail() + getApplication().getString(R.string.calendar_had_decline));
                } else {
                    Toast.makeText(MessageViewActivity.this,
                            getApplication().getString(R.string.calendar_wifi_error), Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void refreshUIListener(String mime, String fromAddress, Uri uri) {
        Toast.makeText(this, getApplication().getString(R.string.mail_action_send_success), Toast.LENGTH_SHORT).show();
        showCalendar(mime, fromAddress, uri);
    }

    /**
     * Does nothing unless the type is text/calendar. Otherwise a fresh CalendarUtil parses the
     * invitation at uri; when that yields an entity, the panel is shown and filled. Which controls
     * appear depends on who sent the invitation and on its reply method.
     */
    private void showCalendar(String mime, String fromAddress, Uri uri) {
        if (TextUtils.equals("text/calendar", mime)) {
            calendarUtil = new CalendarUtil(this);
            CalendarInfoEntity retval = calendarUtil.initCalendar(MessageViewActivity.this, mime, uri);
            if (retval != null) {
                calendarContent.setVisibility(View.VISIBLE);
                // One-day and multi-day events get different label strings for the two time rows.
                if (retval.isOneDay()) {
                    calendarEndTimeTv.setText(getApplication().getString(R.string.message_compose_quote_header_send_date));
                    calendarStartTimeTv.setText(getApplication().getString(R.string.font_size_message_list_date) + ":");
                } else {
                    calendarEndTimeTv.setText(getApplication().getString(R.string.calendar_start));
                    calendarStartTimeTv.setText(getApplication().getString(R.string.calendar_end));
                }
                calendarDateTv.setText(retval.getCalendarDate());
                calendarTimeTv.setText(retval.getCalendarTime());
                calendarTitleTv.setText(retval.getCalendarTitle());
                calendarAddressTv.setText(retval.getCalendarAddress());
                String reply = retval.getReply();
                String type = retval.getCalendarType();
                // Nothing can be answered here, so the separator, the response buttons and the
                // status text are all hidden.
                if (TextUtils.equals(fromAddress, mAccount.getEmail())) { // invitation sent by this account
                    line.setVisibility(View.GONE);
                    requestMethod.setVisibility(View.GONE);
                    calendarReplyTv.setVisibility(View.GONE);
                } else if ("REPLY".equalsIgnoreCase(reply)) {
                    calendarReplyTv.setVisibility(View.VISIBLE);
                    requestMethod.setVisibility(View.GONE);
                    calendarReplyTv.setOnClickListener(null);
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }
                    switch (type.toUpperCase()) {
                        case "DECLINED":
                            calendarReplyTv.setText(getApplication().getString(R.string.calendar_had_decline));
                            break;
                        case "ACCEPTED":
                            calendarReplyTv.setText(getApplication().getString(R.string.calendar_had_accept));
                            break;
                        case "TENTATIVE":
                            calendarReplyTv.setText(getApplication().getString(R.string.calendar_tentative));
                            break;
                        default:
                            break;
                    }
                } else if (TextUtils.equals("REQUEST", reply)) {
                    line.setVisibility(View.VISIBLE);
                    if (retval.isTimeOut()) {
                        requestMethod.setVisibility(View.GONE);
                        calendarReplyTv.setVisibility(View.VISIBLE);
                        calendarReplyTv.setText(getApplication().getString(R.string.calendar_had_time_out));
                    } else {
                        requestMethod.setVisibility(View.VISIBLE);
                        calendarReplyTv.setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals("CANCEL", reply)) {
                    line.setVisibility(View.VISIBLE);
                    if (retval.isTimeOut()) {
                        requestMethod.setVisibility(View.GONE);
                        calendarReplyTv.setVisibility(View.VISIBLE);
                        calendarReplyTv.setText(getApplication().getString(R.string.calendar_had_canceled));
                    } else {
                        requestMethod.setVisibility(View.VISIBLE);
                        calendarReplyTv.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    private void synchronizeMailbox() {
        // Synchronizes only INBOX, whatever folder the reference names; mActivityCallback
        // continues with initMail when the sync finishes.
        mController.synchronizeMailbox(mAccount, "INBOX", mActivityCallback, null);
    }

    private MessagingListener mActivityCallback = new MessagingListener() {
        @Override
        public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
            super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            // initMail runs again after the inbox sync. Because the reference flag is ANSWERED
            // here, initMail does not show a second loading indicator. The one shown in onCreate
            // is hidden by the POP3 callbacks, or by initMail itself for other accounts.
            initMail();

        }

        @Override
        public void synchronizeMailboxFailed(Account account, String folder, String message) {
            super.synchronizeMailboxFailed(account, folder, message);
            hideLoading();
        }

    };
}
