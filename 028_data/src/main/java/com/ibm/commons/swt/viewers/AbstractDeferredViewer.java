package com.ibm.commons.swt.viewers;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;

/**
 * A viewer of one value whose content may arrive later: while it loads, the content provider returns
 * a DeferredDataObject, and the loader hands the value to updateControl when it is there.
 */
public abstract class AbstractDeferredViewer extends ContentViewer {

	private final String model;
	private Object input;
	private boolean disposed;

	/**
	 * @param model the kind of value shown, such as "valueHolder"
	 */
	public AbstractDeferredViewer(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	/**
	 * Called by subclasses once their control exists.
	 */
	protected void hookControl() {
		hookControl(getControl());
	}

	public IStructuredContentProvider getContentProvider() {
		return (IStructuredContentProvider) super.getContentProvider();
	}

	public ILabelProvider getLabelProvider() {
		return (ILabelProvider) super.getLabelProvider();
	}

	public Object getInput() {
		return input;
	}

	/**
	 * Stores the input without telling the content provider or refreshing.
	 */
	protected void setInputOnly(Object input) {
		this.input = input;
	}

	/**
	 * Shows the loaded value, on the control's UI thread, unless the viewer was disposed meanwhile.
	 */
	public void updateControl(final Object value) {
		final Control control = getControl();
		if (disposed || control.isDisposed()) {
			return;
		}
		control.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!disposed && !control.isDisposed()) {
					doUpdateControl(value);
				}
			}
		});
	}

	protected abstract void doUpdateControl(Object value);

	public ISelection getSelection() {
		return StructuredSelection.EMPTY;
	}

	public void setSelection(ISelection selection, boolean reveal) {
	}

	public void dispose() {
		disposed = true;
	}
}
