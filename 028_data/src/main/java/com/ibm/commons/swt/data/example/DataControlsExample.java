package com.ibm.commons.swt.data.example;

import com.ibm.commons.swt.controls.tooltip.TitleTooltip;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.editors.XPathEditor;
import com.ibm.commons.swt.data.editors.api.AbstractCheckBoxEditor;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.data.editors.support.ICompositeEditorOptions;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.dialog.LWPDErrorDialog;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.dialog.WizardExt;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the library at work: two property editors (text and check box), an XPath box and a
 * tooltip in a window, then a message dialog, an error dialog and a one-page wizard in turn.
 */
public class DataControlsExample {

	static CompositeEditor createEditor(Composite parent) {
		CompositeEditor editor = new CompositeEditor(parent) {
			protected ICompositeEditorOptions getEditorOptions() {
				return null;
			}
		};
		editor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return editor;
	}

	public static void main(String[] args) {
		Display display = new Display();
		final Shell shell = new Shell(display);
		shell.setText("Data controls"); //$NON-NLS-1$
		shell.setLayout(new GridLayout(2, false));

		new Label(shell, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		final CompositeEditor name = createEditor(shell);
		name.initPropertyEditor(new StringEditor(), true);
		name.setValue("Order 42"); //$NON-NLS-1$

		new Label(shell, SWT.NONE).setText("Active:"); //$NON-NLS-1$
		final CompositeEditor active = createEditor(shell);
		active.initPropertyEditor(new AbstractCheckBoxEditor("Active", "yes", "no") { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}, true);
		active.setValue("yes"); //$NON-NLS-1$

		new Label(shell, SWT.NONE).setText("XPath:"); //$NON-NLS-1$
		XPathEditor xpath = new XPathEditor(shell, SWT.NONE);
		xpath.setText("/order/item[@id='1']"); //$NON-NLS-1$

		final Label values = new Label(shell, SWT.NONE);
		values.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		ValueChangedListener show = new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				values.setText("name=" + name.getValue() + " active=" + active.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
		name.addValueChangedListener(show);
		active.addValueChangedListener(show);
		show.valueChanged(null);

		shell.setSize(520, 300);
		shell.open();
		TitleTooltip.create(values, new Point(0, values.getSize().y), "Values", "What the two editors hold; an edit shows here at once."); //$NON-NLS-1$ //$NON-NLS-2$

		LWPDMessageDialog.openInformation(shell, "Information", "The editors hold " + values.getText()); //$NON-NLS-1$ //$NON-NLS-2$
		LWPDErrorDialog.openError(shell, "Error", "The order could not be saved.", //$NON-NLS-1$ //$NON-NLS-2$
				new Status(IStatus.ERROR, "example", "The disk is full.")); //$NON-NLS-1$ //$NON-NLS-2$
		new WizardDialog(shell, new WizardExt() {
			protected IWizardPage createPage() {
				return new WizardPage("confirm", "Confirm the order", null) { //$NON-NLS-1$ //$NON-NLS-2$
					public void createControl(Composite parent) {
						Label label = new Label(parent, SWT.WRAP);
						label.setText("Press Finish to place the order."); //$NON-NLS-1$
						setControl(label);
					}
				};
			}
		}).open();

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
