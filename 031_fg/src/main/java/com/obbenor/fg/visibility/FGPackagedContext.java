package com.obbenor.fg.visibility;

import com.obbenor.fg.visibility.evf.PackagedContextBase;
import com.obbenor.woodstock.event.Event;

/**
 * The File Gateway context carried by a route event, under the Producer and Consumer attributes.
 */
public class FGPackagedContext extends PackagedContextBase {
    private final FGContext context;

    public FGPackagedContext(FGContext context) {
        this.context = context;
    }

    public String getProducer() {
        return context.getProducer();
    }

    public String getConsumer() {
        return context.getConsumer();
    }

    public void loadFromEvent(Event evt) {
        context.setProducer((String) evt.getAttribute(FGEventWorkerBatched.FGEmailAttributeName.Producer.toString()));
        context.setConsumer((String) evt.getAttribute(FGEventWorkerBatched.FGEmailAttributeName.Consumer.toString()));
    }
}
