package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.services.IAdapterRMI;
import com.obbenor.woodstock.services.controller.ActivityData;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.activity.ActivityInfo;
import com.obbenor.woodstock.workflow.engine.IComponentExecutor;

import java.io.Serializable;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The context of one step of a business process: the step's service name and parameters, the
 * process data (an XML tree under "ProcessData"), the documents of the process with its primary
 * document, and the status the step ends with (basic status 0 is success, 1 error; an advanced
 * status text; named status reports).
 */
public class WorkFlowContext implements Serializable {
	public static final String PRIMARY_DOCUMENT = "PrimaryDocument";
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 1000000L * 1000L);

	/** The definition of the step, with its parameter names and output mappings. */
	public ActivityInfo activityInfo;

	private final long workFlowId;
	private final String workFlowContextId;
	private int stepId;
	private String serviceName;
	private String userToken;
	private final Properties parms = new Properties();
	private org.w3c.dom.Document processData;
	private final Map<String, Document> documents = new LinkedHashMap<String, Document>();
	private int basicStatus = SUCCESS;
	private String advancedStatus;
	private final Map<String, String> statusReports = new LinkedHashMap<String, String>();
	private transient IComponentExecutor compExecutor;
	private transient Document deferredDelete;
	private long rootWFID;
	private int workFlowDefId = -1;
	private boolean commitAndBootstrapDespiteError;
	private boolean commitDespiteError;

	public WorkFlowContext() {
		this(ids.incrementAndGet());
	}

	public WorkFlowContext(long workFlowId) {
		this.workFlowId = workFlowId;
		this.workFlowContextId = workFlowId + "_" + ids.incrementAndGet();
		this.rootWFID = workFlowId;
		try {
			processData = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		processData.appendChild(processData.createElement("ProcessData"));
	}

	// ---- ids and step

	public long getWorkFlowId() {
		return workFlowId;
	}

	public long getWFID() {
		return workFlowId;
	}

	public String getWorkFlowContextId() {
		return workFlowContextId;
	}

	/** The id of the top process of a tree of child processes. */
	public long getRootWFID() {
		return rootWFID;
	}

	void setRootWFID(long rootWFID) {
		this.rootWFID = rootWFID;
	}

	/** The id of the definition of the process that this step belongs to; -1 when unknown. */
	public int getParentWFDId() {
		return workFlowDefId;
	}

	public void setWorkFlowDefId(int workFlowDefId) {
		this.workFlowDefId = workFlowDefId;
	}

	public WorkFlowDef getWorkFlowDefinition() throws InvalidWorkFlowDefException {
		return new WorkFlowDef(workFlowDefId);
	}

	/** A setting of the process definition ("name.key" in the "workflows" properties), or null. */
	public String getWFDContent(String key) {
		String name = WorkFlowDef.getNameForID(workFlowDefId);
		return name == null ? null : Manager.getProperty(WorkFlowDef.PROPERTIES, name + "." + key);
	}

	/**
	 * The default version of a checked-in resource of that type (4: XSLT stylesheet) and name, from
	 * "type.name=version" in the "resources" properties; -1 when none is checked in.
	 */
	public int getResourceDefaultVersion(int resourceType, String name) {
		String version = name == null ? null : Manager.getProperty("resources", resourceType + "." + name);
		return version == null ? -1 : Integer.parseInt(version.trim());
	}

	/** Whether the step's results are kept even when it ends in error. */
	public void setCommitDespiteError(boolean value) {
		this.commitDespiteError = value;
	}

	/** Whether the step's results are kept and its child processes started even when it ends in error. */
	public void setCommitAndBootstrapDespiteError(boolean value) {
		this.commitAndBootstrapDespiteError = value;
	}

	public int getStepId() {
		return stepId;
	}

	public void setStepId(int stepId) {
		this.stepId = stepId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	// ---- parameters

	/** A parameter of the step: one given to the step, else the process data element of that name. */
	public String getParm(String name) {
		String v = parms.getProperty(name);
		if (v == null) {
			Object o = getWFContent(name, null, false, true);
			v = o instanceof String ? (String) o : null;
		}
		return v;
	}

	public void setParm(String name, String value) {
		parms.setProperty(name, value);
	}

	/** The parameters given to the step. */
	public Properties getServiceParms() {
		return parms;
	}

	public ActivityInfo getActivityInfo() throws InvalidWorkFlowDefException {
		if (activityInfo == null)
			throw new InvalidWorkFlowDefException("No step definition for service " + serviceName);
		return activityInfo;
	}

	// ---- process data

	public org.w3c.dom.Document getProcessData() {
		return processData;
	}

	/**
	 * Evaluates an XPath on the process data, relative to "ProcessData". A text or attribute, or
	 * an element holding only text, gives its text; an element with child elements gives the
	 * element; several nodes give the NodeList; nothing gives null.
	 */
	public Object getWFContent(String xpath) {
		return getWFContent(xpath, null, false, false);
	}

	/**
	 * Evaluates an XPath relative to the context node (null: "ProcessData"). With asNodes the
	 * nodes themselves come back, one Node or a NodeList; with ignoreErrors a bad XPath gives null.
	 */
	public Object getWFContent(String xpath, Node context, boolean asNodes, boolean ignoreErrors) {
		NodeList nodes;
		try {
			nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context != null ? context : processData.getDocumentElement(), XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			if (ignoreErrors)
				return null;
			throw new IllegalArgumentException("Bad process data path " + xpath, e);
		}
		if (nodes.getLength() == 0)
			return null;
		if (nodes.getLength() > 1)
			return nodes;
		Node n = nodes.item(0);
		if (asNodes)
			return n;
		if (n.getNodeType() != Node.ELEMENT_NODE && n.getNodeType() != Node.DOCUMENT_NODE)
			return n.getNodeValue();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE)
				return n;
		}
		return n.getTextContent();
	}

	/** The message the services before this step handed on: the process data. */
	public org.w3c.dom.Document getMessageFromService() {
		return processData;
	}

	/** The nodes an XPath selects in the process data, as a NodeList. */
	public Object getWFElement(String xpath) {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(xpath, processData.getDocumentElement(), XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException("Bad process data path " + xpath, e);
		}
	}

	/** Sets the text of the element at the path ("a/b" under ProcessData), creating it when missing. */
	public void setWFContent(String path, String value) {
		element(path, false).setTextContent(value);
	}

	/** Sets the text of the element at the path to the value's text. */
	public void setWFContent(String path, Object value) {
		setWFContent(path, String.valueOf(value));
	}

	/**
	 * Sets the text at the path; a last step "@name" sets that attribute. With create false
	 * nothing is created: a missing element is left missing.
	 */
	public void setWFContent(String path, String value, boolean create) {
		int at = path.lastIndexOf("/@");
		String elementPath = at >= 0 ? path.substring(0, at) : path;
		if (!create && !(getWFContent(elementPath, null, true, true) instanceof Element))
			return;
		Element e = element(elementPath, false);
		if (at >= 0)
			e.setAttribute(path.substring(at + 2), value);
		else
			e.setTextContent(value);
	}

	/** Adds a new element at the path, after any of the same name. */
	public void addWFContent(String path, String value) {
		element(path, true).setTextContent(value);
	}

	/** Removes the elements at the path. */
	public void removeWFContent(String path) {
		Object o = getWFContent(path, null, true, true);
		if (o instanceof Node) {
			Node n = (Node) o;
			n.getParentNode().removeChild(n);
		} else if (o instanceof NodeList) {
			NodeList list = (NodeList) o;
			for (int i = list.getLength() - 1; i >= 0; i--)
				list.item(i).getParentNode().removeChild(list.item(i));
		}
	}

	/** Puts a copy of the element under ProcessData, replacing the elements of its name. */
	public void setWFElement(Element element) {
		removeWFContent(element.getNodeName());
		processData.getDocumentElement().appendChild(processData.importNode(element, true));
	}

	private Element element(String path, boolean addLast) {
		Element parent = processData.getDocumentElement();
		String[] steps = path.startsWith("/") ? path.substring(1).split("/") : path.split("/");
		int first = steps.length > 0 && steps[0].equals(parent.getNodeName()) && path.startsWith("/") ? 1 : 0;
		for (int i = first; i < steps.length; i++) {
			Element child = null;
			if (!(addLast && i == steps.length - 1)) {
				for (Node c = parent.getFirstChild(); c != null && child == null; c = c.getNextSibling()) {
					if (c.getNodeType() == Node.ELEMENT_NODE && c.getNodeName().equals(steps[i]))
						child = (Element) c;
				}
			}
			if (child == null)
				child = (Element) parent.appendChild(processData.createElement(steps[i]));
			parent = child;
		}
		return parent;
	}

	/** The process data as indented XML text. */
	public String processDataToString() {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(processData), new StreamResult(w));
			return w.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- documents

	public Document newDocument() {
		return new Document();
	}

	/** A new document with the other's name, types and encoding; with copyBody also its body. */
	public Document newDocument(Document from, boolean copyBody) throws SQLException {
		Document d = new Document();
		d.setDocumentName(from.getDocumentName());
		d.setBodyName(from.getBodyName());
		d.setContentType(from.getContentType());
		d.setContentSubType(from.getContentSubType());
		d.setCharEncoding(from.getCharEncoding());
		d.setSubject(from.getSubject());
		if (copyBody)
			d.setBody(from.getBody());
		return d;
	}

	public Document getDocument(String name) {
		return documents.get(name);
	}

	/**
	 * The document that a process data element of that name refers to by its "SCIObjectID"
	 * attribute; else the document of that id (the attribute's value itself).
	 */
	public Document getDocByRef(String name) {
		Object o = getWFContent(name, null, true, true);
		String id = o instanceof Element ? ((Element) o).getAttribute("SCIObjectID") : name;
		for (Document d : documents.values()) {
			if (d.getDocumentId().equals(id))
				return d;
		}
		return null;
	}

	/** Puts the document under the name, and a reference element of that name into the process data. */
	public void putDocument(String name, Document doc) {
		documents.put(name, doc);
		removeWFContent(name);
		element(name, false).setAttribute("SCIObjectID", doc.getDocumentId());
	}

	public Document removeDocument(String name) {
		removeWFContent(name);
		return documents.remove(name);
	}

	/** The name the primary document is kept under. */
	public String getPrimaryDocumentkey() {
		return PRIMARY_DOCUMENT;
	}

	public Document getPrimaryDocument() {
		return documents.get(PRIMARY_DOCUMENT);
	}

	public void putPrimaryDocument(Document doc) {
		putDocument(PRIMARY_DOCUMENT, doc);
	}

	public Map<String, Document> getDocuments() {
		return documents;
	}

	/** The id of the primary document, or null without one. */
	public String getDocumentId() {
		Document d = getPrimaryDocument();
		return d == null ? null : d.getDocumentId();
	}

	/** After a process ran in sync mode: drops the bodies of its documents that were not persisted. */
	public void cleanPostSyncMode() {
		for (Document d : documents.values())
			d.deleteUnpersisted();
	}

	/** A document that the step's end drops unless it was persisted by then. */
	public void setDeferredDeleteUnpersistedDocument(Document doc) {
		this.deferredDelete = doc;
	}

	// ---- status

	public void setBasicStatus(int status) {
		this.basicStatus = status;
	}

	public int getBasicStatus() {
		return basicStatus;
	}

	public void setBasicStatusSuccess() {
		basicStatus = SUCCESS;
	}

	public void setBasicStatusError() {
		basicStatus = ERROR;
	}

	public void setAdvancedStatus(String status) {
		this.advancedStatus = status;
	}

	public String getAdvancedStatus() {
		return advancedStatus;
	}

	public void setWFStatusRpt(String name, String report) {
		statusReports.put(name, report);
	}

	/** Adds the text to the step's status report ("Status_Report"), which a service writes piece by piece. */
	public void setWFStreamedStatusRpt(String report) {
		statusReports.merge("Status_Report", report, String::concat);
	}

	public Map<String, String> getWFStatusRpts() {
		return statusReports;
	}

	// ---- the node

	public IComponentExecutor getCompExecutor() {
		if (compExecutor == null)
			compExecutor = ServicesControllerImpl.getInstance()::getAdapterProperties;
		return compExecutor;
	}

	public IAdapterRMI getAdapter(String name, WorkFlowContext wfc) {
		return ServicesControllerImpl.getInstance().getAdapter(name, wfc);
	}

	/** Ties this context to the thread running the step, until unregisterThread. */
	public void harnessRegister() {
		ServicesControllerImpl.getInstance().registerThread(this);
	}

	/** Ends the step's hold on the thread, and drops the deferred document if it was not persisted. */
	public void unregisterThread() {
		ServicesControllerImpl.getInstance().unregisterThread();
		if (deferredDelete != null) {
			deferredDelete.deleteUnpersisted();
			deferredDelete = null;
		}
	}

	public ActivityData registerActivity(String serviceName, String activity, String description, String status, String wfId) {
		return ServicesControllerImpl.getInstance().registerActivity(serviceName, activity, description, status, wfId);
	}

	public void unregisterActivity(ActivityData data) {
		ServicesControllerImpl.getInstance().unregisterActivity(data);
	}
}
