/*
 * Gathers the properties that share a prefix from four sources: the caller's map, JVM system
 * properties, environment variables and a comma-separated batch string. System and environment
 * values are added only for keys the map lacks, while batch entries overwrite existing keys.
 * Matching keys are then copied into a new map, optionally without the prefix, and entries with
 * null or blank values are dropped. The caller's map is modified along the way.
 */
package com.ibm.b2b.msgintfmk.core.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyBuilder {

    private final static Logger LOG = Logger.getLogger(PropertyBuilder.class.getName(),"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");


    /**
     * Shorthand with no batch string that strips the prefix from the output keys.
     */
    public static Map<Object,Object> build(String key,Map<Object,Object> map)  {
        return build(key,map,null,true);
    }
    public static Map<Object,Object> build(String prefix,Map<Object,Object> map,boolean removePrefix) {
        return build(prefix,map,null,removePrefix);
    }

    public static Map<Object,Object> build(String prefix,Map<Object,Object> map,String batchProperties, boolean removePrefix) {
        if(LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE,"Building configuration properties: " + map + " batchProperties: " + batchProperties);
        }
        boolean success = false;
        Collection<Map.Entry<Object,Object>> entries = null;
        while(!success) {
            try {
                // Copying the system properties can throw ConcurrentModificationException if
                // another thread changes them during the copy. The loop retries until one copy
                // succeeds, and later steps read only that snapshot.
                entries = new ArrayList<Map.Entry<Object,Object>>(System.getProperties().entrySet());
                success = true;
            } catch (ConcurrentModificationException e) {
                if(LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE,"Concurrent modification detected during system property retrieval.  Retrying",e);
                }
            }
        }
        // System properties are added before environment variables and neither replaces an
        // existing key, so a key set in both keeps its system property value.
        for(Map.Entry<Object,Object> entry : entries) {
            if(entry.getKey().toString().startsWith(prefix) && !map.containsKey(entry.getKey())) {
                map.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        for(Map.Entry<String,String> entry : System.getenv().entrySet()) {
            if(entry.getKey().toString().startsWith(prefix) && !map.containsKey(entry.getKey())) {
                map.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        // Each comma-separated item must split on = into exactly two parts. For example, 'mq.user
        // = bob , mq.port=1414' gives mq.user=bob and mq.port=1414, while 'a=b=c' or 'mq.pw='
        // throws IllegalArgumentException.
        if(batchProperties != null && !batchProperties.trim().isEmpty()) {
            String[] splitProperties = batchProperties.split(",");
            for(int i = 0; i < splitProperties.length; i++) {
                String splitProperty = splitProperties[i].trim();
                String[] nameValue = splitProperty.split("=");
                if(nameValue.length != 2) {
                    throw new IllegalArgumentException("Property is of the incorrect format: " + splitProperty);
                }
                map.put(nameValue[0].trim(), nameValue[1].trim());
            }

        }

        Map<Object,Object> outputProperties = new HashMap<Object, Object>();


        // Only keys that start with the prefix reach the output, so batch entries without the
        // prefix are dropped at this step.
        for(Map.Entry<Object,Object> propertyEntry : map.entrySet()) {
            if(propertyEntry.getKey().toString().startsWith(prefix)) {
                String key = null;
                if(removePrefix) {
                    // replaceFirst treats the prefix as a regular expression. For prefix mq. and
                    // key mq.host, the match at the start leaves host.
                    key= propertyEntry.getKey().toString().replaceFirst(prefix,"");
                } else {
                    key = propertyEntry.getKey().toString();
                }
                outputProperties.put(key,propertyEntry.getValue());
            }
        }

        Iterator<Map.Entry<Object, Object>> iter = outputProperties.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Object, Object> entry = iter.next();
            // Removes null, empty and whitespace-only values, so a system property set to an empty
            // string does not appear in the result.
            if(entry.getValue() == null || entry.getValue().equals("")
                            || ((entry.getValue() instanceof String) && ((String)entry.getValue()).trim().equals(""))) {
                if(LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE,"Removing null entry: "+entry);
                }
                iter.remove();
            }
        }

        if(LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE,"Configuration properties: "+outputProperties);
        }

        return outputProperties;
    }

}
