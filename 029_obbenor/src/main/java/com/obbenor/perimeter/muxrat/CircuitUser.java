/*
 * Callbacks for a circuit's user; MuxratManager passes getCircuitLabel's result as the info text
 * when it claims a circuit.
 */
package com.obbenor.perimeter.muxrat;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;

public interface CircuitUser
{
  void received(CircuitMessage msg);

  void setCircuit(Circuit circuit);

  void circuitClosed(CloseCode reason);

  String getCircuitLabel();

}
