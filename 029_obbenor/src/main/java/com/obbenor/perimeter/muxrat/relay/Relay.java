/*
 * Multiplexes numbered circuits over a single ProtocolPlatform connection and keeps that
 * connection alive with pings. The constructor sends a WelcomeMessage, reads its ping and
 * circuit-limit settings, and schedules a RelayTimer. Inbound buffers go from received to the
 * parser and then to handleReceivedMessage. That method accepts only a valid WelcomeMessage first,
 * then routes each later message by type: circuit data goes to the owning RelayCircuit's user
 * through the circuits map, close messages go to that circuit, and configuration, ping, pong,
 * reject, dump and log messages are handled by the relay itself. Outbound data goes from
 * RelayCircuit.send, which stamps the circuit id, through sendMessage. The relayClosed flag, the
 * circuits map and the two timestamps are shared between the relay, its circuits and the timer.
 */
package com.obbenor.perimeter.muxrat.relay;

import com.obbenor.perimeter.VersionInfo;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.Protocol;
import com.obbenor.perimeter.dispatcher.ProtocolPlatform;
import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitFactory;
import com.obbenor.perimeter.muxrat.CircuitResourcesException;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.ServerConfiguration;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.muxrat.message.CloseMessage;
import com.obbenor.perimeter.muxrat.message.ConfigMessage;
import com.obbenor.perimeter.muxrat.message.DumpRequestMessage;
import com.obbenor.perimeter.muxrat.message.InvalidMessageException;
import com.obbenor.perimeter.muxrat.message.Message;
import com.obbenor.perimeter.muxrat.message.MessageFramingStrategy;
import com.obbenor.perimeter.muxrat.message.MessageParser;
import com.obbenor.perimeter.muxrat.message.PingMessage;
import com.obbenor.perimeter.muxrat.message.PongMessage;
import com.obbenor.perimeter.muxrat.message.RejectMessage;
import com.obbenor.perimeter.muxrat.message.RemoteLogMessage;
import com.obbenor.perimeter.muxrat.message.WelcomeMessage;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.DumpTools;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A protocol that sends and receives Messages using a ProtocolPlatform.
 */
public class Relay implements Protocol, CircuitFactory, Dumpable {
	/**
	 * Checked by newCircuit against circuits.size(). The constructor and every ConfigMessage
	 * overwrite it from configuration, with the current value as the default.
	 */
	int maxConcurrentCircuits = 4096;

	/**
	 * The RelayTimer reschedules itself at this spacing, so ping sends and ping timeouts are
	 * detected in steps of about 5 seconds.
	 */
	private static final int TIMED_TASK_INTERVAL = 5000; // milliseconds;

	static final Logger LOG = PlatformFactory.getLogger();
	/**
	 * One instance is reused for every ping; toBuffers is called on it each time one is sent.
	 */
	static final Message PING = new PingMessage();

	private static final Message PONG = new PongMessage();
	/**
	 * Seconds of inbound silence before the timer sends a ping. It is multiplied by 1000 to
	 * compare against millisecond clock differences.
	 */
	int pingInterval = 180; // seconds
	/**
	 * Seconds a ping may stay unanswered, with no inbound data of any kind, before the relay
	 * closes with PING_TIMEOUT.
	 */
	int pingTimeout = 5; // seconds
	/**
	 * Millisecond time of the last inbound buffer. It stays 0 until data arrives, so a silent peer
	 * is pinged on the first timer run, because now - 0 exceeds any interval.
	 */
	long lastAccessTime;
	ProtocolPlatform platform;
	private IntegerGenerator generator;
	/**
	 * Keyed by circuit id. Entries are added by newRelayCircuit and removed only by
	 * tearDownCircuit while that circuit's shouldTearDown is still true.
	 */
	Map<Integer, RelayCircuit> circuits;
	private MessageParser parser;
	/**
	 * Once true, received drops input, new circuits are refused, sendMessage throws and the timer
	 * stops rescheduling. No code here sets it back to false.
	 */
	boolean relayClosed;
	/**
	 * Stays false until a valid WelcomeMessage arrives, and selects the handshake branch in
	 * handleReceivedMessage.
	 */
	private boolean isReadyToReceive;
	boolean relayTransferring = true;
	/**
	 * A value of 0 means no ping is outstanding. Any inbound buffer resets it to 0, which counts
	 * as the answer.
	 */
	long lastPingSendTime;
	String name = "Relay: ";
	/**
	 * Holds the peer's detail string when it differs from the local VersionInfo.LONG_VERSION, and
	 * null otherwise.
	 */
	private String peerVersionMismatch;
	private ServerConfiguration serverConfiguration;
	/**
	 * True only while a dump started by a peer's DumpRequestMessage runs. requestRemoteDump checks
	 * it so that such a dump does not send a request back.
	 */
	private boolean handlingExternalDump;


