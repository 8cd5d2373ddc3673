package com.drarezo.mail.mailstore;

import com.drarezo.mail.event.AttachmentProgressEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes a downloaded attachment and tells how far it got: the listeners registered for its tag, and an
 * {@link AttachmentProgressEvent} on the event bus. Without a tag it is a plain file stream.
 */
public class ProgressFileOutputStream extends FileOutputStream {
    /** Hears of one attachment's download. */
    public interface Listener {
        String getTag();

        void onProgress(long bytes);

        void onFinished(boolean success);
    }

    /**
     * Static, so listeners registered by tag hear from any stream later opened with that tag. The
     * copy-on-write list lets finished() remove entries while others iterate.
     */
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();
    private final String mTag;
    private long mBytes;

    public ProgressFileOutputStream(File file, String tag) throws FileNotFoundException {
        super(file);
        mTag = tag;
    }

    public static void addListener(Listener listener) {
        sListeners.add(listener);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        // This is the running total since the stream opened, not the chunk size. Writes of 4096
        // and 1000 bytes report 4096, then 5096.
        mBytes += len;
        if (mTag != null) {
            for (Listener listener : sListeners) {
                if (mTag.equals(listener.getTag())) {
                    listener.onProgress(mBytes);
                }
            }
            EventBus.getDefault().post(new AttachmentProgressEvent(mTag, mBytes));
        }
    }

    /** Ends the download of the tag: its listeners hear how it went and are dropped; a failure goes out as -1 bytes. */
    public static void finished(String tag, boolean success) {
        // Iteration runs over a snapshot, so the remove below does not skip later listeners
        // sharing the tag.
        for (Listener listener : sListeners) {
            if (tag.equals(listener.getTag())) {
                sListeners.remove(listener);
                listener.onFinished(success);
            }
        }
        // A success posts no final event; the last progress event carries the total.
        if (!success) {
            EventBus.getDefault().post(new AttachmentProgressEvent(tag, -1));
        }
    }
}
