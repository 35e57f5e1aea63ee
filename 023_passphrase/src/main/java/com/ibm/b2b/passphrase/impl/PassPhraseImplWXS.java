/*
 * Keeps a single pass phrase as one entry in a cache map, reached through the session manager
 * given to the constructor. The setter encodes a plain value with PasswordUtil unless it is
 * already encoded, then either updates the existing entry or creates a new one. The getter reads
 * the entry back and decodes it when it is encoded, so a value set in plain text comes back in
 * plain text while the cache holds the encoded form. Cache session failures and coding failures
 * are rethrown wrapped in PassPhraseException.
 */
package com.ibm.b2b.passphrase.impl;

import com.ibm.b2b.cache.spi.GenericCache;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.passphrase.NullPassPhraseException;
import com.ibm.b2b.passphrase.PassPhraseException;
import com.ibm.b2b.passphrase.PassPhraseModifiable;
import com.ibm.b2b.sysconfig.entities.SysPassphraseConfig;
import com.ibm.websphere.crypto.InvalidPasswordDecodingException;
import com.ibm.websphere.crypto.InvalidPasswordEncodingException;
import com.ibm.websphere.crypto.PasswordUtil;
import com.ibm.ws.crypto.util.UnsupportedCryptoAlgorithmException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provide an implementation for pass phrase which uses WXS.
 * 
 */
public class PassPhraseImplWXS implements PassPhraseModifiable{
    
   /**
     * ExitStrategy used to invoke <code>System.exit(int)</code>.
     */
    protected static ExitStrategy exitStrategy = new SystemExitExitStrategy();


    /**
     * The name of the resource bundle provided when creating the logger.
     */
    private static final String BUNDLE_NAME = "com.ibm.b2b.meg.base.resources.NonTranslatedBaseMessages";

    /**
     * Logger for this class, created with the resource bundle name.
     */
    private static Logger log = Logger.getLogger(PassPhraseImplWXS.class.getName(), BUNDLE_NAME);

    /** Return code denoting no problems. */
    public final static int ERR_OK = 1;

    /** The value to use when providing a default PassPhrase. */
    protected final static String DEFAULT_PASSPHRASE = "The default passphrase";
    
    /**
     * These name the one entry that every method reads or writes; if either changes, values stored
     * under the old names can no longer be seen through this class.
     */
    private static final String MAP_NAME = "SystemPassphraseMap";
    private static final String PASSPHRASE_KEY = "PassphraseKey";
    
    /**
     * Assigned only in the constructor, which rejects null, so the methods below use it without a
     * null check.
     */
    private SessionManager sessionManager = null;

    
    
  
    /**
     * A null manager fails here with IllegalArgumentException rather than at the first pass phrase
     * call.
     */
    public PassPhraseImplWXS(SessionManager sessionManager) {
        super();

        if (sessionManager == null) {
            throw new IllegalArgumentException("Session manager should not be null.");
        }
        
        this.sessionManager = sessionManager;
    }


    /**
     * @see com.ibm.b2b.passphrase.PassPhrase#getPassPhrase()
     */
    public String getPassPhrase() throws PassPhraseException, NullPassPhraseException {
        String returnValue = null;
        
        try{
            // A cache handle is taken from the manager's current session on each call rather than
            // kept in a field.
            GenericCache cache = sessionManager.getCache(MAP_NAME, sessionManager.getSession());
            SysPassphraseConfig passphraseConfig = (SysPassphraseConfig) cache.get(PASSPHRASE_KEY);
       
            // A missing entry is reported as NullPassPhraseException, a subclass of
            // PassPhraseException, so callers that catch only the parent type still receive it. It
            // passes through this try because only GenericSessionException is caught here.
            if (passphraseConfig == null) {
                throw new NullPassPhraseException("Passphrase was null");
            }
            
            returnValue = passphraseConfig.getPassphraseValue();
            
        } catch (GenericSessionException e) {
            // The session failure is traced at FINER with its stack trace and then rethrown
            // wrapped, the same pattern each catch block in this class follows.
            if (log.isLoggable(Level.FINER)) {
            	log.log(Level.FINER, "GenericSessionException caught: " + e.getMessage(), e);
            }
            throw new PassPhraseException(e);
            
        }
        
        // Decoding runs after the cache work, so a decoding error surfaces as its own wrapped
        // exception; a stored value that is not encoded is returned unchanged.
        returnValue = decodePassword(returnValue);
        
        return returnValue;
    }


