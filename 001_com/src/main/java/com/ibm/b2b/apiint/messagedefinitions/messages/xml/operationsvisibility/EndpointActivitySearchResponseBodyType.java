/*
 * Holds the result list of an endpoint activity search as nested EndpointActivityRecord entries,
 * each with partners, endpoints, attempt time, protocol, direction, outcome and an optional error
 * kind. The list has no setter. JAXB fills the field during unmarshalling, and code building a
 * response adds records to the live list that the getter returns. The record fields mirror those
 * of the communications visibility event body, with AttemptTime in place of EventTime and no
 * domain id.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TradingPartnerType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointActivitySearchResponseBodyType", propOrder = {
    "endpointActivityRecord"
})
public class EndpointActivitySearchResponseBodyType {

    // Zero or more EndpointActivityRecord elements. The field stays null until the getter or
    // unmarshalling creates the list.
    @XmlElement(name = "EndpointActivityRecord")
    protected List<EndpointActivityRecord> endpointActivityRecord;
    
    // Creates an empty ArrayList on the first call and returns that same list every time, so
    // adding to it changes this body. An empty list marshals to no record elements at all.
    public List<EndpointActivityRecord> getEndpointActivityRecord() {
        if (endpointActivityRecord == null) {
            endpointActivityRecord = new ArrayList<EndpointActivityRecord>();
        }
        return this.endpointActivityRecord;
    }

    // The record has no named schema type (its name is empty), so it exists only inside this body.
    // Its children follow the propOrder sequence, with the attempt time placed after the four
    // partner and endpoint elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "localPartner",
        "remotePartner",
        "localEndpoint",
        "remoteEndpoint",
        "attemptTime",
        "protocol",
        "communicationDirection",
        "status",
        "errorDetail"
    })
    public static class EndpointActivityRecord {

        // Four required elements identify both sides of the attempt, but their setters accept null
        // without complaint.
        @XmlElement(name = "LocalPartner", required = true)
        protected TradingPartnerType localPartner;
        @XmlElement(name = "RemotePartner", required = true)
        protected TradingPartnerType remotePartner;
        @XmlElement(name = "LocalEndpoint", required = true)
        protected EndpointType localEndpoint;
        @XmlElement(name = "RemoteEndpoint", required = true)
        protected EndpointType remoteEndpoint;
        // Converted through Adapter1 as dateTime text, like the other times in these messages.
        @XmlElement(name = "AttemptTime", required = true, type = String.class)
        @XmlJavaTypeAdapter(Adapter1 .class)
        @XmlSchemaType(name = "dateTime")
        protected Calendar attemptTime;
        @XmlElement(name = "Protocol", required = true)
        protected CommunicationProtocolEnumType protocol;
        @XmlElement(name = "CommunicationDirection", required = true)
        protected ConnectionDirectionEnumType communicationDirection;
        // Status and errorDetail are independent fields, and nothing ties an ERROR status to a
        // non-null errorDetail.
        @XmlElement(name = "Status", required = true)
        protected ConnectionStatusEnumType status;
        // The only optional record element, left out of the XML when null.
        @XmlElement(name = "ErrorDetail")
        protected ConnectionErrorEnumType errorDetail;


        public TradingPartnerType getLocalPartner() {
            return localPartner;
        }

  
        public void setLocalPartner(TradingPartnerType value) {
            this.localPartner = value;
        }

  
        public TradingPartnerType getRemotePartner() {
            return remotePartner;
        }

     
        public void setRemotePartner(TradingPartnerType value) {
            this.remotePartner = value;
        }

     
        public EndpointType getLocalEndpoint() {
            return localEndpoint;
        }

      
        public void setLocalEndpoint(EndpointType value) {
            this.localEndpoint = value;
        }

        
        public EndpointType getRemoteEndpoint() {
            return remoteEndpoint;
        }

        
        public void setRemoteEndpoint(EndpointType value) {
            this.remoteEndpoint = value;
        }

       
        public Calendar getAttemptTime() {
            return attemptTime;
        }

        public void setAttemptTime(Calendar value) {
            this.attemptTime = value;
        }

      
        public CommunicationProtocolEnumType getProtocol() {
            return protocol;
        }

      
        public void setProtocol(CommunicationProtocolEnumType value) {
            this.protocol = value;
        }


        public ConnectionDirectionEnumType getCommunicationDirection() {
            return communicationDirection;
        }


        public void setCommunicationDirection(ConnectionDirectionEnumType value) {
            this.communicationDirection = value;
        }



        public ConnectionStatusEnumType getStatus() {
            return status;
        }


        public void setStatus(ConnectionStatusEnumType value) {
            this.status = value;
        }



        public ConnectionErrorEnumType getErrorDetail() {
            return errorDetail;
        }



        public void setErrorDetail(ConnectionErrorEnumType value) {
            this.errorDetail = value;
        }

    }

}
