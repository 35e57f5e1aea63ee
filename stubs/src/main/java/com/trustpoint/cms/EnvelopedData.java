// Stand-in for the Trustpoint CMS toolkit (com.trustpoint.cms), which no registry serves: a CMS EnvelopedData with
// key transport (RSA) recipients, its content encrypted with the JCE and its structure written and read with
// BouncyCastle's ASN.1 classes. encode and decode take the bare EnvelopedData; ContentInfo wraps it.
package com.trustpoint.cms;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import com.trustpoint.asn.AsnException;
import com.trustpoint.asn.AsnObject;
import com.trustpoint.pkix.pkix1explicit.Certificate;

public class EnvelopedData extends AsnObject {

    private static final String KEY_TRANSPORT = "RSA/ECB/PKCS1Padding";

    private ASN1ObjectIdentifier algorithm;
    private byte[] iv;
    private byte[] encrypted;
    private SecretKey key;
    private final List<RecipientInfo> recipients = new ArrayList<RecipientInfo>();

    /** An empty EnvelopedData, to decode into. */
    public EnvelopedData() {
    }

    /**
     * Encrypts the data under a new content key of the algorithm ("DESede/CBC/PKCS5Padding",
     * "AES-256/CBC/PKCS5Padding"; a key size of -1 takes the algorithm's) with the IV of the parameters.
     */
    public EnvelopedData(String algorithmName, int keySize, AlgorithmParameters parameters, byte[] data) throws NoSuchAlgorithmException,
            InvalidParameterSpecException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException {
        String keyAlgorithm = algorithmName.substring(0, algorithmName.indexOf('/')).replace("-256", "");
        KeyGenerator generator = KeyGenerator.getInstance(keyAlgorithm);
        if (keySize > 0) {
            generator.init(keySize);
        }
        key = generator.generateKey();
        if (keyAlgorithm.equals("DESede")) {
            algorithm = PKCSObjectIdentifiers.des_EDE3_CBC;
        } else if (keyAlgorithm.equals("AES")) {
            int bits = key.getEncoded().length * 8;
            algorithm = bits == 128 ? NISTObjectIdentifiers.id_aes128_CBC : bits == 192 ? NISTObjectIdentifiers.id_aes192_CBC : NISTObjectIdentifiers.id_aes256_CBC;
        } else {
            throw new NoSuchAlgorithmException("No CMS content encryption for " + algorithmName);
        }
        iv = parameters.getParameterSpec(IvParameterSpec.class).getIV();
        try {
            Cipher cipher = Cipher.getInstance(keyAlgorithm + algorithmName.substring(algorithmName.indexOf('/')));
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            encrypted = cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            throw new InvalidAlgorithmParameterException("content key does not fit " + algorithmName, e);
        } catch (BadPaddingException e) {
            throw (IllegalBlockSizeException) new IllegalBlockSizeException(e.getMessage()).initCause(e);
        }
    }

    /** Adds a recipient: the content key, encrypted with the certificate's RSA public key. */
    public void addRecipient(Certificate recipient) throws AsnException {
        X509Certificate certificate = SignerIdentifier.toX509(recipient);
        try {
            Cipher cipher = Cipher.getInstance(KEY_TRANSPORT);
            cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            recipients.add(new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(id(certificate)),
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(cipher.doFinal(key.getEncoded())))));
        } catch (GeneralSecurityException e) {
            throw new AsnException("cannot add recipient " + certificate.getSubjectX500Principal(), e);
        }
    }

    private static IssuerAndSerialNumber id(X509Certificate certificate) {
        return new IssuerAndSerialNumber(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()), certificate.getSerialNumber());
    }

    /** Forgets the content key once the recipients hold it. */
    public void clearEncryptionKey() {
        key = null;
    }

    public byte[] encode(int rules) throws AsnException {
        try {
            return new org.bouncycastle.asn1.cms.EnvelopedData(null, new DERSet(recipients.toArray(new ASN1Encodable[0])),
                    new EncryptedContentInfo(CMSObjectIdentifiers.data, new AlgorithmIdentifier(algorithm, new DEROctetString(iv)),
                            new DEROctetString(encrypted)), (ASN1Set) null).getEncoded("DER");
        } catch (IOException e) {
            throw new AsnException("cannot encode EnvelopedData", e);
        }
    }

    public void decode(byte[] encoding, int rules) throws AsnException {
        try {
            org.bouncycastle.asn1.cms.EnvelopedData decoded = org.bouncycastle.asn1.cms.EnvelopedData.getInstance(ASN1Primitive.fromByteArray(encoding));
            EncryptedContentInfo content = decoded.getEncryptedContentInfo();
            algorithm = content.getContentEncryptionAlgorithm().getAlgorithm();
            iv = ASN1OctetString.getInstance(content.getContentEncryptionAlgorithm().getParameters()).getOctets();
            encrypted = content.getEncryptedContent().getOctets();
            recipients.clear();
            ASN1EncodableVector infos = new ASN1EncodableVector();
            infos.addAll(decoded.getRecipientInfos().toArray());
            for (int i = 0; i < infos.size(); i++) {
                recipients.add(RecipientInfo.getInstance(infos.get(i)));
            }
        } catch (IOException | RuntimeException e) {
            throw new AsnException("not a CMS EnvelopedData", e);
        }
    }

    private String keyAlgorithm() throws NoSuchAlgorithmException {
        if (algorithm.equals(PKCSObjectIdentifiers.des_EDE3_CBC)) {
            return "DESede";
        }
        if (algorithm.equals(NISTObjectIdentifiers.id_aes128_CBC) || algorithm.equals(NISTObjectIdentifiers.id_aes192_CBC)
                || algorithm.equals(NISTObjectIdentifiers.id_aes256_CBC)) {
            return "AES";
        }
        throw new NoSuchAlgorithmException("Unknown content encryption " + algorithm);
    }

    /**
     * The content key, decrypted with the private key of the recipient that the certificate names;
     * IllegalArgumentException when no recipient is that certificate, so another key can be tried.
     */
    public SecretKey getKey(Certificate recipient, PrivateKey privateKey) throws AsnException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        IssuerAndSerialNumber wanted = id(SignerIdentifier.toX509(recipient));
        for (RecipientInfo info : recipients) {
            if (info.getInfo() instanceof KeyTransRecipientInfo) {
                KeyTransRecipientInfo keyTrans = (KeyTransRecipientInfo) info.getInfo();
                if (wanted.equals(IssuerAndSerialNumber.getInstance(keyTrans.getRecipientIdentifier().getId()))) {
                    Cipher cipher = Cipher.getInstance(KEY_TRANSPORT);
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    return new SecretKeySpec(cipher.doFinal(keyTrans.getEncryptedKey().getOctets()), keyAlgorithm());
                }
            }
        }
        throw new IllegalArgumentException("No recipient of the EnvelopedData is " + wanted.getName() + " / " + wanted.getSerialNumber());
    }

    /** The decrypted content. */
    public byte[] getData(SecretKey contentKey) throws NoSuchAlgorithmException, InvalidParameterSpecException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance(keyAlgorithm());
        parameters.init(new IvParameterSpec(iv));
        Cipher cipher = Cipher.getInstance(keyAlgorithm() + "/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, contentKey, parameters);
        byte[] buffer = new byte[cipher.getOutputSize(encrypted.length)];
        int length = cipher.doFinal(encrypted, 0, encrypted.length, buffer, 0);
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        return data;
    }
}
