package com.obbenor.woodstock.ui;

import java.sql.Timestamp;

/** A message to a user of the admin UI (table SCI_USER_MESSAGE). */
public class UserMessage {
	public String msgId;
	public String userId;
	public int msgType;
	public String subject;
	public String message;
	public Timestamp created;
}
