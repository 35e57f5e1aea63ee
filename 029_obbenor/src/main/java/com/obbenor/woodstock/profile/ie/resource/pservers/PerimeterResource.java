package com.obbenor.woodstock.profile.ie.resource.pservers;

import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.woodstock.ops.server.OpsServer;
import com.obbenor.woodstock.profile.ie.ExportTarget;
import com.obbenor.woodstock.profile.ie.IEException;
import com.obbenor.woodstock.profile.ie.IEReport;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Moves one perimeter server record between PsServerInfoDb and import/export metadata, and enables
 * it through an ops server command.
 */
public class PerimeterResource {

	private static final Properties props = Manager.getProperties("tp_import_export");
	private static final String propName = "resource.ui.WAR.directory.";
	// read this once rather than for every call to callOps; callOps reads it again only if this is null
	private static final String OPS_URL = getOpsURL();

	private ArrayList mTemplateExportList = null;
	private boolean resourceInProgress = false;
	private boolean mGetAllVersions = false;

	// IEReport Logging object
	private IEReport mReport = null;
	private boolean mPassed = true;
	private boolean mAppendResource = false;
	private boolean mSingleVersionMode = false;
	private HashMap mMetaDataMap = new HashMap();
	private byte[] mTemplateData = null;
	private String mVersionNumber = null;
	private boolean mISDefault = false;
	private boolean mUpdateFlag = false;
	private String mReportLabel = null;

	private String mPServersName = null;

	/**
	 * Sets the current version being manipulated during an import process. Note: This method is not thread safe.
	 */
	public void setVersion(String versionNumber) {
		mVersionNumber = versionNumber;
	}

	/**
	 * Sets the current version being defined as the default during an import.
	 */
	public void setDefaultVersion(boolean isDefault) {
		mISDefault = isDefault;
	}

	/**
	 * Sets the mapping of metadata keys and values for this resource. Note: This method is not thread-safe.
	 */
	public void setMetaDataMap(HashMap hashMap) {
		mMetaDataMap = hashMap;
	}

	/**
	 * Set the byte data associated with this resource. Note: This method is not thread-safe.
	 */
	public void setTemplateData(byte[] data) {
		mTemplateData = data;
	}

	/**
	 * Sets whether this resource will be imported and exported in the "single version mode".
	 */
	public void setSingleVersionMode(boolean singleVersionMode) {
		mSingleVersionMode = singleVersionMode;
	}

	/**
	 * Sets the name of the perimeter server to export. An import is only done when this name is set; the name
	 * actually imported is taken from the metadata.
	 */
	public void setPServersName(String pserversName) {
		mPServersName = pserversName;
	}

	/**
	 * Sets the update flag to determine whether this resource import call should treat the import differently if the
	 * resource already exists.
	 */
	public void setUpdateFlag(boolean update) {
		mUpdateFlag = update;
	}

	/**
	 * Sets the logging service
	 */
	public void setLogging(IEReport report) {
		mReport = report;
	}

	/**
	 * Writes one PSERVER resource with a METADATA sub-resource. Does nothing unless a name is set,
	 * and always returns null.
	 */
	public ArrayList exportResource(ExportTarget et) throws Exception {

		PsServerInfo serv = null;
		String acctObj = null;

		try {

			if (mPServersName != null) {
				serv = PsServerInfoDb.lookup(mPServersName);
				if (serv == null) {
					// Log a failure in the log for this perimeter server
					mReport.reportExportError("PSERVERS", mPServersName, "Couldn't find a matching resource for the perimeter server named: " + mPServersName);
					mPassed = false;
				} else {
					acctObj = mPServersName;

					et.beginResource("PSERVER");
					et.beginSubResource("METADATA");

					et.addMetaData("PS_SVR_NAME", serv.getPsName());
					et.addMetaData("PS_SVR_HOST", serv.getPsHost());
					et.addMetaData("PS_SVR_PORT", String.valueOf(serv.getPsPort()));

					et.addMetaData("PS_SVR_NODE", serv.getGisNode());
					// Booleans are written as "1" or "0"; importResource reads only "1" as true.
					et.addMetaData("PS_SVR_FLAG", String.valueOf(serv.getEnabledFlag() ? 1 : 0));

					// now all the low and high watermarks
					et.addMetaData("PS_OB_LOWWATER", String.valueOf(serv.getOutboundConnectionLowWater()));
					et.addMetaData("PS_OB_HIGHWATER", String.valueOf(serv.getOutboundConnectionHighWater()));
					et.addMetaData("PS_IB_LOWWATER", String.valueOf(serv.getInboundConnectionLowWater()));
					et.addMetaData("PS_IB_HIGHWATER", String.valueOf(serv.getInboundConnectionHighWater()));
					et.addMetaData("REVERSE_CONNECT", String.valueOf(serv.getReverseConnection() ? 1 : 0));
					et.addMetaData("GIS_INTERFACE", serv.getLocalAddress());
					et.addMetaData("GIS_PORT", String.valueOf(serv.getLocalPort()));

					et.endSubResource();
					et.endResource();

					mReport.reportMessage("PSERVERS", mPServersName, "export", "Successfully exported.");

				}
			}
		} catch (Exception e) {
			LogService.out.logException(e);
			// mReportLabel is only set by importResource, so export errors are reported with a
			// null label unless an import ran first.
			mReport.reportExportError(mReportLabel, acctObj, "Could not process the Account object");
			mPassed = false;
			throw e;
		}

		return null;
	}

