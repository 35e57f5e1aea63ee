/*
 * IOException carrying the CloseCode that caused it; the message text is that code's description.
 */
package com.obbenor.perimeter.muxrat;

import com.obbenor.perimeter.api.CloseCode;

import java.io.IOException;

public class CircuitResourcesException extends IOException
{
  private CloseCode reason;

  public CircuitResourcesException(CloseCode reasonCode)
  {
    super(reasonCode.getDescription());
    this.reason = reasonCode;
  }

  public CloseCode getCloseCode()
  {
    return reason;
  }
}
