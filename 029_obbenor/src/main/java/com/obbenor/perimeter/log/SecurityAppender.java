/*
 * A log4j appender named security that sends each event's rendered message to a Relay for remote
 * logging.
 */
package com.obbenor.perimeter.log;

import com.obbenor.perimeter.muxrat.relay.Relay;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class SecurityAppender extends AppenderSkeleton
  implements Appender
{
  Relay myRelay = null;

  public SecurityAppender()
  {
    setName("security");
  }

  protected void append(LoggingEvent event) {
    // Events that arrive before setRelay is called are dropped, and no layout is applied.
    if (this.myRelay != null)
      this.myRelay.logRemotely(event.getRenderedMessage());
  }

  public void close()
  {
  }

  public boolean requiresLayout()
  {
    return false;
  }

  public void setRelay(Relay relay) {
    this.myRelay = relay;
  }
}
