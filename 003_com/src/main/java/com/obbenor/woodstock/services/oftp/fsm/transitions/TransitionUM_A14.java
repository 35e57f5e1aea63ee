/*
 * Picks what the local side sends next. The application controller names the next object type, and
 * the method builds a start-file, EERP or NERP request for it, adding the revision 3 fields when
 * the negotiated revision is 3 or more. A type matching no case instead produces a release request
 * that ends the session. Predicate UM_P2 decides whether files may be sent and is passed to the
 * controller. The returned state follows the request: OPENING for files, WF_RTR below revision 3
 * or WF_XERP_CF from revision 3 for EERP and NERP, and null after release.
 */
package com.obbenor.woodstock.services.oftp.fsm.transitions;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.Predicate;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.Transition;
import com.obbenor.woodstock.services.oftp.fsm.TransitionException;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_EERP_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_NERP_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_RELEASE_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_START_FILE_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.fsm.states.StateOPENING;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_RTR;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_XERP_CF;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.IAppAccessControler;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.SessionEndStatus;
import com.obbenor.woodstock.services.oftp.fsm.usermon.VisibilityException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectTableProxy;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.Session;

import java.io.UnsupportedEncodingException;

public class TransitionUM_A14
  extends Transition
{
  public TransitionUM_A14()
  {
    super("UserMonitor_A14");
  }

  public State switchTransition(Session session, Event event)
    throws TransitionException
  {
    super.logTransition(session);
    // Every case of the switch below assigns its own state, replacing this start value.
    Object state = StateOPENING.state;

    OFTPRegister register = session.getOftpRegister();
    IAppAccessControler appControler = session.getApplicationControler();
    PhysicalPartnerContract contract = session.getPhysicalPartnerContract();

    Event outEvent = null;
    IAudit logger = session.getIAudit();
    String groupID = session.getGroupID();
    boolean isDebug = logger.isDebug(groupID);
    try
    {
      // canSendFiles is handed to the controller for its choice and also guards the file cases,
      // where false makes the transition fail.
      boolean canSendFiles = Predicate.checkPredicateUM_P2(register);
      if (isDebug) {
        logger.log(groupID, 64, FsmMessages.Predicate_Status, new Object[] { "(UM_P2)", Boolean.toString(canSendFiles) });
      }
      // The listed codes select a file, EERP or NERP request; any other code falls to the default
      // case and releases the session.
      int objType = appControler.nextTransferObject(session, contract, canSendFiles);
      int rev = register.getOftpRevision();
      switch (objType)
      {
        case 32:
        case 33:
        case 256:
        case 257:
        {
          if (!canSendFiles) {
            throw new TransitionException(FsmMessages.Transition_NoSupportedCase, new Object[] { super.getName() });
          }
          Object fdObject = appControler.getTransferObject(session);
          FileDescription fd = (FileDescription)fdObject;

          String sendName = fd.getFileName();
          Object[] logArgs = new Object[] { sendName, fd.getOriginator(), fd.getDestination() };

          logger.log(groupID, 16, FsmMessages.Transition_SendFile, logArgs);

          // Logs that the object's time counter will not be taken into account when the partner
          // contract is at revision 2 or more, the session runs below 2 and the counter is above
          // 0.
          if ((contract.getOdetteRevision() >= 2) && (rev < 2) && (fd.getTimeCount().intValue() > 0)) {
            logArgs = new Object[1]; logArgs[0] = fd.getTimeCount(); logger.log(groupID, 4, FsmMessages.TransitionUM_TimeCountUnconsidered, logArgs);
          }
          if (rev < 3) {
            // Request without the revision 3 fields. The size goes out in 1024-unit blocks rounded
            // up: 1025 gives (1025 + 1023) / 1024 = 2, 1024 gives 1, and 0 gives 0. The restart
            // position is sent only when the register flags a restart, else 0, and is narrowed to
            // int.
            outEvent = new EventF_START_FILE_RQ(
              rev, fd.getFileName(),
              OFTPTransferObjectDescription.getFileDate(fd.getTimeStamp(), register.getOftpRevision()),
              OFTPTransferObjectDescription.getFileTime(fd.getTimeStamp(), fd.getTimeCount().intValue(), register.getOftpRevision()),
              register.getUserField(), fd.getDestination(),
              fd.getOriginator(),
              Character.toString(fd.getFileType()),
              fd.getRecordLength(),
              (fd.getFileSize() + 1023L) / 1024L,
              (int)(register.isRestart() ? fd.getRestartPos() : 0L));
          } else {
            // From revision 3 the object must be a FileDescriptionv2, since the extra request
            // fields come from it.
            FileDescriptionv2 descriptorV2 = (FileDescriptionv2)fdObject;

            String fileName = fd.getFileName();

            // certificate requests are sent under the command name chosen by the key manager
            if ((objType == 257) || (objType == 256)) {
              if (fileName.equalsIgnoreCase("ODETTE_CERTIFICATE_REQUEST"))
              {
                // The key manager picks the name for the logical partner contract, which may
                // differ from the stored file name.
                KeyManager keyManager = KeyManager.getInstance();
                fileName = keyManager.getCommandFlagforcertificate(logger, groupID, session.getLogicalPartnerContract());
                if (!fileName.equalsIgnoreCase(fd.getFileName())) {
                  // When the chosen name differs, the source's dataset name is changed and
                  // persisted by event id, so the stored record matches the name actually sent.
                  OFTPObject transferSource = session.getTransferRegister().getTransferObjectSource();
                  transferSource.setSfiddsn(fileName);
                  OFTPObjectTableProxy.updateSFIDDSNByEventId(logger, groupID, transferSource);
                }
              }
            }

            // Adds the original size, rounded up to 1024-unit blocks like the size, plus security
            // level, cipher, compression and enveloping format parsed from strings; a non-numeric
            // value raises NumberFormatException, which is wrapped below.
            outEvent = new EventF_START_FILE_RQ(
              rev, fileName,
              OFTPTransferObjectDescription.getFileDate(fd.getTimeStamp(), register.getOftpRevision()),
              OFTPTransferObjectDescription.getFileTime(fd.getTimeStamp(), fd.getTimeCount().intValue(), register.getOftpRevision()),
              register.getUserField(), fd.getDestination(),
              fd.getOriginator(),
              Character.toString(fd.getFileType()),
              fd.getRecordLength(),
              (fd.getFileSize() + 1023L) / 1024L,
              (int)(register.isRestart() ? fd.getRestartPos() : 0L),
              (descriptorV2.getOrigSize() + 1023L) / 1024L,
              Integer.parseInt(descriptorV2.getSecurityLevel()),
              Integer.parseInt(descriptorV2.getCipher()),
              Integer.parseInt(descriptorV2.getComp()),
              Integer.parseInt(descriptorV2.getEnvelopingFormat()),
              descriptorV2.isSignedEERP(), descriptorV2.getDesc());
          }

          state = StateOPENING.state;
          // The visibility layer is told of the transfer only after the request and state are set;
          // if it fails, the VisibilityException catch at the end still delivers the request.
          session.notifyVisibilityBeginTransfer();

          break;
        }
        case 64:
        case 65:
        {
          Object eerpObject = appControler.getTransferObject(session);
          // The signed-acknowledgement flag is cleared on both revision paths of the EERP case.
          EERPDescription eerpd = (EERPDescription)eerpObject;

          Object[] logArgs = new Object[] { eerpd.getOriginator(), eerpd.getDestination() };
          logger.log(groupID, 16, FsmMessages.Transition_SendEERP, logArgs);

          // Below revision 3 the EERP carries no hash or signature, and the session waits in
          // WF_RTR.
          if (rev < 3) {
            session.getOftpRegister().setSignedXERPRequested(false);
            outEvent = new EventF_EERP_RQ(session.getOftpRegister().getOftpRevision(),
              eerpd.getFileName(),
              OFTPTransferObjectDescription.getFileDate(eerpd.getTimeStamp(), register.getOftpRevision()),
              OFTPTransferObjectDescription.getFileTime(eerpd.getTimeStamp(), eerpd.getTimeCount().intValue(), register.getOftpRevision()),
              eerpd.getUserData(), eerpd.getDestination(), eerpd.getOriginator());

            state = StateWF_RTR.state;
          } else {
            // From revision 3 the object must be an EERPDescriptionv2, whose hash and signature go
            // into the request; the session then waits in WF_XERP_CF.
            EERPDescriptionv2 eerpdV2 = (EERPDescriptionv2)eerpObject;
            session.getOftpRegister().setSignedXERPRequested(false);
            outEvent = new EventF_EERP_RQ(rev, eerpd.getFileName(),
              OFTPTransferObjectDescription.getFileDate(eerpd.getTimeStamp(), register.getOftpRevision()),
              OFTPTransferObjectDescription.getFileTime(eerpd.getTimeStamp(), eerpd.getTimeCount().intValue(), register.getOftpRevision()),
              eerpd.getUserData(), eerpd.getDestination(), eerpd.getOriginator(), eerpdV2.getEERPHash(),
              eerpdV2.getEERPSignatur());
            session.getOftpRegister().setSignedXERPRequested(false);
            state = StateWF_XERP_CF.state;
          }

          session.notifyVisibilityERPBeginTransfer();
          break;
        }
        case 128:
        case 129:
        {
          Object nerpObject = appControler.getTransferObject(session);
          NERPDescription nerpd = (NERPDescription)nerpObject;

          if (isDebug) {
            logger.log(groupID, 16, FsmMessages.Transition_SendNERP, new Object[] { nerpd.getOriginator(), nerpd.getDestination() });
          }
          logger.log(groupID, 2, FsmMessages.Transition_SendNERP, new Object[] { nerpd.getOriginator(), nerpd.getDestination() });

          if (rev < 3) {
            // The reason code is held as a string in the description and parsed to int here; a
            // non-numeric code fails the transition through the NumberFormatException catch.
            outEvent = new EventF_NERP_RQ(rev, nerpd.getFileName(),
              OFTPTransferObjectDescription.getFileDate(nerpd.getTimeStamp(), register.getOftpRevision()),
              OFTPTransferObjectDescription.getFileTime(nerpd.getTimeStamp(), nerpd.getTimeCount().intValue(), register.getOftpRevision()),
              nerpd.getDestination(), nerpd.getOriginator(), nerpd.getNERPCreator(),
              Integer.parseInt(nerpd.getReasonCode()));

            logger.log(groupID, 2, "SEND NERP {0} --> {1}.[Creator : {2},Reason Code : {3}]", new Object[] { nerpd.getOriginator(),
                nerpd.getDestination(),
                nerpd.getNERPCreator(),
                nerpd.getReasonCode() });
            state = StateWF_RTR.state;
          } else {
            // Revision 3 needs an NERPDescriptionv2 for the reason text, hash and signature, and
            // waits in WF_XERP_CF like the EERP case.
            NERPDescriptionv2 nerpDescriptionv2 = (NERPDescriptionv2)nerpObject;
            session.getOftpRegister().setSignedXERPRequested(false);
            outEvent = new EventF_NERP_RQ(session.getOftpRegister().getOftpRevision(),
              nerpd.getFileName(),
              OFTPTransferObjectDescription.getFileDate(nerpd.getTimeStamp(), register.getOftpRevision()),
              OFTPTransferObjectDescription.getFileTime(nerpd.getTimeStamp(), nerpd.getTimeCount().intValue(), register.getOftpRevision()),
              nerpd.getDestination(), nerpd.getOriginator(), nerpd.getNERPCreator(),
              Integer.parseInt(nerpd.getReasonCode()), nerpDescriptionv2.getReasonText(),
              nerpDescriptionv2.getNERPHash(),
              nerpDescriptionv2.getNERPSignatur());

            logger.log(groupID, 2, "SEND NERP {0} --> {1}.[Creator : {2},Reason Code : {3},Reason Text : {4}]", new Object[] { nerpd
                .getOriginator(), nerpd
                .getDestination(), nerpd
                .getNERPCreator(), nerpd
                .getReasonCode(), nerpDescriptionv2
                .getReasonText() });

            state = StateWF_XERP_CF.state;
          }

          session.notifyVisibilityERPBeginTransfer();
          break;
        }
        default:
        {
          // Nothing left to send: a release request with reason 0 is built, and the controller is
          // told the session ended successfully.
          outEvent = new EventF_RELEASE_RQ(session.getOftpRegister().getOftpRevision(), 0);
          appControler.endOfSession(session, SessionEndStatus.SessionStatus_Successfully);
          StringBuffer reasonString = new StringBuffer(3);
          // The visibility text is the reason code string, a space and its session-end message;
          // the buffer grows past its start capacity of 3 as needed.
          reasonString.append(FsmTools.reasonCodeToString(0)).append(" ").append(FsmTools.esidReasonCodeToMessage(0));

          // A failure here is logged on the spot, so the release request is still delivered on the
          // normal path.
          try { session.notifyVisibilityEndSession(reasonString.toString(), true);
          } catch (VisibilityException e) {
            session.getIAudit().log(session.getGroupID(), 2, e);
          }

          // A null state is returned after release.
          state = null;
          break;
        }
      }

      // Normal path: the single delivery of whichever request the switch built.
      super.deliverEvent(session, outEvent, 876);
    }
    catch (DataAccessException e) {
      throw new TransitionException(e);
    } catch (UnknownEventVersionException e) {
      throw new TransitionException(e);
    }
    catch (NumberFormatException e) {
      throw new TransitionException("NumberFormatException", e);
    }
    catch (UnsupportedEncodingException e) {
      throw new TransitionException("UnsupportedEncodingException", e);
    }
    catch (IllegalArgumentException e) {
      throw new TransitionException("IllegalArgumentException", e);
    }
    catch (VisibilityException e)
    {
      // A visibility failure from the begin-transfer notices is only logged. The request was
      // already built, so it is still delivered and the branch's state is returned.
      logger.log(groupID, 2, e);
      super.deliverEvent(session, outEvent, 876);
    }
    return (State)state;
  }
}
