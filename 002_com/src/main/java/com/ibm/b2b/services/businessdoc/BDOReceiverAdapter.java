/*
 * Receiver adapter that hands message building to BDOFlatMessageWFC, turning each workflow context
 * into a business-document flat message. Its configuration is the adapter instance properties plus
 * the SII configuration and the adapter name.
 */
package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabricserver.MessageFabricServerAdapter;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.sql.SQLException;
import java.util.Properties;

public class BDOReceiverAdapter extends
		MessageFabricServerAdapter {

	private final static Logger logger = Utils.getMsgFabricLogger();

	public BDOReceiverAdapter() {
		super();
		pdNotRequired = true;
	}

	@Override
	protected FlatMessage buildMessage(WorkFlowContext wfc)
			throws SQLException {

		// A new helper is built per call, so its cached parameter names and configuration never
		// carry over between workflow contexts.
		BDOFlatMessageWFC bdoWfc = new BDOFlatMessageWFC(wfc);
		FlatMessage fMessage = bdoWfc.buildBusinessDocMessage();

		return fMessage;
	}

	@Override
	protected Properties getConfigurations(WorkFlowContext wfc) {

		Properties props = wfc.getCompExecutor().getAdapterProperties(
				wfc.getServiceName());
		Utils.addConfigSIIProperties(props);
		// Properties rejects null values, so the service name must be set here; BDOFlatMessageWFC
		// checks for null instead.
		props.setProperty("adapterName", wfc.getServiceName());

		if (logger.debug) {
			logger
					.logDebug("BDOReceiverAdatper.getConfigurations instance properties:"
							+ Utils.dumpConfig(props));
		}

		return props;
	}
}
