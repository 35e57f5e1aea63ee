package com.ibm.commons.swt.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job: the dialogs open and close with the answer the user gives; here the test presses the
 * buttons. A dialog that does not show its button within 10 seconds is closed, so no test blocks.
 */
class DialogsTest {

	private Display display;
	private Shell shell;
	private final List<String> shown = new ArrayList<String>();

	@BeforeEach
	void open() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.open();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Presses the buttons in turn, each as soon as a dialog shows it. The next look is queued before
	 * a press, since a press may open a dialog of its own.
	 */
	private void press(final String... labels) {
		display.timerExec(100, new Runnable() {
			int next;
			int tries;

			public void run() {
				for (Shell s : display.getShells()) {
					Button b = find(s, labels[next]);
					if (b != null) {
						shown.add(s.getText());
						tries = 0;
						if (++next < labels.length) {
							display.timerExec(100, this);
						}
						b.notifyListeners(SWT.Selection, null);
						return;
					}
				}
				if (++tries > 100) {
					for (Shell s : display.getShells()) {
						if (s != shell) {
							s.dispose();
						}
					}
					return;
				}
				display.timerExec(100, this);
			}
		});
	}

	private static Button find(Composite c, String label) {
		if (!c.isVisible()) {
			return null;
		}
		for (Control child : c.getChildren()) {
			if (child instanceof Button && label.equals(((Button) child).getText()) && child.isEnabled()) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button b = find((Composite) child, label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	void messageDialogsReturnTheAnswer() {
		press(IDialogConstants.YES_LABEL);
		assertTrue(LWPDMessageDialog.openQuestion(shell, "&Question", "Go on?"));
		press(IDialogConstants.CANCEL_LABEL);
		assertFalse(LWPDMessageDialog.openConfirm(shell, "Confirm", "Delete?"));
		assertEquals(List.of("Question", "Confirm"), shown);
	}

	@Test
	void errorDialogClosesWithOk() {
		press(IDialogConstants.OK_LABEL);
		assertEquals(Window.OK, LWPDErrorDialog.openError(shell, "Error", "Saving failed",
				new Status(IStatus.ERROR, "test", "The disk is full")));
		assertEquals(List.of("Error"), shown);
	}

	@Test
	void progressDialogRunsTheOperation() throws Exception {
		final List<String> tasks = new ArrayList<String>();
		new LWPDProgressMonitorDialog(shell).run(true, false, monitor -> {
			monitor.beginTask("Saving", 2);
			tasks.add(Thread.currentThread().getName());
			monitor.done();
		});
		assertEquals(1, tasks.size());
		assertFalse(tasks.get(0).equals(Thread.currentThread().getName()));
	}

	private static class Page extends WizardPage implements IDialogPageExt {
		private final boolean fail;
		int runs;

		Page(boolean fail) {
			super("page", "Confirm", null);
			this.fail = fail;
		}

		public void createControl(Composite parent) {
			setControl(new Label(parent, SWT.NONE));
		}

		public boolean performDialogOperation(IProgressMonitor monitor) throws CoreException {
			runs++;
			if (fail) {
				throw new CoreException(new Status(IStatus.ERROR, "test", "The order was refused"));
			}
			return true;
		}

		public void setWizardContainer(IWizardContainer wizardContainer) {
		}

		public String validatePage() {
			return null;
		}
	}

	private static WizardExt wizard(final Page page) {
		return new WizardExt() {
			protected IWizardPage createPage() {
				return page;
			}
		};
	}

	@Test
	void wizardFinishRunsThePageOperation() {
		Page page = new Page(false);
		press(IDialogConstants.FINISH_LABEL);
		assertEquals(Window.OK, new WizardDialog(shell, wizard(page)).open());
		assertEquals(1, page.runs);
	}

	@Test
	void failedWizardOperationShowsTheErrorAndStaysOpen() {
		Page page = new Page(true);
		press(IDialogConstants.FINISH_LABEL, IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL);
		assertEquals(Window.CANCEL, new WizardDialog(shell, wizard(page)).open());
		assertEquals(1, page.runs);
		assertEquals("Error", shown.get(1));
	}
}
