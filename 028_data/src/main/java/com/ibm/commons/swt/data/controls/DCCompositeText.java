package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Text editor bound to one attribute; style takes the Text styles (SWT.MULTI, SWT.WRAP ...).
 */
public class DCCompositeText extends DCCompositeEditor {

	private static class TextEditor extends AbstractTextEditor {
		private final int style;

		TextEditor(int style) {
			this.style = style & ~SWT.BORDER;
		}

		protected int getTextStyle() {
			return style;
		}
	}

	public DCCompositeText(Composite parent, int style) {
		this(parent, style, null);
	}

	public DCCompositeText(Composite parent, int style, String id) {
		super(parent, id, new TextEditor(style));
	}

	public void setCols(int cols) {
		((AbstractTextEditor) getEditor()).setCols(cols);
		if (getRealControl() instanceof CustomText) {
			((CustomText) getRealControl()).setCols(cols);
			layout(true);
		}
	}

	public void setValidator(IValidator validator) {
		getEditor().setValidator(validator);
	}
}
