/*
 * Lets a service-editor wizard edit message fabric endpoints. The endpoints are stored in the
 * service parameters under keys that begin with ENDPOINT|, such as ENDPOINT|orders,
 * ENDPOINT|orders|CONSUMERS and ENDPOINT|orders|BP|x. init groups those keys by endpoint name into
 * currentEndpoints. processVars then adds, edits or deletes endpoints and their BP entries in that
 * map as wizard pages are submitted, and save writes the map back over the editor's parameters.
 * init must run first, because processVars and save both use the editor and the map it sets up.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.jspbean.MessageFabricEndpointBean;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.workflow.WorkFlowDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MessageFabricEndpointConfig implements IServiceHandler {
	public static final String PARM_DELIM = "|";
	public static final String ENDPOINT_PARM_PREFIX = "ENDPOINT"+PARM_DELIM;
	public static final String ENDPOINT_BP_PARM_SUFFIX = PARM_DELIM+"BP";
	public static final String ENDPOINT_CONSUMERS_PARM_SUFFIX= PARM_DELIM+"CONSUMERS";
	public static final String ENDPOINT_OPTION_BP = "BP";	

	/**
	 * Name of the endpoint the current request acts on, taken from the endpoint or endpointname
	 * request parameter.
	 */
	public String currentEndpoint;
	public String addToEndpoint;
	/**
	 * Holds the last endpointaction other than delete, and delete resets it to null; only the
	 * value add, in any case, makes the ENDPOINTDATA submit reject a name already present in
	 * currentEndpoints.
	 */
	public String addOrEdit;
	private int wizardAction;
	private ServiceEditor editor;
	private LangBean langbean;
	public static final String BP_FILTER_PARM_NAME = "bpFilter";
	public static final String BP_PARM_LIST       = "bpnames";
	private  String[] bps = null; 
	/**
	 * Maps each endpoint name to all of its ENDPOINT| parameters; it is built in init and edited
	 * in place until save copies it back to the editor.
	 */
	private	 Hashtable<String,NameValuePairs> currentEndpoints;
	/**
	 * Filter handed to WorkFlowDef.getBPNameList: null after init, an empty string once the
	 * ENDPOINTDATA page is submitted, and the submitted bpFilter value after the filter button.
	 */
	private  String bpFilter = null;

	public MessageFabricEndpointConfig() {

	}
	public void init(WizardObject serviceEditor, final HttpServletRequest request,
			final  HttpServletResponse response) {
		editor = (ServiceEditor)serviceEditor;
		HttpSession session = request.getSession();
		int bufSize = 0;
		if (response != null) {
			bufSize = response.getBufferSize();
		}
		langbean  = (LangBean) session.getAttribute("langbean");
		if (langbean == null) {
			langbean =new LangBean();
		}

		// When the editor has no parameters the map is not rebuilt, so it stays null on a first
		// init.
		Properties props = editor.serviceParms();
		if (props != null) {
			// make sure to initialize this at init time. 

			currentEndpoints    = new Hashtable<String,NameValuePairs>();

			int p = 0;
			 String epName = null;
			 NameValuePairs nvp = null;
			// Every ENDPOINT| key lands in its endpoint's list with its value, so ENDPOINT|orders
			// and ENDPOINT|orders|BP|x both go under orders.
			for (Enumeration e = props.propertyNames(); e.hasMoreElements(); p ++) {
				String key = (String) e.nextElement();
				if (key.startsWith(ENDPOINT_PARM_PREFIX)) {
					epName = extractEndPointName(key);
					nvp = currentEndpoints.get(epName);
					if (nvp == null) {
						nvp = new NameValuePairs();
						nvp.addElement(key, props.getProperty(key));
						currentEndpoints.put(epName,nvp);
					}
					else {
						nvp.addElement(key, props.getProperty(key));
					}
				}
			}
		}

		bpFilter = null;

	} // end of init

	/**
	 * Returns the text between the first and second | of parm, or everything after the first |
	 * when there is no second one; ENDPOINT|orders|BP|x gives orders, and so does ENDPOINT|orders.
	 * A null parm, or one without |, gives null.
	 */
	private String extractEndPointName(String parm) {
		 String epName = null;
		if (parm != null) {
			 int startPos = parm.indexOf(PARM_DELIM);
			 int endPos = parm.indexOf(PARM_DELIM,startPos+1);
		
			if ((startPos) != -1) {
				if ((endPos) != -1) {
					epName = parm.substring(startPos+1, endPos);
				}
				else {
					epName = parm.substring(startPos+1) ;
				}
			}
		}

		return epName;
	} // end of extractEndPointName

	/**
	 * Returns the endpoint names sorted in natural String order, or null when init never built the
	 * map.
	 */
	public String[] getEndPointNames() {
		String   []epNames = null;;
		if (currentEndpoints != null){
			epNames = new String[currentEndpoints.size()];
			int i = 0;
			for(Enumeration<String> e = currentEndpoints.keys(); e.hasMoreElements(); i++) { 
				epNames[i] = e.nextElement();
			}
			Arrays.sort(epNames) ;
		}
		return epNames;
	}
	/**
	 * Returns the list object held in the map itself, so changing it changes what save writes; a
	 * null or unknown name gives null.
	 */
	public NameValuePairs getEndPointParams(String endpoint) {
		NameValuePairs nvp  = null;
		if (endpoint != null) {
			nvp = currentEndpoints.get(endpoint);
		}
		return nvp;
	}

	public Hashtable<String,NameValuePairs> getcurrentEndpoints() {
		return currentEndpoints;
	}

	/**
	 * Handles three request shapes: an endpointaction (delete, or anything else, which opens
	 * ENDPOINTDATA), an endpointname submitted from one of the two endpoint pages, or neither,
	 * which only hides ENDPOINTDATA. A non-null return is an error message for the page, and
	 * this.wizardAction, read back through getWizAction, may be changed to 2.
	 */
	public String processVars(final Wizard wiz, int wizardAction, final HttpServletRequest request,
			HttpServletResponse response) {
		this.wizardAction = wizardAction;
		String endpointaction = request.getParameter("endpointaction");
		 String parm = null;

		int bufSize = response.getBufferSize();
		String returnMsg = null;
		if (endpointaction != null) {
			currentEndpoint = request.getParameter("endpoint");
			// Delete only acts on a non-empty endpoint name and drops the whole endpoint from the
			// map; nothing reaches the editor until save.
			if(endpointaction.equals("delete") && (currentEndpoint != null ) && (currentEndpoint.length() > 0)){
				currentEndpoints.remove(currentEndpoint);
				addOrEdit = null;				
				wiz.setActiveStatus("ENDPOINTDATA", false);
			}
			else{
				/* likely to be edit, go to next page with current endpoint set */
				addOrEdit = endpointaction;
				wiz.setActiveStatus("ENDPOINTDATA", true);
			}
		}
		else  if ((parm = request.getParameter("endpointname")) != null ) {
			// handling endpoint data submitted from the wizard pages.
			 String name = null;
			 String value = null;
			
			// An empty endpointname leaves the map and page states untouched.
			if (parm.length() > 0) {
				currentEndpoint = parm; addToEndpoint = parm;
				// The base entry's key is ENDPOINT|<name> and its value is the name itself, for
				// example ENDPOINT|orders=orders.
				name = ENDPOINT_PARM_PREFIX + parm;
				value =  parm; 

				if (wiz.getStep().pageType.equals("ENDPOINTDATA") ) {
					// Resets the filter so the BP list is next fetched with an empty filter rather
					// than a null one.
					bpFilter = "";
					wiz.setActiveStatus("ENDPOINTDATA", false);
					// here we check for duplicate endpoint names				
					if (addOrEdit != null && addOrEdit.equalsIgnoreCase("add")) {
						if (currentEndpoints.get(parm) != null) {
							// go back to the previous page
							this.wizardAction =   2;
							return parm+" " + langbean.getValue("wizard.MessageFabricEndpoint.error.EndpointExists");
						}
					}

					addParam(parm, name, value);
					String consumers = request.getParameter("endpointconsumers");
					// Consumers are stored whenever the parameter is present, even when it is
					// empty.
					if (consumers != null) {
					    name = ENDPOINT_PARM_PREFIX + parm+ENDPOINT_CONSUMERS_PARM_SUFFIX;
					    value = consumers;
					    addParam(parm,name, value);
					}
					
					wiz.setActiveStatus("ENDPOINTWITHBP", true);		
				}
				else  if (wiz.getStep().pageType.equals("ENDPOINTWITHBP")) {
					boolean goBack = true; // default is always go back to the endpoint list.
					/* if pressed the filter button keep focus on the same page - ie the second page, */
					if (wiz.getActivity(request) == 12) {	
						bpFilter  =	request.getParameter(BP_FILTER_PARM_NAME);
						goBack = false;

						bps = request.getParameterValues(BP_PARM_LIST);
						// Replaces rather than merges the BP selection: the old ENDPOINT|<name>|BP
						// entries are dropped, then one entry is added per checked name. For
						// example, bpnames=a,b gives ENDPOINT|orders|BP|a=a and
						// ENDPOINT|orders|BP|b=b, and no checked names leaves none.
						removeParamPrefix(parm,ENDPOINT_PARM_PREFIX + parm+ENDPOINT_BP_PARM_SUFFIX );
						if (bps != null)
						for (String bp : bps) {
							addParam(parm,ENDPOINT_PARM_PREFIX + parm+ENDPOINT_BP_PARM_SUFFIX + PARM_DELIM +bp,bp);
						}
					}
					else  if (wiz.getActivity(request) == 2) {
						/* leave the selected bps untouched */
					}
					else {
						if (goBack) {
							wiz.setActiveStatus("ENDPOINTWITHBP", false);
						}

						// On any other activity the selection is saved the same way, and the
						// wizard is sent back to the ENDPOINTLIST page.
						bps = request.getParameterValues(BP_PARM_LIST);
						removeParamPrefix(parm,ENDPOINT_PARM_PREFIX + parm+ENDPOINT_BP_PARM_SUFFIX );
						if (bps != null)
						for (String bp : bps) {
							addParam(parm,ENDPOINT_PARM_PREFIX + parm+ENDPOINT_BP_PARM_SUFFIX + PARM_DELIM +bp,bp);
						}


						if (goBack) {
							wiz.setActiveStatus("ENDPOINTLIST", true);

							this.wizardAction =   2;
						}

					}
				}

			}

		}
		else {
			// just set that endpointdata not needed. 
			wiz.setActiveStatus("ENDPOINTDATA", false);
		}

		return returnMsg;
	} // end of processVars

	/**
	 * Rebuilds the endpoint's list without the entries whose name starts with the given prefix and
	 * stores the new list, so an unknown endpoint ends up with an empty list in the map.
	 */
	private void removeParamPrefix(String epName, String name) {
		NameValuePairs nvp = getEndPointParams(epName);		
		NameValue nv = null;
		NameValuePairs newNVP = new NameValuePairs();
		
		if (nvp != null){
			for (int i = 0; i < nvp.size(); i++) {
				nv = (NameValue) nvp.elementAt(i);
				if (!nv.name.startsWith(name)) { // remove old bp list... 
					newNVP.addElement(nv);
				}
			}
		}
		
		currentEndpoints.put(epName,newNVP);
		
	} // end of removeParamPrefix
	
	/**
	 * Ignores a null name or value. An entry with the same name is updated in place, so
	 * resubmitting a page does not duplicate keys; otherwise the entry is appended, and the
	 * endpoint's list is created if needed.
	 */
	private void addParam(String epName, String name, String value) {
		if (name == null || value == null){
			return;
		}
		NameValuePairs nvp = getEndPointParams(epName);
		NameValue nv = null;
		if (nvp == null) {
			nvp = new NameValuePairs();
			nvp.addElement(name, value);
			currentEndpoints.put(epName,nvp);
		} 
		else {
			nv = nvp.get(name);
			if (nv != null) {
				nv.name = name;
				nv.value = value;
			}
			else {
				nvp.addElement(name, value);
			}
		}
		
		if (UIGlobals.out.debug) {
			UIGlobals.out.logDebug("[MessageFabricEndpointConfig] addParam epName="+epName+" name="+name+" value="+value+" currentEndpoints ="+currentEndpoints.toString());
		}

	} // end of add param

	/**
	 * Returns the names from WorkFlowDef for the current bpFilter; if that call throws, the error
	 * is logged and an empty list is returned.
	 */
	public ArrayList getBPNames(){  
		ArrayList  theList = new ArrayList();
		try {
			theList =  WorkFlowDef.getBPNameList(this.bpFilter);
		} catch (Exception ex)
		{
			UIGlobals.out.logException("[MessageFabricEndpointConfig] getBPNames throws Exception ",ex);
		}

		return theList;
	}
	/**
	 * @return the bpFilter
	 */
	public String getBPFilter() {
		return bpFilter;
	}
	
	public int getWizAction() {  
		return wizardAction;
	}

	/**
	 * First clears every ENDPOINT| parameter in the editor by setting it to null, so deleted
	 * endpoints and removed BP entries do not survive, then writes every entry of every endpoint
	 * back. Always returns true.
	 */
	public boolean save() {
		boolean goodSave = true;
		Properties props = editor.serviceParms();
		
		if (props != null) {
			int t = 0;
			for (Enumeration e = props.propertyNames(); e.hasMoreElements(); t ++) {
				String key = (String) e.nextElement();
				if (key.startsWith(ENDPOINT_PARM_PREFIX)) {
					editor.setParam(key, null);
				}
			}
		}
		
		if (currentEndpoints != null) {
			int sz = currentEndpoints.size();
			if (UIGlobals.out.debug) {
				UIGlobals.out.logDebug("[MessageFabricEndpointConfig].save currentEndpoints ="+currentEndpoints.toString());
			}
			for(Enumeration<String> e = currentEndpoints.keys(); e.hasMoreElements();) {
				String epName = e.nextElement();
				NameValuePairs nvp = currentEndpoints.get(epName);
				for (int i = 0; i < nvp.size(); i++ ) {
					NameValue nv = (NameValue) nvp.elementAt(i);
					editor.setParam(nv.name, nv.value);
				}
			}

		}
		return goodSave;
	}

	public String getCommitMessage() {
		return "";
	}   

	public String getWizardSummaryInfoHtml(Wizard wiz) {
		// Builds the confirm HTML from a bean initialised with the wizard and the session's
		// langbean.
		MessageFabricEndpointBean bean = new MessageFabricEndpointBean();
		bean.init(wiz, null, null, (LangBean) wiz.session().getAttribute("langbean") );
		return bean.buildConfirm();
	}
	public String getSummaryInfoHtml() {
		// Uses the langbean and editor captured in init.
		MessageFabricEndpointBean bean = new com.obbenor.woodstock.ui.jspbean.MessageFabricEndpointBean();
		return bean.buildConfirm(true, langbean, editor);
	}

	protected boolean tDependant = false;
	public void setDependancy(boolean dependant){
		tDependant = dependant;
	}
	public boolean getDependancy(){
		return tDependant;
	}
	protected String tName = null;
	public void setDependancyName( String name  ){
		tName = name;
	}
	public String getDependancyName(){
		return tName;
	}
	protected String tValue = null;
	public void setCompareValue(String value){
		tValue = value;
	}
	public String getCompareValue(){
		return tValue;
	}
}
