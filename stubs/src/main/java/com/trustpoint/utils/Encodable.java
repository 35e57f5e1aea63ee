// Stand-in for Trustpoint's com.trustpoint.utils.Encodable (not served by a registry): an ASN.1
// object that writes its DER encoding.
package com.trustpoint.utils;

import java.io.IOException;
import java.io.OutputStream;

public interface Encodable {

    void encode(OutputStream out) throws IOException;
}
