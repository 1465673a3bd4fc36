package com.zentanor.ewallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentanor.ewallet.view.ActivitySignin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (left out of the test run): launches the manifest's launcher screen in
 * Robolectric, lets its timer route, and prints the screen that opens with the texts on it. With
 * -Dusername and -Dpassword it signs in there against the running API stand-in and prints what
 * follows. README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Activity screen = open(LaunchTest.routed(open(LaunchTest.launcher())));
		String username = System.getProperty("username");
		if (screen instanceof ActivitySignin && username != null) {
			((EditText) screen.findViewById(R.id.txt_username)).setText(username);
			((EditText) screen.findViewById(R.id.txt_password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.btn_signin).performClick();
			Intent next = null;
			for (int i = 0; i < 100 && next == null && ShadowToast.shownToastCount() == 0; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(screen).getNextStartedActivity();
			}
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			if (next != null) {
				open(next);
			}
		}
	}

	static Activity open(Intent intent) throws Exception {
		Activity screen = LaunchTest.start(intent);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
