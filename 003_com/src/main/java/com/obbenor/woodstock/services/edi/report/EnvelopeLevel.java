package com.obbenor.woodstock.services.edi.report;

/** The envelope level that a compliance report is about. */
public enum EnvelopeLevel {
	INTERCHANGE, GROUP, TRANSACTION
}
