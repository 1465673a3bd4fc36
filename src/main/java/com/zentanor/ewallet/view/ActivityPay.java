/*
 * Pay screen built on ActivityWithdraw, whose fields it uses, such as txt_amount, progressDialog,
 * status, message and data. It replaces the confirm dialog so that OK sends a payment to the
 * scanned payee. ExecutePay sends the request on a background thread and parses the JSON array
 * reply. Back on the UI thread it stores the returned user info, opens a new Dashboard on success,
 * and then toasts the reply's message.
 */
package com.zentanor.ewallet.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zentanor.ewallet.R;
import com.zentanor.ewallet.conn.HttpRequestPay;

import org.json.JSONArray;

/**
 * Pay screen: the Withdraw screen's scanned payee, look-up and checks, with the payment sent on OK.
 * On status "1" with data it stores the returned user info and opens a fresh Dashboard.
 */
public class ActivityPay extends ActivityWithdraw{
	private static final String LOG_TAG = "ActivityPay";
	
	@Override
	public void confirmDialog() {
		
		alert = new AlertDialog.Builder(context);
		
		alert.setTitle("Are you sure to pay this amount?");
		
		alert.setIcon(R.drawable.logo_80);
		
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Read before ExecutePay.onPreExecute removes the key, so the payee is taken for
				// this payment only.
				String to = UserPreference.getStringShared("RESULT_SCANNER_QRCODE");
				String amount = txt_amount.getText().toString();
				// For example, amount "10" and payee "1002" give "Pay RM10 to 1002"; the amount is
				// used as typed.
				String remark = "Pay RM"+amount+" to "+to;
				
				// The charge is always "0", and the order id is the current time in milliseconds.
				ExecutePay ex = new ExecutePay();
				
				// from, to, amount, remark, charge, order_id
				ex.execute(UserPreference.getStringShared("USER_ID"), to, amount, remark, "0", String.valueOf(System.currentTimeMillis()));
		    }
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    dialog.cancel();
		  }
		});
		
		alert.show();
	}
	
	private class ExecutePay extends AsyncTask<String, Void, String> {
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With the key cleared, a later confirm without a new scan reads the payee as "".
			UserPreference.removeString("RESULT_SCANNER_QRCODE");
			progressDialog = ProgressDialog.show(ActivityPay.this, "", getResources().getString(R.string.please_wait));
		}
		
		@Override
		protected String doInBackground(String...args) {
			String result = null;
			String responbody = "";
			// Nothing from an earlier request carries over into this one.
			status = ""; message = ""; data = "";
			
			try {
				responbody = HttpRequestPay.toHttpPostAPI(context, args[0], args[1], args[2], args[3], args[4], args[5]);
		        Log.d(LOG_TAG, "responbody : "+responbody);
		        
		        // A reply that is not a JSON array throws and lands in the catch, leaving result
		        // null.
		        JSONArray dataJSONArray = new JSONArray(responbody);
		        
		        if(dataJSONArray.length()>0) {
			        // With several objects, the last one's status and message win; data is taken
			        // only from an object whose status is "1".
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
			
			// data must be longer than 5 characters, so an empty "[]" or "{}" is not taken as user
			// info.
			if("1".equals(result) && data.length() > 5) {
				//Save user info
				Generate.onUpdateUserInfo(data);
				
				Intent i = new Intent(ActivityPay.this, Dashboard.class);
				startActivity(i);
				// Finishing removes the Pay screen, so Back from the new Dashboard does not return
				// to it.
				finish();
			}
		    
			// Shown after success and failure alike; it is empty only when the reply gave no
			// message or the array was empty.
			if(message.length()>0) {
				SysMessage.onToast(message);
			}
		}
	}
}
