/*
 * Adds IOException-aware retrieval to the concurrent library's FutureResult. Consumers block in
 * getIoResult until a value or a failure has been stored. A stored failure arrives from get() as
 * InvocationTargetException, and is turned here into an IOException or an unchecked wrapper.
 */
package com.obbenor.perimeter.net;

import EDU.oswego.cs.dl.util.concurrent.FutureResult;

import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

import org.apache.log4j.Logger;

public class IoFutureResult
   extends FutureResult
{
   private Logger logger = PlatformFactory.getLogger();


   public IoFutureResult()
   {
      super();
   }


   public Object getIoResult()
      throws InterruptedException, IOException
   {
      Object answer = null;

      try {
         answer = get();
      }
      catch (InvocationTargetException ite) {
         Throwable cause = ite.getTargetException();
         if (logger.isDebugEnabled()) {
            logger.debug(cause);
         }
         // An IOException cause is rethrown as a new IOException carrying only its message, so its
         // subclass and stack trace are not kept. Any other cause becomes an unchecked
         // UndeclaredThrowableException.
         if (cause instanceof IOException) {
            throw new IOException(cause.getMessage());
         }
         else {
            throw new UndeclaredThrowableException(cause);
         }
      }

      return answer;
   }    /* End method getIoResult() */


   public Object uninterruptableGetIoResult()
      throws IOException
   {
      Object answer = null;
      boolean haveresult = false;

      // Calls getIoResult again after each InterruptedException and logs it at debug level. The
      // wait ends only with a result, an IOException or an unchecked error.
      while (haveresult == false) {
         try {
            answer = getIoResult();
            haveresult = true;
         }
         catch (InterruptedException ie) {
            PlatformFactory.getLogger().
                 debug("IoFutureResult."
                          + "uninterruptableGet() -- "
                          + "InteruptedException ignored.");
         }
      }    /* End while have no answer yet */

      return answer;
   }    /* End method uninterruptableGetIoResult() */
}
