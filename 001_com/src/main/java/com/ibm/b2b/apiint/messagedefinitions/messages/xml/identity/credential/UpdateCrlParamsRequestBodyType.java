package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCrlParamsRequestBodyType complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCrlParamsRequestBodyType", propOrder = {
	"url",
	"updateInterval",
	"tolerancePeriod"
})
public class UpdateCrlParamsRequestBodyType extends
        XIdentityMessageRequestBody {

    // Url is required and kept as a plain string; no format check is made here.
    @XmlElement(name = "Url", required = true)
    protected String url;
    // UpdateInterval and TolerancePeriod are optional; null means the element is omitted. Duration
    // is not imported, so it resolves to a type in this package.
    @XmlElement(name = "UpdateInterval")
    protected Duration updateInterval;
    @XmlElement(name = "TolerancePeriod")
    protected Duration tolerancePeriod;

    /**
     * Gets and sets the value of the url property.
     */
    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }

    /**
     * Gets and sets the value of the updateInterval property.
     */
    public Duration getUpdateInterval() {
      return updateInterval;
    }

    public void setUpdateInterval(Duration value) {
      this.updateInterval = value;
    }

    /**
     * Gets and sets the value of the tolerancePeriod property.
     */
    public Duration getTolerancePeriod() {
      return tolerancePeriod;
    }

    public void setTolerancePeriod(Duration value) {
      this.tolerancePeriod = value;
    }

}
