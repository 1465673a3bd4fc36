package com.zentanor.ewallet.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zentanor.ewallet.R;
import com.zentanor.ewallet.adapter.ArrayAdapter;
import com.zentanor.ewallet.conn.HttpRequestHistory;
import com.zentanor.ewallet.model.History;
import com.zentanor.ewallet.util.Generate;
import com.zentanor.ewallet.util.SysMessage;
import com.zentanor.ewallet.util.SysPara;
import com.zentanor.ewallet.util.UserPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the signed-in user's history and fetches it again on every resume.
 */
public class ActivityHistory extends Activity {
	
	private static final String LOG_TAG = "ActivityHistory";
	/**
	 * The dialog this screen shows last; onPostExecute or onDestroy dismisses it.
	 */
	ProgressDialog progressDialog;
	
	AdapterHistory adapter;
	ListView listview;
	ImageView img_back;
	
	public Context context = this;
	public Activity activity = this;
	public UserPreference UserPreference 	= new UserPreference();
	public SysMessage SysMessage 			= new SysMessage();
	public Generate Generate 				= new Generate();
	
	protected List<History> model = new ArrayList<History>();
	protected History current = null;
	
	/**
	 * Written by the background task and read in onPostExecute. Each request starts them empty,
	 * and a failed request leaves the failure message.
	 */
	String status 	= "";
	String message 	= "";
	String data  	= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		
		// allow network access on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy stays on the main thread for the rest of the process, not only while this
        // activity is open.
        StrictMode.setThreadPolicy(policy);
		//get shared preferences
		UserPreference.init(context);
		SysMessage.init(context);
		Generate.init(context);
		//main
		listview  = findViewById(R.id.listview);
		img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//get preference
        		UserPreference.getStringShared(SysPara.RESULT_SCANNER_QRCODE);
        		UserPreference.getStringShared(SysPara.SCAN_PAGE);
                finish();
            }
        });
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	  //init
	    final String uid			= UserPreference.getStringShared(SysPara.USER_ID);
	    
	    // An empty stored id skips the request and shows a toast instead.
	    if(uid.length()>0){
    		//validate internet connection
    		if(!isNetworkAvailable()){SysMessage.onToast(getResources().getString(R.string.MSG_NO_INTERNET));}
    		else{
    			// A new task is created on each resume because an AsyncTask instance can run only
    			// once.
    			ExecuteHistory ex = new ExecuteHistory();
    			ex.execute(new String[]{uid});	
    		}
	   }else{SysMessage.onToast("Undefined User ID.");}
	   
	    
	}
	

	public void init(String jsondata) {
		
		try{
			JSONArray json 	= new JSONArray(jsondata);
			
			// An empty array shows a toast and leaves the previous list on screen.
			if(json.length()>0){
				
				try{
					// The adapter is rebuilt over the shared model list and cleared before
					// ArrayAdapter.setAdapter fills it from jsondata.
					adapter = new AdapterHistory(context, R.layout.row_history, model);
					adapter.clear();
					adapter.notifyDataSetChanged();
					listview.setAdapter(ArrayAdapter.setAdapter(adapter, jsondata, "History"));
	      			}catch(Throwable t){Log.e(LOG_TAG, "HISTORY ERROR :" + t.getMessage(), t);}
					
					
			}else{SysMessage.onToast("Error! No Data.");}
			
		} catch (JSONException e) {e.printStackTrace();}
	}
	

	//Execute Background Task Service
	private class ExecuteHistory extends AsyncTask<String, Void, String> {
		
		//pre-setting
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the static field so onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(ActivityHistory.this, "",
					getResources().getString(R.string.please_wait));
		}

		//back-process
		@Override
		protected String doInBackground(String... arg0) {
			
			String result 			= null;
			// Nothing from an earlier request carries over into this one.
			status = ""; message = ""; data = "";
			
			try{
				//init
				String id			= arg0[0];//uid
				
				//request history
				String responbody = HttpRequestHistory.toHttpPostAPI(context, id);
				Log.d(LOG_TAG, "responbody : " + responbody);
				//Json
				JSONArray dataJSONArray= new JSONArray(responbody);
				
				// Only the last element's status and message survive the loop. data comes from the
				// last element whose status is "1".
				if(dataJSONArray.length()>0){
					for(int i=0;i<dataJSONArray.length(); i++){
						status 		= dataJSONArray.getJSONObject(i).getString("status").toString();
						message 	= dataJSONArray.getJSONObject(i).getString("message").toString();
						
						//request success
						if(status.equals("1")){
							//getting data 
							data		= dataJSONArray.getJSONObject(i).getString("data").toString();
						}						
					}
				}
				// With an empty response array, status stays empty. A missing "status" key throws
				// first and leaves result null.
				result = status;
			}catch(Exception e){Log.d(LOG_TAG, String.valueOf(e.getMessage())); message = getResources().getString(R.string.MSG_REQUEST_FAILED);}
			

			return result;
		}

		//post-execute
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Log.d(LOG_TAG, "result: " + result);
			// Dismissed before the result check so the dialog also closes on failure.
			progressDialog.dismiss();
			
			// result is null when the request failed
			if("1".equals(result)&&data.length()>5){
				// Reached only for status "1" with more than 5 characters of data, which rules out
				// "[]" (2) and "null" (4).
				Log.d(LOG_TAG, "Data User : " + data);
				init(data);
			}
			
			//notified message
			if(message.length()>0){SysMessage.onToast(message);}

		}
	}
	
	//check status internet connection
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // True when an active network exists and is connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	//close on back pressed
    @Override
    public void onBackPressed() {
    	
    	//get preference
		UserPreference.getStringShared(SysPara.RESULT_SCANNER_QRCODE);
		UserPreference.getStringShared(SysPara.SCAN_PAGE);
     
    	// Same steps as the back image, so both ways of leaving behave alike.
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
