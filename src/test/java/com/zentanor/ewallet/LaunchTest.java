package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zentanor.ewallet.util.UserPreference;
import com.zentanor.ewallet.view.ActivitySignin;
import com.zentanor.ewallet.view.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zentanor.ewallet");
	}

	static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** Waits for the screen that the splash screen's timer opens. */
	static Intent routed(Activity splash) throws Exception {
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void splashOpensSigninThenDashboardOnceAUserIsStored() throws Exception {
		long started = System.currentTimeMillis();
		assertEquals(ActivitySignin.class.getName(), routed(start(launcher())).getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - started >= 5000);

		UserPreference prefs = new UserPreference();
		prefs.init(RuntimeEnvironment.getApplication());
		prefs.putString("USER_ID", "1001");
		assertEquals(Dashboard.class.getName(), routed(start(launcher())).getComponent().getClassName());
	}
}
