// Stand-in for the host framework's XML element wrapper (com.pelmevel.yfc.dom): a W3C DOM element.
package com.pelmevel.yfc.dom;

import org.w3c.dom.Element;

public class YFCElement {
	private final Element element;

	public YFCElement(Element element) {
		this.element = element;
	}

	public Element getDOMNode() {
		return element;
	}
}
