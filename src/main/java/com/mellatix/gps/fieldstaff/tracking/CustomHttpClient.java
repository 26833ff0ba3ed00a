package com.mellatix.gps.fieldstaff.tracking;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous HTTP helper. Call it off the UI thread.
 */
public class CustomHttpClient {

    /**
     * Connection and read timeouts, in milliseconds.
     */
    public static final int HTTP_TIMEOUT = 30 * 1000;

    /**
     * Sends a GET to the given URL and returns the whole response body as text ("" when the
     * response has no body). Any network failure (unknown host, refused connection, timeout, a
     * malformed URL) is thrown to the caller, so a caller can tell "not sent" from "sent".
     * The body is returned whatever the HTTP status.
     */
    public static String executeHttpGet(String url) throws Exception {
        return executeHttpGet(url, false);
    }

    /**
     * As {@link #executeHttpGet(String)}; with okOnly, an answer whose status is not 200 is thrown
     * as an IOException too.
     */
    @SuppressWarnings("deprecation")
    public static String executeHttpGet(String url, boolean okOnly) throws Exception {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
        HttpClient client = new DefaultHttpClient(params);
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (okOnly && status != HttpStatus.SC_OK) {
                throw new IOException("GET failed with error code " + status);
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return "";
            }
            return EntityUtils.toString(entity, "UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
