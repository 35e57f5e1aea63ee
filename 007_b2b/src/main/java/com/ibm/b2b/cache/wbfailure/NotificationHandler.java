/*
 * Polls the write-behind failed-update maps of a configured list of grids and publishes each
 * failed entry as a failure event on a publish-subscribe output channel. start schedules a
 * StartTask on a one-thread scheduled executor. Each run first calls init, which creates the
 * endpoint and channel while the channel is null and, on the first run only, builds a session
 * manager per comma-separated grid name; the run then drains every grid's failed-update maps. stop
 * cancels the schedule and closes the channel and endpoint. start and stop share one lock, while
 * the channel, endpoint and grid list are shared with the poll thread.
 */
package com.ibm.b2b.cache.wbfailure;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure.ExtremeScaleOperationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure.ExtremeScaleWritebehindFailureEvent;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.wxs.impl.WxsConfig;
import com.ibm.b2b.cache.wxs.impl.WxsSessionManager;
import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.DaemonProcessException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.websphere.objectgrid.BackingMap;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.UndefinedMapException;
import com.ibm.websphere.objectgrid.writebehind.FailedUpdateElement;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotificationHandler {

    private final static Logger LOG = Logger.getLogger(NotificationHandler.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");
    /**
     * Seconds between polls used by the shorter constructor; with it the first poll comes after 60
     * seconds and later ones every 30.
     */
    private static final int DEFAULT_POLLING_INTERVAL = 30;
    private static final String GRID_STRING_DELIM = ",";
    private static final String MAP_NAME_HEADER = "MapName";
    private static final String GRID_NAME_HEADER = "GridName";

    private static final String START_TASK_LABEL =  "StartTask";

    private final String endPointName;
    private final String id;
    private final MessageFactory messageFactory;
    private final EndPointFactory factory;
    /**
     * Created by init on the poll thread and closed and cleared by stop on the caller's thread;
     * volatile so each thread sees the other's writes.
     */
    private volatile EndPoint endPoint;
    /**
     * Set true by the first poll and never reset, so grid managers are built once per handler even
     * across stop and start.
     */
    private volatile boolean initialized = false;
    private volatile OutputChannel channel;
    /**
     * Guarded by lock: non-null means the poll task is scheduled, which makes a second start fail
     * until stop clears it.
     */
    private Future<?> startFuture;
    private final ReentrantLock lock = new ReentrantLock();
    private volatile ScheduledExecutorService executor;
    /**
     * Poll period in seconds; it must be positive, since scheduleAtFixedRate rejects a zero or
     * negative period with IllegalArgumentException when start is called.
     */
    private int pollingInterval;
    private String failureNotificationGridsString;
    /**
     * Filled on the poll thread from the grid names; being copy-on-write, an iterator taken in run
     * walks a snapshot.
     */
    private volatile List<WxsSessionManager> failureNotificationGrids = new CopyOnWriteArrayList<WxsSessionManager>();
    /**
     * Shared with the caller and written to by init, which puts each grid name into it under the
     * gridName key before building that grid's configuration.
     */
    private final Map<String, String> defaultConfigurationProperties;

    public NotificationHandler(
            String id,
            String endPointName,
            MessageFactory messageFactory,
            EndPointFactory factory,
            Map<String,String> defaultConfigurationProperties,
            String failureNotificationGrids) {
        this(id, endPointName, messageFactory, factory, defaultConfigurationProperties, DEFAULT_POLLING_INTERVAL, failureNotificationGrids);
    }

    public NotificationHandler(
            String id,
            String endPointName,
            MessageFactory messageFactory,
            EndPointFactory factory,
            Map<String,String> defaultConfigurationProperties,
            int pollingInterval,
            String failureNotificationGrids) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "NotificationHandler constructor id=" + id + " endPointName = " + endPointName);
        }
        if (id == null) {
            throw new IllegalArgumentException("The id cannot be null");
        }
        this.id = id;

        if (endPointName == null) {
            throw new IllegalArgumentException("The endPointName cannot be null");
        }
        this.endPointName = endPointName;

        if (messageFactory == null) {
            throw new IllegalArgumentException("The messageFactory cannot be null");
        }
        this.messageFactory = messageFactory;

        if (factory == null) {
            throw new IllegalArgumentException("The factory cannot be null");
        }

        this.factory = factory;
        if (defaultConfigurationProperties == null) {
            throw new IllegalArgumentException("The defaultConfigurationProperties cannot be null");
        }
        this.defaultConfigurationProperties = defaultConfigurationProperties;
        if (failureNotificationGrids == null) {
            throw new IllegalArgumentException("The failureNotificationGrids cannot be null");
        }
        this.failureNotificationGridsString = failureNotificationGrids;
        this.pollingInterval=pollingInterval;
        // One worker thread runs every poll, so two polls never overlap; the core thread may end
        // after 60 idle seconds.
        executor = new ScheduledThreadPoolExecutor(1);
        ((ThreadPoolExecutor) executor).setKeepAliveTime(60, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    /**
     * Schedules the repeating poll and returns its future; cancelling that future stops further
     * polls. Calling it again before stop throws IllegalStateException.
     */
    public Future<?> start() {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "NotificationHandler start");
        }
        this.lock.lock();
        try {
            if (this.startFuture != null) {
                throw new IllegalStateException("The listener is already started");
            }
            this.startFuture = new StartTask().schedule();
            return this.startFuture;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Takes the same lock as start so the two cannot interleave; the grid managers and the
     * executor are kept for a later start.
     */
    public void stop() throws EndPointException, DaemonProcessException, InterruptedException,
    ChannelException {
        this.lock.lock();
        try {
            if (this.startFuture != null) {
                // cancel(true) interrupts the worker if a poll is running; with none running it
                // just stops future runs.
                this.startFuture.cancel(true);
            }
            if (this.channel != null) {
                this.channel.close();
                this.channel = null;
            }
            if (this.endPoint != null) {
                this.endPoint.close();
                this.endPoint = null;
            }
            // Cleared so start may be called again; the next run recreates the endpoint and
            // channel because the channel is null.
            this.startFuture = null;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * StringTokenizer drops empty tokens and does not trim: "gridA,,gridB" gives [gridA, gridB],
     * "gridA, gridB" gives [gridA, " gridB"], and an empty string gives an empty list.
     */
    private List<String> parseFailureGridNames(String failureGridString) {
        List<String> returnList = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(failureGridString,GRID_STRING_DELIM);
        while (st.hasMoreTokens()){
            returnList.add(st.nextToken());
        }
        return returnList;
    }

    private class StartTask implements Runnable {

        static final String WB_FAILURE_STRING = "B2BI.ComponentUtils.WriteBehindGridFailure";


        private ScheduledFuture<?> notificationHandlerScheduledFuture;

        public StartTask() {

        }

        @Override
        public void run() {

            // The whole poll sits in one try that catches Exception, because a task scheduled with
            // scheduleAtFixedRate that throws is never run again.
            try {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "in " + START_TASK_LABEL +"::run");
                }
                // Runs on every poll; it recreates the channel only when there is none, and adds
                // the grids only the first time.
                init();
                // process the write behind failures of each grid
                Iterator<WxsSessionManager> sessionManagers = failureNotificationGrids.iterator();

                // A GenericSessionException while reaching one grid is caught inside this loop, so
                // the remaining grids are still processed in the same poll.
                while ( sessionManagers.hasNext()){
                    WxsSessionManager manager = null;
                    try {
                        manager = sessionManagers.next();

                        ObjectGrid objectGrid = manager.getObjectGrid();
                        List<?> mapNames = objectGrid.getListOfMapNames();
                        Iterator<?> mapNamesIterator = mapNames.iterator();
                        while (mapNamesIterator.hasNext()) {

                            String mapName = (String) mapNamesIterator.next();

                            try{
                                BackingMap backingMap = objectGrid.getMap(mapName);
                                // Only maps whose backing map exists and has no write-behind
                                // setting are skipped; a null backing map falls through to the
                                // failed-updates lookup below.
                                if (backingMap != null && backingMap.getWriteBehind() == null) {
                                    if (LOG.isLoggable(Level.FINE)) {
                                        LOG.log(Level.FINE, "map [" + mapName + "] is not configured for write behind");
                                    }
                                    continue;

                                }
                                Session localSession = objectGrid.getSession();

                                Object key = null;
                                ObjectMap failedMap = null;

                                // Failed write-behind updates for map M are read from the map
                                // named IBM_WB_FAILED_UPDATES_M; if it is not defined, the
                                // UndefinedMapException handler below skips this map.
                                failedMap = localSession.getMap("IBM_WB_FAILED_UPDATES_" + mapName);
                                if (LOG.isLoggable(Level.FINE)) {

                                    LOG.log(Level.FINE, "Processing write behind failures for map [" + mapName + "]");
                                }

                                // Drains entries one at a time until getNextKey returns null; each
                                // entry gets its own transaction, so a failure does not undo
                                // entries already sent.
                                while ((key = failedMap.getNextKey(1)) != null){
                                    localSession.begin();
                                    FailedUpdateElement element = (FailedUpdateElement) failedMap.get(key);
                                    if (LOG.isLoggable(Level.FINE)) {
                                        LOG.log(Level.FINE, "Processed failed key = [" + element.getKey() + "]");

                                    }
                                    // The removal is committed only after the event is sent; if
                                    // sending fails, the finally block rolls it back, leaving the
                                    // entry for the next poll.
                                    failedMap.remove(key);
                                    try{
                                        processFailedUpdate(element, objectGrid.getName(), mapName);
                                        localSession.commit();

                                    } catch (MessageException e){
                                        if (LOG.isLoggable(Level.WARNING)){
                                            LOG.warning("B2BI.WXSWriteBehind.MessageProducerFailure");
                                        }
                                        // Stops draining this map for this poll after a send
                                        // failure; other maps and grids are still processed, and
                                        // the restored entry is retried next time.
                                        break;
                                    } catch (InterruptedException e){
                                        if (LOG.isLoggable(Level.WARNING)){
                                            LOG.warning("B2BI.WXSWriteBehind.MessageProducerInterruption");
                                        }
                                        break;
                                    } catch (ChannelException e) {
                                        if (LOG.isLoggable(Level.WARNING)){
                                            LOG.warning("B2BI.WXSWriteBehind.ChannelException");
                                        }
                                        break;
                                    } finally {
                                        // Still active only when commit was not reached, as after
                                        // one of the handled exceptions or a failure inside
                                        // commit; rolling back restores the removed entry.
                                        if (localSession.isTransactionActive()){
                                            localSession.rollback();
                                        }
                                    }

                                }
                            } catch (UndefinedMapException udme){
                                // Only this map is given up for this poll; the loop continues with
                                // the next map name.
                                if (LOG.isLoggable(Level.WARNING)){
                                    LOG.log(Level.WARNING,WB_FAILURE_STRING,new Object[] {mapName});

                                }
                                FFDCFilter.processException(udme, START_TASK_LABEL, "UndefinedMapException");

                            } catch (ObjectGridException oge){
                                // Other grid errors while draining end this map's processing for
                                // this poll and are reported; the next map name is still tried.
                                if (LOG.isLoggable(Level.WARNING)){
                                    LOG.log(Level.WARNING,WB_FAILURE_STRING,new Object[] {mapName});

                                }
                                FFDCFilter.processException(oge, START_TASK_LABEL, "ObjectGridException");

                            }
                        }
                    } catch (GenericSessionException e) {
                        if (LOG.isLoggable(Level.WARNING)){
                            LOG.log(Level.WARNING,WB_FAILURE_STRING, new Object[] {""});
                        }
                        FFDCFilter.processException(e, START_TASK_LABEL, "GenericSessionException");

                    }
                }
            } catch (EndPointException e) {
                //this gets caught from the init method
                if (LOG.isLoggable(Level.WARNING)){
                    // Comes from init when the endpoint or channel cannot be created; with the
                    // channel still null, the next poll retries creation.
                    LOG.log(Level.WARNING,"B2BI.ComponentUtils.WriteBehindEndpointCreationError");
                }
                FFDCFilter.processException(e, START_TASK_LABEL, "EndPointException");

            } catch (Exception e){
                // Any other exception ends this poll with only FINE logging and an FFDC report;
                // the schedule keeps running.
                if(LOG.isLoggable(Level.FINE)){
                    LOG.log(Level.FINE, "Caughter exception " + e.getMessage(), e);
                }
                FFDCFilter.processException(e, START_TASK_LABEL, "Exception");
            }

        }
        private void init() throws EndPointException {
            if (channel == null){
                // The endpoint uses a publish-subscribe destination, and the output channel on it
                // is named by id.
                endPoint = factory.createEndPoint(endPointName,
                        factory.createEndPointCreatorContext()
                        .addOption(EndPointOptions.DESTINATION_TYPE, DestinationType.PUBLISH_SUBSCRIBE));
                channel = endPoint.createOutputChannel(id);
                if (LOG.isLoggable(Level.FINE)){
                    LOG.log(Level.FINE,"after createoutputchannel");
                }
            }
            if (!initialized){
                // Set before the grids are added, so a grid whose manager fails to build is logged
                // below and never retried, while the other names are still processed.
                initialized = true;
                Iterator<String> iterator = parseFailureGridNames(failureNotificationGridsString).iterator();
                while (iterator.hasNext()){
                    String gridName = null;
                    try {
                        gridName = iterator.next();
                        if (gridName != null){
                            Map properties = defaultConfigurationProperties;
                            // The same caller-supplied map is reused for every grid, so after the
                            // loop its gridName entry holds the last grid name parsed.
                            properties.put("com.ibm.b2b.cache.wxs.gridName",gridName);
                            WxsSessionManager session = new WxsSessionManager(new WxsConfig(properties));
                            failureNotificationGrids.add(session);
                        }
                    } catch (Exception e) {
                        if (LOG.isLoggable(Level.WARNING)){
                            LOG.log(Level.WARNING,"B2BI.ComponentUtils.WriteBehindGridFailure", new Object[] {gridName});
                        }
                        FFDCFilter.processException(e, ".init", "Exception");

                    }
                }
            }
        }

        private void processFailedUpdate(FailedUpdateElement element, String gridName, String mapName)
        throws MessageException, InterruptedException, ChannelException {
            processFailedUpdate(element, gridName, mapName, -1);

        }

        private void processFailedUpdate(FailedUpdateElement element, String gridName, String mapName, int opCode)
        throws MessageException, InterruptedException, ChannelException{
            // -1 marks that the element's own type code is used; the two-argument overload always
            // passes it.
            if (opCode == -1) {
                opCode = element.getType().getCode();
            }
            ExtremeScaleWritebehindFailureEvent failureEvent = new ExtremeScaleWritebehindFailureEvent();
            // The throwable's message may be null, leaving the exception string null; the full
            // trace is captured separately into the stack trace field.
            failureEvent.setExceptionString(element.getThrowable().getMessage());
            // store the stack trace
            Writer writer = new StringWriter();
            PrintWriter pWriter = new PrintWriter(writer);
            element.getThrowable().printStackTrace(pWriter);
            failureEvent.setStackTrace(writer.toString());
            failureEvent.setMapName(mapName);
            failureEvent.setGridName(gridName);

            failureEvent.setKey(element.getKey().toString());

            // this may be null
            failureEvent.setValue(element.getAfterImage() == null ? null : element.getAfterImage().toString());


            // Maps the operation code to the event's operation type, e.g. 9 gives UPSERT and 3
            // gives EVICT; a code not listed, such as 6, gives NOT_DEFINED.
            switch (opCode) {
            case 0:
                failureEvent.setOperationType(ExtremeScaleOperationType.INSERT);
                break;
            case 1:
                failureEvent.setOperationType(ExtremeScaleOperationType.UPDATE);
                break;
            case 2:
                failureEvent.setOperationType(ExtremeScaleOperationType.DELETE);
                break;
            case 8:
                failureEvent.setOperationType(ExtremeScaleOperationType.LOCK);
                break;
            case 5:
                failureEvent.setOperationType(ExtremeScaleOperationType.TOUCH);
                break;
            case 4:
                failureEvent.setOperationType(ExtremeScaleOperationType.FETCH);
                break;
            case 7:
                failureEvent.setOperationType(ExtremeScaleOperationType.CLEAR);
                break;
            case 9:
                failureEvent.setOperationType(ExtremeScaleOperationType.UPSERT);
                break;
            case 3:
                failureEvent.setOperationType(ExtremeScaleOperationType.EVICT);
                break;
            default:
                failureEvent.setOperationType(ExtremeScaleOperationType.NOT_DEFINED);
                break;
            }
            if (LOG.isLoggable(Level.FINE)){
                LOG.fine("Firing message to consumers " + failureEvent.toString());
            }

            // The event becomes the message body, and the map and grid names are also copied into
            // the MapName and GridName headers.
            Message<ExtremeScaleWritebehindFailureEvent> outMessage = messageFactory.createMessage(failureEvent);

            outMessage.getHeaders().put(MAP_NAME_HEADER, mapName);
            outMessage.getHeaders().put(GRID_NAME_HEADER, gridName);
            // Uses the channel created by init; a send failure surfaces as one of the declared
            // exceptions that run handles by rolling back.
            channel.send(outMessage);
        }

        /**
         * Called from start while it holds lock; as a ReentrantLock, the same thread takes it
         * again here without blocking.
         */
        public Future<?> schedule() {
            try {
                lock.lock();

                if (notificationHandlerScheduledFuture != null) {
                    throw new IllegalStateException("The task is already scheduled");
                }
                // First run after twice the interval, then every interval seconds: with 30, polls
                // fall at 60, 90 and 120 seconds after start. A run longer than the period delays
                // the next one rather than overlapping it.
                return executor.scheduleAtFixedRate(this,2*pollingInterval, pollingInterval,
                        TimeUnit.SECONDS);

            } finally {
                lock.unlock();

            }

        }

    }

}
