package com.ibm.b2b.messagefabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;

import org.junit.jupiter.api.Test;

/**
 * Job: a message sent inside a transaction is invisible until commit, and gone after rollback.
 */
class TransactionTest {

	@Test
	void sendIsInvisibleUntilCommitAndGoneAfterRollback() throws Exception {
		EndPointFactory factory = FabricTestSupport.factory("transaction", FabricTestSupport.activeMQ("transaction"));
		try {
			EndPointCreatorContext context = factory.createEndPointCreatorContext("tx1");
			context.setTransactional(true);
			EndPoint sender = factory.createEndPoint("Q.TX", context);
			OutputChannel output = sender.createOutputChannel("out");
			PullInputChannel input = factory.createEndPoint("Q.TX", factory.createEndPointCreatorContext()).createPullInputChannel("in");

			TransactionContext transaction = sender.getTransactionContext();
			transaction.begin();
			output.send(new StringMessage("committed"));
			assertThrows(ChannelTimeoutException.class, () -> input.receive(300));
			transaction.commit();
			assertEquals("committed", input.receive(5000).getBodyAsString());

			transaction.begin();
			output.send(new StringMessage("rolled back"));
			transaction.rollback();
			assertThrows(ChannelTimeoutException.class, () -> input.receive(500));
		} finally {
			factory.close();
		}
	}
}
