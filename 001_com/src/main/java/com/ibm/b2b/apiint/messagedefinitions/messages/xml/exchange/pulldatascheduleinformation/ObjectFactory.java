/*
 * JAXB registry through which a context built on this package creates PullDataScheduleInformation
 * instances with its single factory method.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.pulldatascheduleinformation;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }


    public PullDataScheduleInformation createPullDataScheduleInformation() {
        return new PullDataScheduleInformation();
    }

}
