/*
 * Runs one HTTP exchange over the given input and output streams through a Jetty HttpConnection
 * whose local subclass adjusts each request and response. Before handing a request to Jetty, the
 * subclass stores the data conduit as a request attribute and rejects requests with too many byte
 * ranges. After Jetty handles it, the subclass stops the job for a "Connection: close" request to
 * a URI marked as a BP action, if closeConn is on. On the response side it drops the Location
 * header for requests without a Host header and adds Secure to cookies sent over https. handle()
 * drives the connection, and the three setters change flags that are read on each request.
 */
package com.obbenor.woodstock.services.pshttp.jetty;

import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.woodstock.services.pshttp.IComponents.IHttpConnection;
import com.obbenor.woodstock.services.pshttp.URIOptions;
import com.obbenor.woodstock.services.pshttp.URIOptionsMap;
import com.obbenor.woodstock.services.pshttp.jetty.ext.JettyStreamEndPoint;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.mortbay.io.ByteArrayBuffer;
import org.mortbay.io.EndPoint;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.EofException;
import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.HttpException;
import org.mortbay.jetty.HttpHeaders;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;

public class FlushingHttpConnection implements IHttpConnection {

	private HttpConnection connection;
	private static final Logger LOG = LogService.getLogger("httplogger");

	private ConduitStreamListener.JettyJob job;
	private DataConduit dataConduit = null;
	private static final String CLASS_NAME = "FlushingHttpConnection";
	/**
	 * When true, a "Connection: close" request to a URI whose options mark a BP action stops the
	 * job after handling.
	 */
	private boolean closeConn = false;
	/**
	 * Only while this is true is the Location header removed for requests that arrived without a
	 * Host header.
	 */
	private boolean blockLocationHeader = true;
	/**
	 * Highest number of comma-separated ranges allowed in a Range header; 0 or less turns the
	 * check off.
	 */
	private int maxByteRangeSize = 10;

