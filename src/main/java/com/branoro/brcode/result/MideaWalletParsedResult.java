/*
 * Holds a wallet QR code's parameter map and its kind, tagged MIDEA_WALLET. MideaScanCallback
 * reads the map and acts only on RECEIPT, the enum's sole constant.
 */
package com.branoro.brcode.result;

import java.util.HashMap;

public final class MideaWalletParsedResult extends ParsedResult {
	private HashMap<String, String> value;
	private MideaWalletQRCodeType mideaWalletQRCodeType;

	public MideaWalletParsedResult(MideaWalletQRCodeType mideaWalletQRCodeType, HashMap<String, String> value) {
		super(ParsedResultType.MIDEA_WALLET);
		this.mideaWalletQRCodeType = mideaWalletQRCodeType;
		this.value = value;
	}

	public HashMap<String, String> getValue() {
		return value;
	}

	/**
	 * Shows the map's toString form, such as {money=5}, or an empty string when no map was given.
	 */
	@Override
	public String getDisplayResult() {
		if (value != null) {
			return value.toString();
		}
		return "";
	}

	public MideaWalletQRCodeType getMideaWalletQRCodeType() {
		return mideaWalletQRCodeType;
	}

	public enum MideaWalletQRCodeType {
		RECEIPT
	}
}
