/* Stand-in for android-upload-service (net.gotev): the body the server answered an upload with. */
package net.gotev.uploadservice;

public class ServerResponse {
    private final String body;

    ServerResponse(String body) {
        this.body = body;
    }

    public String getBodyAsString() {
        return body;
    }
}
