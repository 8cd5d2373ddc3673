package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.MessageViewInfo;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;

import java.util.Collections;

/**
 * Loads a stored message for the message screen through a loader, so a rotation keeps it: first the message,
 * which is then marked read, then what the screen shows of it.
 */
public class MessageLoaderHelper {
    private static final int LOADER_ID = 1;

    public interface MessageLoaderCallbacks {
        void onMessageDataLoadFinished(LocalMessage message);

        void onMessageDataLoadFailed();

        void onMessageViewInfoLoadFinished(MessageViewInfo messageViewInfo);

        void onMessageViewInfoLoadFailed(MessageViewInfo messageViewInfo);

        void setLoadingProgress(int current, int max);

        void startIntentSenderForMessageLoaderHelper(IntentSender si, int requestCode, Intent fillIntent, int flagsMask,
                                                     int flagValues, int extraFlags);

        void onDownloadErrorNetworkError();

        void onDownloadErrorMessageNotFound();
    }

    private final Context mContext;
    private final LoaderManager mLoaderManager;
    private MessageLoaderCallbacks mCallbacks;
    private MessageReference mReference;

    public MessageLoaderHelper(Context context, LoaderManager loaderManager, FragmentManager fragmentManager,
                               MessageLoaderCallbacks callbacks) {
        mContext = context.getApplicationContext();
        mLoaderManager = loaderManager;
        mCallbacks = callbacks;
    }

    public void asyncStartOrResumeLoadingMessage(MessageReference reference, Parcelable cachedDecryptionResult) {
        mReference = reference;
        mLoaderManager.initLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    public void asyncReloadMessage() {
        mLoaderManager.restartLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    public void onDestroy() {
        mCallbacks = null;
        mLoaderManager.destroyLoader(LOADER_ID);
    }

    public void onDestroyChangingConfigurations() {
        mCallbacks = null;
    }

    private static class MessageLoader extends AsyncTaskLoader<MessageViewInfo> {
        private final MessageReference mReference;
        private MessageViewInfo mResult;

        MessageLoader(Context context, MessageReference reference) {
            super(context);
            mReference = reference;
        }

        @Override
        protected void onStartLoading() {
            if (mResult != null) {
                deliverResult(mResult);
            } else {
                forceLoad();
            }
        }

        @Override
        public MessageViewInfo loadInBackground() {
            Account account = Preferences.getPreferences(getContext()).getAccount(mReference.getAccountUuid());
            try {
                LocalFolder folder = account.getLocalStore().getFolder(mReference.getFolderName());
                folder.open(LocalFolder.OPEN_MODE_RO);
                LocalMessage message = folder.getMessage(mReference.getUid());
                mResult = message == null ? null : MessageViewInfo.create(getContext(), message);
            } catch (MessagingException | RuntimeException e) {
                mResult = null;
            }
            return mResult;
        }
    }

    private final LoaderManager.LoaderCallbacks<MessageViewInfo> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<MessageViewInfo>() {
        @Override
        public Loader<MessageViewInfo> onCreateLoader(int id, Bundle args) {
            return new MessageLoader(mContext, mReference);
        }

        @Override
        public void onLoadFinished(Loader<MessageViewInfo> loader, MessageViewInfo info) {
            if (mCallbacks == null) {
                return;
            }
            if (info == null) {
                mCallbacks.onMessageDataLoadFailed();
                return;
            }
            LocalMessage message = (LocalMessage) info.message;
            mCallbacks.onMessageDataLoadFinished(message);
            if (!message.isSet(Flag.SEEN)) {
                MessagingController.getInstance(mContext).setFlag(message.getAccount(), message.getFolder().getName(),
                        Collections.singletonList(message), Flag.SEEN, true);
            }
            mCallbacks.onMessageViewInfoLoadFinished(info);
        }

        @Override
        public void onLoaderReset(Loader<MessageViewInfo> loader) {
        }
    };
}
