package com.drarezo.mail.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.drarezo.mail.Account;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.compose.AttachmentPresenter;
import com.drarezo.mail.activity.misc.Attachment;
import com.drarezo.mail.adapter.AttachmentAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.SendMessageTask;
import com.drarezo.mail.helper.Contacts;
import com.drarezo.mail.mailstore.IAttachment;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.MessageViewInfo;
import com.drarezo.mail.message.MessageBuilder;
import com.drarezo.mail.message.QuotedTextMode;
import com.drarezo.mail.message.SimpleMessageBuilder;
import com.drarezo.mail.message.SimpleMessageFormat;
import com.drarezo.mail.view.MailComposeAddressInputView;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes a message: new, an answer (to the sender, or to all), a forward, or a draft gone on with. Recipients are
 * picked from the contacts as they are typed; attachments come from any app that offers files. Leaving with
 * something written offers to save it as a draft. The gateway quotes the original of answers and forwards itself.
 */
public class MessageCompose extends MailBaseActivity implements AttachmentPresenter.AttachmentMvpView, MessageBuilder.Callback {
    public static final String ACTION_COMPOSE = "com.drarezo.mail.action.COMPOSE";
    public static final String ACTION_REPLY = "com.drarezo.mail.action.REPLY";
    public static final String ACTION_REPLY_ALL = "com.drarezo.mail.action.REPLY_ALL";
    public static final String ACTION_FORWARD = "com.drarezo.mail.action.FORWARD";
    public static final String ACTION_EDIT_DRAFT = "com.drarezo.mail.action.EDIT_DRAFT";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_MESSAGE_REFERENCE = "message_reference";

    View sendButton;

