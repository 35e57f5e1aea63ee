// Stand-in for the Trustpoint CMS toolkit (com.trustpoint.cms), which no registry serves: one signer of a CMS
// SignedData.
package com.trustpoint.cms;

import org.bouncycastle.cms.SignerInformation;

public class SignerInfo {

    private final SignerInformation signer;

    SignerInfo(SignerInformation signer) {
        this.signer = signer;
    }

    public SignerIdentifier getSigner() {
        return new SignerIdentifier(signer.getSID());
    }
}