	/**
	 * Creates a new relay.
	 *
	 * @param generator	To generate circuit ids.
	 * @param platform	Needed by the relay to send messages.
	 */
	public Relay(IntegerGenerator generator, ProtocolPlatform platform) {
		// A null name gives the log prefix "Relay[-]: " and a ServerConfiguration named "local".
		this(generator, platform, null);
	}

	/**
	 * Creates a new relay with a name.
	 *
	 * @param generator	To generate circuit ids.
	 * @param platform	Needed by the relay to send messages.
	 * @param name		A name to use to for log messages.
	 */
	public Relay(IntegerGenerator generator, ProtocolPlatform platform, String name) {
		// Runs first so the log lines written by setPlatform and the welcome send already carry
		// the final prefix.
		setName(name);

		this.generator = generator;
        circuits = new HashMap<Integer, RelayCircuit>();
        parser = new MessageParser();
        // Rejects a null platform before the welcome send below dereferences it.
        setPlatform(platform);
		// The welcome goes out at once because the peer expects it as the first message, just as
		// this side does in handleReceivedMessage.
		try {
			WelcomeMessage wmsg = new WelcomeMessage(5, 5);
			wmsg.setMagicNumber(12890723);
			wmsg.setDetails(VersionInfo.LONG_VERSION);
			LOG.info(this.name + "Sending welcome message");
			platform.send(wmsg.toBuffers());
		} catch (ClosedPlatformException ignore) {
			if (LOG.isDebugEnabled()) 
				LOG.debug(this.name + "Could not send welcome message because platform was already closed.");
		}
		Configuration cfg = Configuration.getInstance();
		// Ping settings are read with a null scope, while the circuit limit below uses the name
		// parameter, which may also be null.
		this.pingInterval = cfg.getIntProperty(null, "persistent.pingInterval", this.pingInterval);
		this.pingTimeout = cfg.getIntProperty(null, "persistent.pingTimeout", this.pingTimeout);
		if(LOG.isDebugEnabled()) 
			LOG.debug(this.name + "ping interval: " + this.pingInterval + ", ping timeout: " + 
					this.pingTimeout);
		maxConcurrentCircuits = cfg.getIntProperty(name, "server.maxConcurrentCircuits", maxConcurrentCircuits);
		if(LOG.isDebugEnabled()) {
			LOG.debug(this.name + "(constructor) maxConcurrentCircuits: " + maxConcurrentCircuits);
		}
		// The first timer run comes 5 seconds after construction. Each later run is scheduled by
		// RelayTimer.run itself.
		PhysicalConnectionManager.instance().getDispatcher().executeAfter(TIMED_TASK_INTERVAL, new RelayTimer());
	}

	/**
	 * Also replaces serverConfiguration. This is called again when a ConfigMessage arrives, which
	 * is why circuits ask the relay for it rather than keeping a copy.
	 */
	public final void setName(String name) {
		if (name != null) {
			this.name = "Relay[" + name + "]: ";
			serverConfiguration = new ServerConfiguration(name);
		} else {
			this.name = "Relay[-]: ";
			serverConfiguration = new ServerConfiguration("local");
		}
	}

	/**
	 * Creates a new Circuit with the specified CircuitUser and an arbitrary
	 * id number.
	 *
	 * @param user	A non-null CircuitUser
	 * @return	The new Circuit
	 */
	public Circuit newCircuit(CircuitUser user, String purpose) throws CircuitResourcesException {
		if (user == null)
			throw new IllegalArgumentException("The CircuitUser argument 'user' to Relay.newCircuit() "
					  							+ "was null when it should have been non-null.");

		// With the default 4096 and 4096 entries in the map, the next request fails with
		// OUT_OF_RESOURCES. Circuits kept after an abnormal close still count toward this.
		if(circuits.size() >= maxConcurrentCircuits) {
			LOG.error(name + "Max concurrent circuits reached: size is:" + circuits.size());
			throw new CircuitResourcesException(CloseCode.OUT_OF_RESOURCES);
		}

		// The generator may yield ids already taken, for example through useCircuit;
		// getUnusedCircuitId skips those.
		int newCircuitId = getUnusedCircuitId();

		if(newCircuitId == -1) {
			LOG.error(name + "Could not find unused circuit id.");
			throw new CircuitResourcesException(CloseCode.OUT_OF_RESOURCES);
		}

		return newRelayCircuit(newCircuitId, user);
	}

