package com.obbenor.woodstock.services.oftp.fsm.usermon;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.security.SecurityException;

/**
 * The application side of an OFTP session (the user monitor's access to the service): it keeps
 * the files received, picks the objects to send, is told how the session ended, and holds the keys
 * of the secure authentication.
 */
public interface IAppAccessControler {

    /** Decrypts a challenge of the partner (AUCH) with the private key of the contract's local partner. */
    byte[] decodeCMSEnvelopeData(IAudit logger, String groupID, PhysicalPartnerContract contract, byte[] envelopedChallenge) throws SecurityException;

    /**
     * Closes the store of the file received in the session.
     * @param reason the OFTP reason found so far (0: none) with which the store records the file
     * @throws DataAccessException with the reason (and context) to answer the partner with
     */
    void closeFileStore(Session session, int reason) throws DataAccessException;

    /** The application is told that the session ended and how. */
    void endOfSession(Session session, SessionEndStatus status) throws DataAccessException;

    /** The object of the event id failed to arrive in the session (reason: the OFTP reason code). */
    void updateStatusForFailedObject(Session session, long eventID, OFTPTransferObjectDescription object, int reason) throws DataAccessException;

    /**
     * The object of the event id, sent in the session, ended with the OFTP reason code.
     * @param failed whether the sending failed
     */
    void updateStatusForSentObject(Session session, long eventID, OFTPTransferObjectDescription object, int reason, boolean failed) throws DataAccessException;

    /**
     * Picks the next object to send to the partner of the contract and makes it the session's
     * transfer object.
     * @param canSendFiles whether the session lets this side send files (else only EERPs and NERPs)
     * @return its object type (OFTPTransferObjectDescription), another value when there is nothing to send
     */
    int nextTransferObject(Session session, PhysicalPartnerContract contract, boolean canSendFiles) throws DataAccessException;

    /** The description of the session's transfer object (a file, EERP or NERP). */
    OFTPTransferObjectDescription getTransferObject(Session session);
}
