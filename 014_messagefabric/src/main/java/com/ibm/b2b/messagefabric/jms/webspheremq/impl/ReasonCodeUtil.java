package com.ibm.b2b.messagefabric.jms.webspheremq.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReasonCodeUtil {

    /**
     * @see #hasReasonCode(Exception, Collection)
     * @param cause the exception to be analyzed.
     * @param reasonCodes the reason codes constituting a retryable error.
     * @return true if the exception was caused by a retryable error, false
     * otherwise.
     */
    public static boolean hasReasonCode(Exception cause, int... reasonCodes) {
        List<Integer> codeList = new ArrayList<Integer>();
        // Boxes the varargs into a list so both overloads share one search.
        for(int index=0; index<reasonCodes.length; index++) {
            codeList.add(reasonCodes[index]);
        }
        return hasReasonCode(cause, codeList);
    }
    
    /**
     * Returns {@code true} if the exception was caused by any of the given reason codes.
     * @param cause the exception to be analyzed.
     * @param reasonCodes the reason codes constituting a retryable error.
     * @return true if the exception was caused by a retryable error, false otherwise.
     */
    public static boolean hasReasonCode(Exception cause, Collection<Integer> reasonCodes) {
        Throwable reason = cause;
        boolean hasCode = false;
        // Walks the cause chain from the outer exception inward and stops at the first match or
        // the end of the chain.
        do {
            for(int reasonCode : reasonCodes) {
                // Matching is a plain substring test on the message text, so a code also matches
                // inside a longer number, e.g. 2053 inside "120530".
                if(reason.getMessage() != null && reason.getMessage().contains(Integer.toString(reasonCode))) {
                    hasCode = true;
                    break;
                }
            }
            // A cause chain that loops back on itself would never end this loop unless a match is
            // found.
            reason = reason.getCause();
        } while(reason != null && hasCode == false);
        return hasCode;
    }
}
