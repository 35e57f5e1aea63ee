package com.obbenor.fg.visibility.evf;

import com.obbenor.woodstock.event.Event;

/**
 * The context of an application packaged into the attributes of the events it raises, so that a
 * worker can rebuild it when the event arrives.
 */
public abstract class PackagedContextBase {
    /** Fills this context from the attributes of the event. */
    public abstract void loadFromEvent(Event evt);
}
