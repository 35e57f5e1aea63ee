package com.obbenor.fg.visibility;

import com.obbenor.fg.visibility.evf.EventApplication;
import com.obbenor.fg.visibility.evf.EventApplicationManager;
import com.obbenor.fg.visibility.evf.EventWorkerBatchedBase;
import com.obbenor.fg.visibility.evf.PackagedContextBase;
import com.obbenor.woodstock.event.Event;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.shared.dbclasses.FG_FgRouteEventSubscriptionDBHome;
import com.pelmevel.shared.dbi.FG_FgRouteEventSubscription;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.ycp.core.YCPContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;

/**
 * Batched event worker for File Gateway events. Adds File Gateway specific email attributes,
 * selects the partner email template and resolves user roles for notifications.
 */
public class FGEventWorkerBatched extends EventWorkerBatchedBase {
    /**
     * Property key read from the filegateway_ui properties and used as the target URL for partner
     * emails.
     */
    private static final String FGUI_NOTIFICATION_PARTNER_URL = "notification.partner.url";
    private static Properties fguiProps = Manager.getProperties("filegateway_ui");

    private static final String EMAIL_PARTNER_XSLT = "FgRouteEventPartnerEmailNotification";
    private static final String UNAVAILABLE = "None";

    /**
     * The constant names are used through toString() as email attribute keys, so renaming a
     * constant changes the key.
     */
    public static enum FGEmailAttributeName {
        Producer,
        Consumer,
        Filename,
        DataFlowId,
        ArrivedFileKey,
        RouteKey,
        DeliveryKey,
        ConsumerFilename
    }

    /**
     * Create and initialize an event worker.
     *
     * @param    eventQueue    The blocking queue where events arrive.
     * @param    eventApp    The Event Application we're using to process events.
     */
    public FGEventWorkerBatched(BlockingQueue<Event> eventQueue, EventApplication eventApp) {
        super(eventQueue, eventApp);
    }

    /**
     * Partner roles get the partner UI URL, while admin roles and "none" get the notification URL
     * of the filegateway application.
     */
    protected void addEmailAttributes(final Event event, final Map<String, String> emailAttributes, String role) {
        // Dataflow ID
        String dataflowId = (String) event.getAttribute("DataflowId");
        if (dataflowId == null)
        	dataflowId = UNAVAILABLE;
        emailAttributes.put(FGEmailAttributeName.DataFlowId.toString(), dataflowId);

        String consumerFilename = (String) event.getAttribute("ConsumerFilename");
        if (consumerFilename == null) {
        	consumerFilename = UNAVAILABLE;
        }
        emailAttributes.put(FGEmailAttributeName.ConsumerFilename.toString(), consumerFilename);
        
        // Customize for partner roles.
        if (role.equals ("producer") || role.equals ("consumer")) {
            // set the notification URL to the partner UI
            String url = fguiProps.getProperty ( FGUI_NOTIFICATION_PARTNER_URL );
            emailAttributes.put(EmailAttributeName.TargetURL.toString(), url);
        }
        else {
	    	// Use the application's notification URL
	        final EventApplication def = EventApplicationManager.getApplication("filegateway");
	        emailAttributes.put(EmailAttributeName.TargetURL.toString(), def.getNotificationURL());
        }
    }

    /**
     * Both partner roles are switched to the partner email template, and every other role keeps
     * the template it was given.
     */
    protected String getOverrideXslt (String current, Event evt, String role) {
    	if (role.equals ("consumer") || role.equals ("producer")) {
    		return EMAIL_PARTNER_XSLT;
    	}
    	
    	return current;
    }
    @Override
    public String getUserRole(final YFS_User user, final PackagedContextBase pc) {
        // A context of the wrong type is logged and yields a null role instead of an exception.
        try {
            FGPackagedContext fgpc = (FGPackagedContext) pc;
            return getUserRole(user, fgpc.getProducer(), fgpc.getConsumer());
        } catch (ClassCastException e) {
            LOG.error("File Gateway event was passed a packaged context not of type FGPackagedContext");
            return null;
        }

    }

