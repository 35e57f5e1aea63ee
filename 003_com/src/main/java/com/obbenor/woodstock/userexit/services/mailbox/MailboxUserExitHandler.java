package com.obbenor.woodstock.userexit.services.mailbox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Properties;

/**
 * Hands mailbox events to the user exit configured for a repository: the class named by
 * "&lt;name&gt;.class" in the user exit settings, with public methods of the same names and
 * parameters as this handler's. An event with no exit, or an exit without that method, is allowed.
 */
public class MailboxUserExitHandler {
    private final Object exit;

    public MailboxUserExitHandler(String name, Properties store) {
        String className = store == null ? null : store.getProperty(name + ".class");
        Object e = null;
        if (className != null && className.trim().length() > 0) {
            try {
                e = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException("Cannot create user exit " + className, ex);
            }
        }
        exit = e;
    }

    public MailboxUserExitReturnObject OnMessageAdd(Object message, String user, Connection con) {
        return call("OnMessageAdd", message, user, con);
    }

    public MailboxUserExitReturnObject OnMailboxCreate(Object mailbox, String user, Connection con) {
        return call("OnMailboxCreate", mailbox, user, con);
    }

    public MailboxUserExitReturnObject OnMailboxUpdate(Object mailbox, String user, Connection con) {
        return call("OnMailboxUpdate", mailbox, user, con);
    }

    public MailboxUserExitReturnObject OnMailboxDeleteSet(Object mailboxes, String user, Connection con) {
        return call("OnMailboxDeleteSet", mailboxes, user, con);
    }

    private MailboxUserExitReturnObject call(String event, Object subject, String user, Connection con) {
        if (exit != null) {
            for (Method m : exit.getClass().getMethods()) {
                if (m.getName().equals(event) && m.getParameterCount() == 3) {
                    try {
                        return (MailboxUserExitReturnObject) m.invoke(exit, subject, user, con);
                    } catch (InvocationTargetException e) {
                        return new MailboxUserExitReturnObject(false, String.valueOf(e.getCause()), null);
                    } catch (IllegalAccessException e) {
                        return new MailboxUserExitReturnObject(false, e.toString(), null);
                    }
                }
            }
        }
        return new MailboxUserExitReturnObject(true, null, null);
    }
}
