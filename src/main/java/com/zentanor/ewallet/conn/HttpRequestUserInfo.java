/*
 * Looks up a user's account data: the id is the only query parameter of an HTTPS POST to the user
 * endpoint, and the reply is returned as text with each line ending in "\n", or "ERROR" on a
 * protocol or I/O failure.
 */
package com.zentanor.ewallet.conn;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

//This File is for Request UserInfo Status to server via HTTPS porotocol.

public class HttpRequestUserInfo {
	private static final String LOG_TAG = "HTTP-REQUEST";
	public static String toHttpPostAPI(Context c, String id) {
		SSL registerSSL = new SSL(c);
		String myUrl;
		HttpPost httppost;
		HttpClient httpClient;
		String result;

		result = "";
		Uri.Builder builder = new Uri.Builder();
		// appendQueryParameter percent-encodes the id, so an id containing "&" or "=" stays one
		// value.
		builder.scheme("https") // :// = https
		.authority("pay.wallet-api.example") // Domain name
		.appendPath("api") // /api
        .appendPath("api_user.php")  
		.appendQueryParameter("id", id); 
		myUrl = builder.build().toString();  

	    

		Log.d(LOG_TAG, "HttpRequestUserInfo URL = " + myUrl);

		httppost = new HttpPost(myUrl);
		try {
			httpClient = registerSSL.getNewHttpClient();
			httppost.setHeader("Content-Type", "application/json");
			// execute blocks the calling thread until the server responds.
			HttpResponse response = httpClient.execute(httppost);

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			String line = null;
			while ((line = reader.readLine()) != null) {
				result += line + "\n";
			}

			Log.d(LOG_TAG, "HttpRequestUserInfo (result) = " + result);
		} catch (ClientProtocolException e) {
			// Text already read before the failure is discarded.
			result = "ERROR";
		} catch (IOException e) {
			result = "ERROR";
		}

		return result;
	}
}
