/*
 * Callback that receives a connection, an event name and a close code.
 */
package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;

public interface ConnectionObserver {

	public void connectionEvent(ObservableConnection connection, String event, CloseCode arg);

}
