/*
 * Caches message fabric connection resources on three levels (endpoint factories, endpoints and
 * channels), plus one message factory per endpoint factory. Every entry is keyed by a string built
 * from a configuration Properties object. A factory key comes from the connection settings of the
 * configuration type; an endpoint key appends '_' and the endpoint name, and a channel key appends
 * '_' and the channel name, so each key begins with its parent's key and the separator.
 * getEndPoint builds the factory on demand through getFactory. The release methods cascade
 * downward by that prefix: releasing a factory releases its endpoints, which release their
 * channels, and each is closed in turn. All methods that touch the caches, apart from finalize,
 * synchronize on the shared instance.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.MessageDefinitionsConfiguration;
import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.endpoints.wxs.ExtremeScaleConfigurationConstants;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.jms.webspheremq.WebsphereMQEndPointOptions;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.jaxb.provider.JaxbMessageProvider;
import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages resources for request reply sessions and keeps track of existing sessions
 *
 */
public class ResourceManager {
    /**
     * Endpoint factories keyed by factory key; getFactory adds entries and releaseFactory removes
     * and closes them.
     */
    private ConcurrentHashMap<String, EndPointFactory> factoryMap = new ConcurrentHashMap<String, EndPointFactory>();
    /**
     * Message factory per factory key, stored by getFactory together with the endpoint factory or
     * alone by getMessageFactory; releaseFactory(String) drops it from the cache without closing
     * it.
     */
    private ConcurrentHashMap<String, MessageFactory> msgFactoryMap = new ConcurrentHashMap<String, MessageFactory>();    
    /**
     * Endpoints keyed by endpoint key; getEndPoint adds entries and releaseEndPoint removes and
     * closes them.
     */
    private ConcurrentHashMap<String, EndPoint> endPointMap = new ConcurrentHashMap<String, EndPoint>();
    /**
     * Channels that callers hand in through addChannel, keyed by channel key; this class never
     * creates channels, it only closes them when they are released.
     */
    private ConcurrentHashMap<String, Channel> channelMap = new ConcurrentHashMap<String, Channel>();
    private static long DEFAULT_TIMEOUT = 3000;
    
