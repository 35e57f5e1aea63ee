package com.obbenor.woodstock.services.edi.deenvelopex12;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.report.ComplianceException;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.services.edi.report.InfoEntry;
import com.obbenor.woodstock.translator.util.VectorLight;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService {
   private ArrayList errorMessages = new ArrayList();
   private boolean foundErrorsNotSentToErrorBP = false;
   private boolean commitDespiteError = true;
   private boolean compliantWithOutputTxErrors = false;
   private WorkFlowContext wfc;
   private String isaEnvelopeID;
   private String isaEnvelopeName;
   private String gsEnvelopeID;
   private String gsEnvelopeName;
   private VectorLight groupDocuments = new VectorLight();
   private int transactionCount;
   private String acceptOrRejectGroup = "ACCEPT";
   private boolean send997Immediately = false;
   private int segmentCount = 0;
   private HashMap<String, Integer> stHeaderControlNumberMap = null;
   private ArrayList allBinDocs = new ArrayList();
   private boolean workflowErrorLoggedToHarness = false;
   private String currentGroupCommonTransSetID = null;
   private SIEnvelope currentGroupCommonEnvelope = null;

   /**
    * Builds the TA1 info entry for the interchange report. When a sequence or duplicate
    * control-number check is still pending and there are no errors yet, the entry is added without
    * a status. The accept or reject decision is then left to that check.
    */
   protected void addTA1DataToComplianceReport() {
      InfoEntry entry = new InfoEntry((short)528);
      entry.addInfo((short)504, this.headerInterchangeControlNumber);
      if (this.interchangeDateTime != null) {
         entry.addInfo((short)508, this.interchangeDateTime);
      } else {
         // A date/time that was missing or could not be parsed is reported as a fixed text instead
         // of being left out.
         entry.addInfo((short)508, new String("Invalid Date/Time"));
      }

      entry.addInfo((short)503, this.interchangeReceiverID);
      entry.addInfo((short)502, this.interchangeSenderID);
      if (this.isaEnvelopeName != null) {
         entry.addInfo((short)553, this.isaEnvelopeName);
      }

      if ((this.interchangeComplianceReport.isSequenceCheckRequired() || this.interchangeComplianceReport.isDuplicateControlNumberCheckRequired()) && this.interchangeComplianceReport.getNumErrors() <= 0) {
         this.interchangeComplianceReport.addEntry(entry);
      } else {
         // Status "A" with note code "000" is used only when there are no errors. When there are
         // errors, the status is "E" if non-compliant interchanges are accepted and "R" otherwise,
         // and "R" also marks the report as not accepted.
         if (this.interchangeComplianceReport.getNumErrors() == 0) {
            entry.addInfo((short)529, "A");
            entry.addInfo((short)530, "000");
         } else if (this.interchangeComplianceReport.getNumErrors() > 0) {
            if (this.acceptNonCompliantInterchanges) {
               entry.addInfo((short)529, "E");
            } else {
               entry.addInfo((short)529, "R");
               this.interchangeComplianceReport.setIsAccepted(false);
            }

            Iterator errIter = this.interchangeComplianceReport.getErrorEntries();
            // Only the first error entry decides the TA1 note code. Error codes without a specific
            // mapping fall back to "022".
            if (errIter.hasNext()) {
               ErrorEntry ie = (ErrorEntry)errIter.next();
               String code = null;
               switch(ie.getCode()) {
               case 0:
                  code = "023";
                  break;
               case 4:
                  code = "014";
                  break;
               case 100:
                  code = "010";
                  break;
               case 101:
                  code = "012";
                  break;
               case 105:
                  code = "005";
                  break;
               case 106:
                  code = "007";
                  break;
               case 110:
                  code = "018";
                  break;
               case 112:
                  code = "019";
                  break;
               case 113:
                  code = "021";
                  break;
               case 114:
                  code = "024";
                  break;
               case 115:
                  code = "001";
                  break;
               case 116:
                  code = "026";
                  break;
               case 117:
                  code = "027";
                  break;
               case 122:
                  code = "025";
                  break;
               default:
                  code = "022";
               }

               // Code is always set by the switch, including its default branch.
               if (code != null) {
                  entry.addInfo((short)530, code);
               }
            }
         }

         this.interchangeComplianceReport.addEntry(entry);
      }

   }

   protected void addGSEnvelopeInfoToComplianceReport() {
      InfoEntry entry = new InfoEntry((short)500);
      entry.addInfo((short)510, this.groupApplicationSenderCode);
      entry.addInfo((short)511, this.groupApplicationReceiverCode);
      entry.addInfo((short)512, this.groupFunctionalIDCode);
      entry.addInfo((short)509, this.groupVersionReleaseIDCode);
      entry.addInfo((short)517, this.groupDateTime);
      entry.addInfo((short)513, this.headerGroupControlNumber);
      entry.addInfo((short)515, String.valueOf(this.groupNumberOfIncludedTransactionSets));
      entry.addInfo((short)516, String.valueOf(this.transactionCount));
      if (this.gsEnvelopeName != null) {
         entry.addInfo((short)554, this.gsEnvelopeName);
      }

      // The group accept or reject status is recorded only when no sequence or duplicate check is
      // pending. That check sets the status itself later.
      if (!this.groupComplianceReport.isSequenceCheckRequired() && !this.groupComplianceReport.isDuplicateControlNumberCheckRequired()) {
         entry.addInfo((short)531, this.acceptOrRejectGroup);
         if (this.acceptOrRejectGroup.equals("REJECT")) {
            this.groupComplianceReport.setIsAccepted(false);
         }
      }

      entry.addInfo((short)518, this.acceptNonCompliantGroups ? "YES" : "NO");
      entry.addInfo((short)532, this.ackDetailLevel);
      this.groupComplianceReport.addEntry(entry);
      this.groupComplianceReport.setSendAckImmediately(this.send997Immediately);
   }

   protected void addSTEnvelopeInfoToComplianceReport() {
      InfoEntry entry = new InfoEntry((short)500);
      entry.addInfo((short)519, this.transactionSetIDCode);
      entry.addInfo((short)568, this.implementationConventionReference);
      entry.addInfo((short)520, this.headerTransactionSetControlNumber);
      if (this.envelope != null) {
         entry.addInfo((short)555, this.envelope.getName());
      }

      if (this.complianceMapName != null) {
         entry.addInfo((short)526, this.complianceMapName);
      }

      // Same rule as for the group. A transaction is rejected only when it has errors and
      // non-compliant transactions are not accepted.
      if (!this.complianceReport.isSequenceCheckRequired() && !this.complianceReport.isDuplicateControlNumberCheckRequired()) {
         String transactionStatus = "ACCEPT";
         if (this.complianceReport.getNumErrors() > 0 && !this.acceptNonCompliantTransactions) {
            transactionStatus = "REJECT";
         }

         entry.addInfo((short)533, transactionStatus);
         if (transactionStatus.equals("REJECT")) {
            this.complianceReport.setIsAccepted(false);
         }
      }

      entry.addInfo((short)525, this.acceptNonCompliantTransactions ? "YES" : "NO");
      this.complianceReport.addEntry(entry);
   }

   /**
    * Writes one transaction set to newBody. When retainEnvelope is set, the copied body and SE
    * trailer are wrapped in the saved ISA, GS and ST headers and the GE and IEA trailers.
    * parseSTEnvelopeTrailer must run after the body copy, because the copy leaves the stream at
    * the "SE" tag.
    */
   private void extractTransaction(BufferedInputStream body, BufferedOutputStream newBody, StringBuffer docNamePrefix, boolean isWtxMap) throws IOException, ComplianceException {
      // An explicit end-of-line is written only when segments are not streamed and the segment
      // terminator is not itself an end-of-line character. Otherwise every retained envelope
      // segment would gain a second line break.
      boolean writeEOL = !this.streamSegments && !EOL_MARKER.contains(Character.toString(this.segmentTerminatorEncoded));
      boolean bCRLF = EOL_MARKER_BYTES[0] == 13 && EOL_MARKER_BYTES[1] == 10;
      if (this.retainEnvelope) {
         // For a WTX map, when the end-of-line marker is CR/LF and the stored ISA bytes end in CR
         // or LF, that last byte is dropped. The full CR/LF marker is then forced, so the segment
         // never ends with a lone or doubled line-break byte.
         if (bCRLF && isWtxMap && (this.isaHeaderSegmentBytes[this.isaHeaderSegmentBytes.length - 1] == 13 || this.isaHeaderSegmentBytes[this.isaHeaderSegmentBytes.length - 1] == 10)) {
            newBody.write(this.isaHeaderSegmentBytes, 0, this.isaHeaderSegmentBytes.length - 1);
            writeEOL = true;
         } else {
            newBody.write(this.isaHeaderSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         if (bCRLF && isWtxMap && (this.gsHeaderSegmentBytes[this.gsHeaderSegmentBytes.length - 1] == 13 || this.gsHeaderSegmentBytes[this.gsHeaderSegmentBytes.length - 1] == 10)) {
            newBody.write(this.gsHeaderSegmentBytes, 0, this.gsHeaderSegmentBytes.length - 1);
         } else {
            newBody.write(this.gsHeaderSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         if (bCRLF && isWtxMap && (this.stHeaderSegmentBytes[this.stHeaderSegmentBytes.length - 1] == 13 || this.stHeaderSegmentBytes[this.stHeaderSegmentBytes.length - 1] == 10)) {
            newBody.write(this.stHeaderSegmentBytes, 0, this.stHeaderSegmentBytes.length - 1);
         } else {
            newBody.write(this.stHeaderSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }
      }

      if (this.binSegmentFound) {
         // Two is added to the count of copied segments so that the ST header and SE trailer are
         // included. The copy stops at the "SE" tag, so for example 10 body segments give a count
         // of 12.
         this.segmentCount = super.copyEncodedDocument(body, newBody, "SE".getBytes(inDocEncoding), false, this.getBinDocName(docNamePrefix), this.wfc, true, false, this.useWtxComplianceChecking) + 2;
      } else {
         this.segmentCount = super.copyEncodedDocument(body, newBody, "SE".getBytes(inDocEncoding), false, null, this.wfc, false, false, false) + 2;
      }

      this.parseSTEnvelopeTrailer(body);
      if (this.retainEnvelope) {
         if (bCRLF && isWtxMap && (this.seTrailerSegmentBytes[this.seTrailerSegmentBytes.length - 1] == 13 || this.seTrailerSegmentBytes[this.seTrailerSegmentBytes.length - 1] == 10)) {
            newBody.write(this.seTrailerSegmentBytes, 0, this.seTrailerSegmentBytes.length - 1);
         } else {
            newBody.write(this.seTrailerSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         // For WTX maps the GE and IEA counts are rewritten as "1" and CR/LF bytes are dropped
         if (isWtxMap) {
            // Only the three-byte "GE" tag and its separator are kept before the count is replaced
            // by a single '1'. Bytes are skipped until the next element separator, which drops the
            // original count digits, and CR or LF bytes are dropped when the end-of-line marker is
            // CR/LF.
            newBody.write(this.geTrailerSegmentBytes, 0, 3);
            newBody.write(49);
            boolean ok2write = false;

            for(int i = 3; i < this.geTrailerSegmentBytes.length; ++i) {
               if (!ok2write && this.geTrailerSegmentBytes[i] == this.elementSeparatorEncoded) {
                  ok2write = true;
               }

               if (ok2write && (!bCRLF || this.geTrailerSegmentBytes[i] != 13 && this.geTrailerSegmentBytes[i] != 10)) {
                  newBody.write(this.geTrailerSegmentBytes[i]);
               }
            }
         } else {
            newBody.write(this.geTrailerSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         if (isWtxMap) {
            // The IEA trailer gets the same rewrite with a four-byte prefix, the "IEA" tag plus
            // separator. The original count is replaced by '1' because this output carries one
            // group.
            newBody.write(this.ieaTrailerSegmentBytes, 0, 4);
            newBody.write(49);
            boolean ok2write = false;

            for(int i = 4; i < this.ieaTrailerSegmentBytes.length; ++i) {
               if (!ok2write && this.ieaTrailerSegmentBytes[i] == this.elementSeparatorEncoded) {
                  ok2write = true;
               }

               if (ok2write && (!bCRLF || this.ieaTrailerSegmentBytes[i] != 13 && this.ieaTrailerSegmentBytes[i] != 10)) {
                  newBody.write(this.ieaTrailerSegmentBytes[i]);
               }
            }
         } else {
            newBody.write(this.ieaTrailerSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }
      }

   }

   /**
    * Returns false, and leaves the segment unparsed, when the next segment is not ST. The caller
    * treats that as the end of the transaction sets in the group.
    */
   private boolean nextTransaction(BufferedInputStream body) throws IOException {
      String segment = this.beginParseSegment(body);
      if (!segment.equals("ST")) {
         return false;
      } else {
         this.parseST(body);
         // The ST header bytes are captured here so extractTransaction can write them out again
         // when the envelope is retained.
         this.stHeaderSegmentBytes = this.segmentStream.toByteArray();
         // Marking and then resetting at once leaves the stream position unchanged. It only
         // records the current position as the new mark.
         body.mark(255);
         body.reset();
         return true;
      }
   }

   /**
    * Looks up an active contract in three steps, each one less specific than the last. First it
    * uses sender, receiver, test indicator, version and transaction set. Next it drops the test
    * indicator. Last it uses only sender and receiver. A contract that is found but inactive is
    * treated as missing, so the method returns null in that case.
    */
   protected ContractProxy lookupContract() {
      String contractID = null;
      ContractProxy contract = null;
      String interchangeTestInd = this.interchangeTestIndicator;
      // When the ISA test indicator was not parsed, the envelope's InterchangeTestIndicator
      // parameter is used instead for the first lookup.
      if (interchangeTestInd == null) {
         interchangeTestInd = this.envelope.getParm("InterchangeTestIndicator");
      }

      String cacheKey = ContractProxy.generateX12CacheKey(this.envelope.getSenderId(), this.envelope.getReceiverId(), interchangeTestInd, this.envelope.getParm("GroupVersionReleaseIDCode"), this.envelope.getParm("TransactionSetIDCode"));
      contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
      if (contract == null || !contract.isActive()) {
         cacheKey = ContractProxy.generateX12CacheKey(this.envelope.getSenderId(), this.envelope.getReceiverId(), (String)null, this.envelope.getParm("GroupVersionReleaseIDCode"), this.envelope.getParm("TransactionSetIDCode"));
         contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
      }

      if (contract == null || !contract.isActive()) {
         cacheKey = ContractProxy.generateX12CacheKey(this.envelope.getSenderId(), this.envelope.getReceiverId(), (String)null, (String)null, (String)null);
         contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
      }

      if (contract == null || !contract.isActive()) {
         // The cached profile exception is logged only at debug level, and only when a contract
         // was found but is inactive.
         if (EDIBase.isLogDebug() && contract != null && contract.getCacheProfileException() != null) {
            EDIBase.logEdiDebug("EDI", "EDI_X12DEENVELOPING", "DEB_DeenvelopeX12ServiceImpl_ExceptionFindingContract", new Object[]{"" + contract.getCacheProfileException()});
         }

         contract = null;
      }

      return contract;
   }

   /**
    * Clears the per-interchange state so this instance can process the next interchange. Any new
    * per-interchange field has to be cleared here as well.
    */
   @Override
   protected void resetState() {
      super.resetState();
      this.groupDocuments.clear();
      this.allBinDocs.clear();
      this.commitDespiteError = true;
      this.compliantWithOutputTxErrors = false;
      this.errorMessages.clear();
      this.foundErrorsNotSentToErrorBP = false;
      this.hipaaValidationLevel = null;
      this.workflowErrorLoggedToHarness = false;
      this.currentGroupCommonTransSetID = null;
      this.currentGroupCommonEnvelope = null;
      this.stHeaderControlNumberMap = null;
   }

   protected void saveInterchangeData(InitialWorkFlowContext workFlow) {
      if (this.interchangeSenderID != null) {
         workFlow.addContentElement("InterchangeSenderID", this.interchangeSenderID);
      }

      if (this.interchangeReceiverID != null) {
         workFlow.addContentElement("InterchangeReceiverID", this.interchangeReceiverID);
      }

      if (this.interchangeControlVersionNumber != null) {
         workFlow.addContentElement("InterchangeControlVersionNumber", this.interchangeControlVersionNumber);
      }

      if (this.interchangeTestIndicator != null) {
         workFlow.addContentElement("InterchangeTestIndicator", this.interchangeTestIndicator);
      }

      if (this.interchangeAcknowledgmentRequested != null) {
         workFlow.addContentElement("InterchangeAcknowledgmentRequested", this.interchangeAcknowledgmentRequested);
      }

      // A zero encoded delimiter means that delimiter was not found, so it is not published.
      if (this.segmentTerminatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "SegmentTerminator", this.segmentTerminatorEncoded);
      }

      if (this.elementSeparatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "ElementSeparator", this.elementSeparatorEncoded);
      }

      if (this.tagSeparatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "TagSeparator", this.tagSeparatorEncoded);
      }

      if (this.subElementSeparatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "SubElementSeparator", this.subElementSeparatorEncoded);
      }

      if (this.repetitionCharacterEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "RepetitionCharacter", this.repetitionCharacterEncoded);
      }

      if (this.releaseCharacterEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "ReleaseCharacter", this.releaseCharacterEncoded);
      }

      if (this.isaEnvelopeID != null) {
         workFlow.addContentElement("InterchangeEnvelopeID", this.isaEnvelopeID);
      }

      if (this.isaEnvelopeName != null) {
         workFlow.addContentElement("InterchangeEnvelopeName", this.isaEnvelopeName);
      }

      if (this.headerInterchangeControlNumber != null) {
         workFlow.addContentElement("InterchangeControlNumber", this.headerInterchangeControlNumber);
      }

   }

   protected void saveWFInterchangeData() {
      if (this.interchangeSenderID != null) {
         this.wfc.setWFContent("InterchangeSenderID", this.interchangeSenderID);
      }

      if (this.interchangeReceiverID != null) {
         this.wfc.setWFContent("InterchangeReceiverID", this.interchangeReceiverID);
      }

      if (this.interchangeControlVersionNumber != null) {
         this.wfc.setWFContent("InterchangeControlVersionNumber", this.interchangeControlVersionNumber);
      }

      if (this.interchangeTestIndicator != null) {
         this.wfc.setWFContent("InterchangeTestIndicator", this.interchangeTestIndicator);
      }

      if (this.interchangeAcknowledgmentRequested != null) {
         this.wfc.setWFContent("InterchangeAcknowledgmentRequested", this.interchangeAcknowledgmentRequested);
      }

      if (this.segmentTerminatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "SegmentTerminator", this.segmentTerminatorEncoded);
      }

      if (this.elementSeparatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "ElementSeparator", this.elementSeparatorEncoded);
      }

      if (this.tagSeparatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "TagSeparator", this.tagSeparatorEncoded);
      }

      if (this.subElementSeparatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "SubElementSeparator", this.subElementSeparatorEncoded);
      }

      if (this.repetitionCharacterEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "RepetitionCharacter", this.repetitionCharacterEncoded);
      }

      if (this.releaseCharacterEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "ReleaseCharacter", this.releaseCharacterEncoded);
      }

      // This checks envelope, not isaEnvelopeID, so a null isaEnvelopeID can still be written
      // here.
      if (this.envelope != null) {
         this.wfc.setWFContent("InterchangeEnvelopeID", this.isaEnvelopeID);
      }

      if (this.headerInterchangeControlNumber != null) {
         this.wfc.setWFContent("InterchangeControlNumber", this.headerInterchangeControlNumber);
      }

   }

   protected void saveGroupData(InitialWorkFlowContext workFlow) {
      if (this.groupApplicationSenderCode != null) {
         workFlow.addContentElement("GroupApplicationSenderCode", this.groupApplicationSenderCode);
      }

      if (this.groupApplicationReceiverCode != null) {
         workFlow.addContentElement("GroupApplicationReceiverCode", this.groupApplicationReceiverCode);
      }

      if (this.groupVersionReleaseIDCode != null) {
         workFlow.addContentElement("GroupVersionReleaseIDCode", this.groupVersionReleaseIDCode);
      }

      if (this.groupFunctionalIDCode != null) {
         workFlow.addContentElement("GroupFunctionalIDCode", this.groupFunctionalIDCode);
      }

      if (this.gsEnvelopeID != null) {
         workFlow.addContentElement("GroupEnvelopeID", this.gsEnvelopeID);
      }

      // This checks envelope, not gsEnvelopeName, so the group envelope name may be null when it
      // is added.
      if (this.envelope != null) {
         workFlow.addContentElement("GroupEnvelopeName", this.gsEnvelopeName);
      }

      if (this.headerGroupControlNumber != null) {
         workFlow.addContentElement("GroupControlNumber", this.headerGroupControlNumber);
      }

      if (this.extractDirectory != null) {
         workFlow.addContentElement("ExtractDirectory", this.extractDirectory);
      }

      if (this.extractFilename != null) {
         workFlow.addContentElement("ExtractFilename", this.extractFilename);
      }

      if (this.extractMailbox != null) {
         workFlow.addContentElement("ExtractMailbox", this.extractMailbox);
      }

      if (this.extractMailboxMessageName != null) {
         workFlow.addContentElement("ExtractMailboxMessageName", this.extractMailboxMessageName);
      }

   }

   protected void saveWFGroupData() {
      if (this.groupApplicationSenderCode != null) {
         this.wfc.setWFContent("GroupApplicationSenderCode", this.groupApplicationSenderCode);
      }

      if (this.groupApplicationReceiverCode != null) {
         this.wfc.setWFContent("GroupApplicationReceiverCode", this.groupApplicationReceiverCode);
      }

      if (this.groupVersionReleaseIDCode != null) {
         this.wfc.setWFContent("GroupVersionReleaseIDCode", this.groupVersionReleaseIDCode);
      }

      if (this.groupFunctionalIDCode != null) {
         this.wfc.setWFContent("GroupFunctionalIDCode", this.groupFunctionalIDCode);
      }

      if (this.gsEnvelopeID != null) {
         this.wfc.setWFContent("GroupEnvelopeID", this.gsEnvelopeID);
      }

      if (this.envelope != null) {
         this.wfc.setWFContent("GroupEnvelopeName", this.gsEnvelopeName);
      }

      if (this.headerGroupControlNumber != null) {
         this.wfc.setWFContent("GroupControlNumber", this.headerGroupControlNumber);
      }

   }

   protected void saveTransactionData(InitialWorkFlowContext workFlow) {
      if (this.transactionSetIDCode != null) {
         workFlow.addContentElement("TransactionSetIDCode", this.transactionSetIDCode);
      }

      if (this.implementationConventionReference != null) {
         workFlow.addContentElement("ImplementationConventionReference", this.implementationConventionReference);
      }

      if (this.envelope != null) {
         workFlow.addContentElement("EnvelopeID", this.envelope.getId());
      }

      if (this.envelope != null) {
         workFlow.addContentElement("EnvelopeName", this.envelope.getName());
      }

      if (this.complianceMapName != null) {
         workFlow.addContentElement("ComplianceCheckMapName", this.complianceMapName);
      }

      // The control number is taken from the compliance report's data, not from the parsed header.
      // It is skipped in batch mode and when there is no report.
      if (!this.batchMode && this.headerTransactionSetControlNumber != null && this.complianceReport != null) {
         workFlow.addContentElement("TransactionSetControlNumber", this.complianceReport.getControlNumberInData());
      }

   }

}
