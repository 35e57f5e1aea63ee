package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.ControlNumberInfo;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.GroupInfo;
import com.obbenor.woodstock.services.edi.InterchangeComponentInfo;
import com.obbenor.woodstock.services.edi.InterchangeInfo;
import com.obbenor.woodstock.services.edi.TransactionInfo;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.sequencedlock.FromSequenceInfo;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencedLockManager;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.util.frame.sequencedlock.ToSequenceInfo;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService {

	private static final String DB_POOL = (String) Manager.getProperties().get("local_dbPool");
	
	// Instance variables.
	private boolean usingGroups;
	private SIEnvelope unhEnvelope;
	private boolean isInterchangeCNUnlocked = false;
	
	
	ExternalDataImpl harness = null;
		
	private static boolean useLocalInMemoryControlNumbers;
	
	
	/**
	 * Builds one entry per distinct control number source, keyed by ControlNumberInfo equality, so
	 * components sharing a counter add their usage to a single entry. Components with an override
	 * value are never counted and get their value directly.
	 */
	private Map getControlNumberInfoMap(InterchangeInfo interchange) throws EDIException {
		int interchangeOverrideFlag = getCorrelationOverrideFlag(interchange.getEnvelope());
		// Key and value are equal.
		Map<ControlNumberInfo, ControlNumberInfo> cnMap =
			new HashMap<ControlNumberInfo, ControlNumberInfo>();
		ControlNumberInfo cnInfo = null;
        
        String override;
        // In UNB.
        cnInfo = getControlNumberInfo(interchange, false);
        override = 
            getOverrideValue(null, getCorrelations(interchange.getParentDocument(), interchangeOverrideFlag), 
                    "Out_InterchangeControlNumber", interchangeOverrideFlag, 
                    false, null);
        if (override == null){ 
            // Out_InterchangeControlReference is tried only when Out_InterchangeControlNumber
            // gives no value.
            override = getOverrideValue(null, getCorrelations(interchange.getParentDocument(), interchangeOverrideFlag),
                    "Out_InterchangeControlReference", interchangeOverrideFlag, 
                    false, null);  
        }
       
        if (override == null)
        {
        	// Each component reserves one number plus its additional usage, so 2 additional usages
        	// reserve 3 values.
        	incrementUsage(cnInfo, cnMap, 1 + interchange.getAdditionalControlNumUsage());
        } else
        	setCNFromOverride(interchange, override);


		Iterator groupIterator = interchange.getGroupIterator();
		boolean firstGroup = true;
		while (groupIterator.hasNext()) {
			GroupInfo gi = (GroupInfo) groupIterator.next();
			int groupOverrideFlag = getCorrelationOverrideFlag(gi.getEnvelope());
			// Only the first group in the interchange is flagged as the first UNG.
			cnInfo = getControlNumberInfo(gi, firstGroup);
			if (firstGroup) {
				firstGroup = false;
			}
			if (cnInfo != null) {
				override = 
                    getOverrideValue(null, getCorrelations(gi.getParentDocument(), interchangeOverrideFlag), 
                        "Out_GroupControlNumber", groupOverrideFlag, false, null);
				if (override == null){
					incrementUsage(cnInfo, cnMap, 1 + gi.getAdditionalControlNumUsage());
				}else
				{
					setCNFromOverride(gi,override);
				}
			}

			Iterator transIterator = gi.getTransactionIterator();
			while (transIterator.hasNext()) {
				TransactionInfo ti = (TransactionInfo) transIterator.next();

				int transOverrideFlag = getCorrelationOverrideFlag(ti.getEnvelope());
				cnInfo = getControlNumberInfo(ti, false);
                override = getOverrideValue(null, getCorrelations(ti.getParentDocument(), interchangeOverrideFlag)
                    , "Out_TransactionControlNumber", transOverrideFlag, false, null);
				if (override == null){
					incrementUsage(cnInfo, cnMap, 1 + ti.getAdditionalControlNumUsage());
				}else
				{
					setCNFromOverride(ti,override);
				}
			}
		}
		return cnMap;
	}
	
	/**
	 * A comma list is indexed by the 1-based document index, and the last entry is reused once the
	 * index passes the list. Example: "5,6,7" gives "6" for index 2 and "7" for index 5. The index
	 * must be at least 1.
	 */
	private void setCNFromOverride(InterchangeComponentInfo info, String override)
	{
		if (override.indexOf(',') >= 0)
		{
			String[] overrides = override.split(",");
			if (info.getDocumentIndex() <= overrides.length)
				info.setControlNumberValue(overrides[info.getDocumentIndex()-1]);
			else
				info.setControlNumberValue(overrides[overrides.length - 1]);
		}
		else
			info.setControlNumberValue(override);
	}
	
	
	/**
	 * The first instance of an equal key becomes the stored one, and later equal instances only
	 * add to its count. A null info, from a component without an envelope, is ignored.
	 */
	private void incrementUsage(ControlNumberInfo cnInfo, Map<ControlNumberInfo, ControlNumberInfo> cnMap, int n) {
		if (cnInfo != null) {
			ControlNumberInfo existingInfo = cnMap.get(cnInfo);
			if (existingInfo == null) {
				existingInfo = cnInfo;
				cnMap.put(cnInfo, cnInfo);
			}
			existingInfo.incrementUsageCount(n);
		}
	}
	
	/**
	 * Type 2 is keyed by name, sender and receiver, type 1 by the global ID, and type 0 by the
	 * envelope, with "RESET" choosing the reset instance. A missing envelope or any other type
	 * gives null.
	 */
	private ControlNumberInfo getControlNumberInfo(InterchangeComponentInfo info, boolean isFirstUNG) {
		ControlNumberInfo returnInfo = null;
		SIEnvelope envelope = info.getEnvelope();
		if (envelope != null) {
	        if (envelope.getControlNumberType() == 2)
	        {
	            returnInfo = ControlNumberInfo.getGeneratedGlobalInstance(info.getControlNumberName(), info.getSenderID(), info.getReceiverID(), isFirstUNG);
	        }
	        else if (envelope.getControlNumberType() == 1)	{
				returnInfo = ControlNumberInfo.getGlobalInstance(envelope.getGlobalControlNumberId(), isFirstUNG);
			}
			else if (envelope.getControlNumberType() == 0) {
				boolean resetFlag = envelope.getParm("global_control_no", "NO").equals("RESET");
				if (resetFlag) {
					returnInfo = ControlNumberInfo.getResetInstance(envelope, isFirstUNG);
				} else {
					returnInfo = ControlNumberInfo.getLocalInstance(envelope, isFirstUNG);
				}
			}
		}
		return returnInfo;
	}
		
	
	
	/**
	 * The sequencing wait happens before any connection is taken. An error or a still-waiting
	 * result aborts before control numbers are touched.
	 */
	private void allocateControlNumbers(InterchangeInfo interchange, Map cnMap)
		throws WorkFlowException, SQLException, SequencingException, EDIException {
		Connection conn = null;
		SIControlNumber interchangeCN = null;
		FromSequenceInfo fromSequenceInfo = null;
		ToSequenceInfo toSequenceInfo = new ToSequenceInfo(wfContext);

		// Initialize sequencing if it has been indicated as true.
		if (toSequenceInfo.isSequenced()) {
			fromSequenceInfo = SequencedLockManager.waitSequence(toSequenceInfo);
			// If an error is indicated by the FromSequence object, throw an
			// exception.
			if (fromSequenceInfo.isError() || fromSequenceInfo.isWaiting()) {
				throw new SequencingException(fromSequenceInfo);
			}
		}
		
		try {

			conn = ConnectionService.getInstance().getConnection(DB_POOL);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			conn.setAutoCommit(false);
			ControlNumberInfo interchangeCNInfo = getControlNumberInfo(interchange, false);
			
			// The harness supplies an interchange control number it has already locked, so none is
			// loaded here.
			if (harness != null && harness.isControlNumberLocked())
				interchangeCN = (SIControlNumber)harness.getControlNumber();
			else
			{
				// Load up the interchange control number to make sure it stays locked throughout, to prevent another interchange from using duplicate values. 
				interchangeCN = getControlNumber(interchangeCNInfo, conn);
			}
			
			// Each control number is committed on its own, so a later failure does not undo
			// increments already committed.
			Iterator i = cnMap.keySet().iterator();
			while (i.hasNext()) {
				ControlNumberInfo cnInfo = (ControlNumberInfo) i.next();
				SIControlNumber cn = null;
				if (!cnInfo.equals(interchangeCNInfo))
					cn = getControlNumber(cnInfo, conn);
				else
					cn = interchangeCN;
				// Sequence state is set only for grouped, sequence-flagged numbers when sequencing
				// activity is 1.
				if ((usingGroups)
					&& (cnInfo.getSequencingFlag() == true)
					&& (toSequenceInfo.isSequenced())
					&& (toSequenceInfo.getActivity() == 1)) {
					fromSequenceInfo = SequencedLockManager.setSequence(toSequenceInfo);
				}

				if (cn != null) {
					String currentValue = cn.getValue();
					// The value before the increment is kept on cnInfo, and handleControlNumber
					// hands out values from it. Example: current 100 with usage 3 gives the
					// components 100, 101 and 102.
					cnInfo.setCurrentValue(currentValue);
					cn.increment(currentValue, cnInfo.getUsageCount(), 999999999999999L, "1");
					// Local control numbers are saved through their envelope.
					if (cnInfo.getControlNumberType() == 0) {
						cnInfo.getEnvelope().saveControlNumber(conn);
					} else {
						cn.save(conn);
					}
					conn.commit();

					// The interchange number stays locked until the finally block, and every other
					// number is released right after its commit.
					if (!cnInfo.equals(interchangeCNInfo)) {
						if (cnInfo.getEnvelope() != null) { // unlock local
															// control number.
							cnInfo.getEnvelope().unlock();
						}
						cn.unlock();
					}
				} else if (cnInfo.getControlNumberType() != 3) // Not no
																// control
																// number.
				{
					// A missing control number is tolerated only for type 3.
					throw new WorkFlowException("Unable to load control number");
				}

			} // Done with incrementing control numbers.

			// Finished with processing CN increments.
			if (toSequenceInfo.isSequenced()) {
				// Update sequencing information if it has been indicated as
				// enabled.
				if (toSequenceInfo.getActivity() == 4) {
					toSequenceInfo.setType("RECEIVED_CONTROL_NUMBER");
					fromSequenceInfo = SequencedLockManager.updateSequence(toSequenceInfo);
				} else if (toSequenceInfo.getActivity() == 4) {
					fromSequenceInfo = SequencedLockManager.notifySequence(toSequenceInfo);
				}
				if (fromSequenceInfo.isError()) {
					throw new SequencingException(fromSequenceInfo);
				}
				fromSequenceInfo.process(wfContext);
			}

		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e2) {
				e2 = null;
			}
			throw e;
		}
		finally {
			// Unlocking runs on every path, so a failed allocation never leaves the interchange
			// envelope or its control number locked.
			if (interchange.getEnvelope() != null) { // unlock local control
														// number.
				interchange.getEnvelope().unlock();
			}
			if (interchangeCN != null)
			{
				interchangeCN.unlock();
			}
			isInterchangeCNUnlocked = true;
			if (conn != null) {
				try {
					// Isolation and autocommit are reset before the connection goes back to the
					// shared pool.
					conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
					conn.setAutoCommit(true);
				} catch (SQLException e) {
					e = null;
				}
				ConnectionService.getInstance().freeConnection(DB_POOL, conn);
			}
		}
	}	
	
	private SIControlNumber getControlNumber(ControlNumberInfo cnInfo, Connection conn) 
	throws SQLException, EDIException {
		SIControlNumber cn = null;
		if (cnInfo != null) {
			switch (cnInfo.getControlNumberType()) {
				case 0 :
					SIEnvelope env = cnInfo.getEnvelope(); 
					if (!useLocalInMemoryControlNumbers)
						cn = (SIControlNumber) env.loadControlNumber(this.getClass().getName(), 300000L, 7200000L, conn);
					else
					{
						// In-memory mode uses the cached value only if the lock was taken and a
						// value is set. Otherwise it unlocks and falls back to loading from the
						// database.
						boolean lock = env.localLock(this.getClass().getName(), 300000L, 7200000L);
						cn = (SIControlNumber) env.getControlNumber();
						if (!lock || cn == null || !cn.isValueSet())
						{
							env.unlock();
							if (LogService.out.debug)
								EDIBase.logEdiDebug("EDI", "EDI_EDIFACTENVELOPING", 
										"DEB_EnvelopeEDIFACTServiceImpl_EDI.EDI_EDIFACTENVELOPING.DEB_EnvelopeEDIFACTServiceImpl_UnhControlNumber", new Object[]{unhEnvelope + ""});
							
							cn = (SIControlNumber) env.loadControlNumber(this.getClass().getName(), 300000L, 7200000L, conn);
						}
					}
					break;
				case 1 :
					cn = new SIControlNumber(cnInfo.getControlNumberID(), conn, true, this.getClass().getName(), 300000L, 7200000L, null);
					break;
				case 2 :
					// The row is created with "1" as its starting value when no control number
					// exists for this name, sender and receiver.
					String cnID = 
						SIControlNumber.createIfNotPresent(cnInfo.getControlNumberName(), cnInfo.getSenderID(), cnInfo.getReceiverID(), "1");
					cn = new SIControlNumber(cnID, conn, true, this.getClass().getName(), 300000L, 7200000L, null);
					break;

				case 3 :
					// Type 3 has no stored number, so the current value is fixed at "1" and null
					// is returned.
					cnInfo.setCurrentValue("1");
					break;
			}
		}
		return cn;
	}
	
	/**
	 * Values are handed out in this order: each group's transactions, then that group, and the
	 * interchange last.
	 */
	private void assignControlNumbers(Map cnMap, InterchangeInfo interchange)
		throws EDIException {
		Iterator groupIterator = interchange.getGroupIterator();
		while (groupIterator.hasNext()) {
			GroupInfo gi = (GroupInfo) groupIterator.next();
			Iterator transIterator = gi.getTransactionIterator();
			while (transIterator.hasNext()) {
				TransactionInfo ti = (TransactionInfo) transIterator.next();
				handleControlNumber(cnMap, ti);
			}
			if (gi.getEnvelope() != null)
				handleControlNumber(cnMap, gi);
		}
        handleControlNumber(cnMap, interchange);
	}
	
	
	/**
	 * The map lookup returns the shared entry that holds the running value, so the map must come
	 * from the same interchange. Each assignment advances that in-memory value by one.
	 */
	private void handleControlNumber(Map cnMap, InterchangeComponentInfo info)
		throws EDIException {
		
		// Only components without an override value take one from the map.
		if (info.getControlNumberValue() == null) {
			ControlNumberInfo cni = getControlNumberInfo(info, false);

			if (cni != null) {
				cni = (ControlNumberInfo) cnMap.get(cni);
				info.setControlNumberValue(cni.getCurrentValue());
				cni.incrementControlNumber(999999999999999L, "1");

			}
		}
	}
	
	
	/**
	 * This method will return true if the group uses multiple transactions and the envelopes differ for any of its transactions.
	 * 
	 * @param groupInfo
	 * @return boolean
	 */
	private boolean usesMultipleTransEnvelopes(GroupInfo groupInfo) {
		// The loop stops at the first transaction whose envelope differs from the first one found.
		boolean usesMultipleEnvelopes = false;
		SIEnvelope previousTransEnvelope = null;
		for (Iterator i = groupInfo.getTransactionIterator();
			 i.hasNext() && !usesMultipleEnvelopes; ) {
			TransactionInfo ti = (TransactionInfo) i.next();
			if (previousTransEnvelope == null) {
				previousTransEnvelope = ti.getEnvelope();
			} else if (!previousTransEnvelope.equals(ti.getEnvelope())) {
				usesMultipleEnvelopes = true;
			}
		}
		return usesMultipleEnvelopes;
	}	
}
