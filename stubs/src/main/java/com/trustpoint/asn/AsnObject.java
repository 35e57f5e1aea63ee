// Stand-in for the Trustpoint ASN.1 toolkit (com.trustpoint.asn), which no registry serves: an ASN.1 value that
// encodes and decodes itself (rules 1 BER, 2 DER; both are written as DER, which every BER reader takes).
package com.trustpoint.asn;

public abstract class AsnObject {

    public abstract byte[] encode(int rules) throws AsnException;

    public abstract void decode(byte[] encoding, int rules) throws AsnException;
}
