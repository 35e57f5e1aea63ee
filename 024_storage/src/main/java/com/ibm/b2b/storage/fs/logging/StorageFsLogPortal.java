/*
 * Gives the storage filesystem code a logger that reads its message texts from a resource bundle.
 * There is one method per warning, and each passes its MessageIdConstants key and arguments at
 * WARNING level.
 */
package com.ibm.b2b.storage.fs.logging;

import com.ibm.b2b.component.utils.LogPortalBase;

import java.util.logging.Level;
import java.util.logging.Logger;

public class StorageFsLogPortal extends LogPortalBase
{
  private static final String DEFAULT_RESOURCE_BUNDLE = "StorageFsCommonMessages";

  public StorageFsLogPortal(Class classToLog)
  {
    // The logger is named after the canonical name of the class being logged, and every portal
    // uses the single bundle named by DEFAULT_RESOURCE_BUNDLE.
    super(Logger.getLogger(classToLog.getCanonicalName(), DEFAULT_RESOURCE_BUNDLE), StorageFsLogPortal.class);
  }

  public void logLifespanOutOfRangeWarning(int minMaximumLifespanInDays, int maxMaximumLifespanInDays, int defaultMaximumLifespanInDays) {
      internalLog(Level.WARNING, MessageIdConstants.LIFESPAN_OUT_OF_RANGE_WARNING, new Object[] { minMaximumLifespanInDays, maxMaximumLifespanInDays, defaultMaximumLifespanInDays }, null);
  }

  public void logNonPreferredCryptoAlgWarning(String algoName, int keySize) {
      internalLog(Level.WARNING, MessageIdConstants.NON_PREFERRED_CRYPTO_ALG_WARNING, new Object[] { algoName, Integer.toString(keySize) }, null);
  }
}
