package com.obbenor.woodstock.util.frame.schedule;

public class ScheduleException extends Exception {
	public ScheduleException(String message) {
		super(message);
	}

	public ScheduleException(String message, Throwable cause) {
		super(message, cause);
	}
}
