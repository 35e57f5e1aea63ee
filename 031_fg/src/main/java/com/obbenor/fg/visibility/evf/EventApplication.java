package com.obbenor.fg.visibility.evf;

import java.util.ArrayList;
import java.util.Properties;

/**
 * An application whose events are turned into notifications: the URL that its emails point to, the
 * user groups that administer it and the email template that its notifications start from. Read
 * from the evf properties set under the application's name.
 */
public class EventApplication {
    private final String name;
    private final String notificationURL;
    private final String emailXslt;
    private final ArrayList<String> adminRoles = new ArrayList<String>();

    public EventApplication(String name, Properties props) {
        this.name = name;
        this.notificationURL = props.getProperty(name + ".notificationURL");
        this.emailXslt = props.getProperty(name + ".emailXslt");
        for (String role : props.getProperty(name + ".adminRoles", "").split(",")) {
            if (role.trim().length() > 0)
                adminRoles.add(role.trim());
        }
    }

    public String getName() {
        return name;
    }

    public String getNotificationURL() {
        return notificationURL;
    }

    public String getEmailXslt() {
        return emailXslt;
    }

    /** The user group keys that get the administrator's notifications. */
    public ArrayList<String> getAdminRoles() {
        return adminRoles;
    }
}
