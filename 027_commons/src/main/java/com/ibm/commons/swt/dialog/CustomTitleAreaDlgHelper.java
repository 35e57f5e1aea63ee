/*
 * Builds a banner-colored title area that holds a status icon and a read-only wrapping message,
 * above a work area into which the owning dialog creates its own area and button bar through
 * IDialogConnection. The dialog calls customCreateContents while building its contents, setMessage
 * whenever its message or severity changes, and close when it shuts so the accessibility listener
 * is removed. The icon label, message text and imageTooltip are shared by the layout code, the
 * resize listener and setMessage. A setMessage call before customCreateContents only records the
 * tooltip, because showMessage skips its work until the message text exists.
 */
package com.ibm.commons.swt.dialog;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class CustomTitleAreaDlgHelper {
	  /**
	   * Callbacks the helper uses to reach the owning dialog; customCreateContents calls the first
	   * three of them.
	   */
	  interface IDialogConnection {
		  public void initializeDialogUnits(Composite composite);
		  
		  public Control createDialogArea(Composite parent);
		  public Control createButtonBar(Composite parent);
		  
		  public int convertHeightInCharsToPixels(int chars);
	  }
	  
	  private Composite titleArea;
	  private Text messageLabel;
	  private Label imageLabel;
	  
	  private String imageTooltip;
	  // Accessible listeners
	  private AccessibleListener imageAccListener = new AccessibleListener(){
        public void getName(AccessibleEvent e) {
            if (e.result == null) {
                e.result = imageTooltip;
            }
        }
        public void getHelp(AccessibleEvent e){}
        public void getKeyboardShortcut(AccessibleEvent e){}
        public void getDescription(AccessibleEvent e){}
    };
    
	  public CustomTitleAreaDlgHelper() {
		  super();
	  }
	  
	  /**
	   * Call this when the dialog closes; the null check covers a dialog closed before its
	   * contents were created.
	   */
	  public void close() {
	    if( imageLabel != null ) {
          imageLabel.getAccessible().removeAccessibleListener(imageAccListener);
        }	    	    
	  }
	  Control customCreateContents(final IDialogConnection dialogImpl, final Composite parent) {
	    dialogImpl.initializeDialogUnits(parent);

	    // Zero margins and spacing let the title area and work area sit flush against the dialog
	    // edges and against each other.
	    parent.setLayout(new GridLayout());
	    ((GridLayout)parent.getLayout()).marginHeight = 0;
	    ((GridLayout)parent.getLayout()).marginWidth = 0;
	    ((GridLayout)parent.getLayout()).verticalSpacing = 0;
	    parent.setLayoutData(new GridData(GridData.FILL_BOTH));

	    // Create title area
	    titleArea = new Composite(parent, SWT.NONE);                
	    GridData data= new GridData(GridData.FILL_HORIZONTAL);
        titleArea.setLayoutData(data);
	    titleArea.setFont(JFaceResources.getDialogFont());
	    JFaceColors.setColors(titleArea,JFaceColors.getBannerForeground(parent.getDisplay()),JFaceColors.getBannerBackground(parent.getDisplay()));

	    // Create title layout
	    GridLayout fillLayout = new GridLayout(2,false);
	    titleArea.setLayout(fillLayout );
	    fillLayout.marginWidth = 15;
	    fillLayout.marginHeight = 5;
	    fillLayout.verticalSpacing = 0;

	    imageLabel = new Label(titleArea,SWT.NONE);
	    imageLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_VERTICAL));
	    imageLabel.setImage(JFaceResources.getImage("dialog_messasge_info_image"));
	    imageLabel.getAccessible().addAccessibleListener(imageAccListener);
        // The icon stays hidden until setMessage receives a non-null message; the info image set
        // above is only a default until then.
        imageLabel.setVisible(false); // no message

	    messageLabel = new Text(titleArea, SWT.WRAP | SWT.READ_ONLY);
	    messageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
	    messageLabel.addControlListener(new ControlListener() {
            public void controlMoved(ControlEvent e) {
                
            }

            // Keeps the banner at least 25 pixels tall. If the wrapped text needs more, say 40,
            // the text gets a 40 pixel hint and the banner sizes itself. If it needs less, say 18,
            // max lifts it to 25, the text returns to its default height and the banner is pinned
            // at 25. Both layouts are then redone so the dialog picks up the new banner height.
            public void controlResized(ControlEvent e) {
                int heightHint = Math.max(25, messageLabel.computeSize(messageLabel.getBounds().width, SWT.DEFAULT, true).y);
                
                ((GridData)messageLabel.getLayoutData()).heightHint = heightHint > 25 ? heightHint : SWT.DEFAULT;
                
                ((GridData)titleArea.getLayoutData()).heightHint = heightHint > 25 ? SWT.DEFAULT : heightHint;
                
                titleArea.layout(true);
                parent.layout(true);
            }
        });
        JFaceColors.setColors(imageLabel,JFaceColors.getBannerForeground(parent.getDisplay()),JFaceColors.getBannerBackground(parent.getDisplay()));
        JFaceColors.setColors(messageLabel,JFaceColors.getBannerForeground(parent.getDisplay()),JFaceColors.getBannerBackground(parent.getDisplay()));
	        
	    // Create dialog area
	    Composite workArea = new Composite(parent,SWT.NONE);
	    GridLayout workLayout = new GridLayout();
	    workLayout.marginHeight = 0;
	    workLayout.marginWidth = 0;
	    workLayout.verticalSpacing  =0;
	    workArea.setLayout(workLayout );
	    workArea.setLayoutData(new GridData(GridData.FILL_BOTH));
	    workArea.setFont(JFaceResources.getDialogFont());
	    // Dialog units are initialized again on the work area, whose font was just set to the
	    // dialog font, before the dialog's own area and buttons are created inside it.
	    dialogImpl.initializeDialogUnits(workArea);
	    dialogImpl.createDialogArea(workArea);
	    dialogImpl.createButtonBar(workArea);
	    return parent;
	  }

	  
	  /**
	   * A null message hides both icon and text whatever the type. Each known severity picks an
	   * icon and the matching tooltip string. NONE or an unknown type leaves newImage null, so the
	   * icon keeps its previous image and tooltip.
	   */
	  public void setMessage(String message, int type) {
		Image newImage = null;
        if(message != null) {
            switch (type) {
                case IMessageProvider.NONE:
                  // no image
                  break;
                case IMessageProvider.INFORMATION:
                  newImage = JFaceResources.getImage("dialog_messasge_info_image");
                  imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.info");
                  break;
                case IMessageProvider.WARNING:
                  newImage = JFaceResources.getImage("dialog_messasge_warning_image");
                  imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.warning");
                  break;
                case IMessageProvider.ERROR:
                  newImage = JFaceResources.getImage("dialog_message_error_image");
                  imageTooltip = com.ibm.commons.swt.ResourceHandler.getString("str.LWPDMessageDialog.error");
                  break;
              }
        }
	    showMessage(message,newImage);
	  }

	  private void showMessage(String message, Image newImage) {
	    // Nothing happens before customCreateContents has built the text or after the text is
	    // disposed. The icon label is used without its own check because it is created together
	    // with the text.
	    if(messageLabel != null && !messageLabel.isDisposed()) {
	        if (message != null) {
	            messageLabel.setText(message);
            }
	        if(newImage != null) {
                imageLabel.setImage(newImage);
                imageLabel.setToolTipText(imageTooltip);
            }
            messageLabel.setVisible(message != null);
            imageLabel.setVisible(message != null);
	    }
	  }
}
