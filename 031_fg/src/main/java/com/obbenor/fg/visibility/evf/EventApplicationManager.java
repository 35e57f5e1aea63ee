package com.obbenor.fg.visibility.evf;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The event applications by name, each read once from the evf properties set.
 */
public class EventApplicationManager {
    public static final String PROPERTIES = "evf";
    private static final Map<String, EventApplication> applications = new HashMap<String, EventApplication>();

    public static synchronized EventApplication getApplication(String name) {
        EventApplication app = applications.get(name);
        if (app == null) {
            Properties props = Manager.getProperties(PROPERTIES);
            app = new EventApplication(name, props == null ? new Properties() : props);
            applications.put(name, app);
        }
        return app;
    }
}
