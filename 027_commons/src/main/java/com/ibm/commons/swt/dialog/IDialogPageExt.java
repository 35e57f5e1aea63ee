package com.ibm.commons.swt.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardContainer;

/**
 * Optional contract for a wizard page. WizardExt calls performDialogOperation on its single page
 * from performFinish only when the page implements this interface. It runs with fork requested and
 * cancel disabled, so widgets must not be touched directly. A false return makes performFinish
 * return false.
 */
public interface IDialogPageExt {
	/**
	 * Do the work (in perform finish) associated with the 
	 * completing a dialog (ExtendedDialog) or a wizard (WizardExt). Can be 
	 * monitored with using a monitor
	 * 
	 * @param monitor the things doing the work can periodically get 
	 *        the cancel. If already set, that means the process had already 
	 *        been canceled. if it gets set during the operation that means 
	 *        that the user wishes to abort the operation. Implementations 
	 *        should check for cancel and stop as soon as possible.
	 * @return true if operation should proceed or false if operation should not proceed
	 * @exception InvocationTargetException by default CoreException is wrapped inside 
	 *            this exception, which should be thrown when an error occurs
	 */
	public boolean performDialogOperation(IProgressMonitor monitor)
			          throws InvocationTargetException,CoreException;

    /**
     * Sets the wizard container for this page.
     * 
     * @param wizardContainer
     *            the wizard container
     */
    public void setWizardContainer(IWizardContainer wizardContainer);

    /**
     * <p>
     * Returns an error message indicating why this page is not valid or
     * <code>null</code> if this page is valid.
     * </p>
     * <p>
     * N.B. The indicated problem may be more severe than is indicated by this
     * page's completion state. For example, if
     * <code>isPageComplete() == false</code>, the result might be either a
     * warning (no error message) or an error message.
     * </p>
     * 
     * @return the error message, or <code>null</code> if the page is valid
     */
    public String validatePage();
	
}
