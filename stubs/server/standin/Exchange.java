/*
 * One HTTP/1.1 request and its answer on a plain or TLS socket, for StandIn's own small server (the JDK's
 * HttpServer refuses request paths that start with "//", which the app's base URLs make).
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Exchange extends HttpExchange {
    private final Socket socket;
    private final String method;
    private final URI uri;
    private final String protocol;
    private final Headers requestHeaders = new Headers();
    private final Headers responseHeaders = new Headers();
    private InputStream body;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int status = -1;
    private long length;

    /** Reads one request from the socket, or returns null at the end of the stream. */
    static Exchange read(Socket socket, InputStream in) throws IOException {
        String line = line(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        Exchange exchange = new Exchange(socket, parts[0], parts[1], parts.length > 2 ? parts[2] : "HTTP/1.1");
        for (String header; (header = line(in)) != null && !header.isEmpty(); ) {
            int colon = header.indexOf(':');
            exchange.requestHeaders.add(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
        }
        String length = exchange.requestHeaders.getFirst("Content-Length");
        byte[] body;
        if ("chunked".equalsIgnoreCase(exchange.requestHeaders.getFirst("Transfer-Encoding"))) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                all.write(bytes(in, size));
            }
            line(in);
            body = all.toByteArray();
        } else {
            body = bytes(in, length == null ? 0 : Integer.parseInt(length));
        }
        exchange.body = new ByteArrayInputStream(body);
        return exchange;
    }

    private Exchange(Socket socket, String method, String target, String protocol) {
        this.socket = socket;
        this.method = method;
        this.uri = URI.create(target.replaceFirst("^/{2,}", "/"));
        this.protocol = protocol;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static byte[] bytes(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int read = 0, r; read < n; read += r) {
            if ((r = in.read(b, read, n - read)) < 0) {
                throw new IOException("request body cut short");
            }
        }
        return b;
    }

    /** Writes the answer that the handler made. */
    void finish(OutputStream socketOut) throws IOException {
        if (status < 0) {
            sendResponseHeaders(500, -1);
        }
        byte[] content = out.toByteArray();
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : " Error").append("\r\n");
        responseHeaders.set("Content-Length", String.valueOf(content.length));
        responseHeaders.set("Connection", "keep-alive");
        for (Map.Entry<String, java.util.List<String>> header : responseHeaders.entrySet()) {
            for (String value : header.getValue()) {
                head.append(header.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        socketOut.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        socketOut.write(content);
        socketOut.flush();
    }

    static InputStream buffered(Socket socket) throws IOException {
        return new BufferedInputStream(socket.getInputStream());
    }

    @Override public Headers getRequestHeaders() { return requestHeaders; }
    @Override public Headers getResponseHeaders() { return responseHeaders; }
    @Override public URI getRequestURI() { return uri; }
    @Override public String getRequestMethod() { return method; }
    /**
     * Returns null in this stub, while the JDK's HttpExchange returns the context whose handler
     * took the request.
     */
    @Override public HttpContext getHttpContext() { return null; }
    /**
     * Does nothing here, while the JDK's close closes the request and response streams.
     */
    @Override public void close() { }
    @Override public InputStream getRequestBody() { return body; }
    @Override public OutputStream getResponseBody() { return out; }
    /**
     * This stub only records the values. The JDK writes the headers at once and uses
     * responseLength to pick a fixed length, chunked or no body, and it throws on a second call.
     * Here finish always sends a Content-Length taken from the buffered body.
     */
    @Override public void sendResponseHeaders(int code, long responseLength) { status = code; length = responseLength; }
    @Override public InetSocketAddress getRemoteAddress() { return (InetSocketAddress) socket.getRemoteSocketAddress(); }
    @Override public int getResponseCode() { return status; }
    @Override public InetSocketAddress getLocalAddress() { return (InetSocketAddress) socket.getLocalSocketAddress(); }
    @Override public String getProtocol() { return protocol; }
    @Override public Object getAttribute(String name) { return null; }
    /**
     * Attributes are dropped in this stub, so getAttribute always gives null, unlike the JDK's
     * exchange, which keeps them.
     */
    @Override public void setAttribute(String name, Object value) { }
    @Override public void setStreams(InputStream i, OutputStream o) { }
    @Override public HttpPrincipal getPrincipal() { return null; }
}
