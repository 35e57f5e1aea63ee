package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.Message;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class RegularExpressionChannelFilter implements ChannelFilter{

    private static Logger LOG = Logger.getLogger(RegularExpressionChannelFilter.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
    
    private final String id;
    private final String filterExpression;
    private final Pattern pattern;
    
    public RegularExpressionChannelFilter(String id, String filterExpression){
        if(id == null){
            throw new IllegalArgumentException("The id cannot be null");
        }
        
        this.id = id;
        if(filterExpression == null){
            throw new IllegalArgumentException("The filterExpression cannot be null");
        }
        this.filterExpression = filterExpression;
        // DOTALL lets "." match the newlines that join the header lines, and MULTILINE lets ^ and
        // $ match at each line.
        this.pattern = Pattern.compile(filterExpression,Pattern.MULTILINE|Pattern.DOTALL);
    }

    /**
     * Converts all headers in a message to a single string and attempts to match this string with a 
     * regular expression. If this matches then the message is allowed.
     * @param message
     * @return True if the message is allowed by the regular expression, false if not.
     */
    @Override
    public boolean preSend(Message<?> message) throws ChannelFilterException {
        return this.allowMessage(message);
    }

    @Override
    public boolean preReceive() throws ChannelFilterException {
        return true;
    }

    @Override
    public boolean preDelivery(Message<?> message)
            throws ChannelFilterException {
       return this.allowMessage(message);
    }
            
    @Override
    public void postReceive(Message<?> message) throws ChannelFilterException {
        //Do nothing there is no state so nothing needs updating.
    }

    @Override
    public void postReceive(Message<?> message, Exception failureCause) {
        //Do nothing there is no state so nothing needs updating.        
    }

    @Override
    public void postSend(Message<?> message) throws ChannelFilterException {
        //Do nothing there is no state so nothing needs updating.        
    }

    @Override
    public void postSend(Message<?> message, Exception failureCause) {
        //Do nothing there is no state so nothing needs updating.        
    }

    @Override
    public void postDelivery(Message<?> message) throws ChannelFilterException {
        //Do nothing there is no state so nothing needs updating.        
    }

    @Override
    public String getId() {
        return this.id;
    }

    
    
    
    private boolean allowMessage(Message<?> message){
        // A TreeSet sorts the lines so the joined string does not depend on header order, and
        // equal lines are stored once.
        final TreeSet<String> values = new TreeSet<String>();
        for(String namespace: message.getHeaders().getNamespaces()){     
            Set<Map.Entry<String, Object>> namespaceEntries = message.getHeaders().entrySet(namespace);
            for(Map.Entry<String, Object> entry:namespaceEntries){
                //Sort entries and tuple with quotes.
                values.add("\""+entry.getKey()+"\",\""+entry.getValue()+"\",\""+namespace+"\"");    
            }           
        }
        // A message with no headers gives an empty string, which only an expression that matches
        // empty text will allow.
        final String headersAsString = StringUtils.join(values,"\n");
        final Matcher matcher = pattern.matcher(headersAsString);
        // matches() requires the expression to cover the whole joined string, not just one header
        // line.
        final boolean result = matcher.matches();
        if(LOG.isLoggable(Level.FINE)){
            LOG.log(Level.FINE, "Applying expression {0} to message headers {1} returned {2} ",new Object[]{filterExpression,headersAsString,Boolean.valueOf(result)});
        }
        return result;
    }

    @Override
    public boolean preSendAfterConversion(Message<?> message)
            throws ChannelFilterException {
        return true;
    }

    @Override
    public boolean preDeliveryBeforeConversion(Message<?> message)
            throws ChannelFilterException {
        return true;
    }
}
