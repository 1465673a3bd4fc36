/*
 * Scans a QR code with the camera and passes its text on through stored preferences, not an Intent
 * result. The screen builds a QRCodeScaner over its preview surface and overlay view. Camera start
 * and stop follow resume and pause. The decoded code arrives in onScanResult, where the stored
 * SCAN_PAGE value picks the next screen.
 */
package com.zentanor.ewallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.zentanor.ewallet.scanner.IQRCodeScaner;
import com.zentanor.ewallet.scanner.IScanResult;
import com.zentanor.ewallet.scanner.QRCodeScaner;
import com.zentanor.ewallet.scanner.scanview.ScanView;
import com.zentanor.ewallet.util.SysPara;
import com.zentanor.ewallet.util.UserPreference;
import com.zentanor.ewallet.view.ActivityPay;

/**
 * Scans a QR code, stores its text under RESULT_SCANNER_QRCODE and goes on by SCAN_PAGE: "Pay"
 * opens the Pay screen; otherwise it returns to the screen that opened it.
 */
public class ActivityScanner extends Activity implements IScanResult {
	
	public UserPreference UserPreference = new UserPreference();
	
	IQRCodeScaner scanner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		
		// Must run before onScanResult, which reads and writes through this field.
		UserPreference.init(this);
		
		SurfaceView surface_preview = findViewById(R.id.surface_preview);
		ScanView scan_view = findViewById(R.id.scan_view);
		scanner = new QRCodeScaner(surface_preview.getHolder(), scan_view, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened again each time the screen returns, because onPause released it.
		scanner.startScan();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here frees the camera while another screen is on top.
		scanner.stopScan();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanner.quit();
	}
	
	@Override
	public void onScanResult(Result result, Bitmap barcode) {
		UserPreference.putString(SysPara.RESULT_SCANNER_QRCODE, result.getText());
		if ("Pay".equals(UserPreference.getStringShared(SysPara.SCAN_PAGE))) {
			Intent i = new Intent(this, ActivityPay.class);
			startActivity(i);
		}
		// Runs on both paths, so after the Pay screen opens, Back from it skips the scanner.
		finish();
	}
}