	public FlushingHttpConnection(Connector connector, InputStream inStream,
			OutputStream outStream, Server server, InetAddress remoteAdd, ConduitStreamListener.JettyJob jj, DataConduit conduit) {

		job = jj;
		if (LOG.debug)
			LOG.logDebug("FlushingHttpConnection.Conduit here in FlushingHttpConnection"
					+ dataConduit);
		
        // Reads the enclosing object's closeConn, blockLocationHeader, maxByteRangeSize and job on
        // every request, so setter calls affect later requests.
        class JettyConnection extends HttpConnection {
        	
        	/**
        	 * True only while super.handleRequest() runs for a request whose Host header is
        	 * missing or blank; completeResponse() reads it.
        	 */
        	private boolean messLocHeader = false;
        	
            public JettyConnection(Connector connector, EndPoint endpoint, Server server, DataConduit conduit) {
                super(connector, endpoint, server);
                // Assigns the enclosing object's dataConduit field, which handleRequest() later
                // stores on each request.
                dataConduit = conduit;
            }
            
            public void completeResponse() throws IOException {
           
              // Removal needs both a Host-less request and blocking enabled, and happens before
              // the response is completed.
              if (messLocHeader && blockLocationHeader && _responseFields.containsKey("Location")){
              	
              	if (LOG.debug) LOG.logDebug(CLASS_NAME+".JettyConnection.handleRequest() - location header:" + _responseFields.getStringField("Location"));
                _responseFields.remove("Location");
              }
            	
              // Also runs in commitResponse(); on a second pass every cookie already contains
              // "secure", so nothing is rewritten again.
              checkSecureFlag();
              
      		  super.completeResponse();
            }
            
            private void checkSecureFlag() {
        		//check if cookies needs "Secure" flag when request over https   
        		if (_responseFields.containsKey("Set-Cookie") && "https".equalsIgnoreCase(_request.getScheme())){
        			boolean modified = false;
        			List<String> list = new ArrayList<String>();
        			for (Enumeration enu = _responseFields.getValues("Set-Cookie"); enu.hasMoreElements(); ) {
        				String cookie = (String)enu.nextElement();
        				if (LOG.debug) LOG.logDebug(CLASS_NAME+".JettyConnection.checkSecureFlag() cookie: " + cookie);
        				// A cookie counts as flagged if "secure" appears anywhere in its text, in
        				// any letter case.
        				if (cookie.toLowerCase().indexOf("secure") == -1){
        					if (LOG.debug) LOG.logDebug(CLASS_NAME+".JettyConnection.checkSecureFlag() cookie missing secure flag:" + cookie);
        					list.add(cookie + ";Secure"); //Secure
        					modified = true;
        				} else {
        					// Already-flagged cookies go to the front, so cookies A (unflagged)
        					// and B (secure) come out as B, then A;Secure.
        					list.add(0,cookie);
        				}
        			}
        			
        			// The Set-Cookie headers are replaced only when at least one cookie was
        			// changed.
        			if (modified) {
        				_responseFields.remove("Set-Cookie");
        				for (String ck : list) {
        					_responseFields.add(org.mortbay.jetty.HttpHeaders.SET_COOKIE_BUFFER, new ByteArrayBuffer(ck.getBytes()));
        				}
        				if (LOG.debug) LOG.logDebug(CLASS_NAME+".JettyConnection.checkSecureFlag() setting cookie list:" + list);
        			}
        		}        	
            }
            
            public void commitResponse(boolean last) throws IOException {
            	checkSecureFlag();
            	super.commitResponse(last);
            }
            
            protected void handleRequest() throws IOException {
            	
                      // Handlers can fetch the conduit from the request under the name
                      // "MyConduit".
                      super.getRequest().setAttribute("MyConduit",dataConduit);
                      
                      if (maxByteRangeSize>0) {
                    	  
                    	  String rangeStr = _request.getHeader("Range");
                    	  // Falls back to the Request-Range header when Range is absent.
                    	  rangeStr = rangeStr == null?_request.getHeader("Request-Range"):rangeStr;
                    	  
                    	  if (rangeStr != null) {
                    		  if (LOG.debug) LOG.logDebug(CLASS_NAME+".readRequest() - Range header:" + rangeStr);
                    		  // For example "bytes=0-1,5-6,9-10" splits into 3 ranges; with the
                    		  // default limit of 10, an eleventh range gets a 400 response.
                    		  if (rangeStr.split(",").length > maxByteRangeSize) {
                    			  throw new HttpException(400,"Maximum byte ranges reached");
                    		  }
                    	  }
                      }
                      

        		      String hostHeader = _request.getHeader("Host");
        		      if (hostHeader != null && hostHeader.trim().length() != 0){
        		    	  super.handleRequest();
        		      } else {
        		    	  // The flag is raised only around the super call, so only the response
        		    	  // for this request is affected.
        		    	  messLocHeader = true;
        		    	  super.handleRequest();
        		    	  messLocHeader = false;
        		      }
             
        		      boolean requestConClose = false;
                      String conHeader = _request.getHeader("Connection");
                      // Matches only the exact lowercase value "close" after trimming.
                      if (conHeader!= null && conHeader.trim().equals("close")){
                          requestConClose = true;
                      }
                      
        		      if (closeConn && requestConClose){
        		    	  Request request = getRequest();
        		    	  URIOptionsMap uriOptionsMap = (URIOptionsMap)request.getAttribute("uriOptionsMap");
        		    	  String uri = request.getPathInfo();
        		    	  if (LOG.debug){
        		    		  LOG.logDebug(CLASS_NAME+".JettyConnection.handleRequest() - CLOSE_CONN_4_BP_URI is " + closeConn);
        		    		  LOG.logDebug(CLASS_NAME+".JettyConnection.handleRequest() - uri is " + uri);
        		    		  LOG.logDebug(CLASS_NAME+".JettyConnection.handleRequest() - uriOptionsMap from request: " + uriOptionsMap);
        		    	  }
        		          // Options are looked up by the request's path info in the
        		          // "uriOptionsMap" request attribute; a missing map means no action.
        		          URIOptions uriOption = (uriOptionsMap==null)?null:uriOptionsMap.getOptions(uri);
        		    	  if (uriOption!=null && uriOption.isActionBP()){
        		    		  job.stop();
        		    	  }
        		      } 
            }
        }        

		connection = new JettyConnection(connector,
				new JettyStreamEndPoint(inStream, outStream, remoteAdd, job),
				server,conduit);
	}

	/**
	 * An EofException ends the exchange quietly by stopping the job instead of propagating; other
	 * IOExceptions reach the caller.
	 */
	public void handle() throws IOException {

		try {
			
			connection.handle();
		} catch (EofException eofe) {
			if (LOG.debug) LOG.logDebug("Please ignore this - FlushingHttpConnection.handle() jetty exception");
			job.stop();
			
		}
	}

	public void setAttribute(String nextElement, Object attribute) {
		// Applies to the request object the connection currently holds.
		connection.getRequest().setAttribute(nextElement, attribute);
		if (LOG.debug) LOG.logDebug(CLASS_NAME+".setAttribute() - request attribute: " + nextElement + "=" + attribute);
	}	
	
	public void setCloseConn(boolean val){
		this.closeConn = val;
	}
	
	public void setBlockLocationHeader(boolean val) {
		this.blockLocationHeader = val;
	}
	
	public void setMaxByteRangeSize(int size) {
		this.maxByteRangeSize = size;
	}
	
}
