package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zentanor.ewallet.view.ActivityQRCode;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QRCodeTest extends AppTest {

	@Test
	public void showsTheStoredUserIdAsAReadableQRCode() throws Exception {
		signIn("ben@example.com", "ben-pass");
		ActivityQRCode screen = Robolectric.buildActivity(ActivityQRCode.class).setup().get();
		assertEquals("Ben Tan", text(screen, R.id.txt_username));

		Bitmap image = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
		assertEquals("1002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
