package com.ibm.b2b.messagefabric.jms.webspheremq.impl;

import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.jms.webspheremq.WebsphereMQEndPointOptions;
import com.ibm.b2b.messagefabric.jms.webspheremq.WebsphereMQRetryableErrorProcessor;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;

import java.util.ArrayList;

/**
 * This class applies MessageFabric options related to reason codes for Websphere MQ.
 * Options from WebsphereMQEndPointOptions allow a client to treat a particular exception as if it were retryable.
 */
public class WebsphereMQConfigurationOptionsUtil extends JMSConfigurationOptionsUtil {

    @Override
    public void applyOptions(EndPointCreatorContext context) {
        // Base options are applied first; the processor added below is added regardless of which
        // flags are set.
        super.applyOptions(context);
        //create retryable error processor
        ArrayList<Integer> retryableErrorcodesCodes = new ArrayList<Integer>();
        
        //If WebsphereMQEndPointOptions.QUEUE_FULL_IS_RETRYABLE is true add the correspondent reason code
        if(isTrue(WebsphereMQEndPointOptions.QUEUE_FULL_IS_RETRYABLE, context.getEndPointOptions())) {
            // Reason code checked by message text when QUEUE_FULL_IS_RETRYABLE is true.
            retryableErrorcodesCodes.add(2053);
        }
        
        //If WebsphereMQEndPointOptions.SPACE_UNAVAILABLE_IS_RETRYABLE is true add the correspondent reason code
        if(isTrue(WebsphereMQEndPointOptions.SPACE_UNAVAILABLE_IS_RETRYABLE, context.getEndPointOptions())) {
            // Reason code checked by message text when SPACE_UNAVAILABLE_IS_RETRYABLE is true.
            retryableErrorcodesCodes.add(2056);
        }
        
        //If WebsphereMQEndPointOptions.PUT_INHIBITED_IS_RETRYABLE is true add the correspondent reason code
        if(isTrue(WebsphereMQEndPointOptions.PUT_INHIBITED_IS_RETRYABLE, context.getEndPointOptions())) {
            // Reason code checked by message text when PUT_INHIBITED_IS_RETRYABLE is true; with no
            // flags set the list stays empty and nothing is retryable.
            retryableErrorcodesCodes.add(2051);
        }
        
        //add retryable error processor
        context.addOption(EndPointOptions.RETRYABLE_CHANNEL_ERROR_PROCESSOR, new WebsphereMQRetryableErrorProcessor(retryableErrorcodesCodes));
    }
}
