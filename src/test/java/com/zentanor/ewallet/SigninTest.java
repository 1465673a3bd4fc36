package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zentanor.ewallet.view.ActivitySignin;
import com.zentanor.ewallet.view.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import walletapi.ApiServer;

public class SigninTest extends AppTest {

	static ActivitySignin signin(String username, String password) {
		ActivitySignin signin = Robolectric.buildActivity(ActivitySignin.class).setup().get();
		((EditText) signin.findViewById(R.id.txt_username)).setText(username);
		((EditText) signin.findViewById(R.id.txt_password)).setText(password);
		signin.findViewById(R.id.btn_signin).performClick();
		idle();
		return signin;
	}

	@Test
	public void signInOpensTheUsersDashboard() {
		Dashboard dashboard = next(signin("aina@example.com", "aina-pass"), Dashboard.class);
		assertEquals("Hi Aina Rahman!", text(dashboard, R.id.txt_username));
		assertEquals("250.00", text(dashboard, R.id.txt_current_balance));
		assertEquals("1001", prefs.getStringShared("USER_ID"));
		assertFalse(ApiServer.accessLog.toString().contains("aina-pass"));
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		ActivitySignin signin = signin("aina@example.com", "wrong");
		assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(signin).getNextStartedActivity());
		assertEquals("", prefs.getStringShared("USER_ID"));

		signin("aina@example.com", "");
		assertEquals("Password is required!", ShadowToast.getTextOfLatestToast());
	}
}