	/**
	 * Keys missing from metadata leave that field unchanged on an existing record, or at its
	 * default on a new one. A non-numeric port or watermark throws NumberFormatException.
	 */
	public String importResource() throws Exception {
		String acctObj = null;
		try {

			if (mPServersName != null) {
				mReportLabel = "PSERVERS";
				// The setter's name only acts as the switch; the name actually stored comes from
				// metadata.
				mPServersName = (String) mMetaDataMap.get("PS_SVR_NAME");
				PsServerInfo serv = PsServerInfoDb.lookup(mPServersName);

				acctObj = mPServersName;
				boolean newRec = false;
				if (serv == null) {
					serv = new PsServerInfo();
					serv.setPsName((String) mMetaDataMap.get("PS_SVR_NAME"));
					newRec = true;
				}

				if (mMetaDataMap.get("PS_SVR_HOST") != null)
					serv.setPsHost((String) mMetaDataMap.get("PS_SVR_HOST"));

				if (mMetaDataMap.get("PS_SVR_PORT") != null)
					serv.setPsPort(Integer.parseInt((String) mMetaDataMap.get("PS_SVR_PORT")));

				if (mMetaDataMap.get("PS_SVR_NODE") != null)
					serv.setGisNode((String) mMetaDataMap.get("PS_SVR_NODE"));

				if (mMetaDataMap.get("PS_SVR_FLAG") != null) {
					String s = (String) mMetaDataMap.get("PS_SVR_FLAG");
					serv.setEnabledFlag(s.equals("1"));
				}

				// now all the low and high watermarks
				if (mMetaDataMap.get("PS_OB_LOWWATER") != null && mMetaDataMap.get("PS_OB_HIGHWATER") != null)
					serv.setOutboundConnectionWatermarks(Long.parseLong((String) mMetaDataMap.get("PS_OB_LOWWATER")), Long.parseLong((String) mMetaDataMap.get("PS_OB_HIGHWATER")));

				if (mMetaDataMap.get("PS_IB_LOWWATER") != null && mMetaDataMap.get("PS_IB_HIGHWATER") != null)
					serv.setInboundConnectionWatermarks(Long.parseLong((String) mMetaDataMap.get("PS_IB_LOWWATER")), Long.parseLong((String) mMetaDataMap.get("PS_IB_HIGHWATER")));

				if (mMetaDataMap.get("REVERSE_CONNECT") != null) {
					String s = (String) mMetaDataMap.get("REVERSE_CONNECT");
					serv.setReverseConnection(s.equals("1"));
				}

				if (mMetaDataMap.get("GIS_INTERFACE") != null)
					serv.setLocalAddress((String) mMetaDataMap.get("GIS_INTERFACE"));

				if (mMetaDataMap.get("GIS_PORT") != null)
					serv.setLocalPort(Integer.parseInt((String) mMetaDataMap.get("GIS_PORT")));

				if (newRec)
					PsServerInfoDb.add(serv);
				else
					PsServerInfoDb.update(serv);

			}

		} catch (Exception e) {
			LogService.out.logException(e);
			mReport.reportLoadError(mReportLabel, acctObj, "Could not process: " + e.toString());
			mPassed = false;
			throw e;
		}

		// Returns the imported server name, or null when no name was set.
		return acctObj;
	}

	public void enable() throws IEException {

		String name = (String) mMetaDataMap.get("PS_SVR_NAME");
		String opsXML = setPerimeterStatusOps((String) mMetaDataMap.get("PS_SVR_NODE"), name, "enable");

		LogService.out.logDebug("import OPS Result: " + opsXML);
		// if not successful, throw an IEException
		if (!(opsXML.contains("true"))) {
			throw new IEException("Enable of perimeter server [" + name + "] failed.");
		}
	}

	private String setPerimeterStatusOps(String clusterNode, String serverName, String mode) throws IEException {
		Properties args = new Properties();
		args.setProperty("name", clusterNode);
		args.setProperty("perimeterclient", serverName);
		args.setProperty("perimeterstatus", mode);

		return callOps("SETPERIMETERCLIENTSTATUS", args);
	}

	private String callOps(String cmd, Properties args) throws IEException {
		StringBuffer opsCmd = new StringBuffer(cmd);

		// Builds "CMD?k1=v1&k2=v2" with URL-encoded values. Properties key order is not defined,
		// and keys of length zero are skipped.
		if (args != null && !args.isEmpty()) {
			char prefix = '?';
			for (Object o : args.keySet()) {
				String key = (String) o;
				String value = args.getProperty(key);
				if (key.length() != 0) {
					try {
						opsCmd.append(prefix).append(key).append('=');
						opsCmd.append(URLEncoder.encode(value, "UTF-8"));
						prefix = '&';
					} catch (UnsupportedEncodingException e) {
						throw new YFCException(e);
					}
				}
			}
		}

		String opsResult = OpsServer.command(OPS_URL != null ? OPS_URL : getOpsURL(), opsCmd.toString());
		if (opsResult == null) {
			throw new IEException("Ops failure");
		}
		return opsResult;
	}

	/**
	 * Returns the first line of the file named by the jndiService "opservertxt" property, or null
	 * if the file cannot be read.
	 */
	public static synchronized String getOpsURL() {
		String opstxtFile = Manager.getProperty("jndiService", "opservertxt");

		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(opstxtFile));
			return in.readLine();
		} catch (IOException ignored) {
			// ignore
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ignored) {
			}
		}
	}

}
