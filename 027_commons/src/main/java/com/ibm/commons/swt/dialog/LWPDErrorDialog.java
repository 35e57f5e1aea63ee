/*
 * Wraps the JFace error dialog so its severity icon carries a localized tooltip and an accessible
 * name, and makes the dialog modal only to its parent shell. The tooltip text is fixed in the
 * constructor and attached when the message area is built, and the accessibility listener is
 * removed again in close.
 */
package com.ibm.commons.swt.dialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class LWPDErrorDialog extends ErrorDialog {

    private String imageTooltip;
    
    private String getImageTooltip() {
        return imageTooltip;
    }

    /**
     * Fills the icon's accessible name from the tooltip, but only when no name is already set.
     */
    private AccessibleListener imageAccListener = new AccessibleListener(){
        public void getName(AccessibleEvent e) {
            if (e.result == null) {
                e.result = getImageTooltip();
            }
        }
        public void getHelp(AccessibleEvent e){}
        public void getKeyboardShortcut(AccessibleEvent e){}
        public void getDescription(AccessibleEvent e){}
    };

    public LWPDErrorDialog(Shell parentShell, String dialogTitle,
            String message, IStatus status, int displayMask) {
        super(parentShell, dialogTitle, message, status, displayMask);
        imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.error");
        // Clears APPLICATION_MODAL and then sets PRIMARY_MODAL, because & binds tighter than |, so
        // the dialog blocks its parent shell rather than the whole application.
        setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL);
    }

    protected Control createMessageArea(Composite composite) {
        // ask ErrorDialogs to perform the creation of the 
        // generated message area and image
        Control control = super.createMessageArea(composite);
        
        // The superclass may leave imageLabel unset or disposed, so it is checked before the
        // tooltip and listener are added.
        if (imageLabel != null && !imageLabel.isDisposed()) {
            imageLabel.setToolTipText(getImageTooltip());
            
            // Add accessibility listener
            imageLabel.getAccessible().addAccessibleListener(imageAccListener);
        }
        
        return control;
    }

    public boolean close(){
        if (imageLabel != null) {
            imageLabel.getAccessible().removeAccessibleListener(imageAccListener);
        }
        return super.close();
    }

    public static int openError(Shell parent, String dialogTitle, String message, IStatus status) {
        // Shows status children of INFO, WARNING or ERROR severity and returns the code from open.
        return openError(parent, dialogTitle, message, status, IStatus.INFO | IStatus.WARNING | IStatus.ERROR);
    }

    public static int openError(Shell parent, String dialogTitle, String message, IStatus status, int displayMask) {
        return new LWPDErrorDialog(parent, dialogTitle, message, status, displayMask).open();
    }
    
}
