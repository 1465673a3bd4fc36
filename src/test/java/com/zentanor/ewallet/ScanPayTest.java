package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentanor.ewallet.scanner.QRCodeScaner;
import com.zentanor.ewallet.view.ActivityPay;
import com.zentanor.ewallet.view.ActivityWithdraw;
import com.zentanor.ewallet.view.Dashboard;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import walletapi.ApiServer;

public class ScanPayTest extends AppTest {

	/** Hands the open scanner one NV21 preview frame: the QR code of text, or a blank frame for null. */
	static void frame(ActivityScanner scanner, String text) throws Exception {
		Field field = QRCodeScaner.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner.scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	static ActivityPay pay(String amount) throws Exception {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.box_pay).performClick();
		ActivityScanner scanner = next(dashboard, ActivityScanner.class);
		frame(scanner, "1002");
		assertTrue(scanner.isFinishing());
		ActivityPay pay = next(scanner, ActivityPay.class);
		idle();
		assertEquals("Ben Tan", text(pay, R.id.txt_bank_name));
		assertEquals("ben@example.com", text(pay, R.id.txt_bank_email));
		((EditText) pay.findViewById(R.id.txt_amount)).setText(amount);
		pay.findViewById(R.id.btn_submit).performClick();
		WithdrawTest.confirm();
		return pay;
	}

	@Test
	public void scannedCodeIsStoredAndReturnsToTheWithdrawScreen() throws Exception {
		signIn("aina@example.com", "aina-pass");
		ActivityController<ActivityWithdraw> controller = Robolectric.buildActivity(ActivityWithdraw.class).setup();
		controller.get().findViewById(R.id.img_qrcode).performClick();
		ActivityScanner scanner = next(controller.get(), ActivityScanner.class);
		controller.pause();

		frame(scanner, null);
		assertFalse(scanner.isFinishing());
		frame(scanner, "1002");
		assertTrue(scanner.isFinishing());
		assertEquals("1002", prefs.getStringShared("RESULT_SCANNER_QRCODE"));
		assertNull(shadowOf(scanner).getNextStartedActivity());

		controller.resume();
		idle();
		assertEquals("Ben Tan", text(controller.get(), R.id.txt_bank_name));
	}

	@Test
	public void payMovesTheAmountToTheScannedPayee() throws Exception {
		signIn("aina@example.com", "aina-pass");
		ActivityPay pay = pay("40");
		assertEquals("210.00", text(next(pay, Dashboard.class), R.id.txt_current_balance));
		assertEquals("210.00", ApiServer.balance("1001"));
		assertEquals("120.00", ApiServer.balance("1002"));
	}

	@Test
	public void payingMoreThanTheBalanceIsRefused() throws Exception {
		signIn("aina@example.com", "aina-pass");
		pay("400");
		assertEquals("Insufficient balance.", ShadowToast.getTextOfLatestToast());
		assertEquals("250.00", ApiServer.balance("1001"));
	}
}
