package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.services.psclientcommon.statemachine.State;
import com.obbenor.woodstock.services.psclientcommon.statemachine.StateMachine;

/**
 * The protocol-level machine of an FTP session: its states, the FtpCommands and which is allowed
 * where. No file holds the table; it is read off FtpCommand's handlers and the states in which
 * ServiceSession takes a recorded server line:
 * START -CONTROL_CONNECT- WAITING_FOR_CONNECT -ActiveConnectFinish- CONTROL_WAITING_FOR_REPLY
 * (the greeting); each REPLY leads to CONTROL_CONNECTED and each SEND_COMMAND back to
 * CONTROL_WAITING_FOR_REPLY; DATA_CONNECT_PASSIVE to WAITING_FOR_DATA_CONNECT, whose
 * ActiveConnectFinish gives DATA_CONNECTED, where commands, replies, SEND_DATA, RECEIVE_DATA and
 * the data events run until DataClose returns to CONTROL_CONNECTED. A failed connect or the close
 * of the control connection leads to CONTROL_CLOSED. Active mode: DATA_CONNECT_ACTIVE opens the
 * listener in DATA_CONNECT_ACCEPTING, where CanBind, the commands and replies, and the transfer's
 * stream (SEND_DATA, RECEIVE_DATA) may come before the server connects; CanAccept then leads to
 * DATA_CONNECTED, and a stream that came first starts the transfer there. The empty-data and
 * need-accept states are named by the callers but have no transitions here.
 */
public class FtpStateMachine extends StateMachine {
	public static final FtpState START = new FtpState("START");
	public static final FtpState WAITING_FOR_CONNECT = new FtpState("WAITING_FOR_CONNECT");
	public static final FtpState CONTROL_WAITING_FOR_REPLY = new FtpState("CONTROL_WAITING_FOR_REPLY");
	public static final FtpState CONTROL_CONNECTED = new FtpState("CONTROL_CONNECTED");
	public static final FtpState WAITING_FOR_DATA_CONNECT = new FtpState("WAITING_FOR_DATA_CONNECT");
	public static final FtpState DATA_CONNECTED = new FtpState("DATA_CONNECTED");
	public static final FtpState DATA_CONNECT_ACCEPTING = new FtpState("DATA_CONNECT_ACCEPTING");
	public static final FtpState DC_CLOSING_WAITING_FOR_REPLY = new FtpState("DC_CLOSING_WAITING_FOR_REPLY");
	public static final FtpState DC_CLOSING_WAITING_FOR_COMMAND = new FtpState("DC_CLOSING_WAITING_FOR_COMMAND");
	public static final FtpState DC_RECEIVING_DATA_WAITING_FOR_CLOSE = new FtpState("DC_RECEIVING_DATA_WAITING_FOR_CLOSE");
	public static final FtpState DC_SENDING_DATA_WAITING_FOR_CLOSE = new FtpState("DC_SENDING_DATA_WAITING_FOR_CLOSE");
	public static final FtpState EMPTY_DATA_WAITING_FOR_REPLY_1XX = new FtpState("EMPTY_DATA_WAITING_FOR_REPLY_1XX");
	public static final FtpState EMPTY_DATA_WAITING_FOR_RECEIVE_DATA = new FtpState("EMPTY_DATA_WAITING_FOR_RECEIVE_DATA");
	public static final FtpState RECEIVE_DATA_NEED_ACCEPT = new FtpState("RECEIVE_DATA_NEED_ACCEPT");
	public static final FtpState NEED_ACCEPT_AFTER_REPLY_226 = new FtpState("NEED_ACCEPT_AFTER_REPLY_226");
	public static final FtpState CONTROL_CLOSED = new FtpState("CONTROL_CLOSED");

	private static final FtpStateMachine INSTANCE = new FtpStateMachine();

	public static StateMachine getInstance() {
		return INSTANCE;
	}

	static {
		loadCommands(FtpCommand.class); // its constants register themselves
	}

	private FtpStateMachine() {
		addTransition(START, WAITING_FOR_CONNECT, "CONTROL_CONNECT");
		addTransition(WAITING_FOR_CONNECT, CONTROL_WAITING_FOR_REPLY, "ActiveConnectFinish");
		for (State s : new State[] { CONTROL_WAITING_FOR_REPLY, CONTROL_CONNECTED }) {
			addTransition(s, CONTROL_CONNECTED, "REPLY", "UNRECOGNIZED", "DataClose", "CANCEL_DATA_CONNECTED");
			addTransition(s, CONTROL_WAITING_FOR_REPLY, "SEND_COMMAND");
			addTransition(s, WAITING_FOR_DATA_CONNECT, "DATA_CONNECT_PASSIVE");
			addTransition(s, DATA_CONNECT_ACCEPTING, "DATA_CONNECT_ACTIVE");
		}
		addTransition(DATA_CONNECT_ACCEPTING, DATA_CONNECT_ACCEPTING, "CanBind", "REPLY", "UNRECOGNIZED", "SEND_COMMAND",
				"SEND_DATA", "RECEIVE_DATA");
		addTransition(DATA_CONNECT_ACCEPTING, DATA_CONNECTED, "CanAccept");
		addTransition(DATA_CONNECT_ACCEPTING, CONTROL_CONNECTED, "CANCEL_DATA_CONNECTED");
		addTransition(WAITING_FOR_DATA_CONNECT, DATA_CONNECTED, "ActiveConnectFinish");
		addTransition(DATA_CONNECTED, DATA_CONNECTED, "REPLY", "UNRECOGNIZED", "SEND_COMMAND", "SEND_DATA",
				"RECEIVE_DATA", "DataSend", "DataReceive", "CANCEL_DATA_CONNECTED");
		addTransition(DATA_CONNECTED, CONTROL_CONNECTED, "DataClose");
		for (State s : new State[] { WAITING_FOR_CONNECT, CONTROL_WAITING_FOR_REPLY, CONTROL_CONNECTED,
				WAITING_FOR_DATA_CONNECT, DATA_CONNECT_ACCEPTING, DATA_CONNECTED }) {
			addTransition(s, CONTROL_CLOSED, "ActiveConnectFailed", "ControlClose");
		}
		addTransition(CONTROL_CLOSED, CONTROL_CLOSED, "DataClose", "ControlClose", "REPLY");
	}
}
