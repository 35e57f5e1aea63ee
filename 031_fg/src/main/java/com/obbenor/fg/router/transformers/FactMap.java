package com.obbenor.fg.router.transformers;

import java.util.HashMap;

/**
 * The facts known about a routing channel, by name: its producer's and consumer's name and code, and
 * the provisioning facts given to it. Mailbox patterns are filled in from it.
 */
public class FactMap extends HashMap<String, String> {
    public static final String PRODUCER_NAME = "ProducerName";
    public static final String PRODUCER_CODE = "ProducerCode";
    public static final String CONSUMER_NAME = "ConsumerName";
    public static final String CONSUMER_CODE = "ConsumerCode";

    public void setProducerName(String name) {
        put(PRODUCER_NAME, name);
    }

    public void setProducerCode(String code) {
        put(PRODUCER_CODE, code);
    }

    public void setConsumerName(String name) {
        put(CONSUMER_NAME, name);
    }

    public void setConsumerCode(String code) {
        put(CONSUMER_CODE, code);
    }
}
