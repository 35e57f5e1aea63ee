package com.obbenor.woodstock.packager.dataflow;

import com.obbenor.woodstock.workflow.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * The named settings that a stage's data transform starts with: documents to read or write,
 * buffer sizes, header sets.
 */
public class DTInitParams {
	private final Map<String, Object> params = new HashMap<String, Object>();

	public void setDocumentParam(String name, Document doc) {
		params.put(name, doc);
	}

	public void setIntParam(String name, int value) {
		params.put(name, Integer.valueOf(value));
	}

	public void setLongParam(String name, long value) {
		params.put(name, Long.valueOf(value));
	}

	public void setObjectParam(String name, Object value) {
		params.put(name, value);
	}

	/** The document set under the name; a missing one is an error of the pipeline's builder. */
	public Document getDocumentParam(String name) {
		Object doc = params.get(name);
		if (!(doc instanceof Document))
			throw new IllegalArgumentException("No document parameter " + name);
		return (Document) doc;
	}

	public int getIntParam(String name, int defaultValue) {
		Object value = params.get(name);
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	public Object getObjectParam(String name) {
		return params.get(name);
	}
}
