/*
 * Runs the finish work of a single-page wizard under a progress monitor and reports failures in an
 * error dialog. Subclasses supply the page through createPage. performFinish hands the work to the
 * page's performDialogOperation when the page implements IDialogPageExt, and turns any exception
 * into a status tree shown by LWPDErrorDialog.
 */
package com.ibm.commons.swt.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public abstract class WizardExt extends Wizard {
	
    private IWizardPage _thePage;
	
	public boolean performFinish() {
		// A one-element array lets the anonymous runnable hand its result back, since it cannot
		// assign a local variable.
		final boolean[] retValue = new boolean[1];
		IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					retValue[0] = performWizardOperation(monitor);
				} catch (CoreException e) {
					// CoreException is wrapped because run may only throw
					// InvocationTargetException; the handler below unwraps it again.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// With fork true and cancelable false, the operation runs off the UI thread and the
			// user is offered no cancel.
			getContainer().run(true, false, operation);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable target = e.getTargetException();
			if(target==null) target=e;
			LWPDErrorDialog.openError( getShell(), com.ibm.commons.swt.ResourceHandler.getString("WizardExt.Error") , com.ibm.commons.swt.ResourceHandler.getString("WizardExt.Anerroroccurredwhileperformingthe") , getMultiStatus(target));
			return false;
		}
		return retValue[0];
	}

	private IStatus getMultiStatus(Throwable throwable) {
		
		// If was already a core exception, we should just use the status
		if(throwable instanceof CoreException) {
			// A CoreException keeps its own status. Anything else becomes a MultiStatus whose
			// message falls back to the class name when null, with one ERROR child per stack
			// frame, so a three-frame trace gives three children.
			return ((CoreException)throwable).getStatus();
		}
		
		String msg = throwable.getMessage();
		if( msg == null )
			msg = throwable.getClass().getName();
		MultiStatus multiStatus = new MultiStatus("com.ibm.commons.swt", IStatus.OK, msg, throwable);
		
		Throwable realException = throwable;
		if(throwable instanceof CoreException) {
			Throwable e = ((CoreException)throwable).getStatus().getException();
			if( e != null )
				realException = e;
		}
		StackTraceElement[] stackTrace= realException.getStackTrace();
		for (int j= 0; j < stackTrace.length; j++) {
			String s= stackTrace[j].toString();
			if(s != null )
				s= s.replace('\t', ' '); //replace tab char with spaces to make stack more uniform
			multiStatus.add(new Status(IStatus.ERROR, multiStatus.getPlugin(), IStatus.OK, s, null));
		}
		return multiStatus;
	}
	
	protected boolean performWizardOperation(IProgressMonitor monitor) 
	       throws InvocationTargetException,CoreException {
	   if( _thePage instanceof IDialogPageExt )
	     return ((IDialogPageExt)_thePage).performDialogOperation(monitor);
	   else
	   	return true;
	}

	// we are forcing users of this class to create a single page
	// remove single page confusion
    public final void addPages() {
    	// The page is kept so performWizardOperation can delegate to it, and addPages is final so
    	// it stays the only page.
    	_thePage = createPage();
    	addPage(_thePage);
    }
	
	protected abstract IWizardPage createPage();
}
