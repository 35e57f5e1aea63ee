/*
 * Push button that opens the editor's dialog when selected: the script dialog if the script flag
 * was set, the regular one otherwise. Without text it shows the editor's own dialog image, falling
 * back to the high-contrast or standard custom editor image.
 */
package com.ibm.commons.swt.data.editors.support;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DialogButton extends Button implements Listener {
	
	private CompositeEditor editor;
	private boolean script;
	private String id;

	public DialogButton(CompositeEditor editor, String text, boolean script, String controlId) {
		super(editor, SWT.PUSH | SWT.MULTI);
		// A null controlId yields the id "null.button" through string concatenation.
		this.id=controlId+".button";
			
		this.editor = editor;
		this.script = script;
		if(StringUtil.isNotEmpty(text)) {
			setText(text);
		} else {
			Image img = editor.getEditor().getDialogButtonImage(editor);
			if(img!=null) {
				setImage(img);
			} else {
				if(SWTACCUtils.isHighContrast()) {
					setImage(CompositeEditor.CUSTOM_EDITOR_IMG_HC.getImage());
				} else {
					setImage(CompositeEditor.CUSTOM_EDITOR_IMG.getImage());
				}
			}
		}
		addListener(SWT.Selection, this);
	}

	/**
	 * Left empty so SWT allows this Button subclass.
	 */
	@Override
	protected void checkSubclass() {
	}
	
	public void handleEvent(Event e) {
		switch(e.type) {
		case SWT.Selection:
			onClick();
			break;
		}
	}

	protected void onClick() {
		if(script) {
			editor.callScriptDialog();
		} else {
			editor.callDialog();
		}
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
