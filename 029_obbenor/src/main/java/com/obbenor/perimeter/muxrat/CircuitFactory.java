/*
 * Yields a new circuit, or the one with a given id, for a CircuitUser; either call may throw
 * CircuitResourcesException.
 */
package com.obbenor.perimeter.muxrat;

public interface CircuitFactory
{
  Circuit newCircuit(CircuitUser user, String info) throws CircuitResourcesException;

  Circuit useCircuit(int circuitId, CircuitUser user, String info) throws CircuitResourcesException;
}
