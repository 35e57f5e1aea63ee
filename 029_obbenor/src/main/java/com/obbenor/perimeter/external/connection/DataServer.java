package com.obbenor.perimeter.external.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.Protocol;
import com.obbenor.perimeter.dispatcher.ProtocolPlatform;
import com.obbenor.perimeter.dispatcher.WriteListener;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.ServerConfiguration;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.muxrat.message.DataMessage;
import com.obbenor.perimeter.muxrat.message.WindowAdjustMessage;
import com.obbenor.perimeter.physical.PhysicalConnection;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.HexByte;
import com.obbenor.perimeter.util.PlatformFactory;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

/**
 * Bridges one socket and one circuit, with byte-count flow control in both directions.
 */
public class DataServer implements CircuitUser, Protocol, Dumpable
{
	private static final Logger LOG = PlatformFactory.getLogger();

	private static boolean verboseLog;

	private Circuit circuit;
	private ProtocolPlatform platform;
	private InetSocketAddress address;
	private PhysicalConnection physicalConnection;

	/**
	 * Both windows start at 128000 bytes and are replaced by the circuit's ServerConfiguration
	 * when it supplies one.
	 */
	private int receiveWindow = 128000;
	private int pendingReceiveWindowAdjust;
	/**
	 * sendWindow is the credit for socket bytes forwarded into the circuit. When it is not
	 * positive, reading from the socket pauses until a WindowAdjustMessage raises it.
	 */
	private int sendWindow = 128000;
	private int windowAdjustLevel = 64000;

	private long totalBytesReceived;

	public DataServer()
	{
		super();
	}

	public DataServer(InetSocketAddress anAddr)
	{
		this.address = anAddr;
	}

	/**
	 * This method causes the data server to log all data being
	 * sent and received at debug level. The amount of logging
	 * for large transfers can get excessive, so use with care.
	 * 
	 * @param flag A boolean flag to turn on or off the logging
	 */
	public static void setVerboseLogging(boolean flag)
	{
		verboseLog = flag;
	}

	public void setCircuit(Circuit cir)
	{
		this.circuit = cir;
		ServerConfiguration serverConfiguration = this.circuit.getServerConfiguration();
		if(serverConfiguration != null)
		{
			receiveWindow = serverConfiguration.getWindowSize();
			this.sendWindow = serverConfiguration.getWindowSize();
			// The adjust factor is a percentage. For example, a window of 128000 with a factor of
			// 50 gives a threshold of 64000.
			this.windowAdjustLevel = receiveWindow * serverConfiguration.getWindowAdjustFactor() / 100;
			if(LOG.isDebugEnabled())
			{
				LOG.debug("DataServer: receiveWindow: " + this.receiveWindow);
				LOG.debug("DataServer: windowAdjustLevel: " + this.windowAdjustLevel);
			}
		}
	}

	public void received(CircuitMessage message)
	{
		if(message instanceof DataMessage)
		{
			DataMessage dataMessage = (DataMessage) message;
			receivedDataFromCircuit(dataMessage.getData());
		}
		else if(message instanceof WindowAdjustMessage)
		{
			WindowAdjustMessage adjustMessage = (WindowAdjustMessage) message;
			this.sendWindow += adjustMessage.getAdjustment();
			if(LOG.isDebugEnabled())
			{
				LOG.debug("DataServer: sendWindow is now: " + this.sendWindow);
			}
			platform.allowReading(this.sendWindow > 0);
		}
	}

	private void receivedDataFromCircuit(ByteBuffer[] bufArr)
	{
		for(ByteBuffer buf : bufArr)
		{
			buf.logIfPainted("DataServer");
			// receiveWindow only tracks circuit bytes queued to the socket. No check is made
			// against it, so a peer exceeding it is not blocked here.
			this.receiveWindow -= buf.remaining();
			if(LOG.isDebugEnabled())
			{
				LOG.debug("DataServer: receiveWindow is now: " + this.receiveWindow);
			}
		}
		
		if(LOG.isDebugEnabled() && verboseLog)
		{
			for(ByteBuffer buf : bufArr)
			{
				String dump = HexByte.formattedDump(buf.array(), buf.arrayOffset() + buf.position(),
						buf.limit() - buf.position());
				LOG.debug("Sending on socket:\n" + dump);
			}
		}
		
		try
		{
			this.platform.send(bufArr);
		}
		catch(ClosedPlatformException cpe)
		{
			LOG.debug("DataServer encountered an unexpected ClosedPlatformException:" + cpe);
		}
	}

