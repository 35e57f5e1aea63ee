package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.DataReadCompletedCallBack;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.DataWriteCompletedCallBack;

/** Common interface base for classes servicing CDMI network requests */
public interface CdmiOperation extends DataReadCompletedCallBack, DataWriteCompletedCallBack {
}
