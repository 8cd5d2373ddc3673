/*
 * Receives the outcome of one analysis: the bitmap and decoded result, or a failure.
 */
package com.branoro.brcode.result;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface AnalyzeCallback {

    void onAnalyzeSuccess(Bitmap mBitmap, Result result);

    void onAnalyzeFailed();
}
