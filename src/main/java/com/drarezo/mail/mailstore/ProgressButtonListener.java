/*
 * Shows the progress of one attachment download on its ProgressButton. A ProgressFileOutputStream
 * calls onProgress and onFinished on whatever thread writes the file, so both methods hand their
 * work to the button with post, which runs it on the button's UI thread. The stream finds this
 * listener by comparing its own tag with getTag, which is the part's disposition string.
 */
package com.drarezo.mail.mailstore;

import com.branoro.commonui.widget.ProgressButton;
import com.drarezo.mail.R;

/** Shows an attachment's download on its button: the percentage, then "view" or, after a failure, "download" again. */
public class ProgressButtonListener implements ProgressFileOutputStream.Listener {
    private final AttachmentViewInfo mInfo;
    private final ProgressButton mButton;

    public ProgressButtonListener(AttachmentViewInfo info, ProgressButton button) {
        mInfo = info;
        mButton = button;
    }

    @Override
    public String getTag() {
        return mInfo.part.getDisposition();
    }

    @Override
    public void onProgress(final long bytes) {
        mButton.post(new Runnable() {
            @Override
            public void run() {
                // Gives the share of the expected size as a percentage, using long arithmetic
                // before the cast: 512 of 2048 bytes gives 25. A size of zero or less shows 0
                // rather than dividing by zero.
                mButton.setProgress(mInfo.size > 0 ? (int) (bytes * 100 / mInfo.size) : 0);
            }
        });
    }

    @Override
    public void onFinished(final boolean success) {
        mButton.post(new Runnable() {
            @Override
            public void run() {
                mButton.setState(success ? 3 : 0);
                mButton.setCurrentText(success ? R.string.message_view_attachment_view_action : R.string.mail_download);
            }
        });
    }
}
