/*
 * Builds a ProvisioningRequest that asks for a deployable HTTP adapter to be created under the
 * caller's name. createHTTPServerProvisioningRequest fills the message headers and the
 * CREATE/DEPLOYABLE request header. It then calls getBody for a TransportProfile holding the port,
 * the name and fixed HTTP and TCP channel settings. Nothing is sent here; the caller gets the
 * finished object.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver.HTTPChannelPropertiesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver.HTTPPropertiesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver.PropertiesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver.TCPPropertiesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver.TransportProfile;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.UUID;

import javax.xml.bind.JAXBException;

public class DemoHttpServer {

	private static final String EMPTY = "";

	/**
	 * Creates the provisioning request that deploys an HTTP server adapter.
	 * 
	 * @param serverPort The port the HTTP server listens on.
	 * @param serverName The name of the HTTP server.
	 * @return Returns the provisioning request.
	 * @throws UnsupportedEncodingException
	 * @throws JAXBException 
	 */
	public static ProvisioningRequest createHTTPServerProvisioningRequest(int serverPort, String serverName) throws UnsupportedEncodingException, JAXBException  {

		XMessageHeaders xMsgHeaders = new XMessageHeaders();
		xMsgHeaders.setReplyTo("STORAGE.PROVISIONING.REPLY");
		xMsgHeaders.setSentFrom("requestProvisionQueue");
		// Each call makes a fresh random UUID, so each request gets its own correlation id.
		xMsgHeaders.setCorrelationId(UUID.randomUUID().toString());
		xMsgHeaders.setPriority(4);
		xMsgHeaders.setMessageType(ProvisioningRequest.class.getName());

		ProvisioningRequest.Header header = new ProvisioningRequest.Header();
		header.setAction("CREATE");
		header.setSubtype("DEPLOYABLE");
		// The server name is used both as this header id and as the profile name set in getBody.
		header.setId(serverName);
		header.setType("com.ibm.b2b.comms.httpadapter.impl.HttpAdapterImpl");

		ProvisioningRequest request = new ProvisioningRequest();
		request.setHeaders(xMsgHeaders);
		request.setHeader(header);

		ProvisioningRequest.Body body = new ProvisioningRequest.Body();
		// The untyped body slot holds the TransportProfile built from the same port and name.
		body.setAny(getBody(serverPort, serverName));
		request.setBody(body);
		return request;
	}

	private static TransportProfile getBody(int serverPort, String serverName) {
		TransportProfile serverConfig = new TransportProfile();
		// These are fixed choices: plain HTTP, no basic authentication and no perimeter server.
		// Only the name and the port come from the caller.
		serverConfig.setDeployable(true);
		serverConfig.setName(serverName);
		serverConfig.setPort(serverPort);
		serverConfig.setPortType("HTTP");
		serverConfig.setEnableBasicAuth(false);
		serverConfig.setEnablePerimeterServer(false);

		PropertiesType customHTTPProps = new PropertiesType();
		// Double-brace initialization: an anonymous subclass whose initializer block calls the
		// setters at construction, which is why customHTTPProps must stay effectively final.
		HTTPChannelPropertiesType httpChannelProps = new HTTPChannelPropertiesType() {
			{
				setWriteTimeOut(BigInteger.valueOf(60));
				setPersistentTimeOut(BigInteger.valueOf(60));
				setPersistentRequestsPerConnection(100);
				setUsePersistentKeepAliveConnections(true);
				setAddressIncludeList(EMPTY);
				setIncomingBodyBufferSize(8096);
				setCustomProperties(customHTTPProps);
			}
		};

		PropertiesType customTCPProps = new PropertiesType();
		// Built the same way; each channel gets its own PropertiesType for custom properties.
		TCPPropertiesType tcpChannelProps = new TCPPropertiesType() {
			{
				setInactivityTimeout(30);
				setAddressExcludeList(EMPTY);
				setAddressIncludeList(EMPTY);
				setHostNameExcludeList(EMPTY);
				setHostNameIncludeList(EMPTY);
				setMaxOpenConnection(100);
				setCustomProperties(customTCPProps);
			}
		};

		// Attaches both channel objects to the profile's HTTP properties.
		serverConfig.setHTTPProperties(new HTTPPropertiesType() {
			{
				setHTTPChannelProperties(httpChannelProps);
				setTCPChannelProperties(tcpChannelProps);
			}
		});
		return serverConfig;
	}

}
