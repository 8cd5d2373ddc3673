package com.branoro.common.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a url into its parts so that host, port and query parameters can be changed, then puts it
 * back together. Parameter values are kept as given; updateParams URL-encodes the new value first.
 */
public class URLParser {

    private final String protocol;
    private String host;
    private int port;
    private final String path;
    private final String ref;
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Values are kept undecoded. A pair without '=' gets an empty value, and empty pairs (as in
     * "a=1&&b=2") are skipped. A repeated key keeps its first place but takes its last value.
     */
    public URLParser(String url) throws MalformedURLException {
        URL u = new URL(url);
        protocol = u.getProtocol();
        host = u.getHost();
        // This is -1 when the url names no port, and then none is written back.
        port = u.getPort();
        path = u.getPath();
        ref = u.getRef();
        if (u.getQuery() != null) {
            for (String pair : u.getQuery().split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * A port of 0 or less is left out of toStringWithOutEncode.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public void updateParams(String key, String value) {
        try {
            // A null value is stored as an empty one.
            params.put(key, value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void updateParamsWithOutEncode(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /**
     * The url with the parameters as they are held, none encoded again.
     */
    public String toStringWithOutEncode() {
        StringBuilder sb = new StringBuilder(protocol).append("://").append(host);
        if (port > 0) {
            sb.append(':').append(port);
        }
        sb.append(path);
        // With no parameters, no "?" is written.
        String sep = "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
            sep = "&";
        }
        if (ref != null) {
            sb.append('#').append(ref);
        }
        return sb.toString();
    }
}
