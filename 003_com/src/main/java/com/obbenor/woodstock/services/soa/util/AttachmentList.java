package com.obbenor.woodstock.services.soa.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The attachments that came with a message, as the adapter lists them in process data: under an
 * element of the root name, one element per attachment whose attribute "Content-ID" names the part
 * and "SCIObjectID" the document that holds it.
 */
public class AttachmentList {
	private String rootName;
	private final Map<String, String> paths = new HashMap<String, String>();

	public void setAttachmentRootName(String rootName) {
		this.rootName = rootName;
	}

	/** Reads the list from the message; IOException when it holds none. */
	public void findList(org.w3c.dom.Document message) throws IOException {
		NodeList roots = message == null ? null : message.getElementsByTagName(rootName);
		if (roots == null || roots.getLength() == 0)
			throw new IOException("No " + rootName + " in the message");
		paths.clear();
		for (Node n = roots.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				paths.put(((Element) n).getAttribute("Content-ID"), ((Element) n).getAttribute("SCIObjectID"));
		}
	}

	/** The document of the attachment with that content id, or null. */
	public String getPath(String contentId) {
		return contentId == null ? null : paths.get(contentId);
	}
}