	/**
	 * Gets a new Circuit with the specified CircuitUser using a specific
	 * circuit id number.  Failure is typically caused by an unavailable or
	 * already reserved id.
	 *
	 * @param	circuitId	the id to assign the new Circuit
	 * @param	user	A non-null CircuitUser
	 * @return	The new Circuit
	 */
	public Circuit useCircuit(int circuitId, CircuitUser user, String purpose) throws CircuitResourcesException {
		if (user == null)
			throw new IllegalArgumentException("The CircuitUser argument 'user' to Relay.useCircuit() "
					  							+ "was null when it should have been non-null.");

		// Any id still in the map is refused, including circuits closed abnormally that were never
		// removed.
		if (circuits.get(circuitId) != null) {
			LOG.error(name + "Circuit " + circuitId + " is already in use");
			throw new CircuitResourcesException(CloseCode.CIRCUIT_ALREADY_IN_USE);
		}

		return newRelayCircuit(circuitId, user);
	}

	/*
	 *  Protocol interface method
	 */
	public void closed(CloseCode reasonCode) {
		// Marks the relay closed before closing the platform with RELAY_CLOSED. Every circuit is
		// then told PS_DISCONNECT, whatever reasonCode was. The timer also calls this on a ping
		// timeout.
		LOG.info(this.name + "Relay closed: " + reasonCode);
		relayClosed = true;
		platform.close(CloseCode.RELAY_CLOSED);
		closeCircuits(CloseCode.PS_DISCONNECT);
	}

