/*
 * Connection observer that supplies MuxratManager with the server name, a usage string and circuit
 * users keyed by id, and receives the Relay.
 */
package com.obbenor.perimeter.muxrat;

import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.muxrat.relay.Relay;

import java.util.Map;

public interface Profile extends ConnectionObserver
{
  void setRelay(Relay relay);

  Map getUserMap();

  String getPersistentUsage();

  String getPsName();
}
