/*
 * Builds a tooltip that shows one text in a single label drawn in the system info colors. The
 * static create factory is the only way in, and it returns null instead of a tooltip when the text
 * is null or empty, so callers must check the result.
 */
package com.ibm.commons.swt.controls.tooltip;

import com.ibm.commons.swt.controls.custom.CustomTooltip;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SimpleTooltip extends CustomTooltip {

    private Label label;
    private String text;

    public static SimpleTooltip create(Control sourceControl, Point position, String text) {
        // Do not create a tooltip for a empty text. Also ignore NULL.
    	
        if (StringUtil.isNotEmpty(text)) {
            return new SimpleTooltip(sourceControl, position, text);
        } else {
            return null;
        }
    }

    private SimpleTooltip(Control sourceControl, Point position, String text) {
        super(null);
        // The text is stored before the inherited create call, so createTooltipPart finds it set
        // if that call builds the part.
        this.text = text;

        create(sourceControl, position);
    }

    @Override
    protected void createTooltipPart(Composite parent) {
        parent.setLayout(new FillLayout());

        label = new Label(parent, SWT.NONE);
        label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        label.setText(text);
    }
}
