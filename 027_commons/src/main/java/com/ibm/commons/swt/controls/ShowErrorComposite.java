package com.ibm.commons.swt.controls;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Shows an error in place of a part's contents: an icon, a message and, when asked for, the
 * messages of the status.
 */
public class ShowErrorComposite extends Composite {

	private final Label message;
	private final Text details;

	public ShowErrorComposite(Composite parent, int style, boolean showDetails) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		Label icon = new Label(this, SWT.NONE);
		icon.setImage(getDisplay().getSystemImage(SWT.ICON_ERROR));
		message = new Label(this, SWT.WRAP);
		message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (showDetails) {
			details = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		} else {
			details = null;
		}
	}

	public void setInfo(String text, IStatus status) {
		message.setText(text != null ? text : ""); //$NON-NLS-1$
		if (details != null) {
			StringBuilder b = new StringBuilder();
			append(b, status);
			details.setText(b.toString());
		}
		layout(true);
	}

	private static void append(StringBuilder b, IStatus status) {
		if (status == null) {
			return;
		}
		if (status.getMessage() != null && status.getMessage().length() > 0) {
			b.append(status.getMessage()).append('\n');
		}
		for (IStatus child : status.getChildren()) {
			append(b, child);
		}
	}
}
