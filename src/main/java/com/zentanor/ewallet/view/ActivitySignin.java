/*
 * Sign-in screen. The button checks username, then password, then connectivity, and only then
 * starts ExecuteSignin. The task posts the credentials in the background and reads status, message
 * and data from the JSON array reply into the activity's fields. Back on the UI thread it stores
 * the user through Generate and opens the Dashboard when status is "1" with data, then toasts
 * whatever message was set.
 */
package com.zentanor.ewallet.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentanor.ewallet.R;
import com.zentanor.ewallet.conn.HttpRequestSignIn;
import com.zentanor.ewallet.util.Generate;
import com.zentanor.ewallet.util.SysMessage;
import com.zentanor.ewallet.util.UserPreference;

import org.json.JSONArray;

/**
 * Sign-in screen. On status "1" the returned user is stored and the Dashboard opens.
 */
public class ActivitySignin extends Activity{
	private static final String LOG_TAG = "ActivitySignin";
	
	/**
	 * Set in onPreExecute, then read in onPostExecute and onDestroy.
	 */
	ProgressDialog progressDialog;
	
	public Context context = this;
	public Activity activity = this;
	
	/**
	 * These fields have their classes' names, so calls such as SysMessage.onToast in this class go
	 * to these instances.
	 */
	public UserPreference UserPreference = new UserPreference();
	public SysMessage SysMessage = new SysMessage();
	public Generate Generate = new Generate();
	
	EditText txt_username, txt_password;
	TextView btn_signin;
	
	/**
	 * Written in doInBackground on the background thread and read in onPostExecute, which
	 * AsyncTask runs afterwards on the UI thread.
	 */
	String status = "";
	String message = "";
	String data = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// SysMessage and UserPreference keep the context given here and need it before their first
		// call.
		UserPreference.init(context);
		SysMessage.init(context);
		Generate.init(context);
		
		txt_username = findViewById(R.id.txt_username);
		txt_password = findViewById(R.id.txt_password);
		btn_signin = findViewById(R.id.btn_signin);
		
		btn_signin.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	String username = txt_username.getText().toString();
		    	String password = txt_password.getText().toString();
		    	
		    	// Checks stop at the first failure, so an empty username is reported even when the
		    	// password is also empty.
		    	if(username.length()==0) {
		    		SysMessage.onToast("Username is required!");
		    	}else if(password.length()==0) {
		    		SysMessage.onToast("Password is required!");
		    	}else if(isNetworkAvailable()==true) {
		    		ExecuteSignin ex = new ExecuteSignin();
		    		ex.execute(username, password);
		    	}else{
		    		SysMessage.onToast(getResources().getString(R.string.MSG_NO_INTERNET));
		    	}
		    }
		});
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager   = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // With no active network at all the value is null, which counts as offline.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	private class ExecuteSignin extends AsyncTask<String, Void, String> {
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ActivitySignin.this, "", getResources().getString(R.string.please_wait));
		}
		
		@Override
		protected String doInBackground(String...args) {
			String result = null;
			String responbody = "";
			// Nothing from an earlier request carries over into this one.
			status = ""; message = ""; data = "";
			
			try{
				String username = args[0];
				String password = args[1];
				
				// Runs inside doInBackground, so the network call stays off the UI thread.
				responbody = HttpRequestSignIn.toHttpPostAPI(context, username, password);
				
				// A reply that is not a JSON array throws, leaving result null and the
				// request-failed message.
				JSONArray dataJSONArray = new JSONArray(responbody);
				
		        if(dataJSONArray.length()>0) {
			        // The last object's status and message win; data comes only from an object
			        // whose status is "1".
			        for(int i=0; i<dataJSONArray.length(); i++){
			        	status = dataJSONArray.getJSONObject(i).getString("status").toString();
			        	message = dataJSONArray.getJSONObject(i).getString("message").toString();
			        	
			        	if(status.equals("1")) {
			        		data = dataJSONArray.getJSONObject(i).getString("data").toString();
			        	}
			        }
		        }
			        
		        result = status;
		        		        
			}catch(Exception e){
				Log.d(LOG_TAG, String.valueOf(e.getMessage()));
				message = getResources().getString(R.string.MSG_REQUEST_FAILED);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(LOG_TAG, "result: "+result);
			progressDialog.dismiss();
			
			// A null result from a failed request is not equal to "1", and data of 5 characters or
			// fewer, such as "[]", is ignored.
			if("1".equals(result) && data.length() > 5) {
				//Save user
				Generate.generateUser(data);
				
				Intent i = new Intent(ActivitySignin.this, Dashboard.class);
				startActivity(i);
				// Finishing takes sign-in off the back stack, so Back from the Dashboard does not
				// return here.
				finish();
			}
		    
			// Also shown on success, so the server's message appears over the Dashboard.
			if(message.length()>0) {
				SysMessage.onToast(message);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes a dialog still showing with its screen, so a later onPostExecute finds it closed.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
