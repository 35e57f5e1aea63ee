/*
 * Borderless CanvasButton showing the editor's menu-button image; a click opens the editor's popup
 * menu. The control id is the editor id plus ".menu.button" when that id is non-empty.
 */
package com.ibm.commons.swt.data.editors.support;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class MenuButton extends CanvasButton {
	
	private CompositeEditor editor;
	private String id;

    public MenuButton(CompositeEditor editor) {
    	super(editor, editor.getMenuButtonImage());
    	this.editor=editor;		
        if (this.editor != null) {
            this.id = this.editor.getId();
            if(StringUtil.isNotEmpty(id)) {
                this.id+=".menu.button";//$NON-NLS-1$
                SWTUtils.setControlId(this, id);
            }
        }
	    this.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	@Override
	void onClick() {
		editor.showPopUpMenu();
	}

	@Override
	void drawBorder(GC gc, Rectangle r) {
	    // Do nothing
	}

	/**
	 * The field keeps the bare id while the control id gets the suffix, and getId returns the
	 * suffixed control id.
	 */
	public void setId(String id) {
	    this.id = id;
	    if(StringUtil.isNotEmpty(id)) {
	        SWTUtils.setControlId(this, id + ".menu.button");//$NON-NLS-1$
	    }
	}
	
	public String getId() {
	    return SWTUtils.getControlId(this);
	}
	
}
