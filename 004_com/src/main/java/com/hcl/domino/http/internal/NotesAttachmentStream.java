/*
 * Reads an attachment through a native stream handle. The constructor opens the handle and learns
 * the attachment's size, the read calls pull bytes while counting how many were consumed, and
 * close releases the handle. End of stream comes from comparing that count with the size the
 * native open filled in, not from the native reader. Skipping is not supported.
 */
package com.hcl.domino.http.internal;

import com.ibm.domino.napi.NException;
import com.ibm.domino.napi.c.ref.LongRef;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public class NotesAttachmentStream extends InputStream{

	private String noteId;
	private String filePathNSF;
	private String fileName;
	private String userName;
	private static final Logger logger = NotesAttachmentReader.getLogger();
	private final static String CLASS_NAME = NotesAttachmentStream.class.getName();
	/**
	 * Filled in by NopenStream with the attachment's byte count; read and available compare
	 * against it.
	 */
	private LongRef fileSize;
	/**
	 * Native handle, set to 0 after a successful close so that a second close does nothing.
	 */
	private long hStreamRef;
	private long bytesRead;

	public NotesAttachmentStream (String userName, String noteId, String filePathNSF, String fileName) throws NException
	{
		this.noteId=noteId;	
		this.filePathNSF=filePathNSF;
		this.fileName=fileName;
		this.userName=userName;
		fileSize= new LongRef(0L);
		hStreamRef=NopenStream(userName, noteId, filePathNSF, fileName,fileSize);
		bytesRead=0;

	}
	  @Override
	    public int read() throws IOException{

	        byte[] bytes = new byte[1];
	        // Once bytesRead reaches the size, -1 is returned without calling native code.
	        if (this.bytesRead < this.fileSize.value){
	            try 
	            {
	            	 this.NreadStream(hStreamRef, 0, bytes, 1);
	            	 bytesRead++;
					// The & 0xFF turns a byte such as 0xFF into 255 instead of -1, which callers
					// would take as end of stream.
					return bytes[0] & 0xFF;
				} catch (NException e) {
					// A native failure is thrown as an IOException rather than reported as end of
					// stream.
					e.printStackTrace();
					throw new IOException(e);
				} 
	        } else{
	           return -1;
	        }
}

	    @Override
	    public int available() throws IOException{
	    	long number = (fileSize.value-this.bytesRead);
	    	 try{
	      		   // If more than Integer.MAX_VALUE bytes remain, toIntExact throws and 0 is
	      		   // reported instead.
	      		   return  Math.toIntExact(number);
	      		   
	      	   } catch (ArithmeticException  e) 
	      	   {
	      		   e.printStackTrace();
	      		   return 0;
	      	   }		
	    }

	    @Override
	    public void close() throws IOException{
	    try {
			if(0 != hStreamRef)
			{
				NcloseStream(this.hStreamRef);
				this.hStreamRef=0;
		    }
		} catch (NException e) {
			// If the native close fails, the error is only printed, hStreamRef keeps its value,
			// and close does not throw.
			e.printStackTrace();
		}
	    }

	    @Override
	    public int read(byte[] b, int position, int length) throws IOException{
	       
	    	if(length==0)
	    		return 0;
 	   // only read while bytes of the attachment are left
 	   if (this.bytesRead < this.fileSize.value){
 	        try {
 	        	// The count returned by native code is added to bytesRead only when it is
 	        	// positive, and it is returned as is.
 	        	int number = this.NreadStream(hStreamRef, position, b,length);

 	        	if(number>0)
 	        	{
 	        		this.bytesRead += number;
 	        		
 	        	} 	        	
				return number;

			} catch (NException e) {
				e.printStackTrace();
				throw new IOException(e);

			}

 	    } else{
 	        return -1;
 	    }

	    }
	   
	    @Override
	    public int read(byte[] b) throws IOException{
	       return this.read(b, 0, b.length);
	    }

	    @Override
	    public long skip(long n) throws IOException{
	        // Every skip request fails with an unchecked exception rather than discarding bytes.
	        throw new UnsupportedOperationException();
	    }
	
	    private static native long NopenStream(String userName, String noteId, String filePathNSF, String fileName, LongRef fileSize) throws NException;
	    private static native int  NreadStream(long hStream, int readPos, byte[] buffer,int length) throws NException;
	    private static native void NcloseStream(long hStream) throws NException;

}
