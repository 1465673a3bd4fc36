/*
 * Adapts ZXing's result-point callback to an IScanView, passing each possible point found while
 * decoding to addRedPoint.
 */
package com.zentanor.ewallet.scanner.scanview;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class RedPointCallback implements ResultPointCallback{
    private final IScanView mScanview;

    public RedPointCallback(IScanView viewfinderView) {
        mScanview = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // With a null view, found points are dropped silently.
        if (mScanview != null) {
            mScanview.addRedPoint(point);
        }
    }
}
