/*
 * Compression settings: an optional minimum file size threshold and an optional compression level,
 * both left null when their elements are absent.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompressionType", propOrder = {
    "minFileSize",
    "compressionLevel"
})
public class CompressionType {

  @XmlElement(name = "MinFileSize")
  protected ThresholdLimitType minFileSize;
  // A boxed Integer with no range check here: any integer in the XML is stored as given, and null
  // means no level was set.
  @XmlElement(name = "CompressionLevel")
  protected Integer compressionLevel;

  public ThresholdLimitType getMinFileSize() {
    return minFileSize;
  }

  public void setMinFileSize(ThresholdLimitType value) {
    this.minFileSize = value;
  }

  public Integer getCompressionLevel() {
    return compressionLevel;
  }

  public void setCompressionLevel(Integer value) {
    this.compressionLevel = value;
  }
}
