package com.branoro.brcode.result;

/**
 * The kinds of scanned code the app tells apart; TEXT is anything no parser claims.
 */
public enum ParsedResultType {
	MIDEA,
	MIDEA_WALLET,
	MIDEA_ADDRESS_BOOK,
	MXP,
	MIDEA_CLOUD,
	MIDEA_JSON,
	MIDEA_KIT_QRCODE,
	SIGE_JSON,
	SIGE_URL,
	URI,
	/**
	 * URI and TEXT come only from ResultParser's fallback, never from a parser.
	 */
	TEXT
}
