/*
 * Posts one prepared form body to the server's /actions/sendmsg path, as a Runnable run on
 * Countly's executor thread. run opens a POST connection built by urlConnectionForEventData,
 * writes the body, and reads the whole response. On HTTP 200 it parses the response as JSON and
 * logs success or failure by its errorCode field. Errors are logged and swallowed, and the event
 * is not retried.
 */
package com.branoro.mideacountlysdk;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class CountlySender implements Runnable {
    private static final int CONNECT_TIMEOUT_IN_MILLISECONDS = 30000;
    private static final int READ_TIMEOUT_IN_MILLISECONDS = 30000;
    private String data;
    private String serverUrl;

    public CountlySender(String data, String serverUrl) {
		this.data = data;
		this.serverUrl = serverUrl;
	}
    
	public void run() {
		URLConnection urlConnection = null;
	    BufferedInputStream bufferedInputStream = null;
	    String path = serverUrl + "/actions/sendmsg";
	    Log.d("USER_ACTION", "eventData:"+path);
	    try {
			urlConnection = urlConnectionForEventData(path);
	        urlConnection.connect();
	        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
	        // writeBytes keeps only the low byte of each char, which is enough because the body is
	        // URL-encoded ASCII.
	        wr.writeBytes(data);
	        wr.flush();
	        wr.close();

	        // getInputStream throws IOException for an error status of 400 or above, so such
	        // replies end in the IOException branch rather than at the response-code check.
	        bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());

	        final ByteArrayOutputStream responseOutputStream = new ByteArrayOutputStream(256);
	        int i;
	        while ((i = bufferedInputStream.read()) != -1) {
	            responseOutputStream.write(i);
	        }
	        HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
			int responseCode = httpConn.getResponseCode();
			Log.d("USER_ACTION", "responseCode:"+responseCode);
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	        	try {
					JSONObject jsonObject = new JSONObject(responseOutputStream.toString("UTF-8"));
					// A 200 HTTP status is not enough: the body's errorCode must also equal "200",
					// ignoring case, or the reply is logged as a failure; a missing errorCode
					// reads as an empty string.
					if (jsonObject.optString("errorCode").equalsIgnoreCase("200")){
						if (Countly.isDebug) {
							Log.d("USER_ACTION", "success:"+jsonObject.toString());
						}
					} else {
						if (Countly.isDebug) {
							Log.d("USER_ACTION", "fail:"+jsonObject.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		} catch (IOException e) {
			Log.e("USER_ACTION", "IOException:"+e.getMessage());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			Log.e("USER_ACTION", "NoSuchAlgorithmException:"+e.getMessage());
			e.printStackTrace();
		} catch (KeyManagementException e) {
			Log.e("USER_ACTION", "KeyManagementException:"+e.getMessage());
			e.printStackTrace();
		} finally {
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
				}
			}

			if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
				((HttpURLConnection)urlConnection).disconnect();
			}
		}
	}
	
	/**
	 * Both timeouts are 30 seconds, so a stalled server can hold Countly's single sender thread
	 * and delay every queued event behind it.
	 */
	URLConnection urlConnectionForEventData(String path) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(path);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_IN_MILLISECONDS);
        connection.setReadTimeout(READ_TIMEOUT_IN_MILLISECONDS);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        return connection;
    }
}
