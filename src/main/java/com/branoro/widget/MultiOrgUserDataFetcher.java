/*
 * Glide data fetcher that builds one combined avatar for a MultiOrgUser from up to four members.
 * Each member's picture is downloaded through Glide at 150 px, using the cached head image file
 * when present, and a text bitmap stands in for any member that fails. The bitmaps are merged by
 * Utils.getAvatar, written to disk under the list's string form, and the resulting stream goes to
 * Glide's callback. cancel sets a flag checked between stages and cancels the pending download;
 * cleanup also closes the stream.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.request.FutureTarget;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.core.impl.Organization;
import com.branoro.model.MultiOrgUser;
import com.branoro.model.OrganizationUser;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MultiOrgUserDataFetcher implements DataFetcher<InputStream> {

    private Context mContext;
    private MultiOrgUser userList;
    /**
     * Set by cancel and polled between the steps of loadData; once set, loadData throws instead of
     * returning a stream.
     */
    private boolean cancel;
    /**
     * The in-flight per-member download, kept so cancel can interrupt its blocking get.
     */
    private FutureTarget<File> target;
    private InputStream stream;

    public MultiOrgUserDataFetcher(Context context, MultiOrgUser userList) {
        mContext = context;
        this.userList = userList;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // Runs synchronously on the calling thread; any exception, cancellation included, is
            // reported through onLoadFailed.
            callback.onDataReady(loadData(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        cancel();
        IOUtils.closeQuietly(stream);
    }

    @Override
    public void cancel() {
        cancel = true;
        if (target != null) {
            target.cancel(true);
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    private InputStream loadData(Priority priority) throws Exception {
        // first obtain each user's avatar bitmap, falling back to a text bitmap
        final int size = 150;
        List<Bitmap> list = new ArrayList<>(4);
        // At most four members are used, in list order; a list of six contributes only its first
        // four.
        for (int i = 0, limit = Math.min(4, userList.size()); i < limit; i++) {
            if (cancel) {
                break;
            }
            InputStream inputStream = null;
            OrganizationUser user = userList.get(i);
            try {
                user.setLength(1);
                user.enableCache(false);
                // A cached head image named by uid is loaded as a File; otherwise the user itself
                // is the model, handled by the OrganizationUser loaders registered in
                // OrgGlideModule.
                File file = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), user.getUid());
                Object model;
                if (file.exists()) {
                    model = file;
                } else {
                    model = user;
                }

                target = Glide.with(mContext).load(model).downloadOnly(size, size);
                if (cancel) {
                    break;
                }
                // get blocks until the 150x150 download finishes or the target is cancelled, in
                // which case it throws and the text bitmap is used.
                File imgFile = target.get();
                inputStream = new FileInputStream(imgFile);
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
                imgFile.delete();
                list.add(bitmap);
            } catch (Exception e) {
                // A failure for one member is replaced by a text bitmap, so the list holds one
                // entry per member processed.
                list.add(Utils.getTextBitmap(mContext, user, size, 1));
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }

        // Cancellation is checked after each costly step; throwing routes the result to
        // onLoadFailed.
        if (cancel) {
            throw new IllegalArgumentException("request has been canceled");
        }
        Bitmap avatar = Utils.getAvatar(list, size, size);
        if (cancel) {
            throw new IllegalArgumentException("request has been canceled");
        }
        InputStream inputStream = Utils.bitmapToStream(avatar);
        if (cancel) {
            throw new IllegalArgumentException("request has been canceled");
        }
        // Kept in the field so cleanup can close it after Glide has read it.
        stream = Utils.writeToDisk(mContext, inputStream, userList.toString());
        return stream;
    }
}
