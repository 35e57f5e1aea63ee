// Stand-in for the host framework's JMS transaction helper (com.pelmevel.interop.util): commits or
// rolls back each transacted session; a JMS failure becomes the framework's unchecked failure.
package com.pelmevel.interop.util;

import com.pelmevel.yfc.util.YFCException;

import java.util.List;

import javax.jms.JMSException;
import javax.jms.QueueSession;

public class TransactionHelper {
	public static void commit(List<QueueSession> sessions, boolean close) {
		end(sessions, true, close);
	}

	public static void rollback(List<QueueSession> sessions, boolean close) {
		end(sessions, false, close);
	}

	private static void end(List<QueueSession> sessions, boolean commit, boolean close) {
		try {
			for (QueueSession s : sessions) {
				if (commit) {
					s.commit();
				} else {
					s.rollback();
				}
				if (close) {
					s.close();
				}
			}
		} catch (JMSException e) {
			throw new YFCException(e);
		}
	}
}
