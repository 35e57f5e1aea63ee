/*
 * Adds a tooltip and accessible text to the icon of the JFace progress dialog, taken from the
 * dialog's current message or from a localized info string when the message is null. The listener
 * is attached in createMessageArea and removed in close.
 */
package com.ibm.commons.swt.dialog;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class LWPDProgressMonitorDialog extends ProgressMonitorDialog {

    /**
     * The text is read on each accessibility query, so name, help and description follow later
     * message changes. The tooltip set in createMessageArea keeps the message as it was at that
     * moment.
     */
    private AccessibleListener imageAccListener = new AccessibleListener(){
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

    public LWPDProgressMonitorDialog(Shell parent) {
        super(parent);
    }

    protected Control createMessageArea(Composite composite) {
        // ask the superclass to perform the creation of the 
        // generated message area and image
        Control control = super.createMessageArea(composite);
        
        if (imageLabel != null && !imageLabel.isDisposed()) {
            imageLabel.setToolTipText(getImageTooltip());
            
            // Add accessibility listener
            imageLabel.getAccessible().addAccessibleListener(imageAccListener);
        }
        
        return control;
    }

    private String getImageTooltip() {
        // message is the inherited dialog message field; a null message falls back to the info
        // string.
        return (message == null ? com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.info") : message);
    }
    
    public boolean close(){
        if (imageLabel != null) {
            imageLabel.getAccessible().removeAccessibleListener(imageAccListener);
        }
        return super.close();
    }
    
}
