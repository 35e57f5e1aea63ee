package com.ibm.commons.swt.data.editors;

import com.ibm.commons.swt.SwtPlugin;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

/**
 * Reusable JFace component that provides a means to 1) edit a String representing an XPath
 * expression and 2) evaluate the XPath given an XML Document.
 */

public class XPathEditor extends Composite {
	private final static int SINGLE_LINE_TEXT_MAX_CHAR = 40;

	// Use a unique key which is a concatenation of the plugin ID + '.' + the image name constant.
	// This will make it less likely to conflict with other image keys.
	private static final String IMAGE_EXPRESSION_ERROR = "com.ibm.workplace.ide.xpatheditor.expressionerror"; //$NON-NLS-1$
	private static final String IMAGE_SAVE = "com.ibm.workplace.ide.xpatheditor.save"; //$NON-NLS-1$
	private static final String IMAGE_CANCEL = "com.ibm.workplace.ide.xpatheditor.cancel"; //$NON-NLS-1$

	protected Text _expression;
	protected String _oldExpression;	// Used for canceling
	protected Composite _editWindowComposite;
	private int _singleLineTextMaxWidth;
	private int _style;

	private CLabel _errorLabel;
	
	private Document _document;

	// Add images to reg as soon as possible so we don't have to add them later
	static {
		ImageRegistry imageRegistry = JFaceResources.getImageRegistry();

		imageRegistry.put(IMAGE_EXPRESSION_ERROR,SwtPlugin.getImageDescriptor("expressionerror.gif")); //$NON-NLS-1$
		imageRegistry.put(IMAGE_SAVE, SwtPlugin.getImageDescriptor("save.gif")); //$NON-NLS-1$
		imageRegistry.put(IMAGE_CANCEL, SwtPlugin.getImageDescriptor("cancel.gif")); //$NON-NLS-1$
	}

	public XPathEditor(Composite parent, int style, ModifyListener listener) {
		this(parent,style);
		if(_expression != null){
			// This is added after the internal modify listener, which createControls registered,
			// so the caller's listener runs alongside it.
			_expression.addModifyListener(listener);
		}
	}

	/**
	 * Constructor
	 */
	public XPathEditor(Composite parent, int style) {
		// The composite itself always gets SWT.NONE; the caller's style is kept in _style and
		// consulted later.
		super(parent, SWT.NONE);
		_style = style;		

		// The width limit is 40 average-width characters of the current font, so a font averaging
		// 7 pixels per character gives 280 pixels.
		GC gc = new GC(this);
		_singleLineTextMaxWidth = gc.getFontMetrics().getAverageCharWidth()
				* SINGLE_LINE_TEXT_MAX_CHAR;

		if (gc != null)
			gc.dispose();

		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.setLayout(gl);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.createControls(this,style);
	}
	
	/**
	 * Create the controls. A new <code>Text</code> control is created; only the
	 * read-only bit of the given style is passed on to it.
	 * @param parent
	 * @param style
	 */	
	protected void createControls(Composite parent, int style) {

		// Only the read-only bit of the caller's style reaches the Text; the multi-line, wrapping
		// and scrolling flags are always set here.
		_expression = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | (style & SWT.READ_ONLY));
	
		_expression.setLayoutData(new GridData(GridData.FILL_BOTH));
		_expression.setFont(JFaceResources.getTextFont());
		this.hookTextControl();
	
		RowLayout rLayout = new RowLayout(SWT.VERTICAL);
		rLayout.marginBottom = 0;
		rLayout.marginTop = 0;
		rLayout.spacing = 0;
	
