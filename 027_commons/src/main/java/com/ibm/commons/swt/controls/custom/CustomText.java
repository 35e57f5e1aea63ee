package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A Text carrying a control id, whose preferred size can be given in rows and columns of its font.
 */
public class CustomText extends Text {

	private int rows;
	private int cols;

	public CustomText(Composite parent, int style, String id) {
		super(parent, style);
		SWTUtils.setControlId(this, id);
	}

	public String getId() {
		return SWTUtils.getControlId(this);
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * Rows and columns, when set, replace the hints that are not given.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if ((rows > 0 && hHint == SWT.DEFAULT) || (cols > 0 && wHint == SWT.DEFAULT)) {
			GC gc = new GC(this);
			try {
				int charWidth = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
				int lineHeight = gc.getFontMetrics().getHeight();
				return super.computeSize(cols > 0 && wHint == SWT.DEFAULT ? cols * charWidth : wHint,
						rows > 0 && hHint == SWT.DEFAULT ? rows * lineHeight : hHint, changed);
			} finally {
				gc.dispose();
			}
		}
		return super.computeSize(wHint, hHint, changed);
	}

	protected void checkSubclass() {
	}
}
