/*
 * Runs one FTP client operation (put, get, multiple get, or list) at the service level. It drives
 * an FtpSession that is built in start() and that reports back through the two update callbacks.
 * Each numeric server reply is turned into a "REPLY_" event name that the shared service state
 * machine can match, using wildcard fallbacks. The event is then dispatched through the inherited
 * handleCommand. Send commands are built in initiateDataMove, and the session ends in
 * completedSequence or failedSequence, which fill the FtpResponse and send it. setRequest must run
 * before start(), because start reads the request's workflow id, and the executor's execute lock
 * serialises command handling.
 */
package com.obbenor.woodstock.services.psftpclient.client;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.log.PSLogger;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.services.psclientcommon.IStateChangeObserver;
import com.obbenor.woodstock.services.psclientcommon.Session;
import com.obbenor.woodstock.services.psclientcommon.ftp.AsciiToFTPInputStream;
import com.obbenor.woodstock.services.psclientcommon.ftp.CommonExecutor;
import com.obbenor.woodstock.services.psclientcommon.ftp.IFtpConfiguration;
import com.obbenor.woodstock.services.psclientcommon.ftp.LocalToEbcdicInputStream;
import com.obbenor.woodstock.services.psclientcommon.statemachine.State;
import com.obbenor.woodstock.services.psclientcommon.statemachine.StateMachine;
import com.obbenor.woodstock.services.psftpclient.FtpDataResponse;
import com.obbenor.woodstock.services.psftpclient.FtpGetRequest;
import com.obbenor.woodstock.services.psftpclient.FtpGetResponse;
import com.obbenor.woodstock.services.psftpclient.FtpListRequest;
import com.obbenor.woodstock.services.psftpclient.FtpPutRequest;
import com.obbenor.woodstock.services.psftpclient.FtpRequest;
import com.obbenor.woodstock.services.psftpclient.FtpResponse;
import com.obbenor.woodstock.services.sftpclient.client.ProgressTracker;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registered as observer of its own FtpSession in start(), so protocol-level state changes and
 * connection events arrive through the two update methods.
 */
public class ServiceSession extends Session implements IStateChangeObserver {
    private static final String CLASS_NAME = "ServiceSession";
    private static final Logger LOG = FtpLogger.get();
    /**
     * One static state machine instance is shared by every session and handed to the superclass;
     * getCommandToHandle casts it to ServiceStateMachine to ask which reply events the current
     * state accepts.
     */
    private static final StateMachine stateMachine = ServiceStateMachine.getInstance();
    /**
     * Starts at 4 and is only read or replaced through its getter and setter in this class.
     */
    private int DocumentStorageType = 4;
    private FtpRequest request;
    private FtpResponse response;
    /**
     * Replaced by a new FtpSession on every call to start(), including each service-level retry.
     */
    private FtpSession protocolSession;
    private final IFtpConfiguration config;
    /**
     * Wraps the pooled executor; its execute lock is held by handleCommand while a command runs,
     * and failedSequence builds a new one from the client's executor before a retry.
     */
    private CommonExecutor executor;
    /**
     * Starts true; setNotActive clears it when the session is freed, and testAndSetIsActive sets
     * it again.
     */
    private SynchronizedBoolean active = new SynchronizedBoolean(true);
    private boolean putting = false;
    private FtpClient client;
    private String remoteHost = null;
    private String remoteUser = null;
    /**
     * Text and code of the most recent server reply kept by setLastReponse; both are copied into
     * the response when the session completes or fails, so a session with no numeric reply reports
     * an empty reason code.
     */
    private String lastServerResponse = null;
    private String lastServerReasonCode = "";
    /**
     * Buffer sizes in bytes handed to the ASCII and EBCDIC conversion streams that wrap put
     * documents.
     */
    private static int ASCII_BUFFER_SIZE = 65536;
    private static int EBCDIC_BUFFER_SIZE = 65536;
    /**
     * Prefixed to every reply-derived event name, for example "226" becomes "REPLY_226".
     */
    private static String REPLY_PREFIX = "REPLY_";
    private static final String X = "X";
    private static final String XX = "XX";
    private static final String XXX = "XXX";
    /**
     * Reader over the NLST listing of a multiple get; isGetDone pulls one non-empty line per call
     * into nextMgetFilename, which getNextFilenameForGet prefers over the request's file name.
     */
    private BufferedReader mgetReader;
    private String nextMgetFilename;
    /**
     * Encoding checked in update(State, boolean); it does not change the reply string that
     * results.
     */
    private String strCharEncoding = null;
    /**
     * Used by shutoffTimeout only for requests that are neither get nor put; get and put requests
     * use ptimeoutHandler instead.
     */
    private TimeoutHandler timeoutHandler;
    private final String DEFAULT_DOC_NAME = "Outbound_FTP_message";
    /**
     * syncCounter is shared by all sessions under the class lock in addCounter, and each session
     * copies its value into localCounter to suffix generated file names.
     */
    private long localCounter = 0L;
    private static long syncCounter = 0L;
    private FtpDmiVisibilityContext dmiVisibilityContext;
    private ProgressTimeoutHandler ptimeoutHandler;
    private ProgressTracker pTracker;
    /**
     * Filled from the configured connection retries in the constructor and decremented once per
     * restart in failedSequence.
     */
    private int remainingServiceLevelRetries = 0;
    private boolean needServiceLevelRetry = false;
    /**
     * When set, failedSequence fails the response at once and skips any remaining retries.
     */
    private boolean responseTimedOut = false;

