/*
 * Sends a composed message on a background thread and then tidies up. First it records every
 * recipient of every recipient type as contacted. Then it hands the message to MessagingController
 * to send. After that it deletes the draft the message came from and flags the message it answers.
 * A MessagingException during the tidy-up is logged only; it does not undo or repeat the send.
 */
package com.drarezo.mail.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.helper.Contacts;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

import java.util.Collections;

/**
 * Sends a composed message: its recipients become contacts, the draft it was written from (a stored message id,
 * -1 for none) goes, and the message it answers is marked answered, or forwarded.
 */
public class SendMessageTask extends AsyncTask<Void, Void, Void> {
    private final Context mContext;
    private final Account mAccount;
    private final Contacts mContacts;
    private final Message mMessage;
    private final Long mDraftId;
    private final MessageReference mMessageReference;

    public SendMessageTask(Context context, Account account, Contacts contacts, Message message, Long draftId,
                           MessageReference messageReference) {
        // Keeps the application context, since the task can outlive the screen that started it.
        mContext = context.getApplicationContext();
        mAccount = account;
        mContacts = contacts;
        mMessage = message;
        mDraftId = draftId;
        mMessageReference = messageReference;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (Message.RecipientType type : Message.RecipientType.values()) {
            mContacts.markAsContacted(mMessage.getRecipients(type));
        }
        MessagingController controller = MessagingController.getInstance(mContext);
        // Sending comes before the tidy-up, so a failure while deleting the draft or flagging the
        // original cannot stop the message going out.
        controller.sendMessage(mAccount, mMessage, null);
        try {
            // Both null and -1 mean the message was not written from a stored draft.
            if (mDraftId != null && mDraftId != -1) {
                // The lookup returns a map of lists; the first message of each list is deleted,
                // and an empty map deletes nothing.
                for (java.util.List<LocalMessage> drafts : mAccount.getLocalStore().getMessagesByIds(Collections.singletonList(mDraftId)).values()) {
                    controller.deleteMessage(drafts.get(0).makeMessageReference(), null);
                }
            }
            if (mMessageReference != null) {
                LocalFolder folder = mAccount.getLocalStore().getFolder(mMessageReference.getFolderName());
                // open loads the folder's row id from the database, and getMessage queries by that
                // id, so the lookup needs the folder opened first.
                folder.open(Folder.OPEN_MODE_RW);
                LocalMessage answered = folder.getMessage(mMessageReference.getUid());
                String[] type = mMessage.getHeader("Reply_Type");
                if (answered != null) {
                    // A Reply_Type header whose first value is "FORWARD" sets FORWARDED; any other
                    // value, or no header at all, sets ANSWERED.
                    folder.setFlags(Collections.singletonList(answered), Collections.singleton(
                            type.length > 0 && type[0].equals("FORWARD") ? Flag.FORWARDED : Flag.ANSWERED), true);
                }
            }
        } catch (MessagingException e) {
            // The message has already been handed over for sending, so the error is only logged.
            Log.e("MailSDK", "Unable to tidy up after sending", e);
        }
        return null;
    }
}
