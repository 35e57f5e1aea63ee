// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import com.obbenor.cd.oemglue.CopyException;

/** Parses the file parameters of a copy (DCB, DISP, SMS ...) into named values. */
public interface ICopyParameterParser {
	void parseOldDcb(String value) throws CopyException;

	void parseOldDisp(String value) throws CopyException;

	void parseDcb(String value) throws CopyException;

	void parseDisp(String value) throws CopyException;

	void parseSms(String value) throws CopyException;

	void parseLabel(String value) throws CopyException;

	void parseMsvgp(String value) throws CopyException;

	void parseSpace(String value) throws CopyException;

	void parseUnit(String value) throws CopyException;

	void parseVol(String value) throws CopyException;

	void parseBufnd(String value) throws CopyException;

	void parseIoexit(String value) throws CopyException;

	void parseDataexit(String value) throws CopyException;
}
