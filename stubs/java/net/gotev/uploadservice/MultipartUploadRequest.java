/* Stand-in for android-upload-service (net.gotev): a multipart POST of files and parameters over OkHttp,
   reporting progress, completion, errors and cancelling to the delegate on the main thread. */
package net.gotev.uploadservice;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class MultipartUploadRequest {
    private final Context context;
    private final HttpUrl url;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private final Headers.Builder headers = new Headers.Builder();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private int maxRetries;
    private UploadStatusDelegate delegate;
    private String uploadId;
    private volatile boolean cancelled;
    private volatile Call call;

    public MultipartUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        this.context = context;
        this.url = HttpUrl.parse(serverUrl);
        if (url == null) {
            throw new MalformedURLException(serverUrl);
        }
    }

    /** Adds a file, given by path or by a content:// URI string, as the part named parameterName. */
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            body.addFormDataPart(parameterName, uri.getLastPathSegment(), contentBody(uri));
        } else {
            File file = new File(path);
            if (!file.isFile()) {
                throw new FileNotFoundException(path);
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(parameterName, file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        body.addFormDataPart(name, value);
        return this;
    }

    public MultipartUploadRequest addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MultipartUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public String startUpload() {
        uploadId = UUID.randomUUID().toString();
        UploadService.start(uploadId, this);
        return uploadId;
    }

    void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    void run() {
        final long start = System.currentTimeMillis();
        IOException failure = null;
        // A failed attempt is retried at once. The library waits between attempts, with a delay
        // that grows after each failure.
        for (int attempt = 0; attempt <= maxRetries && !cancelled; attempt++) {
            final RequestBody requestBody = counting(body.build(), start);
            call = UploadService.CLIENT.newCall(new Request.Builder().url(url).headers(headers.build()).post(requestBody).build());
            try (Response response = call.execute()) {
                final ServerResponse serverResponse = new ServerResponse(response.body().string());
                final UploadInfo info = new UploadInfo(uploadId, start, requestBody.contentLength(), requestBody.contentLength());
                final boolean ok = response.isSuccessful();
                report(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            delegate.onCompleted(context, info, serverResponse);
                        } else {
                            delegate.onError(context, info, serverResponse, null);
                        }
                    }
                });
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        final UploadInfo info = new UploadInfo(uploadId, start, 0, 0);
        final Exception error = failure;
        report(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    delegate.onCancelled(context, info);
                } else {
                    delegate.onError(context, info, null, error);
                }
            }
        });
    }

    private void report(Runnable callback) {
        if (delegate != null) {
            mainThread.post(callback);
        }
    }

    private RequestBody contentBody(final Uri uri) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                String type = context.getContentResolver().getType(uri);
                return MediaType.parse(type != null ? type : "application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new FileNotFoundException(uri.toString());
                    }
                    sink.writeAll(Okio.source(in));
                }
            }
        };
    }

    /** Wraps the body so that each whole percent written is reported as progress. */
    private RequestBody counting(final RequestBody wrapped, final long start) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return wrapped.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return wrapped.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    private long written;
                    private int percent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final UploadInfo info = new UploadInfo(uploadId, start, written, total);
                        if (info.getProgressPercent() != percent) {
                            percent = info.getProgressPercent();
                            report(new Runnable() {
                                @Override
                                public void run() {
                                    delegate.onProgress(context, info);
                                }
                            });
                        }
                    }
                });
                wrapped.writeTo(counted);
                counted.flush();
            }
        };
    }
}
