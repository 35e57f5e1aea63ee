package com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for AggregatorMessage complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="AggregatorMessage">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/}XMessage">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/aggregator}AggregateQuery" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/aggregator}AggregateMessage" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "aggregateQuery",
    "aggregateMessage"
})
@XmlRootElement(name = "AggregatorMessage")
public class AggregatorMessage
    extends XMessage
{

    // Query and message are both optional, so either, both or neither may be present.
    @XmlElement(name = "AggregateQuery")
    protected AggregatorMessage.AggregateQuery aggregateQuery;
    // Element name is capitalised in XML, unlike the Java field.
    @XmlElement(name = "AggregateMessage")
    protected AggregatorMessage.AggregateMessage aggregateMessage;

    /**
     * Gets the value of the aggregateQuery property.
     *
     * @return possible object is {@link AggregatorMessage.AggregateQuery }
     *
     */
    public AggregatorMessage.AggregateQuery getAggregateQuery() {
        // Null when the AggregateQuery element was absent.
        return aggregateQuery;
    }

    /**
     * Sets the value of the aggregateQuery property.
     *
     * @param value
     *            allowed object is {@link AggregatorMessage.AggregateQuery }
     *
     */
    public void setAggregateQuery(AggregatorMessage.AggregateQuery value) {
        this.aggregateQuery = value;
    }

    /**
     * Gets the value of the aggregateMessage property.
     *
     * @return possible object is {@link AggregatorMessage.AggregateMessage }
     *
     */
    public AggregatorMessage.AggregateMessage getAggregateMessage() {
        // Null when the AggregateMessage element was absent.
        return aggregateMessage;
    }

    /**
     * Sets the value of the aggregateMessage property.
     *
     * @param value
     *            allowed object is {@link AggregatorMessage.AggregateMessage }
     *
     */
    public void setAggregateMessage(AggregatorMessage.AggregateMessage value) {
        this.aggregateMessage = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "id",
        "component",
        "correlationId",
        "subCorrelationId",
        "instanceId",
        "memberId",
        "memberName",
        "type",
        "status",
        "version",
        "timestamp",
        "details"
    })
    public static class AggregateMessage {

        // Required fields are enforced only by schema validation; JAXB alone will marshal nulls by
        // leaving the element out.
        @XmlElement(required = true)
        protected String id;
        @XmlElement(required = true)
        protected String component;
        @XmlElement(required = true)
        protected String correlationId;
        // Optional; written only when set.
        protected String subCorrelationId;
        // Optional; written only when set.
        protected String instanceId;
        @XmlElement(required = true)
        protected String memberId;
        @XmlElement(required = true)
        protected String memberName;
        @XmlElement(required = true)
        protected String type;
        // XML element is "Status"; the adapter changes tabs and newlines to spaces when
        // unmarshalling.
        @XmlElement(name = "Status", required = true)
        @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
        protected String status;
        // The default "-1" is applied by the unmarshaller only for an element that is present but
        // empty, not when it is missing.
        @XmlElement(required = true, defaultValue = "-1")
        protected String version;
        // Held as plain text; no date format is checked here.
        @XmlElement(required = true)
        protected String timestamp;
        // Optional free text; omitted from output when null.
        protected String details;

        /**
         * Gets the value of the id property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getId() {

            return id;

        }

        /**
         * Sets the value of the id property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setId(String value) {
            // No check is made; null removes the required element from the output.
            this.id =  value;
        }

        /**
         * Gets the value of the component property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getComponent() {
            return component;
        }

        /**
         * Sets the value of the component property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setComponent(String value) {
            this.component = value;
        }

        /**
         * Gets the value of the correlationId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getCorrelationId() {

            return correlationId;

        }

        // No check is made; a null value omits the required element.
        public void setCorrelationId(String value) {
            this.correlationId = value;
        }

        // Null when the optional element was absent.
        public String getSubCorrelationId() {
            return subCorrelationId;
        }

        // Null removes the optional element from the output.
        public void setSubCorrelationId(String value) {
            this.subCorrelationId = value;
        }

        /**
         * Gets the value of the instanceId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getInstanceId() {
            // Null when the optional element was absent.
            return instanceId;
        }

        /**
         * Sets the value of the instanceId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setInstanceId(String value) {
            this.instanceId = value;
        }

        /**
         * Gets the value of the memberId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMemberId() {
            // Required by the schema, but may still be null in memory.
            return memberId;
        }

        /**
         * Sets the value of the memberId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMemberId(String value) {
            this.memberId = value;
        }

        /**
         * Gets the value of the memberName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMemberName() {
            // Required by the schema, but may still be null in memory.
            return memberName;
        }

        /**
         * Sets the value of the memberName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMemberName(String value) {
            this.memberName = value;
        }

        /**
         * Gets the value of the type property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getType() {
            // Required by the schema, but may still be null in memory.
            return type;
        }

        /**
         * Sets the value of the type property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setType(String value) {
            this.type = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getStatus() {
            // Whitespace is already normalized when the value comes from XML; values set in code
            // are left as they are.
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setStatus(String value) {
            // Stored as given; normalization applies only on unmarshal.
            this.status = value;
        }

        /**
         * Gets the value of the version property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getVersion() {

            // Null when the element was absent; "-1" only when it was present but empty.
            return version;

        }

        /**
         * Sets the value of the version property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setVersion(String value) {
            this.version = value;
        }

        /**
         * Gets the value of the timestamp property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getTimestamp() {
            // Stored and returned as raw text; callers parse it.
            return timestamp;
        }

        /**
         * Sets the value of the timestamp property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setTimestamp(String value) {
            this.timestamp = value;
        }

        /**
         * Gets the value of the details property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDetails() {
            return details;
        }

        /**
         * Sets the value of the details property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setDetails(String value) {
            this.details = value;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "component",
        "instanceId",
        "memberId",
        "memberName",
        "type",
        "instanceStatus",
        "startTime",
        "endTime"
    })
    public static class AggregateQuery {

        // Every query field is optional; a null field leaves out that filter element.
        protected String component;
        protected String instanceId;
        protected String memberId;
        protected String memberName;
        protected String type;
        // XML names use underscores while the Java names are camelCase.
        @XmlElement(name = "instance_status")
        protected String instanceStatus;
        @XmlElement(name = "start_time")
        protected String startTime;
        @XmlElement(name = "end_time")
        protected String endTime;

        /**
         * Gets the value of the component property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getComponent() {
            return component;
        }

        /**
         * Sets the value of the component property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setComponent(String value) {
            this.component = value;
        }

        /**
         * Gets the value of the instanceId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getInstanceId() {
            return instanceId;
        }

        /**
         * Sets the value of the instanceId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setInstanceId(String value) {
            this.instanceId = value;
        }

        /**
         * Gets the value of the memberId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMemberId() {
            return memberId;
        }

        /**
         * Sets the value of the memberId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMemberId(String value) {
            this.memberId = value;
        }

        /**
         * Gets the value of the memberName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMemberName() {
            return memberName;
        }

        /**
         * Sets the value of the memberName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMemberName(String value) {
            this.memberName = value;
        }

        /**
         * Gets the value of the type property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getType() {
            return type;
        }

        /**
         * Sets the value of the type property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setType(String value) {
            this.type = value;
        }

        /**
         * Gets the value of the instanceStatus property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getInstanceStatus() {
            return instanceStatus;
        }

        /**
         * Sets the value of the instanceStatus property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setInstanceStatus(String value) {
            this.instanceStatus = value;
        }

        /**
         * Gets the value of the startTime property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getStartTime() {
            // Raw text; no format or ordering against endTime is checked here.
            return startTime;
        }

        /**
         * Sets the value of the startTime property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setStartTime(String value) {
            this.startTime = value;
        }

        /**
         * Gets the value of the endTime property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getEndTime() {
            // Raw text; no format or ordering against startTime is checked here.
            return endTime;
        }

        /**
         * Sets the value of the endTime property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setEndTime(String value) {
            this.endTime = value;
        }

    }

}
