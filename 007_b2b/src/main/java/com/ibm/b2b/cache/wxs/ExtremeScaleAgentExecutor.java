/*
 * Declares blocking calls that run an ExtremeScale grid agent against a named map. Map agents
 * return a Map of results and reduce agents return a single Object. Each kind has four overloads
 * that add an optional key collection, an optional timeout, or both. Each call can fail with
 * either a session exception or a grid exception.
 */
package com.ibm.b2b.cache.wxs;

import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.datagrid.MapGridAgent;
import com.ibm.websphere.objectgrid.datagrid.ReduceGridAgent;

import java.util.Collection;
import java.util.Map;

/**
 * ExtremeScale grid agent executor interface definition. The session implements this interface to provide concrete execution completion for
 * agent based functions.
 */
public interface ExtremeScaleAgentExecutor
{
  /**
   * Runs the map agent with no key collection and no timeout.
   */
  public Map<?, ?> callMapAgent(String mapToInvoke, MapGridAgent agent) throws GenericSessionException, ObjectGridException;

  public Map<?, ?> callMapAgent(String mapToInvoke, MapGridAgent agent, Collection<?> objectKeysToExecuteOn) throws GenericSessionException, ObjectGridException;

  /**
   * The timeout is a length read in the given TimeUnit, so 30 with SECONDS and 30000 with
   * MILLISECONDS give the same bound.
   */
  public Map<?, ?> callMapAgent(String mapToInvoke, MapGridAgent agent, Collection<?> objectKeysToExecuteOn, long timeoutLength, java.util.concurrent.TimeUnit timeUnit)
      throws GenericSessionException, ObjectGridException;

  public Map<?, ?> callMapAgent(String mapToInvoke, MapGridAgent agent, long timeoutLength, java.util.concurrent.TimeUnit timeUnit) throws GenericSessionException, ObjectGridException;

  /**
   * Reduce agents return one combined Object instead of a Map keyed by entry.
   */
  public Object callReduceAgent(String mapToInvoke, ReduceGridAgent agent) throws GenericSessionException, ObjectGridException;

  public Object callReduceAgent(String mapToInvoke, ReduceGridAgent agent, Collection<?> objectKeysToExecuteOn) throws GenericSessionException, ObjectGridException;

  public Object callReduceAgent(String mapToInvoke, ReduceGridAgent agent, Collection<?> objectKeysToExecuteOn, long timeoutLength, java.util.concurrent.TimeUnit timeUnit)
      throws GenericSessionException, ObjectGridException;

  public Object callReduceAgent(String mapToInvoke, ReduceGridAgent agent, long timeoutLength, java.util.concurrent.TimeUnit timeUnit) throws GenericSessionException, ObjectGridException;

}
