// Stand-in for the Trustpoint ASN.1 toolkit (com.trustpoint.asn), which no registry serves: an OBJECT IDENTIFIER
// in dotted form.
package com.trustpoint.asn;

public class AsnObjectId {

    private final String oid;

    public AsnObjectId(String oid) {
        this.oid = oid;
    }

    public boolean equals(Object other) {
        return other instanceof AsnObjectId && oid.equals(((AsnObjectId) other).oid);
    }

    public int hashCode() {
        return oid.hashCode();
    }

    public String toString() {
        return oid;
    }
}
