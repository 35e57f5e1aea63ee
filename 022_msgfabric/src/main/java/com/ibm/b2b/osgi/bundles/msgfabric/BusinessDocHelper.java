/*
 * Builds XML message bodies for the message fabric from flat string maps and incoming
 * FlatMessages, using JAXB object trees. createEventMessage produces an exchange visibility event.
 * createBusinessDocMessage builds a new business document from prefixed map keys, and
 * createBusinessDocErrorMessage parses an existing one and adds error details taken from a
 * Throwable. Each builder first adds headers to the caller's FlatMessage, then copies that
 * message's headers into the document through BPStringMessage. It then borrows a marshaller or
 * unmarshaller from the JaxbPool singleton and returns it in a finally block. The result is a new
 * FlatMessage given the input's header map and namespace, with the XML as its body.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorLevelEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorMessageTextType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.AttachmentType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.AttachmentsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.BusinessDocument;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.BusinessDocumentBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.BusinessIdType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PartnerType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PayloadType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PropertiesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PropertyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.ServiceType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification.NotificationMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification.NotificationState;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification.NotifyErrorType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ApplicationContextType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventStatusEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExchangeVisibilityEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExchangeVisibilityEventData;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExchangeVisibilityEventListType;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.util.concurrent.ObjectPoolException;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.codec.binary.Base64;

public class BusinessDocHelper
{

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by all callers, so its one
     * use below formats inside a block synchronized on it.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(Utils.getDateFormatPattern());

    /**
     * Read once from Utils when the class loads; only createEventMessage adds it as a header.
     */
    public static final String      GROUP_ID         = Utils.getHeaderGroupId();

    public static final String      APP_CTX_COMPONENT      = Utils.getAppContextComponent();
    public static final String      APP_CTX_MEMBER  = Utils.getAppContextMember();
    public static final String      APP_CTX_SVC_INST = Utils.getAppContextServiceInstance();

    private static Logger logger = Utils.getMsgFabricLogger();

    /**
     * Maps the keys TransactionId, customText, eventAction, eventData, eventStatus, ReferenceId,
     * isFinal, isProcessing, ProcessId, Stage and Role onto a single event entry. The caller's fm
     * gains groupID and messageType headers as a side effect. A JAXBException from marshalling
     * passes through unwrapped; pool failures and interrupts are logged and rethrown as
     * JAXBException.
     */
    public static FlatMessage createEventMessage( Map<String, String> map, FlatMessage fm )
            throws JAXBException
    {
        // The headers go onto fm before BPStringMessage is built below, so the serialized event
        // headers and the returned header map both carry them.
        fm.addHeader( "groupID", GROUP_ID );
        fm.addHeader( "messageType", ExchangeVisibilityEvent.class.getName() );

        ExchangeVisibilityEvent eve = new ExchangeVisibilityEvent();
        ExchangeVisibilityEventListType listType = new ExchangeVisibilityEventListType();
        
        BPStringMessage bpMsg = new BPStringMessage( fm );
        eve.setHeaders( new XMessageHeaders( bpMsg.getStrMsg().getHeaders() ) );
        eve.setBody( listType );
        List<ExchangeVisibilityEventData> list = listType.getExchangeVisibilityEventData();
        ExchangeVisibilityEventData evData = new ExchangeVisibilityEventData();
        ApplicationContextType appContext = new ApplicationContextType();
        appContext.setComponent( APP_CTX_COMPONENT );
        appContext.setMember( APP_CTX_MEMBER );
        appContext.setServiceInstanceName( APP_CTX_SVC_INST );
        evData.setApplicationContext( appContext );
        evData.setTransactionId( map.get( "TransactionId" ) );
        evData.setCustomText( map.get( "customText" ) );
        // Enum.valueOf needs an exact constant name: a missing eventAction key throws
        // NullPointerException and an unknown name throws IllegalArgumentException, both before
        // any pool object is borrowed. The same holds for eventStatus below.
        evData.setEventAction( EventActionType.valueOf( map.get( "eventAction" ) ) );
        evData.setEventData( map.get( "eventData" ) );
        // The event time is the moment of building; no map key can override it.
        evData.setEventDateTime( Calendar.getInstance() );
        evData.setEventStatus( EventStatusEnumType.valueOf( map.get( "eventStatus" ) ) );
        evData.setReferenceId( map.get( "ReferenceId" ) );
        // The flag is set only when the key exists. parseBoolean yields true only for "true" in
        // any case, so "yes" or "1" gives false.
        if( map.get( "isFinal" ) != null )
        {
            evData.setIsFinal( Boolean.parseBoolean( map.get( "isFinal" ) ) );
        }
        if( map.get( "isProcessing" ) != null )
        {
            evData.setIsProcessing( Boolean.parseBoolean( map.get( "isProcessing" ) ) );
        }
        evData.setProcessId( map.get( "ProcessId" ) );
        // Without a Stage key the stage comes from the Utils default.
        if( map.get( "Stage" ) != null )
        {
            evData.setStage( map.get( "Stage" ) );
        } else
        {
            evData.setStage( Utils.getEventStage() );
        }
        evData.setRole( map.get( "Role" ) );
        
        // The list always holds exactly one entry per message.
        list.add( evData );

        try
        {
            JaxbPool pool = JaxbPool.getInstance();
            
            // Uses the visibility marshaller pool, not the business document pools used by the
            // other builders.
            Marshaller m = (Marshaller) pool.getVisMarshallerPool().borrowObject();
            StringWriter sw = new StringWriter();
            try
            {
                m.marshal( eve, sw );
            } finally
            {
                // Returned in finally so a failed marshal cannot leak the borrowed marshaller from
                // the pool.
                pool.getVisMarshallerPool().returnObject( m );
            }
            FlatMessage ret = new FlatMessage();
            ret.setHeaderMap( fm.getHeaderMap() );
            ret.setNamespace( fm.getNamespace() );
            ret.setBody( sw.toString() );
            return ret;
        } catch( ObjectPoolException e )
        {
            // Pool failures are wrapped so callers only have to handle JAXBException.
            logger.logException( "BusinessDocHelper.createEventMessage caught exception: " + e.getMessage(), e );
            throw new JAXBException( "Failed getting Object pool: " + e.getMessage(), e );
        } catch( InterruptedException e )
        {
            logger.logException( "BusinessDocHelper.createEventMessage caught exception: " + e.getMessage(), e );
            //restore the interrupt flag
            Thread.currentThread().interrupt();
            throw new JAXBException( "Getting Object pool interrupted " + e.getMessage(), e );
        }

    }
    
    /**
     * fm's body must be the XML of a BusinessDocument, and the parsed document must have a body
     * element, because the notification is set on it. The Throwable's message fills both a
     * Notification error, with fixed code, severity and protocol, and an error body that also
     * carries its full stack trace. The document is then re-marshalled with fm's current headers.
     */
    public static FlatMessage createBusinessDocErrorMessage( Throwable thr, FlatMessage fm )
    throws JAXBException
    {
        // Added before BPStringMessage is built further down, so the replacement headers include
        // it. Unlike createEventMessage, no groupID header is added here.
        fm.addHeader( "messageType", BusinessDocument.class.getName() );
        try
        {
            JaxbPool pool = JaxbPool.getInstance();
            // Unmarshaller and marshaller come from separate pools. Each is returned in its own
            // finally block before the next pool is touched.
            Unmarshaller u = (Unmarshaller) pool.getBdUnmarshallerPool().borrowObject();
            BusinessDocument doc;
            try
            {
                doc = (BusinessDocument) u.unmarshal( new StringReader( fm.getBody() ) );
            } finally
            {
                pool.getBdUnmarshallerPool().returnObject( u );
            }
            BusinessDocumentBodyType body =  doc.getBody();
            
            NotificationMessage nm = new NotificationMessage();
            NotifyErrorType.Error err = new NotifyErrorType.Error();
            err.setErrorCode( "Critical Error" );
            err.setSeverity( "Critical" );
            // getMessage may be null for some throwables, and the detail and error text are then
            // left null.
            err.setErrorDetail( thr.getMessage() );
            // Ties the notification back to the message-ID header of the message that failed.
            err.setRefToMessageInError( fm.getHeaderMessageID() );
            NotifyErrorType ne = new NotifyErrorType();
            ne.getError().add( err );
            nm.setNotifyError( ne );
            nm.setStatus( NotificationState.ERROR );
            synchronized( sdf )
            {
                nm.setTimestamp( sdf.format( Calendar.getInstance().getTime() ) );
            }
            nm.setProtocol( "AS2/AS4" );
            
            body.setNotification( nm );
            
            // The error body repeats the error code and message and adds the stack trace. Its
            // locale is always the JVM default here, because no map is consulted.
            ErrorBodyType errbody = new ErrorBodyType();
            errbody.setDateTime( Calendar.getInstance() );
            errbody.setErrorCode( "Critical Error" );
            errbody.setStackTrace( BaseUtil.toString( thr ) );
            ErrorMessageTextType errtext = new ErrorMessageTextType();
            errtext.setLocale( Locale.getDefault().toString() );
            errtext.setValue( thr.getMessage() );
            
            errbody.setErrorText( errtext );
            BPStringMessage bpMsg = new BPStringMessage( fm );
            // Replaces whatever headers the parsed document carried with fm's current headers.
            doc.setHeaders( new XMessageHeaders( bpMsg.getStrMsg().getHeaders() ) );
            doc.setErrorBody( errbody );
            
            Marshaller m = (Marshaller) pool.getBdMarshallerPool().borrowObject();
            StringWriter sw = new StringWriter();
            try
            {
                m.marshal( doc, sw );
            } finally
            {
                pool.getBdMarshallerPool().returnObject( m );
            }
            FlatMessage ret = new FlatMessage();
            ret.setHeaderMap( fm.getHeaderMap() );
            ret.setNamespace( fm.getNamespace() );
            ret.setBody( sw.toString() );
            return ret;
        } catch( ObjectPoolException e )
        {
            logger.logException( "BusinessDocHelper.createBusinessDocErrorMessage caught exception: " + e.getMessage(), e );
            throw new JAXBException( "Failed getting Object pool: " + e.getMessage(), e );
        } catch( InterruptedException e )
        {
            logger.logException( "BusinessDocHelper.createBusinessDocErrorMessage caught exception: " + e.getMessage(), e );
            //restore the interrupt flag
            Thread.currentThread().interrupt();
            throw new JAXBException( "Getting Object pool interrupted " + e.getMessage(), e );
        }

    }

    /**
     * Builds the error body for createBusinessDocMessage from the Error*, Locale, StackTrace, Node and
     * *Mnemonic/ReasonCode keys. A fixed default fills in a missing node, mnemonic and reason code.
     */
    private static ErrorBodyType createBDOErrorBody( final Map<String, String> map )
    {
        ErrorBodyType errBody = new ErrorBodyType();

        errBody.setDateTime( Calendar.getInstance() );
        errBody.setErrorCode( map.get( "ErrorCode" ) );

        ErrorMessageTextType errText = new ErrorMessageTextType();
        // The JVM default locale applies unless the map supplies a Locale key, which overrides it.
        errText.setLocale( Locale.getDefault().toString() );
        if( map.get( "Locale" ) != null )
        {
            errText.setLocale( map.get( "Locale" ) );
        }
        errBody.setErrorText( errText );

        String errorLevel = map.get( "ErrorLevel" );
        // The level is matched case-insensitively. Any other non-null text, such as "fatal",
        // becomes ERROR, and an absent key leaves the level unset.
        if( errorLevel != null )
        {
            if( errorLevel.equalsIgnoreCase( "debug" ) )
            {
                errBody.setLevel( ErrorLevelEnumType.DEBUG );
            } else if( errorLevel.equalsIgnoreCase( "info" ) )
            {
                errBody.setLevel( ErrorLevelEnumType.INFO );
            } else if( errorLevel.equalsIgnoreCase( "warning" ) )
            {
                errBody.setLevel( ErrorLevelEnumType.WARNING );
            } else
            {
                errBody.setLevel( ErrorLevelEnumType.ERROR );
            }
        }
        if( map.get( "StackTrace" ) != null )
        {
            errBody.setStackTrace( map.get( "StackTrace" ) );
        }
        if( map.get("Node") != null )
        {
            errBody.setNode( map.get( "Node" ) );
        } else
        {
            errBody.setNode( "B2BiIntegrator" );
        }
        if( map.get( "ScopeMnemonic" ) != null )
        {
            errBody.setScopeMnemonic( map.get( "ScopeMnemonic" ) );
        } else
        {
            errBody.setScopeMnemonic( "B2BiIntegrator" );
        }
        if( map.get( "NameMnemonic" ) != null )
        {
            errBody.setNameMnemonic( map.get( "NameMnemonic" ) );
        } else
        {
            errBody.setNameMnemonic( "SI-Bridge-Error" );
        }
        // Each missing subsystem, name or reason key falls back to a fixed SI-Bridge value, so these
        // fields are never null.
        if( map.get( "SubsystemMnemonic" ) != null )
        {
            errBody.setSubsystemMnemonic( map.get( "SubsystemMnemonic" ) );
        } else
        {
            errBody.setSubsystemMnemonic( "SI-Bridge" );
        }
        if( map.get( "ReasonMnemonic" ) != null )
        {
            errBody.setReasonMnemonic( map.get( "ReasonMnemonic" ) );
        } else
        {
            errBody.setReasonMnemonic( "SI-Bridge-Error-Reason" );
        }
        if( map.get( "ReasonCode" ) != null )
        {
            errBody.setReasonCode( map.get( "ReasonCode" ) );
        } else
        {
            errBody.setReasonCode( "SI-Bridge-Error-ReasonCode" );
        }
        return errBody;
    }

    /**
     * Builds a new BusinessDocument entirely from map keys: both partners, the body identifiers,
     * an optional service, three optional property lists, an optional payload, numbered
     * attachments and an optional error body. Most keys are copied even when absent, so those
     * fields end up null. The caller's fm gains a messageType header, and errors are handled as in
     * createEventMessage.
     */
    public static FlatMessage createBusinessDocMessage( Map<String, String> map, FlatMessage fm )
        throws JAXBException
    {
        fm.addHeader( "messageType", BusinessDocument.class.getName() );

        BusinessDocument doc = new BusinessDocument();
        BusinessDocumentBodyType body = new BusinessDocumentBodyType();

        PartnerType sending = new PartnerType();
        BusinessIdType sendingBit = new BusinessIdType();
        // The business id value is set even when null; its type is set only when present.
        sendingBit.setValue( map.get("SendingPartnerBusinessId") );
        if (map.get("SendingPartnerBusinessIdType") != null)
            sendingBit.setType( map.get("SendingPartnerBusinessIdType") );
        sending.setBusinessId( sendingBit );
        sending.setName( map.get( "SendingPartnerName" ) );
        if( map.get( "SendingPartnerRole" ) != null )
            sending.setRole( map.get( "SendingPartnerRole" ) );
        sending.setUserId( map.get( "SendingPartnerUserId" ) );
        // The auxiliary id is built only when its value key exists, and its type is then copied
        // even if it is null.
        if( map.get( "SendingPartnerAuxiliaryBusinessId" ) != null )
        {
            BusinessIdType sendingABit = new BusinessIdType();
            sendingABit.setValue( map.get("SendingPartnerAuxiliaryBusinessId") );
            sendingABit.setType( map.get("SendingPartnerAuxiliaryBusinessIdType") );
            sending.setAuxiliaryBusinessId( sendingABit );
        }
        if( map.get("SendingPartnerSAML") != null )
            sending.setSAML(map.get("SendingPartnerSAML"));

        // The map holds the certificate as Base64 text, and the partner receives the decoded raw
        // bytes.
        if( map.get("SendingPartnerX509Certificate") != null ) {
        	byte[] encodedContent = map.get("SendingPartnerX509Certificate").getBytes();  
        	sending.setX509Certificate( Base64.decodeBase64(encodedContent) );
        }
        body.setSendingPartner( sending );

        PartnerType receiving = new PartnerType();
        BusinessIdType receivingBit =  new BusinessIdType();
        receivingBit.setValue( map.get("ReceivingPartnerBusinessId") );
        if (map.get("ReceivingPartnerBusinessIdType") != null)
        	receivingBit.setType( map.get("ReceivingPartnerBusinessIdType") );
        receiving.setBusinessId( receivingBit );

        if( map.get("ReceivingPartnerAuxiliaryBusinessId") != null )
        {
            BusinessIdType receivingABit =  new BusinessIdType();
            receivingABit.setValue( map.get("ReceivingPartnerAuxiliaryBusinessId") );
            receivingABit.setType( map.get("ReceivingPartnerAuxiliaryBusinessIdType") );
            receiving.setAuxiliaryBusinessId( receivingABit );
        }
        receiving.setName( map.get( "ReceivingPartnerName" ) );
        if( map.get( "ReceivingPartnerRole" ) != null )
            receiving.setRole( map.get( "ReceivingPartnerRole" ) );
        receiving.setUserId( map.get( "ReceivingPartnerUserId" ) );

        if( map.get("ReceivingPartnerSAML") != null )
            receiving.setSAML( map.get("ReceivingPartnerSAML") );
        // Same Base64 decoding as for the sending partner's certificate.
        if (map.get("ReceivingPartnerX509Certificate") != null ) {
        	byte[] encodedContent = map.get("ReceivingPartnerX509Certificate").getBytes();  
            receiving.setX509Certificate( Base64.decodeBase64(encodedContent) );
        }
        body.setReceivingPartner( receiving );
        body.setTransactionId( map.get( "TransactionId" ) );
        body.setConversationId( map.get( "ConversationId" ) );
        if( map.get( "DocumentType" ) != null )
            body.setDocumentType( map.get( "DocumentType" ) );
        body.setRefToMessageId( map.get("refToMessageId") );
        body.setDataDomain( map.get("DataDomain") );
        body.setExchangeId( map.get("ExchangeId") );
        body.setDestinationAddress( map.get("DestinationAddress") );
        body.setOperation( map.get("Operation") );
        body.setTargetServiceName( map.get("TargetServiceName") );
        body.setMessageId( map.get("messageId") );

        String serviceValue = map.get("ServiceValue");
        // ServiceType is copied only together with a ServiceValue; on its own it is ignored.
        if( serviceValue != null )
        {
            ServiceType service = new ServiceType();
            service.setValue( serviceValue );
            service.setType( map.get("ServiceType") );
            body.setService( service );
        }

        // getPropertiesType returns null when no key matches the tag, so the element is omitted
        // rather than written empty.
        PropertiesType props = getPropertiesType( map, "TransportHeaders" );
        if( props != null )
        {
            body.setTransportHeaders( props );
        }

        props = getPropertiesType( map, "ProtocolParameters" );
        if( props != null )
        {
            body.setProtocolParameters( props );
        }

        props = getPropertiesType( map, "MessageProperties" );
        if( props != null )
        {
            body.setMessageProperties( props );
        }

        String inLine = map.get("PayloadInline");
        // A payload is built only when PayloadInline is present. The Payload key must then be
        // present too, because its length is read. Content length counts UTF-16 characters, not
        // bytes.
        if( inLine != null )
        {
            PayloadType payload = new PayloadType();
            payload.setInline( inLine );
            String data = map.get("Payload");
            payload.setDocumentData( data );
            payload.setContentLength( data.length() );
            // Attribute keys use the prefix "Payload", as in PayloadContentType, while part
            // properties use the prefix "PartPropertiesPayload".
            setPayloadAttributes( map, payload, "Payload" );
            setPayloadPartProperties( map, payload, "PartPropertiesPayload" );
            body.setPayload( payload );
        }

        // Only keys that are exactly "Attachment" plus digits count, so "Attachment2" is matched
        // while "Attachment2Inline" and "Attachment2Encoding" are not.
        List<String> attaList = Utils.getPatternMatchingKeyList( map.keySet(), "^Attachment\\d+$", null );
        if( logger.debug )
        {
        	logger.logDebug("BusinessDocHelper.createBusinessDocMessage attaList:"+attaList);
        }
        AttachmentsType atts = new AttachmentsType();
        List<AttachmentType> list = atts.getAttachment();
        for( String attaName : attaList )
        {
            AttachmentType atta = new AttachmentType();
            // For attachment name "Attachment2" the related keys are "Attachment2Inline",
            // "Attachment2Description" and so on, plus "PartPropertiesAttachment2..." for its
            // properties.
            atta.setInline( map.get(attaName + "Inline") );
            String data = map.get(attaName);
            atta.setDocumentData( data );
            atta.setContentLength( data.length() );
            setPayloadAttributes( map, atta, attaName );
            setPayloadPartProperties( map, atta, "PartProperties" + attaName );
            list.add( atta );
        }

        // The attachments element is set only when at least one attachment was found.
        if( list.size() > 0 )
        {
            body.setAttachments( atts );
        }

        String errorCode = map.get( "ErrorCode" );
        // A blank ErrorCode such as "  " counts as absent, so no error body is added.
        if( errorCode != null && !errorCode.trim().isEmpty() )
        {
            doc.setErrorBody( createBDOErrorBody( map ) );
        }

        // Built after messageType was added at the top, so the document headers include it.
        BPStringMessage bpMsg = new BPStringMessage( fm );
        doc.setHeaders( new XMessageHeaders( bpMsg.getStrMsg().getHeaders() ) );
        doc.setBody( body );

        try
        {
            JaxbPool pool = JaxbPool.getInstance();
            Marshaller m = (Marshaller) pool.getBdMarshallerPool().borrowObject();
            StringWriter sw = new StringWriter();
            try
            {
                m.marshal( doc, sw );
            } finally
            {
                pool.getBdMarshallerPool().returnObject( m );
            }
            FlatMessage ret = new FlatMessage();
            ret.setHeaderMap( fm.getHeaderMap() );
            ret.setNamespace( fm.getNamespace() );
            ret.setBody( sw.toString() );
            return ret;
        } catch( ObjectPoolException e )
        {
            logger.logException( "BusinessDocHelper.createBusinessDocMessage caught exception: " + e.getMessage(), e );
            throw new JAXBException( "Failed getting Object pool: " + e.getMessage(), e );
        } catch( InterruptedException e )
        {
            logger.logException( "BusinessDocHelper.createBusinessDocMessage caught exception: " + e.getMessage(), e );
            //restore the interrupt flag
            Thread.currentThread().interrupt();
            throw new JAXBException( "Getting Object pool interrupted " + e.getMessage(), e );
        }
    }

    /**
     * Takes PayloadType so attachments, which are passed in as that type, share the code. Existing
     * part properties are left untouched when no key matches.
     */
    private static void setPayloadPartProperties( Map<String, String> map, PayloadType payload, String tag )
    {
        PropertiesType props = BusinessDocHelper.getPropertiesType( map, tag );
        if( props != null )
        {
            payload.setPartProperties( props );
        }
    }

    /**
     * Groups every key matched for tag into PropertyType entries, keyed by the text after the
     * PropertyName, PropertyValue or PropertyType marker. For example,
     * TransportHeadersPropertyName1="A" and TransportHeadersPropertyValue1="b" merge into one
     * property with name A and value b. A matched key with none of the three markers throws
     * IllegalStateException, and no key yields null.
     */
    private static PropertiesType getPropertiesType( Map<String, String> pMap, String tag )
    {
        List<String> nameList = Utils.getMatchingKeyList( pMap.keySet(), tag, null );
        if( nameList.size() == 0 )
        {
            return null;
        } else
        {
            PropertiesType props = new PropertiesType();
            List<PropertyType> list = props.getProperty();
            Map<String, PropertyType> map = new HashMap<String, PropertyType>();
            for( String name: nameList )
            {
                // The markers are tested in this order, so a key holding more than one of them is
                // handled by the first that matches.
                if( name.indexOf( "PropertyName" ) != -1 )
                {
                    // The suffix after the marker is the grouping key. For example,
                    // "...PropertyName12" gives "12", and a key that ends in the marker gives the
                    // empty suffix, which still forms a group.
                    String key = name.substring( name.indexOf("PropertyName")+"PropertyName".length(), name.length() );
                    PropertyType prop = getProperty( key, map );
                    prop.setName( pMap.get(name) );
                } else if( name.indexOf( "PropertyValue" ) != -1 )
                {
                    String key = name.substring( name.indexOf("PropertyValue")+"PropertyValue".length(), name.length() );
                    PropertyType prop= getProperty( key, map );
                    prop.setValue( pMap.get(name) );
                } else if( name.indexOf( "PropertyType" ) != -1 )
                {
                    String key = name.substring( name.indexOf("PropertyType")+"PropertyType".length(), name.length() );
                    PropertyType prop = getProperty( key, map );
                    prop.setType( pMap.get(name) );
                } else
                {
                    throw new IllegalStateException("key and key prefix does not match: "+ name +", "+tag);
                }
            }
            // HashMap iteration order decides the output order, so properties need not follow
            // their numeric suffixes; suffix 10 may come before 2.
            list.addAll( map.values() );
            return props;
        }
    }

    /**
     * Returns the entry for key, creating and registering an empty one the first time. Name, value
     * and type keys with the same suffix therefore fill a single PropertyType in any order.
     */
    private static PropertyType getProperty( String key, Map<String, PropertyType> map )
    {
        PropertyType prop = map.get( key );
        if( prop == null )
        {
            prop = new PropertyType();
            map.put( key, prop );
        }
        return prop;
    }

    /**
     * Reads tag plus Description, ContentType, Encoding and OriginalFileName; a missing key sets
     * the field to null. ContentID is read only for attachments.
     */
    private static void setPayloadAttributes( Map<String, String> map, PayloadType payload, String tag )
    {
        payload.setDescription( map.get(tag+"Description") );
        payload.setContentType( map.get(tag+"ContentType") );
        payload.setEncoding( map.get(tag+"Encoding") );
        payload.setOriginalFileName( map.get(tag+"OriginalFileName") );
        if( payload instanceof AttachmentType )
        {
            ((AttachmentType)payload).setContentID( map.get(tag+"ContentID") );
        }
    }
}
