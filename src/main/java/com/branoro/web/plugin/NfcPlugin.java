/*
 * Lets a web page read NFC tags through the host activity's foreground dispatch. start enables
 * dispatch when NfcBean reports NFC_OK and keeps its callback in the static startContext; tags
 * then arrive through onNewIntent, are turned into JSON by NfcBean and sent to that callback with
 * keepCallback set, so one start call receives many results. isStart links the parts: it
 * suppresses repeated started messages, makes onResume re-enable dispatch, and is cleared by
 * stopNfc. stop disables dispatch and answers its own callback.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branoro.bean.NfcBean;
import com.branoro.common.sdk.log.MLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NfcPlugin extends CordovaPlugin {
    // actions
    private static final String ACTION_START = "start";
    private static final String ACTION_STATUS = "status";
    private static final String ACTION_STOP = "stop";

    /**
     * Type labels passed to NfcBean for each kind of discovered tag.
     */
    private static final String NDEF = "ndef";
    private static final String NDEF_MIME = "ndef-mime";
    private static final String NDEF_FORMATABLE = "ndef-formatable";
    private static final String TAG_DEFAULT = "tag";

    // callbacks
    private static CallbackContext startContext;
    /**
     * Both callbacks are static, so they are shared by every plugin instance.
     */
    private static CallbackContext stopContext;

    /**
     * True from a successful start until stopNfc; onResume re-enables dispatch only while it is
     * set.
     */
    private boolean isStart = false;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (TextUtils.equals(action, ACTION_STATUS)) {
            // Status is answered with the status value even when NFC is missing or disabled.
            callbackContext.success(NfcBean.getStatus().value());

        } else if (TextUtils.equals(action, ACTION_START)) {
            // Stored before the status check, so even a failed start replaces the callback that
            // tag events go to.
            startContext = callbackContext;
            // For NFC_DISABLED or NO_NFC the page gets that status value as an error and dispatch
            // stays off.
            switch (NfcBean.getStatus()) {
                case NFC_OK:
                    startNfc();
                    break;
                case NO_NFC:
                    callbackContext.error(NfcBean.Status.NO_NFC.value());
                    break;
                case NFC_DISABLED:
                    callbackContext.error(NfcBean.Status.NFC_DISABLED.value());
                    break;

                default:
                    callbackContext.error("start error");
                    break;
            }

        } else if (TextUtils.equals(action, ACTION_STOP)) {
            stopContext = callbackContext;
            switch (NfcBean.getStatus()) {
                case NFC_OK:
                    stopNfc();
                    break;
                case NO_NFC:
                    callbackContext.error(NfcBean.Status.NO_NFC.value());
                    break;
                case NFC_DISABLED:
                    callbackContext.error(NfcBean.Status.NFC_DISABLED.value());
                    break;

                default:
                    callbackContext.error("stop error");
                    break;
            }

        } else {
            // Other actions go to CordovaPlugin.execute, which does not handle them and returns
            // false.
            return super.execute(action, data, callbackContext);
        }

        return true;
    }

    private PendingIntent createPendingIntent() {
        Activity activity = cordova.getActivity();

        Intent intent = new Intent(activity, activity.getClass());
        // SINGLE_TOP with CLEAR_TOP sends tag intents back to the running activity, which Cordova
        // passes to onNewIntent, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(activity, 0, intent, 0);
    }

    private void startNfc() {
        // subscribeOn the main thread runs doOnNext there, as enableForegroundDispatch must be
        // called on the main thread while the activity is resumed.
        Observable.just(NfcAdapter.getDefaultAdapter(cordova.getActivity()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<NfcAdapter>() {
                    @Override
                    public void accept(NfcAdapter nfcAdapter) throws Exception {
                        PendingIntent pendingIntent = createPendingIntent();

                        // Null filters and tech lists let every tag through, delivered as
                        // ACTION_TAG_DISCOVERED intents.
                        nfcAdapter.enableForegroundDispatch(cordova.getActivity(), pendingIntent, null, null);
                    }
                })
                .subscribe(new Consumer<NfcAdapter>() {
                    @Override
                    public void accept(NfcAdapter nfcAdapter) throws Exception {
                        // Guarded so a restart from onResume sends no second started message;
                        // keepCallback leaves startContext open for tag events.
                        if (!isStart) {
                            PluginResult result = new PluginResult(PluginResult.Status.OK, "nfc started!");
                            result.setKeepCallback(true);
                            startContext.sendPluginResult(result);
                            isStart = true;
                        }
                    }
                });
    }

    private void stopNfc() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(cordova.getActivity());
        if (adapter != null) {
            try {
                adapter.disableForegroundDispatch(cordova.getActivity());
            } catch (IllegalStateException e) {
                // activity is no longer resumed, dispatch is already inactive
                MLog.e("disableForegroundDispatch on non-resumed activity");
            }
        }
        // stopContext is null when stop was never called, as when onDestroy triggers this.
        if (stopContext != null) {
            stopContext.success("nfc stop");
        }

        // Cleared so onResume stops re-enabling dispatch and the next start reports started again.
        isStart = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs only when a start callback is stored, which may be one set by another
        // instance since the field is static.
        if (startContext != null) {
            stopNfc();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        parseMessage(intent);
    }

    private void parseMessage(Intent intent) {
        String action = intent.getAction();

        // Intents without an action are ignored.
        if (action == null) {
            return;
        }

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Parcelable[] messages = intent.getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES);

        // Each action yields its own event kind; for a tech intent every matching tech fires an
        // event, so a tag listing both Ndef and NdefFormatable sends two.
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            String type = NDEF_MIME;
            fireNdefEvent(type, Ndef.get(tag), messages);

        } else if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            for (String tagTech : tag.getTechList()) {
                if (tagTech.equals(NdefFormatable.class.getName())) {
                    fireNdefFormatableEvent(tag);

                } else if (tagTech.equals(Ndef.class.getName())) {
                    fireNdefEvent(NDEF, Ndef.get(tag), messages);
                }
            }
        }

        if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            fireTagEvent(tag);
        }
    }

    private void fireNdefEvent(String type, Ndef ndef, Parcelable[] messages) {
        JSONObject json = buildNdefJSON(ndef, messages);

        // Serialized through the instrumentation's toString wrapper and sent as a string, not a
        // JSON object.
        String string = !(json instanceof JSONObject) ? json.toString() :
                NBSJSONObjectInstrumentation.toString(json);

        // Events with no start callback are dropped; keepCallback keeps it open for further tags.
        if (startContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, string);
            result.setKeepCallback(true);
            startContext.sendPluginResult(result);
        }

    }

    private void fireNdefFormatableEvent(Tag tag) {
        JSONObject json = NfcBean.tagToJSON(NDEF_FORMATABLE, tag);

        // Same string conversion and delivery as fireNdefEvent, with the formatable label.
        String string = !(json instanceof JSONObject) ? json.toString() :
                NBSJSONObjectInstrumentation.toString(json);

        if (startContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, string);
            result.setKeepCallback(true);
            startContext.sendPluginResult(result);
        }

    }

    private void fireTagEvent(Tag tag) {
        JSONObject json = NfcBean.tagToJSON(TAG_DEFAULT, tag);

        // Same string conversion and delivery as fireNdefEvent, with the plain tag label.
        String string = !(json instanceof JSONObject) ? json.toString() :
                NBSJSONObjectInstrumentation.toString(json);

        if (startContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, string);
            result.setKeepCallback(true);
            startContext.sendPluginResult(result);
        }

    }

    JSONObject buildNdefJSON(Ndef ndef, Parcelable[] messages) {

        JSONObject json = NfcBean.ndefToJSON(ndef);

        // ndef is null for peer-to-peer
        // try parsing ndefMessage
        if (ndef == null && messages != null) {
            try {

                // Only the first message is converted; any extra ones are logged and dropped.
                if (messages.length > 0) {
                    NdefMessage message = (NdefMessage) messages[0];
                    json.put("ndefMessage", NfcBean.messageToJSON(message));
                    // guessing type, would prefer a more definitive way to determine type
                    json.put("type", "NDEF Push Protocol");
                }

                if (messages.length > 1) {
                    MLog.e("Expected one ndefMessage but found " + messages.length);
                }

            } catch (JSONException e) {
                // shouldn't happen
                MLog.e("Failed to convert ndefMessage into json");
            }
        }

        return json;
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);

        // Dispatch is re-enabled on every resume while started.
        if (isStart) {
            startNfc();
        }
    }
}
