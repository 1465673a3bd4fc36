/*
 * Signs a user in: the username and password are posted as a UTF-8 form body to the sign-in
 * endpoint through the client from SSL.getNewHttpClient, and the reply text is returned, or
 * "ERROR" when a protocol or I/O exception occurs.
 */
package com.zentanor.ewallet.conn;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

//This File is for Request SignIn to server via HTTPS protocol.

public class HttpRequestSignIn {
	private static final String LOG_TAG = "HTTP-REQUEST";
	public static String toHttpPostAPI(Context c, String username, String password) {
		SSL registerSSL = new SSL(c);
		String myUrl;
		HttpPost httppost;
		HttpClient httpClient;
		String result;

		result = "";
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https") // :// = https
		.authority("pay.wallet-api.example") // Domain name
		.appendPath("api") // /api
	    .appendPath("api_signin.php");  
		// No query parameters are added, so myUrl is only the scheme, host and endpoint path.
		myUrl = builder.build().toString();  

	    

		// the credentials travel in the form body, so the address holds no password
		Log.d(LOG_TAG, "HttpRequestSignIn URL = " + builder.build().buildUpon().clearQuery().build().toString());

		httppost = new HttpPost(myUrl);
		try {
			httpClient = registerSSL.getNewHttpClient();
			// This header matches the form-encoded entity set next, so the server reads username
			// and password as form fields.
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			// The form entity escapes both values, so a password like "a&b=c" is sent as
			// "a%26b%3Dc" and cannot split into extra fields.
			httppost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("username", username),
					new BasicNameValuePair("password", password)), "UTF-8"));
			HttpResponse response = httpClient.execute(httppost);

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line ends with "\n", so a one-line reply "OK" is returned as "OK\n".
				result += line + "\n";
			}

			Log.d(LOG_TAG, "HttpRequestSignIn (result) = " + result);
		} catch (ClientProtocolException e) {
			result = "ERROR";
		} catch (IOException e) {
			// Any partly read reply is dropped in favour of "ERROR".
			result = "ERROR";
		}

		return result;
	}
}
