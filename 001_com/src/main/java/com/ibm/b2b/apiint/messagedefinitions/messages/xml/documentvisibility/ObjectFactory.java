package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility package. <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetEndPointListResponseBodyType }
     * 
     */
    public GetEndPointListResponseBodyType createGetEndPointListResponseBodyType() {
        // Each call returns a new, empty instance with no shared state, so callers may change the
        // result freely; the factory itself keeps no fields.
        return new GetEndPointListResponseBodyType();
    }

    /**
     * Create an instance of {@link GetEndPointListRequestBodyType }
     * 
     */
    public GetEndPointListRequestBodyType createGetEndPointListRequestBodyType() {
        // The request body starts empty; its nested GetEndPointList part is built by its own
        // factory method further down, not by this one.
        return new GetEndPointListRequestBodyType();
    }

    /**
     * Create an instance of {@link GetTradingPartnerListRequestBodyType }
     * 
     */
    public GetTradingPartnerListRequestBodyType createGetTradingPartnerListRequestBodyType() {
        // Only the outer body is built here; the nested GetTradingPartnerList element comes from
        // createGetTradingPartnerListRequestBodyTypeGetTradingPartnerList.
        return new GetTradingPartnerListRequestBodyType();
    }

    /**
     * Create an instance of {@link GetStandardListResponseBodyType }
     * 
     */
    public GetStandardListResponseBodyType createGetStandardListResponseBodyType() {
        // The nested StandardList of the response body is not filled in here; build it with
        // createGetStandardListResponseBodyTypeStandardList.
        return new GetStandardListResponseBodyType();
    }

    /**
     * Create an instance of {@link GetTopDocTypeAggregateDocCountResponse }
     * 
     */
    public GetTopDocTypeAggregateDocCountResponse createGetTopDocTypeAggregateDocCountResponse() {
        // Messages and their body types come in pairs; building a message does not build its body,
        // so the body must be created and set apart.
        return new GetTopDocTypeAggregateDocCountResponse();
    }

    /**
     * Create an instance of {@link GetTopDocTypeAggregateDocCountResponseBodyType }
     * 
     */
    public GetTopDocTypeAggregateDocCountResponseBodyType createGetTopDocTypeAggregateDocCountResponseBodyType() {
        return new GetTopDocTypeAggregateDocCountResponseBodyType();
    }

    /**
     * Create an instance of {@link GetStandardListResponse }
     * 
     */
    public GetStandardListResponse createGetStandardListResponse() {
        return new GetStandardListResponse();
    }

    /**
     * Create an instance of {@link GetDailyAggregateDocCountRequest }
     * 
     */
    public GetDailyAggregateDocCountRequest createGetDailyAggregateDocCountRequest() {
        return new GetDailyAggregateDocCountRequest();
    }

    /**
     * Create an instance of {@link GetDailyAggregateDocCountRequestBodyType }
     * 
     */
    public GetDailyAggregateDocCountRequestBodyType createGetDailyAggregateDocCountRequestBodyType() {
        return new GetDailyAggregateDocCountRequestBodyType();
    }

    /**
     * Create an instance of {@link GetDailyAggregateDocCountResponse }
     * 
     */
    public GetDailyAggregateDocCountResponse createGetDailyAggregateDocCountResponse() {
        return new GetDailyAggregateDocCountResponse();
    }

    /**
     * Create an instance of {@link GetDailyAggregateDocCountResponseBodyType }
     * 
     */
    public GetDailyAggregateDocCountResponseBodyType createGetDailyAggregateDocCountResponseBodyType() {
        return new GetDailyAggregateDocCountResponseBodyType();
    }

    /**
     * Create an instance of {@link GetDocumentTypeActivityCountResponse }
     * 
     */
    public GetDocumentTypeActivityCountResponse createGetDocumentTypeActivityCountResponse() {
        return new GetDocumentTypeActivityCountResponse();
    }

    /**
     * Create an instance of {@link GetDocumentTypeActivityCountResponseBodyType }
     * 
     */
    public GetDocumentTypeActivityCountResponseBodyType createGetDocumentTypeActivityCountResponseBodyType() {
        return new GetDocumentTypeActivityCountResponseBodyType();
    }

    /**
     * Create an instance of {@link StopDataUpdateRequest }
     * 
     */
    public StopDataUpdateRequest createStopDataUpdateRequest() {
        // The new request has no body, and Body is required by its schema, so setBody must be
        // called before the request is marshalled.
        return new StopDataUpdateRequest();
    }

    /**
     * Create an instance of {@link StopDataUpdateRequestBodyType }
     * 
     */
    public StopDataUpdateRequestBodyType createStopDataUpdateRequestBodyType() {
        // The DataKeyList element is required in this body, yet the new instance holds none until
        // one is set.
        return new StopDataUpdateRequestBodyType();
    }

    /**
     * Create an instance of {@link GetX12ReceivedCountRequest }
     * 
     */
    public GetX12ReceivedCountRequest createGetX12ReceivedCountRequest() {
        return new GetX12ReceivedCountRequest();
    }

    /**
     * Create an instance of {@link GetX12ReceivedCountRequestBodyType }
     * 
     */
    public GetX12ReceivedCountRequestBodyType createGetX12ReceivedCountRequestBodyType() {
        return new GetX12ReceivedCountRequestBodyType();
    }

    /**
     * Create an instance of {@link GetX12ReceivedCountResponse }
     * 
     */
    public GetX12ReceivedCountResponse createGetX12ReceivedCountResponse() {
        return new GetX12ReceivedCountResponse();
    }

    /**
     * Create an instance of {@link GetX12ReceivedCountResponseBodyType }
     * 
     */
    public GetX12ReceivedCountResponseBodyType createGetX12ReceivedCountResponseBodyType() {
        return new GetX12ReceivedCountResponseBodyType();
    }

    /**
     * Create an instance of {@link GetTradingPartnerListRequest }
     * 
     */
    public GetTradingPartnerListRequest createGetTradingPartnerListRequest() {
        return new GetTradingPartnerListRequest();
    }

    /**
     * Create an instance of {@link GetDocumentDetailRequest }
     * 
     */
    public GetDocumentDetailRequest createGetDocumentDetailRequest() {
        return new GetDocumentDetailRequest();
    }

    /**
     * Create an instance of {@link GetDocumentDetailRequestBodyType }
     * 
     */
    public GetDocumentDetailRequestBodyType createGetDocumentDetailRequestBodyType() {
        return new GetDocumentDetailRequestBodyType();
    }

    /**
     * Create an instance of {@link GetDocumentTypeActivityCountRequest }
     * 
     */
    public GetDocumentTypeActivityCountRequest createGetDocumentTypeActivityCountRequest() {
        return new GetDocumentTypeActivityCountRequest();
    }

    /**
     * Create an instance of {@link GetDocumentTypeActivityCountRequestBodyType }
     * 
     */
    public GetDocumentTypeActivityCountRequestBodyType createGetDocumentTypeActivityCountRequestBodyType() {
        return new GetDocumentTypeActivityCountRequestBodyType();
    }

    /**
     * Create an instance of {@link GetTopTPAggregateDocCountRequest }
     * 
     */
    public GetTopTPAggregateDocCountRequest createGetTopTPAggregateDocCountRequest() {
        return new GetTopTPAggregateDocCountRequest();
    }

    /**
     * Create an instance of {@link GetTopTPAggregateDocCountRequestBodyType }
     * 
     */
    public GetTopTPAggregateDocCountRequestBodyType createGetTopTPAggregateDocCountRequestBodyType() {
        return new GetTopTPAggregateDocCountRequestBodyType();
    }

    /**
     * Create an instance of {@link StopDataUpdateResponse }
     * 
     */
    public StopDataUpdateResponse createStopDataUpdateResponse() {
        return new StopDataUpdateResponse();
    }

    /**
     * Create an instance of {@link StopDataUpdateResponseBodyType }
     * 
     */
    public StopDataUpdateResponseBodyType createStopDataUpdateResponseBodyType() {
        return new StopDataUpdateResponseBodyType();
    }

    /**
     * Create an instance of {@link GetDocumentListResponse }
     * 
     */
    public GetDocumentListResponse createGetDocumentListResponse() {
        return new GetDocumentListResponse();
    }

    /**
     * Create an instance of {@link GetDocumentListResponseBodyType }
     * 
     */
    public GetDocumentListResponseBodyType createGetDocumentListResponseBodyType() {
        return new GetDocumentListResponseBodyType();
    }

    /**
     * Create an instance of {@link DocumentSearchResponse }
     * 
     */
    public DocumentSearchResponse createDocumentSearchResponse() {
        return new DocumentSearchResponse();
    }

    /**
     * Create an instance of {@link DocumentSearchResponseBody }
     * 
     */
    public DocumentSearchResponseBody createDocumentSearchResponseBody() {
        return new DocumentSearchResponseBody();
    }

    /**
     * Create an instance of {@link GetDocumentTypeListRequest }
     * 
     */
    public GetDocumentTypeListRequest createGetDocumentTypeListRequest() {
        return new GetDocumentTypeListRequest();
    }

    /**
     * Create an instance of {@link GetDocumentTypeListRequestBodyType }
     * 
     */
    public GetDocumentTypeListRequestBodyType createGetDocumentTypeListRequestBodyType() {
        return new GetDocumentTypeListRequestBodyType();
    }

    /**
     * Create an instance of {@link GetTradingPartnerActivityCountResponse }
     * 
     */
    public GetTradingPartnerActivityCountResponse createGetTradingPartnerActivityCountResponse() {
        return new GetTradingPartnerActivityCountResponse();
    }

    /**
     * Create an instance of {@link GetTradingPartnerActivityCountResponseBodyType }
     * 
     */
    public GetTradingPartnerActivityCountResponseBodyType createGetTradingPartnerActivityCountResponseBodyType() {
        return new GetTradingPartnerActivityCountResponseBodyType();
    }

    /**
     * Create an instance of {@link SIDocumentEvent }
     * 
     */
    public SIDocumentEvent createSIDocumentEvent() {
        // The event starts with a null body; marshalling it that way leaves out an element the
        // schema marks as required.
        return new SIDocumentEvent();
    }

    /**
     * Create an instance of {@link SIDocumentEventBody }
     * 
     */
    public SIDocumentEventBody createSIDocumentEventBody() {
        // Every field starts null except documentSize, which is a primitive and starts at zero.
        return new SIDocumentEventBody();
    }

    /**
     * Create an instance of {@link DocumentSearchRequest }
     * 
     */
    public DocumentSearchRequest createDocumentSearchRequest() {
        return new DocumentSearchRequest();
    }

    /**
     * Create an instance of {@link DocumentSearchRequestBody }
     * 
     */
    public DocumentSearchRequestBody createDocumentSearchRequestBody() {
        return new DocumentSearchRequestBody();
    }

    /**
     * Create an instance of {@link GetTopDocTypeAggregateDocCountRequest }
     * 
     */
    public GetTopDocTypeAggregateDocCountRequest createGetTopDocTypeAggregateDocCountRequest() {
        return new GetTopDocTypeAggregateDocCountRequest();
    }

    /**
     * Create an instance of {@link GetTopDocTypeAggregateDocCountRequestBodyType }
     * 
     */
    public GetTopDocTypeAggregateDocCountRequestBodyType createGetTopDocTypeAggregateDocCountRequestBodyType() {
        return new GetTopDocTypeAggregateDocCountRequestBodyType();
    }

    /**
     * Create an instance of {@link GetDocumentDetailResponse }
     * 
     */
    public GetDocumentDetailResponse createGetDocumentDetailResponse() {
        return new GetDocumentDetailResponse();
    }

    /**
     * Create an instance of {@link GetDocumentDetailResponseBodyType }
     * 
     */
    public GetDocumentDetailResponseBodyType createGetDocumentDetailResponseBodyType() {
        return new GetDocumentDetailResponseBodyType();
    }

    /**
     * Create an instance of {@link GetTradingPartnerListResponse }
     * 
     */
    public GetTradingPartnerListResponse createGetTradingPartnerListResponse() {
        return new GetTradingPartnerListResponse();
    }

    /**
     * Create an instance of {@link GetTradingPartnerListResponseBodyType }
     * 
     */
    public GetTradingPartnerListResponseBodyType createGetTradingPartnerListResponseBodyType() {
        return new GetTradingPartnerListResponseBodyType();
    }

    /**
     * Create an instance of {@link GetDocumentTypeListResponse }
     * 
     */
    public GetDocumentTypeListResponse createGetDocumentTypeListResponse() {
        return new GetDocumentTypeListResponse();
    }

    /**
     * Create an instance of {@link GetDocumentTypeListResponseBodyType }
     * 
     */
    public GetDocumentTypeListResponseBodyType createGetDocumentTypeListResponseBodyType() {
        return new GetDocumentTypeListResponseBodyType();
    }

    /**
     * Create an instance of {@link GetEndPointListRequest }
     * 
     */
    public GetEndPointListRequest createGetEndPointListRequest() {
        return new GetEndPointListRequest();
    }

    /**
     * Create an instance of {@link GetAggregateDocCountResponse }
     * 
     */
    public GetAggregateDocCountResponse createGetAggregateDocCountResponse() {
        return new GetAggregateDocCountResponse();
    }

    /**
     * Create an instance of {@link GetAggregateDocCountResponseBodyType }
     * 
     */
    public GetAggregateDocCountResponseBodyType createGetAggregateDocCountResponseBodyType() {
        return new GetAggregateDocCountResponseBodyType();
    }

    /**
     * Create an instance of {@link GetEndPointListResponse }
     * 
     */
    public GetEndPointListResponse createGetEndPointListResponse() {
        return new GetEndPointListResponse();
    }

    /**
     * Create an instance of {@link GetTopTPAggregateDocCountResponse }
     * 
     */
    public GetTopTPAggregateDocCountResponse createGetTopTPAggregateDocCountResponse() {
        return new GetTopTPAggregateDocCountResponse();
    }

    /**
     * Create an instance of {@link GetTopTPAggregateDocCountResponseBodyType }
     * 
     */
    public GetTopTPAggregateDocCountResponseBodyType createGetTopTPAggregateDocCountResponseBodyType() {
        return new GetTopTPAggregateDocCountResponseBodyType();
    }

    /**
     * Create an instance of {@link GetDocumentListRequest }
     * 
     */
    public GetDocumentListRequest createGetDocumentListRequest() {
        return new GetDocumentListRequest();
    }

    /**
     * Create an instance of {@link GetDocumentListRequestBodyType }
     * 
     */
    public GetDocumentListRequestBodyType createGetDocumentListRequestBodyType() {
        return new GetDocumentListRequestBodyType();
    }

    /**
     * Create an instance of {@link GetStandardListRequest }
     * 
     */
    public GetStandardListRequest createGetStandardListRequest() {
        return new GetStandardListRequest();
    }

    /**
     * Create an instance of {@link GetStandardListRequestBodyType }
     * 
     */
    public GetStandardListRequestBodyType createGetStandardListRequestBodyType() {
        return new GetStandardListRequestBodyType();
    }

    /**
     * Create an instance of {@link GetAggregateDocCountRequest }
     * 
     */
    public GetAggregateDocCountRequest createGetAggregateDocCountRequest() {
        return new GetAggregateDocCountRequest();
    }

    /**
     * Create an instance of {@link GetAggregateDocCountRequestBodyType }
     * 
     */
    public GetAggregateDocCountRequestBodyType createGetAggregateDocCountRequestBodyType() {
        return new GetAggregateDocCountRequestBodyType();
    }

    /**
     * Create an instance of {@link GetTradingPartnerActivityCountRequest }
     * 
     */
    public GetTradingPartnerActivityCountRequest createGetTradingPartnerActivityCountRequest() {
        return new GetTradingPartnerActivityCountRequest();
    }

    /**
     * Create an instance of {@link GetTradingPartnerActivityCountRequestBodyType }
     * 
     */
    public GetTradingPartnerActivityCountRequestBodyType createGetTradingPartnerActivityCountRequestBodyType() {
        return new GetTradingPartnerActivityCountRequestBodyType();
    }

    /**
     * Create an instance of {@link DataKeyListType }
     * 
     */
    public DataKeyListType createDataKeyListType() {
        // Standalone types such as this are shared by several message bodies, so their factory
        // method is not tied to any one message.
        return new DataKeyListType();
    }

    /**
     * Create an instance of {@link DocTypeAggregateDocCountType }
     * 
     */
    public DocTypeAggregateDocCountType createDocTypeAggregateDocCountType() {
        return new DocTypeAggregateDocCountType();
    }

    /**
     * Create an instance of {@link TradingPartnerAggregateDocCountType }
     * 
     */
    public TradingPartnerAggregateDocCountType createTradingPartnerAggregateDocCountType() {
        return new TradingPartnerAggregateDocCountType();
    }

    /**
     * Create an instance of {@link TradingPartnerCountListType }
     * 
     */
    public TradingPartnerCountListType createTradingPartnerCountListType() {
        return new TradingPartnerCountListType();
    }

    /**
     * Create an instance of {@link DocumentListType }
     * 
     */
    public DocumentListType createDocumentListType() {
        return new DocumentListType();
    }

    /**
     * Create an instance of {@link DocTypeCountListType }
     * 
     */
    public DocTypeCountListType createDocTypeCountListType() {
        return new DocTypeCountListType();
    }

    /**
     * Create an instance of {@link GetEndPointListResponseBodyType.EndPointList }
     * 
     */
    public GetEndPointListResponseBodyType.EndPointList createGetEndPointListResponseBodyTypeEndPointList() {
        // Nested static classes get their own factory method, named by joining the outer and inner
        // class names.
        return new GetEndPointListResponseBodyType.EndPointList();
    }

    /**
     * Create an instance of {@link GetEndPointListRequestBodyType.GetEndPointList }
     * 
     */
    public GetEndPointListRequestBodyType.GetEndPointList createGetEndPointListRequestBodyTypeGetEndPointList() {
        return new GetEndPointListRequestBodyType.GetEndPointList();
    }

    /**
     * Create an instance of {@link GetTradingPartnerListRequestBodyType.GetTradingPartnerList }
     * 
     */
    public GetTradingPartnerListRequestBodyType.GetTradingPartnerList createGetTradingPartnerListRequestBodyTypeGetTradingPartnerList() {
        return new GetTradingPartnerListRequestBodyType.GetTradingPartnerList();
    }

    /**
     * Create an instance of {@link GetStandardListResponseBodyType.StandardList }
     * 
     */
    public GetStandardListResponseBodyType.StandardList createGetStandardListResponseBodyTypeStandardList() {
        // Adding a new schema type to this package needs a matching factory method here, or JAXB
        // cannot build it from this registry.
        return new GetStandardListResponseBodyType.StandardList();
    }

}
