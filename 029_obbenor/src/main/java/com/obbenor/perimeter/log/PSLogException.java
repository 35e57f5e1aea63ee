/*
 * Unchecked exception for logging failures that carries only a message.
 */
package com.obbenor.perimeter.log;

public class PSLogException extends RuntimeException
{
  public PSLogException(String msg)
  {
    super(msg);
  }
}
