package com.ibm.commons.swt;

import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

/**
 * SWT helper.
 */
public class SWTUtils {
    
    public static final String CONTROL_ID = "com.ibm.commons.swt.id"; // $NON-NLS-1$

    public static final int PLATFORM_UNKNOWN = 0;
    public static final int PLATFORM_WIN32   = 1;
    public static final int PLATFORM_GTK     = 2;
    public static final int PLATFORM_CARBON  = 3;
    private static int swtPlatform = 0;
    static {
        // Any other platform string leaves PLATFORM_UNKNOWN. This runs once, when the class loads.
        if (StringUtil.equals(SWT.getPlatform(), "gtk")) {
            swtPlatform = PLATFORM_GTK;
        }
        else if (StringUtil.equals(SWT.getPlatform(), "carbon")) {
            swtPlatform = PLATFORM_CARBON;
        }
        else if (StringUtil.equals(SWT.getPlatform(), "win32")) {
            swtPlatform = PLATFORM_WIN32;
        }
    }
    
    /**
     * Return the id of the control.
     * @param widget
     * @return
     */
    public static String getControlId(Widget widget) {
        // Returns null if no id was set.
        return (String)widget.getData(CONTROL_ID);
    }
    
    /**
     * Set the control id.
     * @param widget
     * @param id
     */
    public static void setControlId(Widget widget, String id) {
        widget.setData(CONTROL_ID, id);
    }

    /**
     * Set the id of the widget from an attribute definition.
     * @param widget
     * @param id
     */
    public static void setControlIdFromAttribute(Widget widget, String id) {
        // DO NOT overwrite the control id if it was already set
        if (StringUtil.isEmpty((String)widget.getData(CONTROL_ID))) {
            widget.setData(CONTROL_ID, id);
        }
    }
    
    // ========================================================================
    // Common SWT utility
    // ========================================================================
    
	public static void disposeChilden(Composite composite) {
		
		// The children array is taken before the loop, so disposals don't shift the indices being
		// walked.
		Control controls[] = composite.getChildren();
		for (int i=0; i<controls.length; i++) {
			
			controls[i].dispose();

		}
		
		
	}
    
    /**
     * Return true if the control is a child of another control
     */
    public static boolean isChildOf(Control child, Control parent) {
        Control c=child;
        // A control counts as a child of itself; a null child returns false.
        while (c!=null) {
            if (c==parent) {
                return true;
            }
            c=c.getParent();
        }
        return false;
    }

    /**
     * Return the current SWT platform.
     * @return
     */
    public static int getPlatform() {
        return swtPlatform;
    }
    
	// ========================================================================
	// Image layout and drawing
	// ========================================================================
	public static final int 	IMG_LEFT			= 0;
	public static final int 	IMG_TOP				= 0;
	public static final int 	IMG_CENTER			= 1;
	public static final int 	IMG_RIGHT			= 2;
	public static final int 	IMG_BOTTOM			= 2;
	public static final int 	IMG_MOSAIC			= 3;
	public static final int 	IMG_STRETCH			= 4;
	/**
	 * Draws the image into r by hAlign and vAlign. LEFT/TOP and RIGHT/BOTTOM share values, so one
	 * set of constants serves both axes. A null image draws nothing, not even the background.
	 */
	public static final void drawImage(GC gc, int hAlign, int vAlign, Image image, Rectangle r, Color background) {
		
		if (image != null ) {

			int iW	 			= image.getImageData().width;
			int iH				= image.getImageData().height;
			
			int x_origin		= r.x;
			int y_origin		= r.y;
			
			int x				= x_origin;
			int y 				= y_origin;
			int w 				= iW;
			int h 				= iH;
			
			int nbHorz 			= 1;
			int nbVert 		 	= 1;
			
			switch (hAlign) {
				
				case IMG_CENTER:
					// E.g. r.width 100 and iW 40 put x at r.x + 30; a rectangle narrower than the
					// image gives a negative offset.
					x = r.x + (r.width - iW)/2;
					break;
				
				case IMG_RIGHT:
					x = r.x + r.width - iW;
					break;
					
				case IMG_MOSAIC:
					// Ceiling division makes the tiles cover the whole width: r.width 100 and iW
					// 30 give 4 tiles spanning 120 pixels.
					nbHorz = (r.width + iW - 1) / iW;
					break;
					
				case IMG_STRETCH:
					w = r.width;
					break;
				
				case IMG_LEFT:
				default:
					break;
			}

			switch (vAlign) {
				
				case IMG_CENTER:
					y = r.y + (r.height - iH)/2;
					break;
				
				case IMG_BOTTOM:
					y = r.y + r.height - iH;
					break;
					
				case IMG_MOSAIC:
					nbVert = (r.height + iH - 1) / iH;
					break;
					
				case IMG_STRETCH:
					h = r.height;
					break;
					
				default:
					break;
			}
			
			int tmp = 0;
			int x_start = x;
			int y_start = y;
			int x_end	= x + (nbHorz * w);
			int y_end	= y + (nbVert * h);
			
			for (int i=0; i < nbHorz; i++) { 
				tmp=y;
				for (int j=0; j < nbVert; j++) {
				
					// draw image unscaled when the cell has the image size, scaled otherwise
					if ((w == iW) && (h==iH)) {
						gc.drawImage(image, x, y);
					}
					else {
						gc.drawImage(image, 0, 0, iW, iH, x, y, w, h);
					}
					y+=h;
				}
				y=tmp;
				x += w;
			}

			// Fills only the bands around the drawn span. The top and bottom bands run the full
			// width, so the corners are painted twice.
			if (background != null) {
				Color oldColor=gc.getBackground(); 
				gc.setBackground(background);
				
				// left
				if (x_start > r.x) {
					gc.fillRectangle(r.x, r.y, x_start - r.x, r.height);
				}
				
				// right
				if (x_end < (r.x + r.width)) {
					gc.fillRectangle(x_end, r.y, r.x + r.width - x_end, r.height);
				}
					
				// top
				if (y_start > r.y) {
					gc.fillRectangle(r.x, r.y, r.width, y_start - r.y);
				}
					
				// bottom
				if (y_end < (r.y + r.height)) {
					gc.fillRectangle(r.x, y_end, r.width, r.y + r.height - y_end);
				}
			
				// Restores the caller's GC background so drawing leaves its state unchanged.
				gc.setBackground(oldColor);
			}
		}
	}

	
	// ========================================================================
	// Control enabled/background management
	// ========================================================================
	public static void setEnabled(Control control, boolean enabled) {
		
	    // propagate the setting to the child controls
	    if (control instanceof Composite) {
	        // Children go first. While disabling, the parent is still enabled, so each child's
	        // isEnabled reflects its own flag. While enabling, children of the still-disabled
	        // parent read as disabled, so they are all re-enabled.
	        Control children[] = ((Composite)control).getChildren();
	        for (int i=0;i<children.length;i++) {
	    		setEnabled(children[i],enabled);
	        }
	    }
	    
	    // set the enabled property if necessary
	    if (control.isEnabled()!=enabled) {
	        if (control instanceof Text 
	        		|| control instanceof Combo 
	        		|| control instanceof List) {
	            // Disabled entry fields get a system background; enabling restores the default
	            // from getBackgroundColor.
	            if (enabled==false) {
	                Color background = null;
	                if (control instanceof Text ) {
	        			background = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	                }
	                else {
	        			background = Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	                }
	                control.setBackground(background);
	            } else {
	                setBackgroundColor(control);
	            }
	        }
	        control.setEnabled(enabled);
	    }
	}

