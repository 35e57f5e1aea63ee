package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.services.psclientcommon.statemachine.ISession;
import com.obbenor.woodstock.services.psclientcommon.statemachine.State;
import com.obbenor.woodstock.services.psclientcommon.statemachine.StateMachine;

/**
 * The service-level machine of an FTP client session: its states, the ServiceCommands, and which
 * command is allowed in which state. No file holds the table; it is read off the handlers in
 * ServiceCommand and ServiceSession, which test the state a command arrives in (the state before
 * its transition), and kept to the plain paths that the client drives:
 * <ul>
 * <li>log in: START -CONNECT_CONTROL- CONTROL_CONNECTED -220 (USER)- UNIDENTIFIED_USER -331 (PASS)-
 * UNAUTHENTICATED_USER -230- LOGGED_IN (230 straight after USER too); a 4xx/5xx there fails the
 * session back to START;</li>
 * <li>put, get, list, from LOGGED_IN: PUT/GET/CONNECT_FOR_LIST to
 * X_DATA_CONNECT_PASSIVE, where PASV, its 227 and the data connection (DATA_CONNECTED, then TYPE)
 * lead to X_DATA_CONNECTED (in active mode DATA_CONNECT_ACTIVE, the bound port (PORT) to
 * X_FINISHING_ACTIVE_CONNECT, and its 200 (TYPE) to X_DATA_CONNECTED; the server connects after
 * the transfer command); its 200 (STOR/RETR/LIST) to X_INFO_SENT; then the 1xx reply, the
 * 226/250 reply and the close of the data connection may come in either order: 1xx, close, 226
 * through X_TRANSFERRING and X_CONNECTED_WAITING_FOR_ACTION_COMPLETED; 1xx, 226, close through
 * X_CONNECTED_WAITING_FOR_DATA_CLOSE; close, 1xx, 226 through X_DATA_CLOSED and
 * X_DATA_CLOSED_CONNECTED, so the data is handed back once. A put or get then ends in
 * X_COMPLETE, from which the machine itself issues PUT_DONE, or GET_DONE (GET_NOT_DONE while
 * ServiceSession.isGetDone() says an mget has more names); a list ends in LOGGED_IN. A 4xx/5xx to
 * the transfer command cancels the data connection (X_CANCELLED_WAITING_FOR_CLOSE), whose close
 * ends the step as X_COMPLETE (a list in LOGGED_IN), so it fails on the server's reply; after the
 * data connection closed it ends the step at once; any other 4xx/5xx on the way returns to
 * LOGGED_IN;</li>
 * <li>CWD, CDUP and DELETE: LOGGED_IN to X_SENT, and back on the reply; QUIT: QUITTING, where 221
 * and the close of the control connection end the session;</li>
 * <li>421 in any state ends the session.</li>
 * </ul>
 * The TLS/CCC connect variants, mget, rename, MKD/RMD, SITE, QUOTE and
 * MODE have no transitions here, so those commands are refused in every state.
 */
