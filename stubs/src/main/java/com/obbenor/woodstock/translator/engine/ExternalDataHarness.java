/*
 * Stand-in for the translation engine's data harness interface (a host engine not in this tree):
 * the delimiters and properties that a service hands the engine through its harness.
 */
package com.obbenor.woodstock.translator.engine;

public interface ExternalDataHarness {
	/** An update from the syntax state: the values at the indexes (the delimiters 0 to 6). */
	void onUpdate(int event, Object source, Object target, short[] indexes, String[] values);

	void setProperty(String name, String value);
}
