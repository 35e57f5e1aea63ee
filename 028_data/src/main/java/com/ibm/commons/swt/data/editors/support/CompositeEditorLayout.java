/*
 * Sizes and places the child controls of a CompositeEditor in one row. computeSize adds up the
 * preferred widths of the menu button, the visible extra label, realDialogButton and the main
 * control, keeps the tallest height, and ignores the hints. layout pins the extra label at the
 * left edge and stacks the menu, dialog and delete buttons leftward from the right edge in that
 * order. control gets the span left between them.
 */
package com.ibm.commons.swt.data.editors.support;

import com.ibm.commons.swt.data.editors.api.CompositeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class CompositeEditorLayout extends Layout {

	public CompositeEditorLayout() {
		super();
	}

	protected Point computeSize(Composite composite, int wHint, int hHint,
			boolean flushCache) {
		CompositeEditor compositeEditor = (CompositeEditor) composite;
		Point result = new Point(0, 0);
		boolean hasExtraLabel = false;
		if (compositeEditor.menuButton != null) {
			Point size = compositeEditor.menuButton.computeSize(-1, -1,
					flushCache);
			result.x += size.x;
			result.y = Math.max(result.y, size.y);
		}
		if (compositeEditor.extraLabel != null
				&& compositeEditor.extraLabel.isVisible()) {
			Point size = compositeEditor.extraLabel.computeSize(-1, -1,
					flushCache);
			result.x += size.x;
			result.y = Math.max(result.y, size.y);
			hasExtraLabel = true;
		}
		if (compositeEditor.realDialogButton != null) {
			Point size = compositeEditor.realDialogButton.computeSize(-1, -1,
					flushCache);
			result.x += size.x;
			result.y = Math.max(result.y, size.y);
		}
		if (compositeEditor.realControl != null) {
			// When realControl is a CLabel, the size is measured on control instead.
			Control focusComposite = (compositeEditor.realControl instanceof CLabel) ? compositeEditor.control
					: compositeEditor.realControl;
			Point size = focusComposite.computeSize(-1, -1, flushCache);
			Control labelControl = compositeEditor.label;
			// If control is the label itself, the label's own preferred width wins when an extra
			// label shows; otherwise the wider of the two is used.
			if(labelControl!=null && compositeEditor.control ==labelControl) {
            	Point size1 = labelControl.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
            	if(hasExtraLabel) {
            	   size.x = size1.x;
            	} else {
	            	size.x = Math.max(size1.x,size.x);
            	}
			}
			result.x += size.x;
			result.y = Math.max(result.y, size.y);
		}
		return result;
	}

	protected void layout(Composite composite, boolean flushCache) {
		CompositeEditor compositeEditor = (CompositeEditor) composite;
		Rectangle r = compositeEditor.getClientArea();
		// startX grows past the left-hand label and endX shrinks past each right-hand button;
		// control later fills endX minus startX.
		int startX = r.x, endX = r.width;
		if (compositeEditor.extraLabel != null
				&& compositeEditor.extraLabel.isVisible()) {
			Point size = compositeEditor.extraLabel.computeSize(/* wHint */-1,
					/* hHint */-1, flushCache);
			// Adjust y and height to the center of the control.
			int y = r.y;
			// Centers the label vertically: with a client height of 24 and a label height of 16, y
			// becomes r.y plus 4 and the height stays 16.
			if (size.y < r.height)
				y += (r.height - size.y) / 2;
			compositeEditor.extraLabel.setBounds(/* x */r.x, /* y */y,
					size.x, Math.min(r.height,
							size.y)/* height */);
			startX += size.x;
		}
		if (compositeEditor.menuButton != null) {
			Point size = compositeEditor.menuButton.computeSize(-1, -1,
					flushCache);
			endX -= size.x;
			compositeEditor.menuButton.setBounds(endX, r.y, size.x, Math.min(
					size.y, r.height));
		}
		if (compositeEditor.dialogButton != null) {
			Point size = compositeEditor.dialogButton.computeSize(-1, -1,
					flushCache);
			endX -= size.x;
			// The dialog and delete buttons are one pixel shorter than the clamped height.
			compositeEditor.dialogButton.setBounds(endX, r.y, size.x, Math
					.min(r.height, size.y) - 1);
		}
		if (compositeEditor.delButton != null) {
			Point size = compositeEditor.delButton.computeSize(-1, -1,
					flushCache);
			endX -= size.x;
			compositeEditor.delButton.setBounds(endX, r.y, size.x, Math.min(
					r.height, size.y) - 1);
		}
		if (compositeEditor.control != null) {
			Control focusComposite = compositeEditor.control;
			Point size = focusComposite.computeSize(-1, -1);

			int height = r.height;
			int width = (endX - startX);
			int y = r.y;
			// A CLabel gets at most its preferred height; in a cell editor it is raised 4 pixels
			// and made one pixel taller than preferred.
			if (focusComposite instanceof CLabel) {
				height = Math.min(height, size.y);
				if (compositeEditor.isCellEditor()) {
					y -= 4;
					height = size.y+1;
				}
				// The width is already fixed, so this moves the whole label 3 pixels left rather
				// than widening it.
				startX -= 3;
			}

			focusComposite.setBounds(/* x */startX, /* y */y,
			/* width */width,
			/* height */height);
		}
	}

}