    /**
     * Created lazily by the first getInstance call; every caller of getInstance shares its caches.
     */
    private static ResourceManager instance = null;
    /**
     * Joins key parts; the release cascade finds children by matching the parent key followed by
     * this character.
     */
    private final static char SEPARATOR ='_';
    private final static Logger logger = Utils.getMsgFabricLogger();

    
    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }
    
    /**
     * Get the channel key, built from the end point key and the channel name.
     * All key parameters must be in config.
     * 
     * @param config
     * @return key - non null
     */
    public String getChannelKey(Properties config) {
        // Each key builder rejects a null config with IllegalArgumentException before it reads any
        // property.
        if (config == null){
            throw new IllegalArgumentException("Configuration properties cannot be null.");
        }
        String channelName = config.getProperty("channel.name");
        checkNullString("channel.name", channelName);
        StringBuffer sb = new StringBuffer();
        // The endpoint key is the prefix, so with factory key F, endpoint name EP and channel name
        // CH the channel key is F_EP_CH, and releaseEndPoint finds it through the prefix F_EP_.
        sb.append(getEndPointKey(config));
        sb.append(SEPARATOR);
        sb.append(channelName);
        return sb.toString();
    }
    
    /**
     * Get the end point key, built from the factory key and the end point name.
     * All key parameters must be in config.
     * 
     * @param config
     * @return key - non null
     */
    public String getEndPointKey(Properties config) {
        if (config == null){
            throw new IllegalArgumentException("Configuration properties cannot be null.");
        }
        String endPointName = config.getProperty("endpoint.name");
        checkNullString("endpoint.name", endPointName);
        StringBuffer sb = new StringBuffer();
        sb.append(getFactoryKey(config));
        sb.append(SEPARATOR);
        sb.append(endPointName);
        return sb.toString();
    }
    
    /**
     * Get the factory key, built from the connection parameters of the configuration type
     * ("activemq", "webspheremq" or "extremescale"). All key parameters must be in config.
     * 
     * @param config
     * @return key - non null
     */
    public String getFactoryKey(Properties config) {
        if (config == null){
            throw new IllegalArgumentException("Configuration properties cannot be null.");
        }
        // The type is read from messagefabric.configuration.type and, only when that is absent,
        // from ConfigurationType. The branches below ignore case, but the activemq key keeps the
        // type as written, so ActiveMQ and activemq select the same branch yet give different
        // keys.
        String configType = config.getProperty("messagefabric.configuration.type");
        if (configType == null) {
            // fall back to the alternate property name
            configType = config.getProperty("ConfigurationType");
        }
        if ("activemq".equalsIgnoreCase(configType) ){ 
            String url = config.getProperty("messagefabric.jms.activemq.url");
            String userId = config.getProperty("messagefabric.jms.activemq.userid");
            String pw = config.getProperty("messagefabric.jms.activemq.password");
            checkNullString("messagefabric.configuration.type", configType);
            checkNullString("messagefabric.jms.activemq.url", url);
            checkNullString("messagefabric.jms.activemq.userid", userId);
            checkNullString("messagefabric.jms.activemq.password", pw);
            StringBuffer sb = new StringBuffer();
            sb.append(configType);
            sb.append(SEPARATOR);
            sb.append(url);
            sb.append(SEPARATOR);
            sb.append(userId);
            sb.append(SEPARATOR);            
            // The password enters the key only as its hashCode: with type activemq, URL U, user u1
            // and password p, the key is activemq_U_u1_ followed by the decimal hash of p.
            sb.append(pw.hashCode());
            return sb.toString();            
        } else if ("webspheremq".equalsIgnoreCase(configType) ) {
            // WebSphere MQ key building is delegated to WmqFabricConnectionInfo, which reads the
            // same config.
            WmqFabricConnectionInfo info = WmqFabricConnectionInfo.getConnectionInfo(config);
            return info.getFactoryKey();
        } else if ("extremescale".equalsIgnoreCase(configType)) {
            String catalogServers =  config.getProperty("WXS_CATALOG_SERVERS");
            String userId = config.getProperty("WXS_USERID");
            String pw = config.getProperty("WXS_PASSWORD");
            checkNullString("WXS_CATALOG_SERVERS", catalogServers);
            checkNullString("WXS_USERID", userId);
            checkNullString("WXS_PASSWORD", pw);
            StringBuffer sb = new StringBuffer();
            // Unlike the activemq key, this one does not start with the type name; it is the
            // catalog servers, the user id and the password hash, joined by '_'.
            sb.append(catalogServers);
            sb.append(SEPARATOR);
            sb.append(userId);
            sb.append(SEPARATOR);            
            sb.append(pw.hashCode());
            return sb.toString();            
        } else {
            // A missing or unrecognised type ends here; getFactory and getMessageFactory rethrow
            // this exception wrapped as MessageFabricConfigurationException.
            throw new IllegalArgumentException("Only webspheremq, activemq and extremescale supported at this time!");
        }
    }
    
    /**
     * Only null is rejected, with a message naming the key; an empty string passes.
     */
    private void checkNullString(String key, String value){
        if (value == null){
            throw new IllegalArgumentException(key+ " cannot be null.");
        }
    }

    public synchronized void addChannel(String key, Channel channel){
        if (key == null){
            throw new IllegalArgumentException("Channel key cannot be null.");
        }
        if (channel == null){
            throw new IllegalArgumentException("Channel cannot be null.");
        }
        // The first channel stored under a key is kept. A later call with the same key leaves the
        // map unchanged and does not close the channel it was given, so that channel stays with
        // the caller.
        if (!channelMap.containsKey(key)){
            channelMap.put(key, channel);
        }
        if (logger.debug){
            logger.logDebug("ResourceManager.addChannel channel ");
        }
    }
    
    public synchronized void releaseChannel(String key){
        if (key == null){
            throw new IllegalArgumentException("Channel key cannot be null.");
        }
        // An unknown key returns quietly, so releasing the same key a second time does nothing.
        if (!channelMap.containsKey(key)){
            return;
        }
        // The entry is removed before close, so it is gone even if close fails; a ChannelException
        // is logged and not rethrown.
        Channel channel = channelMap.remove(key);
        if (logger.debug){
            logger.logDebug("ResourceManager.releaseChannel "+ key);
        }
        try {
            channel.close();
        } catch(ChannelException ce){
            logger.logException("ResourceManager.releaseChannel caught exception", ce);
        }

    }

    /**
     * Get an endpoint from the cache or create a new one. Always use this method and one of the release methods.
     * Do not use the EndPointFactory directly, this method will manage that.
     * 
     * @param config
     * @return the cached or newly created end point
     * @throws MessageFabricConfigurationException
     * @throws EndPointException
     */
    public synchronized EndPoint getEndPoint(Properties config) throws MessageFabricConfigurationException, EndPointException{
        if (config == null ){
            throw new IllegalArgumentException("Configuration properties cannot be null.");
        }
        
        // A cached endpoint is returned whenever the key (factory settings plus endpoint.name)
        // matches; other properties of this config are not looked at in that case.
        String endPointKey = getEndPointKey(config);
        if (logger.debug){
            logger.logDebug("ResourceManager.getEndPoint endPointKey:"+endPointKey);
        }
        if (endPointMap.containsKey(endPointKey) ){
            if (logger.debug){
                logger.logDebug("ResourceManager.getEndPoint returning existing EndPoint ");
            }
            return endPointMap.get(endPointKey);
        }

       
        // Reached only on a cache miss; getFactory reuses or builds the factory for this
        // connection.
        EndPointFactory factory = getFactory(config);
        EndPointCreatorContext context = factory.createEndPointCreatorContext();
        // Every endpoint created here is transactional.
        context.setTransactional(true);
        // Only the primary type property is read here, and it is compared case-sensitively, so the
        // two WebSphere MQ retry options are added only when it is exactly webspheremq.
        String configType = config.getProperty("messagefabric.configuration.type");
        if (configType !=null && configType.equals("webspheremq")){
            context.addOption(WebsphereMQEndPointOptions.QUEUE_FULL_IS_RETRYABLE, true);
            context.addOption(WebsphereMQEndPointOptions.PUT_INHIBITED_IS_RETRYABLE, true);
        }
        EndPoint endPoint = factory.createEndPoint(config.getProperty("endpoint.name"), context);        
        // The endpoint is cached only after createEndPoint returns; if that throws, nothing is
        // stored and the next call tries again.
        endPointMap.put(endPointKey, endPoint);
        
        return endPoint;
    }

    
    public synchronized EndPointFactory getFactory(Properties config) throws MessageFabricConfigurationException{
        String factoryKey = null;
        try {
            // Key errors, such as a missing property or an unsupported type, are rethrown as
            // MessageFabricConfigurationException.
            factoryKey = getFactoryKey(config);
        } catch (IllegalArgumentException e){
            throw new MessageFabricConfigurationException(e);
        }
        if (factoryMap.containsKey(factoryKey)){
            if (logger.debug){
                logger.logDebug("ResourceManager.getFactory returning existing Factory ");
            }
            return factoryMap.get(factoryKey);
        }
        EndPointFactory factory = null;
        // The fabric configuration gets a JAXB message provider over the message definitions, and
        // only the connection properties of the type, not the whole config.
        Properties props = getMessageFabricConnectionConfig(config);
        JaxbMessageProvider messageProvider = new JaxbMessageProvider(new MessageDefinitionsConfiguration());
        MessageFabricConfiguration  mfConfig = MessageFabric.newConfigurationBuilder().addMessageProvider(messageProvider).configurationProperties(props).buildConfiguration();
        factory = MessageFabric.newConfiguredEndPointFactory(mfConfig);
        // also get the messageFactory
        
        MessageFactory messageFactory = messageProvider.getMessageFactory();
        
        
        // Both caches are filled under the same key. A later getMessageFactory for this config
        // therefore returns the factory of this provider, and this put replaces any message
        // factory that getMessageFactory cached earlier.
        factoryMap.put(factoryKey, factory);
        msgFactoryMap.put(factoryKey, messageFactory);
        return factory;
     }
    
    /**
     * build the proper properties for the Factory connection type
     * 
     * @param config
     * @return the connection properties
     */
    private Properties getMessageFabricConnectionConfig(Properties config){
        Properties props = new Properties();
        String configType = config.getProperty("messagefabric.configuration.type");
        if (configType == null) {
            // fall back to the alternate property name
            configType = config.getProperty("ConfigurationType");
        }
        // WmqFabricConnectionInfo writes its own connection properties into props.
        if ("webspheremq".equalsIgnoreCase(configType) ){ 
            WmqFabricConnectionInfo info = WmqFabricConnectionInfo.getConnectionInfo(config);
            info.setConnectionProperties(props);
        }else if ("activemq".equalsIgnoreCase(configType)) {
            // These values are not null, because getFactory has already required them through
            // getFactoryKey; Properties, being a Hashtable, would throw NullPointerException on a
            // null value.
            props.put("messagefabric.configuration.type", "activemq");
            props.put("messagefabric.jms.activemq.url", config.getProperty("messagefabric.jms.activemq.url"));
            props.put("messagefabric.jms.activemq.userid", config.getProperty("messagefabric.jms.activemq.userid"));
            props.put("messagefabric.jms.activemq.password", config.getProperty("messagefabric.jms.activemq.password"));
        }else if ("extremescale".equalsIgnoreCase(configType)) {
            // get the properties ready
            props.put("messagefabric.configuration.type",  "extremescale");
            // Catalog servers are likewise already required by the key check.
            props.put(ExtremeScaleConfigurationConstants.CATALOG_SERVERS, config.getProperty("WXS_CATALOG_SERVERS"));
            // set uid/pw only when given
            String userId = config.getProperty("WXS_USERID");
            // An empty user id or password, which the key check lets through, is not passed on to
            // the fabric configuration.
            if (userId != null && userId.length() > 0){
                props.put(ExtremeScaleConfigurationConstants.USERID, userId);
            }
            String pw = config.getProperty("WXS_PASSWORD");        
            if (pw != null && pw.length() > 0){
                props.put(ExtremeScaleConfigurationConstants.PASSWORD, pw);
            }
        } else {
            // getFactory gets here only after getFactoryKey has accepted the type, so this branch
            // mirrors that check.
            throw new IllegalArgumentException("Only webspheremq, activemq and extremescale supported at this time!");
        }
        return props;
    }
    
    /**
     * Get a MessageFactory for use without a Message Fabric Connection.
     * Returns the cached one for the factory key, or creates and caches a new one.
     * @param config
     * @return the message factory
     * @throws MessageFabricConfigurationException
     */
    public synchronized MessageFactory getMessageFactory(Properties config) throws MessageFabricConfigurationException{
        String factoryKey = null;
        try {
            // The same wrapping as in getFactory turns key errors into
            // MessageFabricConfigurationException.
            factoryKey = getFactoryKey(config);
        } catch (IllegalArgumentException e){
            throw new MessageFabricConfigurationException(e);
        }
        if (msgFactoryMap.containsKey(factoryKey)){
            if (logger.debug){
                logger.logDebug("ResourceManager.getMessageFactory returning existing MessageFactory ");
            }
            return msgFactoryMap.get(factoryKey);
        }
        
        // With no cached entry, a message provider is built only to get its message factory; no
        // endpoint factory is created or cached.
        JaxbMessageProvider messageProvider = new JaxbMessageProvider(new MessageDefinitionsConfiguration());
        MessageFactory messageFactory = messageProvider.getMessageFactory();
        msgFactoryMap.put(factoryKey, messageFactory);
        return messageFactory;
    }
    
    public synchronized void releaseEndPoint(Properties config) {
        if (config == null){
            throw new IllegalArgumentException("Configuration properties cannot be null.");
        }
        // The key is built by the same rules as in getEndPoint, so the same config finds the same
        // entry; an invalid config throws IllegalArgumentException here.
        String endPointKey = getEndPointKey(config);
        releaseEndPoint(endPointKey);
    }
    
    public synchronized void releaseEndPoint(String endPointKey){
        checkNullString("End point key", endPointKey);
        // Unknown endpoint keys return without touching channels.
        if (!endPointMap.containsKey(endPointKey)){
            return;
        }
        // release all channels with this endPointKey
        Set<String> channelKeySet = channelMap.keySet();
        // Channels of this endpoint are those whose key starts with the endpoint key plus '_'.
        // releaseChannel re-enters this object's monitor, which Java allows for the same thread.
        // Removing from a ConcurrentHashMap while iterating its key set does not throw
        // ConcurrentModificationException.
        for (String key : channelKeySet){
            if (key.startsWith(endPointKey + SEPARATOR)){
               releaseChannel(key);
            }
        }
        // Channels are released first, then the endpoint is removed and closed; an
        // EndPointException from close is only logged.
        EndPoint endPoint = endPointMap.remove(endPointKey);
        if (logger.debug){
            logger.logDebug("ResourceManager.releaseEndPoint "+endPointKey);
        }
        try {
            endPoint.close();
        } catch (EndPointException e){
            logger.logException("ResourceManager.releaseEndPoint caught exception", e);
        }
    }

    public synchronized void releaseFactory(Properties config) {
        if (config == null){
            throw new IllegalArgumentException("Configuration properties cannot be null.");
        }
        // The key is derived the same way as in getFactory, but an invalid config throws
        // IllegalArgumentException here instead of being wrapped.
        String factoryKey = getFactoryKey(config);
        releaseFactory(factoryKey);
    }
    
    public synchronized void releaseFactory(String factoryKey){
        checkNullString("Factory key", factoryKey);
        if (!factoryMap.containsKey(factoryKey)){
            return;
        }
        // release any end points that use this factory
        Set<String> endPointKeySet = endPointMap.keySet();
        // Every endpoint whose key starts with the factory key plus '_' is released, which in turn
        // releases its channels before the factory itself is closed.
        for (String key : endPointKeySet){
            if (logger.debug) {
                logger.logDebug("ResourceManager.releaseFactory endpoint key: "
                        + key);
            }
            if (key.startsWith(factoryKey + SEPARATOR)){
                releaseEndPoint(key);
            }
        }
        EndPointFactory factory = factoryMap.remove(factoryKey);
        if (logger.debug){
            logger.logDebug("ResourceManager.releaseFactory "+factoryKey);
        }
        try {
            // A close failure is logged, and the message factory below is dropped either way.
            factory.close();
        } catch(EndPointException e){
            logger.logException("ResourceManager.releaseFactory caught exception closing factory", e);
        }

        // The message factory is only removed from the cache, not closed; the removed value is
        // logged.
        MessageFactory msgFactory = msgFactoryMap.remove(factoryKey);
        if (logger.debug) {
            logger.logDebug("ResourceManager.releaseFactory also release msgFactory: "
                    + msgFactory);
        }

    }
    
    /**
     * Runs when the garbage collector finalizes this object and releases every cached factory,
     * cascading to their endpoints and channels.
     */
    @Override
    protected void finalize() throws Throwable {
        // release everything that has been created.
        Set<String> factoryKeySet = factoryMap.keySet();
        for (String key : factoryKeySet){
            releaseFactory(key);
        }
        super.finalize();
    }

  
}
