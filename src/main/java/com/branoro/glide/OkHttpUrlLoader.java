/*
 * Glide asks the factory for a loader, and the loader wraps each GlideUrl in a LoadData whose
 * Fetcher makes the request. Glide then drives the fetcher through loadData, cleanup and cancel.
 * All loaders from one factory share one OkHttpClient, and with it its connection pool and
 * dispatcher. The request is asynchronous, so results reach Glide's callback on OkHttp's threads.
 */
package com.branoro.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads Glide's URLs with OkHttp (McGlideModule puts it in place of Glide's own HTTP loader): the
 * URL's headers go with the request, and the body is the picture's stream.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The GlideUrl itself is the cache key; the width, height and options do not change the
        // request.
        return new LoadData<>(url, new Fetcher(client, url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Every GlideUrl is accepted, so this loader takes all URLs it is registered for.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * One client per factory; every loader the factory builds reuses it.
         */
        private final OkHttpClient client = new OkHttpClient();

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * Volatile so that cancel() on another thread sees the call created in loadData.
         */
        private volatile Call call;
        /**
         * Kept so cleanup can close it after Glide has read the stream.
         */
        private Response response;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                // addHeader appends, so a header name given twice is sent twice.
                request.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(request.build());
            // enqueue returns at once, and OkHttp invokes exactly one of the two callbacks below.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    callback.onLoadFailed(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response answer) {
                    // Stored before the status check, so cleanup also closes unsuccessful
                    // responses.
                    response = answer;
                    if (answer.isSuccessful()) {
                        // The body stream stays open until cleanup closes the response.
                        callback.onDataReady(answer.body().byteStream());
                    } else {
                        // A 404, for example, reaches Glide as an HttpException with status 404
                        // and the response message.
                        callback.onLoadFailed(new HttpException(answer.message(), answer.code()));
                    }
                }
            });
        }

        @Override
        public void cleanup() {
            if (response != null) {
                // If the request failed or never answered, response is null and nothing is closed.
                response.close();
            }
        }

        @Override
        public void cancel() {
            // Cancelling before loadData has run does nothing, since there is no call yet.
            if (call != null) {
                call.cancel();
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
            // Tells Glide the data came from the network, which its disk cache strategy uses.
            return DataSource.REMOTE;
        }
    }
}