public class ServiceStateMachine extends StateMachine {
	public static final State CCC = new State("CCC");
	public static final State CCC_CONTROL_CONNECTED = new State("CCC_CONTROL_CONNECTED");
	public static final State CCC_PASS = new State("CCC_PASS");
	public static final State CCC_PBSZ_REQD_ACCT = new State("CCC_PBSZ_REQD_ACCT");
	public static final State CCC_PBSZ_REQD_PASS = new State("CCC_PBSZ_REQD_PASS");
	public static final State CCC_REQD_NEGOTIATING_SECURITY_TLS = new State("CCC_REQD_NEGOTIATING_SECURITY_TLS");
	public static final State CCC_REQD_PBSZ_AFTER_PASS = new State("CCC_REQD_PBSZ_AFTER_PASS");
	public static final State CCC_REQD_PROT_AFTER_PASS = new State("CCC_REQD_PROT_AFTER_PASS");
	public static final State CCC_REQD_SECURITY_NEGOTIATED = new State("CCC_REQD_SECURITY_NEGOTIATED");
	public static final State CCC_REQD_UNAUTHENTICATED_USER = new State("CCC_REQD_UNAUTHENTICATED_USER");
	public static final State CCC_REQD_UNIDENTIFIED_USER = new State("CCC_REQD_UNIDENTIFIED_USER");
	public static final State CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL = new State("CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL");
	public static final State CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS = new State("CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS");
	public static final State CCC_USER_PBSZ_SEQ_CONTROL_CONNECTED = new State("CCC_USER_PBSZ_SEQ_CONTROL_CONNECTED");
	public static final State CDUP_SENT = new State("CDUP_SENT");
	public static final State CONTROL_CONNECTED = new State("CONTROL_CONNECTED");
	public static final State CWD_SENT = new State("CWD_SENT");
	public static final State DELETE_SENT = new State("DELETE_SENT");
	public static final State GET_CANCELLED_WAITING_FOR_CLOSE = new State("GET_CANCELLED_WAITING_FOR_CLOSE");
	public static final State GET_CONNECTED_WAITING_FOR_ACTION_COMPLETED = new State("GET_CONNECTED_WAITING_FOR_ACTION_COMPLETED");
	public static final State GET_CONNECTED_WAITING_FOR_DATA_CLOSE = new State("GET_CONNECTED_WAITING_FOR_DATA_CLOSE");
	public static final State GET_DATA_CLOSED = new State("GET_DATA_CLOSED");
	public static final State GET_DATA_CLOSED_CONNECTED = new State("GET_DATA_CLOSED_CONNECTED");
	public static final State GET_DATA_CONNECTED = new State("GET_DATA_CONNECTED");
	public static final State GET_DATA_CONNECT_PASSIVE = new State("GET_DATA_CONNECT_PASSIVE");
	public static final State GET_FINISHING_ACTIVE_CONNECT = new State("GET_FINISHING_ACTIVE_CONNECT");
	public static final State GET_INFO_SENT = new State("GET_INFO_SENT");
	public static final State IMPLICIT_SSL_PBSZ_AFTER_PASS = new State("IMPLICIT_SSL_PBSZ_AFTER_PASS");
	public static final State IMPLICIT_SSL_PBSZ_REQD_ACCT = new State("IMPLICIT_SSL_PBSZ_REQD_ACCT");
	public static final State IMPLICIT_SSL_PBSZ_REQD_PASS = new State("IMPLICIT_SSL_PBSZ_REQD_PASS");
	public static final State IMPLICIT_SSL_PROT_AFTER_PASS = new State("IMPLICIT_SSL_PROT_AFTER_PASS");
	public static final State LIST_CANCELLED_WAITING_FOR_CLOSE = new State("LIST_CANCELLED_WAITING_FOR_CLOSE");
	public static final State LIST_CONNECTED_WAITING_FOR_ACTION_COMPLETED = new State("LIST_CONNECTED_WAITING_FOR_ACTION_COMPLETED");
	public static final State LIST_CONNECTED_WAITING_FOR_DATA_CLOSE = new State("LIST_CONNECTED_WAITING_FOR_DATA_CLOSE");
	public static final State LIST_DATA_CLOSED = new State("LIST_DATA_CLOSED");
	public static final State LIST_DATA_CLOSED_CONNECTED = new State("LIST_DATA_CLOSED_CONNECTED");
	public static final State LIST_DATA_CONNECT_PASSIVE = new State("LIST_DATA_CONNECT_PASSIVE");
	public static final State LIST_FINISHING_ACTIVE_CONNECT = new State("LIST_FINISHING_ACTIVE_CONNECT");
	public static final State LIST_INFO_SENT = new State("LIST_INFO_SENT");
	public static final State MGET_DATA_CONNECTED = new State("MGET_DATA_CONNECTED");
	public static final State MGET_DATA_CONNECT_PASSIVE = new State("MGET_DATA_CONNECT_PASSIVE");
	public static final State MGET_FINISHING_ACTIVE_CONNECT = new State("MGET_FINISHING_ACTIVE_CONNECT");
	public static final State MODE_SENT = new State("MODE_SENT");
	public static final State NEGOTIATING_SECURITY_TLS = new State("NEGOTIATING_SECURITY_TLS");
	public static final State NLST_CONNECTED_WAITING_FOR_ACTION_COMPLETED = new State("NLST_CONNECTED_WAITING_FOR_ACTION_COMPLETED");
	public static final State NLST_CONNECTED_WAITING_FOR_DATA_CLOSE = new State("NLST_CONNECTED_WAITING_FOR_DATA_CLOSE");
	public static final State NLST_DATA_CLOSED = new State("NLST_DATA_CLOSED");
	public static final State NLST_DATA_CLOSED_CONNECTED = new State("NLST_DATA_CLOSED_CONNECTED");
	public static final State NLST_INFO_SENT = new State("NLST_INFO_SENT");
	public static final State PBSZ_AFTER_PASS = new State("PBSZ_AFTER_PASS");
	public static final State PBSZ_REQD_ACCT = new State("PBSZ_REQD_ACCT");
	public static final State PBSZ_REQD_PASS = new State("PBSZ_REQD_PASS");
	public static final State PROT_AFTER_PASS = new State("PROT_AFTER_PASS");
	public static final State PUT_CANCELLED_WAITING_FOR_CLOSE = new State("PUT_CANCELLED_WAITING_FOR_CLOSE");
	public static final State PUT_CONNECTED_WAITING_FOR_ACTION_COMPLETED = new State("PUT_CONNECTED_WAITING_FOR_ACTION_COMPLETED");
	public static final State PUT_DATA_CLOSED = new State("PUT_DATA_CLOSED");
	public static final State PUT_DATA_CLOSED_CONNECTED = new State("PUT_DATA_CLOSED_CONNECTED");
	public static final State PUT_DATA_CONNECT_PASSIVE = new State("PUT_DATA_CONNECT_PASSIVE");
	public static final State PUT_FINISHING_ACTIVE_CONNECT = new State("PUT_FINISHING_ACTIVE_CONNECT");
	public static final State PUT_INFO_SENT = new State("PUT_INFO_SENT");
	public static final State QUITTING = new State("QUITTING");
	public static final State QUOTE_SENT = new State("QUOTE_SENT");
	public static final State RMD_SENT = new State("RMD_SENT");
	public static final State RNFR_SENT = new State("RNFR_SENT");
	public static final State RNTO_SENT = new State("RNTO_SENT");
	public static final State SECURITY_NEGOTIATED = new State("SECURITY_NEGOTIATED");
	public static final State SITE_SENT = new State("SITE_SENT");
	public static final State SSL_CONTROL_CONNECTED = new State("SSL_CONTROL_CONNECTED");
	public static final State SSL_USER_PBSZ_SEQ_CONTROL_CONNECTED = new State("SSL_USER_PBSZ_SEQ_CONTROL_CONNECTED");
	public static final State START = new State("START");
	public static final State UNIDENTIFIED_IMPLICIT_USER = new State("UNIDENTIFIED_IMPLICIT_USER");
	public static final State UNIDENTIFIED_USER = new State("UNIDENTIFIED_USER");
	public static final State USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL = new State("USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL");
	public static final State USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS = new State("USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS");
	public static final State UNAUTHENTICATED_USER = new State("UNAUTHENTICATED_USER");
	public static final State LOGGED_IN = new State("LOGGED_IN");
	public static final State PUT_DATA_CONNECTED = new State("PUT_DATA_CONNECTED");
	public static final State PUT_TRANSFERRING = new State("PUT_TRANSFERRING");
	public static final State PUT_CONNECTED_WAITING_FOR_DATA_CLOSE = new State("PUT_CONNECTED_WAITING_FOR_DATA_CLOSE");
	public static final State PUT_COMPLETE = new State("PUT_COMPLETE");
	public static final State GET_TRANSFERRING = new State("GET_TRANSFERRING");
	public static final State GET_COMPLETE = new State("GET_COMPLETE");
	public static final State LIST_DATA_CONNECTED = new State("LIST_DATA_CONNECTED");
	public static final State LIST_TRANSFERRING = new State("LIST_TRANSFERRING");

