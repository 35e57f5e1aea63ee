package com.obbenor.woodstock.packager.MIME;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/** Base64 as MIME uses it: line breaks and other characters outside the alphabet are skipped. */
public class EncoderDecoder {

	public void base64Decode(InputStream in, OutputStream out) throws IOException {
		out.write(Base64.getMimeDecoder().decode(in.readAllBytes()));
	}

	/** Decodes the first length bytes of input into output; the number of bytes decoded. */
	public int base64DecodeLine(byte[] input, byte[] output, int length) {
		byte[] in = new byte[length];
		System.arraycopy(input, 0, in, 0, length);
		byte[] decoded = Base64.getMimeDecoder().decode(in);
		System.arraycopy(decoded, 0, output, 0, decoded.length);
		return decoded.length;
	}
}
