/*
 * Stand-in for the translation engine's interface (a host engine not in this tree): the calls
 * that the EDI services make on an engine that runs a map over a document.
 */
package com.obbenor.woodstock.translator.interfaces;

import com.obbenor.woodstock.services.translation.ExternalBinaryDataWrapper;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.report.TranslationReport;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.xml.sax.EntityResolver;

public interface ITranslationEngine {
	void setProperty(String name, String value);

	String getProperty(String name);

	void setProperties(Properties properties);

	void setExternalDataHarness(ExternalDataImpl harness);

	ExternalDataImpl getExternalDataHarness();

	void setExternalBinaryDataHarness(ExternalBinaryDataWrapper harness);

	ExternalBinaryDataWrapper getExternalBinaryDataHarness();

	void setTranslationObject(IMap map);

	IMap getTranslationObject();

	void setEntityResolver(EntityResolver resolver);

	void setInputContainerObject(Object container);

	/** Translates the next block of input (one message) to the output, and reports on it. */
	TranslationReport translate(InputStream in, OutputStream out);

	/** Validates the input that the cards set up, and reports on it. */
	TranslationReport validateInput(Object cards);

	/** Whether the input has nothing left to translate. */
	boolean isDataExhausted();
}
