/*
 * Lets the user withdraw an amount to a payee identified by a scanned QR code. The scanned id is
 * kept in UserPreference under RESULT_SCANNER_QRCODE, and each onResume that finds one runs
 * ExecuteBank, which posts the id to HttpRequestUserInfo and fills the name and email fields from
 * the reply. Submit checks the network, the id, those two fields and the amount, and then
 * confirmDialog's OK runs ExecuteWithdraw. Both tasks share the status, message, data and
 * progressDialog fields: doInBackground fills the first three off the UI thread and onPostExecute
 * reads them on it, so whichever task ran last decides what they hold.
 */
package com.zentanor.ewallet.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentanor.ewallet.ActivityScanner;
import com.zentanor.ewallet.R;
import com.zentanor.ewallet.conn.HttpRequestUserInfo;
import com.zentanor.ewallet.conn.HttpRequestWithdraw;
import com.zentanor.ewallet.util.Generate;
import com.zentanor.ewallet.util.SysMessage;
import com.zentanor.ewallet.util.UserPreference;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityWithdraw extends Activity{
	private static final String LOG_TAG = "ActivityWithdraw";
	private static final int PERMISSION_REQUEST_CODE = 200;
	
	/**
	 * Aliases for this activity, used inside anonymous listeners and tasks where "this" would mean
	 * the inner object.
	 */
	public Context context = this;
	public Activity activity = this;
	
	/**
	 * These helpers are created with the activity but are not usable until onCreate calls their
	 * init with this context.
	 */
	public UserPreference UserPreference = new UserPreference();
	public SysMessage SysMessage = new SysMessage();
	public Generate Generate = new Generate();
	
	ImageView img_back, img_qrcode;
	TextView btn_submit;
	
	TextView txt_bank_name, txt_bank_email;
	EditText txt_amount;
	
	/**
	 * Written by each task's doInBackground and read by its onPostExecute. They start empty, so an
	 * empty message means there is nothing to toast.
	 */
	String status = "";
	String message = "";
	String data = "";
	
	/**
	 * Each task's onPreExecute replaces it and onPostExecute dismisses whatever it then holds.
	 */
	ProgressDialog progressDialog;
	/**
	 * Rebuilt on every confirmDialog call, so no listener from an earlier confirmation is reused.
	 */
	AlertDialog.Builder alert;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		
		// Turns off StrictMode's thread-policy detection for the UI thread, so disk or network
		// calls made there are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		UserPreference.init(context);
		SysMessage.init(context);
		Generate.init(context);
		
		// Asks for the camera only when it is not yet granted and no rationale is due. If a
		// rationale is due, nothing is requested here.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            	ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CODE);
            }
        }
		
		img_qrcode = findViewById(R.id.img_qrcode);
		img_back = findViewById(R.id.img_back);
		
		txt_amount = findViewById(R.id.txt_amount);
		btn_submit = findViewById(R.id.btn_submit);
		
		txt_bank_name = findViewById(R.id.txt_bank_name);
		txt_bank_email = findViewById(R.id.txt_bank_email);
		
		img_back.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	UserPreference.getStringShared("RESULT_SCANNER_QRCODE");
				UserPreference.getStringShared("SCAN_PAGE");
		    	
				finish();
		    }
		});
		
		img_qrcode.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				UserPreference.putString("SCAN_PAGE", "Withdraw");
		    	Intent i = new Intent(ActivityWithdraw.this, ActivityScanner.class);
				startActivity(i);
		    }
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The network check comes first, so with no connection none of the field checks
		    	// run and only the no-internet toast shows.
		    	if(isNetworkAvailable()==true) {
					String from = UserPreference.getStringShared("RESULT_SCANNER_QRCODE");
					String total_amount = txt_amount.getText().toString();
					
					String bank_name = txt_bank_name.getText().toString();
					String bank_email = txt_bank_email.getText().toString();
					
					// The scanned id, name and email are checked together, because the name and
					// email only get filled by a successful ExecuteBank lookup of that id. If any
					// is empty the user is asked to re-scan before the amount is checked. The
					// amount only has to be non-empty here.
					if(from.length()>0 && bank_name.length()>0 && bank_email.length()>0) {
						if(total_amount.length()>0) {
							confirmDialog();
						}else {
							SysMessage.onToast("Amount is required!");
						}
					}else {
						SysMessage.onToast("Please re-scan QR Code. Thank You");
					}
		    	}else{
		    		SysMessage.onToast(getResources().getString(R.string.MSG_NO_INTERNET));
		    	}
		    }
		});
	}
	
	public void onResume() {
		super.onResume();
		
		// Runs on the first start and on every return, for example from the scanner, so a newly
		// stored id is looked up each time the screen comes back.
		String bid = UserPreference.getStringShared("RESULT_SCANNER_QRCODE");
		
		if(bid.length()>0) {
			ExecuteBank ex = new ExecuteBank();
			ex.execute(bid);      
		}
	}
	
	/**
	 * True when an active network is connected; it does not test that the server is reachable.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager   = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}	
	
	public void confirmDialog() {
		
		alert = new AlertDialog.Builder(context);
		
		alert.setTitle("Are you sure to withdraw this amount?");
		
		alert.setIcon(R.drawable.logo_80);
		
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Id and amount are read again when OK is pressed, not taken from the submit
				// click, so these are the values that get sent.
				String from = UserPreference.getStringShared("RESULT_SCANNER_QRCODE");
				String amount = txt_amount.getText().toString();

				// With amount "50" and id "U7" this gives "Withdraw  RM50 from U7", with two
				// spaces after Withdraw.
				String remark = "Withdraw  RM"+amount+" from "+from;
				
				ExecuteWithdraw ex = new ExecuteWithdraw();

				// Argument order must match doInBackground's indexes: scanned id, the stored
				// USER_EMAIL, amount, remark.
				ex.execute(from, UserPreference.getStringShared("USER_EMAIL"), amount, remark);
				
		    }
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    dialog.cancel();
		  }
		});
		
		alert.show();
	}
	
	private class ExecuteBank extends AsyncTask<String, Void, String> {
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The fields only show a payee that this lookup confirms.
			txt_bank_name.setText("");
			txt_bank_email.setText("");
			progressDialog = ProgressDialog.show(ActivityWithdraw.this, "", getResources().getString(R.string.please_wait));
		}
		
		@Override
		protected String doInBackground(String...args) {
			// Stays null only when an exception is thrown. An empty reply array leaves it as "".
			String result = null;
			String responbody = "";
			// Nothing from an earlier request carries over into this one.
			status = ""; message = ""; data = "";
			
			try{			
				String id = args[0];
				
				responbody = HttpRequestUserInfo.toHttpPostAPI(context,id);
		        Log.d(LOG_TAG, "responbody : "+responbody);
				        
				JSONArray dataJSONArray = new JSONArray(responbody);
				        
		        if(dataJSONArray.length()>0) {
			        // Every element overwrites status and message, so the last element decides.
			        // Data is replaced only by an element whose status is "1". For example,
			        // [{"status":"1","message":"OK","data":"[...]"}] returns "1".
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
				// A network or parse failure still gives the user a message, and result stays
				// null.
				message = getResources().getString(R.string.MSG_REQUEST_FAILED);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(LOG_TAG, "result: "+result);
			// The dialog is closed before any result is shown, whatever the outcome.
			progressDialog.dismiss();
			
			// "1".equals also copes with a null result. The data text must be longer than five
			// characters before it is parsed.
			if("1".equals(result) && data.length() > 5) {
				
				Log.d(LOG_TAG, "Data User : "+data);
				
				try {
					JSONArray dataJSONArray = new JSONArray(data);
					if(dataJSONArray.length()>0) {
				        // Each user entry overwrites the fields, so the last entry is what stays
				        // shown. A missing key throws JSONException, which leaves whatever the
				        // earlier entries wrote.
				        for(int i=0; i<dataJSONArray.length(); i++){
				        	String r_id = dataJSONArray.getJSONObject(i).getString("user_id").toString();
				        	String r_firstname = dataJSONArray.getJSONObject(i).getString("firstname").toString();
				        	String r_lastname = dataJSONArray.getJSONObject(i).getString("lastname").toString();
				        	String r_email = dataJSONArray.getJSONObject(i).getString("email").toString();
				        	
				        	// An entry without an email clears both fields, which makes the next
				        	// submit ask for a re-scan.
				        	if(r_email.length()>0) {
				        		txt_bank_name.setText(r_firstname+" "+r_lastname);
				        		txt_bank_email.setText(r_email);
				        	}else {
				        		txt_bank_name.setText("");
				        		txt_bank_email.setText("");
				        	}
				        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		    
			// The server's message is toasted on success and on failure alike.
			if(message.length()>0) {
				SysMessage.onToast(message);
			}
		}
	}
	private class ExecuteWithdraw extends AsyncTask<String, Void, String> {
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Consumes the scanned id before the request. Its value has already been captured in
			// the arguments, but the next onResume will not look it up again and a second submit
			// needs a fresh scan.
			UserPreference.removeString("RESULT_SCANNER_QRCODE");
			progressDialog = ProgressDialog.show(ActivityWithdraw.this, "", getResources().getString(R.string.please_wait));
		}
		
		@Override
		protected String doInBackground(String...args) {
			String result = null;
			String responbody = "";
			// Nothing from an earlier request carries over into this one.
			status = ""; message = ""; data = "";
			
			try {
				String from = args[0];
				String to = args[1];
				String amount = args[2];
				String remark = args[3];
				
				responbody = HttpRequestWithdraw.toHttpPostAPI(context, from, to, amount, remark);
		        Log.d(LOG_TAG, "responbody : "+responbody);
		        
		        JSONArray dataJSONArray = new JSONArray(responbody);
		        
		        if(dataJSONArray.length()>0) {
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
			
			// Only a successful reply with user data saves that data and returns to a new
			// Dashboard. Any other outcome keeps this screen open with just the toast.
			if("1".equals(result) && data.length() > 5) {
				Log.d(LOG_TAG, "Data User : "+data);
				
				//Save user info
				Generate.onUpdateUserInfo(data);
				
				Intent i = new Intent(ActivityWithdraw.this, Dashboard.class);
				startActivity(i);
				// Finishing here drops the withdraw screen, so back from the new Dashboard does
				// not return to it.
				finish();
			}
		    
			if(message.length()>0) {
				SysMessage.onToast(message);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		UserPreference.getStringShared("RESULT_SCANNER_QRCODE");
		UserPreference.getStringShared("SCAN_PAGE");
    	
		finish();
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
