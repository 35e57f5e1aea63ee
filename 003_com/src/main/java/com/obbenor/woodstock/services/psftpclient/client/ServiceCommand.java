package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.services.psclientcommon.statemachine.Command;
import com.obbenor.woodstock.services.psclientcommon.statemachine.ISession;
import com.obbenor.woodstock.services.psclientcommon.statemachine.State;
import com.obbenor.woodstock.services.psftpclient.FtpCdRequest;
import com.obbenor.woodstock.services.psftpclient.FtpDataRequest;
import com.obbenor.woodstock.services.psftpclient.FtpDeleteRequest;
import com.obbenor.woodstock.services.psftpclient.FtpGetRequest;
import com.obbenor.woodstock.services.psftpclient.FtpListRequest;
import com.obbenor.woodstock.services.psftpclient.FtpMkdRequest;
import com.obbenor.woodstock.services.psftpclient.FtpModeRequest;
import com.obbenor.woodstock.services.psftpclient.FtpMoveRequest;
import com.obbenor.woodstock.services.psftpclient.FtpPutRequest;
import com.obbenor.woodstock.services.psftpclient.FtpQuoteRequest;
import com.obbenor.woodstock.services.psftpclient.FtpRequest;
import com.obbenor.woodstock.services.psftpclient.FtpRmdRequest;
import com.obbenor.woodstock.services.psftpclient.FtpSiteRequest;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.ipv6.IPv6Validator;

import java.io.UnsupportedEncodingException;

/**
 * Command singletons used to represent all commands supplied to or received from a protocol.  Enumerates the
 * commands that facilitate handling of common requests, and holds the handlers for them.
 */
public class ServiceCommand extends Command {

    /**
     * This class's name, used when logging.
     */
    private static final String CLASS_NAME = "ServiceCommand";

    /**
     * The logger used by this class.
     */
    private static final Logger LOG = FtpLogger.get();

    /**
     * <p/>
     * Special command indicating that the user requesting a connection is allowed to connect.
     */
    static final ServiceCommand UNAUTHENTICATED_USER = new ServiceCommand("UNAUTHENTICATED_USER", true, "", 1);

    /**
     * <p/>
     * Special command indicating that it is ok to accept all commands from the client without authenticating the user.
     */
    static final ServiceCommand ACCEPTING_ALL_COMMANDS = new ServiceCommand("ACCEPTING_ALL_COMMANDS", true, "", 1);


