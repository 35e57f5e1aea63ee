package com.obbenor.woodstock.event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event raised by the platform: its event code and the named attributes that it carries.
 */
public class Event {
    private final String eventCode;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public Event(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventCode() {
        return eventCode;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
