package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.ui.security.UserMessageObject;

/** A message to users as EntityObject hands it out, with the home it is read from. */
public class EntityMessage {
	public UserMessage theMessage = null;

	public UserMessageObject messageHome;

	public EntityMessage(UserMessageObject messageHome) {
		this.messageHome = messageHome;
	}
}
