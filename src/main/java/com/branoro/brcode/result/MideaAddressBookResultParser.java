/*
 * Turns a scanned vCard into per-property lists of values and TYPEs; any text not starting with
 * "BEGIN:VCARD" returns null, so the caller can try other parsers.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a vCard ("BEGIN:VCARD" ... "END:VCARD"): one "NAME;TYPE=...:value" property a line.
 */
public class MideaAddressBookResultParser extends ResultParser {

	@Override
	public MideaAddressBookParsedResult parse(Result result) {
		String text = result.getText();
		if (!text.startsWith("BEGIN:VCARD")) {
			return null;
		}
		Map<String, List<String>> values = new HashMap<>();
		Map<String, List<String>> types = new HashMap<>();
		for (String line : text.split("\r?\n")) {
			int colon = line.indexOf(':');
			// Skips lines without a name before the colon, the BEGIN and END markers, and
			// properties with an empty value.
			if (colon < 1 || line.startsWith("BEGIN:") || line.startsWith("END:") || colon == line.length() - 1) {
				continue;
			}
			String[] head = line.substring(0, colon).split(";");
			String name = head[0].toUpperCase();
			// The split is at the first colon only, so a value such as a URL keeps its own colons;
			// escaped \n becomes a real line break again.
			add(values, name, line.substring(colon + 1).replace("\\n", "\n"));
			String type = null;
			for (int i = 1; i < head.length; i++) {
				if (head[i].toUpperCase().startsWith("TYPE=")) {
					// "TEL;TYPE=CELL;TYPE=VOICE:123" gives the type "CELL,VOICE"; the prefix test
					// ignores case, but the kept text keeps its case.
					type = type == null ? head[i].substring(5) : type + "," + head[i].substring(5);
				}
			}
			// A null type is added as well, so the types list stays in step with the values list.
			add(types, name, type);
		}
		return new MideaAddressBookParsedResult(values, types);
	}

	private static void add(Map<String, List<String>> map, String name, String value) {
		if (!map.containsKey(name)) {
			map.put(name, new ArrayList<String>());
		}
		map.get(name).add(value);
	}
}
