package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A tooltip window whose contents subclasses build. It opens at a point of a control and closes
 * when the mouse leaves or clicks that control, or when the control goes away.
 */
public abstract class CustomTooltip {

	private final String id;
	private Shell shell;

	public CustomTooltip(String id) {
		this.id = id;
	}

	/**
	 * Opens the tooltip at position, given in the control's coordinates.
	 */
	public void create(final Control sourceControl, Point position) {
		shell = new Shell(sourceControl.getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
		SWTUtils.setControlId(shell, id);
		shell.setLayout(new FillLayout());
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setBackground(shell.getBackground());
		createTooltipPart(parent);
		shell.pack();
		shell.setLocation(sourceControl.toDisplay(position));
		final Listener closer = new Listener() {
			public void handleEvent(Event event) {
				close();
			}
		};
		final int[] events = {SWT.MouseExit, SWT.MouseDown, SWT.Dispose};
		for (int e : events) {
			sourceControl.addListener(e, closer);
		}
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (!sourceControl.isDisposed()) {
					for (int e : events) {
						sourceControl.removeListener(e, closer);
					}
				}
			}
		});
		shell.setVisible(true);
	}

	protected abstract void createTooltipPart(Composite parent);

	private void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}
}
