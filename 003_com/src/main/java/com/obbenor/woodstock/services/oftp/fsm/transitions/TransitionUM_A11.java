/*
 * Handles the peer's close-file indication for a file being received. It closes the exchange
 * writer, checks the announced unit and record counts against what the writer counted, records
 * size, hash and reason, and asks the application controller to close the file store. Each failure
 * sets an error flag and a numeric reason, and from revision 3 an extended text; a later failure
 * replaces the reason of an earlier one. On error a negative close-file response leads to IDLELI.
 * Otherwise predicate UM_P4 sets the positive response's flag and picks IDLESP or IDLELI. The
 * visibility layer is told of the end of transfer before the response is delivered.
 */
package com.obbenor.woodstock.services.oftp.fsm.transitions;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.NLS;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.OFTPReasonMessages;
import com.obbenor.woodstock.services.oftp.fsm.Predicate;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.Transition;
import com.obbenor.woodstock.services.oftp.fsm.TransitionException;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventException;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_RS_NEG;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_RS_POS;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.fsm.states.StateIDLELI;
import com.obbenor.woodstock.services.oftp.fsm.states.StateIDLESP;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.IAppAccessControler;
import com.obbenor.woodstock.services.oftp.fsm.usermon.VisibilityException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectv2;
import com.obbenor.woodstock.services.oftp.io.IOFTPFileHashProvider;
import com.obbenor.woodstock.services.oftp.io.IOFTPWriter;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.rtm.TransferRegister;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TransitionUM_A11
  extends Transition
{
  public TransitionUM_A11()
  {
    super("UserMonitor_A11");
  }
  
  public State switchTransition(Session session, Event event)
    throws TransitionException
  {
    State outState = null;
    super.logTransition(session);
    OFTPRegister oftpRegister = session.getOftpRegister();
    TransferRegister transferRegister = session.getTransferRegister();
    IAppAccessControler appControler = session.getApplicationControler();
    FileDescription file = (FileDescription)transferRegister.getTransferObject();
    OFTPObject transferSource = transferRegister.getTransferObjectSource();
    IOFTPWriter writer = transferRegister.getExchangeWriter();
    IAudit logger = session.getIAudit();
    String groupID = session.getGroupID();
    
    EventF_CLOSE_FILE_IND inEvent = (EventF_CLOSE_FILE_IND)event;
    Object outEvent = null;
    int rev = oftpRegister.getOftpRevision();
    boolean isDebug = logger.isDebug(groupID);
    boolean error = false;
    int reason = 0;
    String extMsg = null;
    try
    {
      // The writer is closed before its counts and hash are read. A close failure does not stop
      // the method: reason 12 is set, and the count checks below may still replace it.
      writer.close();
    }
    catch (IOException e)
    {
      logger.log(groupID, 2, FsmMessages.TransitionUM_CloseFileError, new Object[] { e.getMessage() });
      
      error = true;
      reason = 12;
      // Extended reason texts are only built for revision 3 or later; below that extMsg stays null
      // and the reason-only negative response is used.
      if (rev >= 3) {
        extMsg = OFTPReasonMessages.EFNA_CLOSE_FAILED;
      }
    }
    int recordCount = 0;
    boolean cmsFile = false;
    // Only a v2 source carries the security and compression fields, so a plain OFTPObject always
    // keeps cmsFile false. Example: sfidcomp "1", or any sfidsec other than "00", marks the file
    // and leaves recordCount at 0.
    if ((transferSource instanceof OFTPObjectv2))
    {
      String securityChoice = ((OFTPObjectv2)transferSource).getSfidsec();
      String compression = ((OFTPObjectv2)transferSource).getSfidcomp();
      // compressed or secured files carry no meaningful record count
      if ((compression.equals("1")) || (!securityChoice.equals("00"))) {
        cmsFile = true;
      }
    }
    if (!cmsFile) {
      // Records are counted only for file types 'V' and 'F'; for any other type, or a marked file,
      // the peer must announce 0 records.
      if ((file.getFileType() == 'V') || (file.getFileType() == 'F')) {
        recordCount = writer.recordCount();
      }
    }
    long unitCount = writer.unitCount();
    // Units are checked first, and records only when the units match, so at most one count reason
    // is set. Example: the peer announces 100 units and the writer counted 98, giving reason 11;
    // the log lists announced then counted, the extended text counted then announced.
    if (inEvent.getEFIDUCNT() != unitCount)
    {
      logger.log(groupID, 2, FsmMessages.TransitionUM_WrongUnitCount, new Object[] {Long.toString(inEvent.getEFIDUCNT()), Long.toString(unitCount) });
      
      reason = 11;
      error = true;
      if (rev >= 3) {
        extMsg = NLS.bind(OFTPReasonMessages.EFNA_INV_BYTE_COUNT, Long.toString(unitCount), Long.toString(inEvent.getEFIDUCNT()));
      }
    }
    else if (inEvent.getEFIDRCNT() != recordCount)
    {
      // Example: a 'V' file announced with 5 records while the writer counted 4 gives reason 10.
      logger.log(groupID, 2, FsmMessages.TransitionUM_WrongRecordCount, new Object[] { Long.toString(inEvent.getEFIDRCNT()), Integer.toString(recordCount) });
      
      reason = 10;
      error = true;
      if (rev >= 3) {
        extMsg = NLS.bind(OFTPReasonMessages.EFNA_INV_REC_COUNT, Long.toString(recordCount), Long.toString(inEvent.getEFIDRCNT()));
      }
    }
    // The hash is copied only when the description is a FileDescriptionv2 and the writer also
    // provides a hash; otherwise the description's hash is left unchanged.
    if (rev >= 3)
    {
      FileDescriptionv2 fileV2 = null;
      IOFTPFileHashProvider hashProvider = null;
      if ((file instanceof FileDescriptionv2)) {
        fileV2 = (FileDescriptionv2)file;
      }
      if ((writer instanceof IOFTPFileHashProvider)) {
        hashProvider = (IOFTPFileHashProvider)writer;
      }
      if ((fileV2 != null) && (hashProvider != null)) {
        fileV2.setFileHash(hashProvider.getFileHash());
      }
    }
    // The description keeps only this session's units, while the source size adds the restart
    // position: restart 2048 with 1000 new units stores 3048.
    file.setFileSize(unitCount);
    transferSource.setSfidfsize(file.getRestartPos() + unitCount);
    // The reason is stored as it stands now, 0 when every check passed; a reason set by the store
    // failure below is not written here.
    transferSource.setNerpreas(FsmTools.reasonCodeToString(reason));
    try
    {
      // The controller receives that same current reason.
      appControler.closeFileStore(session, reason);
    }
    catch (DataAccessException e)
    {
      logger.log(session.getGroupID(), 2, e);
      // A store failure with reason 0 becomes 99, so an error never goes out as 0; a nonzero
      // reason, and from revision 3 its context, replace what earlier checks set.
      if (e.getReason() == 0) {
        reason = 99;
      } else {
        reason = e.getReason();
        if (rev >= 3) {
          extMsg = e.getContext();
        }
      }
      if ((file instanceof FileDescriptionv2)) {}
      error = true;
    }
    try
    {
      String eventMsg = null;
      if (error)
      {
        String reasonMsg = FsmTools.efnaReasonCodeToMessage(reason);
        String reasonStr = FsmTools.reasonCodeToString(reason);
        // Without an extended text the response carries the reason alone.
        if (extMsg == null)
        {
          outEvent = new EventF_CLOSE_FILE_RS_NEG(rev, reason);
        }
        else
        {
          try
          {
            // If the text cannot be put into the response, the reason-only form is sent instead
            // and a warning notes that the negative response lacks its text.
            outEvent = new EventF_CLOSE_FILE_RS_NEG(rev, reason, extMsg);
          }
          catch (UnsupportedEncodingException e)
          {
            logger.log(groupID, 64, e, this, "switchTransition");
            
            outEvent = new EventF_CLOSE_FILE_RS_NEG(rev, reason);
            logger.log(groupID, 4, FsmMessages.Transition_EFNAWithoutReason, new Object[] { ((Event)outEvent).getName() });
          }
          catch (EventException e)
          {
            logger.log(groupID, 64, e);
            
            outEvent = new EventF_CLOSE_FILE_RS_NEG(rev, reason);
            logger.log(groupID, 4, FsmMessages.Transition_EFNAWithoutReason, new Object[] { ((Event)outEvent).getName() });
          }
        }
        eventMsg = NLS.bind(FsmMessages.Transition_CloseFileNegative, reasonStr, reasonMsg);
        logger.log(groupID, 2, eventMsg);
        
        outState = StateIDLELI.state;
      }
      else
      {
        // UM_P4, checked on the register and the incoming event, sets the positive response's flag
        // and picks the next state: IDLESP when true, IDLELI when false.
        if (Predicate.checkPredicateUM_P4(oftpRegister, event))
        {
          if (isDebug) {
            logger.log(groupID, 64, FsmMessages.Predicate_Status, new Object[] {"UM_P4", "TRUE" });
          }
          outEvent = new EventF_CLOSE_FILE_RS_POS(rev, true);
          outState = StateIDLESP.state;
        }
        else
        {
          if (isDebug) {
            logger.log(groupID, 64, FsmMessages.Predicate_Status, new Object[] {"UM_P4", "FALSE" });
          }
          outEvent = new EventF_CLOSE_FILE_RS_POS(rev, false);
          logger.log(groupID, 16, FsmMessages.Transition_CloseFilePosResponse, new Object[] { file.getFileName() });
          
          eventMsg = NLS.bind(FsmMessages.Event_CloseFilePosResponse, file.getFileName());
          outState = StateIDLELI.state;
        }
        // Set after the predicate branch, so both outcomes report the same end-of-transfer
        // message.
        eventMsg = NLS.bind(FsmMessages.Event_CloseFilePosResponse, file.getFileName());
      }
      // The success flag is the inverse of error, so any failed check or store reports an
      // unsuccessful transfer.
      session.notifyVisibilityEndTransfer(eventMsg, !error);
    }
    catch (VisibilityException e)
    {
      // A visibility failure is only logged; the response is still delivered and the state
      // returned.
      logger.log(groupID, 2, e);
    }
    catch (UnknownEventVersionException e)
    {
      // An unknown revision for the response aborts the transition before anything is delivered.
      throw new TransitionException(e);
    }
    super.deliverEvent(session, (Event)outEvent, 876);
    
    return outState;
  }
}
