/*
 * Decodes QR codes from camera preview frames. startScan opens the camera, starts the preview and
 * the overlay, then arms a one-shot preview callback. Each frame arrives in onPreviewFrame, which
 * re-arms after a frame with no code and stops once a code is found, so restartScan must be called
 * to scan again. stopScan and quit release the camera and clear the overlay, and a null mCamera
 * marks the stopped state.
 */
package com.zentanor.ewallet.scanner;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zentanor.ewallet.scanner.scanview.IScanView;
import com.zentanor.ewallet.scanner.scanview.RedPointCallback;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads QR codes from the camera's preview frames (NV21), one frame at a time: a frame with no
 * code asks for the next, a code goes to the IScanResult with the frame's image.
 */
public class QRCodeScaner implements IQRCodeScaner, Camera.PreviewCallback {
	private static final String LOG_TAG = "QRCodeScaner";
	
	private final SurfaceHolder mHolder;
	private final IScanView mScanview;
	private final IScanResult mScanResult;
	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	
	public QRCodeScaner(SurfaceHolder holder, IScanView scanview, IScanResult scanResult) {
		mHolder = holder;
		mScanview = scanview;
		mScanResult = scanResult;
		// Hints are set once here, and decodeWithState keeps them, whereas decode would replace
		// them on each call.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new RedPointCallback(scanview));
		mReader.setHints(hints);
	}
	
	@Override
	public void startScan() {
		// A second start without a stop does nothing, so the camera is never opened twice.
		if (mCamera != null) {
			return;
		}
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			// The preview is still started after this failure, though it may show nothing.
			Log.e(LOG_TAG, "PREVIEW ERROR :" + e.getMessage(), e);
		}
		mCamera.startPreview();
		mScanview.drawScanFrame();
		restartScan();
	}
	
	@Override
	public void stopScan() {
		if (mCamera != null) {
			// Removing the callback before release keeps a pending frame from arriving for a
			// released camera.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mScanview.stopDrawScanFrame();
	}
	
	@Override
	public void restartScan() {
		if (mCamera != null) {
			// A one-shot callback delivers exactly one frame, so each attempt has to be armed
			// again.
			mCamera.setOneShotPreviewCallback(this);
		}
	}
	
	@Override
	public void quit() {
		stopScan();
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is searched: crop origin 0,0 with the full preview width and height, not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result = null;
		try {
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			restartScan();
		} finally {
			// Reset after every attempt, with or without a code, so no decoder state carries into
			// the next frame.
			mReader.reset();
		}
		if (result != null) {
			// The thumbnail is half size in each direction; for example, a 640x480 preview gives a
			// 320x240 bitmap.
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			mScanResult.onScanResult(result, barcode);
		}
	}
}
