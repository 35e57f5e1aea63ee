/*
 * Builds preset SWT GridData, GridLayout and FillLayout objects, and sizes groups of controls to
 * one shared width. Each factory returns a new object, so a caller can change it without affecting
 * other callers. Several layout factories start from createLayoutDefaultSpacing, or from the chain
 * of fill layout factories, and then zero margins or spacing. The align methods make two passes
 * over a list: the first finds the widest preferred size, and the second writes that width as a
 * hint into each control's GridData.
 */
package com.ibm.commons.swt;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Various layout utilities for SWT controls.
 */
public class SWTLayoutUtils {

    public final static int       PARENT_H_SPACING=40;
    public final static int       TEXT_COLS=25;
    public final static int       TEXT_WIDTH_HINT=75;
    public final static int       UNITS_COMBO_WIDTH_HINT=50;
    public final static int       COMPUTED_EXTRA_WIDTH=19;
    public final static int       CONTROL_BIG_WHINT   =200;  // for OS Entry Fields, etc.
    public final static int       CONTROL_SMALL_WHINT = 75;  //for OK,Cancel buttons, etc.
    public final static int       CONTROL_WHINT        =150; //combo, list, or text field.
    public final static int       CONTROL_INDENT_AMT = 10;
    public final static int       EXTRA_INDENT_AMT   = 20;
    public final static int       V_SPACING = 7;
    public final static int       H_SPACING = 10;
    public final static int       PARENT_V_MARGIN= 14;
    public final static int       PARENT_H_MARGIN= 14;

    public static GridData createGDFill() {
        GridData gd;
        gd= new GridData(GridData.FILL, GridData.FILL, true, true);
        // -1 is SWT.DEFAULT. With grabbing on, GridLayout then uses the control's computed size as
        // its minimum instead of the default minimum of zero.
        gd.minimumHeight=-1;
        gd.minimumWidth =-1;
        return gd;
    }
    
    public static GridData createGDFillNoGrab() {
        GridData gd;
        gd= new GridData(GridData.FILL, GridData.FILL, false, false);
        gd.minimumHeight=-1;
        gd.minimumWidth =-1;
        return gd;
    }
    
    public static GridData createGDControlIndent() {
        GridData data = new GridData();
        data.horizontalIndent = CONTROL_INDENT_AMT;
        return data;
    }

    public static GridData createGDExtraIndent() {
        GridData data = new GridData();
        data.horizontalIndent = EXTRA_INDENT_AMT;
        return data;
    }

    public static GridData createGDFillHorizontal() {
        // Fills the cell's width and grabs extra horizontal space, but stays at the top of its
        // cell at its preferred height. createGDFillVertical is the mirror case.
        return new GridData(GridData.FILL, GridData.BEGINNING, true, false);
    }
    
    public static GridData createGDFillVertical() {
        return new GridData(GridData.BEGINNING, GridData.FILL, false, true);
    }
    
    public static GridData createGDFillHorizontalNoGrab() {
        return new GridData(GridData.FILL, GridData.BEGINNING, false, false);
    }
    
    public static GridData createGDFillVerticalNoGrab() {
        return new GridData(GridData.BEGINNING, GridData.FILL, false, false);
    }
    
	/**
	 * Creates and return a gridlayout with the default spacing
	 * set to V_SPACING and H_SPACING
	 */
	public static GridLayout createLayoutDefaultSpacing(int columns) {
	    GridLayout layout = new GridLayout(columns, false);
	    layout.verticalSpacing = V_SPACING;
	    layout.horizontalSpacing = H_SPACING;
	    return layout;
	}
	
	public static GridLayout createLayoutNoHeight(int columns) {
	    GridLayout layout = new GridLayout(columns, false);
	    // Only the vertical gaps are removed; GridLayout's default side margin and horizontal
	    // spacing remain.
	    layout.verticalSpacing = 0;
	    layout.marginHeight = 0;
	    return layout;
	}
	
	/**
	 *  Creates and returns a GridLayout with no height or width margin, but
	 *  also with default spacing.
	 */
	public static GridLayout createLayoutNoMarginDefaultSpacing(int columns) {
	    GridLayout layout = createLayoutDefaultSpacing(columns);
	    layout.marginWidth = 0;
	    layout.marginHeight = 0;
	    return layout;
	}
	
	public static GridLayout createLayoutNoMarginNoSpacing(int columns) {
	    GridLayout layout = new GridLayout(columns, false);
	    layout.verticalSpacing = 0;
	    layout.horizontalSpacing = 0;
	    layout.marginWidth = 0;
	    layout.marginHeight = 0;
	    return layout;
	}
	
	/**
	 *  Creates and return a GridLayout with vSpacing between items,
	 *  no margins and the top margin at 5.
	 */
	public static GridLayout createLayoutTopMarginVerticalSpacing(int columns) {
	    GridLayout layout = createLayoutDefaultSpacing(columns);
	    // Keeps V_SPACING between rows from createLayoutDefaultSpacing and drops the horizontal
	    // spacing it set.
	    layout.horizontalSpacing = 0;
	    layout.marginWidth = 0;
	    layout.marginHeight = 0;
	    layout.marginTop = 5;
	    return layout;
	}
	
