package com.obbenor.woodstock.xml.dsig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One thing an XML signature covers. "enveloped": an XML document that receives the signature,
 * referenced as the whole document (URI "") through its ds:Transforms; "detached": a payload part,
 * referenced by its content id (cid:...), digested as its bytes.
 */
public class XMLDSigPayLoad extends PayLoad {
    private Document xmlDoc;
    private Node transforms;
    private String refType;
    private String signatureType;

    public XMLDSigPayLoad() {
    }

    public XMLDSigPayLoad(Element mimePart) {
        super(mimePart);
    }

    public Document getXMLDoc() {
        return xmlDoc;
    }

    public void setXMLDoc(Document xmlDoc) {
        this.xmlDoc = xmlDoc;
    }

    /** The ds:Transforms element to apply to the document. */
    public Node getTransforms() {
        return transforms;
    }

    public void setTransforms(Node transforms) {
        this.transforms = transforms;
    }

    /** The Type of the signature's reference. */
    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }
}
