/*
 * Acts on a barcode decoded by CaptureActivity. It classifies the ZXing result, wraps it in a
 * handler chosen by parsed type, and then routes on the handler's type to a web view, another
 * screen, an activity result or a contact insert. Where a branch checks activity.mFromType, H5
 * callers (and in some branches any non-APP caller) get the text back through setResult under
 * SCAN_RESULT, while APP launches open screens directly. Each setResult here is followed by
 * finish, so the caller receives the result. Any exception that escapes a branch shows the
 * mc_err_format toast instead of crashing.
 */
package com.branoro.brcode.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;
import com.branoro.brcode.BRCode;
import com.branoro.brcode.R;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.activity.ResultActivity;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.PluginUtil;
import com.branoro.commonui.util.WebHelper;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MideaScanCallback implements AnalyzeCallback{
    /**
     * The capture screen that supplies mFromType and is used to start activities, set the result
     * and finish; it is held for the callback's lifetime.
     */
    private CaptureActivity activity;

    public MideaScanCallback(@NonNull CaptureActivity activity){
        this.activity = activity;
    }

    /**
     * Several parsed types share MideaDefaultResultHandler, and any unmatched type falls back to
     * the plain ResultHandler. The actual routing happens in handleDecode, which switches on
     * resultHandler.getType() rather than on the parsed type.
     */
    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, Result result) {
        ResultHandler resultHandler;
        ParsedResult parsedResult = parseResult(result);

        switch (parsedResult.getType()) {
            case MIDEA_ADDRESS_BOOK:
                resultHandler = new MideaAddressBookResultHandler(activity, parsedResult);
                break;
            case MIDEA:
            case MIDEA_WALLET:
            case MXP:
            case MIDEA_CLOUD:
            case MIDEA_JSON:
                resultHandler = new MideaDefaultResultHandler(activity, parsedResult);
                break;
            case SIGE_JSON:
            case SIGE_URL:
                resultHandler = new SiGeCodeResultHandler(activity, parsedResult);
                break;
            default:
                resultHandler = new ResultHandler(activity, parsedResult);
                break;
        }

        handleDecode(resultHandler, result);
    }

    /**
     * Shows a long toast only; the capture activity is not finished, so scanning can continue.
     */
    @Override
    public void onAnalyzeFailed() {
        Toast.makeText(activity.getApplicationContext(), R.string.scan_fail, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates a parsed result that best-effort attempts to interpret a barcode's contents.
     * @param result  the barcode
     * @return  the parsed result
     */
    private static ParsedResult parseResult(Result result) {
        return ResultParser.parseResult(result);
    }

    /**
     * Each case reads either the handler's parsed result or rawResult's text. The outer catch
     * turns a failure in a branch, such as a short "#" split or an unparsable number, into a short
     * toast. The activity stays open unless the branch had already finished it.
     */
    private void handleDecode(ResultHandler resultHandler, Result rawResult) {
        if(resultHandler == null) {
            return;
        }
        Intent sendIntent;
        try {
            HashMap<String, String> extras;
            switch(resultHandler.getType()) {
                case URI:
                    String text = rawResult.getText();
                    if (!text.contains("http://") &&
                            !text.contains("https://") &&
                            !text.contains("ftp://")) {
                        text = "http://" + text;
                    }
                    // H5 callers receive the unprefixed raw text with an empty type; every other
                    // caller opens the prefixed URL in the web view. Both paths finish below.
                    if (activity.mFromType == CaptureActivity.FromType.H5) {
                        sendIntent = new Intent();
                        sendIntent.putExtra("SCAN_RESULT", rawResult.getText());
                        sendIntent.putExtra("SCAN_RESULT_TYPE", "");
                        activity.setResult(Activity.RESULT_OK, sendIntent);
                    } else {
                        WebHelper.intent(activity)
                                .url(text)
                                .from(From.WEB)
                                .start();
                    }
                    activity.finish();
                    break;
                case MIDEA:
                    MideaParsedResult parsedResult = (MideaParsedResult) resultHandler.getResult();
                    // Only the option "ow" is acted on. Other options do nothing and leave the
                    // activity open.
                    if (parsedResult != null && parsedResult.getOption().equals("ow")) {
                        switch (activity.mFromType) {
                            // From the app, the w_id query value names the page to open. The whole
                            // parameter map goes to PluginUtil.createExtra before the web view
                            // starts. Without a w_id, nothing happens and the activity stays open.
                            case APP:
                                String identifier = parsedResult.getValue().get("w_id");
                                if (!TextUtils.isEmpty(identifier)) {
                                    PluginUtil pluginUtil = PluginUtil.getInstance(activity);
                                    if (pluginUtil != null) {
                                        pluginUtil.createExtra(parsedResult.getValue());
                                    }
                                    WebHelper.intent(activity)
                                            .from(From.MAIN)
                                            .identifier(identifier)
                                            .title("")
                                            .url("")
                                            .defTitle("")
                                            .shareFlag(false)
                                            .start();
                                    activity.finish();
                                }
                                break;
                            // Any other source gets the original scanned text back as the activity
                            // result.
                            default:
                                sendIntent = new Intent();
                                sendIntent.putExtra("SCAN_RESULT", parsedResult.getText());
                                sendIntent.putExtra("SCAN_RESULT_TYPE", "");
                                activity.setResult(Activity.RESULT_OK, sendIntent);
                                activity.finish();
                                break;
                        }
                    }
                    break;
                case MIDEA_ADDRESS_BOOK:
                    MideaAddressBookParsedResult contactBook =  (MideaAddressBookParsedResult) resultHandler.getResult();
                    if(contactBook != null) {
                        // xIdentify must split on "#" into tag#type#data. For example,
                        // "pkg#chat#42" gives tag "pkg", type "chat" and data "42". Fewer than
                        // three parts throws and reaches the error toast.
                        String xIdentify = contactBook.getXIdentify();
                        String identifyTag = xIdentify.split("#")[0];
                        String identifyType = xIdentify.split("#")[1];
                        String identifyData = xIdentify.split("#")[2];
                        // Only a tag equal to the app's server package name opens chat screens;
                        // any other tag is saved as an ordinary contact. The cast requires the
                        // application context to be a CommonApplication.
                        if(((CommonApplication) activity.getApplicationContext()).getServerPackageName().equals(identifyTag)) {
                            // An empty type with a matching tag does nothing and leaves the
                            // activity open.
                            if(!TextUtils.isEmpty(identifyType)) {
                                switch (identifyType) {
                                    // "chat" opens the contact card for the uid, and "groupchat"
                                    // opens the group-join screen for the sid. Any other type
                                    // falls back to saving the contact.
                                    case "chat":
                                        sendIntent = new Intent();
                                        sendIntent.putExtra("uid", identifyData);
                                        sendIntent.setClassName(activity, "com.branoro.activity.VCardActivity");
                                        activity.startActivity(sendIntent);
                                        activity.finish();
                                        break;
                                    case "groupchat":
                                        sendIntent = new Intent();
                                        sendIntent.putExtra("sid", identifyData);
                                        sendIntent.setClassName(activity, "com.branoro.activity.GroupJoinActivity");
                                        activity.startActivity(sendIntent);
                                        activity.finish();
                                        break;
                                    default:
                                        handleDefaultVcard(resultHandler);
                                        break;
                                }
                            }
                        }
                        else {
                            handleDefaultVcard(resultHandler);
                        }
                    }
                    break;
                case MIDEA_WALLET:
                    MideaWalletParsedResult mideaWalletParsedResult = (MideaWalletParsedResult) resultHandler.getResult();
                    // Only RECEIPT codes are handled. The keys action, money and jid are copied
                    // across when present, and money is converted to a double: "12.5" becomes
                    // 12.5, while a non-numeric value throws into the error toast.
                    if(mideaWalletParsedResult != null && mideaWalletParsedResult.getMideaWalletQRCodeType() == MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT) {
                        sendIntent = new Intent();
                        extras = mideaWalletParsedResult.getValue();
                        Set<String> extrasKey = extras.keySet();
                        if(extrasKey.contains("action")) {
                            sendIntent.putExtra("action", extras.get("action"));
                        }
                        if(extrasKey.contains("money")) {
                            sendIntent.putExtra("money", Double.parseDouble(extras.get("money")));
                        }
                        if(extrasKey.contains("jid")) {
                            sendIntent.putExtra("jid", extras.get("jid"));
                        }
                        sendIntent.setClassName(activity, "com.branoro.wallet.activity.TransferActivity_");
                        activity.startActivity(sendIntent);
                        activity.finish();
                    }
                    break;
                case MIDEA_JSON:
                    // The text is re-read as a JSON object with target, action and param. A
                    // scan_login aimed at the fixed login-task target opens ScanLoginActivity with
                    // param.uuid. Any other scan_login opens param.url, rewritten by PluginUtil,
                    // in the web view. open_h5 or scan_open_h5 opens the target from the app or
                    // returns the JSON to other callers.
                    String result = rawResult.getText();
                    try {
                        PluginUtil pluginUtil = PluginUtil.getInstance(activity);

                        JSONObject jsonObject = new JSONObject(result);
                        String target = jsonObject.optString("target");
                        String action = jsonObject.optString("action");
                        JSONObject param = jsonObject.optJSONObject("param");
                        if (param != null && TextUtils.equals(action, "scan_login") && TextUtils.equals(target, "com.branoro.msd.taskScanLogin")) {
                            String uuid = param.optString("uuid");
                            sendIntent = new Intent();
                            sendIntent.putExtra("uuid", uuid);
                            sendIntent.setClassName(activity, "com.branoro.activity.ScanLoginActivity");
                            activity.startActivity(sendIntent);
                            activity.finish();

                        }  else if (param != null && TextUtils.equals(action, "scan_login")) {
                            String url = param.optString("url");
                            url = pluginUtil.getScanLoginUrl(url);
                            WebHelper.intent(activity)
                                    .from(From.WEB)
                                    .url(url)
                                    .shareFlag(false)
                                    .start();
                        }else if (TextUtils.equals(action, "open_h5")|| TextUtils.equals(action, "scan_open_h5")) {

                            switch (activity.mFromType) {
                                case APP:
                                    pluginUtil.setScanExtras(result);
                                    WebHelper.intent(activity)
                                            .from(From.MAIN)
                                            .identifier(target)
                                            .shareFlag(false)
                                            .start();
                                    activity.finish();
                                    break;

                                default:
                                    sendIntent = new Intent();
                                    sendIntent.putExtra("SCAN_RESULT", result);
                                    activity.setResult(Activity.RESULT_OK, sendIntent);
                                    activity.finish();
                                    break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        activity.finish();

                    }

                    break;
                case MXP:
                    String mxpResult = rawResult.getText();
                    // The text is parsed as JSON whose param field is itself a JSON string. Only
                    // action open_detail with a non-empty service_id opens the service detail
                    // screen; for example, param "{\"service_id\":\"7\"}" sends sid 7 as an int.
                    // Other actions do nothing and leave the activity open.
                    if (mxpResult.contains("ServiceNumber")) {
                        try {
                            JSONObject jsonObject = new JSONObject(mxpResult);
                            String action = jsonObject.optString("action");
                            if (!TextUtils.isEmpty(action)) {
                                if (TextUtils.equals(action, "open_detail")) {
                                    String param = jsonObject.optString("param");
                                    JSONObject paramJson = new JSONObject(param);
                                    String serviceId = paramJson.optString("service_id");
                                    if (!TextUtils.isEmpty(serviceId)) {
                                        sendIntent = new Intent();
                                        sendIntent.putExtra("sid", Integer.parseInt(serviceId));
                                        sendIntent.setClassName(activity, "com.branoro.serviceno.ServiceDetailActivity");
                                        activity.startActivity(sendIntent);
                                        activity.finish();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Cloud results take no action here, and the activity stays open.
                case MIDEA_CLOUD:
                    break;
                // Kit codes return the handler's display contents plus the barcode format name,
                // whatever mFromType is.
                case MIDEA_KIT_QRCODE:
                    CharSequence displayContents = resultHandler.getDisplayContents();
                    sendIntent = new Intent();
                    sendIntent.putExtra("SCAN_RESULT", displayContents);
                    sendIntent.putExtra("SCAN_RESULT_TYPE", rawResult.getBarcodeFormat().toString());
                    activity.setResult(Activity.RESULT_OK, sendIntent);
                    activity.finish();
                    break;
                default:
                    // Fallback order: H5 callers get the display contents and the format back.
                    // Otherwise, a registered BRCode default handler receives the raw text.
                    // Otherwise, ResultActivity shows the contents. Neither of the last two
                    // finishes the capture activity.
                    if(activity.mFromType == CaptureActivity.FromType.H5) {
                        sendIntent = new Intent();
                        sendIntent.putExtra("SCAN_RESULT", resultHandler.getDisplayContents());
                        sendIntent.putExtra("SCAN_RESULT_TYPE", rawResult.getBarcodeFormat().toString());
                        activity.setResult(Activity.RESULT_OK, sendIntent);
                        activity.finish();
                        return;
                    }
                    if(BRCode.getDefaultHandler() != null) {
                        BRCode.getDefaultHandler().handler(rawResult.getText());
                        return;
                    }
                    sendIntent = new Intent(activity, ResultActivity.class);
                    sendIntent.putExtra("result", resultHandler.getDisplayContents());
                    activity.startActivity(sendIntent);
                    break;
            }

        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), R.string.mc_err_format, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Saves the address-book result through the handler's addContact. Only the first address and
     * the first address type are passed, each null when its array is null or empty; all other
     * fields go through whole.
     */
    private void handleDefaultVcard(ResultHandler resultHandler) {
        MideaAddressBookParsedResult contactBook;
        String address;
        String addressType;
        String[] addresses;
        String[] addressTypes;
        contactBook =  (MideaAddressBookParsedResult) resultHandler.getResult();
        addresses = contactBook.getAddresses();
        if(addresses == null || addresses.length < 1) {
            address = null;
        } else {
            address = addresses[0];
        }
        addressTypes = contactBook.getAddressTypes();
        if(addressTypes == null || addressTypes.length < 1) {
            addressType = null;
        } else {
            addressType = addressTypes[0];
        }
        resultHandler.addContact(contactBook.getNames(),
                contactBook.getNicknames(),
                contactBook.getPronunciation(),
                contactBook.getPhoneNumbers(),
                contactBook.getPhoneTypes(),
                contactBook.getEmails(),
                contactBook.getEmailTypes(),
                contactBook.getNote(),
                contactBook.getInstantMessenger(),
                address,
                addressType,
                contactBook.getOrg(),
                contactBook.getTitle(),
                contactBook.getURLs(),
                contactBook.getBirthday(),
                contactBook.getGeo());
    }


}