	public void setPlatform(ProtocolPlatform aPlatform)
	{
		this.platform = aPlatform;
		if(aPlatform instanceof DataIPAgent)
		{
			DataIPAgent dataIPAgent = (DataIPAgent) aPlatform;
			dataIPAgent.setWriteListener(new WriteListener()
				{
					public void writeCompleted(long bytes)
					{
						// Runs on each completed socket write. The written bytes are returned to
						// the peer as window credit.
						adjustReceiveWindow(bytes);
					}
				});
		}

	}

	private void adjustReceiveWindow(long bytes)
	{
		this.pendingReceiveWindowAdjust += bytes;
		if(LOG.isDebugEnabled())
		{
			LOG.debug("DataServer: pendingReceiveWindowAdjust is now: " + this.pendingReceiveWindowAdjust);
		}
		// Credit is batched: an adjust is sent only once pending bytes exceed the level, not when
		// they merely equal it. Locally, receiveWindow is restored even when the send fails.
		if(this.pendingReceiveWindowAdjust > windowAdjustLevel)
		{
			if(LOG.isDebugEnabled())
			{
				LOG.debug("DataServer: sending receiveWindow adjust");
			}
			try
			{
				this.circuit.send(new WindowAdjustMessage(this.pendingReceiveWindowAdjust));
			}
			catch(ClosedPlatformException e)
			{
				if(LOG.isDebugEnabled())
				{
					LOG.error("DataServer: circuit closed when sending window adjust.", e);
				}
			}
			this.receiveWindow += this.pendingReceiveWindowAdjust;
			this.pendingReceiveWindowAdjust = 0;
			if(LOG.isDebugEnabled())
			{
				LOG.debug("DataServer: receiveWindow is now: " + this.receiveWindow);
			}
		}
	}

	public void received(ByteBuffer buf)
	{

		try
		{
			buf.logIfPainted("DataServer.received()");
	
			if(LOG.isDebugEnabled() && verboseLog)
			{
				String dump = HexByte.formattedDump(buf.array(), buf.arrayOffset() + buf.position(),
						buf.limit() - buf.position());
				LOG.debug("Received on socket:\n" + dump);
			}

			// The window is charged before the data is sent, so reading stops after this buffer
			// whenever the credit reaches zero or below. One buffer may push it negative.
			totalBytesReceived += buf.remaining();
			this.sendWindow -= buf.remaining();
			if(LOG.isDebugEnabled())
			{
				LOG.debug("DataServer: sendWindow is now: " + this.sendWindow);
			}
			platform.allowReading(this.sendWindow > 0);
			circuit.send(new DataMessage(buf));
		}
		catch(ClosedPlatformException cpe)
		{
			LOG.debug("DataServer encountered an unexpected " + "ClosedPlatformException:" + cpe);
			circuitClosed(CloseCode.IO_EXCEPTION);
		}

	}

	/**
	 * Called when the socket side closes. It propagates to the circuit, if one has been set.
	 */
	public void closed(CloseCode reasonCode)
	{
		if(LOG.isDebugEnabled())
		{
			LOG.debug("DataServer closed from external side: " + reasonCode);
		}
		if(circuit != null)
		{
			circuit.close(reasonCode);
		}
	}

	public void circuitClosed(CloseCode reason)
	{
		if(LOG.isDebugEnabled())
		{
			LOG.debug("DataServer closed from internal side: " + reason);
		}
		// Assumes a platform was set. When this runs on the CircuitResourcesException path in
		// ConnectServer, the platform is already attached.
		this.platform.close(reason);
	}

	public InetSocketAddress getAddress()
	{
		return this.address;
	}

	public String getCircuitLabel()
	{
		if(this.address != null)
		{
			return "Data Server circuit connected to " + this.address;
		}
		return "Unconnected Data Server circuit";
	}

	public void dump(DumpWriter dw)
	{
		dw.startBlock("DataServer");
		dw.printAllFieldsExcept(this, "platform", "physicalConnection");
		dw.dump("platform", this.platform);
		dw.dump("physicalConnection", this.physicalConnection);
		dw.endBlock();
	}

	public void setPlatform(PhysicalConnection pc, ProtocolPlatform plat)
	{
		this.physicalConnection = pc;
		this.setPlatform(plat);
	}
}
