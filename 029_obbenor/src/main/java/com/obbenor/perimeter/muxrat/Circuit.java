/*
 * Contract for a numbered circuit that can send CircuitMessages, be closed with a CloseCode,
 * report its factory and ServerConfiguration, and take a CircuitUser.
 */
package com.obbenor.perimeter.muxrat;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;

public interface Circuit
{
  /**
   * MuxratManager claims ids 0 and 1 with plain literals that match these two constants.
   */
  static final int BIND_CIRCUIT_ID = 0;

  static final int CONNECT_CIRCUIT_ID = 1;

  static final int SERVER_START_CIRCUIT = 2;

  static final int CLIENT_START_CIRCUIT = 3;

  int getCircuitId();

  CircuitFactory getFactory();

  void setCircuitUser(CircuitUser user);

  void close(CloseCode reason);

  void send(CircuitMessage msg) throws ClosedPlatformException;

  ServerConfiguration getServerConfiguration(); 
}
