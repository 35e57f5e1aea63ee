/*
 * Stand-in for the translation engine's report (a host engine not in this tree): the errors and
 * warnings of one translation.
 */
package com.obbenor.woodstock.translator.report;

import java.util.ArrayList;
import java.util.List;

public class TranslationReport {
	private final List<String> errors = new ArrayList<String>();
	private final List<String> warnings = new ArrayList<String>();

	public boolean containsErrors() {
		return !errors.isEmpty();
	}

	public boolean containsWarnings() {
		return !warnings.isEmpty();
	}

	@Override
	public String toString() {
		return "errors " + errors + " warnings " + warnings;
	}
}
