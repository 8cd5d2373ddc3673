package com.branoro.brcode.result;

import android.app.Activity;

/**
 * The handler the capture screen uses for contact cards.
 */
public final class MideaAddressBookResultHandler extends ResultHandler {

	/**
	 * Adds nothing to the base; the contact action is ResultHandler.addContact.
	 */
	public MideaAddressBookResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}
}
