/*
 * Overlay for the camera preview: while drawing is on, it strokes a centred white square and fills
 * a red dot at each stored point. The start, add and stop methods change state and call
 * postInvalidate, which may be called off the UI thread. The point list is locked because onDraw
 * reads it on the UI thread.
 */
package com.zentanor.ewallet.scanner.scanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the scan frame over the camera preview and the red points that the decoder finds.
 */
public class ScanView extends View implements IScanView {
	private final Paint mPaint = new Paint();
	private final List<ResultPoint> mPoints = new ArrayList<ResultPoint>();
	private boolean mDrawing;
	
	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void drawScanFrame() {
		mDrawing = true;
		postInvalidate();
	}
	
	@Override
	public void addRedPoint(ResultPoint point) {
		synchronized (mPoints) {
			// Points build up until stopDrawScanFrame clears them.
			mPoints.add(point);
		}
		postInvalidate();
	}
	
	@Override
	public void stopDrawScanFrame() {
		mDrawing = false;
		synchronized (mPoints) {
			mPoints.clear();
		}
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// After stopDrawScanFrame the view draws nothing at all.
		if (!mDrawing) {
			return;
		}
		// For example, a 1080x1920 view gives side 720, left 180 and top 600.
		int side = Math.min(getWidth(), getHeight()) * 2 / 3;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + side, top + side, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.RED);
		synchronized (mPoints) {
			for (ResultPoint point : mPoints) {
				// Coordinates are drawn as given, with no scaling from the preview frame to the
				// view.
				canvas.drawCircle(point.getX(), point.getY(), 6, mPaint);
			}
		}
	}
}
