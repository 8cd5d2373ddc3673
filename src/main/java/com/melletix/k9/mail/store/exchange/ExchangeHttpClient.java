package com.melletix.k9.mail.store.exchange;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class ExchangeHttpClient {

    private OkHttpClient mClient;

    /**
     * Because the parameter is already declared as a Builder, the instanceof test always holds, so
     * the client always comes from NBSOkHttp3Instrumentation.builderInit and the build() branch is
     * never taken.
     */
    public ExchangeHttpClient(OkHttpClient.Builder builder){
        this.mClient = builder instanceof OkHttpClient.Builder? NBSOkHttp3Instrumentation.builderInit(builder) : builder.build();
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    /**
     * Sets the default headers for requests sent to the Exchange server to
     * receive a gzipped response.
     * This method needs to be called for every request for gzip support to be set up.
     * @param request the request builder to modify
     */
    public static void modifyRequestToAcceptGzipResponse(final Request.Builder request) {
		Log.i("k9","Requesting gzipped data");
        request.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * Returns the response body stream, wrapped in a GZIPInputStream when the
     * Content-Encoding header of the given http response says it is gzipped.
     * @param response the http response
     * @return a InputStream to the fetched contents, or null if the response was not successful
     * @throws IOException
     */
    public static InputStream getUngzippedContent(final Response response) throws IOException {
        // An unsuccessful status yields null, so callers must check for null before reading rather
        // than treating it as an empty body.
        if (!response.isSuccessful())
            return null;

        final InputStream responseStream = response.body().byteStream();
        if (responseStream == null)
            return responseStream;

        final Headers headers = response.headers();
        if (headers == null)
            return responseStream;

        final String contentEncoding = headers.get("Content-Encoding");
        if (contentEncoding == null) {
            return responseStream;
        }
        // This is a substring match, so a value listing several codings such as "gzip, br" still
        // counts as gzip and the whole stream is decompressed as gzip.
        if(contentEncoding.contains("gzip")){
			Log.i("k9","Response is gzipped");
            return new GZIPInputStream(responseStream);
        } else {
            return responseStream;
        }
    }

	/**
	 * The call runs synchronously on the calling thread, and the caller owns the returned Response
	 * and must close it.
	 */
	public Response executeOverride(Request.Builder request) throws IOException {
		return mClient.newCall(request.build()).execute();
	}
	public static class ExchangeHttpClientFactory {

	    public ExchangeHttpClientFactory() {

        }
	    public ExchangeHttpClient create(OkHttpClient.Builder okhttpBuilder) {
	        return new ExchangeHttpClient(okhttpBuilder);
        }
    }
}
