package com.ibm.commons.iloader.node.validators;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.iloader.node.validators.support.MessagesStatus;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

/**
 * The validators behind the text editors: keystroke screening, final checks, and the messages
 * they collect for the error dialog.
 */
class ValidatorsTest {

	@Test
	void numbersAreScreenedAndBounded() {
		assertTrue(IntegerValidator.positiveInstance.isBeingValid("12"));
		assertFalse(IntegerValidator.positiveInstance.isBeingValid("-1"));
		Messages messages = new Messages();
		assertFalse(IntegerValidator.positiveInstance.isValid("0", messages));
		assertTrue(IntegerValidator.positiveInstance.isValid("", messages));

		StrictNumberValidator number = new StrictNumberValidator(0d, 10d);
		assertTrue(number.isBeingValid("-"));
		assertFalse(number.isBeingValid("1e5"));
		assertTrue(number.isValid("2.5", messages));
		assertFalse(number.isValid("10.5", messages));
		assertFalse(number.isValid(".", messages));
		assertArrayEquals(new String[] {"The value must be at least 1", "The value must be at most 10", "\".\" is not a number"},
				messages.getMessages());
	}

	@Test
	void multiValidatorRunsAllAndCollectsEveryMessage() {
		MultiValidator all = new MultiValidator();
		all.add(new StrictNumberValidator(0d, null));
		all.add(new LengthValidator(0, 3));
		assertFalse(all.isBeingValid("1234"));
		Messages messages = new Messages();
		assertFalse(all.isValid("-12.5", messages));
		MessagesStatus status = new MessagesStatus(messages, "Invalid");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Invalid", status.getMessage());
		assertEquals(2, status.getChildren().length);
	}
}
