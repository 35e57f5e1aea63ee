/*
 * Stack element that picks the local port for the ConnectionBase worker below it, walking a
 * PortCollection and moving to the next port whenever an attempt ends with PORT_IN_USE. When ports
 * run out, or there were none, the watcher above receives NO_AVAILABLE_PORT; any other close code,
 * or one arriving after connect or listen succeeded, passes up unchanged.
 */
package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.perimeter.util.PortIterator;

public class PortCollectionElement extends StackElement
{
  PortCollection portList = null;
  PortIterator ports = null;

  public PortCollectionElement(PortCollection portList)
  {
    this.portList = portList;
    this.ports = this.portList.iterator();
  }

  public void startConnect()
  {
    // Each start takes the next unused port; calling again without reset continues where the
    // iterator left off.
    if (ports.hasNext())
    {
      active.set(true);
      ((ConnectionBase)worker).setLocalPort(ports.nextPort());
      worker.startConnect();
    }
    else
    {
      watcher.handleDisconnect(CloseCode.NO_AVAILABLE_PORT);
    }
  }

  public void reset()
  {
    active.set(false);
    // Fresh iterator so the next startConnect begins again at the first port.
    this.ports = this.portList.iterator();
    worker.reset();
  }

  public void handleConnect(ObservableConnection conn)
  {
    active.set(false);
    watcher.handleConnect(conn);
  }

  public void handleListening(ObservableConnection conn)
  {
    active.set(false);
    watcher.handleListening(conn);
  }

  public void handleDisconnect(CloseCode details)
  {
    // Example with ports 5000 and 5001: 5000 fails with PORT_IN_USE, the worker is reset and
    // retried on 5001; a second PORT_IN_USE reports NO_AVAILABLE_PORT.
    if (active.get() && (details == CloseCode.PORT_IN_USE))
    {
      if (ports.hasNext())
      {
        int port = ports.nextPort();
        if (LOG.isDebugEnabled())
        {
          LOG.debug("trying next port[" + port + "]: ");
        }
        worker.reset();
        ((ConnectionBase)worker).setLocalPort(port);
        worker.startConnect();
      }
      else
      {
        watcher.handleDisconnect(CloseCode.NO_AVAILABLE_PORT);
      }
    }
    else
    {
      watcher.handleDisconnect(details);
    }
  }

  public void setWorker(StackWorker newWorker)
  {
    // worker must be a ConnectionBase
    if (!(newWorker instanceof ConnectionBase))
    {
      LOG.error("PortCollectionElement must be situation directly on the ConnectionBase");
    }
    worker = newWorker;
  }

  protected void dumpSpecifics(DumpWriter dw)
  {
    super.dumpSpecifics(dw);
    dw.print("portList", portList);
  }
}
