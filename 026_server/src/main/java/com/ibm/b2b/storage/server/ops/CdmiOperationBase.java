/*
 * Shared base for CDMI request handlers. It stores the connection, URI, context path and headers,
 * and builds an OpId used in every log message. The validation helpers send the error status
 * themselves and return false, so callers only need to stop. Failures go through
 * sendFailureResponse, which sets the status, sends the headers and calls finishResponse.
 * finishResponse acts only on its first call per instance, and its QuietWriteListener closes the
 * virtual connection when finishing completes or fails. The class also resolves the authenticated
 * subject from the connection state map and checks its privilege in the Storage functional domain
 * through AuthorizationService.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataReader;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataWriter;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.DataWriteCompletedCallBack;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPResponseData;
import com.ibm.b2b.identity.info.PrivilegeInfo;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.identity.service.IdentitySubject;
import com.ibm.b2b.storage.cdmi.common.CdmiHttpConstants;
import com.ibm.b2b.storage.core.spi.exception.StoreParseHeaderException;
import com.ibm.b2b.storage.server.exception.AuthorizationException;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.channelfw.VirtualConnection;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.genericbnf.exception.IllegalResponseObjectException;
import com.ibm.b2b.wsspi.http.channel.HttpResponseMessage;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

public abstract class CdmiOperationBase extends CdmiHttpConstants implements CdmiOperation {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(CdmiOperationBase.class);

    public static final String CDMI_OBJECTID_URI = "/cdmi_objectid";
    /**
     * Passed as the timeout to the writer's write and finishResponse calls in this class and its
     * subclasses.
     */
    protected static final int CFW_IO_TIMEOUT_MILLIS = 85000; // just under 90 seconds
    protected final ChainTransportConnection conn;
    protected String baseURL;
    protected String contextPath;
    protected String uri;
    protected List<HeaderField> headerFieldList;
    protected static final String  STORAGE_FUNCTIONAL_ACTION_CREATE   = "Create";
    protected static final String  STORAGE_FUNCTIONAL_ACTION_READ      = "Read";
    protected static final String  STORAGE_FUNCTIONAL_ACTION_DELETE    = "Delete";
    protected static final String  STORAGE_FUNCTIONAL_ACTION_UPDATE_FROM  = "Update_From";
    protected static final String  STORAGE_FUNCTIONAL_ACTION_UPDATE_TO    = "Update_To";
    private static final String    STORAGE_FUNCTIONAL_DOMAIN       = "Storage";
    private final AuthorizationService authorizationService; 

    /**
     * Shared between the calling thread and transport callbacks, hence atomic; it records whether
     * finishResponse has already run.
     */
    private final AtomicBoolean finishNotified = new AtomicBoolean(false);

    protected AtomicLong            totalBytesMoved = new AtomicLong(0);

    private final OpId opId;

    public CdmiOperationBase(ChainTransportConnection conn, String connectionId,
                             String baseURL, String uri, List<HeaderField> headerFieldList, String contextPath, String method, AuthorizationService authorizationService) {
        this.conn = conn;
        this.baseURL = baseURL;
        this.uri = uri;
        this.contextPath = contextPath;
        this.headerFieldList = headerFieldList;
        this.opId = new OpId(connectionId, method, baseURL, uri);
        this.authorizationService = authorizationService;
    }

    protected void finishResponse() {
        if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, getOpId() + " starting");

        // Only the first caller flips false to true. For example, sendFailureResponse finishes the
        // response and a later write-complete callback then only logs.
        if (finishNotified.compareAndSet(false, true))
        {
            if (LOG.isLoggable(Level.FINE))
                LOG.log(Level.FINE, getOpId() + " first response");
            // Detaches any body buffer set earlier, such as the capabilities JSON, before the
            // final finish call.
            conn.getWriter().setBuffer(null);
            ChainTransportConnection chainTransportConnection = conn.getWriter().finishResponse(new QuietWriteListener(), true, CFW_IO_TIMEOUT_MILLIS);
            if (LOG.isLoggable(Level.FINE))
                LOG.log(Level.FINE, getOpId() + " got back chainTransportConnection=" + chainTransportConnection);
        }
        else
        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, getOpId() + " subsequent response, ignoring call");

    }

    protected boolean isURIValid() {
        // Worked cases: "/data/x" passes, while null and "//x" each get a 400 and return false.
        if(uri != null && !uri.startsWith("//")) return true;
        handleInvalidUriBadRequest();
        return false;
    }

    protected void handleInvalidUriBadRequest() {
        if (LOG.isLoggable(Level.WARNING)) LOG.logInvalidUriWarning(uri, getOpId());
        sendFailureResponse(null,StatusCodes.BAD_REQUEST);
    }

    /**
     * contextPath is used as a regular expression by replaceFirst. With contextPath "/cdmi",
     * "/cdmi/cdmi_objectid/abc" becomes "/cdmi_objectid/abc" and then "abc", and "/cdmi/abc"
     * becomes "/abc" and then "abc". "/cdmi/a/b" yields "a/b", which isDataIdValid rejects.
     */
    protected static String getDataIdFromURI(String uri, String contextPath) {
        String cdmiDataId = uri.replaceFirst(contextPath, "");
        if (cdmiDataId.contains(CDMI_OBJECTID_URI))
            return cdmiDataId.replaceFirst(CDMI_OBJECTID_URI + "/", "");
        else
            return cdmiDataId.replaceFirst("/", "");
    }

    protected boolean isDataIdValid(String dataId) {

        // A blank or missing id gets 404, while an id still containing a slash gets 400; both
        // cases send the response before returning false.
        if (dataId == null || dataId.trim().isEmpty()) {
            if (LOG.isLoggable(Level.WARNING))
                LOG.logEmptyDataIdWarning(getOpId());
            sendFailureResponse(null,StatusCodes.NOT_FOUND);
            return false;
        } else if (dataId.contains("/")) {
            if (LOG.isLoggable(Level.WARNING))
                LOG.logSlashedDataIdWarning(dataId, getOpId());
            sendFailureResponse(null,StatusCodes.BAD_REQUEST);
            return false;
        }
        return true;
    }

    protected OpId getOpId() {
        return opId;
    }

    /**
     * If sending the headers throws, the connection is closed but finishResponse is still called,
     * so the finish flag is set either way.
     */
    protected void sendFailureResponse(Exception ex, StatusCodes code) {
    	if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, MessageFormat.format("Sending failure response {0} for opId {1}", code, getOpId()), ex);
        HTTPResponseData httpResponseData = conn.getWriter().getHTTPData();
        HttpResponseMessage httpResponseMessage = httpResponseData.getResponseMessage();
        httpResponseMessage.setStatusCode(code);
        try {
            conn.getWriter().sendHTTPData(httpResponseData);
        } catch (IllegalResponseObjectException e) {
            conn.close(conn.getVirtualConnection(), e);
        } catch (IOException e) {
            conn.close(conn.getVirtualConnection(), e);
        }
        finishResponse();
    }

    /**
     * An inner class, so it uses the enclosing operation's conn and getOpId; it is the callback
     * passed to the writer's finishResponse.
     */
    public final class QuietWriteListener implements DataWriteCompletedCallBack {

        public QuietWriteListener() {
        }

        @Override
        public void error(ChainTransportConnection vc, ChainDataWriter wsc, IOException ioe) {
            if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, getOpId() + " finish call back error, ignoring", ioe);
            closeIt(ioe);
        }

        @Override
        public void complete(ChainTransportConnection vc, ChainDataWriter wsc) {
            if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, getOpId() + " finish complete.");
            closeIt(null);
        }

        /**
         * Called from both callbacks, with the IOException on error and null on success; a null
         * connection or virtual connection is only logged.
         */
        private void closeIt(Exception ex) {
            if (conn != null)
            {
                VirtualConnection virtConn = conn.getVirtualConnection();
                if (virtConn != null)
                {
                    conn.close(virtConn, ex);
                }
                else
                {
                    if (LOG.isLoggable(Level.FINE))
                    LOG.log(Level.FINE, getOpId() + " got null virtual connection from connection " + conn);
                }
            }
            else
            {
                if (LOG.isLoggable(Level.FINE))
                LOG.log(Level.FINE, getOpId() + " got null connection");
            }
        }

    }

    protected static boolean isCapabilitiesURI(String uri, String contextPath) {
    	if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "call to isCapabilitiesURI with uri=" + uri);
        // With contextPath "/cdmi", "/cdmi/cdmi_capabilities" leaves "cdmi_capabilities" and
        // matches, but "/cdmi/cdmi_capabilities/" does not. A null uri throws here, as nothing
        // checks it first.
        return (uri.replaceFirst(contextPath + "/", "").equals("cdmi_capabilities"));
    }

    protected String extractHeaderValue(String headerName) {
        try {
            // Without the duplicate check the exception cannot arise, so the catch only satisfies
            // the checked signature.
            return extractHeaderValue(headerName, false);
        } catch (StoreParseHeaderException self_not_thrown) {
            return null;
        }
    }

    /**
     * Retrieves header value which is expected to be 1 and only 1 (may or may not be args checking this)
     *
     * @param headerName
     * @throws StoreParseHeaderException iff more than 1 headers with headerName occur (optional)
     */
    protected String extractHeaderValue(String headerName, boolean checkForDuplicate) throws StoreParseHeaderException {
        String headerValue = null;
        // Names match ignoring case. Without the duplicate check, the first match is returned at
        // once; with it, the whole list is scanned, and a second match throws even when both
        // values are equal.
        for (HeaderField headerField : headerFieldList) {
            if (headerField.getName().equalsIgnoreCase(headerName)) {
                if (checkForDuplicate) {
                    if (headerValue == null) {
                        headerValue = headerField.asString();
                    } else
                        throw new StoreParseHeaderException(headerName, " Duplicate value encountered.");
                } else {
                    headerValue = headerField.asString();
                    break;
                }
            }
        }
        return headerValue;
    }

    /**
     * Returns the first header whose name matches ignoring case, or null when none does.
     */
    protected HeaderField extractHeader(String headerName) {
        HeaderField header = null;
        for (HeaderField headerField : headerFieldList) {
            if (headerField.getName().equalsIgnoreCase(headerName)) {
                header = headerField;
                break;
            }
        }
        return header;
    }

    protected void doNonNetworkFailureClose(Exception e, StatusCodes statusCode) {
        // sendFailureResponse may already have closed the connection on a send error, in which
        // case close is called a second time here.
        sendFailureResponse(e,statusCode);
        conn.close(conn.getVirtualConnection(), e);
    }

    /**
     * Both checks must hold: a domain header present and a non-empty data id in the URI.
     */
    protected static boolean isValidUpdateRequest(String uri, String contextPath, List<HeaderField> headerFieldList) {
        return hasDomainHeader(headerFieldList) && hasDataId(uri, contextPath);
    }

    protected static boolean hasDomainHeader(List<HeaderField> headerFieldList) {
        String domain = null;
        for (HeaderField headerField : headerFieldList) {
            // Only presence is tested; when the header repeats, the last value is kept, and its
            // content is never examined.
            if (headerField.getName().equalsIgnoreCase("X-IBM-MEG-Domain")) {
                domain = headerField.asString();
            }
        }
        return domain != null;
    }

    protected static boolean hasDataId(String uri, String contextPath) {
        // A uri equal to contextPath, such as "/cdmi", leaves an empty id and returns false.
        String dataId = getDataIdFromURI(uri, contextPath);
        return dataId != null && !dataId.isEmpty();
    }

    /**
     * Will return true iff uri is null, starts with a "double slash" or has a trailing "/".
     * @param uri
     * @return boolean
     */
    protected static boolean badSlashesForDataIdUri(String uri) {
        // Worked cases: "/" has length 1 and passes; "/a/" and "//a" are flagged, as is null.
        return (uri == null || uri.startsWith("//") || (uri.length() > 1 && uri.endsWith("/")));
    }

    @Override
    public void error(ChainTransportConnection vc, ChainDataWriter wsc, IOException ioe) {
        if (LOG.isLoggable(Level.SEVERE)) LOG.logNetworkWriteError(getOpId(), ioe);
        // Default network error handling in the base class logs at SEVERE and closes the
        // connection without a response.
        conn.close(conn.getVirtualConnection(), ioe);
    }

    @Override
    public void error(ChainTransportConnection vc, ChainDataReader rsc, IOException ioe) {
        if (LOG.isLoggable(Level.SEVERE)) LOG.logNetworkReadError(getOpId(), ioe);
        conn.close(conn.getVirtualConnection(), ioe);
    }

    @Override
	public void complete(ChainTransportConnection vc, ChainDataReader rsc) {
        // The default read and write completions only log; subclasses that move data override
        // them.
        if (LOG.isLoggable(Level.FINE))
        LOG.log(Level.FINE, getOpId() + " partial read complete callback for " + getOpId());
	}

    @Override
    public void complete(ChainTransportConnection vc, ChainDataWriter wsc) {
        if (LOG.isLoggable(Level.FINE))
        LOG.log(Level.FINE, getOpId() + " partial write complete callback for " + getOpId());
    }

    protected void authorizeRequest(  String subjectId, String functionalAction, String dataDomain  )
    throws AuthorizationException {
        if( LOG.isLoggable(Level.FINE) )
            LOG.log( Level.FINE, MessageFormat.format("[subject:FA:FD:DD] is [{0}:{1}:{2}:{3}]", subjectId, functionalAction, STORAGE_FUNCTIONAL_DOMAIN, dataDomain) );
        try {
        	// Missing arguments are refused before AuthorizationService is called. The server
        	// AuthorizationException thrown inside this try is a different class from the one
        	// caught below, so it passes straight out to the caller.
        	if (subjectId == null || functionalAction == null || dataDomain == null)
        		throw new AuthorizationException(subjectId, STORAGE_FUNCTIONAL_DOMAIN, functionalAction, dataDomain, "Missing authorization parameters.");

            // The privilege checked is domain "Storage", the given functional action such as
            // "Read" or "Update_To", and the caller's data domain.
            boolean isAuthorized = authorizationService.isPermitted(subjectId, new PrivilegeInfo(STORAGE_FUNCTIONAL_DOMAIN, functionalAction, dataDomain));
            if( !isAuthorized ) {
                throw new AuthorizationException(  subjectId,  STORAGE_FUNCTIONAL_DOMAIN,  functionalAction, dataDomain , "Not authorized due to lack of privilege.");
            }

        } catch (com.ibm.b2b.identity.exception.AuthorizationException ae) {
            // Failures in the identity layer are rethrown as the server AuthorizationException,
            // with the original exception kept as the cause.
            throw new AuthorizationException(  subjectId,  STORAGE_FUNCTIONAL_DOMAIN,  functionalAction, dataDomain , "Exception encountered. ", ae);
        }
        return;
    }

    protected String getAuthenticatedUser() {
        String subjectId = null;
        // The subject is read from the "BASIC_AUTH_USER" entry of the virtual connection's state
        // map. The method returns null when the map or that entry is absent, and authorizeRequest
        // then refuses the request.
        Map<Object, Object> stateMap = conn.getVirtualConnection(). getStateMap();
        if (stateMap != null) {
            IdentitySubject subject = (IdentitySubject)stateMap.get("BASIC_AUTH_USER");
            if (subject != null) {
                subjectId = subject.getSubjectId();
            }
        }
        return subjectId;
    }

}
