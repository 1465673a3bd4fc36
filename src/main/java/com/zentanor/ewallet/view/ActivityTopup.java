/*
 * Top-up screen. The button checks the code, channel and group in that order, then connectivity,
 * and only then starts ExecuteTopup. The stored USER_ID goes first in the task's arguments, ahead
 * of the three fields. The task posts in the background, fills the activity's status, message and
 * data from the JSON array reply, and on the UI thread toasts the message that was set.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zentanor.ewallet.R;
import com.zentanor.ewallet.conn.HttpRequestTopup;
import com.zentanor.ewallet.util.Generate;
import com.zentanor.ewallet.util.SysMessage;
import com.zentanor.ewallet.util.UserPreference;

import org.json.JSONArray;

/**
 * Top-up screen. The code, its channel and its group are sent for the stored USER_ID; on status
 * "1" with data the returned user info is stored and a fresh Dashboard opens.
 */
public class ActivityTopup extends Activity{
	private static final String LOG_TAG = "ActivityTopup";
	
	/**
	 * Set in onPreExecute, then read in onPostExecute and onDestroy.
	 */
	ProgressDialog progressDialog;
	
	public Context context = this;
	public Activity activity = this;
	
	/**
	 * These fields have their classes' names, so calls such as Generate.onUpdateUserInfo in this
	 * class go to these instances.
	 */
	public UserPreference UserPreference = new UserPreference();
	public SysMessage SysMessage = new SysMessage();
	public Generate Generate = new Generate();
	
	ImageView img_back;
	EditText txt_keycode, txt_channel_id, txt_group_name;
	TextView btn_submit;
	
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
		setContentView(R.layout.activity_topup);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// SysMessage and UserPreference keep the context given here and need it before the first
		// click.
		UserPreference.init(context);
		SysMessage.init(context);
		Generate.init(context);
		
		img_back = findViewById(R.id.img_back);
		txt_keycode = findViewById(R.id.txt_keycode);
		txt_channel_id = findViewById(R.id.txt_channel_id);
		txt_group_name = findViewById(R.id.txt_group_name);
		btn_submit = findViewById(R.id.btn_submit);
		
		img_back.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				// Back closes the screen without sending anything.
				finish();
		    }
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	String keycode = txt_keycode.getText().toString();
		    	String channel_id = txt_channel_id.getText().toString();
		    	String group_name = txt_group_name.getText().toString();
		    	
		    	// Checks stop at the first empty field, so a missing code is reported even when
		    	// the other two are also empty.
		    	if(keycode.length()==0) {
		    		SysMessage.onToast("Top-up code is required!");
		    	}else if(channel_id.length()==0) {
		    		SysMessage.onToast("Channel is required!");
		    	}else if(group_name.length()==0) {
		    		SysMessage.onToast("Group is required!");
		    	}else if(isNetworkAvailable()==true) {
		    		ExecuteTopup ex = new ExecuteTopup();
		    		// A missing USER_ID reads as "" and is sent as such.
		    		ex.execute(UserPreference.getStringShared("USER_ID"), keycode, channel_id, group_name);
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
	
	private class ExecuteTopup extends AsyncTask<String, Void, String> {
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ActivityTopup.this, "", getResources().getString(R.string.please_wait));
		}
		
		@Override
		protected String doInBackground(String...args) {
			String result = null;
			String responbody = "";
			// Nothing from an earlier request carries over into this one.
			status = ""; message = ""; data = "";
			
			try{
				// Arguments pass through in order: user id, code, channel id, group name.
				responbody = HttpRequestTopup.toHttpPostAPI(context, args[0], args[1], args[2], args[3]);
		        Log.d(LOG_TAG, "responbody : "+responbody);
				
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
				// Replaces any server message, so the user sees the request-failed text.
				message = getResources().getString(R.string.MSG_REQUEST_FAILED);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(LOG_TAG, "result: "+result);
			progressDialog.dismiss();
			
			// A null result is not equal to "1", and data of 5 characters or fewer, such as "{}",
			// is not stored.
			if("1".equals(result) && data.length() > 5) {
				//Save user info
				Generate.onUpdateUserInfo(data);
				
				Intent i = new Intent(ActivityTopup.this, Dashboard.class);
				startActivity(i);
				// Finishing takes the top-up screen off the back stack, so Back from the new
				// Dashboard does not return here.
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
