package com.pridevio;

import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Utility class for HTTP headers.
 */
public final class HttpHeaders {

    /**
     * Reads all the headers that are contained in a URLConnection.
     *
     * @param conn the URLConnection.
     */
    public static HeaderMap readHeaders(final URLConnection conn) {
        if (conn == null) throw new IllegalArgumentException("Null URLConnection");

        final HeaderMap headers = new HeaderMap();

        // Read status line.
        headers.setStatusLine(conn.getHeaderField(0));

        // Read other headers.
        for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
            headers.add(conn.getHeaderFieldKey(i), conn.getHeaderField(i));
        }
        return headers;
    }

    /**
     * Writes all the headers to a URLConnection.
     *
     * @param conn the URLConnection.
     */
    public static void writeHeaders(final URLConnection conn, final HeaderMap headers) {
        if (conn == null) throw new IllegalArgumentException("Null URLConnection");
        if (headers == null || headers.isEmpty()) return;

        for (HeaderEntry header : headers) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * Writes all the headers to a HttpURLConnection.
     *
     * @param conn the URLConnection.
     */
    public static void writeHeadersHttp(final HttpURLConnection conn, final HeaderMap headers) {
        if (conn == null) {
            throw new IllegalArgumentException("Null URLConnection");
        }
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (HeaderEntry header : headers) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
    }

}
