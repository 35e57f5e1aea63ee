package com.obbenor.perimeter.ssl;

/**
 * An extra certificate check that a caller hands to the TLS check of a connection.
 */
public interface TLSExternalCheckIF {
}
