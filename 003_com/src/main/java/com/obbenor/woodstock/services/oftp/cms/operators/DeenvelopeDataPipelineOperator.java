/*
 * Decrypts a CMS enveloped stream as one stage of a pipeline. Both setDestinationStream and
 * setSourceStream must be called, and whichever comes second runs init. init wraps both streams,
 * starts a ContentInfo decoder on the source and attaches a DeenvelopeAsnDecodeListener that
 * writes decrypted content to the destination. processData then drives that decoder as input
 * arrives. Each failure sets a flag, readable through getDecrypterFail, before being rethrown as
 * GenericException.
 */
package com.obbenor.woodstock.services.oftp.cms.operators;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cms.pipelining.PipelineOutputStream;
import com.trustpoint.asn.AsnException;
import com.trustpoint.cms.ContentInfo;
import com.trustpoint.io.InputSSLIO;
import com.trustpoint.io.InputSSLIOStream;
import com.trustpoint.io.OutputSSLIO;
import com.trustpoint.io.OutputSSLIOStream;
import com.trustpoint.pkix.pkix1explicit.Certificate;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;

public class DeenvelopeDataPipelineOperator extends PipelineOperatorElement {
	private static final String OPERATOR_NAME = "DeenvelopeDataPipelineOperator";
	
	private InputSSLIO insslio = null;
	private OutputSSLIO outsslio = null;
	private ContentInfo ci = null;
	/**
	 * Once both flags are true they are never reset, so calling either setter again reruns init
	 * and replaces the decoder and wrapped streams.
	 */
	private boolean sourceStreamSet = false;
	private boolean destStreamSet = false;
	
	//This is initialized in the constructor
	private Certificate receiversCertificate = null;
	//This is initialized in the constructor
	private PrivateKey receiversPrivateKey = null;
	
	/*
	 * Set if an exception occurs with the decrypter
	 */
	private boolean decrypter_fail = false;
	
	public DeenvelopeDataPipelineOperator(IAudit logger, String groupID, 
			PrivateKey receiversPrivateKey,
			Certificate receiversCertificate){
		super(logger, groupID, DeenvelopeDataPipelineOperator.OPERATOR_NAME);
		
		this.receiversCertificate = receiversCertificate;
		this.receiversPrivateKey = receiversPrivateKey;
	}

	private void init() throws GenericException{
		this.insslio = new InputSSLIOStream(this.sourceStream);
		this.outsslio = new OutputSSLIOStream(this.destinationStream);
		
		DeenvelopeAsnDecodeListener deenvelopeListener = null;
		deenvelopeListener = new DeenvelopeAsnDecodeListener(
				this.logger,
				this.groupID,
				this.receiversCertificate,
				this.receiversPrivateKey,
				this.outsslio);
		try{
			this.ci = new ContentInfo();
			this.ci.startDecoding(this.insslio, 1);
			// The listener is attached here, and proceed is only called from processData, so it is
			// registered before any content is decoded.
			this.ci.addListener(1, 0, deenvelopeListener);
		}
		catch(AsnException e){
			this.setDecrypterFail(true);
			throw new GenericException("AsnException in " + DeenvelopeDataPipelineOperator.OPERATOR_NAME, e);
		}
		catch(IOException e){
			this.setDecrypterFail(true);
			throw new GenericException("IOException in " + DeenvelopeDataPipelineOperator.OPERATOR_NAME, e);
		}
		catch(Exception e){
			this.setDecrypterFail(true);
			throw new GenericException("Exception in " + DeenvelopeDataPipelineOperator.OPERATOR_NAME, e);
		}
	}
	
	/**
	 * The stillSomethingToProcess argument decides how far decoding runs. When it is true, only
	 * the bytes the source currently reports as available are decoded, so the call returns without
	 * waiting for the rest of the message. When it is false, the input is final, and proceed
	 * repeats until the decoder reports it is done.
	 */
	public void processData(boolean stillSomethingToProcess) throws GenericException{
		this.sourceStream.setBlockForReading(true, stillSomethingToProcess);
		try{
			if( stillSomethingToProcess == true ){
				while(this.sourceStream.available() > 0){
					this.ci.proceed();
				}
			}
			else{
				while(this.ci.isDone() == false){
					this.ci.proceed();
				}
			}
			
			//Make sure the output stream is flushed back down the line
			this.destinationStream.flush();
		}
		catch(IllegalArgumentException e){
			this.setDecrypterFail(true);
			throw new GenericException("IllegalArgumentException in " + DeenvelopeDataPipelineOperator.OPERATOR_NAME, e);
		}
		catch(IOException e){
			this.setDecrypterFail(true);
			throw new GenericException("IOException in " + DeenvelopeDataPipelineOperator.OPERATOR_NAME, e);
		}
		catch(Exception e){
			this.setDecrypterFail(true);
			throw new GenericException("Exception in " + DeenvelopeDataPipelineOperator.OPERATOR_NAME, e);
		}
		this.sourceStream.setBlockForReading(false, stillSomethingToProcess);
	}
	
	public void setDestinationStream(OutputStream destinationStream) throws GenericException{
		super.setDestinationStream(destinationStream);
		this.destStreamSet = true;
		// init needs both streams. If the source was set first, this is the second setter call and
		// init runs here.
		if(this.destStreamSet == true && this.sourceStreamSet == true){
			this.init();
		}
	}
	
	public void setSourceStream(PipelineOutputStream.PipelineInputStream sourceStream) throws GenericException{
		super.setSourceStream(sourceStream);
		this.sourceStreamSet = true;
		if(this.destStreamSet == true && this.sourceStreamSet == true){
			this.init();
		}
	}
	
	public void setDecrypterFail(boolean decrypter){
		this.decrypter_fail = decrypter;
	}
	
	/**
	 * Stays true after any failure in init or processData, since only setDecrypterFail clears it.
	 */
	public boolean getDecrypterFail(){
		return this.decrypter_fail;
	}
}
