package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p/>
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p/>
 * <p/>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}Header"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}Body" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "body" })
@XmlRootElement(name = "ProvisioningRequest")
public class ProvisioningRequest extends XMessage {

    // Header is mandatory and appears first. propOrder fixes the order Header then Body on output.
    @XmlElement(name = "Header", required = true)
    protected ProvisioningRequest.Header header;
    // Body is optional, so requests without a payload leave this null.
    @XmlElement(name = "Body")
    protected ProvisioningRequest.Body body;

    /**
     * Gets the value of the header property.
     * 
     * @return possible object is {@link ProvisioningRequest.Header }
     * 
     */
    public ProvisioningRequest.Header getHeader() {
        return header;
    }

    /**
     * Sets the value of the header property.
     * 
     * @param value
     *            allowed object is {@link ProvisioningRequest.Header }
     * 
     */
    public void setHeader(ProvisioningRequest.Header value) {
        this.header = value;
    }

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link ProvisioningRequest.Body }
     * 
     */
    public ProvisioningRequest.Body getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is {@link ProvisioningRequest.Body }
     * 
     */
    public void setBody(ProvisioningRequest.Body value) {
        this.body = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p/>
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * <p/>
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;any/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "any" })
    public static class Body {

        // lax = true unmarshals the child into a bound class when its element is known to the
        // context. Otherwise it stays a DOM Element. Callers must handle both forms.
        @XmlAnyElement(lax = true)
        protected Object any;

        /**
         * Gets the value of the any property.
         * 
         * @return possible object is {@link Object }
         * 
         */
        public Object getAny() {
            // Returns a JAXB object, a DOM Element, or null when the body was empty.
            return any;
        }

        /**
         * Sets the value of the any property.
         * 
         * @param value
         *            allowed object is {@link Object }
         * 
         */
        public void setAny(Object value) {
            this.any = value;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p/>
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * <p/>
     * <p/>
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}action"/>
     *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}quiescetime" minOccurs="0"/>
     *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}subtype"/>
     *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}id"/>
     *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}type"/>
     *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}retry" minOccurs="0"/>
     *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}subscriptions" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "action", "quiescetime", "subtype", "id", "type", "retry", "subscriptions" })
    public static class Header {

        // action, subtype, id and type are mandatory strings. Their allowed values are not checked
        // by this binding.
        @XmlElement(required = true)
        protected String action;
        // Optional. A null value means no quiesce time was given.
        protected ProvisioningRequest.Header.Quiescetime quiescetime;
        @XmlElement(required = true)
        protected String subtype;
        @XmlElement(required = true)
        protected String id;
        @XmlElement(required = true)
        protected String type;
        // Optional. A null value means the request carries no retry settings.
        protected ProvisioningRequest.Header.Retry retry;
        // Optional. When present, the schema requires at least one subscription.
        protected ProvisioningRequest.Header.Subscriptions subscriptions;

        /**
         * Gets the value of the action property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getAction() {
            return action;
        }

        /**
         * Sets the value of the action property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setAction(String value) {
            this.action = value;
        }

        /**
         * Gets the value of the quiescetime property.
         * 
         * @return possible object is {@link ProvisioningRequest.Header.Quiescetime }
         * 
         */
        public ProvisioningRequest.Header.Quiescetime getQuiescetime() {
            return quiescetime;
        }

        /**
         * Sets the value of the quiescetime property.
         * 
         * @param value
         *            allowed object is {@link ProvisioningRequest.Header.Quiescetime }
         * 
         */
        public void setQuiescetime(ProvisioningRequest.Header.Quiescetime value) {
            this.quiescetime = value;
        }

        /**
         * Gets the value of the subtype property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getSubtype() {
            return subtype;
        }

        /**
         * Sets the value of the subtype property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setSubtype(String value) {
            this.subtype = value;
        }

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
            this.id = value;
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
         * Gets the value of the retry property.
         * 
         * @return possible object is {@link ProvisioningRequest.Header.Retry }
         * 
         */
        public ProvisioningRequest.Header.Retry getRetry() {
            return retry;
        }

        /**
         * Sets the value of the retry property.
         * 
         * @param value
         *            allowed object is {@link ProvisioningRequest.Header.Retry }
         * 
         */
        public void setRetry(ProvisioningRequest.Header.Retry value) {
            this.retry = value;
        }

        /**
         * Gets the value of the subscriptions property.
         * 
         * @return possible object is {@link ProvisioningRequest.Header.Subscriptions }
         * 
         */
        public ProvisioningRequest.Header.Subscriptions getSubscriptions() {
            return subscriptions;
        }

        /**
         * Sets the value of the subscriptions property.
         * 
         * @param value
         *            allowed object is {@link ProvisioningRequest.Header.Subscriptions }
         * 
         */
        public void setSubscriptions(ProvisioningRequest.Header.Subscriptions value) {
            this.subscriptions = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * <p/>
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * <p/>
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="timeout" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
         *       &lt;attribute name="timeunit" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Quiescetime {

            /**
             * A primitive long. If the attribute is missing on input, this reads as 0 instead of
             * failing.
             */
            @XmlAttribute(name = "timeout", required = true)
            protected long timeout;
            /**
             * timeunit is free text paired with timeout. Units are interpreted by whatever
             * consumes the header.
             */
            @XmlAttribute(name = "timeunit", required = true)
            protected String timeunit;

            /**
             * Gets the value of the timeout property.
             * 
             */
            public long getTimeout() {
                return timeout;
            }

            /**
             * Sets the value of the timeout property.
             * 
             */
            public void setTimeout(long value) {
                this.timeout = value;
            }

            /**
             * Gets the value of the timeunit property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getTimeunit() {
                return timeunit;
            }

            /**
             * Sets the value of the timeunit property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setTimeunit(String value) {
                this.timeunit = value;
            }

        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * <p/>
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * <p/>
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="attempts" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
         *       &lt;attribute name="interval" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
         *       &lt;attribute name="timeunit" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Retry {

            /**
             * attempts, interval and timeunit together define the retry. The missing numeric
             * attributes default to 0.
             */
            @XmlAttribute(name = "attempts", required = true)
            protected int attempts;
            /**
             * interval is measured in timeunit. For example, interval 30 with timeunit "seconds"
             * means a 30-unit gap between attempts as the consumer reads it.
             */
            @XmlAttribute(name = "interval", required = true)
            protected long interval;
            @XmlAttribute(name = "timeunit", required = true)
            protected String timeunit;

            /**
             * Gets the value of the attempts property.
             * 
             */
            public int getAttempts() {
                return attempts;
            }

            /**
             * Sets the value of the attempts property.
             * 
             */
            public void setAttempts(int value) {
                this.attempts = value;
            }

            /**
             * Gets the value of the interval property.
             * 
             */
            public long getInterval() {
                return interval;
            }

            /**
             * Sets the value of the interval property.
             * 
             */
            public void setInterval(long value) {
                this.interval = value;
            }

            /**
             * Gets the value of the timeunit property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getTimeunit() {
                return timeunit;
            }

            /**
             * Sets the value of the timeunit property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setTimeunit(String value) {
                this.timeunit = value;
            }

        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * <p/>
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * <p/>
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}subscription" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "subscription" })
        public static class Subscriptions {

            // The schema requires at least one entry. An empty list still marshals with no
            // subscription elements, so the document then fails schema validation.
            @XmlElement(required = true)
            protected List<ProvisioningRequest.Header.Subscriptions.Subscription> subscription;

            /**
             * Gets the value of the subscription property.
             * 
             * <p/>
             * This accessor method returns a reference to the live list, not a snapshot.
             * Therefore any modification you make to the returned list will be present
             * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
             * for the subscription property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             * getSubscription().add(newItem);
             * </pre>
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ProvisioningRequest.Header.Subscriptions.Subscription }
             * 
             * 
             */
            public List<ProvisioningRequest.Header.Subscriptions.Subscription> getSubscription() {
                // The list is created lazily, so the getter never returns null. Callers add
                // entries through the returned live list, because there is no setter.
                if (subscription == null) {
                    subscription = new ArrayList<ProvisioningRequest.Header.Subscriptions.Subscription>();
                }
                return this.subscription;
            }

            /**
             * <p>
             * Java class for anonymous complex type.
             * <p/>
             * <p>
             * The following schema fragment specifies the expected content contained within
             * this class.
             * <p/>
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="memberid" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="membertype" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Subscription {

                /**
                 * Both attributes are optional and stay null when absent on input.
                 */
                @XmlAttribute(name = "memberid")
                protected String memberid;
                @XmlAttribute(name = "membertype")
                protected String membertype;

                /**
                 * Gets the value of the memberid property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getMemberid() {
                    return memberid;
                }

                /**
                 * Sets the value of the memberid property.
                 * 
                 * @param value
                 *            allowed object is {@link String }
                 * 
                 */
                public void setMemberid(String value) {
                    this.memberid = value;
                }

                /**
                 * Gets the value of the membertype property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getMembertype() {
                    return membertype;
                }

                /**
                 * Sets the value of the membertype property.
                 * 
                 * @param value
                 *            allowed object is {@link String }
                 * 
                 */
                public void setMembertype(String value) {
                    this.membertype = value;
                }

            }

        }

    }

}
