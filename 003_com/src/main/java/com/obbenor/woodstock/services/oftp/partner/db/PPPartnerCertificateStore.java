/*
 * Collects the PPCertificate rows of one profile in a set and writes them all through
 * PPCertificate.insertCertificateList. Generic certificates become "C" or "T" rows and a private
 * key becomes a "P" row. Entries added with index 0 are numbered by their position at the time
 * they are added.
 */
package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/**
 * This is a base class which configuration classes can derive from.
 * It provides various common methods for working with certificates.
 */
public abstract class PPPartnerCertificateStore extends PPProfile  {
    
    public PPPartnerCertificateStore(IAudit logger, String groupID) {
        super(logger, groupID);
    }
    
    
    /**
     * Stays null until the first add; inserting while it is still null writes nothing, because
     * insertCertificateList ignores a null set.
     */
    private Set<PPCertificate> mCertsOrKeys        = null;
    
    
    
    /**
     * An index of 0 becomes the set size plus one: the first such entry gets 1, and one added when
     * two entries are already held gets 3. A non-zero index is kept as given.
     */
    public void addCertificateOrKey(PPCertificate cert) {
        
        if (mCertsOrKeys == null) {
            mCertsOrKeys = new HashSet<PPCertificate>();
        }
        
        if(cert.getCertIdx() == 0){
        	cert.setCertIdx(mCertsOrKeys.size() + 1);
        }
        mCertsOrKeys.add(cert);
    }
    
    
    protected void insertCertificateList(Connection con)
    throws DataAccessException {
        PPCertificate.insertCertificateList(mLogger, mGroupID, con, mCertsOrKeys);
    }
    
    
    /**
     * A null or empty set adds nothing. Each certificate gets "C" if it is a CA certificate and
     * "T" otherwise. All of them share the name and token and are told apart by the index that
     * addCertificateOrKey assigns. The serial is copied as text only when it is present.
     */
    public void addGenericCertificates(String name, 
                                       String certToken, Set<GenericCertificate> genCertV) 
    {
        PPCertificate cert = null;
        
        if (genCertV != null && ! genCertV.isEmpty()) 
        {
            for (GenericCertificate genCert : genCertV) 
            {
                if (genCert.isCACertificate()) 
                {
                    cert = new PPCertificate(mLogger, mGroupID, name, certToken, "C", genCert.getUniqueID());
                }
                else 
                {
                    cert = new PPCertificate(mLogger, mGroupID, name, certToken, "T", genCert.getUniqueID());
                }
                cert.setCertIssuer(genCert.getIssuer());
                cert.setCertSubject(genCert.getSubject());
                if(genCert.getSerial() != null){
                	cert.setCertSerial(genCert.getSerial().toString());	
                }
                addCertificateOrKey(cert);
                
            }
        }
    }
    
    
    
    
    /**
     * A null certificate adds nothing; otherwise one "P" row is built from its id, issuer, subject
     * and serial.
     */
    public void addGenericCertificatePK(String name, String certToken, GenericCertificate genCert) {
        
        PPCertificate privKey = null;
        
        
        if (genCert != null) 
        {
        	privKey = new PPCertificate(mLogger, mGroupID, name, certToken, "P", genCert.getUniqueID());
            privKey.setCertIssuer(genCert.getIssuer());
            privKey.setCertSubject(genCert.getSubject());
            if(genCert.getSerial() != null){
            	privKey.setCertSerial(genCert.getSerial().toString());
            }
            addCertificateOrKey(privKey);
        }
    }
    
}
