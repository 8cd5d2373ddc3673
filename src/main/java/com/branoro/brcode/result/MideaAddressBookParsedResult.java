/*
 * Wraps the two maps the vCard parser builds and answers the contact editor from them.
 * Single-valued getters take a property's first value, and multi-valued ones return all of its
 * values as an array. An absent property yields null, not an empty array. Within one property,
 * types line up with values by position, with null where a line had no TYPE.
 */
package com.branoro.brcode.result;

import java.util.List;
import java.util.Map;

/**
 * A contact card (vCard) as read from a code: each property's values, and the TYPE of each where
 * the card gave one. X-IDENTITY carries "package#chat#uid" or "package#groupchat#sid" for the app's
 * own cards.
 */
public final class MideaAddressBookParsedResult extends ParsedResult {
	/**
	 * Keyed by upper-cased property name, each list in card order; the maps are held as given, not
	 * copied.
	 */
	private final Map<String, List<String>> values;
	/**
	 * Same keys and list lengths as values, because the parser adds one entry to each map for
	 * every property line.
	 */
	private final Map<String, List<String>> types;

	public MideaAddressBookParsedResult(Map<String, List<String>> values, Map<String, List<String>> types) {
		super(ParsedResultType.MIDEA_ADDRESS_BOOK);
		this.values = values;
		this.types = types;
	}

	private static String[] all(Map<String, List<String>> map, String name) {
		List<String> list = map.get(name);
		return list == null ? null : list.toArray(new String[0]);
	}

	private String first(String name) {
		List<String> list = values.get(name);
		// A list is never empty here, because the parser creates a list only when it adds a value
		// to it.
		return list == null ? null : list.get(0);
	}

	public String getXIdentify() {
		return first("X-IDENTITY");
	}

	public String[] getNames() {
		// FN wins over N: a card with "FN:Ann Lee" and "N:Lee;Ann" gives ["Ann Lee"].
		return all(values, values.containsKey("FN") ? "FN" : "N");
	}

	public String[] getNicknames() {
		return all(values, "NICKNAME");
	}

	public String getPronunciation() {
		return first("X-PHONETIC-NAME");
	}

	public String[] getPhoneNumbers() {
		return all(values, "TEL");
	}

	public String[] getPhoneTypes() {
		return all(types, "TEL");
	}

	public String[] getEmails() {
		return all(values, "EMAIL");
	}

	public String[] getEmailTypes() {
		return all(types, "EMAIL");
	}

	public String getNote() {
		return first("NOTE");
	}

	public String getInstantMessenger() {
		return first("IMPP");
	}

	public String[] getAddresses() {
		return all(values, "ADR");
	}

	public String[] getAddressTypes() {
		return all(types, "ADR");
	}

	public String getOrg() {
		return first("ORG");
	}

	public String getTitle() {
		return first("TITLE");
	}

	public String[] getURLs() {
		return all(values, "URL");
	}

	public String getBirthday() {
		return first("BDAY");
	}

	public String[] getGeo() {
		String geo = first("GEO");
		// "31.2;121.5" gives ["31.2", "121.5"].
		return geo == null ? null : geo.split(";");
	}

	@Override
	public String getDisplayResult() {
		StringBuilder result = new StringBuilder();
		for (String name : new String[]{"FN", "N", "ORG", "TITLE", "TEL", "EMAIL", "ADR", "URL", "NOTE"}) {
			// N is skipped when FN exists, so the name is not shown twice.
			if (values.containsKey(name) && !(name.equals("N") && values.containsKey("FN"))) {
				for (String value : values.get(name)) {
					result.append(value).append('\n');
				}
			}
		}
		// trim drops the last newline; a card with none of the listed properties gives "".
		return result.toString().trim();
	}
}
