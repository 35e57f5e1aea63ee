package com.obbenor.woodstock.packager.dataflow;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;

/**
 * What a pipeline's stages ended with:
 * &lt;stages status="SUCCESS|FAILED|SHUTDOWN"&gt;&lt;stage name=".." status=".."&gt;
 * [&lt;exception-class&gt;..&lt;/exception-class&gt;&lt;exception-message&gt;..&lt;/exception-message&gt;]&lt;/stage&gt;..&lt;/stages&gt;
 */
public class FinalReport {
	private final Document report;

	FinalReport(Document report) {
		this.report = report;
	}

	public XObject runXpathExpression(String xpath) throws TransformerException {
		return XPathAPI.eval(report, xpath);
	}

	public String getXML() {
		try {
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(report), new StreamResult(w));
			return w.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
