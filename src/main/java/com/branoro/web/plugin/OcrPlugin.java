/*
 * Scans a bank card and returns the recognized text to the page in three asynchronous steps: scan
 * requests an OCR access token, a token opens the OCR camera screen for bank cards writing to
 * pic.jpg in the app files directory, and onActivityResult runs bank-card recognition on that same
 * file and sends the text to the stored callback. mCallbackContext is replaced by every execute
 * call, so only the latest request receives an answer.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.branoro.utils.RecognizeService;
import com.branoro.wrap.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class OcrPlugin extends CordovaPlugin {
    CallbackContext mCallbackContext;

    /**
     * Request code for the camera screen, matched in onActivityResult.
     */
    private static final int FLAG_SCAN = 0x0001;
    /**
     * Set once a token arrives; OpenOcrScanner refuses to open the camera until it is true.
     */
    private boolean hasGotToken = false;
    public AtomicBoolean flag = new AtomicBoolean( );

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        Activity activity = cordova.getActivity();

        if (action.equals("scan")) {
            initAccessTokenWithAkSk(activity);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {

        // Any other request code or a cancelled capture fails the callback with a localized
        // message.
        if ((requestCode == FLAG_SCAN) && (resultCode == Activity.RESULT_OK)) {
            RecognizeService.recBankCard(cordova.getActivity(), getSaveFile(cordova.getActivity()).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            mCallbackContext.success(result);
                        }
                    });
        } else {
            if (mCallbackContext != null) {
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_barcode_fail));
            }
        }
        // Reset after every result, successful or not.
        flag.set(false);
    }

    private void initAccessTokenWithAkSk(final Context context) {
        // A token error fails the callback; a token marks hasGotToken and opens the camera.
        OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
               result.getAccessToken();

                hasGotToken = true;
                OpenOcrScanner(context);
            }

            @Override
            public void onError(OCRError error) {
                mCallbackContext.error("OCR初始化失败");
                error.printStackTrace();
            }
        }, context.getApplicationContext(),  "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    private void OpenOcrScanner(Context context) {
        if (!checkTokenStatus(context)) {
            return;
        }

        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                getSaveFile(context.getApplicationContext()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_BANK_CARD);

        // Started through cordova so the result comes back to this plugin's onActivityResult.
        cordova.startActivityForResult(this, intent, FLAG_SCAN);
    }

    private boolean checkTokenStatus(Context context) {

        if (!hasGotToken) {
            Toast.makeText(context.getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    private File getSaveFile(Context context) {
        // Capture and recognition use this one fixed path, so each scan overwrites the previous
        // picture.
        return new File(context.getFilesDir(), "pic.jpg");
    }

}
