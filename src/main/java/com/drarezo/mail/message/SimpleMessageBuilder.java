/*
 * Runs build on a new thread named MessageBuilder and posts the outcome through a Handler on the
 * main looper, so the callback runs on the main thread. A MessagingException is posted to
 * onMessageBuildException. Any other exception is not caught here, so it ends the worker thread
 * and no callback is made.
 */
package com.drarezo.mail.message;

import android.os.Handler;
import android.os.Looper;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeMessage;

/** Builds plain (unencrypted) messages. */
public class SimpleMessageBuilder extends MessageBuilder {

    public static SimpleMessageBuilder newInstance() {
        return new SimpleMessageBuilder();
    }

    @Override
    public void buildAsync(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // build reads the builder's fields on the worker thread, so the setters should
                    // not be called once buildAsync has started.
                    final MimeMessage message = build();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMessageBuildSuccess(message, isDraft());
                        }
                    });
                } catch (final MessagingException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMessageBuildException(e);
                        }
                    });
                }
            }
        }, "MessageBuilder").start();
    }
}
