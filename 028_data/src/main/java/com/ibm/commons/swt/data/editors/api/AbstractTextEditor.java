package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.iloader.node.validators.support.MessagesStatus;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.ResourceHandler;
import com.ibm.commons.swt.dialog.LWPDErrorDialog;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract Text Editor to be sub classed by StringEditor, BooleanEditor, DoubleEditor, etc.
 *
 */
public abstract class AbstractTextEditor extends PropertyEditor {
	private TextControl _text = null;
	private int rows;
	private int cols;
	
	/**
	 * Private class to force the text validation to be done after the focusLost
	 */
	private class TextControl extends CustomText {
		/**
		 * Only set by modifications made outside validateText.
		 */
		boolean shouldValidate = false; // true if it is time to validate
		boolean validating = false; // true when doing the validation
		String initialValue = ""; //$NON-NLS-1$;

		/**
		 * @param parent
		 * @param style
		 * @param id
		 */
		TextControl(Composite parent, int style, String id) {
			super(parent, style, id);
		}
	}

	public AbstractTextEditor() {
		super();
	}

	public AbstractTextEditor(IValidator pvalidator) {
		super(pvalidator);
	}

	@Override
	public Control createControl(final CompositeEditor parent) {
		int style = 0;
		int extraStyle = getTextStyle();

		// A border from getTextStyle is stripped for cell editors and added for standalone
		// editors.
		if (!parent.isCellEditor()) {
			style = extraStyle | SWT.BORDER;
		} else {
			style = extraStyle & ~SWT.BORDER; // no border for CELL editors
		}

		String id = "AbstractTextEditor"; //$NON-NLS-1$
		if (StringUtil.isNotEmpty(parent.getId())) {
			id = parent.getId() + "." + id; //$NON-NLS-1$
		}
		_text = new TextControl(parent, style, id);
		
		// Zero means not set, so CustomText keeps its own size.
		if(rows!=0){
			_text.setRows(rows);
		}
		if(cols!=0){
			_text.setCols(cols);
		}		

		_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (isImmediateUpdate()) {
					parent.updateValue(_text.getText());
				}
				// Text changes made while validating, such as the revert below, do not mark the
				// field dirty.
				if (!_text.validating) {
					_text.shouldValidate = true;
				}
			}
		});

		_text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				IValidator validator = getTextValidator();

				if (validator != null) {
					// Builds the text as it would be after this edit. For example, current "12"
					// with "a" inserted at start=end=2 gives "12a".
					StringBuffer textBuf = new StringBuffer(_text.getText());
					textBuf.replace(e.start, e.end, e.text);

					String text = textBuf.toString();
					// check to see if we should allow this modification
					if (!StringUtil.isEmpty(text)) {
						if (!validator.isBeingValid(text)) {
							e.doit = false; // ignore any changes that are not valid
						}
					}
				}
			}
		});

		_text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				validateText(_text);
			}
		});

		// Force a validation if it is a celleditor on return
		if (parent.isCellEditor()) {
			_text.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.CR) {
						// Enter closes the editor only when the text is valid. Otherwise it stays
						// open with the reverted text selected.
						if (validateText(_text)) {
							parent.postDisposeEditor(false);
						}
					}
					if (e.keyCode == SWT.ESC) {
						// Escape closes the editor with true, and doit=false consumes the key.
						parent.postDisposeEditor(true);
						e.doit = false;
					}
				}

				public void keyReleased(KeyEvent e) {
				}
			});
		}
		return _text;
	}

	@Override
	public void setId(String compositeEditorId) {
		if (_text != null && !_text.isDisposed()) {
			String compId = compositeEditorId;
			String id = "AbstractTextEditor"; //$NON-NLS-1$
			if (StringUtil.isNotEmpty(compId)) {
				id = compId + "." + id; //$NON-NLS-1$
			}
			SWTUtils.setControlId(_text, id);
		}
	}
	
	/**
	 * Validates the text of the control if it changed since the last validation.
	 * The 'validating' flag keeps modifications done while validating from
	 * requesting a new validation.
	 * 
	 * @param control
	 * @return false if the text was invalid, true otherwise
	 */
	private boolean validateText(TextControl control) {
		if (control.shouldValidate) {
			control.validating = true; // avoid being re-entrant

			try {
				control.shouldValidate = false;
				IValidator validator = getTextValidator();

				if (validator != null) {
					String text = control.getText();

					Messages messages = new Messages();
					if (!validator.isValid(text, messages)) {
						LWPDErrorDialog dialog = new LWPDErrorDialog(control.getShell(),
								ResourceHandler.getString("AbstractTextEditor.ValidationError"), //$NON-NLS-1$
								null, new MessagesStatus(messages, ResourceHandler.getString("AbstractTextEditor.ValidationError.1")), 4); //$NON-NLS-1$
						dialog.open();

						// Reverts to the value last given to initControlValue.
						control.setText(control.initialValue);
						// Leave the text field with the invalid entry selected
						control.shouldValidate = true; // set this as setText() may cause the verifyText to be called
						control.selectAll();

						return false;
					}
				}
			} finally {
				// The flag is always cleared, even if the validator or the dialog throws, so later
				// edits mark the field dirty again.
				control.validating = false;
			}
		}
		return true;
	}

	/**
	 * By default the model is updated on every text modification. Sub classes can return false
	 * to only update the model when editing stops.
	 * 
	 * @return
	 */
	public boolean isImmediateUpdate() {
		return true;
	}

	/**
	 * Extra style bits used when creating the text control.
	 * 
	 * @return
	 */
	protected int getTextStyle() {
		// No extra style by default.
		// Use SWT.MULTI | SWT.WRAP to change this
		return SWT.NONE;
	}

	@Override
	public void initControlValue(final CompositeEditor composite, String value) {
		Text textWidget = (Text) composite.getEditorControl();
		// A null value shows as an empty field and becomes the revert target used by validateText.
		String v = value == null ? "" : value; //$NON-NLS-1$
		_text.initialValue = v;
		textWidget.setText(v);
	}

	@Override
	public boolean stopEdit(final CompositeEditor composite) {
		Text textWidget = (Text) composite.getEditorControl();
		// In deferred mode this is the only place the model receives the text. This method always
		// returns true.
		if (!isImmediateUpdate()) {
			composite.updateValue(textWidget.getText());
		}
		return true;
	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

}
