package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.threadpool;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for the ThreadPoolType root element.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "minimumSize",
    "maximumSize",
    "threadInactivityTimeout",
    "allowThreadAllocationBeyondMaxSize",
    "allowCoreThreadTimeOut",
    "threadPoolBoundCapacity",
    "rejectionPolicy"
})
@XmlRootElement(name = "ThreadPoolType")
public class ThreadPoolType
    extends DefinitionType
{

    // Sizes are kept as unparsed strings, so any numeric check must happen where they are
    // consumed.
    @XmlElement(name = "MinimumSize", required = true)
    protected String minimumSize;
    @XmlElement(name = "MaximumSize", required = true)
    protected String maximumSize;
    // Being a primitive long, an absent element unmarshals to 60 but a newly constructed object
    // holds 0.
    @XmlElement(name = "ThreadInactivityTimeout", defaultValue = "60")
    protected long threadInactivityTimeout;
    // A primitive boolean cannot tell an absent element from an explicit false.
    @XmlElement(defaultValue = "false")
    protected boolean allowThreadAllocationBeyondMaxSize;
    @XmlElement(defaultValue = "false")
    protected boolean allowCoreThreadTimeOut;
    // The default of 50 applies only when unmarshalling; constructed objects start at 0.
    @XmlElement(defaultValue = "50")
    protected int threadPoolBoundCapacity;
    // Optional, and may be null; callers must check before reading the nested policies.
    protected ThreadPoolType.RejectionPolicy rejectionPolicy;

    /**
     * Gets the value of the minimumSize property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinimumSize() {
        return minimumSize;
    }

    /**
     * Sets the value of the minimumSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinimumSize(String value) {
        this.minimumSize = value;
    }

    /**
     * Gets the value of the maximumSize property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaximumSize() {
        return maximumSize;
    }

    /**
     * Sets the value of the maximumSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaximumSize(String value) {
        this.maximumSize = value;
    }

    /**
     * Gets the value of the threadInactivityTimeout property.
     * 
     */
    public long getThreadInactivityTimeout() {
        return threadInactivityTimeout;
    }

    /**
     * Sets the value of the threadInactivityTimeout property.
     * 
     */
    public void setThreadInactivityTimeout(long value) {
        this.threadInactivityTimeout = value;
    }

    /**
     * Gets the value of the allowThreadAllocationBeyondMaxSize property.
     * 
     */
    public boolean isAllowThreadAllocationBeyondMaxSize() {
        return allowThreadAllocationBeyondMaxSize;
    }

    /**
     * Sets the value of the allowThreadAllocationBeyondMaxSize property.
     * 
     */
    public void setAllowThreadAllocationBeyondMaxSize(boolean value) {
        this.allowThreadAllocationBeyondMaxSize = value;
    }

    /**
     * Gets the value of the allowCoreThreadTimeOut property.
     * 
     */
    public boolean isAllowCoreThreadTimeOut() {
        return allowCoreThreadTimeOut;
    }

    /**
     * Sets the value of the allowCoreThreadTimeOut property.
     * 
     */
    public void setAllowCoreThreadTimeOut(boolean value) {
        this.allowCoreThreadTimeOut = value;
    }

    /**
     * Gets the value of the threadPoolBoundCapacity property.
     * 
     */
    public int getThreadPoolBoundCapacity() {
        return threadPoolBoundCapacity;
    }

    /**
     * Sets the value of the threadPoolBoundCapacity property.
     * 
     */
    public void setThreadPoolBoundCapacity(int value) {
        this.threadPoolBoundCapacity = value;
    }

    /**
     * Gets the value of the rejectionPolicy property.
     * 
     * @return
     *     possible object is
     *     {@link ThreadPoolType.RejectionPolicy }
     *     
     */
    public ThreadPoolType.RejectionPolicy getRejectionPolicy() {
        return rejectionPolicy;
    }

    /**
     * Sets the value of the rejectionPolicy property.
     * 
     * @param value
     *     allowed object is
     *     {@link ThreadPoolType.RejectionPolicy }
     *     
     */
    public void setRejectionPolicy(ThreadPoolType.RejectionPolicy value) {
        this.rejectionPolicy = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "abortPolicy",
        "callerPolicy",
        "retryPolicy"
    })
    public static class RejectionPolicy {

        // Kept as a normalized string rather than a boolean, so callers compare text such as
        // "false" or "true" themselves.
        @XmlElement(defaultValue = "false")
        @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
        protected String abortPolicy;
        @XmlElement(defaultValue = "false")
        @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
        protected String callerPolicy;
        // Null when no RetryPolicy element is present, even though its attribute getters have
        // defaults.
        protected ThreadPoolType.RejectionPolicy.RetryPolicy retryPolicy;

        /**
         * Gets the value of the abortPolicy property.
         * 
         */
        public String getAbortPolicy() {
            return abortPolicy;
        }

        /**
         * Sets the value of the abortPolicy property.
         * 
         */
        public void setAbortPolicy(String value) {
            this.abortPolicy = value;
        }

        /**
         * Gets the value of the callerPolicy property.
         * 
         */
        public String getCallerPolicy() {
            return callerPolicy;
        }

        /**
         * Sets the value of the callerPolicy property.
         * 
         */
        public void setCallerPolicy(String value) {
            this.callerPolicy = value;
        }

        /**
         * Gets the value of the retryPolicy property.
         * 
         * @return
         *     possible object is
         *     {@link ThreadPoolType.RejectionPolicy.RetryPolicy }
         *     
         */
        public ThreadPoolType.RejectionPolicy.RetryPolicy getRetryPolicy() {
            return retryPolicy;
        }

        /**
         * Sets the value of the retryPolicy property.
         * 
         * @param value
         *     allowed object is
         *     {@link ThreadPoolType.RejectionPolicy.RetryPolicy }
         *     
         */
        public void setRetryPolicy(ThreadPoolType.RejectionPolicy.RetryPolicy value) {
            this.retryPolicy = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>Its attributes default to attempts 5, interval 10 and timeunit "SECONDS" when absent.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class RetryPolicy {

            /**
             * Boxed types let a missing attribute stay null, which the getters turn into defaults.
             */
            @XmlAttribute(name = "attempts")
            protected Integer attempts;
            @XmlAttribute(name = "interval")
            protected Long interval;
            @XmlAttribute(name = "timeunit")
            @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
            protected String timeunit;

            /**
             * Gets the value of the attempts property.
             * 
             * @return
             *     possible object is
             *     {@link Integer }
             *     
             */
            public int getAttempts() {
                // A null value means the attribute was absent or was cleared by setAttempts(null),
                // and both give 5.
                if (attempts == null) {
                    return  5;
                } else {
                    return attempts;
                }
            }

            /**
             * Sets the value of the attempts property.
             * 
             * @param value
             *     allowed object is
             *     {@link Integer }
             *     
             */
            public void setAttempts(Integer value) {
                this.attempts = value;
            }

            /**
             * Gets the value of the interval property.
             * 
             * @return
             *     possible object is
             *     {@link Long }
             *     
             */
            public long getInterval() {
                // A null interval gives 10; no range check rejects zero or negative stored values.
                if (interval == null) {
                    return  10L;
                } else {
                    return interval;
                }
            }

            /**
             * Sets the value of the interval property.
             * 
             * @param value
             *     allowed object is
             *     {@link Long }
             *     
             */
            public void setInterval(Long value) {
                this.interval = value;
            }

            /**
             * Gets the value of the timeunit property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getTimeunit() {
                // Any stored text is returned as is, and it is not checked against any set of unit
                // names.
                if (timeunit == null) {
                    return  "SECONDS";
                } else {
                    return timeunit;
                }
            }

            /**
             * Sets the value of the timeunit property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setTimeunit(String value) {
                this.timeunit = value;
            }

        }

    }

}
