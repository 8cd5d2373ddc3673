package com.branoro.brcode.result;

import android.app.Activity;

/**
 * The handler the capture screen uses for the app's own codes (links, wallet, service numbers, cloud files, JSON actions).
 */
public final class MideaDefaultResultHandler extends ResultHandler {

	/**
	 * Adds nothing to the base; display and actions come from ResultHandler.
	 */
	public MideaDefaultResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}
}
