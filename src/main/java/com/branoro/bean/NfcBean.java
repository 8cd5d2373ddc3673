/*
 * Turns Android NFC objects into org.json values. getStatus reads the default adapter, and
 * tagToJSON writes a tag's type, id and tech list. ndefToJSON builds on tagToJSON, adding the NDEF
 * type, size, writability and cached message, and messageToJSON writes each record. Every byte
 * array goes through bytes, so bytes keep Java's signed values.
 */
package com.branoro.bean;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.branoro.commonui.CommonApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The device's NFC as the NFC plugin tells pages of it: whether it can read tags, and tags and NDEF
 * messages as JSON (byte arrays as arrays of numbers).
 */
public class NfcBean {
    public enum Status {
        NFC_OK, NO_NFC, NFC_DISABLED;

        public String value() {
            return name();
        }
    }

    public static Status getStatus() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(CommonApplication.getAppContext());
        // No adapter means the device has no NFC; an adapter that is switched off gives
        // NFC_DISABLED.
        if (adapter == null) {
            return Status.NO_NFC;
        }
        return adapter.isEnabled() ? Status.NFC_OK : Status.NFC_DISABLED;
    }

    public static JSONObject tagToJSON(String type, Tag tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("id", bytes(tag.getId()));
            json.put("techTypes", new JSONArray(Arrays.asList(tag.getTechList())));
        } catch (JSONException e) {
            // JSONException is wrapped in an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The NDEF tag; null (peer-to-peer) gives an empty object the caller fills in. */
    public static JSONObject ndefToJSON(Ndef ndef) {
        JSONObject json = new JSONObject();
        if (ndef == null) {
            return json;
        }
        try {
            json = tagToJSON("ndef", ndef.getTag());
            // This overwrites the "ndef" type that tagToJSON set with the tag's NDEF type.
            json.put("type", ndef.getType());
            json.put("maxSize", ndef.getMaxSize());
            json.put("isWritable", ndef.isWritable());
            // The cached message is the one read when the tag was discovered, so no I/O happens
            // here; without one the ndefMessage key is left out.
            NdefMessage message = ndef.getCachedNdefMessage();
            if (message != null) {
                json.put("ndefMessage", messageToJSON(message));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Unlike the other two methods, this one lets JSONException reach the caller.
     */
    public static JSONArray messageToJSON(NdefMessage message) throws JSONException {
        JSONArray records = new JSONArray();
        for (NdefRecord record : message.getRecords()) {
            JSONObject json = new JSONObject();
            json.put("tnf", record.getTnf());
            json.put("type", bytes(record.getType()));
            json.put("id", bytes(record.getId()));
            json.put("payload", bytes(record.getPayload()));
            records.put(json);
        }
        return records;
    }

    private static JSONArray bytes(byte[] data) {
        JSONArray array = new JSONArray();
        for (byte b : data) {
            // Each byte is stored signed, from -128 to 127; for example, 0xFF becomes -1.
            array.put(b);
        }
        return array;
    }
}
