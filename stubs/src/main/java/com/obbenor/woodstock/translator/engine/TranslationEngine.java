/*
 * Stand-in for the translation engine's own engine class (a host engine not in this tree), the
 * one that counts the blocks (segments) it writes.
 */
package com.obbenor.woodstock.translator.engine;

import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;

public abstract class TranslationEngine implements ITranslationEngine {
	/** The number of blocks written by the last translation. */
	public abstract int getOutputBlockCount();
}
