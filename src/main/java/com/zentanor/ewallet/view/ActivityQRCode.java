/*
 * Turns the stored USER_ID into a 512 by 512 black and white bitmap, and shows the stored first
 * and last name above it. Each cell of QRCodeWriter's bit matrix becomes one ARGB pixel. If
 * encoding throws WriterException, the error is logged and the image view keeps whatever it had.
 */
package com.zentanor.ewallet.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentanor.ewallet.R;
import com.zentanor.ewallet.util.UserPreference;

/**
 * Shows the signed-in user's id as a QR code, for the Pay and Withdraw scanners.
 */
public class ActivityQRCode extends Activity{
	private static final String LOG_TAG = "ActivityQRCode";
	private static final int QRCODE_SIZE = 512;
	
	public Context context = this;
	/**
	 * The field has its class's name, so UserPreference calls in this class go to this instance.
	 */
	public UserPreference UserPreference = new UserPreference();
	
	ImageView img_back, img_qrcode;
	TextView txt_username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		
		UserPreference.init(context);
		
		img_back = findViewById(R.id.img_back);
		img_qrcode = findViewById(R.id.img_qrcode);
		txt_username = findViewById(R.id.txt_username);
		
		// Missing names read as "", so with neither stored the text is a single space.
		txt_username.setText(UserPreference.getStringShared("USER_FIRSTNAME")+" "+UserPreference.getStringShared("USER_LASTNAME"));
		
		try {
			BitMatrix matrix = new QRCodeWriter().encode(UserPreference.getStringShared("USER_ID"), BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE);
			// Row-major layout: pixel x=3, y=2 sits at index 2*512+3 = 1027, which matches
			// createBitmap reading rows of width 512.
			int[] pixels = new int[QRCODE_SIZE * QRCODE_SIZE];
			for(int y=0; y<QRCODE_SIZE; y++) {
				for(int x=0; x<QRCODE_SIZE; x++) {
					pixels[y * QRCODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			img_qrcode.setImageBitmap(Bitmap.createBitmap(pixels, QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			Log.e(LOG_TAG, "QR CODE ERROR :" + e.getMessage(), e);
		}
		
		img_back.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				finish();
		    }
		});
	}
}