    public boolean isResponseTimedOut() {
        return responseTimedOut;
    }

    public void setResponseTimedOut(boolean responseTimedOut) {
        this.responseTimedOut = responseTimedOut;
    }

    /**
     * With config.getConnectionRetries() returning 2, the session may restart twice before a third
     * failure is reported; with a null config, retries stay 0 and needServiceLevelRetry stays
     * false.
     */
    public ServiceSession(PerimeterServices perimeterServices, IFtpConfiguration config, PooledExecutor pooledExecutor,
            String sessionID, FtpClient client, FtpResponse response) {
        super(perimeterServices, sessionID, stateMachine, LOG);
        String METHOD_NAME = ".ServiceSession(PS,IFC, PE, S, FC, FR)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.ServiceSession(PS,IFC, PE, S, FC, FR) starting construction.");
        }
        this.config = config;
        this.executor = new CommonExecutor(pooledExecutor, LOG);
        this.client = client;
        this.response = response;
        if (config != null) {
            remainingServiceLevelRetries = config.getConnectionRetries();
        }
        if (remainingServiceLevelRetries >= 1) {
            needServiceLevelRetry = true;
        }
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.ServiceSession(PS,IFC, PE, S, FC, FR) finished construction.");
        }
    }

    /**
     * Builds a fresh visibility context marked as connecting and a fresh FtpSession sharing the
     * response's transcript buffer, then picks the connect command from the SSL settings;
     * failedSequence calls it again for a retry.
     */
    public void start(PerimeterServices perimeterServices, String sessionID) {
        String METHOD_NAME = ".start(P)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.start(P) starting.");
        }
        FtpDmiVisibilityContext visibilityContext = new FtpDmiVisibilityContext(this);
        visibilityContext.setConnecting(true);
        setDmiVisibilityContext(visibilityContext);
        // Reads the request's workflow id, so setRequest must have been called before start.
        this.protocolSession = new FtpSession(perimeterServices, this.executor, this.config, sessionID, String.valueOf(this.request.getWorkflowId()).trim());
        this.protocolSession.setTranscriptBuffer(this.response.getTranscriptBuffer());
        // Attaching this session makes the protocol session call back update(State, boolean) and
        // update(String, String, boolean).
        this.protocolSession.attach(this);
        setState(ServiceStateMachine.START, true);
        this.protocolSession.setDmiVisibilityContext(visibilityContext);
        // Explicit SSL with clear-command-channel takes the first branch, explicit SSL alone the
        // second, and implicit SSL the third or fourth. For example, SSL required, not implicit,
        // CCC not required, and USER before PBSZ gives SSL_USER_PBSZ_SEQ_CONNECT_CONTROL. CCC
        // required without SSL required and without implicit SSL falls through to plain
        // CONNECT_CONTROL.
        if ((this.config.isCCCRequired()) && (!this.config.isSSLImplicit()) && (this.config.isSSLRequired())) {
            if (((FtpConfig) this.protocolSession.getConfig()).getIssueUSERBeforePBSZ()) {
                handleCommand("CCC_USER_PBSZ_SEQ_CONNECT_CONTROL");
            } else {
                handleCommand("CCC_CONNECT_CONTROL");
            }
        } else if ((this.config.isSSLRequired()) && (!this.config.isSSLImplicit())) {
            if (((FtpConfig) this.protocolSession.getConfig()).getIssueUSERBeforePBSZ()) {
                handleCommand("SSL_USER_PBSZ_SEQ_CONNECT_CONTROL");
            } else {
                handleCommand("SSL_CONNECT_CONTROL");
            }
        } else if ((this.config.isSSLImplicit()) && (!this.config.isCCCRequired())) {
            handleCommand("IMPLICIT_SSL_CONNECT_CONTROL");
        } else if ((this.config.isSSLImplicit()) && (this.config.isCCCRequired())) {
            handleCommand("IMPLICIT_SSL_CCC_CONNECT_CONTROL");
        } else {
            handleCommand("CONNECT_CONTROL");
        }
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.start(P) exiting.");
        }
    }

    /**
     * Called by the protocol session after a state change. It takes the recorded server reply,
     * turns it into a service event, and runs that event without acquiring the execute lock that
     * handleCommand takes. A failed transition goes to failedSequence, which may retry.
     */
    public void update(State newState, boolean lastStateSuccessful) {
        PSLogger PSLog = null;
        // Only a PSLogger carries the "StateMachine" context that is removed here.
        if ((LOG instanceof PSLogger)) {
            PSLog = (PSLogger) LOG;
            PSLog.removeContext("StateMachine");
        }
        String METHOD_NAME = ".update(S,b)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.update(S,b) called with newState [" + newState.getName() + "] and lastStateSuccessful [" + lastStateSuccessful + "].");
        }
        // The recorded result is read and then cleared, so the same reply is never turned into an
        // event by a later update.
        Object lastRecordedResult = getProtocolSession().getLastRecordedCommandResult();
        getProtocolSession().setLastRecordedCommandResult(null);
        String lastRecordedResultString = null;
        // In every branch the result string ends up as the recorded String itself; the encoding
        // only decides whether an unsupported-encoding message is logged, and a non-String result
        // leaves it null.
        if ((lastRecordedResult != null) && ((lastRecordedResult instanceof String))) {
            String strEncoding = getCharEncoding();
            if (strEncoding != null) {
                try {
                    lastRecordedResultString = new String("".getBytes(strEncoding), strEncoding);
                    lastRecordedResultString = (String) lastRecordedResult;
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String("ServiceSession.update(S,b) - unsupported encoding - " + ue.toString());
                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }
                    lastRecordedResultString = (String) lastRecordedResult;
                }
            } else {
                lastRecordedResultString = (String) lastRecordedResult;
            }
        }
        if (lastStateSuccessful) {
            if (LOG.debug) {
                LOG.log("ServiceSession.update(S,b) called with newState [" + newState.getName() + "] and lastStateSuccessful [" + lastStateSuccessful + "] and with lastRecordedResult=[" + lastRecordedResultString + "].");
            }
            // Only replies recorded while the protocol session enters one of these states become
            // service events; successful transitions into any other state are ignored.
            if ((lastRecordedResult != null) && ((newState == FtpStateMachine.CONTROL_CONNECTED) || (newState == FtpStateMachine.DATA_CONNECTED) || (newState == FtpStateMachine.START) || (newState == FtpStateMachine.DATA_CONNECT_ACCEPTING) || (newState == FtpStateMachine.CONTROL_WAITING_FOR_REPLY) || (newState == FtpStateMachine.DC_CLOSING_WAITING_FOR_REPLY) || (newState == FtpStateMachine.DC_CLOSING_WAITING_FOR_COMMAND) || (newState == FtpStateMachine.DC_RECEIVING_DATA_WAITING_FOR_CLOSE) || (newState == FtpStateMachine.DC_SENDING_DATA_WAITING_FOR_CLOSE) || (newState == FtpStateMachine.EMPTY_DATA_WAITING_FOR_REPLY_1XX) || (newState == FtpStateMachine.EMPTY_DATA_WAITING_FOR_RECEIVE_DATA) || (newState == FtpStateMachine.CONTROL_CLOSED))) {
                String commandPart = getCommandPart(lastRecordedResultString);
                String argumentPart = getArgumentPart(lastRecordedResultString);
                String commandName = getCommandToHandle(lastRecordedResultString, commandPart, argumentPart);
                // A numeric reply such as "226 Transfer complete" stores code "226" and text
                // "Transfer complete" as the last response; an unrecognized reply stores only its
                // text with a null code.
                if (Character.isDigit(lastRecordedResultString.charAt(0))) {
                    setLastReponse(commandPart, argumentPart);
                } else if (commandName.startsWith("REPLY_UNRECOGNIZED")) {
                    setLastReponse(null, argumentPart);
                }
                handleCommandAlreadyLocked(commandName);
            }
        } else {
            failedSequence("Protocol level state transition failed with newState [" + newState.getName() + "] lastRecordedResult=[" + lastRecordedResultString + "].");
        }
    }

    /**
     * Reacts only to failures. Failed security, connection or unrecognised-response events fail
     * the sequence, and a failed connection first marks the response as synchronized. Successful
     * events and other event names do nothing.
     */
    public void update(String event, String details, boolean success) {
        if (event.equals("securityEstablished")) {
            if (!success) {
                failedSequence(details);
            }
        } else if (event.equals("connectionEstablished")) {
            if (!success) {
                failedSequence(details);
            }
        } else if (event.equals("Unrecognised ResponseReceivedFromTheServer")) {
            if (!success) {
                failedSequence(details);
            }
        } else if (event.equals("connectionFailed")) {
            if (!success) {
                getResponse().setSynchronizedResponse(true);
                failedSequence(details);
            }
        } else if (event.equals("connectionCancelled")) {
            // A cancelled connection while waiting for a data close or after sending a transfer
            // command is turned into REPLY_DATA_CLOSE. That event is submitted to the client-side
            // dispatcher, so it runs later through handleCommand and takes the execute lock on
            // that thread.
            if (!success) {
                State s = getState();
                if ((s == ServiceStateMachine.PUT_CANCELLED_WAITING_FOR_CLOSE) || (s == ServiceStateMachine.GET_CANCELLED_WAITING_FOR_CLOSE) || (s == ServiceStateMachine.LIST_CANCELLED_WAITING_FOR_CLOSE) || (s == ServiceStateMachine.GET_INFO_SENT) || (s == ServiceStateMachine.PUT_INFO_SENT) || (s == ServiceStateMachine.LIST_INFO_SENT) || (s == ServiceStateMachine.NLST_INFO_SENT)) {
                    getPerimeterServices().getClientSideDispatcher().submit(new Runnable() {
                        public void run() {
                            ServiceSession.this.handleCommand("REPLY_DATA_CLOSE");
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps a parsed reply to the event the current state accepts, trying the most specific name
     * first. For "226 Transfer complete" it tries "REPLY_226 Transfer complete", then REPLY_22X,
     * REPLY_2XX and REPLY_XXX, and returns the first one with a transition. Wildcard names are
     * looked up bare but returned with the argument appended, and if none matches the result is
     * "REPLY_226 Transfer complete".
     */
    private String getCommandToHandle(String reply, String commandPart, String argumentPart) {
        String METHOD_NAME = ".getCommandToHandle(S,S,S)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.getCommandToHandle(S,S,S) entering.");
        }
        if (Character.isDigit(reply.charAt(0))) {
            ServiceStateMachine ssm = (ServiceStateMachine) stateMachine;
            if (ssm.transitionExistsFor(getState(), reply)) {
                return REPLY_PREFIX + reply;
            }
            String newReply = REPLY_PREFIX + commandPart.substring(0, 2) + "X";

            if (ssm.transitionExistsFor(getState(), newReply)) {
                return newReply + " " + argumentPart;
            }

            newReply = REPLY_PREFIX + commandPart.substring(0, 1) + "XX";

            if (ssm.transitionExistsFor(getState(), newReply)) {
                return newReply + " " + argumentPart;
            }

            newReply = REPLY_PREFIX + "XXX";

            if (ssm.transitionExistsFor(getState(), newReply)) {
                return newReply + " " + argumentPart;
            }
        } else if (reply.endsWith("UNRECOGNIZED")) {
            if (LOG.debug) {
                LOG.logDebug("ServiceSession.getCommandToHandle(S,S,S) = " + REPLY_PREFIX + reply);
            }
            return REPLY_PREFIX + reply;
        }

        if ((argumentPart != null) && (argumentPart.length() > 0)) {
            return REPLY_PREFIX + commandPart + " " + argumentPart;
        }
        return REPLY_PREFIX + commandPart;
    }

    /**
     * A dash at index 3 marks a multi-line reply, so "230-Welcome user" gives "-Welcome user" with
     * the dash kept. Otherwise the argument is the text after the first space, or null when there
     * is no space. A null or blank input also gives null.
     */
    public String getArgumentPart(String fullCommandString) {
        String METHOD_NAME = ".getArgumentPart(S)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.getArgumentPart(S) entered with fullCommandString [" + fullCommandString + "].");
        }
        String argument = null;
        if (fullCommandString != null) {
            String trimmedCommandString = fullCommandString;

            trimmedCommandString = trimmedCommandString.trim();
            if (trimmedCommandString.length() != 0) {
                int firstSpace = trimmedCommandString.indexOf(' ');
                int firstDash = trimmedCommandString.indexOf('-');

                if (firstDash == 3) {
                    argument = trimmedCommandString.substring(firstDash, trimmedCommandString.length());
                } else if (firstSpace == -1) {
                    argument = null;
                } else {
                    argument = trimmedCommandString.substring(firstSpace + 1, trimmedCommandString.length());
                }
            }
        }
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.getArgumentPart(S) parsed out argument string [" + argument + "].");
        }
        return argument;
    }

    /**
     * Uses the same split as getArgumentPart and uppercases the result: "230-Welcome" gives "230",
     * "quit now" gives "QUIT", and a blank string gives "". The input must be non-null, since it
     * is trimmed before any check.
     */
    public String getCommandPart(String fullCommandString) {
        String METHOD_NAME = ".getCommandPart(S)";
        String trimmedCommandString = fullCommandString;

        trimmedCommandString = trimmedCommandString.trim();
        String commandPart = "";
        if (trimmedCommandString.length() != 0) {
            int firstSpace = trimmedCommandString.indexOf(' ');
            int firstDash = trimmedCommandString.indexOf('-');
            if (firstDash == 3) {
                commandPart = trimmedCommandString.substring(0, firstDash).toUpperCase();
            } else if (firstSpace == -1) {
                commandPart = trimmedCommandString.toUpperCase();
            } else {
                commandPart = trimmedCommandString.substring(0, firstSpace).toUpperCase();
            }
        }
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.getCommandPart(S) parsed out command string [" + commandPart + "].");
        }
        return commandPart;
    }

    public int getDocumentStorageType() {
        return DocumentStorageType;
    }

    public void setDocumentStorageType(int documentStorageType) {
        this.DocumentStorageType = documentStorageType;
    }

    public String getLastServerResponse() {
        return this.lastServerResponse;
    }

    public void setLastServerResponse(String lastServerResponse) {
        this.lastServerResponse = lastServerResponse;
    }

    public String getLastServerReasonCode() {
        return this.lastServerReasonCode;
    }

    public void setLastServerReasonCode(String lastServerReasonCode) {
        this.lastServerReasonCode = lastServerReasonCode;
    }

    public FtpRequest getRequest() {
        return this.request;
    }

    public void setRequest(FtpRequest req) {
        this.request = req;
    }

    /**
     * Once a protocol session exists it is pointed at the new response's transcript buffer, so
     * later protocol output lands in the response being returned; before start, start itself does
     * this binding.
     */
    public void setResponse(FtpResponse response) {
        this.response = response;
        if (getProtocolSession() != null) {
            this.getProtocolSession().setTranscriptBuffer(response.getTranscriptBuffer());
        }
    }

    public FtpResponse getResponse() {
        return this.response;
    }

    public void shutdown() {
    }

    public FtpSession getProtocolSession() {
        return this.protocolSession;
    }

    /**
     * Uses the progress timeout handler for get and put requests and the plain response timeout
     * handler otherwise, and returns that handler's responseReceived result. It returns true when
     * the matching handler is absent; completedSequence and failedSequence finish the response
     * only when it returns true.
     */
    private final boolean shutoffTimeout() {
        String METHOD_NAME = ".shutoffTimeout()";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.shutoffTimeout() entering.");
        }

        if (((this.request instanceof FtpGetRequest)) || ((this.request instanceof FtpPutRequest))) {
            if (LOG.debug) {
                LOG.logDebug("ServiceSession.shutoffTimeout() is a FtpGet or FtpPut session");
            }
            if (ptimeoutHandler != null) {
                return ptimeoutHandler.responseReceived();
            }
        } else {
            if (LOG.debug) {
                LOG.logDebug("ServiceSession.shutoffTimeout() not a FtpGet or FtpPut session");
            }
            if (timeoutHandler != null) {
                return timeoutHandler.responseReceived();
            }
        }
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.shutoffTimeout() exiting.");
        }
        return true;
    }

    /**
     * Checks in order: a timed-out response fails immediately; otherwise a remaining retry
     * restarts the session without sending anything; otherwise the response is failed and sent if
     * shutoffTimeout allows. With 2 retries, the first two failures restart the session and the
     * third reports failure.
     */
    public void failedSequence(String errorMsg) {
        String METHOD_NAME = ".failedSequence(S)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.failedSequence(S) entering.");
        }

        if (isResponseTimedOut()) {
            if (LOG.debug) {
                LOG.logDebug("ServiceSession.failedSequence(S) no response received from the server within the specified time out value.Hence failing the session");
            }
            this.response.setFailed(errorMsg);
            this.response.setServerResponse(this.lastServerResponse);
            this.response.setServerReasonCode(this.lastServerReasonCode);
            freeSession(false);
        } else if ((this.needServiceLevelRetry) && (this.remainingServiceLevelRetries > 0)) {
            LOG.logDebug("ServiceSession.failedSequence(S) retrying the session.");
            this.remainingServiceLevelRetries -= 1;
            // The old executor is replaced before start() so the retried FtpSession is built on a
            // new CommonExecutor over the client's executor.
            this.executor = new CommonExecutor(this.client.getExecutor(), LOG);
            start(getPerimeterServices(), getSessionID());
        } else if (shutoffTimeout()) {
            this.response.setFailed(errorMsg);
            this.response.setServerResponse(this.lastServerResponse);
            this.response.setServerReasonCode(this.lastServerReasonCode);
            freeSession(false);
        } else {
            // Reached only when shutoffTimeout returned false; the progress timer is stopped and
            // the response is left unsent.
            ptimeoutHandler.stopTimer("ServiceSession", ".failedSequence(S)");
        }
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.failedSequence(S) exiting.");
        }
    }

    public void failedSequenceAndTerminated(String errorMsg) {
        String METHOD_NAME = ".failedSequenceAndTerminated(S)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.failedSequenceAndTerminated(S) entering.");
        }
        // The end time is recorded before failedSequence so it is already in the results if
        // freeSession sends them; the session is then removed from the client.
        this.response.setResult("SessionEndTime", new Timestamp(System.currentTimeMillis()).toString());
        failedSequence(errorMsg);

        client.remove(this);
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.failedSequenceAndTerminated(S) exiting.");
        }
    }

    public void completedSequenceAndTerminated() {
        String METHOD_NAME = ".completedSequenceAndTerminated()";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.completedSequenceAndTerminated() entering.");
        }
        this.response.setResult("SessionEndTime", new Timestamp(System.currentTimeMillis()).toString());
        completedSequence();
        client.remove(this);

        if (LOG.debug) {
            LOG.logDebug("ServiceSession.completedSequenceAndTerminated() exiting.");
        }
    }

    /**
     * Marks the response successful, copies the last server reply into it, clears the putting flag
     * and sends it, but only when shutoffTimeout returns true; otherwise nothing changes.
     */
    public void completedSequence() {
        String METHOD_NAME = ".completedSequence()";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.completedSequence() entering.");
        }
        if (shutoffTimeout()) {
            this.response.setSuccessful();
            this.response.setServerResponse(this.lastServerResponse);
            this.response.setServerReasonCode(this.lastServerReasonCode);
            setPutting(false);
            freeSession(true);
        }
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.completedSequence() exiting.");
        }
    }

    /**
     * Marks the session inactive and sends the response. On the first completion after start,
     * while the visibility context still says connecting, it fires the connect and authentication
     * events, plus the secure-authentication event and local control port on success. It depends
     * on start() having set the visibility context, and success is judged from the response rather
     * than the parameter.
     */
    private void freeSession(boolean success) {
        String METHOD_NAME = ".freeSession()";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.freeSession() entering.");
        }

        setNotActive();

        if (this.dmiVisibilityContext.isConnecting()) {
            this.dmiVisibilityContext.setConnecting(false);
            if (this.response.isSuccess()) {
                int port = this.getProtocolSession().getControlPort();
                this.dmiVisibilityContext.setLocalPort(port);
            }

            this.dmiVisibilityContext.fireCommConnectEvent(this.response, this.response.getErrorMessage());
            this.dmiVisibilityContext.fireCommAuthenticationEvent(this.response);
            if (this.response.isSuccess()) {
                this.getProtocolSession().getControlConnection().fireCommAuthSecureEvent(true, false);
            }
        }
        this.response.sendResults();
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.freeSession() exiting.");
        }
    }

    /**
     * Fires the transfer-complete event only while the visibility context reports a transfer,
     * using the protocol session's transferred byte total; an invalid event is logged and not
     * rethrown.
     */
    public void fireXferComplete(boolean success) {
        try {
            if (this.dmiVisibilityContext.isTransferring()) {
                FtpSession fsession = getProtocolSession();
                DmiVisEventFactory.fireCommFileXferCompleteEvent(2, ExceptionLevel.NORMAL, this.dmiVisibilityContext.getTransferId(), fsession.getSessionID(), fsession.getTransferStatus().getTransferredByteTotal(), System.currentTimeMillis(), success, null, true,
                        this.dmiVisibilityContext.isPutting());
            }
        } catch (InvalidEventException e) {
            LOG.logException("ServiceSession.freeSession() DmiVisEventFactory fireCommFileXferCompleteEvent failed.", e);
        }
    }

    /**
     * Command handling is serialised on the executor's execute lock; if the wait for the lock is
     * interrupted the command is not run and the exception is logged.
     */
    @Override
    public void handleCommand(String fullCommandString) {
        String METHOD_NAME = ".handleCommand(S)";
        try {
            this.executor.acquireExecuteLock();
            super.handleCommand(fullCommandString);
        } catch (InterruptedException e) {
            LOG.logException("ServiceSession.handleCommand(S) interrupted on acquire executeLock.", e);
        } finally {
            this.executor.releaseExecuteLock();
        }
    }

    /**
     * Runs the command without touching the execute lock; update(State, boolean) dispatches reply
     * events through here.
     */
    public void handleCommandAlreadyLocked(String fullCommandString) {
        super.handleCommand(fullCommandString);
    }

    /**
     * SynchronizedBoolean.set returns the previous value, so false means the session had been
     * freed and is now marked active again.
     */
    public boolean testAndSetIsActive() {
        return this.active.set(true);
    }

    public void setNotActive() {
        this.active.set(false);
    }

    public void setPutting(boolean b) {
        this.putting = b;
    }

    public boolean isPutting() {
        return this.putting;
    }

    /**
     * Builds the transfer command for the current request and sends it to the protocol session as
     * "SEND_COMMAND " plus the command. A put sends the store action with the remote name. A
     * single get in GET_DATA_CONNECTED sends RETR, a multiple get in MGET_DATA_CONNECTED sends
     * NLST with the pattern, and any other request is treated as a list request.
     */
    public void initiateDataMove() throws UnsupportedEncodingException {
        String METHOD_NAME = ".initiateDataMove()";
        String remoteFilename = null;
        String cmd = null;
        long fileSize = -1L;

        boolean bUseDocBodyName = false;

        String strEncoding = null;

        strEncoding = getRequest().getCharEncoding();
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.initiateDataMove() character encoding - " + strEncoding);
        }
        if (isPutting()) {
            FtpPutRequest request = (FtpPutRequest) getRequest();

            remoteFilename = request.getRemoteFileName();
            bUseDocBodyName = request.getUseDocBodyName();
            if (LOG.debug) {
                LOG.logDebug("ServiceSession.initiateDataMove() - bUseDocBodyName " + Boolean.toString(bUseDocBodyName));
            }
            Object o = null;
            if (request.hasNextDocument()) {
                Document doc = request.getNextDocument();
                this.dmiVisibilityContext.setDocument(doc);
                o = doc.getInputStream();

                // With no remote name on the request, the document name is used, or the body name
                // when useDocBodyName is set; a null body name falls back to a generated
                // Outbound_FTP_message name.
                if ((remoteFilename == null) || (remoteFilename.equals(""))) {
                    if (!bUseDocBodyName) {
                        remoteFilename = doc.getDocumentName();
                    } else {
                        remoteFilename = doc.getBodyName();

                        if (remoteFilename == null) {
                            if (LOG.debug) {
                                LOG.logDebug("ServiceSession.initiateDataMove() - Document bodyname is null!");
                            }
                            remoteFilename = getUniqueName();
                        }
                    }
                }

                fileSize = doc.getSize();
            }
            // ASCII and EBCDIC puts wrap the document stream in a converting stream; any other
            // type sends the bytes unchanged and marks the transfer as binary for visibility
            // events.
            if (request.isAscii()) {
                o = new AsciiToFTPInputStream((InputStream) o, ASCII_BUFFER_SIZE);
            } else if (request.isEbcdic()) {
                o = new LocalToEbcdicInputStream((InputStream) o, EBCDIC_BUFFER_SIZE);
            } else {
                this.dmiVisibilityContext.setIsBinary();
            }

            request.setInputStream((InputStream) o);
            if (strEncoding != null) {
                try {
                    // Encoding the command and decoding it with the same charset throws for an
                    // unknown charset name, which is logged and rethrown with a fuller message;
                    // characters the charset cannot encode come back replaced.
                    cmd = new String((request.getStoreAction() + " " + remoteFilename).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String("ServiceSession.initiateDataMove() - unsupported encoding - " + ue.toString());
                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }
                    throw (new UnsupportedEncodingException(strErrorMsg));
                }
            } else {
                cmd = request.getStoreAction() + " " + remoteFilename;
            }
            getProtocolSession();
            if (LOG.debug) {
                LOG.logDebug("ServiceSession.initiateDataMove() - Sending Command " + cmd);
            }
        } else if (getState() == ServiceStateMachine.GET_DATA_CONNECTED) {
            // The file name comes from the current multiple-get listing line when one is set, so
            // the same RETR path serves each listed file.
            remoteFilename = getNextFilenameForGet();
            if ((remoteFilename == null) || (remoteFilename.equals(""))) {
                // An empty or missing name stops the get before any command is sent.
                throw new IllegalArgumentException("Empty remoteFilename provided for GET service.");
            }
            FtpGetRequest request = (FtpGetRequest) getRequest();

            if ((request.isBinary()) || (request.isLocal())) {
                this.dmiVisibilityContext.setIsBinary();
            }
            this.dmiVisibilityContext.setRemoteFileName(remoteFilename);
            if (strEncoding != null) {
                try {
                    cmd = new String(("RETR " + remoteFilename).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String("ServiceSession.initiateDataMove() - unsupported encoding - " + ue.toString());
                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }
                    throw (new UnsupportedEncodingException(strErrorMsg));
                }
            } else {
                cmd = "RETR " + remoteFilename;
            }

            getProtocolSession();
        } else if (getState() == ServiceStateMachine.MGET_DATA_CONNECTED) {
            FtpGetRequest request = (FtpGetRequest) getRequest();
            if ((request.isBinary()) || (request.isLocal())) {
                this.dmiVisibilityContext.setIsBinary();
            }
            String remoteFilepattern = request.getRemoteFilePattern();
            // An empty pattern stops the multiple get before the NLST is sent.
            if ((remoteFilepattern == null) || (remoteFilepattern.equals(""))) {
                throw new IllegalArgumentException("Empty remoteFilepattern provided for multiple GET service.");
            }
            if (strEncoding != null) {
                try {
                    cmd = new String(("NLST " + remoteFilepattern).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String("ServiceSession.initiateDataMove() - unsupported encoding - " + ue.toString());
                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }
                    throw (new UnsupportedEncodingException(strErrorMsg));
                }
            } else {
                cmd = "NLST " + remoteFilepattern;
            }
        } else {
            // Any request that is not putting and not in a get data state is cast to
            // FtpListRequest here.
            FtpListRequest request = (FtpListRequest) getRequest();
            remoteFilename = request.getRemoteFileName();
            // A name list sends NLST and a full listing sends LIST; with no remote name either
            // command is sent with only a trailing space.
            if (request.isNameList()) {
                if ((remoteFilename != null) && (remoteFilename.length() >= 1)) {
                    if (strEncoding != null) {
                        try {
                            cmd = new String(("NLST " + remoteFilename).getBytes(strEncoding), strEncoding);
                        } catch (UnsupportedEncodingException ue) {
                            String strErrorMsg = new String("ServiceSession.initiateDataMove() - unsupported encoding - " + ue.toString());
                            if (LOG.debug) {
                                LOG.logDebug(strErrorMsg);
                            }
                            throw (new UnsupportedEncodingException(strErrorMsg));
                        }
                    } else {
                        cmd = "NLST " + remoteFilename;
                    }
                } else {
                    cmd = "NLST ";
                }
            } else if ((remoteFilename != null) && (remoteFilename.length() >= 1)) {
                if (strEncoding != null) {
                    try {
                        cmd = new String(("LIST " + remoteFilename).getBytes(strEncoding), strEncoding);
                    } catch (UnsupportedEncodingException ue) {
                        String strErrorMsg = new String("ServiceSession.initiateDataMove() - unsupported encoding - " + ue.toString());
                        if (LOG.debug) {
                            LOG.logDebug(strErrorMsg);
                        }
                        throw (new UnsupportedEncodingException(strErrorMsg));
                    }
                } else {
                    cmd = "LIST " + remoteFilename;
                }
            } else {
                cmd = "LIST ";
            }
        }
        getProtocolSession().handleCommand("SEND_COMMAND " + cmd);
    }

    /**
     * Returns the name read by isGetDone during a multiple get, and the request's remote file name
     * once that is null.
     */
    public String getNextFilenameForGet() {
        if (this.nextMgetFilename != null) {
            return this.nextMgetFilename;
        }
        return ((FtpGetRequest) this.request).getRemoteFileName();
    }

    /**
     * ("230", "-Welcome") gives "230-Welcome"; ("226", "Transfer complete") gives "226 Transfer
     * complete"; (null, "x") gives "x". The reason code is stored as given, including null.
     */
    public void setLastReponse(String reasonCode, String response) {
        String currentResponse = null;
        if ((response != null) && (response.length() > 0) && (response.charAt(0) == '-')) {
            currentResponse = reasonCode + response;
        } else if (reasonCode != null) {
            currentResponse = reasonCode + " " + response;
        } else {
            currentResponse = response;
        }

        lastServerResponse = currentResponse;
        lastServerReasonCode = reasonCode;
    }

    private DataCollector dataCollector = null;

    /**
     * Each call replaces the stored collector, and returnData later closes and adds only the most
     * recent one.
     */
    public DataCollector getDataCollector(boolean forlist) {
        dataCollector = new DataCollector(this, forlist);
        return dataCollector;
    }

    /**
     * Needs an earlier getDataCollector call and a response that is an FtpDataResponse, since it
     * closes the stored collector and appends it to that response.
     */
    public void returnData(boolean successful) {
        String METHOD_NAME = ".returnData(b)";
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.returnData(b) entered.");
        }
        dataCollector.close(successful);
        ((FtpDataResponse) response).addResults(dataCollector);
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.returnData(b) exited.");
        }
    }

    /**
     * For a multiple get, it builds a reader over the listing on first use and moves to the next
     * non-empty line. It returns false while a file remains and true at the end, resetting the
     * reader. With listing "a.txt", "", "b.txt" successive calls give false (a.txt), false
     * (b.txt), then true. A missing listing or a single get returns true at once.
     */
    public boolean isGetDone() {
        FtpGetRequest getRequest = (FtpGetRequest) this.request;
        if (getRequest.isMget()) {
            if (mgetReader == null) {
                FtpGetResponse response = (FtpGetResponse) getResponse();
                if (response.getListResults() == null) {
                    return true;
                }
                mgetReader = new BufferedReader(new StringReader(response.getListResults()));
            }
            try {
                nextMgetFilename = mgetReader.readLine();
                while ((nextMgetFilename != null) && (nextMgetFilename.equals(""))) {
                    nextMgetFilename = mgetReader.readLine();
                }
            } catch (IOException e) {
                LOG.logError("ServiceSession.isGetDone() - Error reading list results for mget");
            }

            if (nextMgetFilename == null) {
                mgetReader = null;
                return true;
            }
            return false;
        }

        return true;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public String getRemoteUser() {
        return remoteUser;
    }

    public void setRemoteHost(String string) {
        remoteHost = string;
    }

    public void setRemoteUser(String string) {
        remoteUser = string;
    }

    public void setTimeoutHandler(TimeoutHandler timeoutHandler) {
        this.timeoutHandler = timeoutHandler;
    }

    /**
     * Starts at 30 and is only stored and returned here; its unit is not set in this class.
     */
    private int defaultResponseTimeout = 30;

    public void setDefaultResponseTimeout(int responseTimeout) {
        this.defaultResponseTimeout = responseTimeout;
    }

    public int getDefaultResponseTimeout() {
        return this.defaultResponseTimeout;
    }

    /**
     * Produces "Outbound_FTP_message", a 12-digit yyMMddHHmmss timestamp, an underscore and the
     * counter value, for example "...message" + timestamp + "_7" when the counter reads 7.
     */
    private String getUniqueName() {
        String strResult = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

        addCounter();
        strResult = "Outbound_FTP_message" + sdf.format(new Date()) + "_" + this.localCounter;

        if (LOG.debug) {
            LOG.logDebug("ServiceSession.getUniqueName() - " + strResult);
        }

        return strResult;
    }

    /**
     * The class lock protects the counter shared by all sessions. Values run 1 to 10000; after
     * 10000 is copied into localCounter the counter resets to 0, so the next name gets 1.
     */
    private synchronized void addCounter() {
        synchronized (ServiceSession.class) {
            syncCounter += 1L;
            this.localCounter = syncCounter;
            if (syncCounter >= 10000L) {
                syncCounter = 0L;
            }
        }
    }

    public void setDmiVisibilityContext(FtpDmiVisibilityContext visibilityContext) {
        dmiVisibilityContext = visibilityContext;
    }

    public FtpDmiVisibilityContext getDmiVisibilityContext() {
        return dmiVisibilityContext;
    }

    public String getSiiName() {
        return config.getSiiName();
    }

    public void setCharEncoding(String strInput) {
        this.strCharEncoding = strInput;
    }

    public String getCharEncoding() {
        return this.strCharEncoding;
    }

    public void setProgressTimeoutHandler(ProgressTimeoutHandler ptimeoutHandler) {
        this.ptimeoutHandler = ptimeoutHandler;
    }

    public void removeProgressTimeoutHandler() {
        ptimeoutHandler = null;
    }

    /**
     * If no progress was recorded since the timer started (last time not after first time), the
     * protocol session is shut down and the sequence fails and ends. Otherwise the progress timer
     * is restarted with its full timeout.
     */
    public void timedOut(Object traveler) {
        String METHOD_NAME = ".timedOut()";
        ProgressTracker tracker = (ProgressTracker) traveler;
        if (LOG.debug) {
            LOG.logDebug("ServiceSession.timedOut() last progress time = " + tracker.getTimeOfLastProgress());
            LOG.logDebug("ServiceSession.timedOut() first progress time = " + tracker.getTimeOfFirstProgress());
        }
        if (tracker.getTimeOfLastProgress() <= tracker.getTimeOfFirstProgress()) {
            getProtocolSession().shutdown();
            failedSequenceAndTerminated("Response not received before specified timeout reached. Closing connections.");
        } else {
            long now = System.currentTimeMillis();

            tracker.setTimeOfLastProgress(now);
            tracker.setTimeOfFirstProgress(now);
            // Both times are now, so only new progress moves the last-progress time past the
            // first, and the timer restarts with the full timeout.
            long millisSinceLastTransfer = this.ptimeoutHandler.getTimeoutInMillis();

            ptimeoutHandler.startTimer("ServiceSession", ".timedOut()", millisSinceLastTransfer);
            if (LOG.debug) {
                LOG.logDebug("ServiceSession.timedOut() restarting Response timeout.");
            }
        }
    }

    /**
     * The tracker is passed to the protocol session too, so this must follow start(), which
     * creates that session.
     */
    public void setProgressTracker(ProgressTracker tracker) {
        pTracker = tracker;
        protocolSession.setProgressTracker(pTracker);
    }

    public void removeProgressTracker() {
        pTracker = null;
        protocolSession.removeProgressTracker();
    }

    public boolean isNeedRetry() {
        return this.needServiceLevelRetry;
    }

    /**
     * Setting false disables restarts in failedSequence whatever retry count remains.
     */
    public void setNeedRetry(boolean needRetry) {
        this.needServiceLevelRetry = needRetry;
    }
}
