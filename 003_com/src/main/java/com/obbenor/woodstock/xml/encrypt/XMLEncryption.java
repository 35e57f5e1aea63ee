package com.obbenor.woodstock.xml.encrypt;

import com.obbenor.woodstock.xml.dsig.Utils;

import java.security.Key;
import java.security.PublicKey;

import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.w3c.dom.Document;

/**
 * XML encryption (W3C xmlenc, Apache Santuario) of a whole XML document: its root element becomes
 * an xenc:EncryptedData (with the Id and MimeType given) encrypted with the secret key, whose
 * KeyInfo holds the secret key encrypted (RSA 1.5) for the recipient's public key, named by the
 * key name.
 */
public class XMLEncryption {
    static {
        org.apache.xml.security.Init.init();
    }

    private byte[] clearDoc;
    private String mimeType;
    private Key encKey;
    private String algoName;
    private String encId;
    private PublicKey publicKey;
    private String keyName;

    public void setClearDoc(byte[] clearDoc) {
        this.clearDoc = clearDoc;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setEncKey(Key encKey) {
        this.encKey = encKey;
    }

    /** The secret key's algorithm: "DESede", "AES" (by key size). */
    public void setAlgoName(String algoName) {
        this.algoName = algoName;
    }

    public void setEncId(String encId) {
        this.encId = encId;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /** The encrypted document as XML text. */
    public byte[] encryptCompleteXmlFileToByte() throws Exception {
        Document doc = Utils.parse(clearDoc);
        XMLCipher keyCipher = XMLCipher.getInstance(XMLCipher.RSA_v1dot5);
        keyCipher.init(XMLCipher.WRAP_MODE, publicKey);
        EncryptedKey encryptedKey = keyCipher.encryptKey(doc, encKey);
        if (keyName != null) {
            KeyInfo recipient = new KeyInfo(doc);
            recipient.addKeyName(keyName);
            encryptedKey.setKeyInfo(recipient);
        }
        XMLCipher cipher = XMLCipher.getInstance(algorithm());
        cipher.init(XMLCipher.ENCRYPT_MODE, encKey);
        EncryptedData data = cipher.getEncryptedData();
        data.setId(encId);
        data.setMimeType(mimeType);
        KeyInfo keyInfo = new KeyInfo(doc);
        keyInfo.add(encryptedKey);
        data.setKeyInfo(keyInfo);
        cipher.doFinal(doc, doc.getDocumentElement(), false);
        return Utils.toBytes(doc);
    }

    private String algorithm() {
        if ("DESede".equalsIgnoreCase(algoName))
            return XMLCipher.TRIPLEDES;
        if ("AES".equalsIgnoreCase(algoName)) {
            int bits = encKey.getEncoded().length * 8;
            return bits == 256 ? XMLCipher.AES_256 : bits == 192 ? XMLCipher.AES_192 : XMLCipher.AES_128;
        }
        throw new IllegalArgumentException("No XML encryption algorithm for " + algoName);
    }
}
