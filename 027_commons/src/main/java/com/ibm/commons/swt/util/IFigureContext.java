package com.ibm.commons.swt.util;

/**
 * The size of the figure that styled lengths are relative to.
 */
public interface IFigureContext {

	public int getHeight();

	public int getWidthAfterPadding();

	/**
	 * Releases what the context holds.
	 */
	public void dipose();
}
