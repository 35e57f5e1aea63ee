/*
 * Exposes a session's identifier as a string.
 */
package com.obbenor.perimeter.api;

public interface SessionToken {

	String getSessionId();

}
