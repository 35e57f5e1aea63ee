/*
 * Forwards storage requests arriving through the MEGStorageAdapterRMI interface to an
 * IStorageService looked up in OSGi, and ties the adapter's lifecycle to that service. Startup,
 * shutdown and refresh register or unregister the adapter's service name with the storage service
 * and record a numeric status. Each data call (putData, getData, getMetaData, updateMetaData,
 * deleteData) looks up the service again and optionally times the call with PerformanceLogger. A
 * MEGStorageException, OSGiServiceException or other exception is logged and rethrown as a
 * RemoteException carrying the matching fixed message, with the cause attached.
 */
package com.ibm.b2b.services.megstorage;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.osgi.OSGiServiceException;
import com.obbenor.woodstock.services.IAdapterImpl;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

public class MEGStorageAdapterRMIImpl extends IAdapterImpl implements MEGStorageAdapterRMI {
	/**
	 * These keys name the timing entries passed to PerformanceLogger; each data call starts and
	 * stops its entry with the same key and level 4, so a key must match between the two calls.
	 */
	private static final String PERFLOG_MEGSTORAGESERVICE_GETDATA = "MEGStorageService.getData";
	private static final String PERFLOG_MEGSTORAGESERVICE_PUTDATA = "MEGStorageService.putData";
	private static final String PERFLOG_MEGSTORAGESERVICE_DELETEDATA = "MEGStorageService.deleteData";
	/**
	 * One of these three messages is chosen for the RemoteException according to which exception
	 * type was caught, and the original exception is passed along as its cause.
	 */
	private static final String MEGSTORAGESERVICE_EXCEPTION_ERROR = "An Exception is thrown, please check the storage log for more information.";
	private static final String MEGSTORAGESERVICE_OSGISERVICEREF_ERROR = "Not able to get the OSGi service reference for storage service, OSGiServiceException is thrown.";
	private static final String MEGSTORAGESERVICE_STORAGE_ERROR = "The storage adapter has an error, please check the storage log for more information.";

	/**
	 * A single static logger from Utils is shared by every instance, so its debug setting applies
	 * to all adapters of this class.
	 */
	private static Logger megLogger = Utils.getMEGLogger();

	public MEGStorageAdapterRMIImpl() {
	}

	/**
	 * The argument comes back unchanged, with no logging or transformation.
	 */
	public String message( String msg ) {
		return msg;
	}

	/**
	 * Refreshing is a full stop followed by a full start, so the storage service first drops the
	 * adapter under its service name and then registers it again.
	 */
	public void refreshAdapter( Properties p ) {
		if (megLogger.isDebug())
			megLogger.logDebug("MEGStorageAdapterRMIImpl.refreshAdapter ");
		
		// shutdownAdapter only logs its failures and never throws, so startupAdapter always runs
		// after it.
		shutdownAdapter();
		// The properties reach startupAdapter, which uses them only in the debug dump of the
		// configuration.
		startupAdapter(p);
	}

	public void startupAdapter( Properties p ) {
		// Status 3 is set before any work; every path below replaces it, with 0 on success or an
		// unavailable OSGi service and 8 on any other failure.
		setStatus(3);

		String adapterName = getServiceName();
		if (megLogger.isDebug()) {
			megLogger.logDebug("MEGStorageAdapterRMIImpl.startupAdapter adapterName=" + adapterName);
			megLogger.logDebug("MEGStorageAdapterRMIImpl.startupAdapter properties=" + Utils.dumpConfig(p));
		}
		try {
			OSGiHelper helper = new OSGiHelper();
			// The service is looked up fresh on each call instead of being cached, so the current
			// OSGi registration is always used.
			IStorageService storageService = (IStorageService) helper.getService(IStorageService.class.getName());

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.startLogging(PERFLOG_MEGSTORAGESERVICE_PUTDATA, null, 4);

			// When the lookup returns null, no adapter is started, yet status still becomes 0
			// below.
			if (storageService != null) {
				storageService.startAdapter(adapterName);
			}
			setStatus(0);
		}
		catch (MEGStorageException ex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.startupAdapter caught MEGStorageException.", ex);
			// A storage failure during start leaves the adapter at status 8, the same as the
			// generic exception branch below.
			setStatus(8);
		}
		catch (OSGiServiceException oex) {
			// The container node has not yet started: the status is set to running, but the directory watcher
			// is not started here.
			megLogger
					.log("MEGStorageAdapterRMIImpl.startupAdapter container node has not yet started! directory watcher will be started later when container node is up.");
			setStatus(0);
		}
		catch (Exception e) {
			megLogger.logException("MEGStorageAdapterRMIImpl.startupAdapter caught Exception,", e);
			setStatus(8);
		}
	}

