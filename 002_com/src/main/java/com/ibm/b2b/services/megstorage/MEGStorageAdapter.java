/*
 * Runs one storage operation for a workflow step and writes its result back into the
 * WorkFlowContext. processData builds a Properties config from the adapter's configured properties
 * and overrides the bucket name, base file path and TestMode from workflow parameters. It then
 * dispatches on the Action parameter to the remote MEGStorageAdapterRMI. Results come back as the
 * primary document, a DataId content element, MetaData/<name> elements and a Status_Report entry.
 * Incoming metadata is read by getMEGMetaData from the MetaData content node. The context is
 * registered with the harness first and the thread is unregistered in the finally block.
 */
package com.ibm.b2b.services.megstorage;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MEGStorageAdapter is used for creating workflowcontext of Storage service
 * 
 */
public class MEGStorageAdapter implements IService {

	// Constants for adapter
	private static final String PARM_ACTION = "Action";
	/**
	 * The seven accepted Action values. The "Only" variants skip metadata on put and get, while
	 * getMetaDataOnly fetches metadata alone.
	 */
	private static final String PARM_VALUE_ACTION_PUTDATA = "putData";
	private static final String PARM_VALUE_ACTION_GETDATA = "getData";
	private static final String PARM_VALUE_ACTION_DELETEDATA = "deleteData";
	private static final String PARM_VALUE_ACTION_PUTDATA_ONLY = "putDataOnly";
	private static final String PARM_VALUE_ACTION_GETDATA_ONLY = "getDataOnly";
	private static final String PARM_VALUE_ACTION_GETMETADATA_ONLY = "getMetaDataOnly";
	private static final String PARM_VALUE_ACTION_UPDATEMETADATA = "updateMetaData";
	private static final String PARM_DATA_ID = "DataId";
	private static final String PARM_METADATA = "MetaData";
	/**
	 * Prefix for the content path of each returned metadata entry, so key "k" is written to
	 * "MetaData/k".
	 */
	private static final String METADATA_PATH = PARM_METADATA + "/";
	private static final String PARM_TESTMODE = "TestMode";

	private static Logger megLogger = Utils.getMEGLogger();

	public MEGStorageAdapter() {
	}

