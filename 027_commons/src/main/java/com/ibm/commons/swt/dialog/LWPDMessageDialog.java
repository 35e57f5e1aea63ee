/*
 * Extends the JFace message dialog so its icon has a localized tooltip and accessible text that
 * match the image type, its title has mnemonics stripped, and it is modal only to its parent
 * shell. The constructor picks the tooltip string, createMessageArea attaches it to the icon label
 * built by the superclass, and close detaches the listener. Static helpers build the common
 * confirm, error, information, question and warning dialogs with this class and open them.
 */
package com.ibm.commons.swt.dialog;

import com.ibm.commons.swt.util.EclipseUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class LWPDMessageDialog extends MessageDialog {

    private String imageTooltip;
    
    protected String getImageTooltip() {
        return imageTooltip;
    }

    /**
     * Supplies the tooltip as the icon's accessible name, help and description, each only when
     * nothing else has filled it in; the listener is protected so subclasses can reach the same
     * instance.
     */
    protected AccessibleListener imageAccListener = new AccessibleListener(){
        public void getName(AccessibleEvent e) {
            if (e.result == null) {
                e.result = getImageTooltip();
            }
        }
        
        public void getHelp(AccessibleEvent e){
            if (e.result == null) {
                e.result = getImageTooltip();
            }
        }
        
        public void getKeyboardShortcut(AccessibleEvent e){}
        
        public void getDescription(AccessibleEvent e){
            if (e.result == null) {
                e.result = getImageTooltip();
            }
        }
    };

    public LWPDMessageDialog(Shell parentShell, String dialogTitle,
            Image dialogTitleImage, String dialogMessage, int dialogImageType,
            String[] dialogButtonLabels, int defaultIndex) {
        // Only the title is stripped of mnemonics; the message and button labels pass through
        // unchanged.
        super(parentShell, EclipseUtils.removeMnemonics(dialogTitle), dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
                defaultIndex);
        
        // Any other image type, such as NONE, leaves imageTooltip null, so the icon gets no
        // tooltip and the listener supplies no text.
        switch (dialogImageType) {
        case MessageDialog.ERROR:
            imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.error");
            break;
        case MessageDialog.INFORMATION:
            imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.info");
            break;
        case MessageDialog.QUESTION:
            imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.question");
            break;
        case MessageDialog.WARNING:
            imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.warning");
            break;
        }
        
        // Remove APPLICATION_MODAL and add PRIMARY_MODAL.
        setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL);
    }

    protected Control createMessageArea(Composite composite) {
        // ask the superclass to perform the creation of the 
        // generated message area and image
        Control control = super.createMessageArea(composite);
        
        // The icon label is checked because the superclass may not have created it; the tooltip
        // and listener are added only when it exists.
        if (imageLabel != null && !imageLabel.isDisposed()) {
            imageLabel.setToolTipText(getImageTooltip());
            
            // Add accessibility listener
            imageLabel.getAccessible().addAccessibleListener(imageAccListener);
        }
        
        return control;
    }

    public boolean close(){
        // Removes the same listener instance that createMessageArea added, before the superclass
        // closes the window.
        if (imageLabel != null) {
            imageLabel.getAccessible().removeAccessibleListener(imageAccListener);
        }
        return super.close();
    }
    
    public static boolean openConfirm(Shell parent, String title,
            String message) {
        // Button 0 is OK and is the default, so the result is true only when OK is pressed; Cancel
        // or any other outcome gives false.
        MessageDialog dialog = new LWPDMessageDialog(parent, title,null, message,
                MessageDialog.QUESTION, new String[] {
                        IDialogConstants.OK_LABEL,
                        IDialogConstants.CANCEL_LABEL }, 0);
        return dialog.open() == 0;
    }
    
    public static void openError(Shell parent, String title,
            String message) {
        MessageDialog dialog = new LWPDMessageDialog(parent, title,null, message,
                MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0);
        dialog.open();
    }
    
    public static void openError(Shell parent, Exception ex) {
        // Uses the exception's message as the dialog text, under a localized error title.
        openError(parent, com.ibm.commons.swt.ResourceHandler
                .getString("LWPDMessageDialog.Error"), ex.getMessage());
    }
    
    public static void openInformation(Shell parent, String title,
            String message) {
        MessageDialog dialog = new LWPDMessageDialog(parent, title, null, message,
                MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
        dialog.open();
    }
    
    public static boolean openQuestion(Shell parent, String title,
            String message) {
        // Follows the same index rule as openConfirm, with Yes at index 0 and No at index 1.
        MessageDialog dialog = new LWPDMessageDialog(parent, title,null, message,
                MessageDialog.QUESTION, new String[] {
                        IDialogConstants.YES_LABEL,
                        IDialogConstants.NO_LABEL }, 0);
        return dialog.open() == 0;
    }

    public static void openWarning(Shell parent, String title,
            String message) {
        // Opens with only an OK button and discards the return code.
        MessageDialog dialog = new LWPDMessageDialog(parent, title,null, message,
                MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL }, 0);
        dialog.open();
    }
    
}
