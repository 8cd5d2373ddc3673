package com.drarezo.mail.activity;

import android.content.Context;

import com.drarezo.mail.Account;
import com.drarezo.mail.controller.MessagingListener;

/** A screen's listener: besides the controller's callbacks, it is told to refresh its status while the screen is shown. */
public class ActivityListener extends MessagingListener {
    private boolean mPaused;

    public void onResume(Context context) {
        mPaused = false;
        informUserOfStatus();
    }

    public void onPause(Context context) {
        mPaused = true;
    }

    /** The folder counts or sync state changed; the screen shows them again. */
    public void informUserOfStatus() {
    }

    private void inform() {
        if (!mPaused) {
            informUserOfStatus();
        }
    }

    @Override
    public void synchronizeMailboxStarted(Account account, String folder) {
        inform();
    }

    @Override
    public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
        inform();
    }

    @Override
    public void synchronizeMailboxFailed(Account account, String folder, String message) {
        inform();
    }

    @Override
    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
        inform();
    }
}
