/*
 * Pairs the capture screen's activity with one parsed code. getDisplayContents strips carriage
 * returns from the code's display text. addContact turns a card's fields into extras of the system
 * insert-contact intent and starts it from the held activity. A null or empty field adds no extra,
 * and only the first name is used.
 */
package com.branoro.brcode.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Acts on a parsed code for the capture screen. This base shows the code's text; the contact
 * action hands a card to the system's contact editor.
 */
public class ResultHandler {
	/**
	 * The insert intent has three slots per kind, so a fourth phone or e-mail is dropped; each key
	 * array lines up by index with its type array.
	 */
	private static final String[] PHONE_KEYS = {ContactsContract.Intents.Insert.PHONE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
	private static final String[] PHONE_TYPE_KEYS = {ContactsContract.Intents.Insert.PHONE_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
	private static final String[] EMAIL_KEYS = {ContactsContract.Intents.Insert.EMAIL,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL};
	private static final String[] EMAIL_TYPE_KEYS = {ContactsContract.Intents.Insert.EMAIL_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};

	private final Activity activity;
	private final ParsedResult result;

	public ResultHandler(Activity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
	}

	public ParsedResult getResult() {
		return result;
	}

	public ParsedResultType getType() {
		return result.getType();
	}

	public CharSequence getDisplayContents() {
		return result.getDisplayResult().replace("\r", "");
	}

	/**
	 * Opens the contact editor filled with the card; up to three phones and e-mails are kept, and
	 * the nicknames, web addresses, birthday and place go into the note.
	 */
	public final void addContact(String[] names, String[] nicknames, String pronunciation, String[] phoneNumbers,
			String[] phoneTypes, String[] emails, String[] emailTypes, String note, String instantMessenger,
			String address, String addressType, String org, String title, String[] urls, String birthday, String[] geo) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		// Only the first name is used; a null array adds no NAME extra.
		putExtra(intent, ContactsContract.Intents.Insert.NAME, names == null ? null : names[0]);
		putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);
		putAll(intent, PHONE_KEYS, phoneNumbers);
		// Types pair with numbers by index; a null type from an untyped card line is skipped by
		// putExtra.
		putAll(intent, PHONE_TYPE_KEYS, phoneTypes);
		putAll(intent, EMAIL_KEYS, emails);
		putAll(intent, EMAIL_TYPE_KEYS, emailTypes);
		putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
		putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
		putExtra(intent, ContactsContract.Intents.Insert.POSTAL_TYPE, addressType);
		putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
		putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
		StringBuilder notes = new StringBuilder();
		// Notes run in this order: the note, the nicknames, the web addresses, the birthday, then
		// the place as one comma-joined entry, so ["31.2", "121.5"] becomes "31.2,121.5". Null
		// parts and null entries are skipped.
		for (String[] part : new String[][]{{note}, nicknames, urls, {birthday}, geo == null ? null : new String[]{TextUtils.join(",", geo)}}) {
			for (int i = 0; part != null && i < part.length; i++) {
				if (part[i] != null) {
					notes.append(part[i]).append('\n');
				}
			}
		}
		// trim removes the last newline, and an empty result adds no NOTES extra.
		putExtra(intent, ContactsContract.Intents.Insert.NOTES, notes.toString().trim());
		activity.startActivity(intent);
	}

	private static void putAll(Intent intent, String[] keys, String[] values) {
		// Stops at the shorter of the two arrays: five e-mails fill only the three keys.
		for (int i = 0; values != null && i < values.length && i < keys.length; i++) {
			putExtra(intent, keys[i], values[i]);
		}
	}

	private static void putExtra(Intent intent, String key, String value) {
		// An empty string is dropped, so the editor leaves that field blank.
		if (value != null && !value.isEmpty()) {
			intent.putExtra(key, value);
		}
	}
}