		setSaveCancelButtonsVisible(true);
	}
	
	/**
	 * Called when the user pressed 'save' button
	 */
	protected void handleAcceptButtonPress() {
		// Perform an eval.  If errors occur, do not accept the 
		// changes, but alert the user.
		if (eval()) {
			// Expression was valid; hide the save/cancel button, and
			// clear the old expression (we don't need it any more).
			setSaveCancelButtonsVisible(false);
			// Clearing the snapshot commits the edit; the next focus gain records the new
			// baseline.
			_oldExpression = null;

			_expression.setFocus();

			setSaveCancelButtonsVisible(false);
		}
		else	// not successful.
		{
			Display display = Display.getCurrent();
			display.beep();
		}
	
	}
	
	/**
	 * Called when the user pressed 'cancel' button
	 */
	protected void handleCancelButtonPress() {

		// Restore the old text
		if (_oldExpression != null) {
			_expression.setText(_oldExpression);
		}
		// The snapshot is cleared whether or not it was restored, so the next focus gain records a
		// fresh baseline.
		_oldExpression = null;
		_expression.setFocus();
		if (eval()) {
			setSaveCancelButtonsVisible(false);
		}
		else {
			// It was not successful.  Should never get here, since up to this point
			// are using the old expression, so it had been valid before.
			Display display = Display.getCurrent();
			display.beep();
		}
	
	}
	
	/**
	 * Hook the text control.  For ex, need to save the old contents for cancel.
	 */
	protected void hookTextControl() {
		if (_expression == null)
			return;
	
		_expression.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// A snapshot is taken only when none is pending, so refocusing during an edit
				// keeps the text from before the first change, and cancel restores that text.
				if (_oldExpression == null) {
					_oldExpression = new String(_expression.getText());
				}
			}
	
			public void focusLost(FocusEvent e) {
			}
		});
	
		_expression.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setSaveCancelButtonsVisible(true);
			}
		});
	}

	protected void setSaveCancelButtonsVisible(boolean visibility) {
	}

	/**
	 * Inserts the string.
	 */
	public void insert(String value) {
		// Inserting without focus still records the cancel point first, so a cancel after insert()
		// undoes the insertion.
		if (_oldExpression == null) {
			_oldExpression = getText();
		}
		_expression.insert(value);
	}

	/**
	 * Interface to retrieve the contents of the XPath.
	 */
	public String getText() {
		// With no text control this returns an empty string, never null.
		if (_expression == null)
			return new String();
	
		return _expression.getText();
	}

	/**
	 * Interface to set the contents of the XPath.
	 */
	public void setText(String text) {
		if (_expression == null)
			return;
	
		// Null becomes the empty string because SWT's Text.setText rejects null.
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		_expression.setText(text);
		// Re-evaluation on setText happens only when bit 2 of the style is set, the same bit that
		// allows the error label.
		if ((_style & 2) != 0) {
			eval();
		}
	}

	/**
	 * Always succeeds.
	 */
	protected boolean eval() {	
		return true;
	}

	/**
	 * @return always false
	 */
	public boolean isModified() {
		return false;
	}
	
	
	private CLabel getErrorLabel(Composite parent) {
		// The label is created lazily, at most once, and only when bit 2 of the style is set;
		// otherwise this returns null.
		if (_errorLabel == null && (_style & 2) != 0) {
			_errorLabel = new CLabel(parent, 16960);
			_errorLabel.setImage(JFaceResources.getImageRegistry().get(IMAGE_EXPRESSION_ERROR));
			_errorLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
	
		return _errorLabel;
	}
	private void disposeErrorLabel() {
		if(_errorLabel != null) {
			_errorLabel.dispose();
			// Resetting to null lets getErrorLabel create a new label later.
			_errorLabel = null;
	
		}
	}

	/**
	 * Evaluates the XPath expression against an empty document.
	 * 
	 * @param xpathExpression
	 *            the xpath expression
	 * @throws XMLException
	 *             if the expression cannot be evaluated
	 */
	public void eval(String xpathExpression) throws XMLException {
		Document document=getDocument();
		// Any XMLException from evaluation reaches the caller unchanged.
		DOMUtil.evaluateXPath(document, xpathExpression);
	}	
	
	private Document getDocument() {
		// The empty document is built once and reused for every evaluation, so expressions run
		// against a document with no nodes.
		if (_document == null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();   		
	       	//Turn off validation:
			factory.setValidating(false);
			factory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder builder=null;
			try {
				_document=factory.newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				//sink
			}
		}
		return _document;
		
	}

	
	

	public int getCaretPosition() {
		// Returns 0 when there is no text control.
		if (_expression != null)
			return _expression.getCaretPosition();
		else
			return 0;
	}

	
	public void setCaretPosition(int pos) {
		// setSelection with one index moves the caret without selecting any text.
		if (_expression != null)
			_expression.setSelection(pos);
	}

	public Text getTextControl() {
		return _expression;
	}
}
