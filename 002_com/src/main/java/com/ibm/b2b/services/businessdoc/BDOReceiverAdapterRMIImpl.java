/*
 * Exposes document storage to remote callers of a receiving message-fabric adapter, and adds
 * storage clean-up to the lifecycle inherited from MessageFabricServerAdapterRMIImpl. Startup
 * merges the SII settings into the instance properties, fixes the service name and then hands off
 * to the parent. Any exception during startup sets status 5 and runs shutdown at once. Shutdown
 * asks the OSGi storage service to stop the adapter under that same service name, then lets the
 * parent shut down. putData and getMetaData each build a new StorageKeeper from the caller's
 * properties and turn storage failures into RemoteException.
 */
package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.megstorage.IStorageService;
import com.ibm.b2b.services.megstorage.MEGStorageException;
import com.ibm.b2b.services.msgfabricserver.MessageFabricServerAdapterRMIImpl;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.osgi.OSGiServiceException;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

public class BDOReceiverAdapterRMIImpl extends MessageFabricServerAdapterRMIImpl implements BDOStorageRMI {
	private static Logger logger = Utils.getMsgFabricLogger();

	public BDOReceiverAdapterRMIImpl() {
		super();
	}

	@Override
	public void startupLockingAdapter(Properties p) {
		if (logger.debug) {
			logger.logDebug("BDOReceiverAdapterRMIImpl.startupLockingAdapter instance properties:" + Utils.dumpConfig(p));
		}

		try {
			// Add the SII config properties
			Utils.addConfigSIIProperties(p);

			// svcName is read again by shutdownLockingAdapter to stop the storage adapter, so it
			// is set before the parent startup gets a chance to fail; a null service name falls
			// back to a fixed name.
			svcName = getServiceName();
			if (svcName == null) {
				svcName = "BDOReceiverAdapter";
			}
			super.startupLockingAdapter(p);
		} catch (Exception ex) {
			// Log exception
			logger.logException("BDOReceiverAdapterRMIImpl.startupLockingAdapter - startup failed!", ex);

			// Mark the service as failed and shut down
			setStatus(5);
			// Shutdown also runs on a failed start, so the storage adapter and the parent are
			// stopped even when startup ended part way.
			shutdownLockingAdapter();
			return;
		}

	}

	@Override
	public void shutdownLockingAdapter() {
		if (logger.debug) {
			logger.logDebug("BDOReceiverAdapterRMIImpl.shutdownLockingAdapter");
		}

		// Every exception here is logged and swallowed so that the parent shutdown below still
		// runs. When no storage service is registered, the stop is skipped.
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storage = (IStorageService) helper.getService(IStorageService.class.getName());
			if (storage != null) {
				storage.stopAdapter(svcName);
			}
		} catch (MEGStorageException e) {
			logger.logException("BDOReceiverAdapterRMIImpl caught exception.", e);
		} catch (OSGiServiceException oex) {
			logger.logException("BDOReceiverAdapterRMIImpl caught exception.", oex);
		} catch (Exception ex) {
			logger.logException("BDOReceiverAdapterRMIImpl caught exception.", ex);
		}

		super.shutdownLockingAdapter();
	}

	@Override
	public String putData(Document doc, Properties p, Map<String, Object> metaData) throws RemoteException {
		String dataId = null;

		try {
			// The caller's properties decide the storage mode for this one call. The returned id
			// is the one the storage service assigned.
			StorageKeeper storage = new StorageKeeper(p);
			dataId = storage.putData(doc, metaData);
			if (logger.debug) {
				logger.logDebug("BDOReceiverAdapterRMIImpl.putData got dataId ref:" + dataId);
			}
		} catch (MEGStorageException e) {
			logger.logException("BDOReceiverAdapterRMIImpl.putData caught exception.", e);
			throw new RemoteException("Failed to write to storage.", e);
		}
		return dataId;
	}

	@Override
	public Map<String, Object> getMetaData(String dataId, Properties p) throws RemoteException {
		Map<String, Object> metaData = null;

		try {
			// metaData stays null when the storage service returns no record for dataId, and that
			// null is passed back to the remote caller.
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
