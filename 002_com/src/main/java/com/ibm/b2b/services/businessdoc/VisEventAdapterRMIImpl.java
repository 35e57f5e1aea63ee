package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.MessageFabricAdapterRMIImpl;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Properties;

public class VisEventAdapterRMIImpl extends MessageFabricAdapterRMIImpl {

	  private static Logger logger = Utils.getMsgFabricLogger();

	@Override
	public void startupLockingAdapter(Properties instanceProperties) {
		if (logger.debug)
			logger.logDebug("VisEventAdapterRMIImpl.startupLockingAdapter instance properties:" + instanceProperties);
		try {
			// Merge specific static props
			Utils.addConfigSIIProperties(instanceProperties);
			// service name (adapter name)
			svcName = getServiceName();
			// fall back to the default name when no service name is available
			if (svcName == null) svcName = "VisEventAdapter";

			// The service name must be set before the superclass startup runs, which is why it is
			// resolved here rather than after.
			super.startupLockingAdapter(instanceProperties);
		} catch (Exception e) {
			// Any startup failure marks the adapter with status 5 and shuts it down instead of
			// rethrowing, so the caller never sees the exception.
			logger.logException("VisEventAdapterRMIImpl.startupLockingAdapter - startup failed!", e);
			setStatus(5);
			shutdownLockingAdapter();
		}
	}
}
