/*
 * Registers and unregisters this device with servers over HTTP, and holds a process-wide wake
 * lock. register calls the six-argument post up to five times with a growing, randomised pause
 * between attempts. On success it records the server registration through GCMRegistrar and shows a
 * message through CommonUtilities. unregister sends one form-encoded POST through the two-argument
 * post and clears that record. The static tryy counter, reset by register, is read by the
 * two-argument post, and acquireWakeLock and releaseWakeLock share the static wakeLock field.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerUtilities {

	/**
	 * Attempts are numbered 1 to MAX_ATTEMPTS; the first pause is BACKOFF_MILLI_SECONDS plus up to
	 * 999 ms of random jitter.
	 */
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 200;
	private static final Random random = new Random();

	private static final String PARAMETER_CLIENT_ID = "client_name";
	private static final String PARAMETER_REGISTRATION_ID = "regId";
	private static final String PARAMETER_EMAIL_ID = "email_id";
	private static final String PARAMETER_USER_NAME = "user_name";
	private static final String PARAMETER_MOBILE_NUMBER = "mobile_number";
	static android.os.PowerManager.WakeLock wakeLock;
	static SharedPreferences sharedPrefs;
	public static final String CLIENT_NAME = "employeetracker";
	/**
	 * Counts the attempts of the latest register call; because it is static, it keeps its last
	 * value after register returns.
	 */
	private static int tryy;

	/**
	 * Register this account/device pair within the server.
	 */
	@SuppressWarnings("deprecation")
	static void register(final Context context, String regId,
			String strusername, String stremail, String strmobile) {
		System.out.println("registering device (regId = " + regId + ")");
		String serverUrl = "https://sms-channel.example:8080/gcm//register";
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAMETER_REGISTRATION_ID, regId);
		params.put(PARAMETER_CLIENT_ID, CLIENT_NAME);
		params.put(PARAMETER_EMAIL_ID, stremail);
		params.put(PARAMETER_USER_NAME, strusername);
		params.put(PARAMETER_MOBILE_NUMBER, strmobile);

		// For example, a random draw of 500 gives 700 ms, then 1400, 2800 and 5600 ms before
		// attempts 2 to 5.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		tryy = 0;

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			System.out.println("Attempt #" + i + " to register");
			try {
				tryy++;
				CommonUtilities.displayMessage(context, context.getString(
						R.string.server_registering, i, MAX_ATTEMPTS));
				// A failed request throws out of this overload, so the attempt counts as failed and
				// is retried.
				post(serverUrl, params, regId, strusername, stremail, strmobile);
				// Reached only when post returned without throwing; the return below skips the
				// failure message.
				GCMRegistrar.setRegisteredOnServer(context, true);
				String message = context.getString(R.string.server_registered);
				CommonUtilities.displayMessage(context, message);
				return;
			} catch (Exception e) {

				System.out.println("Failed to register on attempt " + i + ":"
						+ e); 
				// There is no sleep after the last attempt; the loop ends and the failure message
				// is shown.
				if (i == MAX_ATTEMPTS) {
					System.out.println("catch regi==" + i + "==MAX_ATTEMPTS=="
							+ MAX_ATTEMPTS);
					break;
				}
				try {
					System.out.println("Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					System.out
							.println("Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag for the caller and returns without showing the
					// failure message.
					Thread.currentThread().interrupt();
					return;
				}

				backoff *= 2; 
			}
		}

		// Reached only after every attempt has thrown.
		String message = context.getString(R.string.server_register_error,
				MAX_ATTEMPTS);
		System.out.println(message);
		CommonUtilities.displayMessage(context, message);
	}

	private static void post(String endpoint, Map<String, String> params,
			String regId, String strusername, String stremail, String strmobile) throws Exception {

		try {
			
			// Each <...> placeholder is replaced below before the request is sent.
			String registerUrl =
					"https://push-service.example/register?&defaultAppGrpName=<default>&mobile_number=<mobile>&user_name=<username>&email_id=<email>&client_name=bonrixemployeetracker&regId=<regid>";
			
			registerUrl = registerUrl.replaceAll("<default>", "default");
			// Encoding before replaceAll also keeps $ and \ out of the replacement string, which
			// replaceAll would otherwise treat as special. A null argument makes URLEncoder throw,
			// and the catch below passes that on.
			registerUrl = registerUrl.replaceAll("<mobile>", URLEncoder.encode(strmobile, "UTF-8"));
			registerUrl = registerUrl.replaceAll("<username>", URLEncoder.encode(strusername, "UTF-8"));
			registerUrl = registerUrl.replaceAll("<email>", URLEncoder.encode(stremail, "UTF-8"));
			registerUrl = registerUrl.replaceAll("<regid>", URLEncoder.encode(regId, "UTF-8"));
			System.out.println("login1 : " + registerUrl);
			Log.d("ServerUtilities", "firebaselite       " + registerUrl);
			// An answer with an error status throws, so the attempt counts as failed.
			String result = CustomHttpClient
					.executeHttpGet(registerUrl, true);

			// A null result would make trim throw, which the catch passes on, so the attempt
			// counts as failed.
			String res = result.trim();
			System.out.println("login resp==" + res);
			if (res == null || res.equals("")) {
			} else {
				Log.d("ServerUtilities", "response      " + result);
				Log.d("ServerUtilities", "res      " + res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after logging so that register sees the failure and retries.
			throw e;
		}
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	@SuppressWarnings("deprecation")
	static void unregister(final Context context, final String regId) {
		System.out.println("unregistering device (regId = " + regId + ")");
		String serverUrl = "https://sms-channel.example:8080/gcm//unregister";
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		try {
			post(serverUrl, params);
			// Runs only after the POST returned 200, and uses MainActivity's static context rather
			// than the context argument.
			GCMRegistrar.unregister(MainActivity.context1122);
			GCMRegistrar.setRegisteredOnServer(context, false);
			String message = context.getString(R.string.server_unregistered);
			CommonUtilities.displayMessage(context, message);
		} catch (IOException e) {
			String message = context.getString(
					R.string.server_unregister_error, e.getMessage());
			CommonUtilities.displayMessage(context, message);
		}
	}

	// Sends the parameters as a form-encoded POST body
	private static void post(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		// HashMap order is unspecified, so the order of pairs in the body can vary; for example,
		// {regId=abc} gives regId=abc. Keys and values are appended as they are.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		System.out.println("posting url========" + body + "====to====" + url);
		// The byte count must match what is written, because fixed-length streaming mode sends it
		// as the Content-Length; getBytes uses the platform charset, which on Android is UTF-8,
		// matching the declared charset.
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// If getResponseCode throws, status stays 0 and the post fails below with code 0.
			int status = 0;
			try {
				status = conn.getResponseCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("status ========= " + status);

			// Status 999 is treated as already registered; the "Header" response header is shown
			// to the user only when tryy equals MAX_ATTEMPTS.
			if (status == 999) {

				String headerValue = conn.getHeaderField("Header");
				System.out.println("response header=============" + headerValue);
				if (tryy == MAX_ATTEMPTS) {
					CommonUtilities.displayMessage(MainActivity.context1122,
							headerValue);
				}
				throw new IOException("Already Registered " + status);
			} else if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Disconnects whether the post succeeded or threw, once a connection was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InvalidWakeLockTag")
	static void acquireWakeLock(Context ctx) {
		// Releases the lock left by an earlier call before replacing it, so this class holds at
		// most one lock.
		if (wakeLock != null)
			wakeLock.release();
		PowerManager pm = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		// The flags keep the screen on, turn it on when the lock is acquired, and keep it lit
		// briefly after release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		// Acquired without a timeout, so the lock stays held until releaseWakeLock or the next
		// acquireWakeLock.
		wakeLock.acquire();
	}

	static void releaseWakeLock() {
		if (wakeLock != null)
			wakeLock.release();
		// Setting the field to null makes a repeated call do nothing instead of releasing an
		// already released lock.
		wakeLock = null;
	}
}