    /**
     * Each constructed command registers itself by name with the ServiceStateMachine singleton, so
     * creating an instance has a global side effect. LOG is declared before every constant, so
     * static initialization sets it before the first constructor call uses it.
     */
    protected ServiceCommand(String name, boolean implemented, String helpMessage, int type) {
        super(name, implemented, helpMessage, type, LOG);
        final String METHOD_NAME = ".ServiceCommand(S,b,S,i)";
        if (LOG.debug) {
            // The message reads "implemented" or "unimplemented" depending on the flag.
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " constructing command [" + name + "] as " + (implemented ? "" : "un") + "implemented.");
        }
        ((ServiceStateMachine) (ServiceStateMachine.getInstance())).addCommand(name, this);
    }

    /**
     * <p/>
     * Special command indicating that the server sent an unsupported command.
     */
    static final ServiceCommand UNRECOGNIZED = new ServiceCommand("UNRECOGNIZED", true, "", 4);

    /**
     * <p/>
     * Special command indicating that we should terminate the connection.
     */
    static final ServiceCommand QUIT = new ServiceCommand("QUIT", true, "QUIT - close the connection.", 1);

    // associated with states, events

    /**
     * <p/>
     * Issues a request to open a control connection.
     */
    static final ServiceCommand CONNECT_CONTROL = new ServiceCommand("CONNECT_CONTROL", true, "", 1);

    /**
     * <p/><p/>
     * Issues a request to open a control connection that will be in clear command channel (ccc) mode.
     */
    static final ServiceCommand CCC_CONNECT_CONTROL = new ServiceCommand("CCC_CONNECT_CONTROL", true, "", 1);


    /**
     * <p/><p/>
     * Issues a request to open a control connection that will implictly attempt to verify and initialize security for
     * the data con nnection when we start retr/store.
     */
    static final ServiceCommand SSL_CONNECT_CONTROL = new ServiceCommand("SSL_CONNECT_CONTROL", true, "", 1);

    /**
     * <p/><p/>
     * Issues a request to open a control connection to start in clear command channel mode in sequence with USER and
     * PBSZ 0.
     */
    static final ServiceCommand CCC_USER_PBSZ_SEQ_CONNECT_CONTROL = new ServiceCommand("CCC_USER_PBSZ_SEQ_CONNECT_CONTROL", true, "", 1);

    /**
     * <p/><p/>
     * Issues a request to open a control connection that will start explicitly negotiate security for
     * the data connection in sequence with USER and PBSZ 0..
     */
    static final ServiceCommand SSL_USER_PBSZ_SEQ_CONNECT_CONTROL = new ServiceCommand("SSL_USER_PBSZ_SEQ_CONNECT_CONTROL", true, "", 1);

    /**
     * <p/><p/>
     * Starts negotiating security. For implicit security mode.
     */
    static final ServiceCommand IMPLICIT_SSL_CONNECT_CONTROL = new ServiceCommand("IMPLICIT_SSL_CONNECT_CONTROL", true, "", 1);

    /**
     * <p/>
     * Starts negotiating security in ccc mode. For implicit security mode.
     */
    static final ServiceCommand IMPLICIT_SSL_CCC_CONNECT_CONTROL = new ServiceCommand("IMPLICIT_SSL_CCC_CONNECT_CONTROL", true, "", 1);

    /**
     * <p/>
     * Sends an IO command to the command (control) connection.
     */
    static final ServiceCommand SEND_COMMAND = new ServiceCommand("SEND_COMMAND", true, "", 1);

    /**
     * <p/>
     * Server reply - 421 - service not available, closing control connection.  Used as a reply to any command if the
     * service knows it must shut down.
     */
    static final ServiceCommand REPLY_421 = new ServiceCommand("REPLY_421", true, "", 1);

    /**
     * <p/>
     * Server reply - 220 - service ready for new user.
     */
    static final ServiceCommand REPLY_220 = new ServiceCommand("REPLY_220", true, "", 1);     // 220

    /**
     * <p/>
     * Server reply - 230 - User logged in, proceed.
     */
    static final ServiceCommand REPLY_230 = new ServiceCommand("REPLY_230", true, "", 1);     // 230

    /**
     * <p/>
     * Server reply - 331 -  User name okay, need password.
     */
    static final ServiceCommand REPLY_331 = new ServiceCommand("REPLY_331", true, "", 1);     // 331

    /**
     * <p/>
     * Server reply - 234 -  Security negotiation successful.
     */
    static final ServiceCommand REPLY_234 = new ServiceCommand("REPLY_234", true, "", 1);     // 234

    /**
     * <p/>
     * Server reply - 334 -  Security negotiation successful.
     */
    static final ServiceCommand REPLY_334 = new ServiceCommand("REPLY_334", true, "", 1);

    /**
     * <p/>
     * Server reply - 214 -
     */
    static final ServiceCommand REPLY_214 = new ServiceCommand("REPLY_214", true, "", 1);     // 214

    /**
     * <p/>
     * Server reply - 250 -
     */
    static final ServiceCommand REPLY_250 = new ServiceCommand("REPLY_250", true, "", 1);     // 250

    /**
     * <p/>
     * Server reply - 350 -  Requested file action pending further information.
     */
    static final ServiceCommand REPLY_350 = new ServiceCommand("REPLY_350", true, "", 1);

    /**
     * <p/>
     * Server reply - 504 -
     */
    static final ServiceCommand REPLY_504 = new ServiceCommand("REPLY_504", true, "", 1);

    /**
     * <p/>
     * Server reply - 502 - Command not implemented.
     */
    static final ServiceCommand REPLY_502 = new ServiceCommand("REPLY_502", true, "", 1);     // 502

    /**
     * <p/>
     * Starts a passive mode data connection.
     */
    static final ServiceCommand PASV = new ServiceCommand("PASV", true, "", 1);

    /**
     * <p/>
     * Server reply - 227 - Entering Passive Mode.
     */
    static final ServiceCommand REPLY_227 = new ServiceCommand("REPLY_227", true, "", 1);

    /**
     * <p/>
     * Server reply internal- dummy reply indicating a connection has been established from the client to the local server
     * end of an active mode data connection.
     */
    static final ServiceCommand REPLY_DATA_CONNECTED = new ServiceCommand("REPLY_DATA_CONNECTED", true, "", 1);

    /**
     * <p/>
     * Server reply - 1xx - The request has been accepted, but we are waiting for a reply to a preliminary mark at the
     * end of a data connection.
     */
    static final ServiceCommand REPLY_1XX = new ServiceCommand("REPLY_1XX", true, "", 1);

    /**
     * <p/>
     * Server reply - 4xx - The request has been rejected, but may be retried.
     */
    static final ServiceCommand REPLY_4XX = new ServiceCommand("REPLY_4XX", true, "", 1);

    /**
     * <p/>
     * Server reply - 5xx - The request has failed.
     */
    static final ServiceCommand REPLY_5XX = new ServiceCommand("REPLY_5XX", true, "", 1);

    /**
     * <p/>
     * Server reply - 530 - Not logged in.  The user has not logged in or has not supplied a valid certificate.
     */
    static final ServiceCommand REPLY_530 = new ServiceCommand("REPLY_530", true, "", 1);     // 530

    /**
     * <p/>
     * Server reply - 125 -  Data connection already open; transfer starting.
     */
    static final ServiceCommand REPLY_125 = new ServiceCommand("REPLY_125", true, "", 1);     // 125

    /**
     * <p/>
     * Server reply - 150 - File status okay; about to open data connection.
     */
    static final ServiceCommand REPLY_150 = new ServiceCommand("REPLY_150", true, "", 1);

    /**
     * <p/>
     * Server reply - 200 the request has succeeded.  Used in Site and Quote
     */
    static final ServiceCommand REPLY_200 = new ServiceCommand("REPLY_200", true, "", 1);

    /**
     * <p/>
     * Server reply - 226 - Operation successful; closing data connection.
     */
    static final ServiceCommand REPLY_226 = new ServiceCommand("REPLY_226", true, "", 1);

    /**
     * <p/>
     * Internal use - any reply not handled by the session being sent (used as a builtin routing shortcut).
     */
    static final ServiceCommand REPLY_XXX = new ServiceCommand("REPLY_XXX", true, "", 1);

    /**
     * <p/>
     * Starts a passive mode data connection via EPSV.
     */
    static final ServiceCommand EPSV = new ServiceCommand("EPSV", true, "", 1);

    /**
     * <p/>
     * Server reply - 229 - Extended Passive Mode Entered.
     */
    static final ServiceCommand REPLY_229 = new ServiceCommand("REPLY_229", true, "", 1);

    /**
     * <p/>
     * Starts an active mode data connection via EPRT.
     */
    static final ServiceCommand EPRT = new ServiceCommand("EPRT", true, "", 1);

    /**
     * <p/>
     * Server reply - 3xx
     */
    static final ServiceCommand REPLY_3XX = new ServiceCommand("REPLY_3XX", true, "", 1);    // basically do nothing

    /**
     * <p/>
     * Server reply - 2xx
     */
    static final ServiceCommand REPLY_2XX = new ServiceCommand("REPLY_2XX", true, "", 1);

    /**
     * <p/>
     * Request that the server connect to the caller's data connection listening port.
     */
    static final ServiceCommand DATA_CONNECT_ACTIVE = new ServiceCommand("DATA_CONNECT_ACTIVE", true, "", 1);

    /**
     * <p/>
     * Server reply internal - dummy reply indicating the client side of a data connection has expressed a willingness to
     * be connected to by the server.
     */
    static final ServiceCommand REPLY_DATA_PORT_BOUND = new ServiceCommand("REPLY_DATA_PORT_BOUND", true, "", 1);

    /**
     * <p/>
     * Ftp command - PUT - sends request to send a file.
     */
    static final ServiceCommand PUT = new ServiceCommand("PUT", true, "", 1);

    /**
     * <p/>
     * Server reply internal - dummy reply informing the caller that the put was successful and the associated data
     * connection has been logically (if not actually) closed.
     */
    static final ServiceCommand PUT_DONE = new ServiceCommand("PUT_DONE", true, "", 1);

    /**
     * <p/>
     * Dummy reply - the put was not performed.
     */
    static final ServiceCommand PUT_NOT_DONE = new ServiceCommand("PUT_NOT_DONE", true, "", 1);

    /**
     * <p/>
     * Ftp command - GET - sends request to get a file.
     */
    static final ServiceCommand GET = new ServiceCommand("GET", true, "", 1);

    /**
     * <p/>
     * Ftp command - Mget - sends request to get a file.
     */
    static final ServiceCommand MGET = new ServiceCommand("MGET", true, "", 1);

    /**
     * <p/>
     * Server reply internal - dummy reply informing the caller that the get was successful and the associated data
     * connection has been logically (if not actually) closed.
     */
    static final ServiceCommand GET_DONE = new ServiceCommand("GET_DONE", true, "", 1);

    /**
     * <p/>
     * Dummy reply - the get was not performed.
     */
    static final ServiceCommand GET_NOT_DONE = new ServiceCommand("GET_NOT_DONE", true, "", 1);

    /**
     * <p/>
     * Dummy reply - nothing was pending.
     */
    static final ServiceCommand DO_NOTHING = new ServiceCommand("DO_NOTHING", true, "", 1);

    /**
     * <p/>
     * Dummy reply - internal use - initiates further processing of the get associated with a RETR command.
     */
    static final ServiceCommand DO_RETRIEVE = new ServiceCommand("DO_RETRIEVE", true, "", 1);

    /**
     * <p/>
     * Ftp command - QUOTE - sends the caller's command across the control connection..
     */
    static final ServiceCommand QUOTE = new ServiceCommand("QUOTE", true, "", 1);

    /**
     * <p/>
     * Ftp command - CWD - requests a change of directory to something other than the current directory.
     */
    static final ServiceCommand CWD = new ServiceCommand("CWD", true, "", 1);

    /**
     * <p/>
     * Ftp command - CDUP - requests a change of directory to the current directory's parent.
     */
    static final ServiceCommand CDUP = new ServiceCommand("CDUP", true, "", 1);

    /**
     * <p/>
     * Ftp command - PWD - requests the name of the current directory.
     */
    static final ServiceCommand PWD = new ServiceCommand("PWD", true, "", 1);

    /**
     * <p/>
     * Server reply - 257
     */
    static final ServiceCommand REPLY_257 = new ServiceCommand("REPLY_257", true, "", 1);

    /**
     * <p/>
     * Ftp command - SITE - sends the caller's command across the control connection.
     */
    static final ServiceCommand SITE = new ServiceCommand("SITE", true, "", 1);

    /**
     * <p/>
     * Server reply -202
     */
    static final ServiceCommand REPLY_202 = new ServiceCommand("REPLY_202", true, "", 1);

    /**
     * <p/>
     * Ftp command - DELE - requests a file delete.
     */
    static final ServiceCommand DELETE = new ServiceCommand("DELETE", true, "", 1);

    /**
     * <p/>
     * Ftp command - RNFR/RNTO - requests a file move.
     */
    static final ServiceCommand MOVE = new ServiceCommand("MOVE", true, "", 1);

    /**
     * <p/>
     * Server reply - 221
     */
    static final ServiceCommand REPLY_221 = new ServiceCommand("REPLY_221", true, "", 1);

    /**
     * <p/>
     * Dummy command - indicates request of list handling goes beyond connection to data connection setup.
     */
    static final ServiceCommand CONNECT_FOR_LIST = new ServiceCommand("CONNECT_FOR_LIST", true, "", 1);
    /**
     * <p/>
     * Ftp command - LIST - sends request to list files.
     */
    static final ServiceCommand LIST = new ServiceCommand("LIST", true, "", 1);

    /**
     * <p/>
     * Ftp command - NLST - lists information on a file.
     */
    static final ServiceCommand NLST = new ServiceCommand("NLST", true, "", 1);

    /**
     * <p/>
     * Server reply internal - dummy reply indicating the server side of a data connection was closed externally.
     */
    static final ServiceCommand REPLY_DATA_CLOSE = new ServiceCommand("REPLY_DATA_CLOSE", true, "", 1);

    /**
     * <p/>
     * Server reply internal - dummy reply indicating the control connection was closed.
     */
    static final ServiceCommand REPLY_CONTROL_CLOSED = new ServiceCommand("REPLY_CONTROL_CLOSED", true, "", 1);

    /**
     * <p/>
     * Server reply - ? - Unsupported reply code
     */
    static final ServiceCommand REPLY_UNRECOGNIZED = new ServiceCommand("REPLY_UNRECOGNIZED", true, "", 1);

    static final ServiceCommand MKD = new ServiceCommand("MKD", true, "", 1);

    static final ServiceCommand RMD = new ServiceCommand("RMD", true, "", 1);

    static final ServiceCommand MODE = new ServiceCommand("MODE", true, "", 1);

    static final ServiceCommand REPLY_235 = new ServiceCommand("REPLY_235", true, "", 1);

    /**
     * <p/>
     * Attempt to handle a command that is not implemented.
     *
     * @return true if we've handled the command.
     */
    public boolean handleUNIMPLEMENTEDCommand(final ISession session, boolean accepted, Object arg) {
        final String METHOD_NAME = ".handleUNIMPLEMENTEDCommand(IS,b,O)";

        // The command name comes in as the argument, so callers must pass a String or the cast
        // throws ClassCastException.
        ServiceSession sSession = (ServiceSession) session;
        String commandName = (String) arg;

        // A null or empty name is logged as "?" so the failure message still has something to
        // show.
        if (commandName == null || commandName.length() == 0) {
            LOG.logWarn(CLASS_NAME + METHOD_NAME + " got null command.");
            commandName = "?";
        }
        LOG.logWarn(CLASS_NAME + METHOD_NAME + " handled command[" + commandName + "].");
        // An unimplemented command always fails the sequence. True is returned to say the command
        // was consumed, not that it succeeded.
        sSession.failedSequence("Internal Error: Attempting to handle unimplemented command [" + commandName + "].");
        return true;
    }

    /**
     * <p/>
     * Attempt to handle a command that was not recognized.
     *
     * @return true if we've handled the command.
     */
    public boolean handleUNRECOGNIZEDCommand(final ISession session, boolean accepted, Object dummy) {
        final String METHOD_NAME = ".handleUNRECOGNIZEDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;
        // This has the same contract as handleUNIMPLEMENTEDCommand: a String argument, and "?"
        // standing in for null or empty.
        String commandName = (String) dummy;

        if (commandName == null || commandName.length() == 0) {
            LOG.logWarn(CLASS_NAME + METHOD_NAME + " got null command.");
            commandName = "?";
        }
        LOG.logWarn(CLASS_NAME + METHOD_NAME + " handled command[" + commandName + "].");
        sSession.failedSequence("Internal Error: Attempting to handle unrecognized command [" + commandName + "].");
        return true;
    }

    // begin starts

    /*
     * Note - these handlers take all unsolicited actions and delegate to the
     *        ProtocolSession.  We make most of these calls optimistically
     *        and deal with any subsequent reply when we receive it.
     */

    /**
     * <p/>
     * Handler for a command to start up
     */
    public boolean handleCONNECT_CONTROLCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleCONNECT_CONTROLCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed whine
        if (!accepted) {
            // The method name is used without its leading '.', so the message reads "Executing
            // handleCONNECT_CONTROLCommand(IS,b,O) ...".
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {// execute this command
            FtpSession pSession = sSession.getProtocolSession();
            // command - create connection to server
            pSession.handleCommand("CONTROL_CONNECT");
        }

        // The caller's accepted flag is passed through unchanged. The protocol's reply to
        // CONTROL_CONNECT arrives later as a separate command.
        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command to start up.
     * <p/>
     * for services this will be the same as handleCONNECT_CONTROLCommand
     */
    public boolean handleCCC_CONNECT_CONTROLCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleCCC_CONNECT_CONTROLCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command
            // Every connect variant opens the control connection the same way. The variants differ
            // only in the state the machine moved to, which later reply handlers check.
            accepted = handleCONNECT_CONTROLCommand(session, accepted, arguments);
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command to start up.
     * <p/>
     * for services this will be the same as handleCONNECT_CONTROLCommand
     */
    public boolean handleSSL_CONNECT_CONTROLCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleSSL_CONNECT_CONTROLCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command
            accepted = handleCONNECT_CONTROLCommand(session, accepted, arguments);
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command to start up.
     * <p/>
     * for services this will be the same as handleCONNECT_CONTROLCommand
     */
    public boolean handleCCC_USER_PBSZ_SEQ_CONNECT_CONTROLCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleCCC_USER_PBSZ_SEQ_CONNECT_CONTROLCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command
            accepted = handleCONNECT_CONTROLCommand(session, accepted, arguments);
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command to start up.
     * <p/>
     * for services this will be the same as handleCONNECT_CONTROLCommand
     */
    public boolean handleSSL_USER_PBSZ_SEQ_CONNECT_CONTROLCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleSSL_USER_PBSZ_SEQ_CONNECT_CONTROLCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command
            accepted = handleCONNECT_CONTROLCommand(session, accepted, arguments);
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command to start up.
     */
    public boolean handleIMPLICIT_SSL_CONNECT_CONTROLCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleIMPLICIT_SSL_CONNECT_CONTROLCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessfule transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command
            // Implicit security needs the same CONTROL_CONNECT request. Security handling depends
            // on the state reached, not on this call.
            startImplicitSSL(sSession);
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command to start up.
     */
    public boolean handleIMPLICIT_SSL_CCC_CONNECT_CONTROLCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleIMPLICIT_SSL_CCC_CONNECT_CONTROLCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessfule transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command
            startImplicitSSL(sSession);
        }

        return accepted; // return what we were given
    }

    /**
     * This is shared by both implicit-security start handlers. It only asks the protocol session
     * to open the control connection.
     */
    private void startImplicitSSL(final ServiceSession sSession) {
        FtpSession pSession = sSession.getProtocolSession();
        pSession.handleCommand("CONTROL_CONNECT");     // command - create connection to server
    }

    /**
     * <p/>
     * Handles server reply 220.  This if for a User  welcome message.
     * <p/>
     * * The session sends a USER to the protocol  then should initiate security
     * <p/>
     * * No session sends an AUTH command supplying the desired encryption type
     * encryption will depend on client capabilities and configuration and server capabilities and configuration.
     */
    public boolean handleREPLY_220Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_220Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;
        // The retry flag is cleared on every greeting, even when the transition was refused.
        sSession.setNeedRetry(false);

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command

            // This stays null when the state matches neither branch below, and a null command is
            // still handed to SEND_COMMAND.
            String cmd = null;   // next command to forward to the protocol
            FtpSession pSession = sSession.getProtocolSession();
            State state = (State) sSession.getState();

            /*
             *	  if reply was to connect on control we'll get a greeting that will require
             *	  a user log in.
             */

            if (state == ServiceStateMachine.CONTROL_CONNECTED ||
                    state == ServiceStateMachine.CCC_REQD_UNIDENTIFIED_USER ||
                    state == ServiceStateMachine.UNIDENTIFIED_USER ||
                    state == ServiceStateMachine.UNIDENTIFIED_IMPLICIT_USER) {

                // In these plain or already-prepared states the greeting is answered with the
                // configured user id straight away.
                cmd = "USER " + ((FtpConfig) pSession.getConfig()).getUserId();
                // if we got an explicit request to connect to the control connection send out a user name
                // wait for this here because if we want control connection security it has to get negotiated first
                // before  user is sent. If we don't care what kind of security is negotiated then we would want to send a user here
                // and if we don't know exactly what we want then we don't want to do it here.
            } else {

                // In secured or clear-command-channel states, and in the USER-before-PBSZ sequence
                // when that option is enabled, security is negotiated with AUTH TLS before any
                // user name is sent.
                if (sSession.getState() == ServiceStateMachine.SSL_CONTROL_CONNECTED ||
                        sSession.getState() == ServiceStateMachine.CCC_CONTROL_CONNECTED ||
                        ((FtpConfig) pSession.getConfig()).getIssueUSERBeforePBSZ() && (sSession.getState().equals(ServiceStateMachine.CCC_USER_PBSZ_SEQ_CONTROL_CONNECTED) || sSession.getState().equals(ServiceStateMachine.SSL_USER_PBSZ_SEQ_CONTROL_CONNECTED))) {
                    cmd = "AUTH TLS";
                }
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handles server reply 502.  This reply is assumed to be from a command other than USER or PASS.
     */
    public boolean handleREPLY_502Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_502Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command

            // ignore the unimplemented command and carry on
            sSession.completedSequence();
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handles server reply indicating the server has closed for business.  Note that this is sent as a reply to any
     * command (all bets are off).
     */
    public boolean handleREPLY_421Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_421Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;
        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command
            // A 421 ends the session outright. The reply text becomes the failure reason.
            sSession.failedSequenceAndTerminated((String) arguments);
        }

        return accepted; // return what we were given
    }

    /*
     * Server replied to USER command with a 331.  This is a normal reply in a
     * two step login.  We need to complete the login with a PASS command.
    */

    /**
     * <p/>
     * Session handler for server reply 331 indicating a response to a command (USER) has been delivered.
     */
    public boolean handleREPLY_331Command(final ISession session, boolean accepted, Object arguments) {


        final String METHOD_NAME = ".handleREPLY_331Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command

            FtpSession pSession = sSession.getProtocolSession();

            // The password is sent in clear text on the command channel. It is masked only in the
            // debug log below.
            String cmd = "PASS " + ((FtpConfig) pSession.getConfig()).getUserPassword();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [PASS ****].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);        // command - send command to control connection

        }

        return accepted; // return what we were given
    }


    /*
     * Server replied to PASS command with a 230.  This is a normal reply for a
     * single step login or an anonymous login.  The caller must have
     * fully qualified its credentials.
    */

    /**
     * <p/>
     * Session handler for server reply 230 indicating a response to a command (PASS) has been delivered.
     */
    public boolean handleREPLY_230Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_230Command(IS,b,O)";
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }
        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed, whine.
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else if (sSession.getState().equals(ServiceStateMachine.CCC_PASS) || sSession.getState().equals(ServiceStateMachine.CCC_REQD_UNAUTHENTICATED_USER)) {   // execute this command
            // since we got a successful response to user after requesting clear command channel do CCC
            FtpSession pSession = sSession.getProtocolSession();
            // Clear-command-channel states answer a successful login with CCC. The trailing space
            // is part of the delimited command string.
            String cmd = "CCC ";
            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }
            pSession.handleCommand("SEND_COMMAND " + cmd);            // command - send command to control connection
        } else if (sSession.getState().equals(ServiceStateMachine.PBSZ_REQD_PASS) || sSession.getState().equals(ServiceStateMachine.IMPLICIT_SSL_PBSZ_REQD_PASS) || sSession.getState().equals(ServiceStateMachine.CCC_PBSZ_REQD_PASS) || sSession.getState().equals(ServiceStateMachine.PBSZ_REQD_ACCT) || sSession.getState().equals(ServiceStateMachine.IMPLICIT_SSL_PBSZ_REQD_ACCT) || sSession.getState().equals(ServiceStateMachine.CCC_PBSZ_REQD_ACCT)) {
            // send a PBSZ
            FtpSession pSession = sSession.getProtocolSession();
            // States that still need a protection buffer size answer login with PBSZ 0. The 200
            // reply that follows then leads to PROT P.
            String cmd = "PBSZ 0";
            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }
            pSession.handleCommand("SEND_COMMAND " + cmd);            // send delimited command to control connection
        } else {
            // Any other state treats 230 as the end of the login sequence.
            sSession.completedSequence();
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }
        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a PASV command; sends PASV to the server.
     */
    public boolean handlePASVCommand(final ISession session, boolean accepted, Object dummy) {
        final String METHOD_NAME = ".handlePASVCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {   // execute this command

            FtpSession pSession = sSession.getProtocolSession();
            String cmd = "PASV";

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);        // command - send command to control connection
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }
        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for an EPSV command; sends EPSV to the server.
     */

    public boolean handleEPSVCommand(final ISession session, boolean accepted, Object dummy) {
        final String METHOD_NAME = ".handleEPSVCommand(IS,b,O)";
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }
        ServiceSession sSession = (ServiceSession) session;

        // if state transition failed, whine.
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {
            FtpSession pSession = sSession.getProtocolSession();
            String cmd = "EPSV";
            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);            // command - send command to control connection
            // we'll deal with asynchronous reply from the server later
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }
        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for server reply 227 indicating entering passive mode. Extracts the port from the reply and
     * opens the passive data connection to the host of the control connection.
     */
    public boolean handleREPLY_227Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_227Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "entered.");
        }

        if (!accepted) { // state transition failed whine
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {
            // The reply text must be a non-null String. Text inside the first '(' and ')' is used
            // if both exist, otherwise the whole trimmed reply.
            String reply = (String) arguments;

            // chop off anything surrounded by parenthesis
            int indexOpenParen = reply.indexOf('(');
            int indexCloseParen = reply.indexOf(')');

            String hostPortArg;

            if (indexOpenParen != -1 && indexCloseParen != -1) {
                hostPortArg = reply.substring(indexOpenParen + 1, indexCloseParen);
            } else {
                // Trimming keeps surrounding spaces out of the parsed port numbers.
                hostPortArg = reply.trim();    // no parenthesized address in the reply
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " extracted address [" + hostPortArg + "].");
            }

            // -1 marks "no valid port found" and is checked after parsing.
            int port = -1;

            // command - create connection to return data path
            FtpSession pSession = sSession.getProtocolSession();

            // the data connection is opened to the host at the other end of the control connection
            String addr = pSession.getControlConnection().getRemoteHostAddress();

            // chop off the port number
            int lastCommaIndex = hostPortArg.lastIndexOf(',');

            // The last two comma-separated fields are the port's high and low bytes. For
            // "(192,168,1,2,19,137)" they are 19 and 137, giving 19*256+137 = 5001.
            if (lastCommaIndex > 0) {    // convert the port string to a number.
                int previousCommaIndex = hostPortArg.lastIndexOf(',', lastCommaIndex - 1);
                if (previousCommaIndex >= 0) {
                    // A field that is not a decimal integer throws NumberFormatException out of
                    // this handler instead of failing the sequence.
                    int highOrderPort = Integer.parseInt(hostPortArg.substring(previousCommaIndex + 1, lastCommaIndex));
                    int lowOrderPort = Integer.parseInt(hostPortArg.substring(lastCommaIndex + 1));
                    // Each byte must lie in 0..255, so the port can only be 0..65535. An
                    // out-of-range byte leaves the port at -1.
                    if (highOrderPort >= 0 && highOrderPort <= 255 && lowOrderPort >= 0 && lowOrderPort <= 255) {
                        port = (highOrderPort * 256) + lowOrderPort;
                    }
                }
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " extracted address [" + hostPortArg + "] and converted to port number [" + port + "].");
            }

            if (port < 0) {
                sSession.failedSequence("The server reply to PASV does not contain a valid port [" + hostPortArg + "].");
            } else {
                pSession.handleCommand("DATA_CONNECT_PASSIVE " + addr + ":" + port);
            }
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }
        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 229 indicating entering extended passive mode. Extracts the port from the reply
     * and opens the passive data connection.
     */
    public boolean handleREPLY_229Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_229Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "entered.");
        }

        if (!accepted) { // state transition failed whine
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {

            String reply = (String) arguments;

            // chop off anything surrounded by parenthesis
            int indexOpenParen = reply.indexOf('(');
            int indexCloseParen = reply.indexOf(')');

            String hostPortArg;

            if (indexOpenParen != -1 && indexCloseParen != -1) {
                hostPortArg = reply.substring(indexOpenParen + 1, indexCloseParen);
            } else {
                hostPortArg = reply.trim();    // no parenthesized address in the reply
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " extracted address [" + hostPortArg + "].");
            }

            // Unlike PASV, the port defaults to 0 rather than -1, and a missing port is not
            // rejected here.
            int port = 0;

            final char delimiter = '|';
            int lastDelimiterIndex = hostPortArg.lastIndexOf(delimiter);   // find the last delimiter

            // The port sits between the last two '|' delimiters. For "(|||6446|)" the last '|' is
            // the final character, the previous one precedes "6446", so the port is 6446.
            if (lastDelimiterIndex >= 0) {    // if one was found check for an earlier delimiter and get the port number
                int previousDelimiterIndex = hostPortArg.lastIndexOf(delimiter, lastDelimiterIndex - 1);
                if (previousDelimiterIndex >= 0) {
                    // An empty or non-numeric field between the delimiters throws
                    // NumberFormatException.
                    port = Integer.parseInt(hostPortArg.substring(previousDelimiterIndex + 1, lastDelimiterIndex));
                }
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " extracted address [" + hostPortArg + "] and converted to port number [" + port + "].");
            }

            // command - create connection to return data path
            FtpSession pSession = sSession.getProtocolSession();

            // Only the port is passed, with no host, unlike the 227 path.
            pSession.handleCommand("DATA_CONNECT_PASSIVE " + port);
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }
        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for request to store a file.  Sends the given command to the server and always reports false.
     */
    public boolean handleSTORCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleSTORCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // This handler reports false whether or not the transition was accepted. The STOR reply is
        // handled later.
        boolean successful = false;

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command

            FtpSession pSession = sSession.getProtocolSession();
            String cmd = (String) arguments;

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);            // command - send command to control connection
            // we'll deal with asynchronous reply from the server later
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return successful;
    }

    /**
     * <p/>
     * Session handler for server reply to data connected...
     */
    public boolean handleREPLY_DATA_CONNECTEDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_DATA_CONNECTEDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            // Only the passive connect states for put, get, MGET and list go on to send TYPE. In
            // any other accepted state the data connection is noted and nothing is sent.
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else if ((sSession.getState() == ServiceStateMachine.PUT_DATA_CONNECT_PASSIVE) || (sSession.getState() == ServiceStateMachine.GET_DATA_CONNECT_PASSIVE) || (sSession.getState() == ServiceStateMachine.MGET_DATA_CONNECT_PASSIVE) || (sSession.getState() == ServiceStateMachine.LIST_DATA_CONNECT_PASSIVE)) {

            FtpSession pSession = sSession.getProtocolSession();
            // TYPE is sent once the data path exists, and the server's 200 to it drives the next
            // step.
            String cmd = buildTYPE(sSession);

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);            // command - send command to control connection
            // we'll deal with asynchronous reply from the server later
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Builds the TYPE command for the current request.
     */
    private String buildTYPE(final ServiceSession sSession) {
        // The result is never null: every branch ends in a TYPE command.
        String cmd = null;

        // MGET always uses ASCII; LIST chooses between EBCDIC and ASCII only.
        if (sSession.getState().equals(ServiceStateMachine.MGET_DATA_CONNECT_PASSIVE) ||
                sSession.getState().equals(ServiceStateMachine.MGET_FINISHING_ACTIVE_CONNECT)) {
            cmd = "TYPE A";
        } else {
            // For puts, binary wins over local, local over EBCDIC, and EBCDIC over ASCII. Only the
            // first true flag counts.
            if (sSession.isPutting()) {
                if (((FtpDataRequest) sSession.getRequest()).isBinary()) {
                    cmd = "TYPE I";
                } else if (((FtpDataRequest) sSession.getRequest()).isLocal()) {
                    // "L 8" asks for local type with 8-bit bytes.
                    cmd = "TYPE L 8";
                } else if (((FtpDataRequest) sSession.getRequest()).isEbcdic()) {
                    cmd = "TYPE E";
                } else {
                    cmd = "TYPE A";
                }

            } else if (sSession.getState().equals(ServiceStateMachine.LIST_FINISHING_ACTIVE_CONNECT) ||
                    sSession.getState().equals(ServiceStateMachine.LIST_DATA_CONNECT_PASSIVE)) {
                if (((FtpDataRequest) sSession.getRequest()).isEbcdic()) {
                    cmd = "TYPE E";
                } else {
                    cmd = "TYPE A";
                }

            } else if (((FtpDataRequest) sSession.getRequest()).isBinary()) {
                cmd = "TYPE I";
            } else if (((FtpDataRequest) sSession.getRequest()).isLocal()) {
                cmd = "TYPE L 8";
            } else if (((FtpDataRequest) sSession.getRequest()).isEbcdic()) {
                cmd = "TYPE E";
            } else {
                cmd = "TYPE A";
            }
        }

        return cmd;
    }

    /**
     * <p/>
     * Returns the transmission mode of the current MODE request.
     */
    private String buildMODE(final ServiceSession sSession) {
        String mode = null;

        // The request must be an FtpModeRequest. The returned mode string is used as is and may be
        // null.
        String transmissionMode = ((FtpModeRequest) sSession.getRequest()).getTransmissionMode();

        return transmissionMode;
    }

    /**
     * <p/>
     * Session handler for server reply Reply 1xx.  Starts sending or receiving the data of a pending transfer.
     */
    public boolean handleREPLY_1XXCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_1XXCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            // The 1xx is read as the start-transfer reply for whichever put, get or list is
            // pending in the current state.
            handleReply125_150(sSession);

        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /*
     * Server replied to a PUT, GET or listing command with a 125 or 150.
     * We can now send or receive the data.
     */
    private void handleReply125_150(final ServiceSession sSession) {
        FtpSession pSession = sSession.getProtocolSession();
        State currentState = sSession.getState();

        // Puts start streaming from the request's input stream only in these two states. Other
        // states ignore the preliminary reply.
        if ((currentState == ServiceStateMachine.PUT_INFO_SENT) || (currentState == ServiceStateMachine.PUT_DATA_CLOSED)) {

            fireXferBegin(sSession, pSession);        // register the beginning of a Visibility file transfer

            pSession.handleCommand("SEND_DATA", ((FtpPutRequest) sSession.getRequest()).getInputStream());

        } else if ((currentState == ServiceStateMachine.GET_INFO_SENT) || (currentState == ServiceStateMachine.GET_DATA_CLOSED) || (currentState == ServiceStateMachine.NLST_INFO_SENT) || (currentState == ServiceStateMachine.NLST_DATA_CLOSED) || (currentState == ServiceStateMachine.LIST_DATA_CLOSED) || (currentState == ServiceStateMachine.LIST_INFO_SENT)) {
            // The flag passed to getDataCollector is true for NLST and LIST states and false for
            // plain gets.
            DataCollector dataCollector = sSession.getDataCollector(((currentState == ServiceStateMachine.NLST_INFO_SENT) || (currentState == ServiceStateMachine.NLST_DATA_CLOSED) || (currentState == ServiceStateMachine.LIST_INFO_SENT) || (currentState == ServiceStateMachine.LIST_DATA_CLOSED)));

            // Only real file gets register a visibility transfer and mark the protocol session as
            // getting. Listings do neither.
            if ((currentState == ServiceStateMachine.GET_INFO_SENT) || (currentState == ServiceStateMachine.GET_DATA_CLOSED)) {
                fireXferBegin(sSession, pSession);
                pSession.setGet(true);
            }
            pSession.handleCommand("RECEIVE_DATA", dataCollector.getOutputStream());
        }
    }

    /**
     * <p/>
     * Registers the beginning of a DMI Visibility file transfer.
     */
    private void fireXferBegin(final ServiceSession sSession, final FtpSession pSession) {

        FtpDmiVisibilityContext dmiVisContext = sSession.getDmiVisibilityContext();
        try {
            // The same timestamp is used for the event and for the protocol session's last update
            // time, so they always agree.
            long newXferTime = System.currentTimeMillis();
            // Document size is reported only for puts. Gets report -2L instead.
            DmiVisEventFactory.fireCommFileXferBeginEvent(2,
                    ExceptionLevel.NORMAL,
                    dmiVisContext.getNewTransferId(),
                    sSession.getSessionID(),
                    sSession.isPutting(),
                    dmiVisContext.getDocumentId(),
                    dmiVisContext.getDocumentName(),
                    dmiVisContext.getWfId(),
                    sSession.getRequest().getCurrentStepId(),
                    newXferTime,
                    sSession.isPutting() ? dmiVisContext.getDocumentSize() : -2L,
                    dmiVisContext.getRemoteFileName(),
                    null, // partner id not supported on Server (therefore cannot be known by client)
                    -2L, // partner byte size not supported on Server
                    null, // partner doc name (will be resolved/updated by visibility)
                    null, // partner doc id (will be resolved/updated by visibility)
                    dmiVisContext.isBinary(),
                    ((ClientSecurityContext) pSession.getSecurityContext()).isSecure(),
                    false,
                    true);
            // The transferring flag is set only after the event was fired. If the event is
            // rejected the flag stays unchanged and the error is only logged.
            dmiVisContext.setTransferring(true);
            pSession.setLastUpdateTime(newXferTime);
        } catch (InvalidEventException e) {
            LOG.logException("DMI Visibility failure while registering a FileXferBeginEvent.", e);
        }
    }

    /**
     * <p/>
     * Registers a DMI Visibility non file transfer completion.
     */
    private void fireNonXfer(final ServiceSession sSession,
                             String commandName,
                             String filelist,
                             boolean success,
                             String errorMessage) {
        try {
            // The context is fetched, but its return value is not used by this event.
            sSession.getDmiVisibilityContext();
            DmiVisEventFactory.fireCommNonTransferEvent(2,
                    success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,
                    Util.createGUID(),
                    sSession.getSessionID(),
                    commandName,
                    filelist,
                    success,
                    errorMessage,
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    sSession.getRequest().getWorkflowId(),
                    sSession.getRequest().getCurrentStepId());
        } catch (InvalidEventException e) {
            LOG.logException("DMI Visibility failure while registering a FileXferBeginEvent.", e);
        }
    }

    /**
     * <p/>
     * Session handler for server reply Reply 4xx The server replied but with an indication that this was a retriable
     * problem.  Cancels any pending data connection and fails the sequence unless the error is to be ignored.
     */
    public boolean handleREPLY_4XXCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_4XXCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {

            FtpSession pSession = sSession.getProtocolSession();
            State state = sSession.getState();

            // A visibility error is fired before any cancel or completion, and only for CWD, CDUP,
            // DELE and rename states.
            fireDmiNonXferError(state, sSession, "The server reply indicates a temporary error condition.");

            if ((state == ServiceStateMachine.GET_INFO_SENT) || (state == ServiceStateMachine.PUT_INFO_SENT) || (state == ServiceStateMachine.LIST_INFO_SENT) || (state == ServiceStateMachine.NLST_INFO_SENT) || (state == ServiceStateMachine.NLST_DATA_CLOSED) || (state == ServiceStateMachine.LIST_DATA_CLOSED) || (state == ServiceStateMachine.GET_DATA_CLOSED) || (state == ServiceStateMachine.PUT_DATA_CLOSED)) {
                // In transfer states the pending data connection is cancelled first, whatever the
                // outcome of the sequence.
                pSession.handleCommand("CANCEL_DATA_CONNECTED");

                // Among the transfer states, only LIST_DATA_CLOSED decides the sequence here. The
                // other transfer states leave it open for a later data-close or done command.
                if (state == ServiceStateMachine.LIST_DATA_CLOSED) {
                    if (sSession.getRequest() instanceof FtpListRequest) {
                        boolean bIgnoreNLSTerror = ((FtpListRequest) sSession.getRequest()).getIgnoreNLSTerror();
                        String strLastCommand = sSession.getProtocolSession().getLastCommand();
                        String strLastReasonCode = sSession.getLastServerReasonCode();

                        if (LOG.debug) {
                            LOG.logDebug(CLASS_NAME + METHOD_NAME + " bIgnoreNLSTerror = " + Boolean.toString(bIgnoreNLSTerror) + " last command = " + strLastCommand + " last return code = " + strLastReasonCode);
                        }

                        // Completion on an ignored NLST error needs a 450 reply code and a last
                        // command starting with "NLST". Both strings must be non-null.
                        if (bIgnoreNLSTerror && strLastReasonCode.startsWith("450") && strLastCommand.startsWith("NLST")) {
                            sSession.completedSequence();
                        } else {
                            sSession.failedSequence("The server reply indicates a temporary error condition.");
                        }
                    } else {
                        sSession.failedSequence("The server reply indicates a temporary error condition.");
                    }
                }
            } else {
                // Check whether the server reply is a 450 to an NLST/RETR the request asked to ignore
                // (e.g. the file does not exist or the wrong directory was given). If so, complete,
                // else fail the sequence.
                if (sSession.getRequest() instanceof FtpGetRequest) {
                    boolean bIgnoreRETRerror = ((FtpGetRequest) sSession.getRequest()).getIgnoreRETRerror();
                    boolean bIgnoreNLSTerror = ((FtpGetRequest) sSession.getRequest()).getIgnoreNLSTerror();
                    String strLastCommand = sSession.getProtocolSession().getLastCommand();
                    String strLastReasonCode = sSession.getLastServerReasonCode();

                    if (LOG.debug) {
                        LOG.logDebug(CLASS_NAME + METHOD_NAME + " bIgnoreRETRerror = " + Boolean.toString(bIgnoreRETRerror) + " bIgnoreNLSTerror = " + Boolean.toString(bIgnoreNLSTerror) + " last command = " + strLastCommand + " last return code = " + strLastReasonCode);
                    }

                    // A 450 to RETR is ignored only when the request asks for it. The NLST check
                    // below is independent.
                    if (bIgnoreRETRerror && strLastReasonCode.startsWith("450") && strLastCommand.startsWith("RETR")) {
                        sSession.completedSequence();
                    } else if (bIgnoreNLSTerror && strLastReasonCode.startsWith("450") && strLastCommand.startsWith("NLST")) {
                        sSession.completedSequence();
                    } else {
                        sSession.failedSequence("The server reply indicates a temporary error condition.");
                    }
                } else if (sSession.getRequest() instanceof FtpListRequest) {
                    boolean bIgnoreNLSTerror = ((FtpListRequest) sSession.getRequest()).getIgnoreNLSTerror();
                    String strLastCommand = sSession.getProtocolSession().getLastCommand();
                    String strLastReasonCode = sSession.getLastServerReasonCode();

                    // For list requests only the matching ignored NLST error ends the sequence in
                    // this branch.
                    if (bIgnoreNLSTerror && strLastReasonCode.startsWith("450") && strLastCommand.startsWith("NLST")) {
                        sSession.completedSequence();
                    }
                } else {
                    sSession.failedSequence("The server reply indicates a temporary error condition.");
                }
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * This only fires visibility events; it never changes sequence state. Other states fire
     * nothing.
     */
    private void fireDmiNonXferError(final State state, final ServiceSession sSession, final String genericMessage) {
        if (state == ServiceStateMachine.CDUP_SENT) {
            fireNonXfer(sSession,
                    "CWD",
                    "..",
                    false,
                    genericMessage + ": " + sSession.getLastServerResponse());
        } else if (state == ServiceStateMachine.CWD_SENT) {
            fireNonXfer(sSession,
                    "CWD",
                    ((FtpCdRequest) sSession.getRequest()).getDirectory(),
                    false,
                    genericMessage + ": " + sSession.getLastServerResponse());
        } else if (state == ServiceStateMachine.DELETE_SENT) {
            fireNonXfer(sSession,
                    "delete",
                    ((FtpDeleteRequest) sSession.getRequest()).getFile(),
                    false,
                    genericMessage + ": " + sSession.getLastServerResponse());
        } else if ((state == ServiceStateMachine.RNTO_SENT) || (state == ServiceStateMachine.RNFR_SENT)) {
            // Both rename steps report the pair as "from to to", e.g. "a.txt to b.txt".
            fireNonXfer(sSession,
                    "move",
                    ((FtpMoveRequest) sSession.getRequest()).getFromFile() + " to " + ((FtpMoveRequest) sSession.getRequest()).getToFile(),
                    false,
                    genericMessage + ": " + sSession.getLastServerResponse());
        }
    }

    /**
     * <p/>
     * Session handler for server reply Reply 5xx  The server replied but with an indication that this was a non-retriable
     * problem.  Ask the server to stop the command.
     */
    public boolean handleREPLY_5XXCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_5XXCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {

            FtpSession pSession = sSession.getProtocolSession();
            State state = sSession.getState();

            fireDmiNonXferError(state, sSession, "The server reply indicates a permanent error condition.");

            if ((state == ServiceStateMachine.GET_INFO_SENT) || (state == ServiceStateMachine.PUT_INFO_SENT) || (state == ServiceStateMachine.LIST_INFO_SENT) || (state == ServiceStateMachine.NLST_INFO_SENT) || (state == ServiceStateMachine.NLST_DATA_CLOSED) || (state == ServiceStateMachine.LIST_DATA_CLOSED) || (state == ServiceStateMachine.GET_DATA_CLOSED) || (state == ServiceStateMachine.PUT_DATA_CLOSED)) {
                // A permanent error in a transfer state cancels the data connection just as a 4xx
                // does.
                pSession.handleCommand("CANCEL_DATA_CONNECTED");

                if (state == ServiceStateMachine.LIST_DATA_CLOSED) {
                    if (sSession.getRequest() instanceof FtpListRequest) {
                        boolean bIgnoreNLSTerror = ((FtpListRequest) sSession.getRequest()).getIgnoreNLSTerror();
                        String strLastCommand = sSession.getProtocolSession().getLastCommand();
                        String strLastReasonCode = sSession.getLastServerReasonCode();

                        if (LOG.debug) {
                            LOG.logDebug(CLASS_NAME + METHOD_NAME + " bIgnoreNLSTerror = " + Boolean.toString(bIgnoreNLSTerror) + " last command = " + strLastCommand + " last return code = " + strLastReasonCode);
                        }

                        // This mirrors the 4xx handler but needs a 550 reply code instead of 450.
                        if (bIgnoreNLSTerror && strLastReasonCode.startsWith("550") && strLastCommand.startsWith("NLST")) {
                            sSession.completedSequence();
                        } else {
                            sSession.failedSequence("The server reply indicates a permanent error condition.");
                        }
                    } else {
                        sSession.failedSequence("The server reply indicates a permanent error condition.");
                    }
                }
            } else if (((state.equals(ServiceStateMachine.CCC_REQD_SECURITY_NEGOTIATED) || state.equals(ServiceStateMachine.SECURITY_NEGOTIATED)) && sSession.getLastServerReasonCode().startsWith("530"))) {
                // assume need to start security
                handleREPLY_530Command(session, accepted, arguments);
            } else {
                // Check whether the server reply is a 550 to an NLST/RETR the request asked to ignore
                // (e.g. the file does not exist or the wrong directory was given). If so, complete,
                // else fail the sequence.
                if (sSession.getRequest() instanceof FtpGetRequest) {
                    boolean bIgnoreRETRerror = ((FtpGetRequest) sSession.getRequest()).getIgnoreRETRerror();
                    boolean bIgnoreNLSTerror = ((FtpGetRequest) sSession.getRequest()).getIgnoreNLSTerror();
                    String strLastCommand = sSession.getProtocolSession().getLastCommand();
                    String strLastReasonCode = sSession.getLastServerReasonCode();

                    if (LOG.debug) {
                        LOG.logDebug(CLASS_NAME + METHOD_NAME + " bIgnoreRETRerror = " + Boolean.toString(bIgnoreRETRerror) + " bIgnoreNLSTerror = " + Boolean.toString(bIgnoreNLSTerror) + " last command = " + strLastCommand + " last return code = " + strLastReasonCode);
                    }

                    // 550 is the permanent counterpart of the 450 checks in
                    // handleREPLY_4XXCommand.
                    if (bIgnoreRETRerror && strLastReasonCode.startsWith("550") && strLastCommand.startsWith("RETR")) {
                        sSession.completedSequence();
                    } else if (bIgnoreNLSTerror && strLastReasonCode.startsWith("550") && strLastCommand.startsWith("NLST")) {
                        sSession.completedSequence();
                    } else {
                        sSession.failedSequence("The server reply indicates a permanent error condition.");
                    }
                } else if (sSession.getRequest() instanceof FtpListRequest) {
                    boolean bIgnoreNLSTerror = ((FtpListRequest) sSession.getRequest()).getIgnoreNLSTerror();
                    String strLastCommand = sSession.getProtocolSession().getLastCommand();
                    String strLastReasonCode = sSession.getLastServerReasonCode();

                    if (bIgnoreNLSTerror && strLastReasonCode.startsWith("550") && strLastCommand.startsWith("NLST")) {
                        sSession.completedSequence();
                    }
                } else {
                    sSession.failedSequence("The server reply indicates a permanent error condition.");
                }
            }
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /*
    * Server replied with a 530.  This means that we
    * need to put out a USER and PASS command.
    */

    /**
     * Session handler for server reply 530.
     */
    public boolean handleREPLY_530Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_530Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {
            FtpSession pSession = sSession.getProtocolSession();
            // Login restarts from USER. A following 331 then leads to PASS.
            String cmd = "USER " + ((FtpConfig) pSession.getConfig()).getUserId();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            // The command and its argument travel as one delimited string here, not as two
            // arguments.
            pSession.handleCommand("SEND_COMMAND " + cmd);            // command - send delimited command to control connection

        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 226 indicating that the server has shutdown its data connection as we requested.
     * This indicates successful conclusion of the get or put operation.
     */
    public boolean handleREPLY_226Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_226Command(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // 226 and 250 share one path because both end a transfer or a non-transfer operation.
        handleReply226_250(session, accepted);

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Common handling of server replies 226 and 250: reports completed non transfer operations and returns any
     * received data.
     */
    private void handleReply226_250(final ISession session, boolean accepted) {
        final String METHOD_NAME = ".handleReply226_250(IS,b)";
        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command

            State state = (State) sSession.getState();
            // This runs first, so CWD, CDUP, DELE, RMD and RNTO finish in fireNonXferSuccess
            // before any data handling.
            fireNonXferSuccess(state, sSession);
            // Put completion is not decided here. It comes through PUT_DONE.
            if (!sSession.isPutting()) {
                if ((state == ServiceStateMachine.PUT_CONNECTED_WAITING_FOR_ACTION_COMPLETED) || (state == ServiceStateMachine.GET_CONNECTED_WAITING_FOR_ACTION_COMPLETED) || (state == ServiceStateMachine.LIST_CONNECTED_WAITING_FOR_ACTION_COMPLETED) || (state == ServiceStateMachine.PUT_DATA_CLOSED_CONNECTED) || (state == ServiceStateMachine.GET_DATA_CLOSED_CONNECTED) || (state == ServiceStateMachine.LIST_DATA_CLOSED_CONNECTED) || (state == ServiceStateMachine.NLST_CONNECTED_WAITING_FOR_ACTION_COMPLETED) || (state == ServiceStateMachine.NLST_DATA_CLOSED_CONNECTED)) {
                    // Collected data is returned in these states, whichever of the two replies
                    // arrives first.
                    sSession.returnData(true); // go get the data
                }

                // Only list states finish the sequence here, because both the data and the control
                // reply have been seen.
                if ((state == ServiceStateMachine.LIST_CONNECTED_WAITING_FOR_ACTION_COMPLETED) || (state == ServiceStateMachine.LIST_DATA_CLOSED_CONNECTED)) {
                    // we expected both replies so if we did not get a 4xx or 5xx we are done.
                    sSession.completedSequence();
                }
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }
    }

    /**
     * <p/>
     * Notifies others of successful non data connection FTP operations
     */
    private void fireNonXferSuccess(final State state, final ServiceSession sSession) {
        // Each matching state fires a success event and completes the sequence. Any other state
        // does nothing, so the caller's own logic decides.
        if (state == ServiceStateMachine.CDUP_SENT) {
            fireNonXfer(sSession,
                    "CWD",
                    "..",
                    true,
                    null);
            sSession.completedSequence();
        } else if (state == ServiceStateMachine.CWD_SENT) {
            fireNonXfer(sSession,
                    "CWD",
                    ((FtpCdRequest) sSession.getRequest()).getDirectory(),
                    true,
                    null);
            sSession.completedSequence();
        } else if (state == ServiceStateMachine.DELETE_SENT) {
            fireNonXfer(sSession,
                    "delete",
                    ((FtpDeleteRequest) sSession.getRequest()).getFile(),
                    true,
                    null);
            sSession.completedSequence();
        } else if (state == ServiceStateMachine.RMD_SENT) {
            fireNonXfer(sSession,
                    "RMD",
                    ((FtpRmdRequest) sSession.getRequest()).getRemoteDirName(),
                    true,
                    null);
            sSession.completedSequence();
        } else if (state == ServiceStateMachine.RNTO_SENT) {
            fireNonXfer(sSession,
                    "move",
                    ((FtpMoveRequest) sSession.getRequest()).getFromFile() + " to " + ((FtpMoveRequest) sSession.getRequest()).getToFile(),
                    true,
                    null);
            sSession.completedSequence();
        }
    }

    /**
     * <p/>
     * Session handler for server reply 200.  Used as a reply to SITE command (including CCC).
     */
    public boolean handleREPLY_200Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_200Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            // Branch order matters: QUOTE, CWD, CDUP and DELE are settled before the connect and
            // security states are checked.
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else if (sSession.getState().equals(ServiceStateMachine.QUOTE_SENT)) {
            // nothing to do here - this was a QUOTE.

            sSession.completedSequence();
        } else if (sSession.getState().equals(ServiceStateMachine.CWD_SENT) || sSession.getState().equals(ServiceStateMachine.CDUP_SENT)) {
            fireNonXferSuccess(sSession.getState(), sSession);

        } else if (sSession.getState().equals(ServiceStateMachine.DELETE_SENT)) {
            fireNonXferSuccess(sSession.getState(), sSession);
        } else {
            FtpSession pSession = sSession.getProtocolSession();

            // this is a sucessful 200 after a PI type for a put or get
            if (sSession.getState().equals(ServiceStateMachine.PUT_FINISHING_ACTIVE_CONNECT) || sSession.getState().equals(ServiceStateMachine.GET_FINISHING_ACTIVE_CONNECT) || sSession.getState().equals(ServiceStateMachine.LIST_FINISHING_ACTIVE_CONNECT) || sSession.getState().equals(ServiceStateMachine.MGET_FINISHING_ACTIVE_CONNECT)) {

                // send the TYPE for the transfer (depending on whether this is a list)
                String cmd = buildTYPE(sSession);

                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }

                pSession.handleCommand("SEND_COMMAND " + cmd);                // command - send delimited command to control connection

            } else if (sSession.getState().equals(ServiceStateMachine.CCC_REQD_SECURITY_NEGOTIATED) || sSession.getState().equals(ServiceStateMachine.SECURITY_NEGOTIATED) || sSession.getState().equals(ServiceStateMachine.PBSZ_AFTER_PASS) || sSession.getState().equals(ServiceStateMachine.IMPLICIT_SSL_PBSZ_AFTER_PASS) || sSession.getState().equals(ServiceStateMachine.CCC_REQD_PBSZ_AFTER_PASS)) {

                // PBSZ accepted, set the protection level
                String cmd = "PROT P";
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }
                pSession.handleCommand("SEND_COMMAND " + cmd);                // send delimited command to control connection
            } else if (sSession.getState().equals(ServiceStateMachine.UNIDENTIFIED_USER) || sSession.getState().equals(ServiceStateMachine.CCC_REQD_UNIDENTIFIED_USER)) {

                // got PBSZ response , so send a user
                String cmd = "USER " + ((FtpConfig) pSession.getConfig()).getUserId();
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }
                pSession.handleCommand("SEND_COMMAND " + cmd);                // send delimited command to control connection
            }
            // this is a clear command channel 200  after a  clear command
            else if (sSession.getState().equals(ServiceStateMachine.CCC)) {

                // we're done. Set the flag in protocol.
                pSession.setClearCommandChannel();
                sSession.completedSequence();
            }
            // this is from a server that needs proction level set after a well-executed pass.
            else if (sSession.getState().equals(ServiceStateMachine.CCC_REQD_PROT_AFTER_PASS)) {

                // run the command
                String cmd = "CCC ";
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }
                pSession.handleCommand("SEND_COMMAND " + cmd);                  // send delimited command to control connection
            } else if (sSession.getState().equals(ServiceStateMachine.PROT_AFTER_PASS) || (sSession.getState().equals(ServiceStateMachine.IMPLICIT_SSL_PROT_AFTER_PASS))) {
                // just complete the sequence
                sSession.completedSequence();
            } else if (sSession.getState().equals(ServiceStateMachine.MODE_SENT)) {
                String transmissionMode = buildMODE(sSession);
                // Only "Z", in either case, turns on deflated mode. Any other mode turns it off. A
                // null mode throws NullPointerException here.
                if (transmissionMode.equalsIgnoreCase("Z")) {
                    pSession.setDeflatedMode(true);
                } else {
                    pSession.setDeflatedMode(false);
                }
                sSession.completedSequence();
            } else { // if this reply was not for one the other connects then it was for a start put/get so fall into the following code.
                // Any other 200 is taken as the reply to TYPE and starts the transfer.
                try {
                    sSession.initiateDataMove();
                } catch (NullPointerException npe) {
                    String msg = "An Exception occurred while attempting to move data.";
                    LOG.logError(msg);
                    if (LOG.debug) {
                        LOG.logException(msg + " Details: ", npe);
                    }
                    sSession.failedSequence(msg);
                    // Returning false tells the state machine the handler failed after the
                    // sequence was already failed.
                    accepted = false;
                } catch (UnsupportedEncodingException ue) {
                    String msg = "Unsupported Encoding Exception";
                    LOG.logError(msg);
                    if (LOG.debug) {
                        LOG.logException(msg + " Details: ", ue);
                    }
                    sSession.failedSequence(msg);
                    accepted = false;
                }
            }
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for server reply xxx - Internal use.  Completes a pending QUOTE.
     */
    public boolean handleREPLY_XXXCommand(final ISession session, boolean accepted, Object arguments) {
        ServiceSession sSession = (ServiceSession) session;

        // Only a pending QUOTE uses this reply. In any other state it is ignored.
        if (sSession.getState().equals(ServiceStateMachine.QUOTE_SENT)) {
            // nothing to do here - this was a QUOTE.
            sSession.completedSequence();
        }
        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for active mode data connection command.
     */
    public boolean handleDATA_CONNECT_ACTIVECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleDATA_CONNECT_ACTIVECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();
            pSession.handleCommand("DATA_CONNECT_ACTIVE");
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for server reply indicating a response to an active mode data connection port bind..
     */
    public boolean handleREPLY_DATA_PORT_BOUNDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_DATA_PORT_BOUNDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();

            // send a PORT command to the protocol.
            int port = pSession.getListener().getBoundPort();
            // The advertised address is the local end of the control connection, so the server
            // connects back over the same interface.
            String localIpaddress = pSession.getControlConnection().getHostAddress();   // host for origin of connnection
            String remoteIpaddress = pSession.getControlConnection().getRemoteHostAddress();   // host at the other end of the connection
            String cmd = null;

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " localIpaddress=" + localIpaddress + "; remoteIpaddress=" + remoteIpaddress);
            }

            // EPRT is used only when the peer is IPv6. The address family field is 2 for an IPv6
            // local address and 1 otherwise.
            if (IPv6Validator.isValidIP6Address(remoteIpaddress)) { //remote address is IPv6
                if (IPv6Validator.isValidIP6Address(localIpaddress)) { //local address is IPv6
                    cmd = "EPRT |2|" + localIpaddress + "|" + port + "|"; //send EPRT with IPv6 address
                } else { //local address is NOT IPv6
                    cmd = "EPRT |1|" + localIpaddress + "|" + port + "|"; //send EPRT with IPv4 address
                }
            } else { //remote address is NOT IPv6
                cmd = "PORT " + localIpaddress.replace('.', ',') + "," + (port >>> 8) + ',' + (port & 0xff);   // port is sent as a pair of numbers
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND " + cmd);                            // this will cause us to accept a connection
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for a quote request to send a non-ftp command to the server.
     */
    public boolean handleQUOTECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleQUOTECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        // This handler ignores the accepted flag and always sends the request's quote command
        // verbatim.
        FtpQuoteRequest fqr = (FtpQuoteRequest) sSession.getRequest();

        FtpSession pSession = sSession.getProtocolSession();

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        pSession.handleCommand("SEND_COMMAND", fqr.getQuoteCommand());

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    public boolean handleMKDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleMKDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        FtpMkdRequest fmr = (FtpMkdRequest) sSession.getRequest();

        FtpSession pSession = sSession.getProtocolSession();

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // The accepted flag is not checked here either. The directory name is sent without
        // character-encoding conversion.
        pSession.handleCommand("SEND_COMMAND", "MKD " + fmr.getRemoteDirName());

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    public boolean handleRMDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleRMDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        FtpRmdRequest frr = (FtpRmdRequest) sSession.getRequest();

        FtpSession pSession = sSession.getProtocolSession();

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // The same contract as MKD: no accepted check and no encoding conversion.
        pSession.handleCommand("SEND_COMMAND", "RMD " + frr.getRemoteDirName());

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for request to put a file.
     */
    public boolean handlePUTCommand(final ISession session, boolean accepted, Object dummy) {
        final String METHOD_NAME = ".handlePUTCommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        // A put does nothing here beyond the state transition. Its work is driven by later connect
        // and reply commands.
        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a put_done command, which is an faked server reply 250.
     */
    public boolean handlePUT_DONECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handlePUT_DONECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else if (sSession.getLastServerReasonCode().startsWith("5")) {
            // state transition succeeded but the operation didn't whine
            sSession.failedSequence("The server reply indicates a permanent error condition.");

        } else if (sSession.getLastServerReasonCode().startsWith("4")) {
            sSession.failedSequence("The server reply indicates a temporary error condition.");
        } else {
            sSession.completedSequence();

        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a put_not_done command.
     */
    public boolean handlePUT_NOT_DONECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handlePUT_NOT_DONECommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        ServiceSession sSession = (ServiceSession) session;

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // close the data listener
            FtpSession pSession = sSession.getProtocolSession();
            // Closing the listener stops any pending active-mode connection from being accepted.
            pSession.getListener().close();
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 214.  Used as a reply to help command.
     */
    public boolean handleREPLY_214Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_214Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // if state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {
            sSession.completedSequence();
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for server reply 250.  Handled the same way as reply 226.
     */
    public boolean handleREPLY_250Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_250Command(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        handleReply226_250(session, accepted);

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a command to start a get.
     */
    public boolean handleGETCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleGETCommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a command to start a get.
     */
    public boolean handleMGETCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleMGETCommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a get_done command, which is a faked 250 reply.
     */
    public boolean handleGET_DONECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleGET_DONECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {

            // The listener is closed before the outcome is decided, so it is released whether or
            // not the sequence fails.
            sSession.getProtocolSession().getListener().close();   // don't let the connection linger around

            // Check whether the server reply is a 550 to an NLST/RETR the request asked to ignore
            // (e.g. the file does not exist or the wrong directory was given). If so, complete,
            // else fail the sequence on an error reply.
            FtpGetRequest request = (FtpGetRequest) sSession.getRequest();
            boolean bIgnoreNLSTerror = request.getIgnoreNLSTerror();
            boolean bIgnoreRETRerror = request.getIgnoreRETRerror();
            String strLastCommand = sSession.getProtocolSession().getLastCommand();
            String strLastReasonCode = sSession.getLastServerReasonCode();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " bIgnoreRETRerror = " + Boolean.toString(bIgnoreRETRerror) + " bIgnoreNLSTerror = " + Boolean.toString(bIgnoreNLSTerror) + " last command = " + strLastCommand + " last return code = " + strLastReasonCode);
            }

            // Only a 550 to the matching command is ignored here. A 450 still follows the rules
            // below.
            if (bIgnoreNLSTerror && strLastReasonCode.startsWith("550") && strLastCommand.startsWith("NLST")) {
                sSession.completedSequence();
            } else if (bIgnoreRETRerror && strLastCommand.startsWith("RETR") && strLastReasonCode.startsWith("550")) {
                sSession.completedSequence();

            } else {

                boolean isMget = ((FtpGetRequest) sSession.getRequest()).isMget();

                // state transition succeeded but the operation didn't whine
                if (sSession.getLastServerReasonCode().startsWith("5")) {
                    sSession.failedSequence("The server reply indicates a permanent error condition.");
                } else if (sSession.getLastServerReasonCode().startsWith("4") && !isMget) {
                    sSession.failedSequence("The server reply indicates a temporary error condition.");

                } else {
                    sSession.completedSequence();
                }
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a get_not_done command, which is a faked 250 reply.
     */
    public boolean handleGET_NOT_DONECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleGET_NOT_DONECommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Session handler for a do_nothing command - a kind of success
     */
    public boolean handleDO_NOTHINGCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleDO_NOTHINGCommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // The accepted flag is not checked. Only the last reply code decides, using the same digit
        // rule as PUT_DONE.
        ServiceSession sSession = (ServiceSession) session;

        // state transition succeeded but the operation didn't whine
        if (sSession.getLastServerReasonCode().startsWith("5")) {
            sSession.failedSequence("The server reply indicates a permanent error condition.");

        } else if (sSession.getLastServerReasonCode().startsWith("4")) {
            sSession.failedSequence("The server reply indicates a temporary error condition.");
        } else {
            sSession.completedSequence();
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handles a "QUIT" command.
     */
    public boolean handleQUITCommand(final ISession session, boolean accepted, Object dummy) {
        final String METHOD_NAME = ".handleQUITCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();
            String cmd = "QUIT";
            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }
            // The sequence stays open until the 221 arrives or the control connection closes while
            // quitting.
            pSession.handleCommand("SEND_COMMAND", cmd);            // command - send command to control connection
            // the 221 reply completes the sequence
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 221 indicating the control connection has been closed as requested.  This allows
     * the command sender to know that it is ok to proceed.
     */
    public boolean handleREPLY_221Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_221Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // if state transition failed, whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {
            // A 221 both completes the sequence and ends the session.
            sSession.completedSequenceAndTerminated();
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handler for request to connect for a list.  Nothing is done here beyond the state transition.
     */
    public boolean handleCONNECT_FOR_LISTCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleCONNECT_FOR_LISTCommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handler for a 234.  This is an implied PBSZ
     */
    public boolean handleREPLY_234Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_234Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();
            State state = (State) sSession.getState();
            String cmd = null;

            if (((FtpConfig) pSession.getConfig()).getIssueUSERBeforePBSZ() && (state.equals(ServiceStateMachine.CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS) || state.equals(ServiceStateMachine.CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL) || state.equals(ServiceStateMachine.USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS) || state.equals(ServiceStateMachine.USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL))) {

                // respond to the security being established with a user if we are doing a PBSZ after USER sequence.
                cmd = "USER " + ((FtpConfig) pSession.getConfig()).getUserId();
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }

            } else {
                // respond to the security being established with a PBSZ
                cmd = "PBSZ 0";
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }
            }

            // only continue if the connection could be secured
            if (pSession.secure()) {

                // The command is sent only if the connection could be secured. If not, the
                // sequence fails and nothing is sent.
                pSession.handleCommand("SEND_COMMAND", cmd);                // command - send command to protocol

            } else {
                sSession.failedSequence("Security negotiation failed.");
            }

        }


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a 235.  This is normally an implied PBSZ
     */
    public boolean handleREPLY_235Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_235Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();
            State state = (State) sSession.getState();

            // In the USER-before-PBSZ sequence USER is sent without the secure() check that guards
            // the PBSZ path.
            if (((FtpConfig) pSession.getConfig()).getIssueUSERBeforePBSZ() && (state.equals(ServiceStateMachine.CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS) || state.equals(ServiceStateMachine.CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL) || state.equals(ServiceStateMachine.USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS) || state.equals(ServiceStateMachine.USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL))) {

                // respond to the security being established with a user if we are doing a PBSZ after USER sequence.
                String cmd = "USER " + ((FtpConfig) pSession.getConfig()).getUserId();
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }
                pSession.handleCommand("SEND_COMMAND", cmd);                // command - send command to protocol

                // just after PASS so set PROT P
            } else if (sSession.getState().equals(ServiceStateMachine.SECURITY_NEGOTIATED) || sSession.getState().equals(ServiceStateMachine.CCC_REQD_SECURITY_NEGOTIATED) || sSession.getState().equals(ServiceStateMachine.PBSZ_AFTER_PASS) || sSession.getState().equals(ServiceStateMachine.IMPLICIT_SSL_PBSZ_AFTER_PASS) || sSession.getState().equals(ServiceStateMachine.CCC_REQD_PBSZ_AFTER_PASS)) {

                // set the protection level
                String cmd = "PROT P";
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }
                pSession.handleCommand("SEND_COMMAND " + cmd);                // send delimited command to control connection
            } else {
                // default behavior: respond to the security being established with a PBSZ
                String cmd = "PBSZ 0";
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }

                // only continue if the connection could be secured
                if (pSession.secure()) {

                    pSession.handleCommand("SEND_COMMAND", cmd);                // command - send command to protocol - set desired protection level

                } else {
                    sSession.failedSequence("Security negotiation failed.");
                }
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command saying the server closed control.
     */
    public boolean handleREPLY_CONTROL_CLOSEDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_CONTROL_CLOSEDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // Any close outside QUITTING fails the sequence. In QUITTING, arguments must be non-null
        // because toString() is called on it.
        if ((sSession.getState() != ServiceStateMachine.QUITTING)) {
            sSession.failedSequence("Control connection has been closed unexpectedly.");

        } else if ((sSession.getState() == ServiceStateMachine.QUITTING) && arguments.toString().equals("CloseCode.CONNECTION_RESET")) {
            // a connection reset while quitting is treated as the peer closing the connection normally
            sSession.completedSequenceAndTerminated();
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for a command normally executed by the data connection when a close happens on the socket.
     */
    public boolean handleREPLY_DATA_CLOSECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_DATA_CLOSECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        if (!accepted) {
            if (LOG.debug) {
                LOG.logDebug("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
            }
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {
            FtpRequest request = sSession.getRequest();
            boolean bIgnoreNLSTerror = false;


            if (request instanceof FtpListRequest) {
                FtpListRequest listRequest = (FtpListRequest) request;
                bIgnoreNLSTerror = listRequest.getIgnoreNLSTerror();
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " bIgnoreNLSTerror = " + Boolean.toString(bIgnoreNLSTerror) + " last return code = " + sSession.getLastServerReasonCode());
            }

            // When the ignore option is set, either a 450 or a 550 completes here, even without
            // the NLST command check the reply handlers use.
            if (bIgnoreNLSTerror && (sSession.getLastServerReasonCode().startsWith("550") || sSession.getLastServerReasonCode().startsWith("450"))) {
                sSession.completedSequence();
            } else {


                State state = (State) sSession.getState();

                // Data is returned only when the state was waiting for the data connection to
                // close after a good reply.
                if ((state == ServiceStateMachine.GET_CONNECTED_WAITING_FOR_DATA_CLOSE) || (state == ServiceStateMachine.LIST_CONNECTED_WAITING_FOR_DATA_CLOSE) || (state == ServiceStateMachine.NLST_CONNECTED_WAITING_FOR_DATA_CLOSE)) {
                    sSession.returnData(true);
                }

                if (state == ServiceStateMachine.LIST_CONNECTED_WAITING_FOR_DATA_CLOSE) {
                    sSession.completedSequence();
                }

                // we got a negative reply on the control connection & the state was waiting for data close
                if (state == ServiceStateMachine.LIST_CANCELLED_WAITING_FOR_CLOSE) {
                    // state transition succeeded but the operation failed
                    if (sSession.getLastServerReasonCode().startsWith("5")) {
                        sSession.failedSequence("The server reply indicates a permanent error condition.");
                    } else if (sSession.getLastServerReasonCode().startsWith("4")) {
                        sSession.failedSequence("The server reply indicates a temporary error condition.");
                    }
                }
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * Handler for server reply 504 indicating a response to an AUTH command was not supported and we should retry.
     */
    public boolean handleREPLY_504Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_504Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();
            // Only a refused AUTH TLS is retried, as AUTH SSL. A 504 in any other state is taken
            // without action.
            if ((sSession.getState() == ServiceStateMachine.NEGOTIATING_SECURITY_TLS) || (sSession.getState() == ServiceStateMachine.CCC_REQD_NEGOTIATING_SECURITY_TLS) || (((FtpConfig) pSession.getConfig()).getIssueUSERBeforePBSZ() && (sSession.getState().equals(ServiceStateMachine.CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS) || sSession.getState().equals(ServiceStateMachine.USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS)))) {
                // TLS was refused, try SSL
                String cmd = "AUTH SSL";
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }

                pSession.handleCommand("SEND_COMMAND", cmd);                // command - send command to protocol - identify security mechanism
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handler for a cwd command.
     */
    public boolean handleCWDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleCWDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command


            FtpSession pSession = sSession.getProtocolSession();
            String cmd = null; // next command to forward to the protocol

            String strDirectory = ((FtpCdRequest) sSession.getRequest()).getDirectory();
            String strEncoding = sSession.getCharEncoding();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " character encoding " + strEncoding);
            }

            if (strEncoding != null) {
                try {
                    // Encoding and then decoding with the same charset replaces characters the
                    // charset cannot represent, so the sent text is limited to that charset.
                    cmd = new String(("CWD " + strDirectory).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String(CLASS_NAME + METHOD_NAME + "- unsupported encoding - " + ue.toString());

                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }

                    // An unknown charset name aborts with an unchecked exception instead of
                    // failing the sequence.
                    throw new IllegalArgumentException(strErrorMsg, ue);
                }
            } else {
                cmd = "CWD " + strDirectory;
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);            // command - send command to control connection
            // leave in pending state so the positive reply completes the sequence
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handler for a cdup command.
     */
    public boolean handleCDUPCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleCDUPCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }
        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command

            FtpSession pSession = sSession.getProtocolSession();
            String cmd = null;     // next command to forward to the protocol

            cmd = "CDUP";

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);     // command - send command to control connection

            // leave in pending state so the positive reply completes the sequence
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handler for a pwd command.
     */
    public boolean handlePWDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handlePWDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;


        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }
        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command

            FtpSession pSession = sSession.getProtocolSession();
            String cmd = null;     // next command to forward to the protocol

            cmd = "PWD";

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);     // command - send command to control connection

            // leave it pending; the 257 reply completes the sequence
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 257.  Used as a reply to a pwd command
     */
    public boolean handleREPLY_257Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_257Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed, whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {

            sSession.completedSequence();

        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handler for a SITE command.
     */
    public boolean handleSITECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleSITECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();
            String cmd = null;   // next command to forward to the protocol

            String strEncoding = sSession.getCharEncoding();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " character encoding " + strEncoding);
            }

            if (strEncoding != null) {
                try {
                    cmd = new String(("SITE " + ((FtpSiteRequest) sSession.getRequest()).getSiteCommand()).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String(CLASS_NAME + METHOD_NAME + "- unsupported encoding - " + ue.toString());

                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }

                    throw new IllegalArgumentException(strErrorMsg, ue);
                }
            } else {
                cmd = "SITE " + ((FtpSiteRequest) sSession.getRequest()).getSiteCommand();
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);                 // command - send command to control connection
            // leave in pending state so the reply completes the sequence

        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 202.  Used as a reply to site command.
     */
    public boolean handleREPLY_202Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_202Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");
        } else {
            sSession.completedSequence();
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for a delete command; sends DELE to the server.
     */
    public boolean handleDELETECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleDELETECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();

            FtpDeleteRequest req = (FtpDeleteRequest) sSession.getRequest();
            String fileName = req.getFile();

            // A null or empty file name throws before anything is sent. The sequence is not failed
            // first.
            if (fileName == null || fileName.equals("")) {
                throw new IllegalArgumentException("Empty fileName provided for handleDELETECommand.");
            }
            // send a Delete for this request

            String dir = null;

            String strEncoding = sSession.getCharEncoding();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " character encoding " + strEncoding);
            }

            if (strEncoding != null) {
                try {
                    dir = new String(("DELE " + fileName).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String(CLASS_NAME + METHOD_NAME + "- unsupported encoding - " + ue.toString());

                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }

                    throw new IllegalArgumentException(strErrorMsg, ue);
                }
            } else {
                dir = "DELE " + fileName;
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + dir + "].");
            }

            pSession.handleCommand("SEND_COMMAND", dir); // command - send command to control connection
            // leave in pending state since the positive response completes the sequence
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for a move file command.
     */
    public boolean handleMOVECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleMOVECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();

            FtpMoveRequest req = (FtpMoveRequest) sSession.getRequest();
            String fromFile = req.getFromFile();

            // The same empty-name guard as delete. The RNTO target is checked later, when the 350
            // arrives.
            if (fromFile == null || fromFile.equals("")) {
                throw new IllegalArgumentException("Empty fromFile provided for handleMOVECommand.");
            }
            // send a Move command for this request

            String cmd = null;

            String strEncoding = sSession.getCharEncoding();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " character encoding " + strEncoding);
            }

            if (strEncoding != null) {
                try {
                    cmd = new String(("RNFR " + fromFile).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String(CLASS_NAME + METHOD_NAME + "- unsupported encoding - " + ue.toString());

                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }

                    throw new IllegalArgumentException(strErrorMsg, ue);
                }
            } else {
                cmd = "RNFR " + fromFile;
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd); // command - send command to control connection
            // the 350 reply continues with RNTO
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }

    /**
     * <p/>
     * server reply 350, pending further info
     */
    public boolean handleREPLY_350Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_350Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();

            // The request must be an FtpMoveRequest. A 350 is taken only as the go-ahead for the
            // second half of a rename.
            FtpMoveRequest req = (FtpMoveRequest) sSession.getRequest();
            String toFile = req.getToFile();

            // An empty target is found only after RNFR has already been accepted by the server.
            if (toFile == null || toFile.equals("")) {
                throw new IllegalArgumentException("Empty toFile provided for handleREPLY_350Command.");
            }
            // send a Move command for this request

            String cmd = null;

            String strEncoding = sSession.getCharEncoding();

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " character encoding " + strEncoding);
            }

            if (strEncoding != null) {
                try {
                    cmd = new String(("RNTO " + toFile).getBytes(strEncoding), strEncoding);
                } catch (UnsupportedEncodingException ue) {
                    String strErrorMsg = new String(CLASS_NAME + METHOD_NAME + "- unsupported encoding - " + ue.toString());

                    if (LOG.debug) {
                        LOG.logDebug(strErrorMsg);
                    }

                    throw new IllegalArgumentException(strErrorMsg, ue);
                }
            } else {
                cmd = "RNTO " + toFile;
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
            }

            pSession.handleCommand("SEND_COMMAND", cmd);                // command - send command to control connection
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for a command to start a get source request.
     */
    public boolean handleDO_RETRIEVECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleDO_RETRIEVECommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 2xx
     */
    public boolean handleREPLY_2XXCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_2XXCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            State currentState = (State) (sSession.getState());
            // Only a pending SITE is completed by a generic 2xx. Other states ignore it.
            if (currentState == ServiceStateMachine.SITE_SENT) {
                // a positive reply completes a pending SITE command
                sSession.completedSequence();
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 3xx
     */
    public boolean handleREPLY_3XXCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_3XXCommand(IS,b,O)";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Handler for generic (probably bad) command.
     */
    public boolean handleREPLY_UNRECOGNIZEDCommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_UNRECOGNIZEDCommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else if ((sSession.getState().equals(ServiceStateMachine.QUOTE_SENT))) {
            // Quoted commands may draw any reply, so an unrecognized reply still completes them.
            // In other states it is ignored.
            sSession.completedSequence();   // don't fail quotes -  just keep going
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exit.");
        }

        return accepted; // return what we were given
    }


    /**
     * <p/>
     * Session handler for server reply 334.  Used as a reply to AUTH.
     */
    public boolean handleREPLY_334Command(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleREPLY_334Command(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        // state transition failed whine
        if (!accepted) {
            sSession.failedSequence("Executing " + METHOD_NAME.substring(1) + " after unsuccessful transition from state [" + sSession.getState().getName() + "].");

        } else {   // execute this command
            FtpSession pSession = sSession.getProtocolSession();

            State state = (State) sSession.getState();
            String cmd = null;
            // This uses the same USER-or-PBSZ choice as the 234 handler, and again only the PBSZ
            // path checks secure().
            if (((FtpConfig) pSession.getConfig()).getIssueUSERBeforePBSZ() && (state.equals(ServiceStateMachine.CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS) || state.equals(ServiceStateMachine.CCC_REQD_USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL) || state.equals(ServiceStateMachine.USER_PBSZ_SEQ_NEGOTIATING_SECURITY_TLS) || state.equals(ServiceStateMachine.USER_PBSZ_SEQ_NEGOTIATING_SECURITY_SSL))) {

                // respond to the security being established with a user if we are doing a PBSZ after USER sequence.
                cmd = "USER " + ((FtpConfig) pSession.getConfig()).getUserId();
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }
                pSession.handleCommand("SEND_COMMAND", cmd);                // command - send command to protocol

            } else {
                // respond to the security being established with a PBSZ
                cmd = "PBSZ 0";
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + " delegating to the Protocol [" + cmd + "].");
                }

                // only continue if the connection could be secured
                if (pSession.secure()) {
                    pSession.handleCommand("SEND_COMMAND", cmd);                // command - send command to protocol - set desired protection level

                } else {
                    sSession.failedSequence("Security negotiation failed.");
                }
            }
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }


    public boolean handleMODECommand(final ISession session, boolean accepted, Object arguments) {
        final String METHOD_NAME = ".handleMODECommand(IS,b,O)";

        ServiceSession sSession = (ServiceSession) session;

        FtpModeRequest fmr = (FtpModeRequest) sSession.getRequest();

        FtpSession pSession = sSession.getProtocolSession();

        // The mode is sent as given. The 200 reply in MODE_SENT state then switches deflation on
        // or off.
        String cmd = "MODE " + fmr.getTransmissionMode();

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        pSession.handleCommand("SEND_COMMAND", cmd);

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " exiting.");
        }

        return accepted; // return what we were given
    }
}
