/*
 * Gives attachments of stored messages to a viewer app, fetching their content first when it is
 * not yet on the device. viewAttachment either opens at once or runs a download on an I/O thread
 * and opens on the main thread. downloadAttachment runs the same download step for a whole list in
 * sequence. Each download reports its outcome to ProgressFileOutputStream under the part's
 * Content-Disposition tag and marks the info as available on success. A single instance is shared
 * through getInstance.
 */
package com.drarezo.mail.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.drarezo.mail.R;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.ProgressFileOutputStream;
import com.melletix.k9.mail.MessagingException;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Downloads attachments of stored messages, and opens them in the app that views their type. */
public class NewAttachmentController {
    private static NewAttachmentController sInstance;
    private final Context mContext;

    private NewAttachmentController(Context context) {
        mContext = context;
    }

    public static synchronized NewAttachmentController getInstance(Context context) {
        if (sInstance == null) {
            // Keeps only the application context, because this singleton lives longer than any
            // activity that asks for it.
            sInstance = new NewAttachmentController(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Opens the attachment, downloading it first when needed. */
    public void viewAttachment(final Activity activity, final AttachmentViewInfo info) {
        if (info.isContentAvailable) {
            open(activity, info);
            return;
        }
        // The download runs on an I/O thread, and the result is observed on the main thread, where
        // startActivity and Toast are called.
        Observable.fromCallable(download(info)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) {
                        // The Boolean is always true here, because download either returns true or
                        // throws into the error consumer.
                        open(activity, info);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(mContext, R.string.mail_attachment_download_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Downloads the attachments, one after another, on an I/O thread. */
    public Observable<Boolean> downloadAttachment(final List<AttachmentViewInfo> attachments) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (AttachmentViewInfo info : attachments) {
                    // Downloads run one after another; the first exception ends the loop and makes
                    // the observable fail, so later attachments are not fetched.
                    download(info).call();
                }
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Callable<Boolean> download(final AttachmentViewInfo info) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws MessagingException {
                // The disposition header serves as the key that progress reports are filed under,
                // matching the tag of AttachmentProgressEvent.
                String tag = info.part.getDisposition();
                try {
                    MessagingController.getInstance(mContext).loadAttachment(info.part.getMessage().getAccount(), info.part, tag);
                } catch (MessagingException e) {
                    // Reports the failure under the same tag before rethrowing, so progress
                    // listeners are not left waiting.
                    ProgressFileOutputStream.finished(tag, false);
                    throw e;
                }
                // Set before success is reported, so anything that reacts to the report already
                // sees the content as available.
                info.isContentAvailable = true;
                ProgressFileOutputStream.finished(tag, true);
                return true;
            }
        };
    }

    private void open(Activity activity, AttachmentViewInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(info.getUri(), info.mimeType);
        // Lets the receiving app read the content URI without holding any permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this URI and MIME type, so the user is told instead of the
            // call crashing.
            Toast.makeText(mContext, R.string.mail_attachment_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }
}
