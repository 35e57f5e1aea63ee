package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "gridName", "mapName", "key", "value", "stackTrace", "exceptionString",
        "operationType" })
@XmlRootElement(name = "ExtremeScaleWritebehindFailureEvent")
public class ExtremeScaleWritebehindFailureEvent extends XMessage {

    // With field access, JAXB reads and writes these fields directly, so the getters and setters
    // are not used during marshalling.
    @XmlElement(name = "GridName", required = true)
    protected String gridName;
    @XmlElement(name = "MapName", required = true)
    protected String mapName;
    @XmlElement(name = "Key", required = true)
    protected String key;
    // Key and value travel as strings, so whatever produces this event must render the grid entry
    // as text first.
    @XmlElement(name = "Value", required = true)
    protected String value;
    @XmlElement(name = "StackTrace", required = true)
    protected String stackTrace;
    @XmlElement(name = "ExceptionString", required = true)
    protected String exceptionString;
    // Because required is true, the schema generated from this class lists each element as
    // mandatory. JAXB does not reject a null field when marshalling; it simply omits the element.
    @XmlElement(name = "OperationType", required = true)
    protected ExtremeScaleOperationType operationType;

    /**
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getGridName() {
        // These accessors only copy references. No validation or defensive copying happens here.
        return gridName;
    }

    /**
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setGridName( String value ) {
        this.gridName = value;
    }

    /**
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getMapName() {
        return mapName;
    }

    /**
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setMapName( String value ) {
        this.mapName = value;
    }

    /**
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getKey() {
        return key;
    }

    /**
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setKey( String value ) {
        this.key = value;
    }

    /**
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setValue( String value ) {
        this.value = value;
    }

    /**
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setStackTrace( String value ) {
        this.stackTrace = value;
    }

    /**
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getExceptionString() {
        return exceptionString;
    }

    /**
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setExceptionString( String value ) {
        this.exceptionString = value;
    }

    /**
     * @return
     *         possible object is
     *         {@link ExtremeScaleOperationType }
     */
    public ExtremeScaleOperationType getOperationType() {
        // This value may be null when an element is absent or its text matches no constant,
        // because JAXB leaves the field unset in that case.
        return operationType;
    }

    /**
     * @param value
     *            allowed object is
     *            {@link ExtremeScaleOperationType }
     */
    public void setOperationType( ExtremeScaleOperationType value ) {
        this.operationType = value;
    }

}
