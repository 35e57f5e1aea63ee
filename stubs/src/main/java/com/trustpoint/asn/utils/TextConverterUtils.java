// Stand-in for Trustpoint's com.trustpoint.asn.utils.TextConverterUtils (not served by a
// registry): reads the PEM blocks of a text (or a bare DER object) into DER-encodable objects,
// handing the parsing on to BouncyCastle.
package com.trustpoint.asn.utils;

import com.trustpoint.utils.Encodable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

public class TextConverterUtils {

    public static Encodable[] decode(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        List<Encodable> result = new ArrayList<Encodable>();
        try (PemReader pem = new PemReader(new InputStreamReader(new ByteArrayInputStream(data), "US-ASCII"))) {
            PemObject obj;
            while ((obj = pem.readPemObject()) != null)
                result.add(der(obj.getContent()));
        }
        if (result.isEmpty() && data.length > 0) {
            try (ASN1InputStream asn = new ASN1InputStream(data)) {
                ASN1Primitive p;
                while ((p = asn.readObject()) != null)
                    result.add(der(p.getEncoded("DER")));
            }
        }
        return result.toArray(new Encodable[0]);
    }

    private static Encodable der(final byte[] encoded) {
        return out -> out.write(encoded);
    }
}