    private Account mAccount;
    private String mAction;
    private MessageReference mReference;
    private LocalMessage mSource;
    private long mDraftId = -1;
    private MailComposeAddressInputView mTo;
    private MailComposeAddressInputView mCc;
    private MailComposeAddressInputView mBcc;
    private EditText mSubject;
    private EditText mText;
    private AttachmentAdapter mAttachmentAdapter;
    private AttachmentPresenter mPresenter;
    private ProgressDialog mWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_compose);
        initActionbar((Toolbar) findViewById(R.id.toolbar));
        ButterKnife.bind(this);
        mTo = (MailComposeAddressInputView) findViewById(R.id.to);
        mCc = (MailComposeAddressInputView) findViewById(R.id.cc);
        mBcc = (MailComposeAddressInputView) findViewById(R.id.bcc);
        mSubject = (EditText) findViewById(R.id.subject);
        mText = (EditText) findViewById(R.id.message_content);
        mPresenter = new AttachmentPresenter(this, this, getLoaderManager());
        mAttachmentAdapter = new AttachmentAdapter();
        mAttachmentAdapter.setEdit(true);
        mAttachmentAdapter.setOnItemDeleteListener(new AttachmentAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(AttachmentAdapter adapter, AttachmentAdapter.ViewHolder holder, IAttachment data) {
                mPresenter.removeAttachment(data.getUri());
            }
        });
        RecyclerView attachments = (RecyclerView) findViewById(R.id.attachment_list);
        attachments.setLayoutManager(new LinearLayoutManager(this));
        attachments.setAdapter(mAttachmentAdapter);

        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        if (mAccount == null) {
            finish();
            return;
        }
        mAction = getIntent().getAction();
        Address to = (Address) getIntent().getSerializableExtra(EXTRA_TO);
        if (to != null) {
            mTo.addAddress(to);
        }
        mReference = MessageReference.parse(getIntent().getStringExtra(EXTRA_MESSAGE_REFERENCE));
        if (mReference != null) {
            loadSource();
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.layout_message_compose_bar;
    }

    @Override
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        return new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
    }

    private void loadSource() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder folder = mAccount.getLocalStore().getFolder(mReference.getFolderName());
                    folder.open(LocalFolder.OPEN_MODE_RO);
                    final LocalMessage source = folder.getMessage(mReference.getUid());
                    if (source != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fill(source);
                            }
                        });
                    }
                } catch (MessagingException e) {
                    android.util.Log.e("MailSDK", "Unable to load " + mReference.getUid(), e);
                }
            }
        }).start();
    }

    private void fill(LocalMessage source) {
        mSource = source;
        String subject = source.getSubject() == null ? "" : source.getSubject();
        if (ACTION_EDIT_DRAFT.equals(mAction)) {
            mDraftId = source.getId();
            addAll(mTo, source.getRecipients(Message.RecipientType.TO));
            addAll(mCc, source.getRecipients(Message.RecipientType.CC));
            addAll(mBcc, source.getRecipients(Message.RecipientType.BCC));
            mSubject.setText(subject);
            mText.setText(source.getServerExtra() == null ? "" : Html.fromHtml(source.getServerExtra()).toString().trim());
            mPresenter.loadNonInlineAttachments(MessageViewInfo.create(this, source));
        } else if (ACTION_FORWARD.equals(mAction)) {
            mSubject.setText(prefixed("Fwd: ", subject));
        } else {
            Address[] replyTo = source.getReplyTo();
            addAll(mTo, replyTo.length > 0 ? replyTo : source.getFrom());
            if (ACTION_REPLY_ALL.equals(mAction)) {
                addAll(mTo, others(source.getRecipients(Message.RecipientType.TO)));
                addAll(mCc, others(source.getRecipients(Message.RecipientType.CC)));
            }
            mSubject.setText(prefixed("Re: ", subject));
        }
    }

    private static String prefixed(String prefix, String subject) {
        return subject.regionMatches(true, 0, prefix, 0, prefix.length()) ? subject : prefix + subject;
    }

    /** The addresses but this account's own. */
    private Address[] others(Address[] addresses) {
        List<Address> list = new ArrayList<>();
        for (Address address : addresses) {
            if (!address.getAddress().equalsIgnoreCase(mAccount.getEmail())) {
                list.add(address);
            }
        }
        return list.toArray(new Address[0]);
    }

    private static void addAll(MailComposeAddressInputView view, Address[] addresses) {
        for (Address address : addresses) {
            view.addAddress(address);
        }
    }

    public void send() {
        if (mTo.getAddresses().isEmpty() && mCc.getAddresses().isEmpty() && mBcc.getAddresses().isEmpty()) {
            Toast.makeText(this, R.string.message_compose_error_no_recipients, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mPresenter.checkOkForSendingOrDraftSaving(AttachmentPresenter.WaitingAction.SEND)) {
            performSendAfterChecks();
        }
    }

    public void clickCalcel() {
        onBackPressed();
    }

    public void addAttachment() {
        mPresenter.onClickAddAttachment();
    }

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public void onBackPressed() {
        boolean empty = mTo.getAddresses().isEmpty() && mCc.getAddresses().isEmpty() && mBcc.getAddresses().isEmpty()
                && TextUtils.isEmpty(mSubject.getText()) && TextUtils.isEmpty(mText.getText())
                && mPresenter.createAttachmentList().isEmpty();
        if (empty) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.save_or_discard_draft_message_instructions_fmt)
                .setPositiveButton(R.string.save_draft_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mPresenter.checkOkForSendingOrDraftSaving(AttachmentPresenter.WaitingAction.SAVE)) {
                            performSaveAfterChecks();
                        }
                    }
                })
                .setNegativeButton(R.string.discard_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private MessageBuilder builder(boolean draft) {
        boolean answer = mSource != null && !ACTION_EDIT_DRAFT.equals(mAction);
        MimeHeader.ReplyType replyType = ACTION_FORWARD.equals(mAction) ? MimeHeader.ReplyType.FORWARD
                : ACTION_REPLY_ALL.equals(mAction) ? MimeHeader.ReplyType.REPLY_ALL : MimeHeader.ReplyType.REPLY;
        List<Attachment> attachments = new ArrayList<>();
        for (IAttachment attachment : mPresenter.createAttachmentList()) {
            attachments.add((Attachment) attachment);
        }
        MessageBuilder builder = SimpleMessageBuilder.newInstance()
                .setSubject(mSubject.getText().toString())
                .setSentDate(new Date())
                .setHideTimeZone(MailSDK.hideTimeZone())
                .setTo(mTo.getAddresses())
                .setCc(mCc.getAddresses())
                .setBcc(mBcc.getAddresses())
                .setInReplyTo(answer ? mSource.getMessageId() : null)
                .setReferences(answer ? mSource.getMessageId() : null)
                .setIdentity(mAccount.getIdentity())
                .setMessageFormat(SimpleMessageFormat.TEXT)
                .setText(mText.getText().toString())
                .setAttachments(attachments)
                .setDraft(draft)
                .setReplyType(replyType);
        return builder.setQuotedTextMode(QuotedTextMode.NONE);
    }

    @Override
    public void performSendAfterChecks() {
        sendButton.setEnabled(false);
        builder(false).buildAsync(this);
    }

    @Override
    public void performSaveAfterChecks() {
        builder(true).buildAsync(this);
    }

    @Override
    public void onMessageBuildSuccess(MimeMessage message, boolean isDraft) {
        if (isDraft) {
            MessagingController.getInstance(this).saveDraft(mAccount, message, ACTION_EDIT_DRAFT.equals(mAction) ? mReference : null);
            Toast.makeText(this, R.string.message_saved_toast, Toast.LENGTH_SHORT).show();
        } else {
            boolean answer = mSource != null && !ACTION_EDIT_DRAFT.equals(mAction);
            new SendMessageTask(this, mAccount, Contacts.getInstance(this), message, mDraftId, answer ? mReference : null).execute();
        }
        finish();
    }

    @Override
    public void onMessageBuildCancel() {
        sendButton.setEnabled(true);
    }

    @Override
    public void onMessageBuildException(MessagingException exception) {
        sendButton.setEnabled(true);
        Toast.makeText(this, getString(R.string.send_failed_reason, exception.getMessage()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMessageBuildReturnPendingIntent(PendingIntent pendingIntent, int requestCode) {
        sendButton.setEnabled(true);
    }

    @Override
    public void showPickAttachmentDialog(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AttachmentPresenter.REQUEST_CODE_ATTACHMENT_URI) {
            mPresenter.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void addAttachmentView(IAttachment attachment) {
        mAttachmentAdapter.addAttachment(attachment);
    }

    @Override
    public void updateAttachmentView(Attachment attachment) {
        mAttachmentAdapter.notifyAttachment(attachment);
    }

    @Override
    public void removeAttachmentView(IAttachment attachment) {
        mAttachmentAdapter.removeAttachment(attachment);
    }

    @Override
    public void showWaitingForAttachmentDialog(AttachmentPresenter.WaitingAction waitingAction) {
        mWaitingDialog = ProgressDialog.show(this, null, getString(R.string.fetching_attachment_dialog_title_send));
    }

    @Override
    public void dismissWaitingForAttachmentDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    @Override
    public void showMissingAttachmentsPartialMessageWarning() {
        Toast.makeText(this, R.string.message_compose_attachments_skipped_toast, Toast.LENGTH_LONG).show();
    }
}
