// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import com.obbenor.cd.oemglue.CopyException;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses copy parameters written as a value or a parenthesised list, e.g. DCB "(RECFM=FB,LRECL=80)"
 * or DISP "(NEW,CATLG,DELETE)". Null or empty values are skipped; unbalanced parentheses fail.
 */
public class CopyParameterParser implements ICopyParameterParser {
	private final InputStream source;
	private final Map parameters = new LinkedHashMap();

	public CopyParameterParser(InputStream source) {
		this.source = source;
	}

	public void parseOldDcb(String value) throws CopyException { parse("DCB", value); }
	public void parseOldDisp(String value) throws CopyException { parse("DISP", value); }
	public void parseDcb(String value) throws CopyException { parse("DCB", value); }
	public void parseDisp(String value) throws CopyException { parse("DISP", value); }
	public void parseSms(String value) throws CopyException { parse("SMS", value); }
	public void parseLabel(String value) throws CopyException { parse("LABEL", value); }
	public void parseMsvgp(String value) throws CopyException { parse("MSVGP", value); }
	public void parseSpace(String value) throws CopyException { parse("SPACE", value); }
	public void parseUnit(String value) throws CopyException { parse("UNIT", value); }
	public void parseVol(String value) throws CopyException { parse("VOL", value); }
	public void parseBufnd(String value) throws CopyException { parse("BUFND", value); }
	public void parseIoexit(String value) throws CopyException { parse("IOEXIT", value); }
	public void parseDataexit(String value) throws CopyException { parse("DATAEXIT", value); }

	private void parse(String keyword, String value) throws CopyException {
		if (value == null || value.trim().length() == 0) {
			return;
		}
		String text = value.trim();
		int depth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '(') depth++;
			if (c == ')' && --depth < 0) break;
		}
		if (depth != 0) {
			throw new CopyException(keyword + " has unbalanced parentheses: " + value);
		}
		if (!text.startsWith("(")) {
			parameters.put(keyword, text);
			return;
		}
		text = text.substring(1, text.length() - 1);
		int position = 0;
		for (String item : text.split(",", -1)) {
			position++;
			item = item.trim();
			int eq = item.indexOf('=');
			if (eq > 0) {
				parameters.put(keyword + "." + item.substring(0, eq).trim().toUpperCase(), item.substring(eq + 1).trim());
			} else if (item.length() > 0) {
				parameters.put(keyword + "." + position, item);
			}
		}
	}
}
