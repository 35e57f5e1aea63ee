/*
 * Wizard handler that edits a list of storage servers held in the service editor's parameters.
 * Each entry is keyed STORAGESERVER_<host>_<port> with value <host>_<port>. init copies the
 * prefixed parameters into currentServers and sorts them. processVars then deletes entries or adds
 * and replaces them as the STORAGESERVERDATA page is submitted, and save writes the list back to
 * the editor. currentServers is shared wizard state, so save must follow the processVars calls
 * whose changes it should persist.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.jspbean.MEGStorageServerBean;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MEGStorageServerConfig implements IServiceHandler
{
	// This string is used to delimit mutiple parms. For example, several
	// config parms for a server instance will be suffixed by host and port so
	// that we can identify them.
	public static final String PARM_DELIM = "_";

	/**
	 * Every key with this prefix belongs to this handler; init loads all of them and save rewrites
	 * all of them.
	 */
	public static final String STORAGESERVER_PARM_PREFIX = "STORAGESERVER_";
	
	/**
	 * The server key the page last named. In edit mode it identifies the entry to be replaced.
	 */
	public String currentServer;
	public String addToServer;
	/**
	 * Holds the last non-delete serveraction, such as "add"; a delete resets it to null.
	 */
	public String addOrEdit;

	private int wizardAction;
	private ServiceEditor editor;
	
	/**
	 * Built only when the editor has parameters. It stays null otherwise, and addParam then
	 * creates it on the first add.
	 */
	private NameValuePairs currentServers;
	private LangBean langbean;

	public void init(WizardObject serviceEditor, HttpServletRequest request, HttpServletResponse response)
	{	
		editor = (ServiceEditor)serviceEditor;
		HttpSession session = request.getSession();
		if (response != null)
			response.getBufferSize();

		this.langbean = (LangBean)session.getAttribute("langbean");
		if (this.langbean == null)
			this.langbean = new LangBean();
		
		Properties props = editor.serviceParms();
		if (props != null)
		{
			currentServers = new NameValuePairs();

			int count = 0;
			// Only keys with the storage-server prefix are copied. The other service parameters
			// are left for other handlers.
			for (Enumeration e = props.propertyNames(); e.hasMoreElements(); )
			{
				String key = (String)e.nextElement();
				if (key.startsWith(STORAGESERVER_PARM_PREFIX))
					currentServers.addElement(key,props.getProperty(key));
				count++;
			}
			// Sorted with the false flag so the list is in a stable order before the page shows
			// it.
			if ((currentServers != null) && (currentServers.size() > 0))
				currentServers.sort(false);
		}
	}

	public NameValuePairs getcurrentServers()
	{
		return currentServers;
	}
	
	public String processVars(Wizard wiz, int wizardAction, HttpServletRequest request, HttpServletResponse response)
	{
		this.wizardAction = wizardAction;
		String serveraction = request.getParameter("serveraction");
		String parm = null;
		String parm1 = null;

		response.getBufferSize();

		String returnMsg = null;
		if (serveraction != null)
		{
			currentServer = request.getParameter("server");
			// A delete with an empty or missing server name falls through to reset addOrEdit and
			// hide the data page without removing anything.
			if (serveraction.equals("delete") && 
					(currentServer != null) && (currentServer.length() > 0))
			{
				// The serverToRemove is the base storage reference server; its name plus
				// the delimiter is compared against the other elements of the
				// storage reference servers name value pair.
				NameValue serverToRemove = currentServers.get(currentServer);
				if (serverToRemove != null)
				{
					currentServers.remove(serverToRemove);

					// Iterate through the nv pair looking for any matches
					// on serverToRemove and remove them.	
					NameValue entryToRemove = null;
					Iterator itr = currentServers.iterator();
					while (itr.hasNext())
					{
						entryToRemove = (NameValue) itr.next();
						// For a removed key STORAGESERVER_h1_8080, entries such as
						// STORAGESERVER_h1_8080_x also match and are dropped. The iterator's
						// remove avoids skipping or failing on the list while it is being walked.
						if (entryToRemove.name.startsWith(serverToRemove.name + PARM_DELIM))
							itr.remove();
					}
				}
				addOrEdit = null;
				wiz.setActiveStatus("STORAGESERVERDATA", false);
			}
			else
			{
				// Any action other than delete is stored as the mode and shows the data page,
				// where host and port are then entered.
				addOrEdit = serveraction;
				wiz.setActiveStatus("STORAGESERVERDATA", true);
			}
		}
		else
		{
			// Host and port must both be present. Otherwise the data page is simply hidden.
			if (((parm = request.getParameter("serverhost")) != null) &&
				 ((parm1 = request.getParameter("serverport")) != null))
			{
				String name = null;
				String value = null;				

				if (parm.length() > 0)
				{
					addToServer = parm;

					NameValue servernv = null;
					// For host h1 and port 8080, the name is STORAGESERVER_h1_8080 and the value
					// is h1_8080.
					name = STORAGESERVER_PARM_PREFIX + parm + PARM_DELIM + parm1;
					value = parm + PARM_DELIM + parm1;
					// Values are stored only when the submission comes from the data page itself.
					if (wiz.getStep().pageType.equals("STORAGESERVERDATA"))
					{
						wiz.setActiveStatus("STORAGESERVERDATA", false);
						// In add mode an existing host/port is reported as an error and nothing is
						// stored. In edit mode the entry being edited is replaced by the new key.
						if ((addOrEdit != null) && addOrEdit.equalsIgnoreCase("add"))
						{
							if (currentServers != null)
								servernv = currentServers.get(name);
							if (servernv !=  null)
							{
								MEGStorageServerBean bean = new MEGStorageServerBean();
								// The error text combines the host and port taken from the
								// existing value with the localized ServerExists message. The list
								// is left unchanged.
								return bean.getHost((String)servernv.value) + "|" + bean.getPort((String)servernv.value)
										+ " " + langbean.getValue("wizard.MEGStorageServer.error.ServerExists");
							}
						}
						else if ((addOrEdit != null) && (currentServer != null) && !currentServer.equals(name))
						{
							// The old key is removed first, so changing the host or port renames
							// the entry instead of leaving both the old and new entries.
							removeParam(currentServer);
						}
						addParam(name, value);	
					}
				}
			}
			else
			{
				wiz.setActiveStatus("STORAGESERVERDATA", false);
			}
			
		}		
		
		return returnMsg;
	}

	private void removeParam(String name)
	{
		if (currentServers != null)
		{		
			currentServers.removeElement(name);
		}
	}
	
	/**
	 * Updates an entry in place if the name already exists; otherwise it appends one, creating the
	 * list when it is null.
	 */
	private void addParam(String name, String value)
	{
		NameValue servernv = null;

		if (currentServers != null)
		{
			servernv = currentServers.get(name);
		}

		if (servernv != null)
		{
			servernv.name = name;
			servernv.value = value;
		}
		else
		{
			if (currentServers == null)
				currentServers = new NameValuePairs();
			currentServers.addElement(name, value);
		}
	}
	
	public int getWizAction()
	{
		return wizardAction;
	}

	public boolean save()
	{
		NameValue nv;
		int size;

		Properties props = editor.serviceParms();
		if (props != null)
		{
			int count = 0;
			// Every existing prefixed key is first set to null and then every list entry is
			// written. A server deleted in the wizard therefore receives only the null write.
			for (Enumeration e = props.propertyNames(); e.hasMoreElements(); )
			{
				String key = (String)e.nextElement();
				if (key.startsWith(STORAGESERVER_PARM_PREFIX))
					editor.setParam(key, null);
				count++;
			}
		}

		if (currentServers != null)
		{
			size = currentServers.size();
			for (int i = 0; i < size; i++)
			{
				nv = (NameValue)currentServers.elementAt(i);
				editor.setParam(nv.name, nv.value);
			}
		}

		return true;	
	}  

	
	public String getCommitMessage()
	{
		return "";
	}

	public String getWizardSummaryInfoHtml(Wizard wiz)
	{
		MEGStorageServerBean bean = new MEGStorageServerBean();
		bean.init(wiz, null, null, (LangBean)wiz.session().getAttribute("langbean"));
		return bean.buildConfirm();
	}  
	
	public String getSummaryInfoHtml()
	{
		MEGStorageServerBean bean = new MEGStorageServerBean();
		return bean.buildConfirm(true, this.langbean, this.editor);
	}

	/**
	 * The dependency name, flag and compare value are only stored and returned here; nothing in
	 * this class reads them.
	 */
	protected boolean tDependant = false;
	public void setDependancy(boolean dependant)
	{
		tDependant = dependant;
	}

	public boolean getDependancy()
	{
		return tDependant;
	}

	protected String tName = null;
	public void setDependancyName(String name)
	{
		tName = name;
	}

	public String getDependancyName()
	{
		return tName;
	}

	protected String tValue = null;
	public void setCompareValue(String value)
	{
		tValue = value;
	}

	public String getCompareValue()
	{
		return tValue;
	}

}
