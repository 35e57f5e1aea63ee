package com.obbenor.woodstock.services.oftp.cms.operators;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.trustpoint.asn.AsnException;
import com.trustpoint.pkix.pkix1explicit.Certificate;

/**
 * Verifies a CMS SignedData stream against the partner's certificates and writes the signed
 * content on. Every signer must be one of the certificates and its signature must verify; the
 * signing certificate must also be within its validity dates.
 */
public class UnSignDataPipelineOperator extends PipelineOperatorElement {

    private static final String OPERATOR_NAME = "UnSignDataPipelineOperator";

    private final Certificate[] validationCertificates;
    private final ByteArrayOutputStream signed = new ByteArrayOutputStream();
    private boolean signatureVerify_fail = false;
    private boolean certificateValid = false;

    public UnSignDataPipelineOperator(IAudit logger, String groupID, Certificate[] validationCertificates) {
        super(logger, groupID, OPERATOR_NAME);
        this.validationCertificates = validationCertificates;
    }

    public void processData(boolean stillSomethingToProcess) throws GenericException {
        try {
            collect(signed, stillSomethingToProcess);
            if (stillSomethingToProcess) {
                return;
            }
            CMSSignedData data = new CMSSignedData(signed.toByteArray());
            certificateValid = !data.getSignerInfos().getSigners().isEmpty();
            for (SignerInformation signer : data.getSignerInfos().getSigners()) {
                X509Certificate certificate = findCertificate(signer);
                if (certificate == null || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate.getPublicKey()))) {
                    signatureVerify_fail = true;
                    throw new GenericException("Signature of " + signer.getSID().getSerialNumber() + " not verified in " + OPERATOR_NAME);
                }
                try {
                    certificate.checkValidity();
                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                    certificateValid = false;
                }
            }
            byte[] content = (byte[]) data.getSignedContent().getContent();
            destinationStream.write(content);
            destinationStream.flush();
        } catch (CMSException | IOException | OperatorCreationException | CertificateException | AsnException e) {
            signatureVerify_fail = true;
            throw new GenericException(e.getClass().getSimpleName() + " in " + OPERATOR_NAME, e);
        }
    }

    private X509Certificate findCertificate(SignerInformation signer) throws CertificateException, AsnException {
        for (Certificate candidate : validationCertificates) {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(candidate.encode(2)));
            if (signer.getSID().match(new JcaX509CertificateHolder(certificate))) {
                return certificate;
            }
        }
        return null;
    }

    public boolean getSignatureVerify_fail() {
        return signatureVerify_fail;
    }

    public boolean isCertificateValid() {
        return certificateValid;
    }
}
