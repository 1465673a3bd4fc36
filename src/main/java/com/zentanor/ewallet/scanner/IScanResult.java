/*
 * Callback that receives a decoded ZXing result and its barcode bitmap.
 */
package com.zentanor.ewallet.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface IScanResult {
    void onScanResult(Result result, Bitmap barcode);
}
