package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.zentanor.ewallet.view.ActivityTopup;
import com.zentanor.ewallet.view.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TopupTest extends AppTest {

	static Activity topup(String keycode) {
		ActivityTopup topup = Robolectric.buildActivity(ActivityTopup.class).setup().get();
		((EditText) topup.findViewById(R.id.txt_keycode)).setText(keycode);
		((EditText) topup.findViewById(R.id.txt_channel_id)).setText("7");
		((EditText) topup.findViewById(R.id.txt_group_name)).setText("Retail");
		topup.findViewById(R.id.btn_submit).performClick();
		idle();
		return topup;
	}

	@Test
	public void unusedCodeRaisesTheBalanceOnceOnly() throws Exception {
		signIn("aina@example.com", "aina-pass");
		Dashboard dashboard = next(topup("TOPUP50"), Dashboard.class);
		assertEquals("300.00", text(dashboard, R.id.txt_current_balance));

		topup("TOPUP50");
		assertEquals("This top-up code has already been used.", ShadowToast.getTextOfLatestToast());
		assertEquals("300.00", prefs.getStringShared("USER_CURRENT_BALANCE_EWALLET"));
	}
}
