package com.obbenor.woodstock.services.oftp.rtm;

import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.io.IOFTPReader;
import com.obbenor.woodstock.services.oftp.io.IOFTPWriter;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.workflow.Document;

/**
 * The object a session is transferring: its row of the OFTP object table, its description (the
 * SFID, EERP or NERP fields), the logical partner contract it belongs to, the document holding its
 * data and the reader the data is sent from.
 */
public class TransferRegister {

    private OFTPObject fTransferObjectSource;
    private OFTPTransferObjectDescription fTransferObject;
    private LogicalPartnerContract fLogicalPartnerContract;
    private Document fSiDocument;
    private IOFTPReader fExchangeReader;
    private IOFTPWriter fExchangeWriter;

    public OFTPObject getTransferObjectSource() {
        return fTransferObjectSource;
    }

    public void setTransferObjectSource(OFTPObject transferObjectSource) {
        fTransferObjectSource = transferObjectSource;
    }

    public OFTPTransferObjectDescription getTransferObject() {
        return fTransferObject;
    }

    public void setTransferObject(OFTPTransferObjectDescription transferObject) {
        fTransferObject = transferObject;
    }

    public LogicalPartnerContract getLogicalPartnerContract() {
        return fLogicalPartnerContract;
    }

    public void setLogicalPartnerContract(LogicalPartnerContract logicalPartnerContract) {
        fLogicalPartnerContract = logicalPartnerContract;
    }

    public Document getSiDocument() {
        return fSiDocument;
    }

    public void setSiDocument(Document siDocument) {
        fSiDocument = siDocument;
    }

    public IOFTPReader getExchangeReader() {
        return fExchangeReader;
    }

    public void setExchangeReader(IOFTPReader exchangeReader) {
        fExchangeReader = exchangeReader;
    }

    /** The writer a received file's data goes to. */
    public IOFTPWriter getExchangeWriter() {
        return fExchangeWriter;
    }

    public void setExchangeWriter(IOFTPWriter exchangeWriter) {
        fExchangeWriter = exchangeWriter;
    }
}
