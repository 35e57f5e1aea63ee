package com.obbenor.woodstock.translator.engine;

/**
 * A failure of the translator or of its storage. Unchecked, because the translator's stores
 * override collection methods (DiskHashMap.put) that cannot declare checked exceptions.
 */
public class TranslationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TranslationException(String message) {
		super(message);
	}

	public TranslationException(Throwable cause) {
		super(cause);
	}
}
