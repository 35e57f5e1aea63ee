/*
 * Bundling limits as a JAXB bean: a required size cap of ThresholdLimitType and a required delay
 * cap of RetryIntervalType, written maxSize then maxDelay.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BundlingType", propOrder = {"maxSize", "maxDelay"})
public class BundlingType {

  // No name attribute is given, so the element names default to the field names maxSize and
  // maxDelay.
  @XmlElement(required = true)
  protected ThresholdLimitType maxSize;
  @XmlElement(required = true)
  protected RetryIntervalType maxDelay;

  public ThresholdLimitType getMaxSize() {
    return maxSize;
  }

  public void setMaxSize(ThresholdLimitType value) {
    this.maxSize = value;
  }

  public RetryIntervalType getMaxDelay() {
    return maxDelay;
  }

  public void setMaxDelay(RetryIntervalType value) {
    this.maxDelay = value;
  }
}
