/*
 * Exposes document storage to remote callers of a sending message-fabric adapter, and adds storage
 * clean-up to the lifecycle inherited from MessageFabricAdapterRMIImpl. Startup merges the SII
 * settings into the instance properties, fixes the service name and then calls the parent; any
 * exception sets status 5 and runs shutdown. Shutdown stops the storage adapter registered under
 * that service name through the OSGi storage service, then shuts the parent down. putData and
 * getMetaData delegate to a new StorageKeeper built from the caller's properties and rethrow
 * storage failures as RemoteException.
 */
package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.megstorage.IStorageService;
import com.ibm.b2b.services.megstorage.MEGStorageException;
import com.ibm.b2b.services.msgfabric.MessageFabricAdapterRMIImpl;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.osgi.OSGiServiceException;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

public class BDOSenderAdapterRMIImpl extends MessageFabricAdapterRMIImpl implements BDOStorageRMI {
	private static Logger logger = Utils.getMsgFabricLogger();

	public BDOSenderAdapterRMIImpl() {
		super();
	}

	@Override
	public void startupLockingAdapter(Properties p) {
		if (logger.debug) {
			logger.logDebug("BDOSenderAdapterRMIImpl.startupLockingAdapter instance properties:" + Utils.dumpConfig(p));
		}

		try {
			// Add the SII config properties
			Utils.addConfigSIIProperties(p);

			// svcName must be set before the parent startup, because shutdownLockingAdapter uses
			// it to stop the storage adapter even after a failed start.
			svcName = getServiceName();
			if (svcName == null) {
				svcName = "BDOSenderAdapter";
			}
			super.startupLockingAdapter(p);
		} catch (Exception ex) {
			// Log exception
			logger.logException("BDOSenderAdapterRMIImpl.startupLockingAdapter - startup failed!", ex);

			// Mark the service as failed and shut down
			setStatus(5);
			// Shutdown runs on a failed start so that partly started resources are stopped.
			shutdownLockingAdapter();
			return;
		}

	}

	@Override
	public void shutdownLockingAdapter() {
		if (logger.debug) {
			logger.logDebug("BDOSenderAdapterRMIImpl.shutdownLockingAdapter");
		}

		// Failures while stopping storage are only logged, so the parent shutdown below always
		// runs; without a registered storage service the stop is skipped.
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storage = (IStorageService) helper.getService(IStorageService.class.getName());
            if (storage != null) {
			    storage.stopAdapter(svcName);
            }
		} catch (MEGStorageException e) {
			logger.logException("BDOSenderAdapterRMIImpl caught exception.", e);
		} catch (OSGiServiceException oex) {
			logger.logException("BDOSenderAdapterRMIImpl caught exception.", oex);
		} catch (Exception ex) {
			logger.logException("BDOSenderAdapterRMIImpl caught exception.", ex);
		}

		super.shutdownLockingAdapter();
	}

	@Override
	public String putData(Document doc, Properties p, Map<String, Object> metaData) throws RemoteException {
		String dataId = null;

		try {
			// Each call builds its own StorageKeeper, so the storage mode follows the properties
			// passed with that call.
			StorageKeeper storage = new StorageKeeper(p);
			dataId = storage.putData(doc, metaData);
			if (logger.debug) {
				logger.logDebug("BDOSenderAdapterRMIImpl.putData got dataId ref:" + dataId);
			}
		} catch (MEGStorageException e) {
			logger.logException("BDOSenderAdapterRMIImpl.putData caught exception.", e);
			throw new RemoteException("Failed to write to storage.", e);
		}
		return dataId;
	}

	@Override
	public Map<String, Object> getMetaData(String dataId, Properties p) throws RemoteException {
		Map<String, Object> metaData = null;

		try {
			// The result is null when storage holds no record for dataId.
			StorageKeeper storage = new StorageKeeper(p);
			metaData = storage.getMetaData(dataId);
			if (logger.debug) {
				logger.logDebug("BDOSenderAdapterRMIImpl.getMetaData got dataId ref:" + dataId);
			}
		} catch (MEGStorageException e) {
			logger.logException("BDOSenderAdapterRMIImpl.getMetaData caught exception.", e);
			throw new RemoteException("Failed to read meta data from storage.", e);
		}
		return metaData;
	}

}