	/**
	 *  Creates and return a GridLayout with no width margins.
	 */
	public static GridLayout createLayoutNoWidth(int columns) {
	    GridLayout layout=new GridLayout(columns, false);
	    layout.horizontalSpacing=0;
	    layout.marginWidth=0;
	    return layout;
	}

    public static Text createTextForWrappingInADialog(Composite parent, int style) {
        return new Text(parent, style) {
            // SWT widgets reject outside subclasses in checkSubclass, so the anonymous Text can
            // only be created with this empty override.
            protected void checkSubclass () {
                // so we could subclass
            }

            // Reports only the hints it is given, so the control never asks for the width of its
            // own text and a layout widthHint decides its width. With a wrapping style, long text
            // then wraps inside that width instead of widening the dialog. computeSize(-1, -1)
            // gives 0 by 0.
            public Point computeSize (int wHint, int hHint, boolean changed) {
            	if (wHint == -1) {
		            wHint=0;	// an unspecified width hint yields a width of 0
            	}
            	if (hHint == -1) {
		            hHint=0;	// an unspecified height hint yields a height of 0
            	}
                return new Point(wHint, hHint);
            }
        };
    }

    public static FillLayout createFillLayoutNoMarginNoSpacing(boolean vertical) {
        // The three fill layout factories chain together: this one zeroes the spacing on top of
        // createFillLayoutNoMargin, which zeroes the margins of
        // createFillLayoutDefaultMarginDefaultSpacing.
        FillLayout fillLayout = createFillLayoutNoMargin(vertical);
        fillLayout.spacing = 0;
        return fillLayout;
    }

	public static FillLayout createFillLayoutNoMargin(boolean vertical) {
        FillLayout fillLayout = createFillLayoutDefaultMarginDefaultSpacing(vertical);
        fillLayout.marginHeight = 0;
        fillLayout.marginWidth = 0;
        return fillLayout;
	}

    public static FillLayout createFillLayoutDefaultMarginDefaultSpacing(boolean vertical) {
        FillLayout fillLayout = new FillLayout(vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
        // The flag picks the layout direction and the matching spacing constant.
        fillLayout.spacing = vertical ? SWTLayoutUtils.V_SPACING : SWTLayoutUtils.H_SPACING;
        return fillLayout;
	}

    /**
     * This method will size all specified controls equally.
     * 
     * @param controls_p List of controls to resize.<br>
     * Controls without <code>GridData</code> layout data get a new one.
     */
    public static void alignControls(List<Control> controls_p) {
    	// A null list is ignored. An empty list leaves width at 0, and the second loop then does
    	// nothing.
    	if (controls_p != null) {
			int width = 0;
			for (Iterator<Control> it = controls_p.iterator(); it.hasNext(); ) {
			    Control control = it.next();
			
			    // Uses preferred sizes with no hints. For example, buttons of 60 and 90 pixels
			    // give a width of 90, and both get widthHint 90 below.
			    width = Math.max(control.computeSize(-1, -1).x, width);
			}
			for (Iterator<Control> it = controls_p.iterator(); it.hasNext();) {
				Control control= it.next();
				GridData cData= null;
				Object data= control.getLayoutData();
				
				// Layout data of another type is replaced rather than merged, so the control loses
				// whatever data it held for a different layout.
				if (!(data instanceof GridData)) {
					cData= new GridData();
					control.setLayoutData(cData);
				} else {
					cData= (GridData)data;
				}
			
				cData.widthHint = width;
			}
    	}
	}

    public static void alignControlsWithIndent(List<Control> controls_p) {
    	if (controls_p != null) {
			int width = 0;
			for (Iterator<Control> it = controls_p.iterator(); it.hasNext(); ) {
			    Control control = it.next();
			
			    int indent = 0;
			    // The indent is read from existing GridData only. A control without GridData
			    // counts an indent of 0 and gets a new GridData with indent 0 below.
			    if ( control.getLayoutData() instanceof GridData )
			        indent = ((GridData)control.getLayoutData()).horizontalIndent;
			    // Measures each right edge from the start of the cell. A control of 60 with indent
			    // 10 counts as 70, and one of 80 with no indent counts as 80, so width becomes 80.
			    width = Math.max(control.computeSize(-1, -1).x + indent, width);
			}
			for (Iterator<Control> it = controls_p.iterator(); it.hasNext();) {
				Control control= it.next();
				GridData cData= null;
				Object data= control.getLayoutData();
				
				if (!(data instanceof GridData)) {
					cData= new GridData();
					control.setLayoutData(cData);
				} else {
					cData= (GridData)data;
				}
			
				// Subtracting the indent lines up the right edges. In the example above, the
				// indented control gets a hint of 70 and the other 80, so both end at 80.
				cData.widthHint = width - cData.horizontalIndent;
			}
    	}
	}

}
