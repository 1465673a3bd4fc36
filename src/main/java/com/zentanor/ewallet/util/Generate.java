/*
 * Copies user fields from a server JSON array into preferences through its own UserPreference
 * instance. init must run first, because it passes the context to UserPreference and opens the
 * private "MyPrefsFile" store. generateUser saves a full profile under ten keys. onUpdateUserInfo
 * reads differently named keys and refreshes only six of them.
 */
package com.zentanor.ewallet.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class Generate {
	 public static final String PREFS_NAME = "MyPrefsFile";
	 
	 SharedPreferences settings;
	 
	 /**
	  * Created here but given the context only in init, so init has to be called before either
	  * store method.
	  */
	 public UserPreference UserPreference = new UserPreference();
	 
	 public void init(Context c){
		settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		UserPreference.init(c);
	}
	 //Store user data from JSON
	 public void generateUser(String json){
			// For each element, all ten keys are read before any is written. An element missing a
			// key therefore throws before storing anything of its own. The exception is caught and
			// printed, and values from earlier elements stay stored.
			try{
					// Json
					JSONArray dataJSONArray= new JSONArray(json);
					if(dataJSONArray.length()>0){
	
						// Each element writes the same keys, so the last one wins: for
						// [{"id":"5",...},{"id":"7",...}], USER_ID ends as "7". An empty array
						// writes nothing.
						for(int i=0;i<dataJSONArray.length(); i++){
							
							String  id 		    = dataJSONArray.getJSONObject(i).getString("id").toString();
							String  r_firstname = dataJSONArray.getJSONObject(i).getString("r_firstname").toString();
							String  r_lastname  = dataJSONArray.getJSONObject(i).getString("r_lastname").toString();
							String  r_email  	= dataJSONArray.getJSONObject(i).getString("r_email").toString();
							String  mobile 		= dataJSONArray.getJSONObject(i).getString("mobile").toString();
							String  gender 		= dataJSONArray.getJSONObject(i).getString("gender").toString();
							String  location 	= dataJSONArray.getJSONObject(i).getString("location").toString();
							String  dob 		= dataJSONArray.getJSONObject(i).getString("dob").toString();
							String  mvcode 		= dataJSONArray.getJSONObject(i).getString("mvcode").toString();
							// The balance is read from the "mallu" key and saved as text.
							String  current_balance = dataJSONArray.getJSONObject(i).getString("mallu").toString();
							
							UserPreference.putString(SysPara.USER_ID, id);
							UserPreference.putString(SysPara.USER_FIRSTNAME, r_firstname);
							UserPreference.putString(SysPara.USER_LASTNAME, r_lastname);
							UserPreference.putString(SysPara.USER_EMAIL, r_email);
							UserPreference.putString(SysPara.USER_MOBILE, mobile);
							UserPreference.putString(SysPara.USER_GENDER, gender);
							UserPreference.putString(SysPara.USER_LOCATION, location);
							UserPreference.putString(SysPara.USER_DOB, dob);
							UserPreference.putString(SysPara.USER_MVCODE, mvcode);
							UserPreference.putString(SysPara.USER_CURRENT_BALANCE_EWALLET, current_balance);
							
						}
					}	
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	 
	 /**
	  * Same flow as generateUser, but it reads user_id, firstname, lastname, email, mobile and
	  * current_balance, and never touches gender, location, dob or mvcode, which keep their
	  * earlier values.
	  */
	 public void onUpdateUserInfo(String json){
			try{
					// Json
					JSONArray dataJSONArray= new JSONArray(json);
					if(dataJSONArray.length()>0){
	
						for(int i=0;i<dataJSONArray.length(); i++){
							
							String  id 		    = dataJSONArray.getJSONObject(i).getString("user_id").toString();
							String  r_firstname = dataJSONArray.getJSONObject(i).getString("firstname").toString();
							String  r_lastname  = dataJSONArray.getJSONObject(i).getString("lastname").toString();
							String  r_email  	= dataJSONArray.getJSONObject(i).getString("email").toString();
							String  mobile 		= dataJSONArray.getJSONObject(i).getString("mobile").toString();
							String  current_balance = dataJSONArray.getJSONObject(i).getString("current_balance").toString();
							
							UserPreference.putString(SysPara.USER_ID, id);
							UserPreference.putString(SysPara.USER_FIRSTNAME, r_firstname);
							UserPreference.putString(SysPara.USER_LASTNAME, r_lastname);
							UserPreference.putString(SysPara.USER_EMAIL, r_email);
							UserPreference.putString(SysPara.USER_MOBILE, mobile);
							UserPreference.putString(SysPara.USER_CURRENT_BALANCE_EWALLET, current_balance);
							
						}
					}	
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
}
