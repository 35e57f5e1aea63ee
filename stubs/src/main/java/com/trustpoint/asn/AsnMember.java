// Stand-in for the Trustpoint ASN.1 toolkit (com.trustpoint.asn), which no registry serves: the description of one
// member of a structured ASN.1 type, by its name.
package com.trustpoint.asn;

public class AsnMember {

    private final String name;

    public AsnMember(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
