/*
 * Starts the composer activity in one mode, which is named by the intent's action. A new message
 * carries the account's uuid, and a recipient only when one is given. A reply, forward or draft
 * carries the referenced message's account uuid and its identity string, both built by
 * reference(). Every path ends in start(), which launches the activity from any kind of context.
 */
package com.drarezo.mail.activity.compose;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.MessageCompose;
import com.drarezo.mail.activity.MessageReference;
import com.melletix.k9.mail.Address;

/** Opens the composer to write, answer, forward or go on with a message. */
public class MessageActions {

    public static void actionCompose(Context context, Account account) {
        // A null recipient puts no EXTRA_TO on the intent, so the composer opens with no address
        // filled in.
        actionCompose(context, account, null);
    }

    /** A new message, to the address when one is given. */
    public static void actionCompose(Context context, Account account, Address to) {
        Intent intent = new Intent(context, MessageCompose.class).setAction(MessageCompose.ACTION_COMPOSE)
                .putExtra(MessageCompose.EXTRA_ACCOUNT, account.getUuid());
        if (to != null) {
            intent.putExtra(MessageCompose.EXTRA_TO, to);
        }
        start(context, intent);
    }

    public static void actionReply(Context context, MessageReference messageReference, boolean replyAll, Parcelable decryptionResult) {
        // The flag only chooses the action: replyAll true gives ACTION_REPLY_ALL, and false gives
        // ACTION_REPLY.
        start(context, reference(context, messageReference, replyAll ? MessageCompose.ACTION_REPLY_ALL : MessageCompose.ACTION_REPLY));
    }

    public static void actionForward(Context context, MessageReference messageReference, Parcelable decryptionResult) {
        start(context, reference(context, messageReference, MessageCompose.ACTION_FORWARD));
    }

    public static void actionEditDraft(Context context, MessageReference messageReference) {
        start(context, reference(context, messageReference, MessageCompose.ACTION_EDIT_DRAFT));
    }

    /**
     * The account comes from the reference itself, so these modes need no separate Account
     * argument.
     */
    private static Intent reference(Context context, MessageReference messageReference, String action) {
        return new Intent(context, MessageCompose.class).setAction(action)
                .putExtra(MessageCompose.EXTRA_ACCOUNT, messageReference.getAccountUuid())
                .putExtra(MessageCompose.EXTRA_MESSAGE_REFERENCE, messageReference.toIdentityString());
    }

    private static void start(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application or a service. Without it, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