	/**
	 * Returns the same context it was given. Basic status is 0 on success. A RemoteException is
	 * caught: it sets status 1 and puts the message in the status report. Every WorkFlowException
	 * thrown here passes through the catch to the caller, and the finally block still runs.
	 */
	public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException, RemoteException {
		// Paired with unregisterThread in the finally block, so the registration is undone on
		// success, on a caught RemoteException and on a thrown WorkFlowException.
		wfc.harnessRegister();
		wfc.setBasicStatus(0);
		String action = "";
		try {
			if (megLogger.isDebug()) megLogger.logDebug("MEGStorageAdapter.processData start...");

			// get adapter name (service name in workflow)
			// it is defined under Adapters section of B2Bi -> adapter configuration has to be built etc
			String svcName = wfc.getServiceName();
			// The overrides and adhoc entries below are set on this Properties object before it is
			// passed to every remote call.
			Properties config = wfc.getCompExecutor().getAdapterProperties(svcName);
			if (megLogger.isDebug()) megLogger.logDebug("MEGStorageAdapter.processData svcName =" + svcName);

			// override with parameters from BP
			String bucketName = wfc.getParm(IStorageService.STORAGE_BUCKET_NAME);
			// A workflow parameter replaces the configured value only when it is present;
			// otherwise the adapter configuration stands.
			if (bucketName != null) {
				if (megLogger.isDebug()) megLogger.logDebug("MEGStorageAdapter.processData using bp bucketName =" + bucketName);
				config.setProperty(IStorageService.STORAGE_BUCKET_NAME, bucketName);
			}
			String baseFilePath = wfc.getParm(IStorageService.STORAGE_BUCKET_BASEFILEPATH);
			if (baseFilePath != null) {
				if (megLogger.isDebug()) megLogger.logDebug("MEGStorageAdapter.processData using bp baseFilePath =" + baseFilePath);
				config.setProperty(IStorageService.STORAGE_BUCKET_BASEFILEPATH, baseFilePath);
			}

			// Check for TestMode workflow parameter
			String testMode = wfc.getParm(PARM_TESTMODE);
			// Only "true" or "false", in any case, is copied. Any other value is ignored and
			// leaves whatever TestMode the configuration already holds.
			if (testMode != null && (testMode.equalsIgnoreCase("true") || testMode.equalsIgnoreCase("false"))) {
				config.put(PARM_TESTMODE, testMode);
			}

			// check mandatory parm (Action)
			action = wfc.getParm(PARM_ACTION);
			// Checked before the remote adapter is looked up, so a missing Action fails with code
			// 2 without contacting storage.
			if (action == null) {
				wfc.setWFStatusRpt("Status_Report", "Please specify 'Action' for storage adapter.");
				throw new WorkFlowException("[StorageAdapter] Mandatory Parameter 'Action' for the service is missing.", 2);
			}

			// add addhoc info into config(Properties)
			config.setProperty(IStorageService.STORAGE_ADAPTER_NAME, svcName);

			// Looks up the deployed remote adapter by the same service name used for its
			// configuration. A null result ends the step with code 2.
			MEGStorageAdapterRMI rmi = (MEGStorageAdapterRMI) wfc.getAdapter(svcName, wfc);

			if (rmi == null) {
				megLogger.logError("MEGStorageAdapter.processData adapter rmi is null.");
				throw new WorkFlowException("[StorageAdapter] storage adapter didn't deploy properly or the conatiner hosting the adapter is down.", 2);
			}

			// putData - Stores document and metadata provided in wfc
			if (action.equals(PARM_VALUE_ACTION_PUTDATA) || action.equals(PARM_VALUE_ACTION_PUTDATA_ONLY)) {
				Document primaryDoc = wfc.getPrimaryDocument();
				Map<String, Object> metaData = null;
				// Only putData reads the MetaData content node. putDataOnly passes null metadata
				// to the remote call.
				if (action.equals(PARM_VALUE_ACTION_PUTDATA)) {
					metaData = getMEGMetaData((Node) wfc.getWFContent(PARM_METADATA));
				}
				if (primaryDoc == null) {
					wfc.setWFStatusRpt("Status_Report", "No Primary Document found for " + action + " action.");
					throw new WorkFlowException("[StorageAdapter] No Primary Document found for " + action + " action.", 4);
				}

				// insert data into Storage
				if (megLogger.isDebug()) megLogger.logDebug("MEGStorageAdapter.processData put primaryDocument into Storage");
				String dataId = rmi.putData(primaryDoc, config, metaData);
				if (megLogger.isDebug()) megLogger.logDebug("MEGStorageAdapter.processData document stored in Storage, dataId=" + dataId);
				// A store that returns no id fails with code 8, and no DataId content is written.
				if (dataId == null) {
					wfc.setWFStatusRpt("Status_Report", "Invalid dataId from storage during " + action + " action.");
					throw new WorkFlowException("[StorageAdapter] Invalid dataId from storage during  " + action + " action.", 8);
				}

				wfc.setWFContent(PARM_DATA_ID, dataId);
				// The report says metadata was persisted only when at least one entry was sent.
				if (metaData != null && metaData.size() > 0)
					wfc.setWFStatusRpt("Status_Report", "The primary document and metadata are persisted in storage.");
				else
					wfc.setWFStatusRpt("Status_Report", "The primary document is persisted in storage.");

				wfc.setBasicStatus(0);
			}
			// getData / updateMetaData - load or update individual data (meta, document or both) in Storage
			else if (action.equals(PARM_VALUE_ACTION_GETDATA) || action.equals(PARM_VALUE_ACTION_GETDATA_ONLY)
					|| action.equals(PARM_VALUE_ACTION_GETMETADATA_ONLY) || action.equals(PARM_VALUE_ACTION_UPDATEMETADATA)) {
				String dataId = wfc.getParm(PARM_DATA_ID);
				if (dataId == null || dataId.length() == 0) {
					wfc.setWFStatusRpt("Status_Report", "DataId is missing or invalid for " + action + " action.");
					throw new WorkFlowException("[StorageAdapter] DataId is missing or invalid for " + action + " action.", 2);
				}
				if (megLogger.isDebug()) megLogger.logDebug("MEGStorageAdapter.processData retrieve data from Storage, dataId=" + dataId);
				MEGSIData result;
				Map<String, Object> metaData = null;

				// updateMetaData calls storage only when the parsed map has entries. A missing or
				// empty MetaData node yields an empty map, so nothing is sent and nothing is
				// copied back.
				if (action.equals(PARM_VALUE_ACTION_GETMETADATA_ONLY)) {
					metaData = rmi.getMetaData(dataId, config);
				} else if (action.equals(PARM_VALUE_ACTION_UPDATEMETADATA)) {
					Map<String, Object> newMetaData = getMEGMetaData((Node) wfc.getWFContent(PARM_METADATA));
					if (newMetaData != null && newMetaData.size() > 0) {
						rmi.updateMetaData(dataId, config, newMetaData);
					}
				} else {
					boolean needMetaData = true;
					if (action.equals(PARM_VALUE_ACTION_GETDATA_ONLY))
						needMetaData = false;
					result = rmi.getData(dataId, config, needMetaData);
					// Metadata is taken from the result only when a document came back.
					// getDataOnly asks for none, so metaData normally stays null for it.
					if (result.getDocument() != null) {
						wfc.putPrimaryDocument(result.getDocument());
						metaData = result.getMetaData();
					}
				}
				// Each entry is written as text under MetaData/<key>. Null values and empty
				// strings are skipped, so {a=1, b=""} writes only MetaData/a = "1".
				if (metaData != null) {
					String name = "";
					String value = "";
					for (Iterator it = metaData.keySet().iterator(); it.hasNext();) {
						name = (String) it.next();
						value = "";
						if (metaData.get(name) != null)
							value = metaData.get(name).toString();
						if (value != null && value.length() > 0) {
							// need to insert meta elements (if not null or empty string
							wfc.setWFContent(METADATA_PATH + name, value);
						}
					}
				}
				// Only the two get actions write a success report here; getMetaDataOnly and
				// updateMetaData leave the status report as it was.
				if (action.equals(PARM_VALUE_ACTION_GETDATA_ONLY))
					wfc.setWFStatusRpt("Status_Report", "Retrieved data from storage for dataId:" + dataId);
				else if (action.equals(PARM_VALUE_ACTION_GETDATA))
					wfc.setWFStatusRpt("Status_Report", "Retrieved data and metadata from storage for dataId:" + dataId);

				wfc.setBasicStatus(0);
			}
			// deleteData - delete document and related data from Storage
			else if (action.equals(PARM_VALUE_ACTION_DELETEDATA)) {

				String dataId = wfc.getParm(PARM_DATA_ID);
				if (dataId == null || dataId.length() == 0) {
					wfc.setWFStatusRpt("Status_Report", "DataId is missing or invalid for deleteData action.");
					throw new WorkFlowException("[StorageAdapter] DataId is missing or invalid for deleteData action.", 2);
				}

				rmi.deleteData(dataId, config);
				wfc.setWFStatusRpt("Status_Report", "Delete data from storage for dataId:" + dataId);
				wfc.setBasicStatus(0);
			} else {
				wfc.setWFStatusRpt("Status_Report", "Invalid Action:" + action);
				throw new WorkFlowException("[StorageAdapter] Invalid Action.", 2);

			}

		} catch (RemoteException re) {
			// The exception is not rethrown; the step is marked with status 1 and the context is
			// still returned. The message match ignores case, so any RemoteException whose message
			// mentions StoreContextNotFoundException gets the added provisioning hint.
			megLogger.logException("MEGStorageAdapter.processData caught RemoteException:", re);
			wfc.setBasicStatus(1);
			String stackTrace = re.getMessage();
			String storeException = "StoreContextNotFoundException";
			if (stackTrace.toLowerCase().contains(storeException.toLowerCase())) {
				wfc.setWFStatusRpt(
						"Status_Report",
						"A "
								+ storeException
								+ " was thrown, this likely means the storage directory wasn't provisioned or isn't currently reachable.  Please check that the file system is available at the operation system level\n\n"
								+ stackTrace);
			} else {
				wfc.setWFStatusRpt("Status_Report", stackTrace);
			}

		} finally {
			wfc.unregisterThread();
		}

		return wfc;
	}

	/**
	 * Retrieve metadata for MEG DocumentType
	 * 
	 * @param node
	 * @return
	 */
	private Map<String, Object> getMEGMetaData(Node node) {
		// Turns each child element of the MetaData node into a map entry: its name maps to the
		// node value of its first child. For <MetaData><k>v</k></MetaData> this gives {k=v}.
		// Children with no children of their own, such as empty elements or whitespace text nodes,
		// are skipped, and a repeated name keeps the last value.
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (node != null) {
			NodeList nodelist = node.getChildNodes();
			int nodeCnt = nodelist.getLength();
			String name = "";
			if (nodeCnt > 0) {
				for (int i = 0; i < nodeCnt; i++) {
					// node is reassigned inside the loop; iteration is unaffected because the
					// child list and its count were captured beforehand.
					if ((node = nodelist.item(i)) != null) {
						name = node.getNodeName();
						if (node.hasChildNodes()) {
							node = node.getFirstChild();
							// When the first child is an element rather than text, DOM returns a
							// null node value, and null is stored for that name.
							String val = node.getNodeValue();
							result.put(name, val);
						}
					}
				}

			}
		}
		return result;
	}

}
