/*
 * Undoes OFTP CMS enveloping on a stream. It chains decrypt, decompress and signature-verify
 * operators into a PipelineOperator that reads sourceStream and writes destinationStream, then
 * runs the pipeline. The private key, decryption certificate and validation certificates come from
 * the long constructor or the setters and must be present before process for each step that needs
 * them. After process, getFileProcessingFlags reports which stage failed.
 */
package com.obbenor.woodstock.services.oftp.cms;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cms.operators.DecompressDataPipelineOperator;
import com.obbenor.woodstock.services.oftp.cms.operators.DeenvelopeDataPipelineOperator;
import com.obbenor.woodstock.services.oftp.cms.operators.UnSignDataPipelineOperator;
import com.obbenor.woodstock.services.oftp.cms.operators.errorHandling.CMSDeenvelopeException;
import com.obbenor.woodstock.services.oftp.cms.operators.errorHandling.CMSSignatureVerificationFailure;
import com.obbenor.woodstock.services.oftp.cms.pipelining.PipelineOperator;
import com.trustpoint.pkix.pkix1explicit.Certificate;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;

public class InboundProcessor {

	private InputStream sourceStream = null;
	private OutputStream destinationStream = null;
	private Certificate decryptCertificate = null;
	private Certificate[] validationCertificates = null;
	private PrivateKey privateKey = null;
	private IAudit logger = null;
	private String groupID = null;
	/**
	 * These three flags are set only by process and are read through getFileProcessingFlags.
	 */
	private boolean decrypt_fail = false;
	private boolean decompress_fail = false;
	private boolean signatureVerify_fail = false;
	
	/**
	 * @wbp.parser.constructor
	 */
	public InboundProcessor(InputStream sourceStream,
			OutputStream destinationStream, IAudit logger, String groupID) {
		this.sourceStream = sourceStream;
		this.destinationStream = destinationStream;
		this.logger = logger;
		this.groupID = groupID;
	}

	public InboundProcessor(InputStream sourceStream,
			OutputStream destinationStream, Certificate decryptCertificate,
			Certificate[] validationCertificates, PrivateKey privateKey,
			IAudit logger, String groupID) {
		// Delegates the streams, logger and group to the short constructor, then stores the key
		// material.
		this(sourceStream, destinationStream, logger, groupID);
		this.decryptCertificate = decryptCertificate;
		this.validationCertificates = validationCertificates;
		this.privateKey = privateKey;
	}

	public void process(boolean unSign, boolean decompress, boolean decrypt)
			throws CMSDeenvelopeException, CMSSignatureVerificationFailure,
			GenericException {
		PipelineOperator operator = new PipelineOperator(sourceStream,
				destinationStream, logger, groupID);
		UnSignDataPipelineOperator unsigner = null;
		DeenvelopeDataPipelineOperator decrypter = null;
		DecompressDataPipelineOperator decompressor = null;
		
		// Important: first decrypt, then decompress, then unsign
		if (decrypt) {
			// Missing key material is reported before any operator is built or any data is read
			// from the stream.
			if (privateKey == null) {
				throw new GenericException(
						"PrivateKey is not set while trying to decrypt Stream");
			}
			if (decryptCertificate == null) {
				throw new GenericException(
						"Certificate is not set while trying to decrypt Stream");
			}
			
			decrypter = new DeenvelopeDataPipelineOperator(logger,
					"Deenveloper", privateKey, decryptCertificate);
			operator.addPipelineOperatorElement(decrypter);
		}
		if (decompress) {
			decompressor = new DecompressDataPipelineOperator(logger, "Decompressor");
			operator.addPipelineOperatorElement(decompressor);
		}
		if (unSign) {
			// Only null is rejected here, so an empty array still reaches the unsigner.
			if (validationCertificates == null) {
				throw new GenericException(
						"Partner Certificate is not set while trying to verify file Signature");
			}
			unsigner = new UnSignDataPipelineOperator(logger, "unsigner",
					validationCertificates);
			operator.addPipelineOperatorElement(unsigner);
		}
		try {
			operator.process();
		} catch (GenericException ge) {
			// A decryption failure is reported as CMSDeenvelopeException. In that case the
			// decompress and signature flags are not updated. Otherwise the decompressor and
			// unsigner flags are copied, and the original exception is rethrown.
			if(decrypt) {
				decrypt_fail = decrypter.getDecrypterFail();
				if(decrypt_fail) {
					throw new CMSDeenvelopeException(ge.getFormatedMessage());
				}
			}
			if (decompress) {
				decompress_fail = decompressor.getDecompressorFail();
			}
			if (unSign) {
				signatureVerify_fail = unsigner.getSignatureVerify_fail();
			}
			throw ge;
		}
		// Even after the pipeline succeeds, an invalid signing certificate marks signature
		// verification as failed and raises CMSSignatureVerificationFailure.
		if((unsigner != null)&&(!unsigner.isCertificateValid())) {
			signatureVerify_fail = true;
			throw new CMSSignatureVerificationFailure("File Signature verification Failed.Verification of signing Certificate Failed on Inbound decoding");
		}
	}

	public OutputStream getDestinationStream() {
		return destinationStream;
	}

	public String getGroupID() {
		return groupID;
	}

	public IAudit getLogger() {
		return logger;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public com.trustpoint.pkix.pkix1explicit.Certificate getDecryptCertificate() {
		return decryptCertificate;
	}

	public InputStream getSourceStream() {
		return sourceStream;
	}

	public Certificate[] getValidationCertificates() {
		return validationCertificates;
	}

	public void setValidationCertificates(Certificate[] validationCertificates) {
		this.validationCertificates = validationCertificates;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public void setDecryptCertificate(Certificate signingCertificate) {
		this.decryptCertificate = signingCertificate;
	}

	// failure flags: decrypt, decompress, signature verification
	public boolean[] getFileProcessingFlags() {
		// The array is filled in a fixed order: index 0 is decrypt, 1 is decompress and 2 is
		// signature verification. For example, a failed decompression yields {false, true, false}.
		boolean b[] = new boolean[3];
		b[0] = decrypt_fail;
		b[1] = decompress_fail;
		b[2] = signatureVerify_fail;
		return b;
	}

	/**
	 * Replaces the input stream for a later process call. The pipeline reads the stream only when
	 * process runs.
	 */
	public void setSourceStream(InputStream is) {
		sourceStream = is;
	}

	public void setOutputStream(OutputStream os) {
		destinationStream = os;
	}

}
