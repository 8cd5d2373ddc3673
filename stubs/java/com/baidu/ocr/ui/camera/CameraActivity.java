/* Stand-in for the Baidu OCR SDK (text recognition service): its camera screen and the extras it takes. It is only started once a token was granted, which
   never happens here. */
package com.baidu.ocr.ui.camera;

import android.app.Activity;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";
}
