package com.obbenor.woodstock.services.oftp.cms.operators;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;

import com.obbenor.woodstock.common.audit.IAudit;
import com.trustpoint.asn.AsnDecodeListener;
import com.trustpoint.asn.AsnException;
import com.trustpoint.io.OutputSSLIO;
import com.trustpoint.pkix.pkix1explicit.Certificate;

/**
 * Gets the EnvelopedData of a CMS stream from the decoder, finds the recipient entry of the
 * receiver's certificate, unwraps the content key with the receiver's private key and writes the
 * decrypted content out.
 */
public class DeenvelopeAsnDecodeListener implements AsnDecodeListener {

    private final IAudit logger;
    private final String groupID;
    private final Certificate receiversCertificate;
    private final PrivateKey receiversPrivateKey;
    private final OutputSSLIO out;

    public DeenvelopeAsnDecodeListener(IAudit logger, String groupID, Certificate receiversCertificate,
            PrivateKey receiversPrivateKey, OutputSSLIO out) {
        this.logger = logger;
        this.groupID = groupID;
        this.receiversCertificate = receiversCertificate;
        this.receiversPrivateKey = receiversPrivateKey;
        this.out = out;
    }

    public void memberDecoded(int level, int index, byte[] encoding) throws AsnException {
        try {
            CMSEnvelopedData enveloped = new CMSEnvelopedData(new org.bouncycastle.asn1.cms.ContentInfo(
                    CMSObjectIdentifiers.envelopedData, EnvelopedData.getInstance(encoding)));
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(receiversCertificate.encode(2)));
            RecipientInformation recipient = enveloped.getRecipientInfos().get(new JceKeyTransRecipientId(certificate));
            if (recipient == null) {
                throw new AsnException("no recipient entry for certificate " + certificate.getSerialNumber(), null);
            }
            byte[] content = recipient.getContent(new JceKeyTransEnvelopedRecipient(receiversPrivateKey));
            if (logger.isDebug(groupID)) {
                logger.log(groupID, 64, "Deenveloped " + content.length + " bytes for certificate " + certificate.getSerialNumber());
            }
            out.write(content, 0, content.length);
            out.flush();
        } catch (CMSException | CertificateException | IOException | IllegalArgumentException e) {
            throw new AsnException("cannot deenvelope CMS data", e);
        }
    }
}
