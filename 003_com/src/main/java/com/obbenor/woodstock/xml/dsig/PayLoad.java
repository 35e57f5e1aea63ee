package com.obbenor.woodstock.xml.dsig;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A payload part of an outbound MIME message tree: a mime:message whose mime:header elements
 * carry its Content-ID and Content-Type and whose mime:body holds the doc:document-id of the
 * workflow document with its bytes.
 */
public class PayLoad {
    private String documentID;
    private String contentType;
    private String contentID;

    public PayLoad() {
    }

    /** A payload to send: the workflow document of that id, with its content id and MIME type. */
    public PayLoad(String documentID, String contentID, String contentType) {
        this.documentID = documentID;
        this.contentID = contentID;
        this.contentType = contentType;
    }

    public PayLoad(Element mimePart) {
        NodeList ids = mimePart.getElementsByTagNameNS(Utils.DOC_NS, "document-id");
        if (ids.getLength() > 0)
            documentID = ids.item(0).getTextContent().trim();
        for (Node n = mimePart.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "header".equals(n.getLocalName()) && Utils.MIME_NS.equals(n.getNamespaceURI())) {
                String name = ((Element) n).getAttribute("name");
                String value = n.getFirstChild() == null ? null : n.getFirstChild().getNodeValue().trim();
                if (name.equalsIgnoreCase("Content-Type"))
                    contentType = value;
                else if (name.equalsIgnoreCase("Content-ID") && value != null)
                    contentID = value.replaceAll("^<(.*)>$", "$1");
            }
        }
    }

    /** The id of the workflow document that holds the payload. */
    public String getDocumentID() {
        return documentID;
    }

    /** The MIME type, without parameters. */
    public String getContentType() {
        return contentType;
    }

    /** The Content-ID, without angle brackets. */
    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
}
