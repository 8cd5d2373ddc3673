/* Stand-in for android-upload-service (net.gotev): the state of an upload at one moment. */
package net.gotev.uploadservice;

import java.util.Locale;

public class UploadInfo {
    private final String uploadId;
    private final long elapsedMillis;
    private final long uploadedBytes;
    private final long totalBytes;

    UploadInfo(String uploadId, long startMillis, long uploadedBytes, long totalBytes) {
        this.uploadId = uploadId;
        this.elapsedMillis = System.currentTimeMillis() - startMillis;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getProgressPercent() {
        return totalBytes > 0 ? (int) (uploadedBytes * 100 / totalBytes) : 0;
    }

    public String getElapsedTimeString() {
        long seconds = elapsedMillis / 1000;
        return seconds >= 60 ? (seconds / 60) + " min " + (seconds % 60) + " sec" : seconds + " sec";
    }

    public String getUploadRateString() {
        double kbitPerSecond = elapsedMillis > 0 ? uploadedBytes * 8.0 / elapsedMillis : 0;
        return String.format(Locale.US, "%.1f kbit/s", kbitPerSecond);
    }
}
