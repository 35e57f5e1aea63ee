/*
 * Lists the options an extremeScale endpoint accepts, each with a full property key and a default
 * value. The constructor builds each key from a short name, and toEnum maps a key back to its
 * constant through a shared map that is filled on first use.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs;

import com.ibm.b2b.messagefabric.EndPointOption;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public enum ExtremeScaleEndPointOptions implements EndPointOption {

    /**
     * The grid name on which the endpoint will be connected.
     */
    GRID_NAME("gridName", "DefaultMessageFabricGrid"),
    
    /**
     * Is the endpoint connection retryable when the grid is unavailable?
     */
    GRID_UNAVAILABLE_IS_RETRYABLE("gridUnavailableIsRetryable", true),
    ;

    /**
     * A compile-time constant, so the constructor can read it while the enum constants are still
     * being created.
     */
    public final static String TYPE = "extremescale.endpoint";
    private final static ConcurrentMap<String, ExtremeScaleEndPointOptions> OPTIONS = new ConcurrentHashMap<String, ExtremeScaleEndPointOptions>();
    
    private String stringRepresentation;
    private Object defaultValue;
    
    ExtremeScaleEndPointOptions(String stringRepresentation, Object defaultValue){
        if(stringRepresentation == null){
            throw new IllegalArgumentException("The stringRepresentation cannot be null");
        }
        // For example, GRID_NAME gets the key "messagefabric.extremescale.endpoint.gridName".
        this.stringRepresentation = "messagefabric." + TYPE + "." + stringRepresentation;
        this.defaultValue = defaultValue;
    }
    
    @Override
    public String toString(){
        return this.stringRepresentation;
    }
    
    public String getStringRepresentation(){
        return this.stringRepresentation;
    }
    
    /**
     * Matching ignores case, an unknown key returns null, and a null argument throws
     * NullPointerException at toUpperCase.
     */
    public static ExtremeScaleEndPointOptions toEnum(String stringRepresentation){
        // Concurrent first calls may both fill the map; they put the same entries.
        if(OPTIONS.isEmpty()){
            for(ExtremeScaleEndPointOptions option : ExtremeScaleEndPointOptions.values()){
                OPTIONS.put(option.getStringRepresentation().toUpperCase(), option);
            }
        }
        return OPTIONS.get(stringRepresentation.toUpperCase());
    }
    
    public Object getDefaultValue(){
        return this.defaultValue;
    }
    
    public Object valueOf(Object param) {
        return param;
    }
    


}
