/*
 * Handles one HTTP request for the HTTP server adapter: it streams the request into a workflow
 * Document, starts the business process mapped to the request URI, and writes the process result
 * back as the HTTP response. The constructor resolves per-URI options, ports and addresses from
 * servlet context and request attributes. setOutputResponse must supply the response before handle
 * runs streamDocToDatabase, invokeBP and streamDocAsResponse in that order. An asynchronous
 * process returns its result through a Registration from the RequestRegistrar, while a sync-mode
 * process returns a WorkFlowContext directly and has its temporary documents deleted afterwards.
 * When visibility is enabled (asynchronous URIs only), each stage fires connect, transfer,
 * authorization and disconnect events keyed by the session id.
 */
package com.obbenor.woodstock.services.pshttp.servlet;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.services.psclientcommon.Utils;
import com.obbenor.woodstock.services.pshttp.Registration;
import com.obbenor.woodstock.services.pshttp.RequestRegistrar;
import com.obbenor.woodstock.services.pshttp.URIOptions;
import com.obbenor.woodstock.services.pshttp.URIOptionsMap;
import com.obbenor.woodstock.services.pshttp.WorkFlowContextParts;
import com.obbenor.woodstock.services.pshttp.jetty.ext.CustomLineInput;
import com.obbenor.woodstock.services.pshttp.util.CustomHttpFields;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.frame.monitor.DBResourceMonitor;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;
import com.obbenor.woodstock.workflow.crl.CorrelManager;
import com.obbenor.woodstock.workflow.engine.WEHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PSHttpServletHandler {

    private static final String CLASS_NAME = "PSHttpServletHandler";

    private static final Logger LOG = LogService.getLogger("httplogger");

    /**
     * CRLF written after each raw header line and counted in the body-length arithmetic of
     * streamDocAsResponse; for these two ASCII characters getBytes yields two bytes.
     */
    private static final byte END_OF_LINE[] = "\r\n".getBytes();

    /**
     * Pattern handed to Util.getUniqueFileName to give each request document its own name.
     */
    private static final String DOC_NAME = "PsHttpDocument_%^";

    /**
     * User name reported in authorization events when the request arrives over SSL without an
     * authenticated remote user.
     */
    private static final String ACTIVITY_SESSION = "Session"; // session && ssl

    /**
     * Pseudo-header written after the real headers in raw documents, so the process also receives
     * the request path as a "URI:" line.
     */
    private static final String URI_HEADER = "URI";

    /**
     * Loopback address; wherever it shows up as a local or remote endpoint, localGISAddr is
     * reported instead.
     */
    private static final String LOCALHOST_IP = "127.0.0.1";

    private HttpServletRequest request;

    /**
     * Request document created by streamDocToDatabase. It stays null for non-raw requests other
     * than POST. It becomes the process's primary document and, in sync mode, is deleted in the
     * finally block of handle.
     */
    private Document primaryDoc;

    /**
     * Per-URI options map from the servlet context; uriOption is resolved from it once in the
     * constructor, and streamDocToDatabase looks the raw-mode flag up again from the map.
     */
    private URIOptionsMap uriOptionsMap;

    private URIOptions uriOption;

    private String uri;

    private String transportInstId;

    /**
     * The registrar issues the Registration in invokeBP. handle blocks on that Registration's
     * result holder in async mode, and in every mode unregisters it in its finally block.
     */
    private RequestRegistrar rr;

    private Registration registration;

    /**
     * Must be set through setOutputResponse before handle is called, because both the error path
     * and streamDocAsResponse write to it.
     */
    private HttpServletResponse outputResponse;

    private String serviceInstanceName;

    private String username;

    /**
     * Selects the Document(1) constructor in prepareDocument instead of the no-argument one;
     * unboxed from a context attribute in the constructor.
     */
    private boolean storeDocumentToFS;

    private boolean usingSSL;

    // stuff for DMR server tracking
    private ServicesControllerImpl sci;
    /**
     * HTTP method name passed in by the caller and compared against "GET" and "POST" when deciding
     * whether the body is stored and how transfers are reported.
     */
    private String sciActivity;
    private int sciBytesStreamedIn = 0;
    /**
     * Declared request length from getContentLength, which the servlet API gives as -1 when the
     * length is unknown; reported in the request transfer events.
     */
    private int sciBytesTotalIn = 0;
    private int sciBytesStreamedOut = 0;
    /**
     * Set to the computed response body length just before the body is copied out.
     */
    private int sciBytesTotalOut = 0;
    /**
     * Timestamp that throttles progress events; handle resets it before streaming starts, so
     * nothing is sent during the first interval.
     */
    private long lastRequestTransferUpdateTime = 0L;
    private long lastResponseTransferUpdateTime = 0L;

    // properties
    private static Properties httpProperties = Manager.getProperties("http");
    /**
     * httpProperties must be initialised before these fields, because getLongProperty reads it and
     * static initialisers run from top to bottom; moving it lower would make these lookups fail.
     */
    private static Properties siProperties = Manager.getProperties("si_config");
    /**
     * Buffer sizes for reading the request body and writing the response body, defaulting to 1024
     * bytes each.
     */
    private static int inBufferSize = (int) PSHttpServletHandler.getLongProperty("servletinbuffersize", 1024);
    private static int outBufferSize = (int) PSHttpServletHandler.getLongProperty("servletoutbuffersize", 1024);
    /**
     * Timeout handed to RequestRegistrar.register for the registration that carries the process
     * result back.
     */
    private static long bpResponseTimeout = getLongProperty("bp_response_timeout", 604800000);
    // update interval
    private static long transferUpdateIntervalInMillis = getLongProperty("transferUpdateIntervalInMillis", 30000);
    /**
     * Boolean.valueOf returns true only for "true" in any letter case, so any other configured
     * value turns progress tracing off.
     */
    private static boolean enableActivityMonitoring = Boolean.valueOf(httpProperties.getProperty("enableActivityMonitoring", "true"));
    /**
     * When false, the default, the Authorization header is kept out of the raw request document.
     */
    private static boolean includeAuthHeaderInRawMode = Boolean.valueOf(httpProperties.getProperty("includeAuthHeaderInRawMode", "false"));
    // DMI visibility stuff
    private static final boolean enableVisib = DmiVisEventFactory.OBSERVATION_POLICY.isCommBaseEnabled() && Boolean.valueOf(httpProperties.getProperty("enableDmiVisibility", "true"));
    /**
     * External host address reported in place of the loopback address; if EXT_HOST_ADDR is not
     * configured it falls back to the loopback address itself.
     */
    private static String localGISAddr =  siProperties.getProperty("EXT_HOST_ADDR", LOCALHOST_IP);

    /**
     * Copy of an application/x-www-form-urlencoded body, gathered while streaming and later split
     * into content elements by decodeHttpURLEncodedBody.
     */
    private StringBuffer httpURLEncodedBody = new StringBuffer();
    private String contentType;

    /**
     * Session id used in every visibility event and as the prefix of each transfer id; extended by
     * appendSessionId when visibility is enabled.
     */
    private String sessionID = null;
    private String reqTransferID = null;
    private String resTransferID = null;
    private long startTime;
    private String psName;
    private int listenPort;
    /**
     * Cookie returned when an asynchronous process is started; only its workflow id is used here.
     */
    private WorkFlowContextCookie wfcC;
    /**
     * Kept in a field so the finally block of handle can grade the response transfer event; it
     * stays 0 if no result was received.
     */
    private int statusCode;
    /**
     * Per-instance counter behind getNextTransferId.
     */
    private int transferNum = 0;
    /**
     * These flags become true only after a transfer-begin event is fired, and they gate the
     * matching update and complete events.
     */
    private boolean isReqXfer = false;
    private boolean isResXfer = false;
    private String reqDocId = null;
    private String reqDocName = null;
    /**
     * Workflow id of the started process; 0 until invokeBP succeeds. It is passed to persist for
     * the response document and to the authentication event.
     */
    private long wfid = 0;
    // DMI visibility stuff
    private WorkFlowContext wfcSyncMode = null;
    /**
     * True only for asynchronous URIs when visibility is enabled; it gates every event and
     * correlation call in this class.
     */
    private boolean isDMIEnabled = false;
    private boolean runBPInSyncMode = false;

    @SuppressWarnings("unused")
    private PSHttpServletHandler() {
    }

    /**
     * Captures request-scoped state and fires the connect event. The context must carry Boolean
     * "useSSL" and "storeDocumentToFS" attributes, since unboxing a missing one throws
     * NullPointerException. A null request or an unmapped URI stops construction with an
     * exception.
     */
    public PSHttpServletHandler(HttpServletRequest request, ServletContext context, String activity, String sessionId) {
        final String METHOD_NAME = ".PSHttpServletHandler";
        
        String localAddr = null;
        String remoteAddr = null;

        // DMI visibility - creating CommConnect event
        this.sessionID = sessionId;
        
        // These context attributes are read before the request null check, so a null request still
        // needs a valid context.
        this.serviceInstanceName = (String) context.getAttribute("serviceName");
        this.psName = (String) context.getAttribute("ps-name");
        this.usingSSL = (Boolean)context.getAttribute("useSSL");

        if (request == null) {
            String errMsg = "Cannot process HTTP Request, since the request is null!";
            LOG.logError(CLASS_NAME + " - " + errMsg);
            throw new IllegalArgumentException(errMsg);
        }
        this.request = request;

        // get URI of request
        this.uriOptionsMap = (URIOptionsMap) context.getAttribute("uriOptionsMap");
        this.uri = request.getRequestURI();
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + " - PSHttpServletHandler is about to handle request to URI [" + this.uri + "]");
        }

        // get options for given URI (this takes into account wildcards)
        uriOption = this.uriOptionsMap.getOptions(this.uri);
        // getOptions resolves wildcard mappings; a null result means no mapping covers this path,
        // and the handler cannot be built.
        if (uriOption == null) {
            String reqErrMsg = "Cannot continue processing HTTP Request for URI [" + this.uri + "] since it is unknown!";
            LOG.logError(CLASS_NAME + " - " + reqErrMsg);
            throw new IllegalStateException(reqErrMsg);
        } else {
            // Sync-mode processes never get visibility events, whatever enableVisib says.
            runBPInSyncMode = uriOption.getRunBPInSyncMode();
            //DMI Visibility is enabled for asynch BP only                
            if ( !runBPInSyncMode && enableVisib) isDMIEnabled = true; 
                
        }
        // The extended session id is stored back, so transfer ids and all later events use it.
        if (isDMIEnabled) {            
            sessionID = DmiVisEventFactory.appendSessionId(sessionID);                             
        }

        int remotePort;
        // The port comes from a request attribute set elsewhere, cast to Integer; -1 stands in
        // when it is absent.
        if(request.getAttribute("REMOTE_PORT") != null){
            remotePort = ((Integer)request.getAttribute("REMOTE_PORT")).intValue();
        }
        else{
              remotePort = -1;
        }
        //local address. Only valid for non-localhost
        if(request.getAttribute("LOCAL_HOST_IP_ADDRESS") != null){
            // A loopback local address is reported as the external host address; a missing
            // attribute falls back to the same value.
            if(request.getAttribute("LOCAL_HOST_IP_ADDRESS").equals(LOCALHOST_IP)){
                localAddr = localGISAddr;
            }
            else{
                localAddr = (String)request.getAttribute("LOCAL_HOST_IP_ADDRESS");
            }
        }
        else{
            localAddr = localGISAddr;
        }
        //remote address.
        if(request.getRemoteAddr() != null){
            // Loopback callers are reported with the external host address as well, and a null
            // remote address becomes "unknown".
            if(request.getRemoteAddr().equals(LOCALHOST_IP))
                remoteAddr = localGISAddr;
            else
                remoteAddr = request.getRemoteAddr();
        }
        else{
            remoteAddr = "unknown";
        }
        // Start of the connection, used as the start time of the connect event.
        startTime = System.currentTimeMillis();

        if (isDMIEnabled) {
            //CommConnect
            try{
                // Connect event for this session. A failure to build the event is only logged, so
                // it never blocks the request.
                DmiVisEventFactory.fireCommConnectEvent(3, ExceptionLevel.NORMAL, sessionID, -2, -1, startTime, System.currentTimeMillis(), remoteAddr, remotePort, localAddr, request.getServerPort(), true, null, "HttpServerAdapter", serviceInstanceName, psName, "HTTP", (usingSSL ? "SSL" : "none"), false, null, "Initialized", null, null);
            }
            catch(InvalidEventException iee){
                String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
                LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
            }
        }


        // Read here, before any body bytes are consumed, and reported as the total in both request
        // transfer events.
        sciBytesTotalIn = this.request.getContentLength();
        this.transportInstId = (String) context.getAttribute("transport-instance-id");
        this.username = (String) context.getAttribute("username");
        this.rr = (RequestRegistrar) context.getAttribute("requestRegistrar");
        this.sciActivity = activity;
        // Unboxing, so the attribute must be present.
        this.storeDocumentToFS = (Boolean)context.getAttribute("storeDocumentToFS");
    }

    /**
     * Runs the whole exchange. A database outage throws before anything is read. The request is
     * stored, the process is invoked, and the result comes either from the blocking registration
     * (async) or from the sync context. Then the status and body are written. The finally block
     * always fires the closing events and unregisters, even after an exception or an early error
     * return.
     */
    public void handle(DataConduit conduit) throws TimeoutException, InterruptedException, IOException, InvocationTargetException, SQLException, InitialWorkFlowContextException, Exception {
        final String METHOD_NAME = ".handle";

        // DMI visibility stuff
        String docName = null;
        String docId = null;

        WorkFlowContextParts wfcParts = null;

        //check if db is unreachable
        if(DBResourceMonitor.getDatabaseUnreachable()){
            // Throwing here happens before the registration exists, so the finally block has
            // nothing to unregister.
            throw new Exception("The database is unreachable");
        }

        //get the instance of the services controller.
        sci = ServicesControllerImpl.getInstance();

        // Both throttle timestamps start at now, so progress events are held back for the first
        // interval.
        this.lastRequestTransferUpdateTime = System.currentTimeMillis();
        this.lastResponseTransferUpdateTime = System.currentTimeMillis();

        try {
            // Step 1: Stream HTTP request to DatabaseContent table backed Document object
            streamDocToDatabase();

            // trace request progress
            if (enableActivityMonitoring) {
                // updateRequestProgress sends nothing unless the throttle interval has passed
                // since the last update.
                updateRequestProgress("Request processed.", true);
            }
            //creating CommFileXferComplete event for request
            if(isReqXfer && isDMIEnabled){
                //CommFileXferComplete
                try{
                    // This must fire before invokeBP, because invokeBP replaces reqTransferID with
                    // fresh ids for its authorization events; after that call this event would
                    // carry the wrong transfer id.
                    DmiVisEventFactory.fireCommFileXferCompleteEvent(3, ExceptionLevel.NORMAL, reqTransferID, sessionID, sciBytesTotalIn, System.currentTimeMillis(), true, null, false, !sciActivity.equals("GET"));
                }
                catch(InvalidEventException iee){
                    String errMsg = " encountered InvalidEventException while trying to fire CommFileXferComplete event:";
                    LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
                }
            }

            // Step 2: Invoke BP associated with URI of HTTP request
            invokeBP(conduit);

            // Async mode: the process runs elsewhere and delivers its WorkFlowContextParts through
            // the registration's result holder.
            if (!this.runBPInSyncMode) {
                // Step 3: Block handler on unblocking Registration.resultHolder
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + ".handle() - Blocking the handler. Waiting for response...");
                }

                if (enableActivityMonitoring) {
                    updateResponseProgress("Blocking handler.", true);
                }
                // Blocks this thread until the result holder is filled; the timeout given to
                // register bounds the wait, and a timeout or interrupt propagates out of handle.
                wfcParts = (WorkFlowContextParts) registration.getResultHolder().get();
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + ".handle() - The handler is now unblocked. Returning the response to the client.");
                }
            } else {
                // run BP in sync mode.
                if(wfcSyncMode == null){
                    // Sync mode relies on invokeBP having stored the run result; a missing context
                    // is treated as a failure.
                    throw new Exception("Running BP in sync mode returned null WFC");
                }
                else{
                    if (LOG.debug) LOG.logDebug(CLASS_NAME + ".handle() - wfc info "+wfcSyncMode.toString());
                    // Wraps the sync context in the same parts type the async path receives, so
                    // the rest of handle treats both modes alike.
                    wfcParts = new WorkFlowContextParts(wfcSyncMode);
                }
            }

            // Step 4: Check for Error response - 500x etc.
            statusCode = wfcParts.getStatusCode();
            // Document id and name are captured only when the process returned a primary document.
            if(wfcParts.getPrimaryDocument() != null){
                //associated resource
                docId = wfcParts.getPrimaryDocument().getDocumentId();
                docName = wfcParts.getPrimaryDocument().getDocumentName();
            }

            //Handle error codes returned by getstatuscode
            if (isErrorStatusCode(statusCode) && !wfcParts.getSendDocumentOnError()) {
                outputResponse.sendError(statusCode);
                // trace request progress
                if (enableActivityMonitoring) {
                    updateResponseProgress("Error (" + statusCode + ") status returned.", true);
                }

                // The early return still runs the finally block, so the response transfer and
                // disconnect events and the unregistration still happen.
                return;
            }
            // The status is set before streamDocAsResponse writes any body bytes, because headers
            // and status cannot change once the response is committed.
            outputResponse.setStatus(statusCode);

            // Step 5: Stream content of document in WorkFlowContextParts to HTTPServletResponse
            streamDocAsResponse(wfcParts);

            // trace request progress
            if (enableActivityMonitoring) {
                updateResponseProgress("Response processed.", true);
            }

         } finally {
             // Only sync-mode runs get this cleanup; asynchronous documents are persisted instead
             // and are left alone here.
             if(wfcSyncMode != null){
                 if (LOG.debug) {
                     LOG.logDebug("PSHttpServletHandler."+ METHOD_NAME+ "()" + " Attempting to clean temp docs. " +
                             "Thread ID: "+Thread.currentThread().getId());
                 }
                 // Lets the sync context release its own temporary data before the documents are
                 // deleted directly.
                 wfcSyncMode.cleanPostSyncMode();
                 // Explicitly clean sync mode docs in case they are not
                 // managed
                 if (wfcParts != null) {
                     Document tmpDoc = wfcParts.getPrimaryDocument();
                     if (tmpDoc != null) {
                         if (LOG.debug) {
                             LOG.logDebug("PSHttpServletHandler." + METHOD_NAME
                                     + "()" + "tmpDoc not Null");
                         }
                         // The response document is deleted from both the file system and
                         // unpersisted storage, since sync-mode documents are never persisted by
                         // this class.
                         tmpDoc.deleteFromFS();
                         tmpDoc.deleteUnpersisted();
                     }
                 }
                 //Same treatment for primary document
                 if (primaryDoc != null) {
                     if (LOG.debug) {
                         LOG.logDebug("PSHttpServletHandler." + METHOD_NAME
                                 + "()" + "primaryDoc not Null");
                     }
                     // The request document is cleaned up the same way; it was also left
                     // unpersisted in sync mode.
                     primaryDoc.deleteFromFS();
                     primaryDoc.deleteUnpersisted();
                 }
             }

             // The response transfer closes as ABNORMAL with a "Return Code=" reason when the
             // status is 400 or more; for example a 500 reports success false and "Return
             // Code=500".
             if (isResXfer && isDMIEnabled) {
                 // CommFileXferComplete
                 try {
                     DmiVisEventFactory
                             .fireCommFileXferCompleteEvent(3,
                                     (isErrorStatusCode(this.statusCode) ? ExceptionLevel.ABNORMAL
                                             : ExceptionLevel.NORMAL), resTransferID,
                                             sessionID, sciBytesTotalOut,
                                             System.currentTimeMillis(),
                                             !isErrorStatusCode(this.statusCode),
                                             (isErrorStatusCode(this.statusCode)? "Return Code="+this.statusCode : null),
                                             false, false);
                 } catch (InvalidEventException iee) {
                     String errMsg = " encountered InvalidEventException while trying to fire CommFileXferComplete event:";
                     LOG.logException(CLASS_NAME
                             + METHOD_NAME + errMsg, iee);
                 }
             }
             // startTime is reset just before the disconnect event, so that event's start and end
             // times both fall at the moment of disconnect.
             this.startTime = System.currentTimeMillis();
             if(isDMIEnabled){
                 try{
                     DmiVisEventFactory.fireCommDisconnectEvent(3, ExceptionLevel.NORMAL, sessionID, -1, -1, startTime, System.currentTimeMillis(), true, null);
                 }
                 catch(InvalidEventException iee){
                     String errMsg = " encountered InvalidEventException while trying to fire CommDisconnect event:";
                     LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
                 }
             }

             //Final cleanup for sync & async mode, if we got request Registration object, we need to clean it up.
             if(rr != null && registration != null){
                 if (LOG.debug) LOG.logDebug(CLASS_NAME + ".handle() Trying to remove Registration from map");
                 if (LOG.debug) LOG.logDebug(CLASS_NAME + ".handle() Registration ID = " +registration.getRegistationId());
                 // Removes this request's registration from the registrar whether the process
                 // succeeded, failed or timed out.
                 this.rr.unregister(this.registration.getRegistationId());
             }
        }
    }

    /**
     * Must be called before handle; the response is only stored here.
     */
    public void setOutputResponse(HttpServletResponse response){
        this.outputResponse = response;
    }

    /**
     * Copies the request into primaryDoc when the URI is in raw mode or the method is POST. Raw
     * mode writes the headers first; POST then appends the body. Any other request has its body
     * read and discarded. Afterwards the document is closed, tracked and, for async URIs,
     * persisted, and a request transfer-begin event is fired when a document exists.
     */
    private void streamDocToDatabase() throws IOException, SQLException {
        final String METHOD_NAME = ".streamDocToDatabase";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - Start streaming in ... ");
        }

        //trace request progress
        if (enableActivityMonitoring) {
            // Reset so the next progress update waits a full interval from the start of streaming.
            this.lastRequestTransferUpdateTime = System.currentTimeMillis();
            updateRequestProgress("Streaming request to document.", true);
        }

        OutputStream out = null; // stream to database document

         boolean isBinary = false;
        try {
            // A raw-mode URI keeps the headers inside the document, so even a GET produces a
            // document.
            boolean rawMode = uriOptionsMap.getOptions(this.uri).getRawMessageMode();
            if (rawMode || sciActivity.equals("POST")) {
                primaryDoc = prepareDocument(rawMode);
                out = primaryDoc.getOutputStream();
                contentType = request.getContentType();
            } else {
                // The body is read to the end even though it is not stored, so the input is fully
                // consumed before the process starts.
                ServletInputStream inputStream = request.getInputStream();
                byte[] buffer = new byte[inBufferSize];
                int numOfBytes = 0;
                while ((numOfBytes = inputStream.read(buffer)) > 0) {
                    // no op - just drain the stream
                }
            }

            if (primaryDoc != null) {
                if (rawMode) {
                    // Headers are written before the body, so a raw document is a header block, a
                    // blank line, then the body, which is the layout streamDocAsResponse parses on
                    // the way out.
                    streamHeadersToDatabase(out);
                }

                if (sciActivity.equals("POST")) {
                    streamBodyToDatabase(out);
                }
            }
        } finally {
            if (out != null) {
                try {
                    // The stream is closed before persisting and before reading the document id,
                    // so the document holds all the bytes written.
                    out.close();
                } catch (Exception e) {
                    LOG.logException(CLASS_NAME + METHOD_NAME + "() - Exception while trying to close OutputStream!", e);
                }
            }
            if (primaryDoc != null) {
                if (isDMIEnabled) {
                    try {
                        // Marks the request document COMPLETE in correlation tracking after all
                        // bytes are written; a failure is only logged.
                        CorrelManager.trackState(primaryDoc, "COMPLETE");
                    } catch (CorrelationException ce) {
                        LOG.logException("[PSHttpServletHandler] Error in Correlation", ce);
                    }
                }
                // Async URIs persist the request document right away; sync URIs leave it
                // unpersisted so handle can delete it afterwards.
                if (WEHelper.docPersistAllowed() && !uriOption.getRunBPInSyncMode() ) {
                    primaryDoc.persist(-1);
                }
                reqDocId = primaryDoc.getDocumentId();
                reqDocName = primaryDoc.getDocumentName();
                // Only a content type equal to "text" counts as non-binary; any other value, or
                // none, is reported as binary.
                if (primaryDoc.getContentType() != null) {
                    isBinary = !primaryDoc.getContentType().equals("text");
                }
                else isBinary = true;

            }

        }

        // A transfer id is used up even when no document was stored, so later ids keep counting
        // from here.
        this.reqTransferID = this.getNextTransferId();
        //DMI Visibility - create Transfer Begin event here
        if (reqDocId != null && reqDocName != null && isDMIEnabled) {
            // Setting this flag lets later progress updates and the completion event in handle
            // refer to this request transfer.
            isReqXfer = true;
            try {
                 //CommFileXferBegin
                 DmiVisEventFactory.fireCommFileXferBeginEvent(3, ExceptionLevel.NORMAL, reqTransferID, sessionID, (!sciActivity.equals("GET")), reqDocId, reqDocName, -2, -1, System.currentTimeMillis(), sciBytesTotalIn, null, null, -1, null, null, isBinary, this.usingSSL, false, false);
            }
            catch(InvalidEventException iee){
                  String errMsg = " encountered InvalidEventException while trying to fire CommFileXferBegin event:";
                  LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
           }
         }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - Completed.");
        }
    }

    /**
     * Creates the request document with a unique name and a content type. In non-raw mode the type
     * comes from the request header and the subject from the "Subject" header. In raw mode the
     * type is fixed to application/octet-stream because the headers travel inside the body. With
     * visibility enabled it also records correlation data; correlation failures are logged and the
     * document is still returned.
     */
    private Document prepareDocument(boolean rawMode) {
        // storeDocumentToFS selects the Document(1) constructor, otherwise the no-argument one.
        Document document = storeDocumentToFS ? new Document(1) : new Document();
        document.setDocumentName(Util.getUniqueFileName(DOC_NAME));
        String localAddr = null;
        if (!rawMode) {
            Utils.setDocumentContentTypeFromHeader(document, request.getContentType());
            Utils.setDocumentSubjectFromHeader(document, request.getHeader("Subject"));
        } else {
            Utils.setDocumentContentTypeFromHeader(document, "application/octet-stream");
        }
        try {
            if (isDMIEnabled) {
                // Tracking is initialised first so the correlation calls that follow have a
                // tracking record to write to.
                document.initTracking(null);
                CorrelManager.trackState(document, "CREATING");
                CorrelManager.trackAction(document, "STREAM_IN");
                CorrelManager.trackTrackingType(document, "HTTP Server Request");
                CorrelManager.trackInboundDirection(document);
                CorrelManager.ADAPTER.trackProtocol(document, "HTTP");
                CorrelManager.ADAPTER.trackURL(document, this.request.getRequestURL().toString());
                if(this.request.getAttribute("LOCAL_HOST_IP_ADDRESS") != null){
                    if(this.request.getAttribute("LOCAL_HOST_IP_ADDRESS").equals(LOCALHOST_IP))
                        localAddr = localGISAddr;
                    else
                        localAddr = (String)this.request.getAttribute("LOCAL_HOST_IP_ADDRESS");
                }
                else
                    localAddr = localGISAddr;
                CorrelManager.ADAPTER.trackReceiver(document, localAddr);
                // The sender is the remote host name when it differs from the remote address,
                // otherwise the address; either way the value equals getRemoteHost.
                CorrelManager.ADAPTER.trackSender(document, (this.request.getRemoteHost().equals(this.request.getRemoteAddr())? this.request.getRemoteAddr(): this.request.getRemoteHost()));
            }
        } catch (SQLException sqle) {
            LOG.logException(CLASS_NAME + ".streamDocToDatabase() - exception when trying to perform document correlation. Ignoring...", sqle);
        } catch (CorrelationException ce) {
            LOG.logException(CLASS_NAME + ".streamDocToDatabase() - exception when trying to perform document correlation. Ignoring...", ce);
        }
        return document;
    }

    /**
     * Writes each request header as "Name:value" followed by CRLF, with no space after the colon.
     * For example Content-Type text/plain becomes "Content-Type:text/plain\r\n". A "URI:" line and
     * a blank line close the block.
     */
    private void streamHeadersToDatabase(OutputStream out) throws IOException {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".streamHeadersToDatabase() - Starting ... ");
        }

        if (enableActivityMonitoring) {
            updateRequestProgress("Streaming request headers to document.", true);
        }

        String headerName, headerValue;
        Enumeration e = this.request.getHeaderNames();
        while(e.hasMoreElements()) {
            headerName = (String) e.nextElement();
            // getHeader returns only the first value of a header that occurs more than once, so
            // later values are not stored; a null value is written as empty.
            headerValue = this.request.getHeader(headerName);
            if(headerValue == null) {
                headerValue = "";
            }

            // The Authorization header is left out unless configured to be included
            if(includeAuthHeaderInRawMode || !headerName.equalsIgnoreCase("Authorization"))
            {
                // Header bytes use the platform default charset, the same one streamDocAsResponse
                // relies on when it reads the block back.
                out.write(headerName.getBytes());
                out.write(":".getBytes());
                out.write(headerValue.getBytes());
                out.write(PSHttpServletHandler.END_OF_LINE);
                if (enableActivityMonitoring) {
                    updateRequestProgress("Streaming request headers to document.", true);
                }
            }

        }

        //Add URI from master header list to header list.
        out.write(URI_HEADER.getBytes());
        out.write(":".getBytes());
        out.write(this.uri.getBytes());
        out.write(PSHttpServletHandler.END_OF_LINE);
        // The second CRLF forms the blank line that ends the header block; the body, if any,
        // follows directly.
        out.write(PSHttpServletHandler.END_OF_LINE);

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".streamHeadersToDatabase() -  Read all header lines and wrote those to document.");
        }
    }

    /**
     * Copies the request body into the document in inBufferSize chunks and counts the bytes for
     * progress events. Form-encoded bodies are also gathered as text for decodeHttpURLEncodedBody.
     * contentType must already be set by streamDocToDatabase, otherwise no form text is gathered.
     */
    private void streamBodyToDatabase(OutputStream out) throws IOException {
        final String METHOD_NAME = ".streamBodyToDatabase";

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - Starting to write request body to document ... ");
        }

        if (enableActivityMonitoring) {
            updateRequestProgress("Streaming request body to document.", true);
        }

        // Stream all body data to document
        ServletInputStream inputStream = request.getInputStream();
        byte[] buffer = new byte[inBufferSize];
        int numOfBytes = 0;

        // read returns -1 at end of stream, which ends the loop.
        while ((numOfBytes = inputStream.read(buffer)) > 0) {
            out.write(buffer, 0, numOfBytes);
            sciBytesStreamedIn += numOfBytes;

            // Only bodies whose content type starts with application/x-www-form-urlencoded are
            // copied as text; each chunk is decoded with the default charset.
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                httpURLEncodedBody.append(new String(buffer, 0, numOfBytes));
            }

            if (enableActivityMonitoring) {
                updateRequestProgress("Streaming request body to document.", false);
            }
        }
        if (enableActivityMonitoring) {
            updateRequestProgress("Done streaming request body to document.", true);
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "() -  Read all bytes of the body and wrote those to document.");
        }
    }


    /**
     * Writes the process's primary document as the HTTP response body. A null document leaves only
     * the status already set. The document is tracked and, for async URIs, persisted under the
     * workflow id. In raw mode its header block is parsed into response headers and the rest is
     * streamed. Otherwise headers come from the document and the parts. A response transfer-begin
     * event is fired only after the body is sent.
     */
    private void streamDocAsResponse(WorkFlowContextParts wfcParts) throws IOException, SQLException {
        final String METHOD_NAME = ".streamDocAsResponse";

        String localAddr = null;
        // Get DocumentSource from WorkFlowContextParts
        Document primaryDocument = wfcParts.getPrimaryDocument();

        // No body is written, and no response transfer is recorded, so the finally block of handle
        // fires no response completion event.
        if (primaryDocument == null) {
            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - WorkFlowContextParts contains [null] document, HTTP Response won't stream document to client.");
            }
            return;
        }

        try {
            // The response document is linked to the request document when one exists; otherwise
            // tracking is started fresh.
            if (primaryDoc != null) {
                primaryDocument.associate(primaryDoc);
            } else {
                primaryDocument.initTracking(null);
            }
            if (isDMIEnabled) {
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - NEO document tracking on sender '" + this.serviceInstanceName + "'");
                }
                CorrelManager.trackState(primaryDocument,            "CREATING");
                CorrelManager.trackTrackingType(primaryDocument,     "HTTP Server Response");
                CorrelManager.trackAction(primaryDocument,           "STREAM_OUT");
                CorrelManager.trackOutboundDirection(primaryDocument);
                CorrelManager.ADAPTER.trackProtocol(primaryDocument,                "HTTP");
                CorrelManager.ADAPTER.trackURL(primaryDocument,  this.request.getRequestURL().toString());
                //sender/receivers are switched here.
                if(this.request.getAttribute("LOCAL_HOST_IP_ADDRESS") != null){
                    if(this.request.getAttribute("LOCAL_HOST_IP_ADDRESS").equals(LOCALHOST_IP))
                        localAddr = localGISAddr;
                    else
                        localAddr = (String)this.request.getAttribute("LOCAL_HOST_IP_ADDRESS");
                }
                else
                    localAddr = localGISAddr;
                CorrelManager.ADAPTER.trackSender(primaryDocument, localAddr);
                CorrelManager.ADAPTER.trackReceiver(primaryDocument, (this.request.getRemoteHost().equals(this.request.getRemoteAddr())? this.request.getRemoteAddr(): this.request.getRemoteHost()));
            }
            // Persisted under the running workflow's id, so it is tied to the process that
            // produced it; sync-mode documents stay unpersisted for cleanup.
            if (WEHelper.docPersistAllowed() && !uriOption.getRunBPInSyncMode() ) {
                primaryDocument.persist(this.wfid);
            }
        } catch (CorrelationException ce) {
            LOG.logException(CLASS_NAME + ".streamDocAsResponse() - exception when trying to perform document correlation. Ignoring...", ce);
        }

        CustomLineInput input = new CustomLineInput(primaryDocument.getInputStream());
        ServletOutputStream stream = null;
        // The size is narrowed to int, so the length arithmetic below assumes documents under 2
        // GB.
        int documentLength = (int) primaryDocument.getSize();

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - Streaming response from document");
        }
        if (enableActivityMonitoring) {
            updateResponseProgress("Streaming response from document.", true);
        }

        boolean mustUseRawMode = wfcParts.getMustUseRawMode();
        // Stays true unless the raw header block carries Transfer-Encoding, in which case no
        // Content-Length is sent.
        boolean settingContentLength = true; // no Content-Length when a Transfer-Encoding header is sent
        try {
            //
            // document contents === HTTP header (with content type) + '\r\n' + document block
            // in raw mode, the header is in the document and needs to be parsed before streaming to response
            // in non-raw mode, the content type needs to come from the wf context parts

            int bodyLength = 0;
            // In raw mode the document holds the response header lines, a blank line, then the
            // body, and the headers must be parsed off before the body can be copied.
            if (mustUseRawMode) {
                // if wf context parts reported that you must use raw mode, then use raw mode
                // by streaming the HttpFields to the response (header lines, content line, etc)
                // and then streaming the document block to the response

                int headerLength = 0; // to calc total header length
                input = new CustomLineInput((InputStream) input);
                CustomHttpFields httpHeaders = new CustomHttpFields();
                // Reads the header lines from the document, leaving the reader positioned at the
                // start of the body.
                httpHeaders.read(input);

                Set <CustomHttpFields.FieldInfo> headerNames  = httpHeaders.getfieldInfosFromMap();
                for (CustomHttpFields.FieldInfo headerInfo : headerNames){
                    String headerName = headerInfo.getName();
                    Enumeration headerValues  = httpHeaders.getValues(headerInfo);
                    while (headerValues.hasMoreElements()){
                       String headerValue = (String) headerValues.nextElement();
                       this.outputResponse.addHeader(headerName, headerValue);
                       // Only an exact, case-sensitive match on "Transfer-Encoding" suppresses
                       // Content-Length.
                       if(headerName.equals("Transfer-Encoding"))
                           settingContentLength = false;
                       if (LOG.debug) {
                           LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - added header name/value: '" + headerName + "'/'" + headerValue + "'");
                       }
                    }
                }

                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - docInputStream.getBufferCount(): ");
                }
                // The count is taken now because the reader resets it on its next field read; a
                // non-zero count gains two bytes for the blank line.
                headerLength = input.getBufferCount(); // have to count here because internal count is reset during the next field read
                if (headerLength != 0) {
                    headerLength += END_OF_LINE.length;
                }

                // For example a 500-byte document whose reader counted 98 header bytes gives
                // headerLength 100 and bodyLength 500 - 100 - 2 = 398.
                bodyLength = documentLength - headerLength - END_OF_LINE.length;
            } else {
                // A non-raw document is all body, so its full size is the Content-Length.
                bodyLength = documentLength;
                setHeadersFromDocument(primaryDocument);
                setContentDispositionHeader(wfcParts);
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - found docLength [" + documentLength + "], bodyLength[" + bodyLength + "] with " + (mustUseRawMode ? "raw" : "nonraw") + " message mode.");
            }
            // setContentLength also sets the Content-Length header, so it has to happen before
            // getOutputStream and the first write.
            if(settingContentLength)
              this.outputResponse.setContentLength(bodyLength); // this also set Content-Length HTTP header

            // Stream all body data to response
            stream = this.outputResponse.getOutputStream();
            // Recorded as the total for the response transfer events, taken from the computed
            // length rather than from the bytes actually copied.
            sciBytesTotalOut = bodyLength;
            byte[] buffer = new byte[outBufferSize];
            int numOfBytes = 0;

            // Copies whatever the reader still holds, which in raw mode begins after the parsed
            // header block.
            while ((numOfBytes = input.read(buffer)) > 0) {
                stream.write(buffer, 0, numOfBytes);
                sciBytesStreamedOut += numOfBytes;

                //trace request progress
                if (enableActivityMonitoring) {
                    updateResponseProgress("Streaming response from document.", false);
                }
            }
            if (enableActivityMonitoring) {
                updateResponseProgress("Streamed response from document completed.", true);
            }
            // Flushed before the finally block closes both streams.
            stream.flush();
        } catch (IOException e) {
            LOG.logException(CLASS_NAME + METHOD_NAME + "() - Exception while streaming response.", e);
            // Rethrown after logging, so handle's finally block still runs its events and cleanup.
            throw e;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    LOG.logException(CLASS_NAME + METHOD_NAME + "() - Exception while closing InputStream.", e);
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    LOG.logException(CLASS_NAME + METHOD_NAME + "() - Exception while closing OutputStream.", e);
                }
            }
        }
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + "() - Completed.");
        }
        // A response transfer is recorded only for a stored document with an id and name, and only
        // for GET requests or when a request document was stored too.
        if (primaryDocument.getDocumentId() != null && primaryDocument.getDocumentName() != null  &&
            (sciActivity.equals("GET") || this.reqDocId != null)) {
             isResXfer = true;
             boolean isBinary;
             if(primaryDocument.getContentType() != null){
                 isBinary = !primaryDocument.getContentType().equals("text");
             }
             else isBinary = true;
             // The transfer id and the isResXfer flag are set after streaming, so progress updates
             // during the copy above carry no response transfer update.
             this.resTransferID = this.getNextTransferId();
             if (isDMIEnabled) {
                 try{
                 //CommFileXferBegin
                 DmiVisEventFactory.fireCommFileXferBeginEvent(3, ExceptionLevel.NORMAL, resTransferID, sessionID, false, primaryDocument.getDocumentId(), primaryDocument.getDocumentName(), -1, -1, System.currentTimeMillis(), sciBytesTotalOut, null, null, -1, null, null, isBinary, this.usingSSL, false, false);
                 }
                 catch(InvalidEventException iee){
                      String errMsg = " encountered InvalidEventException while trying to fire CommFileXferBegin event:";
                      LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
                 }
             }
         }

    }

    /**
     * Registers with the RequestRegistrar using bpResponseTimeout and the conduit, then starts the
     * process named by the URI's target. Async mode starts it and records the workflow id; sync
     * mode runs it to completion into wfcSyncMode. A missing target, or a failing start or run,
     * fires an ABNORMAL authorization event and rethrows. On success, authentication (when there
     * is a user) and authorization events follow. Each event takes a fresh transfer id.
     */
    private void invokeBP(DataConduit conduit) throws InitialWorkFlowContextException, Exception {
        final String METHOD_NAME = ".invokeBP()";
        String remoteUser = null;

        //Ask the requestRegistrar for a Registration object.
        this.registration = this.rr.register(bpResponseTimeout, conduit);
        // DMI visibility
        if(request.getRemoteUser() != null && request.getRemoteUser().length() > 0){
            // Only a non-empty remote user is taken; an empty string leaves remoteUser null.
            remoteUser = request.getRemoteUser();
         }
        // A null user over SSL is reported as "Session"; an empty user over SSL stays null and is
        // reported as "unknown".
        if(request.getRemoteUser() == null && this.usingSSL)
            remoteUser = PSHttpServletHandler.ACTIVITY_SESSION;

        //Reading BP name from URI option
        String bpName = uriOption.getTarget();
        // Without a target the process cannot be invoked; the registration already exists and is
        // removed by handle's finally block.
        if (bpName == null) {

            String reqErrMsg = "No Business Process name has been associated with URI [" + this.uri + "].";
            LOG.logError(CLASS_NAME + METHOD_NAME + " - " + reqErrMsg);
            this.reqTransferID = this.getNextTransferId();
            if (isDMIEnabled) {
                try{
                  //commAuthorization
                  DmiVisEventFactory.fireCommAuthorizationEvent(3, ExceptionLevel.ABNORMAL, reqTransferID, sessionID, System.currentTimeMillis(), false, reqErrMsg, (remoteUser != null ? remoteUser : "unknown"), "BP", "none", "execute");
                }
                catch(InvalidEventException iee){
                      String errMsg = " encountered InvalidEventException while trying to fire CommAuthorization event:";
                      LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
               }
             }

             throw new IllegalStateException(reqErrMsg);
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + METHOD_NAME + " - Starting ... Given URI [" + this.uri + "], found BP to invoke [" + bpName + "]");
        }

        // trace request progress
        if (enableActivityMonitoring) {
            updateResponseProgress("Invoking BP " + bpName + " based on URI of " + uri + ".", true);
        }

        // configure Initial Work Flow Context
        InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
        iwfc.setInitiatorName(serviceInstanceName);
        iwfc.setWorkFlowName(bpName);
        // The request document, when there is one, becomes the process's primary document.
        if(this.primaryDoc != null){
            iwfc.putPrimaryDocument(primaryDoc);
        }
        if(request.getRemoteUser() != null)
            iwfc.setUserToken(request.getRemoteUser());

        //invoke BP and start WF
        try {
            // Content elements are added before start or run so the process sees them from its
            // first step.
            this.setProcessData(iwfc, this.uri);
            // Process data is not queued when the process fails.
            iwfc.setQueueWorkFlowDataOnError(false);
            if (!runBPInSyncMode) {
                // The SyncModeBP element tells the process which mode invoked it.
                iwfc.addContentElement("SyncModeBP", "false");
                // start returns as soon as the process is launched; its result arrives later
                // through the registration.
                wfcC = iwfc.start();
                wfid = wfcC.getWorkFlowId();

            } else {
                iwfc.addContentElement("SyncModeBP", "true");
                try {
                    // run blocks until the process finishes and returns its context, which handle
                    // then turns into the response.
                    wfcSyncMode = iwfc.run();
                    wfid = wfcSyncMode.getWorkFlowId();
                } catch (Exception e) {
                    LOG.logException(CLASS_NAME + METHOD_NAME + " - Exception while trying to invoke " + "Business Process [" + bpName + "]: " + e.getMessage(), e);
                    this.reqTransferID = this.getNextTransferId();
                    if (isDMIEnabled) {
                        try {
                            DmiVisEventFactory.fireCommAuthorizationEvent(3,
                                    ExceptionLevel.ABNORMAL, reqTransferID,
                                    sessionID, System.currentTimeMillis(),
                                    false, e.getMessage(),
                                    (remoteUser != null ? remoteUser
                                            : "unknown"), "BP", bpName, "execute");
                        } catch (InvalidEventException iee) {
                            String errMsg = " encountered InvalidEventException while trying to fire CommAuthorization event:";
                            LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
                        }
                    }
                    // Rethrown after the ABNORMAL event so handle's finally block still runs
                    // cleanup.
                    throw e;
                }
            }
            //commAuth
            if(remoteUser != null){
                // Fires an authentication event only when a user name is known; the password is
                // reported masked.
                this.reqTransferID = this.getNextTransferId();
                if (isDMIEnabled) {
                    try{
                    // The password is not available here, so a masked value is reported
                    DmiVisEventFactory.fireCommAuthenticationEvent(3, ExceptionLevel.NORMAL, reqTransferID, sessionID, wfid, 0, System.currentTimeMillis(), true, remoteUser, "password", "******", false);
                  }
                  catch(InvalidEventException iee){
                       String errMsg = " encountered InvalidEventException while trying to fire CommAuthentication event:";
                       LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
                   }
                 }
            }
            //commAuth
            this.reqTransferID = this.getNextTransferId();
            // Success is reported as an authorization event for executing the named process.
            if (isDMIEnabled) {
                try{
                    //CommAuthorization
                    DmiVisEventFactory.fireCommAuthorizationEvent(3, ExceptionLevel.NORMAL, reqTransferID, sessionID, System.currentTimeMillis(), true, null, (remoteUser != null ? remoteUser : "unknown"), "BP", bpName, "execute");
                }
                catch(InvalidEventException iee){
                     String errMsg = " encountered InvalidEventException while trying to fire CommAuthorization event:";
                     LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
               }
             }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + METHOD_NAME + " - Business Process [" + bpName + "] was invoked.");
            }
        } catch (InitialWorkFlowContextException e) {
            // Covers start failures in async mode too; other exception types propagate without an
            // event.
            LOG.logException(CLASS_NAME + METHOD_NAME + " - Exception while trying to invoke " + "Business Process [" + bpName + "]: " + e.getMessage(), e);
            this.reqTransferID = this.getNextTransferId();
            if (isDMIEnabled) {
                try{
                  //CommAuthorization
                  DmiVisEventFactory.fireCommAuthorizationEvent(3, ExceptionLevel.ABNORMAL, reqTransferID, sessionID, System.currentTimeMillis(), false, e.getMessage(), (remoteUser != null ? remoteUser : "unknown"), "BP", bpName, "execute");
                }
                catch(InvalidEventException iee){
                     String errMsg = " encountered InvalidEventException while trying to fire CommAuthorization event:";
                     LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
               }
             }

            throw e;
        }
    }

    /**
     * Fills the process context with transport elements (protocol, transport instance,
     * registration id as session id, request URI), then the authenticated user, then each request
     * parameter value, then the decoded form body. Parameters whose names match the reserved
     * element names are dropped, so a client cannot override those.
     */
    private void setProcessData(InitialWorkFlowContext iwfc, String uri) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setProcessData() - Starting, adding content elements ... ");
        }

        // standard transport content elements
        iwfc.addContentElement("b2b-protocol", "http");
        iwfc.addContentElement("transport-instance-id", this.transportInstId);
        // The registration must already exist, which is why invokeBP registers before calling this
        // method.
        iwfc.addContentElement("transport-session-id", this.registration.getRegistationId());
        iwfc.addContentElement("http-request-uri", uri);
        iwfc.setTransportInstanceId(this.transportInstId);

        // Only the authenticated user is passed into the BP as system account user id and username.
        String remoteUser = request.getRemoteUser();
        // An empty or null remote user adds no user elements.
        if (remoteUser != null && !remoteUser.equals("")) {

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + ".setProcessData() - Authentication required, set username ["
                        + remoteUser + "] into BP.");
            }
            iwfc.addContentElement("system-account-user-id", remoteUser);
            iwfc.addContentElement("username", remoteUser);
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setProcessData() - adding content element is completed.");
            LOG.logDebug(CLASS_NAME + ".setProcessData() - getting parameter names ...");
        }

        Enumeration paramNameEnum = request.getParameterNames();
        String paramName = null;
        while (paramNameEnum.hasMoreElements()) {
            paramName = (String) paramNameEnum.nextElement();
            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + ".setProcessData() - Processing param name ["+paramName+"]");
            }
            
            // Reserved names are matched case-insensitively; for example a parameter "Username" is
            // logged and skipped.
            if (isForbidden(paramName)) {
                LOG.logWarn(CLASS_NAME + ".setProcessData() - The HTTP request had the query parameter [" + paramName + "], which is forbidden.  Ignoring this parameter.");
                continue;
            }

            String[] paramValues = request.getParameterValues(paramName);

            // Each value of a repeated parameter becomes its own content element with the same
            // name, in the order the request lists them.
            for (int i = 0; i < paramValues.length ; i++) {
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME + ".setProcessData() - adding iwfc content element with parameter name ["+paramName+"] and value [" + paramValues[i] + "]");
                }

                iwfc.addContentElement(paramName, paramValues[i]);
             }
        }

        //adding content element from body of Http URL encoded form.
        if (httpURLEncodedBody.length() > 0) {
            // Form fields are added from the copy buffered during streaming, under the
            // HttpURLDecodedValues/ prefix.
            decodeHttpURLEncodedBody(iwfc);
        }

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setProcessData() - Completed.");
        }
    }

    /**
     * Adds a content-type header built from the document and, when the document's subject is not
     * blank, a trimmed Subject header.
     */
    private void setHeadersFromDocument(Document document) {
        this.outputResponse.addHeader(
                "content-type", Utils.generateContentTypeHeaderValue(document));

        String subject = document.getSubject();
        if (subject != null && !subject.trim().equals("")) {
            this.outputResponse.addHeader("Subject", subject.trim());
        }
    }

    /**
     * Adds Content-Disposition only when the parts carry a downloadable value. "Yes" in any case
     * means attachment and anything else means inline; a filename is appended when present. For
     * example "yes" with filename a.txt gives "attachment; filename=a.txt".
     */
    private void setContentDispositionHeader(WorkFlowContextParts wfcParts) {

        String downloadable = wfcParts.getDownloadable();
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".addDownloadableParamAsHeader() - downloadable [" + downloadable + "]");
        }

        if (downloadable != null) {
            String contentDisposition = null;
            if (downloadable.equalsIgnoreCase("Yes")) {
                contentDisposition = "attachment";
            } else {
                contentDisposition = "inline";
            }

            String filename = wfcParts.getFilename();
            if (filename != null) {
                contentDisposition = contentDisposition + "; filename=" + filename;
            }

            if (LOG.debug) {
                LOG.logDebug(CLASS_NAME + ".addDownloadableParamAsHeader() - contentDisposition [" + contentDisposition + "]");
            }

            this.outputResponse.addHeader("Content-Disposition", contentDisposition);
        }
    }

    /**
     * Reads a numeric setting from the http properties. A missing key gives the default, and
     * surrounding spaces are trimmed. A non-numeric value is logged and replaced by the default;
     * for example " 2048 " yields 2048 and "2k" yields the default.
     */
    private static long getLongProperty(String propertyName, long propertyDefault) {
        String value = null;
        try {
            value = PSHttpServletHandler.httpProperties.getProperty(propertyName);
            if (value == null) {
                return propertyDefault;
            } else {
                return Long.parseLong(value.trim());
            }
        } catch (NumberFormatException e) {
            LOG.logException(CLASS_NAME + ".getLongProperty() - " + value + " is not a valid long.  Instead using " + propertyDefault, e);
            return propertyDefault;
        }
    }

    /**
     * Names of the content elements setProcessData sets itself; request parameters with these
     * names are ignored.
     */
    private boolean isForbidden(String paramName) {
        return paramName.equalsIgnoreCase("b2b-protocol")
                || paramName.equalsIgnoreCase("transport-instance-id")
                || paramName.equalsIgnoreCase("transport-session-id")
                || paramName.equalsIgnoreCase("system-account-user-id")
                || paramName.equalsIgnoreCase("username");
    }


    /**
     * Any status of 400 or more, client or server, counts as an error.
     */
    private boolean isErrorStatusCode(int statusCode){
        return statusCode >= 400;
    }

    /**
     * Sends a session update, plus a request transfer update once that transfer is recorded, at
     * most once per interval. With the 30000 ms default and a last update at time 1000, the next
     * event is sent only after time 31000.
     */
    private void updateRequestProgress(String state, boolean force) {
        String METHOD_NAME = ".updateRequestProgress";

        // DMI updates are sent at most once per update interval
        long currentTime = System.currentTimeMillis();

        // The comparison is strict, so a call exactly one interval after the last update still
        // sends nothing.
        if (currentTime > (this.lastRequestTransferUpdateTime + transferUpdateIntervalInMillis)) {
            if (isDMIEnabled) {
                try{
                   //CommSessionUpdate
                   DmiVisEventFactory.fireCommSessionUpdateEvent(3, ExceptionLevel.NORMAL, sessionID, null, null, null, state);
                }
                catch(InvalidEventException iee){
                      String errMsg = " encountered InvalidEventException while trying to fire CommSessionUpdate event:";
                      LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
               }
             }

             // The timestamp moves only when the interval has passed, so a skipped call does not
             // push the next update further out.
             this.lastRequestTransferUpdateTime = currentTime;
             if(isReqXfer && isDMIEnabled){
                 try{
                   //CommFileXferUpdate
                   DmiVisEventFactory.fireCommFileXferUpdateEvent(3, ExceptionLevel.NORMAL, this.reqTransferID, this.sciBytesStreamedIn, System.currentTimeMillis());
                  }
                  catch(InvalidEventException iee){
                      String errMsg = " encountered InvalidEventException while trying to fire CommFileXferUpdate event:";
                      LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
                 }
             }
        }

    }


    /**
     * Response-side counterpart: sends a session update and, once a response transfer is recorded,
     * a transfer update with the bytes streamed out.
     */
    private void updateResponseProgress(String state, boolean force) {
        String METHOD_NAME = ".updateResponseProgress";

        // DMI updates are sent at most once per update interval
        long currentTime = System.currentTimeMillis();
        // It throttles against the same timestamp as updateRequestProgress, so request and
        // response updates share one interval clock.
        if (currentTime > (this.lastRequestTransferUpdateTime + transferUpdateIntervalInMillis)) {
            if (isDMIEnabled) {
                try{
                     //CommSessionUpdate
                     DmiVisEventFactory.fireCommSessionUpdateEvent(3, ExceptionLevel.NORMAL, this.sessionID, null, null, null, state);
                 }
                 catch(InvalidEventException iee){
                     String errMsg = " encountered InvalidEventException while trying to fire CommSessionUpdate event:";
                     LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
               }
             }

            this.lastRequestTransferUpdateTime = currentTime;
            if(isResXfer && isDMIEnabled){
                try{
                    //CommFileXferUpdate
                    DmiVisEventFactory.fireCommFileXferUpdateEvent(3, ExceptionLevel.NORMAL, this.resTransferID, this.sciBytesStreamedOut, System.currentTimeMillis());
                }
                 catch(InvalidEventException iee){
                           String errMsg = " encountered InvalidEventException while trying to fire CommFileXferUpdate event:";
                           LOG.logException(CLASS_NAME + METHOD_NAME + errMsg, iee);
                }
            }
        }
    }


    /**
     * Splits the buffered form body on "&" and each piece on "=", URL-decodes name and value, and
     * adds them as "HttpURLDecodedValues/name" elements. For example "a=1&b=x%20y" adds a with "1"
     * and b with "x y".
     */
    private void decodeHttpURLEncodedBody(InitialWorkFlowContext iwfc) {
        String [] URL = httpURLEncodedBody.toString().split("&");
        for (int i=0; i< URL.length; i++) {
            String [] pair = URL[i].split("=");
            // Only pieces that split into exactly two parts are kept: "a=" gives one part because
            // split drops trailing empty strings, and "a=b=c" gives three, so both are skipped.
            if (pair.length == 2) {
                String name = URLDecoder.decode(pair[0]);
                String value = URLDecoder.decode(pair[1]);
                // Repeated names each add their own element, in body order.
                iwfc.addContentElement("HttpURLDecodedValues/" + name, value);
            }
        }

    }

    /**
     * Ids have the form sessionID, a dash, then the counter: the first call gives "S-1" for
     * session S, the next "S-2"; the counter lives in this instance, so ids are unique only within
     * one handler.
     */
    private synchronized String getNextTransferId() {
        this.transferNum++;
        return (this.sessionID + "-" + this.transferNum);
    }


    /**
     * @return the runBPInSyncMode
     */
    public boolean IsBPRunInSyncMode() {
        return runBPInSyncMode;
    }

    /**
     * @return returns the sessionId
     */
    public String getSessionId() {
        return sessionID;
    }

}
