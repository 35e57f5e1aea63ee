// Stand-in for the Trustpoint CMS toolkit (com.trustpoint.cms), which no registry serves: the signers of a CMS
// SignedData, in their order.
package com.trustpoint.cms;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cms.SignerInformation;

public class SignerInfos {

    private final List<SignerInformation> signers;

    SignerInfos(List<SignerInformation> signers) {
        this.signers = new ArrayList<SignerInformation>(signers);
    }

    public int size() {
        return signers.size();
    }

    public Object getValue(int index) {
        return new SignerInfo(signers.get(index));
    }
}
