package com.obbenor.fg.visibility.evf;

import com.obbenor.woodstock.event.Event;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.ycp.core.YCPContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * Worker of an event application that takes the events arriving on its queue in batches. For each
 * event it rebuilds the packaged context, finds the users subscribed to the event's code, resolves
 * each user's role and builds the email that the user is notified with.
 */
public abstract class EventWorkerBatchedBase implements Runnable {
    protected static final Logger LOG = Logger.getLogger(EventWorkerBatchedBase.class);

    /** The most events taken from the queue into one batch. */
    public static final int BATCH_SIZE = 100;

    /** The constant names are used through toString() as email attribute keys. */
    public static enum EmailAttributeName {
        EventCode,
        UserId,
        Role,
        EmailXslt,
        TargetURL
    }

    protected final BlockingQueue<Event> eventQueue;
    protected final EventApplication eventApp;

    public EventWorkerBatchedBase(BlockingQueue<Event> eventQueue, EventApplication eventApp) {
        this.eventQueue = eventQueue;
        this.eventApp = eventApp;
    }

    /** Waits for an event, takes it with those queued behind it as one batch and notifies its users. */
    public void run() {
        final List<Event> batch = new ArrayList<Event>();
        while (!Thread.currentThread().isInterrupted()) {
            try {
                batch.add(eventQueue.take());
                eventQueue.drainTo(batch, BATCH_SIZE - 1);
                for (final Map<String, String> email : processBatch(batch)) {
                    LOG.info("Notification for " + eventApp.getName() + ": " + email);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.error("Event batch of " + eventApp.getName() + " failed", e);
            }
            batch.clear();
        }
    }

    /**
     * The emails of a batch: one per subscriber of each event who is a known user with a role. The
     * subscribers are read on a context of the default pool, each user on a context of its own.
     */
    public List<Map<String, String>> processBatch(final List<Event> batch) throws Exception {
        final List<Map<String, String>> emails = new ArrayList<Map<String, String>>();
        for (final Event evt : batch) {
            final PackagedContextBase pcb = reconstructPcb(evt);
            final List<String> subscribers;
            final YCPContext yfcdb = new YCPContext(eventApp.getName(), eventApp.getName());
            try {
                subscribers = getSubscribersForEvent(yfcdb, evt.getEventCode());
            } finally {
                yfcdb.close();
            }
            for (final String subscriber : subscribers) {
                final YCPContext userdb = new YCPContext(subscriber, eventApp.getName());
                try {
                    final YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(userdb, subscriber);
                    final String role = user == null ? null : getUserRole(user, pcb);
                    if (role == null)
                        continue;
                    final Map<String, String> email = new HashMap<String, String>();
                    email.put(EmailAttributeName.EventCode.toString(), evt.getEventCode());
                    email.put(EmailAttributeName.UserId.toString(), subscriber);
                    email.put(EmailAttributeName.Role.toString(), role);
                    addEmailAttributes(evt, email, role);
                    email.put(EmailAttributeName.EmailXslt.toString(), getOverrideXslt(eventApp.getEmailXslt(), evt, role));
                    emails.add(email);
                } finally {
                    userdb.close();
                }
            }
        }
        return emails;
    }

    protected abstract void addEmailAttributes(Event event, Map<String, String> emailAttributes, String role);

    protected abstract String getOverrideXslt(String current, Event evt, String role);

    public abstract String getUserRole(YFS_User user, PackagedContextBase pc);

    protected abstract List<String> getSubscribersForEvent(YCPContext yfcdb, String eventCode);

    protected abstract PackagedContextBase reconstructPcb(Event evt);
}
