package com.obbenor.woodstock.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The step's context: process data paths (text for leaves, the element for groups, a list for
 * repeats), parameters with the process data behind them, documents referenced from the process
 * data, and the status the step ends with.
 */
class WorkFlowContextTest {
	@Test
	void processDataPathsAndParameters() {
		WorkFlowContext wfc = new WorkFlowContext();
		wfc.setWFContent("MetaData/color", "red");
		wfc.setWFContent("MetaData/size", "L");
		wfc.setWFContent("MetaData/color", "blue");
		wfc.addWFContent("Item", "1");
		wfc.addWFContent("Item", "2");

		assertEquals("blue", wfc.getWFContent("MetaData/color"));
		assertTrue(wfc.getWFContent("MetaData") instanceof Element);
		assertEquals(2, ((Element) wfc.getWFContent("MetaData")).getElementsByTagName("*").getLength());
		assertEquals(2, ((NodeList) wfc.getWFContent("Item")).getLength());
		assertTrue(wfc.getWFContent("/ProcessData/MetaData", null, true, false) instanceof Element);
		assertNull(wfc.getWFContent("[bad", null, false, true));

		wfc.setParm("Action", "putData");
		assertEquals("putData", wfc.getParm("Action"));
		assertEquals("blue", wfc.getParm("MetaData/color"), "a parameter not given comes from the process data");
		wfc.removeWFContent("Item");
		assertNull(wfc.getWFContent("Item"));
	}

	@Test
	void documentsAndStatus() {
		WorkFlowContext wfc = new WorkFlowContext();
		Document doc = wfc.newDocument();
		wfc.putPrimaryDocument(doc);
		assertSame(doc, wfc.getPrimaryDocument());
		assertEquals(doc.getDocumentId(), ((Element) wfc.getWFContent("PrimaryDocument", null, true, false)).getAttribute("SCIObjectID"));
		assertSame(doc, wfc.getDocByRef("PrimaryDocument"));

		assertEquals(0, wfc.getBasicStatus());
		wfc.setBasicStatusError();
		wfc.setAdvancedStatus("No Primary Document");
		wfc.setWFStatusRpt("Status_Report", "first");
		wfc.setWFStatusRpt("Status_Report", "second");
		assertEquals(1, wfc.getBasicStatus());
		assertEquals("No Primary Document", wfc.getAdvancedStatus());
		assertEquals("second", wfc.getWFStatusRpts().get("Status_Report"));
		wfc.removeDocument("PrimaryDocument");
		assertNull(wfc.getPrimaryDocument());
		assertNull(wfc.getWFContent("PrimaryDocument"));
	}
}