	private static final ServiceStateMachine INSTANCE = new ServiceStateMachine();

	public static StateMachine getInstance() {
		return INSTANCE;
	}

	static {
		loadCommands(ServiceCommand.class); // its constants register themselves
	}

	private ServiceStateMachine() {
		addTransition(START, CONTROL_CONNECTED, "CONNECT_CONTROL");
		addTransition(CONTROL_CONNECTED, UNIDENTIFIED_USER, "REPLY_220");
		addTransition(UNIDENTIFIED_USER, UNAUTHENTICATED_USER, "REPLY_331");
		addTransition(UNIDENTIFIED_USER, LOGGED_IN, "REPLY_230");
		addTransition(UNAUTHENTICATED_USER, LOGGED_IN, "REPLY_230", "REPLY_202");
		for (State s : new State[] { CONTROL_CONNECTED, UNIDENTIFIED_USER, UNAUTHENTICATED_USER }) {
			addTransition(s, START, "REPLY_4XX", "REPLY_5XX", "REPLY_CONTROL_CLOSED");
		}
		addTransition(LOGGED_IN, START, "REPLY_CONTROL_CLOSED");
		addTransition(LOGGED_IN, LOGGED_IN, "REPLY_DATA_CLOSE");
		addTransition(LOGGED_IN, PUT_DATA_CONNECT_PASSIVE, "PUT");
		transfer(PUT_DATA_CONNECT_PASSIVE, PUT_FINISHING_ACTIVE_CONNECT, PUT_DATA_CONNECTED, PUT_INFO_SENT, PUT_TRANSFERRING,
				PUT_CONNECTED_WAITING_FOR_ACTION_COMPLETED, PUT_CONNECTED_WAITING_FOR_DATA_CLOSE, PUT_DATA_CLOSED,
				PUT_DATA_CLOSED_CONNECTED, PUT_CANCELLED_WAITING_FOR_CLOSE, PUT_COMPLETE);
		addTransition(PUT_COMPLETE, LOGGED_IN, "PUT_DONE");
		addTransition(LOGGED_IN, GET_DATA_CONNECT_PASSIVE, "GET");
		transfer(GET_DATA_CONNECT_PASSIVE, GET_FINISHING_ACTIVE_CONNECT, GET_DATA_CONNECTED, GET_INFO_SENT, GET_TRANSFERRING,
				GET_CONNECTED_WAITING_FOR_ACTION_COMPLETED, GET_CONNECTED_WAITING_FOR_DATA_CLOSE, GET_DATA_CLOSED,
				GET_DATA_CLOSED_CONNECTED, GET_CANCELLED_WAITING_FOR_CLOSE, GET_COMPLETE);
		addTransition(GET_COMPLETE, LOGGED_IN, "GET_DONE");
		addTransition(LOGGED_IN, LIST_DATA_CONNECT_PASSIVE, "CONNECT_FOR_LIST");
		transfer(LIST_DATA_CONNECT_PASSIVE, LIST_FINISHING_ACTIVE_CONNECT, LIST_DATA_CONNECTED, LIST_INFO_SENT, LIST_TRANSFERRING,
				LIST_CONNECTED_WAITING_FOR_ACTION_COMPLETED, LIST_CONNECTED_WAITING_FOR_DATA_CLOSE, LIST_DATA_CLOSED,
				LIST_DATA_CLOSED_CONNECTED, LIST_CANCELLED_WAITING_FOR_CLOSE, LOGGED_IN);
		addTransition(LOGGED_IN, CWD_SENT, "CWD");
		addTransition(LOGGED_IN, CDUP_SENT, "CDUP");
		addTransition(LOGGED_IN, DELETE_SENT, "DELETE");
		for (State s : new State[] { CWD_SENT, CDUP_SENT, DELETE_SENT }) {
			addTransition(s, LOGGED_IN, "REPLY_200", "REPLY_250", "REPLY_4XX", "REPLY_5XX");
		}
		addTransition(LOGGED_IN, QUITTING, "QUIT");
		addTransition(QUITTING, QUITTING, "REPLY_221", "REPLY_CONTROL_CLOSED");
		for (State s : transitionStates()) {
			addTransition(s, START, "REPLY_421");
		}
	}

