// Stand-in for the Trustpoint CMS toolkit (com.trustpoint.cms), which no registry serves: a CMS SignedData, built,
// encoded, decoded and verified with BouncyCastle. encode and decode take the bare SignedData; ContentInfo wraps it.
package com.trustpoint.cms;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import com.trustpoint.asn.AsnException;
import com.trustpoint.asn.AsnMember;
import com.trustpoint.asn.AsnObject;
import com.trustpoint.asn.AsnObjectId;
import com.trustpoint.asn.AsnOctetString;
import com.trustpoint.pkix.pkix1explicit.Certificate;

public class SignedData extends AsnObject {

    private static final AsnMember[] MEMBERS = { new AsnMember("Content"), new AsnMember("Signer Information") };

    private byte[] content;
    private ASN1ObjectIdentifier contentType = CMSObjectIdentifiers.data;
    private final CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
    private CMSSignedData signed;

    /** An empty SignedData, to decode into. */
    public SignedData() {
    }

    /** Data to sign, encapsulated in the SignedData; a null content type means data. */
    public SignedData(byte[] content, AsnObjectId contentType) {
        this.content = content;
        if (contentType != null) {
            this.contentType = new ASN1ObjectIdentifier(contentType.toString());
        }
    }

    /**
     * Adds a signer: the signature engine, initialised with the signer's private key, signs the
     * signed attributes when the SignedData is encoded. The signer's certificate must be valid now
     * and goes into the SignedData.
     */
    public void addSignature(final Signature signature, Certificate signer) throws SignatureException, CertificateException, AsnException {
        X509Certificate certificate = SignerIdentifier.toX509(signer);
        certificate.checkValidity();
        final AlgorithmIdentifier algorithm = new DefaultSignatureAlgorithmIdentifierFinder().find(signature.getAlgorithm());
        ContentSigner contentSigner = new ContentSigner() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithm;
            }

            public OutputStream getOutputStream() {
                return new OutputStream() {
                    public void write(int b) throws IOException {
                        write(new byte[] { (byte) b }, 0, 1);
                    }

                    public void write(byte[] b, int off, int len) throws IOException {
                        try {
                            signature.update(b, off, len);
                        } catch (SignatureException e) {
                            throw new IOException(e);
                        }
                    }
                };
            }

            public byte[] getSignature() {
                try {
                    return signature.sign();
                } catch (SignatureException e) {
                    throw new RuntimeOperatorException("signing failed", e);
                }
            }
        };
        try {
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(contentSigner, certificate));
            generator.addCertificate(new JcaX509CertificateHolder(certificate));
        } catch (OperatorCreationException | CMSException e) {
            throw new AsnException("cannot add signer", e);
        }
        signed = null;
    }

    CMSSignedData signed() throws AsnException {
        if (signed == null) {
            try {
                signed = generator.generate(new CMSProcessableByteArray(contentType, content), true);
            } catch (CMSException | RuntimeOperatorException e) {
                throw new AsnException("cannot sign", e);
            }
        }
        return signed;
    }

    public byte[] encode(int rules) throws AsnException {
        try {
            return signed().toASN1Structure().getContent().toASN1Primitive().getEncoded("DER");
        } catch (IOException e) {
            throw new AsnException("cannot encode SignedData", e);
        }
    }

    public void decode(byte[] encoding, int rules) throws AsnException {
        try {
            set(new CMSSignedData(new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.signedData,
                    org.bouncycastle.asn1.cms.SignedData.getInstance(encoding))));
        } catch (CMSException | RuntimeException e) {
            throw new AsnException("not a CMS SignedData", e);
        }
    }

    void set(CMSSignedData decoded) {
        signed = decoded;
        content = decoded.getSignedContent() == null ? null : (byte[]) decoded.getSignedContent().getContent();
    }

    /** The encapsulated content, or null when the SignedData is detached. */
    public AsnObject getContent() {
        return content == null ? null : new AsnOctetString(content);
    }

    public AsnMember[] getMemberInfo() {
        return MEMBERS;
    }

    /** The value of the member at that index of getMemberInfo(). */
    public Object getValue(int index) throws AsnException {
        return index == 0 ? getContent() : new SignerInfos(new ArrayList<SignerInformation>(signed().getSignerInfos().getSigners()));
    }

    /**
     * True when there is a signer and every signer's signature verifies with the one of the given
     * certificates that it names; false when a signer names none of them or does not verify.
     */
    public boolean verifySignatures(Certificate[] certificates) throws SignatureException, CertificateEncodingException, AsnException {
        List<X509CertificateHolder> holders = new ArrayList<X509CertificateHolder>();
        for (Certificate certificate : certificates) {
            holders.add(new JcaX509CertificateHolder(SignerIdentifier.toX509(certificate)));
        }
        List<SignerInformation> signers = new ArrayList<SignerInformation>(signed().getSignerInfos().getSigners());
        for (SignerInformation signer : signers) {
            X509CertificateHolder match = null;
            for (X509CertificateHolder holder : holders) {
                if (signer.getSID().match(holder)) {
                    match = holder;
                }
            }
            try {
                if (match == null || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(match))) {
                    return false;
                }
            } catch (OperatorCreationException | CertificateException | CMSException e) {
                throw new SignatureException("cannot verify signer " + signer.getSID().getSerialNumber(), e);
            }
        }
        return !signers.isEmpty();
    }
}
