package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;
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

	/** Starts the manifest's launcher screen and returns the screen its timer opens. */
	static Intent launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zentanor.ewallet");
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void splashOpensSigninThenDashboardOnceAUserIsStored() throws Exception {
		assertEquals(ActivitySignin.class.getName(), launch().getComponent().getClassName());

		UserPreference prefs = new UserPreference();
		prefs.init(RuntimeEnvironment.getApplication());
		prefs.putString("USER_ID", "1001");
		assertEquals(Dashboard.class.getName(), launch().getComponent().getClassName());
	}
}
