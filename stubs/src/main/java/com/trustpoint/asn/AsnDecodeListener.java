// Stand-in for the Trustpoint ASN.1 toolkit (com.trustpoint.*), which no registry serves: what a streaming
// decoder hands a decoded member to, once the member is complete.
package com.trustpoint.asn;

public interface AsnDecodeListener {

    /** The DER encoding of the member registered for at (level, index). */
    void memberDecoded(int level, int index, byte[] encoding) throws AsnException;
}
