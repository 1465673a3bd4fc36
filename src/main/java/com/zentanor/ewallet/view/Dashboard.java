/*
 * Home screen showing the cached balance and the user's name, with tiles that open the other
 * screens. onCreate first removes the stored scan result and scan page, so no earlier scan reaches
 * the Pay or Withdraw flows. Tapping the logo runs ExecuteRefresh, which posts USER_ID to
 * HttpRequestUserInfo and, on success, passes the data to Generate.onUpdateUserInfo and restarts
 * this activity, so onCreate reads the balance and name again. Logout clears every stored
 * preference before opening sign-in.
 */
package com.zentanor.ewallet.view;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentanor.ewallet.ActivityScanner;
import com.zentanor.ewallet.R;
import com.zentanor.ewallet.conn.HttpRequestUserInfo;
import com.zentanor.ewallet.util.Generate;
import com.zentanor.ewallet.util.SysMessage;
import com.zentanor.ewallet.util.UserPreference;

import org.json.JSONArray;

public class Dashboard extends Activity{
	private static final String LOG_TAG = "Dashboard";
	private static final int PERMISSION_REQUEST_CODE = 200;
	
	/**
	 * Replaced on each refresh.
	 */
	ProgressDialog progressDialog;
		
	public Context context = this;
	public Activity activity = this;
	
	public UserPreference UserPreference = new UserPreference();
	public SysMessage SysMessage = new SysMessage();
	public Generate Generate = new Generate();

	TextView txt_current_balance;
	TextView txt_username;
	
	LinearLayout box_logout;
	LinearLayout box_topup;
	LinearLayout box_logo_ewallet;
	LinearLayout box_pay;
	LinearLayout box_withdraw;
	LinearLayout box_history;
	LinearLayout box_request;
	LinearLayout box_qrcode;
	
    /**
     * Filled by ExecuteRefresh.doInBackground and read by its onPostExecute on the UI thread.
     */
    String status = "";
	String message = "";
	String data = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.dashboard);
		
		// Turns off StrictMode's thread-policy detection for the UI thread, so disk or network
		// calls made there are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		UserPreference.init(context);
		SysMessage.init(context);
		Generate.init(context);
		
		// Runs on every start, including the restart after a refresh.
		UserPreference.removeString("RESULT_SCANNER_QRCODE");
		UserPreference.removeString("SCAN_PAGE");
		
		// Asks for the camera only when it is not yet granted and no rationale is due.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            	ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CODE);
            }
        }
		
		txt_current_balance = findViewById(R.id.txt_current_balance);
		txt_username = findViewById(R.id.txt_username);
		
		box_logout = findViewById(R.id.box_logout);
		box_topup = findViewById(R.id.box_topup);
		box_pay = findViewById(R.id.box_pay);
		box_withdraw = findViewById(R.id.box_withdraw);
		box_history = findViewById(R.id.box_history);
		box_request = findViewById(R.id.box_request);
		box_qrcode = findViewById(R.id.box_qrcode);
		
		box_logo_ewallet = findViewById(R.id.box_logo_ewallet);
		
		// An empty stored balance is shown as "0.00" and is not left blank.
		if(UserPreference.getStringShared("USER_CURRENT_BALANCE_EWALLET").length()>0) {
			txt_current_balance.setText(UserPreference.getStringShared("USER_CURRENT_BALANCE_EWALLET"));
		}else {
			txt_current_balance.setText("0.00");
		}
		
		// Missing names read as empty strings, which gives for example "Hi  !".
		txt_username.setText("Hi "+UserPreference.getStringShared("USER_FIRSTNAME") + " " +UserPreference.getStringShared("USER_LASTNAME")+"!");
			
		box_history.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(Dashboard.this, ActivityHistory.class);
				startActivity(i);
		    }
		});
		
		box_logout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Clears every stored value, the user id included, so the splash screen later
		    	// sends the user to sign-in.
		    	UserPreference.removeAllString();
				
		    	Intent i = new Intent(Dashboard.this, ActivitySignin.class);
				startActivity(i);
				finish();
		    }
		});
		
		box_topup.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(Dashboard.this, ActivityTopup.class);
				startActivity(i);
		    }
		});
		
		box_pay.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Pay goes straight to the scanner, tagged "Pay".
		    	UserPreference.putString("SCAN_PAGE", "Pay");
		    	Intent i = new Intent(Dashboard.this, ActivityScanner.class);
				startActivity(i);
		    }
		});
		
		box_withdraw.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Withdraw opens the withdraw screen and not the scanner, which starts its own
		    	// scan with the same "Withdraw" tag.
		    	UserPreference.putString("SCAN_PAGE", "Withdraw");
		    	Intent i = new Intent(Dashboard.this, ActivityWithdraw.class);
				startActivity(i);
		    }
		});
		
		box_qrcode.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent i = new Intent(Dashboard.this, ActivityQRCode.class);
				startActivity(i);
		    }
		});
		
		box_logo_ewallet.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// With no connection only a toast appears and no task is started.
		    	if(isNetworkAvailable()==true) {
					ExecuteRefresh ex = new ExecuteRefresh();
					ex.execute(UserPreference.getStringShared("USER_ID"));      
		    	}else{
		    		SysMessage.onToast(getResources().getString(R.string.MSG_NO_INTERNET));
		    	}
		    }
		});
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager   = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	private class ExecuteRefresh extends AsyncTask<String, Void, String> {
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Dashboard.this, "", getResources().getString(R.string.please_wait));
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
				        
		        // The last element's status and message win. Data is replaced only by an element
		        // whose status is "1".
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
				// A failure still produces a message to toast, and result stays null.
				message = getResources().getString(R.string.MSG_REQUEST_FAILED);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(LOG_TAG, "result: "+result);
			progressDialog.dismiss();
			
			// "1".equals also copes with null. The data text must be longer than five characters
			// before it is saved.
			if("1".equals(result) && data.length() > 5) {
				
				Log.d(LOG_TAG, "Data User : "+data);
				
				//Save user info
				Generate.onUpdateUserInfo(data);
				
				// Starts a fresh Dashboard and finishes this one, so the new onCreate shows the
				// values that are now stored.
				Intent i = new Intent(Dashboard.this, Dashboard.class);
				startActivity(i);
				
				finish();
			}
		    
			// The server's message is toasted whatever the outcome.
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
