package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zentanor.ewallet.conn.HttpRequestSignIn;
import com.zentanor.ewallet.util.Generate;
import com.zentanor.ewallet.util.UserPreference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import walletapi.ApiServer;

/** Starts the API stand-in on a fresh seed, grants the camera and runs the app's AsyncTasks in step with the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final UserPreference prefs = new UserPreference();

	@Before
	public void startStandIn() throws Exception {
		ApiServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs.init(app);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
	}

	/** Stores the user as ActivitySignin does: the app's sign-in request, then Generate.generateUser. */
	protected void signIn(String username, String password) throws Exception {
		Generate generate = new Generate();
		generate.init(app);
		String reply = HttpRequestSignIn.toHttpPostAPI(app, username, password);
		generate.generateUser(new JSONArray(reply).getJSONObject(0).getString("data"));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the screen that activity started, checking that it is of the given class. */
	protected static <T extends Activity> T next(Activity activity, Class<T> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
