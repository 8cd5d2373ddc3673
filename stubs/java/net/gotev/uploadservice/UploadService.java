/* Stand-in for android-upload-service (net.gotev): runs uploads on background threads over OkHttp and stops them on request. */
package net.gotev.uploadservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class UploadService {
    static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, MultipartUploadRequest> RUNNING = new ConcurrentHashMap<>();

    /**
     * The upload runs on a thread of this process's cached pool. The library instead hands the
     * request to its Android Service, which runs it there.
     */
    static void start(final String uploadId, final MultipartUploadRequest request) {
        RUNNING.put(uploadId, request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.run();
                } finally {
                    RUNNING.remove(uploadId);
                }
            }
        });
    }

    public static void stopUpload(String uploadId) {
        MultipartUploadRequest request = RUNNING.get(uploadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void stopAllUploads() {
        for (MultipartUploadRequest request : RUNNING.values()) {
            request.cancel();
        }
    }
}
