/*
 * Handles perimeter client requests described by the root attributes of an input DOM document,
 * which the constructor wraps for lookup. When ClusterNode is empty, the dump, enable and disable
 * requests act locally through PerimeterServicesFactory or PerimeterServicesOps. Otherwise they
 * are sent as query-style commands to an ops server through callOps, whose URL is the first line
 * of a configured text file. Ops replies are rewritten by regular expressions into the output XML,
 * while local results become a single element carrying a Success attribute.
 */
package com.obbenor.perimeter.xapi.services;

import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.PerimeterServicesOps;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.woodstock.ops.server.OpsServer;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.xml.JAXPDOMParser;
import com.obbenor.woodstock.xapi.AbstractXOM;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PerimeterXAPI
{
	private static final Logger LOG = PlatformFactory.getLogger();
	private YFSEnvironment env;
	/**
	 * Wrapper over the constructor's document; the dump, enable and disable methods read
	 * ClusterNode and ServerName from it.
	 */
	private SlaveXOM slaveXOM;
	/**
	 * Read once at class load; if the file cannot be read then, callOps reads it again while this
	 * is null.
	 */
	private static final String OPS_URL = getOpsURL();

	public PerimeterXAPI(YFSEnvironment env, Document doc)
	{
		this.env = env;
		this.slaveXOM = new SlaveXOM(doc);
	}

	// Ops server tag names mapped to the tag names of the client status output
	private static final String[][] TAG_REPLACEMENTS = { { "PERIMETER_SERVICES", "PerimeterClientStatus" }, { "ENTRY", "client" }, { "NODE", "clusterNode" }, { "NAME", "clientName" }, { "ISCONNECTED", "connected" }, { "ISENABLED", "enabled" }, { "LASTCOMMUNICATION", "lastCommunication" }, { "PEERVERSIONMISMATCH", "peerVersion" } };

	public YFCDocument getPerimeterClientStatus()
	{
		// Null arguments make callOps send the bare command with no query string.
		String opsResult = callOps("LISTPERIMETERCLIENTS", null);

		for (int i = 0; i < TAG_REPLACEMENTS.length; i++)
		{
			String[] strings = TAG_REPLACEMENTS[i];
			// For the pair ENTRY and client, the pattern "<(/)?ENTRY>" with replacement
			// "<$1client>" turns "<ENTRY>" into "<client>" and "</ENTRY>" into "</client>",
			// because the group is empty for opening tags; tags that carry attributes do not
			// match.
			String pat = "<(/)?" + strings[0] + ">";
			String repl = "<$1" + strings[1] + ">";
			opsResult = opsResult.replaceAll(pat, repl);
		}

		// HOST and PORT elements with text are removed before parsing; an empty "<HOST></HOST>"
		// stays, since the pattern needs at least one character.
		opsResult = opsResult.replaceAll("<HOST>[^<]+</HOST>", "");
		opsResult = opsResult.replaceAll("<PORT>[^<]+</PORT>", "");
		try
		{
			JAXPDOMParser parser = new JAXPDOMParser();
			Document opsDoc = parser.parse(opsResult);
			return YFCDocument.getDocumentFor(opsDoc);
		}
		catch (ParserConfigurationException e)
		{
			throw new YFCException(e);
		}
		catch (IOException e)
		{
			throw new YFCException(e);
		}
		catch (SAXException e)
		{
			throw new YFCException(e);
		}
	}

	public YFCDocument requestPerimeterServicesDump()
	{
		// The empty default routes a missing ClusterNode to the local path, and ServerName may be
		// empty here because it is optional.
		String clusterNode = this.slaveXOM.getOptionalStringAttribute("ClusterNode", "");
		String serverName = this.slaveXOM.getOptionalStringAttribute("ServerName", "");
		if ((clusterNode == null) || (clusterNode.length() == 0))
		{
			PerimeterServicesOps.requestPerimeterDump(serverName);
		}
		else
		{
			Properties args = new Properties();
			args.setProperty("name", clusterNode);
			args.setProperty("perimeterclient", serverName);
			callOps("REQUESTPERIMETERDUMP", args);
		}
		// Success is always true here, because failures can only surface as exceptions from the
		// calls above.
		return resultDocument("dumpRequest", true);
	}

	public YFCDocument enablePerimeterServer()
	{
		String clusterNode = this.slaveXOM.getOptionalStringAttribute("ClusterNode", "");
		String serverName = this.slaveXOM.getRequiredStringAttribute("ServerName");
		if ((clusterNode == null) || (clusterNode.length() == 0))
		{
			boolean success;
			try
			{
				// An IOException becomes an unchecked YFCException; otherwise the returned boolean
				// becomes the Success attribute.
				success = PerimeterServicesFactory.enable(serverName);
			}
			catch (IOException e)
			{
				throw new YFCException(e);
			}
			return resultDocument("enabled", success);
		}
		String mode = "enable";
		String opsXML = setPerimeterStatusOps(clusterNode, serverName, mode);
		// Every occurrence of the command name in the ops reply, including tags, becomes
		// "enabled", which matches the element name of the local path's result.
		opsXML = opsXML.replaceAll("SETPERIMETERCLIENTSTATUS", "enabled");
		return YFCDocument.getDocumentFor(opsXML);
	}

	public YFCDocument disablePerimeterServer()
	{
		String clusterNode = this.slaveXOM.getOptionalStringAttribute("ClusterNode", "");
		String serverName = this.slaveXOM.getRequiredStringAttribute("ServerName");
		if ((clusterNode == null) || (clusterNode.length() == 0))
		{
			boolean success;
			try
			{
				success = PerimeterServicesFactory.disable(serverName);
			}
			catch (IOException e)
			{
				throw new YFCException(e);
			}
			return resultDocument("disabled", success);
		}
		String mode = "disable";
		String opsXML = setPerimeterStatusOps(clusterNode, serverName, mode);
		// The command name is renamed to "disabled" in the same way, so both paths return the same
		// element name.
		opsXML = opsXML.replaceAll("SETPERIMETERCLIENTSTATUS", "disabled");
		return YFCDocument.getDocumentFor(opsXML);
	}

	/**
	 * The two callers pass mode as "enable" or "disable", and it is sent as the perimeterstatus
	 * argument.
	 */
	private String setPerimeterStatusOps(String clusterNode, String serverName, String mode)
	{
		Properties args = new Properties();
		args.setProperty("name", clusterNode);
		args.setProperty("perimeterclient", serverName);
		args.setProperty("perimeterstatus", mode);
		return callOps("SETPERIMETERCLIENTSTATUS", args);
	}

	private String callOps(String cmd, Properties args)
	{
		// Builds cmd?key=value&key=value with UTF-8 URL-encoded values. For example, name=n1 and
		// perimeterclient=a b give SETPERIMETERCLIENTSTATUS?name=n1&perimeterclient=a+b, although
		// the key order follows Properties iteration and is not fixed.
		StringBuffer opsCmd = new StringBuffer(cmd);
		if ((args != null) && (!(args.isEmpty())))
		{
			char prefix = '?';
			Iterator iter = args.keySet().iterator();
			while (iter.hasNext())
			{
				String key = (String) iter.next();

				String value = args.getProperty(key);

				// Empty keys are skipped and leave the prefix unchanged, so the first emitted pair
				// still gets '?'.
				if (key.length() != 0)
				{

					try
					{
						opsCmd.append(prefix).append(key).append('=');
						opsCmd.append(URLEncoder.encode(value, "UTF-8"));
						prefix = '&';
					}
					catch (UnsupportedEncodingException e)
					{
						throw new YFCException(e);
					}
				}
			}
		}
		// If the read at class load returned null, the file is read again on every call, so a file
		// that appears later is picked up.
		String opsResult = OpsServer.command(OPS_URL != null ? OPS_URL : getOpsURL(), opsCmd.toString());
		// A null reply is treated as failure, so callers receive a YFCException instead of a
		// result string.
		if (opsResult == null)
		{
			throw new YFCException("Ops failure");
		}

		return opsResult;
	}

	/**
	 * Builds a new document with one root element named tag and Success set to "true" or "false",
	 * for example <enabled Success="false"/>.
	 */
	public YFCDocument resultDocument(String tag, boolean results)
	{
		DocumentBuilder docBuilder;
		try
		{
			docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		catch (ParserConfigurationException ex)
		{
			throw new YFCException(ex);
		}

		Document outXML = docBuilder.newDocument();
		Element e = outXML.createElement(tag);
		outXML.appendChild(e);
		e.setAttribute("Success", String.valueOf(results));
		return YFCDocument.getDocumentFor(outXML);
	}

	// Reads the ops server URL from the first line of the configured ops server text file
	public static synchronized String getOpsURL()
	{
		// Only the first line is returned, untrimmed; a read error and an empty file, where
		// readLine gives null, both end in null.
		String opstxtFile = Manager.getProperty("jndiService", "opservertxt");
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(opstxtFile));
			return in.readLine();
		}
		catch (IOException ignored)
		{

		}
		finally
		{
			try
			{
				// Closing in finally releases the reader even when readLine fails.
				if (in != null)
					in.close();
			}
			catch (IOException ignored)
			{
			}
		}
		return null;
	}

	/**
	 * Adapts AbstractXOM so that each getter looks names up in the root attribute map captured at
	 * construction instead of taking a map argument.
	 */
	private class SlaveXOM extends AbstractXOM
	{
		private Map attributes;

		public SlaveXOM(Document inXML)
		{
			super(inXML);
			// The root attributes are read once here, and every getter below resolves names
			// against this map.
			this.attributes = getAttributes(this.root);
		}

		public boolean getOptionalBooleanAttribute(String attributeName, boolean defaultValue)
		{
			return super.getOptionalBooleanAttribute(this.attributes, attributeName, defaultValue);
		}

		public long getOptionalLongAttribute(String attributeName, long defaultValue)
		{
			return super.getOptionalLongAttribute(this.attributes, attributeName, defaultValue);
		}

		public String getOptionalStringAttribute(String attributeName, String defaultValue)
		{
			return super.getOptionalStringAttribute(this.attributes, attributeName, defaultValue);
		}

		public boolean getRequiredBooleanAttribute(String attributeName)
		{
			return super.getRequiredBooleanAttribute(this.attributes, attributeName);
		}

		public long getRequiredLongAttribute(String attributeName)
		{
			return super.getRequiredLongAttribute(this.attributes, attributeName);
		}

		public String getRequiredStringAttribute(String attributeName)
		{
			return super.getRequiredStringAttribute(this.attributes, attributeName);
		}
	}
}
