/*
 * Drawing contract for a scan overlay's frame and candidate points.
 */
package com.zentanor.ewallet.scanner.scanview;

import com.google.zxing.ResultPoint;

public interface IScanView {

    void drawScanFrame();
    public void addRedPoint(ResultPoint point);
    public void stopDrawScanFrame();
}
