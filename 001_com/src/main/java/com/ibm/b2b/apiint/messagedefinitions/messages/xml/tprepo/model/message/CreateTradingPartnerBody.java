/*
 * Body wrapping a single TradingPartnerDTO, used by both the trading-partner request and the
 * event.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateTradingPartnerBody", propOrder = {
    "tradingPartner"
})
public class CreateTradingPartnerBody {

    // Only one partner fits here, although the enclosing message class names use the plural.
    @XmlElement(required = true)
    protected TradingPartnerDTO tradingPartner;

    public TradingPartnerDTO getTradingPartner() {
        return tradingPartner;
    }

    public void setTradingPartner(TradingPartnerDTO value) {
        this.tradingPartner = value;
    }

}
