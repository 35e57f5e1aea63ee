package com.obbenor.woodstock.services.ebXMLMessaging;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * A CPA or BPSS time span, an XML Schema duration such as "PT30M" or "P1DT2H" (years and months
 * count from now). A value that is no such duration is not valid.
 */
public class Duration {
    private javax.xml.datatype.Duration duration;

    public Duration(String value) {
        try {
            duration = DatatypeFactory.newInstance().newDuration(value.trim());
        } catch (IllegalArgumentException e) {
            duration = null;
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isValid() {
        return duration != null && duration.getSign() >= 0;
    }

    /** The span in whole minutes, a part of a minute counting as one. */
    public long getMins() {
        long millis = duration.getTimeInMillis(new Date());
        return (millis + 59999L) / 60000L;
    }

    /** The time this span after the given one. */
    public Date addTo(Date date) {
        Date end = new Date(date.getTime());
        duration.addTo(end);
        return end;
    }
}