	/**
	 * Return true if the control is contained in a dialog, false otherwise
	 * @param control
	 * @return
	 */
	public static boolean isInDialog(Control control) {
	    // Only modal shells count; a modeless dialog returns false.
	    return (control.getShell().getStyle()&(SWT.APPLICATION_MODAL|SWT.PRIMARY_MODAL|SWT.SYSTEM_MODAL))!=0;
	}
	
	/**
	 * Return the specified control default background color.
	 */
	public static Color getBackgroundColor(Control control) {
		// determine the default background color
		if (control==null) {
		    return null;
		}
		// In high contrast mode the widget background is used instead of the list background.
		if (control.getDisplay().getHighContrast()) {
			return control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		}
		return control.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

	}

	/**
	 * Set the background color of the specified control to the specified color
	 * @param control
	 * @param background
	 */
	public static void setBackgroundColor(Control control, Color background) {
		if (control==null) {
		    return;
		}
		
		if (!(control instanceof Composite)) {
			// only some leaf widget types get the background set directly
			boolean isCallable = false; // assume not callable
			
			if(control instanceof Label ||
					control instanceof Sash||
					control instanceof Button ||
					control instanceof Text) {
				isCallable = true;
			}
			
			if(control instanceof Button && ((((Button) control).getStyle() & SWT.CHECK) == SWT.CHECK) ) {
				isCallable = true;
			}

			if(isCallable) 
			    control.setBackground(background);
			return;
		}
		
	    Control children[] = ((Composite)control).getChildren();
	    if (children==null) {
	        return;
	    }
	    // A composite is painted only if it has children or is one of these drawing types; an
	    // empty plain composite keeps its background. The recursion below then reaches every
	    // descendant.
	    if(children.length > 0 || control instanceof CLabel || control instanceof CTabFolder || control instanceof ToolBar || control instanceof CoolBar || control instanceof Canvas)
	        control.setBackground(background);

	    for (int i=0;i<children.length;i++) {
	        setBackgroundColor(children[i],background);
	    }
	}
	
	/**
	 * Set the background color of the specified control to the specified color
	 * @param control
	 * @param background
	 */
	public static void setBackgroundColor(Control control, Color background, boolean keepDisabledBackgrounds) {
		if (control == null) {
		    return;
		}
		
		if (!(control instanceof Composite)) {
			// only some leaf widget types get the background set directly
			boolean isCallable = false; // assume not callable
			
			if(control instanceof Label ||
					control instanceof Sash||
					control instanceof Button ||
					control instanceof Text) {
				isCallable = true;
			}
			
			if(control instanceof Button && ((((Button) control).getStyle() & SWT.CHECK) == SWT.CHECK) ) {
				isCallable = true;
			}

			if(isCallable) {
			    // With keepDisabledBackgrounds, an enabled Text takes its default background
			    // rather than the given color. Disabled ones take the given color.
			    if( keepDisabledBackgrounds && control.isEnabled() && control instanceof Text )
			    {
			        // set it to the default background
			        control.setBackground( getBackgroundColor(control) );
			    }
			    else {
			        control.setBackground(background);
			    }
			}
			return;
		}

		Control children[] = ((Composite)control).getChildren();
		if (children==null) {
			return;
		}
		if(children.length > 0 || control instanceof CLabel || control instanceof CTabFolder || control instanceof ToolBar || control instanceof CoolBar)
			control.setBackground(background);

		for (int i=0;i<children.length;i++) {
			setBackgroundColor(children[i],background,keepDisabledBackgrounds);
		}
	}
	
	/**
	 * Set the specified control default background to its control
	 */
	public static void setBackgroundColor(Control control) {
		setBackgroundColor(control,getBackgroundColor(control));
	}	
}