	public void sendConfiguration(String name) {
		try {
			if (LOG.isDebugEnabled()) LOG.debug(this.name + "Sending ConfigMessage");
			// Sends the configuration message built for the given name. A closed platform is only
			// logged.
			platform.send(Configuration.getInstance().getMessage(name).toBuffers());
		} catch (ClosedPlatformException ignore) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(this.name + "Could not send Configuration message because platform was already closed.");
			}
		}
	}

	private void closeCircuits(CloseCode reason) {
		// Iterates over a snapshot so that user callbacks which change the circuits map cannot
		// disturb the loop. Each circuit is marked abnormal and therefore stays in the map.
		List<RelayCircuit> rcList = new ArrayList<RelayCircuit>(circuits.values());
		for (RelayCircuit relayCircuit : rcList) {
			relayCircuit.relayClosedForReceive(reason);
		}
	}

	/**
	 * Receives a ByteBuffer from the ProtocolPlatform.
	 *
	 * @param inboundData	A ByteBuffer that will be parsed.
	 */
	public void received(ByteBuffer inboundData) {
		try {
			// A closed relay drops input without touching the timestamps.
			if (relayClosed) return;
			lastAccessTime = System.currentTimeMillis();
			// Any inbound data proves the peer is alive, so a pending ping is cleared and the
			// silence count restarts.
			lastPingSendTime = 0;

			// One buffer may yield several messages, and they are handled in order.
			List<Message> messages = parser.parse(inboundData);
			for (Message msg : messages) {
				if (LOG.isDebugEnabled()) LOG.debug(this.name + "received: " + msg);
				handleReceivedMessage(msg);
			}

		} catch (InvalidMessageException e) {
			LOG.error(this.name + "Parsing the received ByteBuffer "
					  + "resulted in the exception ["
					  + e + "]", e);
			// A malformed stream ends the connection: the platform closes with PARSER_ERROR and
			// every circuit is told PS_DISCONNECT.
			platform.close(CloseCode.PARSER_ERROR);
			closeCircuits(CloseCode.PS_DISCONNECT);
		}
	}

	/**
	 * Sets the ProtocolPlatform to use to send Messages.
	 *
	 * @param platform	A non-null ProtocolPlatform.
	 */
	public final void setPlatform(ProtocolPlatform	platform) {
		if (platform == null)
			throw new IllegalArgumentException("The ProtocolPlatform argument 'platform' to Relay.setPlatform() was null when it should have been non-null.");

		LOG.info(this.name + "connected");
		this.platform = platform;
		// Only DataIPAgent platforms get a MessageFramingStrategy; other platforms are used
		// unchanged.
		if(platform instanceof DataIPAgent) {
			((DataIPAgent)platform).setFramingStrategy(new MessageFramingStrategy());
		}
	}

	/**
	 * Creates a new Circuit object.
	 *
	 * @param circuitId	The generated id of the new Circuit
	 * @param user A non-null CircuitUser
	 * @return	The new Circuit object
	 */
	protected Circuit newRelayCircuit(int circuitId, CircuitUser user) throws CircuitResourcesException {
		// The circuit is registered before it is returned, so its id at once counts toward the
		// limit and blocks reuse.
		if (relayClosed)
			throw new CircuitResourcesException(CloseCode.CIRCUIT_FACTORY_CLOSED);

		RelayCircuit circuit = new RelayCircuit(circuitId, user);
		circuits.put(circuitId, circuit);
		return circuit;
	}
	
	void sendMessage(CircuitMessage message) throws ClosedPlatformException {
		// Circuits see this as a ClosedPlatformException, which RelayCircuit.send treats as an
		// abnormal close.
		if (this.relayClosed) throw new ClosedPlatformException("This Relay is closed.");
		if (LOG.isDebugEnabled()) LOG.debug(this.name + "Sending: " + message);
		platform.send(message.toBuffers());
	}
	
	private void handleReceivedMessage(Message msg) {
		if (isReadyToReceive)
			this.handleRuntimeMessage(msg);
		else {
			if (msg instanceof WelcomeMessage) {
				WelcomeMessage wMsg = (WelcomeMessage)msg;
				// An invalid welcome closes the connection with RELAY_CONNECT_FAILURE, and
				// isReadyToReceive stays false.
				if(!wMsg.validate()) {
					LOG.error(this.name + "Could not establish valid connection with other relay. Closing...");
					this.closePlatform();
					this.closeCircuits(CloseCode.RELAY_CONNECT_FAILURE);
				} else {
					if(LOG.isDebugEnabled()) 
						LOG.debug(this.name + "WelcomeMessage received. Communications with " +
								"other relay established");
					// A version mismatch is logged and recorded only; the handshake still
					// completes.
					if (!(VersionInfo.LONG_VERSION.equals(wMsg.getDetails()))) {
						LOG.log(PSLogLevel.ALWAYS, "Detailed version number of peer does not match, " +
											"received [" + wMsg.getDetails() + "]" + 
											" expecting [" + VersionInfo.LONG_VERSION + "]");
						peerVersionMismatch = wMsg.getDetails();
					}
					isReadyToReceive = true;
				}
			} else {
				// Any other first message ends the connection with INVALID_WELCOME_MSG.
				LOG.error(this.name + "Cannot negotiate message versions. Closing");
				this.closePlatform();
				closeCircuits(CloseCode.INVALID_WELCOME_MSG);
			}
		}
	}
	
	private void handleRuntimeMessage(Message msg) throws RuntimeException {
		// The isCircuitMessage check comes before every instanceof test, so circuit data never
		// reaches the branches below.
		if (msg.isCircuitMessage()) {
			this.handleCircuitMessage(msg);
		} else if (msg instanceof CloseMessage) {
			CloseMessage closeMsg = (CloseMessage) msg;
			// A close for an unknown id is logged at debug level and dropped.
			RelayCircuit circuit = this.lookupCircuit(msg, closeMsg.getCircuitId());
			if (circuit != null) {
				CloseCode reason = closeMsg.getReason();
				circuit.receivingSideClosed(reason);
			}
		} else if (msg instanceof ConfigMessage) {
			this.handleConfigMessage(msg);
		} else if (msg instanceof WelcomeMessage) {
			// received does not catch this exception, so it reaches whoever called received.
			throw new RuntimeException("WelcomeMessage already received... Cannot accept another. Please check the other side");
		} else if (msg instanceof PingMessage) {
			if(LOG.isDebugEnabled()) 
				LOG.debug(this.name + "Got PingMessage... Other relay is alive, sending" +
						" PONG");
			try {
				// The pong is sent out of band, and a failure is only logged.
				this.platform.sendOutOfBand(PONG.toBuffers());
			} catch (ClosedPlatformException ignore) {
				LOG.error(this.name + "ClosedPlatformException encountered sending PONG.");
			}
			
		} else if (msg instanceof PongMessage) {
			if(LOG.isDebugEnabled()) 
				LOG.debug(this.name + "Got PongMessage... Other relay is alive");			
		} else if(msg instanceof RejectMessage) {
			LOG.error(this.name + "Received RejectMessage...closing connection.");
			LOG.error(this.name + "It is likely that some other integration server is already using the perimeter server.");
			// A peer's rejection closes the platform and disconnects every circuit.
			closePlatform();
			closeCircuits(CloseCode.PS_DISCONNECT);
		} else if(msg instanceof DumpRequestMessage) {
			LOG.log(PSLogLevel.ALWAYS, this.name + "Got DumpRequestMessage...generating dump.");
			try {
				// The finally block clears the flag even if the dump throws.
				handlingExternalDump = true;
				DumpTools.fullDump();
			} finally {
				handlingExternalDump = false;
			}
		} else if(msg instanceof RemoteLogMessage) {
			RemoteLogMessage rlog = (RemoteLogMessage)msg;
			String text = rlog.getMessage();
			// Text from the peer is logged locally at error level.
			LOG.error("Message from [" + this.name + "]: " + text);
		} else {
			LOG.error(this.name + " does not expect or understand the " +
					"received message: " + msg);
			// Any unrecognized message type ends the connection.
			this.closePlatform();
			closeCircuits(CloseCode.PS_DISCONNECT);
		}
	}
	
	/**
	 * Returns null for an unknown id after a debug log, so callers must check the result.
	 */
	private RelayCircuit lookupCircuit(Message msg, int circuitId) {
		RelayCircuit circuit = circuits.get(circuitId);

		if (circuit == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(this.name + "A message [" + msg + "] was received " +
						  "for an unrecognized circuit " + circuitId +
						  ".  Dropping this message and proceeding.");
			}
			return null;
		}
		return circuit;
	}

	private void handleCircuitMessage(Message msg) {
		CircuitMessage cMsg = (CircuitMessage) msg;
		RelayCircuit cir = circuits.get(cMsg.getDestCircuitId());
		if (LOG.isDebugEnabled()) {
			LOG.debug(this.name + "A message [" + msg + "] was received " +
					  "for circuit " + cMsg.getDestCircuitId());
		}
		if (cir != null) {
			// The message goes straight to the circuit's user. Messages for unknown ids are only
			// logged.
			cir.user.received(cMsg);
		} else if (LOG.isDebugEnabled()) {
			LOG.debug(this.name + "A message [" + msg + "] was received " +
					  "for an unrecognized circuit " + cMsg.getDestCircuitId() +
					  ".  Dropping this message and proceeding.");
		}

	}
	
	private void handleConfigMessage(Object msg) {
		ConfigMessage configMsg = (ConfigMessage) msg;
		Configuration config = Configuration.getInstance();
		// The new configuration is installed before the relay reads back its own settings from it.
		config.newConfiguration(configMsg);
		
		/*
		 * pick up properties that take effect locally on the Relay: ping
		 * interval, ping timeout and max concurrent circuits.
		 */
		String psName = config.getProperty("psName", null);
		this.setName(psName);
		this.pingInterval = config.getIntProperty(psName, "persistent.pingInterval", this.pingInterval);
		this.pingTimeout = config.getIntProperty(psName, "persistent.pingTimeout", this.pingTimeout);
		this.maxConcurrentCircuits = config.getIntProperty(psName, "server.maxConcurrentCircuits",
				this.maxConcurrentCircuits);

		LOG.log(PSLogLevel.ALWAYS, this.name + "New configuration received.");
		if (LOG.isDebugEnabled()) {
			LOG.log(PSLogLevel.ALWAYS, this.name + "Configuration now is: "
					+ configMsg);
			LOG.debug(this.name + "ping interval: " + this.pingInterval
					+ ", ping timeout: " + this.pingTimeout);
			LOG.debug(this.name + "maxConcurrentCircuits: "
					+ maxConcurrentCircuits);
		}
		// Called only after every property above has been read.
		configMsg.discard();
	}
	
	/**
	 * Sets relayClosed and closes with NORMAL_CLOSE. Callers notify the circuits themselves
	 * afterward.
	 */
	private void closePlatform() {
		relayClosed = true;
		platform.close(CloseCode.NORMAL_CLOSE);		
	}
	
	/**
	 * Draws up to Integer.MAX_VALUE ids. With a generator yielding 1, 3, 5 and ids 1 and 3 in use,
	 * it returns 5 on the third draw.
	 */
	private int getUnusedCircuitId() {
		int countExamined = 0;

		while (countExamined++ < Integer.MAX_VALUE) {
			Integer candidate = generator.next();
			if (circuits.get(candidate) == null)
				return candidate;
		}
		return -1;
	}
	
	/**
	 * One logical channel, identified by id, whose user receives messages and close notifications
	 * from the relay.
	 */
	class RelayCircuit implements Circuit, Dumpable {

		// circuit id assigned by the relay
        int id;
        CircuitUser user;
        /**
         * Set when a send or close hits a closed platform; every later send then throws at once.
         */
        boolean isClosedForSend;
        boolean isClosedForReceive;
        boolean transferringDown;
        boolean isSending;
        /**
         * Cleared by encounteredAbnormalClose. Once false, tearDownCircuit leaves the entry in the
         * map, so the id stays reserved.
         */
        boolean shouldTearDown = true;

        RelayCircuit(int id, CircuitUser user) {
            this.id = id;
            setCircuitUser(user);
            this.transferringDown = true;
        }

        /**
         * Closes this Circuit with a specified CloseCode.
         *
         * @param	reason	The CloseCode that prompted closing this Circuit.
         */
        public void close(CloseCode reason) {
        	if (LOG.isDebugEnabled())
        		LOG.debug(Relay.this.name + "RelayCircuit[" + id + "].close(" + reason + ")");
        	// A final reason removes the circuit before the CloseMessage is sent; a non-final
        	// reason only sends the message.
        	if (reason.isFinal())
        		tearDownCircuit();
            try {
            	CloseMessage msg = new CloseMessage(id, reason);
            	Relay.this.platform.send(msg.toBuffers());
            } catch (ClosedPlatformException ignore) {
            	if (LOG.isDebugEnabled()) {
            		LOG.debug(Relay.this.name +"ClosedPlatformException encountered");
            	}
            	// If the close cannot be sent, the circuit is marked closed for send and is kept
            	// in the map.
            	this.isClosedForSend = true;
            	encounteredAbnormalClose();
            }
        }

        /**
         * Sends the message to the other side.
         *
         * @param message	The Message to send
         * @throws ClosedPlatformException Will be thrown if the ProtocolPlatform
         * 				is closed
         */
        public void send(CircuitMessage message) throws ClosedPlatformException {

        	if (this.isClosedForSend) throw new ClosedPlatformException("The circuit [" + id + "] has been "
        			+ "closed for send().");

        	if (message == null) throw new IllegalArgumentException("RelayCircuit cannot send null message.");

        	try {
           		// Overwrites any destination already set on the message with this circuit's id.
           		message.setDestCircuitId(id);
	            Relay.this.sendMessage(message);
        	} catch (ClosedPlatformException e) {
        		// The circuit is marked before the exception is rethrown, so later sends fail
        		// without reaching the platform.
        		this.isClosedForSend = true;
        		encounteredAbnormalClose();
        		throw e;
        	}
        }

        /**
         * Sets the CircuitUser that will be notified when a Message is received
         * or when the Circuit is closed.
         *
         * @param	cUser	A non-null CircuitUser
         */
        public final void setCircuitUser(CircuitUser cUser) {
        	if (cUser == null)
        		throw new IllegalArgumentException("The CircuitUser argument 'cUser'"
        				+ " to RelayCircuit.setCircuitUser() was null when it "
        				+ "should have been non-null.");

        	this.user = cUser;
        }

        /**
         * Gets the circuit id number.
         *
         * @return	Id number of this circuit
         */
        public int getCircuitId() {
            return this.id;
        }

        public ServerConfiguration getServerConfiguration() {
        	// Delegates so that a later setName on the relay is seen here.
        	return Relay.this.getServerConfiguration();
        }

        public CircuitFactory getFactory() {
        	return Relay.this;
        }

        /**
         * Called when the peer closes the circuit. A final reason tears it down before the user is
         * notified.
         */
        void receivingSideClosed(CloseCode reason) {
        	if (LOG.isDebugEnabled()) {
        		LOG.debug(Relay.this.name + "RelayCircuit.receivingSideClosed(" + reason + ")");
        	}
        	if (reason.isFinal())
        		tearDownCircuit();
        	user.circuitClosed(reason);
        	
        }

        /**
         * Close the receive side completely.
         * 
         * @param reason the CloseCode
         */
        void relayClosedForReceive(CloseCode reason) {
        	// Marking the close abnormal first means that even a final reason leaves the circuit
        	// in the map.
        	encounteredAbnormalClose();
        	receivingSideClosed(reason);
        }

		private void encounteredAbnormalClose() {
			shouldTearDown = false;
		}

		private void tearDownCircuit() {
			if (shouldTearDown) {
				Relay.this.circuits.remove(this.id);
			}
		}

		/**
		 * Writes this circuit's flags and its user as a named block.
		 */
		public void dump(DumpWriter pw) {
        	pw.startBlock("RelayCircuit: " + id);
        	pw.print("isClosedForReceive", this.isClosedForReceive);
        	pw.print("isClosedForSend", this.isClosedForSend);
        	pw.print("transferringDown", this.transferringDown);
        	pw.print("isSending", this.isSending);
        	pw.dump("user", user);
        	pw.endBlock(); 
        }
        
        public String toString() { return "RelayCircuit[" + id + "]"; }
    }

	class RelayTimer implements Runnable {
		
		public void run() {
			// Stops rescheduling once the relay is closed, which ends the timer.
			if(!Relay.this.relayClosed) {
				this.doPingProcessing();
				PhysicalConnectionManager.instance().getDispatcher().executeAfter(TIMED_TASK_INTERVAL, this);
			}
		}

		private void doPingProcessing() {
			try {
				long now = System.currentTimeMillis();
				// Example: interval 180 and last data at t=0. A run at t=180005 sends a ping. With
				// timeout 5, the run at t=185005 sees a gap of 5000, which is not over 5000, and
				// the run at t=190005 closes the relay.
				if (Relay.this.lastPingSendTime == 0) {
					if (now - Relay.this.lastAccessTime > Relay.this.pingInterval*1000) {
						LOG.debug(Relay.this.name + "Sending ping.");
						Relay.this.lastPingSendTime = now;
						Relay.this.platform.sendOutOfBand(PING.toBuffers());
					}
				} else {
					if (now - Relay.this.lastPingSendTime > Relay.this.pingTimeout*1000) {
						LOG.error(Relay.this.name + "No answer to ping, closing persistent connection.");
						Relay.this.closed(CloseCode.PING_TIMEOUT);
					}	
				}
			} catch(ClosedPlatformException ignore) {
				// A closed platform ends only this attempt; the timer still reschedules while
				// relayClosed is false.
				LOG.debug(Relay.this.name + "Keep alive loop terminated");
			}
		}
	}

    /**
     * Writes the relay state and every circuit under the current name prefix.
     */
    public void dump(DumpWriter pw) {
        pw.startBlock(name);
        pw.print("isReady", this.isReadyToReceive);
        pw.print("platform", this.platform);
        pw.print("Last access", this.lastAccessTime);
        pw.print("last ping", this.lastPingSendTime);
        pw.print("relayTransferring", this.relayTransferring);
        pw.dump("circuits", null, this.circuits);
        pw.endBlock();
    }

    public void requestRemoteDump() {
    	try {
    		// While a dump requested by the peer is running, no request is sent back.
    		if(!handlingExternalDump) 
    			platform.send((new DumpRequestMessage()).toBuffers());
    	} catch(ClosedPlatformException ignore) {
    		LOG.error(this.name + ": Remote dump requested, but my platform is closed.");
    	}
	}

    public void logRemotely(String message) {
    	try {
    		// The peer logs this text through its own RemoteLogMessage handling.
    		platform.send(new RemoteLogMessage(message).toBuffers());
    	} catch(ClosedPlatformException ignore) {
    		if(LOG.isDebugEnabled())
    			LOG.debug(this.name + ": Remote log requested, but my platform is closed.");
    	}
    }

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public ServerConfiguration getServerConfiguration() {
		return serverConfiguration;
	}

	/**
	 * Returns null unless the peer's welcome details differed from the local version string.
	 */
	public String getVersionMismatch() {
		return peerVersionMismatch;
	}

}
