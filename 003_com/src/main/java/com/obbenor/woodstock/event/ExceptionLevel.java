package com.obbenor.woodstock.event;

/**
 * Whether an event reports a normal outcome or a failure.
 */
public enum ExceptionLevel {
	NORMAL, ABNORMAL
}
