package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The documents that the binary data of BIN segments was copied to while one transaction was read,
 * by name (the transaction's name, "-BIN-" and a number). They go into the process data with the
 * transaction; those of a rejected transaction with the "BAD_" prefix that its document has.
 */
public class BinDocuments {
	private final Map<String, Document> docs = new LinkedHashMap<String, Document>();

	/** Keeps the data as a new document named after the prefix and its number, and gives the name. */
	String add(WorkFlowContext wfc, String namePrefix, byte[] data) {
		Document doc = wfc == null ? new Document() : wfc.newDocument();
		doc.setBody(data);
		doc.setContentType("Application");
		doc.setContentSubType("octet-stream");
		String name = namePrefix + (docs.size() + 1);
		doc.setDocumentName(name);
		doc.setBodyName(name);
		docs.put(name, doc);
		return name;
	}

	/** The documents by name, for the engine's binary data harness. */
	public Map getBinDocsMap() {
		return docs;
	}

	public List<String> getBinDocIds() {
		List<String> ids = new ArrayList<String>();
		for (Document doc : docs.values())
			ids.add(doc.getDocumentId());
		return ids;
	}

	/** Adds the documents to the list. */
	public void addToList(List list) {
		list.addAll(docs.values());
	}

	/** Puts the documents into the process data and forgets them. */
	public void addToWorkFlow(WorkFlowContext wfc, boolean accepted) {
		for (Map.Entry<String, Document> doc : docs.entrySet())
			wfc.putDocument(name(doc.getKey(), accepted), doc.getValue());
		docs.clear();
	}

	/** Puts the documents into the data of the process to start and forgets them. */
	public void addToWorkFlow(InitialWorkFlowContext workFlow, boolean accepted) {
		for (Map.Entry<String, Document> doc : docs.entrySet())
			workFlow.putDocument(name(doc.getKey(), accepted), doc.getValue());
		docs.clear();
	}

	private static String name(String name, boolean accepted) {
		return accepted ? name : "BAD_" + name;
	}
}
