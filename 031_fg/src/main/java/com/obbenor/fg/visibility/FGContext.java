package com.obbenor.fg.visibility;

/**
 * The File Gateway context of a route: its producer and its consumer organizations.
 */
public class FGContext {
    private String producer;
    private String consumer;

    public FGContext(String producer, String consumer) {
        this.producer = producer;
        this.consumer = consumer;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getConsumer() {
        return consumer;
    }

    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }
}
