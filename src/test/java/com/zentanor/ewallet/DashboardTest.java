/*
 * Checks the Dashboard against stored preferences and the API. It covers the name and balance read
 * from stored values, logout emptying every stored value, and the logo tap that fetches user info
 * again or reports that there is no network.
 */
package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zentanor.ewallet.view.ActivitySignin;
import com.zentanor.ewallet.view.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {

	@Test
	public void showsNameAndBalanceAndLogsOut() {
		prefs.putString("USER_ID", "1001");
		prefs.putString("USER_FIRSTNAME", "Aina");
		prefs.putString("USER_LASTNAME", "Rahman");
		prefs.putString("RESULT_SCANNER_QRCODE", "1002");
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// Opening the Dashboard by itself clears a leftover scan result.
		assertEquals("", prefs.getStringShared("RESULT_SCANNER_QRCODE"));
		assertEquals("Hi Aina Rahman!", text(dashboard, R.id.txt_username));
		// With no stored balance the screen shows "0.00".
		assertEquals("0.00", text(dashboard, R.id.txt_current_balance));

		prefs.putString("USER_CURRENT_BALANCE_EWALLET", "12.50");
		dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		assertEquals("12.50", text(dashboard, R.id.txt_current_balance));

		dashboard.findViewById(R.id.box_logout).performClick();
		// Logout leaves the preference file empty, and the next screen started must be sign-in.
		assertEquals(0, app.getSharedPreferences("MyPrefsFile", 0).getAll().size());
		next(dashboard, ActivitySignin.class);
	}

	@Test
	public void logoTapRefreshesTheBalanceFromTheServer() throws Exception {
		signIn("aina@example.com", "aina-pass");
		// A local balance the server does not hold, so 250.00 on the refreshed screen shows that
		// the server's value replaced it.
		prefs.putString("USER_CURRENT_BALANCE_EWALLET", "0.01");
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.box_logo_ewallet).performClick();
		// Runs the queued main-thread work, so the task's onPostExecute toasts and starts the new
		// Dashboard.
		idle();
		assertEquals("User info retrieved.", ShadowToast.getTextOfLatestToast());
		assertEquals("250.00", text(next(dashboard, Dashboard.class), R.id.txt_current_balance));
	}

	@Test
	public void logoTapWithoutNetworkSaysSo() {
		// With no active network the tap fails the check before any request, so the toast appears
		// without idle.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.box_logo_ewallet).performClick();
		assertEquals(app.getString(R.string.MSG_NO_INTERNET), ShadowToast.getTextOfLatestToast());
	}
}
