// Stand-in for the Trustpoint PKIX toolkit (com.trustpoint.pkix), which no registry serves: one extension of an
// X.509 certificate, its id and the encoded value.
package com.trustpoint.pkix.pkix1explicit;

import org.bouncycastle.util.encoders.Hex;

import com.trustpoint.asn.AsnObjectId;

public class Extension {

    private final AsnObjectId id;
    private final byte[] value;

    Extension(AsnObjectId id, byte[] value) {
        this.id = id;
        this.value = value;
    }

    public String toString() {
        return id + ": " + Hex.toHexString(value);
    }
}
