package com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for aggregatedState.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="aggregatedState">
 *   &lt;restriction base="{there.is.no.namespace}NCName">
 *     &lt;enumeration value="STARTED"/>
 *     &lt;enumeration value="STOPPED"/>
 *     &lt;enumeration value="QUIESCING"/>
 *     &lt;enumeration value="QUIESCED"/>
 *     &lt;enumeration value="START_FAILED"/>
 *     &lt;enumeration value="STOP_FAILED"/>
 *     &lt;enumeration value="PARTIAL"/>
 *     &lt;enumeration value="AGGREGATOR_QUERY_REQ_FAILED"/>
 *     &lt;enumeration value="NO_RECORD_FOUND"/>
 *     &lt;enumeration value="NOT_AVAILABLE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "aggregatedState")
@XmlEnum
public enum AggregatedState {

    /**
     * Constants bind to XML by name, so renaming one changes the accepted XML value.
     */
    STARTED, STOPPED, QUIESCING, QUIESCED, START_FAILED, STOP_FAILED, PARTIAL, AGGREGATOR_QUERY_REQ_FAILED, NO_RECORD_FOUND, NOT_AVAILABLE;

    /**
     * XML form is the constant name itself.
     */
    public String value() {
        return name();
    }

    public static AggregatedState fromValue(String v) {
        // Throws IllegalArgumentException for an unknown value and NullPointerException for null.
        return valueOf(v);
    }

}
