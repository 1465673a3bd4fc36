/*
 * Shows the splash layout for five seconds on a background thread, then opens Dashboard when a
 * USER_ID is stored and sign-in when none is.
 */
package com.zentanor.ewallet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentanor.ewallet.R;
import com.zentanor.ewallet.util.UserPreference;

public class SplashScreen extends Activity{
	
	/**
	 * Milliseconds passed to sleep, so 5000 is five seconds.
	 */
	private int SPLASH_TIME = 5000;
	public UserPreference UserPreference = new UserPreference();
	
	Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.splash_screen);
		
		UserPreference.init(context);
		
		// Start lightweight timer
		Thread timer = new Thread() {
			public void run() {
				try {
					sleep(SPLASH_TIME);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A user who left the splash screen with back is not taken further.
					if(isFinishing()) return;
					// Sitting in finally, this routing also runs when the sleep is interrupted. An
					// empty id means no signed-in user.
					String user_id = UserPreference.getStringShared("USER_ID");
					if(user_id.length()>0) {
						Intent i = new Intent(SplashScreen.this, Dashboard.class);
						startActivity(i);
						SplashScreen.this.finish();
					}else {
						Intent i = new Intent(SplashScreen.this, ActivitySignin.class);
						startActivity(i);
						SplashScreen.this.finish();
					}
				}
			}
		};
		
		timer.start();
	}
}
