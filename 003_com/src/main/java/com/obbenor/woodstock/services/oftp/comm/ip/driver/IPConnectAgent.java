package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ConnectAgent;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cert.utils.CertMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.comm.ip.IPErrorReason;
import com.obbenor.woodstock.services.oftp.comm.ip.IPMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;

import java.util.Set;

/**
 * Perimeter Services has two layers: A transport talking (PerimeterConnector) and
 * the connection layer (ConnectAgent). The ConnectAgent is passed to Perimeter
 * Services during the initial connection or the initial listen and handles connect
 * confirmation, rejection and a few other transport specific events. After the ConnectAgent has
 * been used the connection/transport belongs to the PerimeterConnector and the two
 * loop forever establishing one connection at a time or listening for in coming connections.
 */
public class IPConnectAgent implements ConnectAgent 
{
	private Session fSession;
	private PerimeterConnector fPerimeterConnector;
	private IAudit fAuditLogger;
	private String fGroupID;  
	private boolean fUseTLS;
	private SSLInfo fSSLInfo;
	
	/**
	 * The local partner must be a PhysicalIPPartnerParameter, otherwise the cast throws. When TLS
	 * is on, SSLInfo is built here, even if the certificate set is null.
	 */
	public IPConnectAgent(PerimeterConnector connector, Session session){
		this.fPerimeterConnector = connector;
		this.fSession = session;
		this.fAuditLogger = session.getIAudit();
		this.fGroupID = session.getGroupID();  
		PhysicalIPPartnerParameter lpp = (PhysicalIPPartnerParameter) this.fSession.getLocalPhysicalPartner();
		this.fUseTLS = lpp.isSSL();
		this.fSSLInfo = null;
		if(this.fUseTLS){
			Set<GenericCertificate> certificates = null;
			certificates = lpp.getCertificatesOfSSL();
			if(certificates != null){
				this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERTS_Configured_TLS, new Object[] { Integer.valueOf(lpp.getCertificatesOfSSL().size()) });
				try{
					for(GenericCertificate genCert : certificates){
						if(genCert != null){
							// Only the first certificate that is not currently valid and has a CA
							// replacement is swapped. The loop breaks right after the Set is
							// changed, so the for-each iterator is never advanced past a
							// modification.
							if(!genCert.isCurrentlyValid()){
								this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERT_Assoc_Get, new Object[]{genCert.getCertificateName()});
								KeyManager keymanager = KeyManager.getInstance();
								
								/*
								 * It is assumed that the associate certificate is always a CA
								 */
								GenericCertificate assocgenCert = keymanager.getNewAssociatedCertificate(this.fAuditLogger, this.fGroupID, genCert.getCertificateName(), OftpCertificateType.CA, true);
								
								if(assocgenCert != null){
									this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERT_Expire, new Object[]{genCert.getCertificateName(), Integer.valueOf(certificates.size())});
									//remove old certificate
									certificates.remove(genCert);
									this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERT_Assoc_Use, new Object[]{assocgenCert.getCertificateName()});
									this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERT_NewSize, new Object[]{Integer.valueOf(certificates.size())});
									//add associated certificate to Set
									certificates.add(assocgenCert);
									this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERT_Assoc_Update, new Object[]{assocgenCert.getCertificateName()});
									
									// Persists the updated certificate set for the "SSL" usage. A
									// DataAccessException is logged and construction carries on,
									// using the in-memory set, which may already have been
									// changed.
									keymanager.insertAssociatedCertificate(this.fAuditLogger, this.fGroupID, 
											null, 
											lpp, 
											certificates, "SSL");
									// This only reassigns the loop variable and has no effect
									// outside the loop.
									genCert = assocgenCert;
									
									//Just reset the first found cert, enough already
									break;
								}
								else{
									this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERT_Assoc_No, new Object[]{genCert});
								}
							}
						}
					}
				}
				catch(DataAccessException dae){
					this.fAuditLogger.log(this.fGroupID, 64, CertMessages.CERTS_Error_TLSUPdate);
				}
			}
			this.fSSLInfo = new SSLInfo(
					lpp.getCipherStrength(), 
					certificates,
					lpp.getPrivateKeyOfSSL()
			);
		}
	} 
	
	/**
	 * Called if the we could not connect to the remote server
	 * 
	 * @param reason The description of the error
	 */
	public void connectFailed(String reason){
		// This placeholder name is used when the session has no remote partner yet.
		String rppName = "NoYetKnown";
        PhysicalPartner rpp = this.fSession.getRemotePhysicalPartner();
        if (rpp != null) {
            rppName = rpp.getPhysicalPartnerName();
        }
        
        // If rpp is null, this cast succeeds and the host name and port are logged as null.
        PhysicalIPPartnerParameter rpIPp = (PhysicalIPPartnerParameter)rpp;
        
		this.fAuditLogger.log( this.fGroupID, // Audit log partner group ID
				2, // Audit log message type (error log message)
				IPMessages.IPConnectAgent_FailConnection, // error raw message (see IPMessages resource)
				new Object[]{ rppName, // 0 - remote entity name
						(rpIPp != null ? rpIPp.getHostname() : null), // 1 - remote entity host name 
						(rpIPp != null ? Integer.toString(rpIPp.getIPPort()) : null), // 2 - remote entity port number
						this.fPerimeterConnector.getPerimeterName(), // 3 - local entity host name
						this.fPerimeterConnector.getListenPort(), // 4 - local entity port number
					    reason // 5 - Reason code
						});  
		// Every connect failure is reported to the connector as connection refused, whatever the
		// reason text says.
		this.fPerimeterConnector.handleDisconectIND(this.fSession, IPErrorReason.IP_REASON_CONNECTION_REFUSED);
		return;
	}
	
	/**
	 * Called if the connection was successful. 
	 * 
	 * @param conduit The DataConduit to use for communication with the remote client
	 */
	public void finishConnect(DataConduit conduit){
		String rppName = "NoYetKnown";
        PhysicalPartner rpp = this.fSession.getRemotePhysicalPartner();
        if (rpp != null) {
            rppName = rpp.getPhysicalPartnerName();
        }
        
        PhysicalIPPartnerParameter rpIPp = (PhysicalIPPartnerParameter)rpp;
		
		this.fAuditLogger.log( this.fGroupID, // Audit log partner group ID
				32, // Audit log message type (information log message)
				IPMessages.IPConnectAgent_FinishConnection, // raw message (see IPMessages resource)
				new Object[]{ rppName, // 0 - remote entity name
						(rpIPp != null ? rpIPp.getHostname() : null), // 1 - remote entity host name 
						(rpIPp != null ? Integer.toString(rpIPp.getIPPort()) : null), // 2 - remote entity port number
						this.fPerimeterConnector.getPerimeterName(), // 3 - local entity host name
						this.fPerimeterConnector.getListenPort()  // 4 - local entity port number
						});  
		//Check if SSL(TLS) is used
		if(this.fUseTLS){
			//If this is a secure connection then initialize TLS conduit and set into IP connection
			try{
				// Must run before initTls so the key and certificates are loaded into fSSLInfo.
				this.fSSLInfo.setPrivateKeyAndCertificates();
				
				conduit = this.fPerimeterConnector.initTls(
						null,
						conduit, 
						this.fGroupID, 
						false, 
						this.fSSLInfo);
				
			}catch(IPConnectException e){
				this.fAuditLogger.log(this.fGroupID, 2, e);
				conduit.close(CloseCode.IO_EXCEPTION);
				this.fPerimeterConnector.handleDisconectIND(this.fSession, IPErrorReason.IP_REASON_CONNECTION_RESET);
				return;
			}
		}
		
		//Notify ipSession that connection established
		this.fPerimeterConnector.handleConnectCNF(this.fSession, conduit);
	}
	
	/**
	 * Notifies the connector that the remote side can take more data
	 */
	public void canSend(){
        String METHOD = "canSend";
        Object[] args = {this.getClass().getName(), METHOD};
        this.fAuditLogger.log(this.fGroupID, 64, IPMessages.IPConnectAgent_NotUsedMethood, args);
	}
  
	/**
	 * Notifies the connector that the connection has closed. The connection isn't closed since it's already closed by the caller.
	 * 
	 * @param code
	 *            Code describing the cause of the close.  See <code>CloseCode</code> for more information.
	 */
	public void closed(CloseCode code){
        String METHOD = "closed";
        Object[] args = {this.getClass().getName(), METHOD};
        this.fAuditLogger.log(this.fGroupID, 64, IPMessages.IPConnectAgent_NotUsedMethood, args);
        
        // The close is only logged here. Nothing is closed or torn down, because the caller has
        // already closed the connection.
        this.fAuditLogger.log(this.fGroupID, 4, IPMessages.IPConnectAgent_NotUsedClosed, new Object[]{code.getDescription()});
	}
	  
	/**
	 * Notifies the connect agent that incoming data is waiting. Disable receipt of this event by calling stopReceive on the DataConduit.
	 */
	public void canReceive(){
        String METHOD = "canReceive";
        Object[] args = {this.getClass().getName(), METHOD};
        this.fAuditLogger.log(this.fGroupID, 64, IPMessages.IPConnectAgent_NotUsedMethood, args);
	}
}