    /**
     * Return a list of the users that should receive notifications for the specified event type.
     *
     * @param    yfcdb        The database connection to use.
     * @param    eventCode    The event type to check.
     * @return    The list of users that should be notified for this event type.
     */
    protected List<String> getSubscribersForEvent(final YCPContext yfcdb, final String eventCode)
    {
       List<FG_FgRouteEventSubscription> subscriptions = new ArrayList<>();

       // Escape single quotes since the event code is embedded in the where clause
       final String escapedEventCode = String.valueOf(eventCode).replace("'", "''");

       FG_FgRouteEventSubscriptionDBHome.getInstance().listWithWhere(
                                                            yfcdb,
                                                            " , YFS_USER where SUBSCRIBER = RTRIM(LOGINID) AND FG_EVENT_SUBSCR.CREATETS >= YFS_USER.CREATETS AND EVENT_CODE = '" + escapedEventCode +
                                                            "'", null, subscriptions, Integer.MAX_VALUE );

        if (LOG.isDebugEnabled())
          LOG.debug("FGEventWorkerBatched.getSubscribersForEvent(3) - Found " + subscriptions.size() + " subscribers to event " + eventCode);
        final List<String> subscribers = new ArrayList<String>();
        for (final FG_FgRouteEventSubscription sub : subscriptions)
        {
            subscribers.add(sub.getSubscriber());
        }
        return subscribers;
    }

    /**
     * Get the indicated user's role (file gateway administrator, file gateway consumer or producer, or none).
     * @param user the user whose role is resolved
     * @param producer the producer organization key
     * @param consumers the consumer organization keys
     * @return the admin group key, "producer", "consumer" or "none"
     */
    public static String getUserRole(final YFS_User user, final String producer, final String ... consumers) {
        String role = "none";
        final ArrayList<String> roles = EventApplicationManager.getApplication("filegateway").getAdminRoles();
        final List<YFS_User_Group_List> yfsGroups = user.getUser_Group_ListList();
        for (final YFS_User_Group_List yfsGroup : yfsGroups) {
            final String yfsGroupKey = yfsGroup.getUsergroup_Key();
            if (roles.contains(yfsGroupKey)) {
                role = yfsGroupKey;
            }
        }

        // Commit and close the user's database connection if one was opened.
        try {
            // The group list is read first, and any connection it may have opened is then
            // committed and closed here. A failure while closing is only logged, so the role is
            // still returned.
            YCPContext yfcdb = (YCPContext)user.getDBContext();
            if (yfcdb.isConnectionInitialized()) {
                LOG.debug("FGEventWorkerBatched.getUserRole() Found a DBConnection to close. CurrentThreadName:ID=" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                yfcdb.commit();
                yfcdb.closeContextConnection();
            }
         } catch (Exception ex) {
             LOG.error("FGEventWorkerBatched.getUserRole() Exception found when closing user DBContext connection", ex);
             System.err.println(ex.toString());
            ex.printStackTrace(System.err);
        }

        
        if (role.equals("none")) {
            // A user whose organization matches the producer is given the producer role, and the
            // consumer list is then not checked.
            if ((producer != null) && producer.equals(user.getOrganization_Key())) {
                LOG.debug("FGEventWorkerBatched.getUserRole().producer:  " + producer);
            	role = "producer";
            }
            else if (consumers != null) {
            	// Null entries in the consumer list are skipped, and a null array is treated as
            	// having no consumers.
            	for (String c : consumers) {
                    if ((c != null) && c.equals(user.getOrganization_Key())) {
                        LOG.debug("FGEventWorkerBatched.getUserRole().consumer:  " + c);
                    	role = "consumer";
                    }
            	}
            }
        }

        return role;
    }
    @Override
    protected PackagedContextBase reconstructPcb(Event evt) {
        // The context starts empty and is filled entirely from the event's attributes.
        FGPackagedContext fpc = new FGPackagedContext(new FGContext(null,null));
        fpc.loadFromEvent(evt);
        return fpc;
    }
}
