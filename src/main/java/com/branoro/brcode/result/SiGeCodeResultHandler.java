package com.branoro.brcode.result;

import android.app.Activity;

/**
 * The handler the capture screen uses for service codes and links.
 */
public final class SiGeCodeResultHandler extends ResultHandler {

	/**
	 * Adds nothing of its own; everything comes from ResultHandler.
	 */
	public SiGeCodeResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}
}
