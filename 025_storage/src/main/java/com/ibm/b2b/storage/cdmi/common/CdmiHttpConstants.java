package com.ibm.b2b.storage.cdmi.common;

/**
 * Base of the classes that speak CDMI over HTTP.
 */
public abstract class CdmiHttpConstants {

	protected CdmiHttpConstants() {
	}
}