    public void setPassPhrase(String passPhrase) throws PassPhraseException {
       
        try{
            // Encoding runs first, so an encoding failure is thrown before any cache is touched
            // and nothing is written.
            passPhrase = encodePassword(passPhrase);
            GenericCache cache = sessionManager.getCache(MAP_NAME, sessionManager.getSession());
            
            SysPassphraseConfig passphraseConfig = (SysPassphraseConfig) cache.getForUpdate(PASSPHRASE_KEY);
            // An existing entry keeps its object and id; only its value is replaced, and the
            // object is written back with update.
            if (passphraseConfig != null){
                if (log.isLoggable(Level.FINER)) {
                	log.log(Level.FINER, "Key exists so calling update on it.");
                }
                
                passphraseConfig.setPassphraseValue(passPhrase);
                cache.update(PASSPHRASE_KEY, passphraseConfig);
            } else {
                if (log.isLoggable(Level.FINER)) {
                	log.log(Level.FINER, "Key does NOT exist so calling create on it.");
                }
                // With no entry yet, a new config object gets the key as its id along with the
                // encoded value, and create inserts it.
                passphraseConfig = new SysPassphraseConfig();
                passphraseConfig.setId(PASSPHRASE_KEY);
                passphraseConfig.setPassphraseValue(passPhrase);
                
                cache.create(PASSPHRASE_KEY, passphraseConfig);
            }
            
        } catch (GenericSessionException e) {
            if (log.isLoggable(Level.FINER)) {
            	log.log(Level.FINER, "GenericSessionException caught: " + e.getMessage(), e);
            }
            throw new PassPhraseException(e);
    
        }

    }

    public boolean isPassPhraseSet() throws PassPhraseException{
        boolean returnValue = false;
        
        try{
            GenericCache cache = sessionManager.getCache(MAP_NAME, sessionManager.getSession());
            // Only the presence of the key is checked; the stored value is not read or decoded, so
            // this can return true while getPassPhrase still fails on decoding.
            if (cache.containsKey(PASSPHRASE_KEY)){
                returnValue = true;
            }
            
        } catch (GenericSessionException e) {
            if (log.isLoggable(Level.FINER)) {
            	log.log(Level.FINER, "GenericSessionException caught: " + e.getMessage(), e);
            }
            throw new PassPhraseException(e);
        } 
        
        return returnValue;
    }
    
    /**
     * The input is returned unchanged unless PasswordUtil recognizes it as encoded; both kinds of
     * decoding failure are wrapped in PassPhraseException.
     */
    private String decodePassword(String codedPassword) throws PassPhraseException{
        String decodedPassword = codedPassword;
        
        try {
            if(PasswordUtil.isEncrypted(codedPassword)) {
                decodedPassword = PasswordUtil.decode(codedPassword);
            }
        } catch (InvalidPasswordDecodingException e) {
            if (log.isLoggable(Level.FINER)) {
            	log.log(Level.FINER, "InvalidPasswordDecodingException caught: " + e.getMessage(), e);
            }
            throw new PassPhraseException(e);
        } catch (UnsupportedCryptoAlgorithmException e) {
            if (log.isLoggable(Level.FINER)) {
            	log.log(Level.FINER, "UnsupportedCryptoAlgorithmException caught: " + e.getMessage(), e);
            }
            throw new PassPhraseException(e);
        }
        
        return decodedPassword;
    }
    
    /**
     * This mirrors decodePassword: only plain input is encoded, so an already encoded value is
     * stored as given, and getPassPhrase later returns its decoded form.
     */
    private String encodePassword(String password) throws PassPhraseException{
        String decodedPassword = password;
        
        try {
            // Only encode values that are not already encoded
            if(!PasswordUtil.isEncrypted(password)) {
                decodedPassword = PasswordUtil.encode(password);
            }
        
        } catch (InvalidPasswordEncodingException e) {
            if (log.isLoggable(Level.FINER)) {
            	log.log(Level.FINER, "InvalidPasswordEncodingException caught: " + e.getMessage(), e);
            }
            throw new PassPhraseException(e);
        } catch (UnsupportedCryptoAlgorithmException e) {
            if (log.isLoggable(Level.FINER)) {
            	log.log(Level.FINER, "UnsupportedCryptoAlgorithmException caught: " + e.getMessage(), e);
            }
            throw new PassPhraseException(e);
        }
        
        return decodedPassword;
    }
    




}
