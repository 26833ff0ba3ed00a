/*
 * Wraps AsyncHttpClient in static get and post helpers. Each call creates a new client and returns
 * at once, and the result reaches the given handler.
 */
package com.mellatix.gps.fieldstaff.tracking;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class LoopjHttpClient {

	public LoopjHttpClient() {

	}

	public static void get(String url, AsyncHttpResponseHandler res) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, res);
	}

	public static void post(String url, AsyncHttpResponseHandler res) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Posts with no body, so callers put all data into the URL itself.
		client.post(url, res);
	}

}
