// Stand-in for the Trustpoint PKIX toolkit (com.trustpoint.pkix), which no registry serves: one X.509 GeneralName,
// decoded from its DER encoding by BouncyCastle; a URI name shows as "URI:<uri>".
package com.trustpoint.pkix.pkix1implicit;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1String;

public class GeneralName {

    private org.bouncycastle.asn1.x509.GeneralName name;

    /** Reads one GeneralName (the first DER object of the stream). */
    public void decode(InputStream in) throws IOException {
        name = org.bouncycastle.asn1.x509.GeneralName.getInstance(new ASN1InputStream(in).readObject());
    }

    public String toString() {
        if (name.getTagNo() == org.bouncycastle.asn1.x509.GeneralName.uniformResourceIdentifier) {
            return "URI:" + ((ASN1String) name.getName()).getString();
        }
        return name.toString();
    }
}
