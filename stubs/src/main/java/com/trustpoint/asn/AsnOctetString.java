// Stand-in for the Trustpoint ASN.1 toolkit (com.trustpoint.asn), which no registry serves: an OCTET STRING.
package com.trustpoint.asn;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

public class AsnOctetString extends AsnObject {

    private byte[] value;

    public AsnOctetString(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public byte[] encode(int rules) throws AsnException {
        try {
            return new DEROctetString(value).getEncoded("DER");
        } catch (IOException e) {
            throw new AsnException("cannot encode OCTET STRING", e);
        }
    }

    public void decode(byte[] encoding, int rules) throws AsnException {
        try {
            value = ASN1OctetString.getInstance(ASN1Primitive.fromByteArray(encoding)).getOctets();
        } catch (IOException | RuntimeException e) {
            throw new AsnException("not an OCTET STRING", e);
        }
    }
}
