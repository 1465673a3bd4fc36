package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zentanor.ewallet.view.ActivityWithdraw;
import com.zentanor.ewallet.view.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import walletapi.ApiServer;

public class WithdrawTest extends AppTest {

	/** Opens the screen with the scanned id stored, as the scanner leaves it, and submits amount. */
	static ActivityWithdraw withdraw(String amount) {
		ActivityWithdraw withdraw = Robolectric.buildActivity(ActivityWithdraw.class).setup().get();
		idle();
		((EditText) withdraw.findViewById(R.id.txt_amount)).setText(amount);
		withdraw.findViewById(R.id.btn_submit).performClick();
		return withdraw;
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void withdrawFromTheScannedAccountShowsTheNewBalance() throws Exception {
		signIn("aina@example.com", "aina-pass");
		prefs.putString("RESULT_SCANNER_QRCODE", "2001");
		ActivityWithdraw withdraw = withdraw("30");
		assertEquals("City Bank", text(withdraw, R.id.txt_bank_name));
		assertEquals("bank@example.com", text(withdraw, R.id.txt_bank_email));
		confirm();

		assertEquals("280.00", text(next(withdraw, Dashboard.class), R.id.txt_current_balance));
		assertEquals("280.00", ApiServer.balance("1001"));
		assertEquals("9970.00", ApiServer.balance("2001"));
		assertEquals("", prefs.getStringShared("RESULT_SCANNER_QRCODE"));
	}

	@Test
	public void noScanOrNoAmountIsRefusedBeforeSending() throws Exception {
		signIn("aina@example.com", "aina-pass");
		withdraw("30");
		assertEquals("Please re-scan QR Code. Thank You", ShadowToast.getTextOfLatestToast());

		prefs.putString("RESULT_SCANNER_QRCODE", "2001");
		withdraw("");
		assertEquals("Amount is required!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewScanThatIsNotFoundClearsTheEarlierPayee() throws Exception {
		signIn("aina@example.com", "aina-pass");
		prefs.putString("RESULT_SCANNER_QRCODE", "2001");
		ActivityController<ActivityWithdraw> controller = Robolectric.buildActivity(ActivityWithdraw.class).setup();
		idle();
		assertEquals("City Bank", text(controller.get(), R.id.txt_bank_name));

		prefs.putString("RESULT_SCANNER_QRCODE", "2002");
		controller.pause().resume();
		idle();
		assertEquals("User not found.", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(controller.get(), R.id.txt_bank_name));
		((EditText) controller.get().findViewById(R.id.txt_amount)).setText("30");
		controller.get().findViewById(R.id.btn_submit).performClick();
		assertEquals("Please re-scan QR Code. Thank You", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreThanTheBalanceIsRefusedWithTheServersMessage() throws Exception {
		signIn("aina@example.com", "aina-pass");
		prefs.putString("RESULT_SCANNER_QRCODE", "1002");
		withdraw("500");
		confirm();
		assertEquals("Insufficient balance.", ShadowToast.getTextOfLatestToast());
		assertEquals("80.00", ApiServer.balance("1002"));
	}
}