	/** The transfer states of one kind of data request, ending in done. */
	private void transfer(State connectPassive, State finishingActiveConnect, State dataConnected, State infoSent,
			State transferring, State waitingForActionCompleted, State waitingForDataClose, State dataClosed,
			State dataClosedConnected, State cancelled, State done) {
		addTransition(connectPassive, connectPassive, "PASV", "REPLY_227");
		addTransition(connectPassive, dataConnected, "REPLY_DATA_CONNECTED");
		addTransition(connectPassive, connectPassive, "DATA_CONNECT_ACTIVE");
		addTransition(connectPassive, finishingActiveConnect, "REPLY_DATA_PORT_BOUND");
		addTransition(finishingActiveConnect, dataConnected, "REPLY_200");
		addTransition(dataConnected, infoSent, "REPLY_200");
		addTransition(infoSent, transferring, "REPLY_1XX");
		addTransition(infoSent, dataClosed, "REPLY_DATA_CLOSE");
		addTransition(transferring, waitingForActionCompleted, "REPLY_DATA_CLOSE");
		addTransition(transferring, waitingForDataClose, "REPLY_226", "REPLY_250");
		addTransition(waitingForActionCompleted, done, "REPLY_226", "REPLY_250");
		addTransition(waitingForDataClose, done, "REPLY_DATA_CLOSE");
		addTransition(dataClosed, dataClosedConnected, "REPLY_1XX");
		addTransition(dataClosedConnected, done, "REPLY_226", "REPLY_250");
		for (State s : new State[] { connectPassive, finishingActiveConnect, dataConnected, transferring,
				waitingForActionCompleted, dataClosedConnected }) {
			addTransition(s, LOGGED_IN, "REPLY_4XX", "REPLY_5XX");
		}
		addTransition(infoSent, cancelled, "REPLY_4XX", "REPLY_5XX");
		addTransition(cancelled, done, "REPLY_DATA_CLOSE");
		addTransition(dataClosed, done, "REPLY_4XX", "REPLY_5XX");
	}

	public String followUp(ISession session, State state) {
		if (state == PUT_COMPLETE) {
			return "PUT_DONE";
		}
		if (state == GET_COMPLETE) {
			return ((ServiceSession) session).isGetDone() ? "GET_DONE" : "GET_NOT_DONE";
		}
		return null;
	}
}
