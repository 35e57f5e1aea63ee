/*
 * Readiness check for a pass phrase service. isMet reports whether a non-empty pass phrase can be
 * read at that moment, and timedOut logs a severe message when the export wait expires for this
 * same service object.
 */
package com.ibm.b2b.passphrase.impl;

import com.ibm.b2b.component.utils.osgi.Condition;
import com.ibm.b2b.component.utils.osgi.OnServiceExportTimeout;
import com.ibm.b2b.passphrase.PassPhrase;
import com.ibm.b2b.passphrase.PassPhraseException;

import java.util.Dictionary;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PassPhraseServiceIsReady implements Condition, OnServiceExportTimeout {

  /** Our trace. */
  private static final Logger LOG = Logger.getLogger(PassPhraseServiceIsReady.class.getName(),
      "com.ibm.b2b.meg.base.resources.NonTranslatedBaseMessages");

  private final PassPhrase passphraseService;
  
  public PassPhraseServiceIsReady(PassPhrase passphraseService) {
    if(null ==  passphraseService)
    {
      throw new IllegalArgumentException("The passphraseService cannot be null");
    }
    
    this.passphraseService = passphraseService;
  }
  
  @Override
  public boolean isMet() {
    boolean result = false;
    try {
      // The result is true only for a non-null, non-empty value; && skips the second fetch when
      // the first returns null. Any PassPhraseException, including NullPassPhraseException, counts
      // as not ready.
      result = null != passphraseService.getPassPhrase() && !passphraseService.getPassPhrase().isEmpty();
    } catch(PassPhraseException e) {
      if(LOG.isLoggable(Level.FINE)) 
      {
        LOG.log(Level.FINE, "Failed to retrieve the passphrase", e); 
      }
      result = false;
    }
    
    return result;
  }

  @Override
  public void timedOut(Object implementation, Set<String> interfaces, Dictionary<String, Object> properties) {
    // This is an identity comparison, so timeouts reported for any other implementation are
    // ignored.
    if(implementation == passphraseService) 
    {
      if(LOG.isLoggable(Level.SEVERE)) 
      {
        LOG.log(Level.SEVERE, "B2BI.Passphrase.NotSetBeforeTimeout"); 
      }
    }
  }

}
