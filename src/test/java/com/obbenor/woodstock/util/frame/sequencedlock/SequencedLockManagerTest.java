package com.obbenor.woodstock.util.frame.sequencedlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.workflow.WorkFlowContext;

import org.junit.jupiter.api.Test;

/**
 * The sequencing the EDI envelope services rest on: places are taken in order at activity 1, a
 * later activity waits (status 6) until the places before it were notified, and a process with no
 * place is an error.
 */
class SequencedLockManagerTest {
	private static WorkFlowContext step(String key, String activity) {
		WorkFlowContext wfc = new WorkFlowContext();
		if (key != null)
			wfc.setParm("SequenceKey", key);
		wfc.setParm("SequenceActivity", activity);
		return wfc;
	}

	@Test
	void unsequencedStepIsNotSequenced() {
		assertFalse(new ToSequenceInfo(step(null, "1")).isSequenced());
		assertFalse(new ToSequenceInfo(step("out-1", "")).isSequenced());
	}

	@Test
	void laterPlaceWaitsUntilEarlierIsNotified() {
		WorkFlowContext first = step("out-2", "1");
		WorkFlowContext second = step("out-2", "1");
		for (WorkFlowContext wfc : new WorkFlowContext[] { first, second }) {
			ToSequenceInfo to = new ToSequenceInfo(wfc);
			assertFalse(SequencedLockManager.waitSequence(to).isWaiting());
			SequencedLockManager.setSequence(to).process(wfc);
			assertEquals(WorkFlowContext.SUCCESS, wfc.getBasicStatus());
			wfc.setParm("SequenceActivity", "4");
		}

		ToSequenceInfo secondTo = new ToSequenceInfo(second);
		FromSequenceInfo wait = SequencedLockManager.waitSequence(secondTo);
		assertTrue(wait.isWaiting());
		assertFalse(wait.isError());
		new SequencingException(wait).getSequenceInfo().process(second);
		assertEquals(FromSequenceInfo.WAITING, second.getBasicStatus());
		assertTrue(SequencedLockManager.notifySequence(secondTo).isError());

		ToSequenceInfo firstTo = new ToSequenceInfo(first);
		assertFalse(SequencedLockManager.waitSequence(firstTo).isWaiting());
		firstTo.setType("RECEIVED_CONTROL_NUMBER");
		assertFalse(SequencedLockManager.updateSequence(firstTo).isError());
		assertFalse(SequencedLockManager.notifySequence(firstTo).isError());

		FromSequenceInfo go = SequencedLockManager.waitSequence(secondTo);
		assertFalse(go.isWaiting() || go.isError());
	}

	@Test
	void processWithNoPlaceIsAnError() {
		WorkFlowContext wfc = step("out-3", "4");
		ToSequenceInfo to = new ToSequenceInfo(wfc);
		to.setType("RECEIVED_CONTROL_NUMBER");
		assertTrue(SequencedLockManager.updateSequence(to).isError());
		FromSequenceInfo from = SequencedLockManager.waitSequence(to);
		assertTrue(from.isError());
		from.process(wfc);
		assertEquals(WorkFlowContext.ERROR, wfc.getBasicStatus());
		assertEquals(from.getMessage(), wfc.getAdvancedStatus());
	}
}
