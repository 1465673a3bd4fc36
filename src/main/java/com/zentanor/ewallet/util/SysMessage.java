package com.zentanor.ewallet.util;

import android.content.Context;
import android.widget.Toast;

//Shows the app's messages to the user as toasts.
public class SysMessage {
	Context context;
	
	public void init(Context c){
		context = c;
	}
	
	public void onToast(String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
