package com.obbenor.woodstock.services.pshttp.IComponents;

import java.io.IOException;

/** One HTTP connection of the adapter's server, fed by a perimeter conduit. */
public interface IHttpConnection {
	void handle() throws IOException;

	void setAttribute(String name, Object attribute);

	void setCloseConn(boolean val);

	void setBlockLocationHeader(boolean val);

	void setMaxByteRangeSize(int size);
}
