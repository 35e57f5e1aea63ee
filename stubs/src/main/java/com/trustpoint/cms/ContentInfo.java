// Stand-in for the Trustpoint CMS toolkit (com.trustpoint.cms), which no registry serves. A CMS ContentInfo
// around a SignedData or EnvelopedData, encoded and decoded whole with BouncyCastle; and streaming decode:
// proceed() takes what the input has, and once the input ends the structure is parsed and each registered
// listener gets its member. Level 0 is the ContentInfo itself, level 1 index 0 its content.
package com.trustpoint.cms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;

import com.trustpoint.asn.AsnDecodeListener;
import com.trustpoint.asn.AsnException;
import com.trustpoint.asn.AsnObject;
import com.trustpoint.io.InputSSLIO;

public class ContentInfo {

    private InputSSLIO input;
    private final ByteArrayOutputStream encoding = new ByteArrayOutputStream();
    private final List<Object[]> listeners = new ArrayList<Object[]>();
    private boolean done;
    private AsnObject content;

    public ContentInfo() {
    }

    /** A ContentInfo around the content, to encode it, or to decode into it. */
    public ContentInfo(AsnObject content) {
        this.content = content;
    }

    /** A ContentInfo around the content of the named type ("SignedData", "EnvelopedData"). */
    public ContentInfo(String type, AsnObject content) {
        this.content = content;
    }

    public AsnObject getContent() {
        return content;
    }

    public byte[] encode(int rules) throws AsnException {
        ASN1ObjectIdentifier type = content instanceof SignedData ? CMSObjectIdentifiers.signedData : CMSObjectIdentifiers.envelopedData;
        try {
            return new org.bouncycastle.asn1.cms.ContentInfo(type, ASN1Primitive.fromByteArray(content.encode(rules))).getEncoded("DER");
        } catch (IOException e) {
            throw new AsnException("cannot encode ContentInfo", e);
        }
    }

    /** Decodes a ContentInfo and its SignedData or EnvelopedData content. */
    public void decode(byte[] encoding, int rules) throws AsnException {
        org.bouncycastle.asn1.cms.ContentInfo decoded;
        try {
            decoded = org.bouncycastle.asn1.cms.ContentInfo.getInstance(ASN1Primitive.fromByteArray(encoding));
            if (decoded.getContentType().equals(CMSObjectIdentifiers.signedData)) {
                SignedData signedData = content instanceof SignedData ? (SignedData) content : new SignedData();
                signedData.set(new CMSSignedData(decoded));
                content = signedData;
            } else if (decoded.getContentType().equals(CMSObjectIdentifiers.envelopedData)) {
                EnvelopedData envelopedData = content instanceof EnvelopedData ? (EnvelopedData) content : new EnvelopedData();
                envelopedData.decode(decoded.getContent().toASN1Primitive().getEncoded("DER"), rules);
                content = envelopedData;
            } else {
                throw new AsnException("unsupported content type " + decoded.getContentType(), null);
            }
        } catch (IOException | CMSException | RuntimeException e) {
            throw new AsnException("not a CMS ContentInfo", e);
        }
    }

    /** Binds the decoder to its input; rules 1 is BER, 2 DER (both read alike). */
    public void startDecoding(InputSSLIO input, int rules) throws AsnException, IOException {
        this.input = input;
    }

    public void addListener(int level, int index, AsnDecodeListener listener) {
        listeners.add(new Object[] { Integer.valueOf(level), Integer.valueOf(index), listener });
    }

    /** Reads what is available, or detects the end of the input and decodes. */
    public void proceed() throws IOException, AsnException {
        if (done) {
            return;
        }
        byte[] buffer = new byte[Math.max(1, input.available())];
        int read = input.read(buffer, 0, buffer.length);
        if (read > 0) {
            encoding.write(buffer, 0, read);
            return;
        }
        if (read < 0) {
            decode();
            done = true;
        }
    }

    public boolean isDone() {
        return done;
    }

    private void decode() throws AsnException {
        org.bouncycastle.asn1.cms.ContentInfo contentInfo;
        try {
            contentInfo = org.bouncycastle.asn1.cms.ContentInfo.getInstance(ASN1Primitive.fromByteArray(encoding.toByteArray()));
        } catch (IOException | RuntimeException e) {
            throw new AsnException("not a CMS ContentInfo", e);
        }
        for (Object[] entry : listeners) {
            int level = ((Integer) entry[0]).intValue();
            int index = ((Integer) entry[1]).intValue();
            try {
                byte[] member = level == 0 ? contentInfo.getEncoded("DER") : contentInfo.getContent().toASN1Primitive().getEncoded("DER");
                ((AsnDecodeListener) entry[2]).memberDecoded(level, index, member);
            } catch (IOException e) {
                throw new AsnException("cannot encode member " + level + "/" + index, e);
            }
        }
    }
}
