// Stand-in for the AES parameter specification of the security provider the code was written for (javax.security.spec,
// in no registry and not in the JDK): the IV of an AES cipher; the key size follows from the key itself.
package javax.security.spec;

import javax.crypto.spec.IvParameterSpec;

public class AESParameterSpec extends IvParameterSpec {

    public AESParameterSpec(int keySize, byte[] iv) {
        super(iv);
    }
}