	public void shutdownAdapter() {
		// Status 4 is set first and not changed afterwards, whether or not the stop succeeds.
		setStatus(4);

		String adapterName = getServiceName();
		if (megLogger.isDebug())
			megLogger.logDebug("MEGStorageAdapterRMIImpl.stopAdapter adapterName =" + adapterName);
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storageService = (IStorageService) helper.getService(IStorageService.class.getName());

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.startLogging(PERFLOG_MEGSTORAGESERVICE_PUTDATA, null, 4);

			// With no service registered, nothing is stopped and the method returns quietly.
			if (storageService != null)
				storageService.stopAdapter(adapterName);
		}
		catch (MEGStorageException ex) {
			// These failures are only logged; none of them reaches the caller.
			megLogger.logException("MEGStorageAdapterRMIImpl.stopAdapter caught MEGStorageException.", ex);
		}
		catch (OSGiServiceException oex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.stopAdapter caught OSGiServiceException,", oex);
		}
		catch (Exception e) {
			megLogger.logException("MEGStorageAdapterRMIImpl.stopAdapter caught Exception,", e);
		}
	}

	/**
	 * The document's input stream is passed to the storage service together with the properties
	 * and metadata, and the identifier returned by the service is handed back to the caller.
	 */
	public String putData( Document doc, Properties prop, Map<String, Object> metaData ) throws RemoteException {
		// Check the required data this method needs:
		if (doc == null || prop == null) {
			megLogger.logError("MEGStorageAdapterRMIImpl.putData document is null.");
			new IllegalArgumentException("Required parameters are missing for putData");
		}

		// Both variables are declared before the try block so the finally block can close the
		// stream and the return statement can read the identifier.
		String dataId = null;
		InputStream is = null;
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storageService = (IStorageService) helper.getService(IStorageService.class.getName());

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.startLogging(PERFLOG_MEGSTORAGESERVICE_PUTDATA, null, 4);

			// Get the inputstream from the passed-in document
			is = doc.getInputStream();
			// The stream, properties and metadata are passed on unchanged; the storage service
			// decides how the data is stored and what identifier to return.
			dataId = storageService.putData(is, prop, metaData);

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.stopLogging(PERFLOG_MEGSTORAGESERVICE_PUTDATA, null, 4);
		}
		catch (MEGStorageException ex) {
			// MEGStorageException is caught before the general Exception handler, so storage
			// failures get their own message; the general handler only sees what the first two do
			// not match.
			megLogger.logException("MEGStorageAdapterRMIImpl.putData caught MEGStorageException.", ex);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_STORAGE_ERROR, ex);
		}
		catch (OSGiServiceException oex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.putData caught OSGiServiceException,", oex);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_OSGISERVICEREF_ERROR, oex);
		}
		catch (Exception e) {
			megLogger.logException("MEGStorageAdapterRMIImpl.putData caught Exception,", e);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_EXCEPTION_ERROR, e);
		}
		finally {
			// The stream is closed on both the success and the failure path. If closing throws,
			// the RemoteException raised here replaces any exception already leaving the try or
			// catch blocks.
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (IOException ioex) {
				// An IO exception while closing the stream is reported to the caller
				megLogger.logException("MEGStorageAdapterRMIImpl.putData caught Exception,", ioex);
				// Throw a RemoteException so the caller has the "same" error:
				throw new RemoteException(MEGSTORAGESERVICE_EXCEPTION_ERROR, ioex);
			}
		}
		// The value here is whatever the storage service returned; it is still null only if that
		// service returned null.
		return dataId;
	}

	/**
	 * This two-argument form always passes false, so callers of it never request metadata with the
	 * data.
	 */
	public MEGSIData getData( String dataId, Properties prop ) throws RemoteException {
		// Meta data is not requested here
		return getData(dataId, prop, false);
	}

	/**
	 * The needMetaData flag goes through to the storage service, which decides what the returned
	 * MEGSIData contains.
	 */
	public MEGSIData getData( String dataId, Properties prop, boolean needMetaData ) throws RemoteException {

		if (dataId == null || prop == null) {
			new IllegalArgumentException("Required parameters are missing for getData");
		}

		MEGSIData megSIData = null;
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storageService = (IStorageService) helper.getService(IStorageService.class.getName());

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.startLogging(PERFLOG_MEGSTORAGESERVICE_GETDATA, null, 4);

			// The service's result is returned as-is; any failure arrives as a RemoteException
			// instead of a null value.
			megSIData = storageService.getData(dataId, prop, needMetaData);
			if (PerformanceLogger.isEnabled)
				PerformanceLogger.stopLogging(PERFLOG_MEGSTORAGESERVICE_GETDATA, null, 4);
		}
		catch (MEGStorageException ex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.getData caught excetpion.", ex);
			// Throw a RemoteException to signal the caller that there is an error.
			throw new RemoteException(MEGSTORAGESERVICE_STORAGE_ERROR, ex);
		}
		catch (OSGiServiceException oex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.getData caught OSGiServiceException,", oex);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_OSGISERVICEREF_ERROR, oex);
		}
		catch (Exception e) {
			megLogger.logException("MEGStorageAdapterRMIImpl.getData caught Exception,", e);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_EXCEPTION_ERROR, e);
		}
		return megSIData;
	}

	/**
	 * Only the metadata map for dataId is fetched from the storage service and returned as-is; the
	 * data itself is not requested.
	 */
	public Map<String, Object> getMetaData( String dataId, Properties prop ) throws RemoteException {

		if (dataId == null || prop == null) {
			new IllegalArgumentException("Required parameters are missing for getMetaData");
		}

		Map<String, Object> metaData = null;
		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storageService = (IStorageService) helper.getService(IStorageService.class.getName());

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.startLogging(PERFLOG_MEGSTORAGESERVICE_GETDATA, null, 4);

			// Any failure from the service, including a failed lookup, takes one of the catch
			// branches below, so reaching the return means the service answered.
			metaData = storageService.getMetaData(dataId, prop);
			if (PerformanceLogger.isEnabled)
				PerformanceLogger.stopLogging(PERFLOG_MEGSTORAGESERVICE_GETDATA, null, 4);
		}
		catch (MEGStorageException ex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.getMetaData caught excetpion.", ex);
			// Throw a RemoteException to signal the caller that there is an error.
			throw new RemoteException(MEGSTORAGESERVICE_STORAGE_ERROR, ex);
		}
		catch (OSGiServiceException oex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.getMetaData caught OSGiServiceException,", oex);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_OSGISERVICEREF_ERROR, oex);
		}
		catch (Exception e) {
			megLogger.logException("MEGStorageAdapterRMIImpl.getMetaData caught Exception,", e);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_EXCEPTION_ERROR, e);
		}

		return metaData;
	}

	/**
	 * Nothing is returned; a normal return means the storage service accepted the update, and
	 * every failure arrives as a RemoteException.
	 */
	public void updateMetaData( String dataId, Properties prop, Map<String, Object> metaData ) throws RemoteException {

		if (dataId == null || prop == null) {
			new IllegalArgumentException("Required parameters are missing for updateMetaData");
		}

		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storageService = (IStorageService) helper.getService(IStorageService.class.getName());

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.startLogging(PERFLOG_MEGSTORAGESERVICE_GETDATA, null, 4);

			// The metadata map is passed straight through; how it is merged with the stored
			// metadata is left to the storage service.
			storageService.updateMetaData(dataId, prop, metaData);
			if (PerformanceLogger.isEnabled)
				PerformanceLogger.stopLogging(PERFLOG_MEGSTORAGESERVICE_GETDATA, null, 4);
		}
		catch (MEGStorageException ex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.updateMetaData caught excetpion.", ex);
			// Throw a RemoteException to signal the caller that there is an error.
			throw new RemoteException(MEGSTORAGESERVICE_STORAGE_ERROR, ex);
		}
		catch (OSGiServiceException oex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.updateMetaData caught OSGiServiceException,", oex);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_OSGISERVICEREF_ERROR, oex);
		}
		catch (Exception e) {
			megLogger.logException("MEGStorageAdapterRMIImpl.getData caught Exception,", e);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_EXCEPTION_ERROR, e);
		}
		return;
	}

	/**
	 * The identifier and properties go to the storage service, which removes the stored data;
	 * success is signalled only by the absence of an exception.
	 */
	public void deleteData( String dataId, Properties prop ) throws RemoteException {
		if (dataId == null || prop == null) {
			new IllegalArgumentException("Required parameters are missing for deleteData");
		}

		try {
			OSGiHelper helper = new OSGiHelper();
			IStorageService storageService = (IStorageService) helper.getService(IStorageService.class.getName());

			if (PerformanceLogger.isEnabled)
				PerformanceLogger.startLogging(PERFLOG_MEGSTORAGESERVICE_DELETEDATA, null, 4);

			// This call is timed under the delete key, separate from the get and put entries.
			storageService.deleteData(dataId, prop);
			if (PerformanceLogger.isEnabled)
				PerformanceLogger.stopLogging(PERFLOG_MEGSTORAGESERVICE_DELETEDATA, null, 4);
		}
		catch (MEGStorageException ex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.deleteData caught excetpion.", ex);
			// Throw a RemoteException to signal the caller that there is an error.
			throw new RemoteException(MEGSTORAGESERVICE_STORAGE_ERROR, ex);
		}
		catch (OSGiServiceException oex) {
			megLogger.logException("MEGStorageAdapterRMIImpl.deleteData caught OSGiServiceException,", oex);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_OSGISERVICEREF_ERROR, oex);
		}
		catch (Exception e) {
			megLogger.logException("MEGStorageAdapterRMIImpl.deleteData caught Exception,", e);
			// Throw a RemoteException so the caller has the "same" error:
			throw new RemoteException(MEGSTORAGESERVICE_EXCEPTION_ERROR, e);
		}

		return;
	}

}
