package com.ibm.commons.iloader.node.validators.support;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * An error status with message as its text and one child per validation message.
 */
public class MessagesStatus extends MultiStatus {

	private static final String PLUGIN_ID = "com.ibm.commons"; //$NON-NLS-1$

	public MessagesStatus(Messages messages, String message) {
		super(PLUGIN_ID, IStatus.ERROR, message, null);
		for (String m : messages.getMessages()) {
			add(new Status(IStatus.ERROR, PLUGIN_ID, m));
		}
	}
}
