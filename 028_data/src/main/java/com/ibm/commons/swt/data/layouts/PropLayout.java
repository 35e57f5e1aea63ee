/*
 * Builds SWT property panels whose controls are bound by attribute name to a DataNode, which is
 * found by searching from the current parent composite. A subclass sets the current parent and
 * calls the create helpers from createContents, which createPanel runs after initialize, once the
 * top grid layout is set. panelCreated then syncs the controls that depend on buttons, runs queued
 * runnables and calls afterPanelCreation. Each width or height is split into two computed DataNode
 * fields, a number and a unit, backed by one FormatBean, and the number field is enabled only for
 * a real unit.
 */
package com.ibm.commons.swt.data.layouts;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.iloader.node.validators.LengthValidator;
import com.ibm.commons.iloader.node.validators.MultiValidator;
import com.ibm.commons.iloader.node.validators.StrictNumberValidator;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.SwtPlugin;
import com.ibm.commons.swt.data.ResourceHandler;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCColorButton;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCLabel;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.data.controls.DCToggleButton;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.controls.IDataFieldControl;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.swt.util.FontUtil;
import com.ibm.commons.swt.util.IFigureContext;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class PropLayout extends Composite {
	/**
	 * The composite that the create helpers add their controls to, and the place getDataNode
	 * starts its binding search. It starts null, so a subclass must set it before calling any
	 * create helper.
	 */
	private Composite _currentParent;
	
	/**
	 * Reset image, built on the first getResetImage call and then reused by every reset button of
	 * this panel that has no text.
	 */
	private Image _rstImg;
	
	/**
	 * Maps derived attribute names to the controls of a units pair, e.g. "widthtext" to the number
	 * field and "widthunits" to the units combo, for getControlForText and getControlForUnits.
	 */
	private Map<String, Control> _attrToControls;
	
	/**
	 * Handed to FormatBean.setUnitsOnly whenever a unit changes; dispose releases it and sets it
	 * to null.
	 */
	private IFigureContext _figureContext;
	
	/**
	 * Work queued by runAfterCreation; stays null until the first runnable is added.
	 */
	private List<Runnable> afterCreationRunnables;
	
	/**
	 * Appended with no separator to a base attribute to name the two computed fields of a units
	 * pair, so "height" gives "heighttext" and "heightunits".
	 */
	protected static final String TEXT_SUFFIX = "text"; //$NON-NLS-1$
    protected static final String UNITS_SUFFIX = "units"; //$NON-NLS-1$

	/**
	 * getContextHelpId is called during construction, so a subclass override runs before that
	 * subclass's own field initializers. Both maps are created here, before any helper can
	 * register controls or button dependants.
	 */
	public PropLayout(Composite parent, int style) {
        super(parent, style);
		UIUtils.setInfoHelp(this,getContextHelpId());
		_attrToControls = new HashMap<String, Control>();
		_buttonToChildren = new HashMap();
	}

	/**
	 * Runs initialize and then createContents, in that order; the top grid layout is set only if
	 * an override of createContents still calls the base version.
	 */
	public final void createPanel() {
		initialize();
		createContents();
	}
	
	/**
	 * Must follow createPanel and the subclass's control creation. finishCreation reads the
	 * dependants registered during creation, then the queued runnables run against finished
	 * controls, and the subclass hook runs last.
	 */
	public final void panelCreated() {
		finishCreation();
		runAfterCreationRunnables();
		afterPanelCreation();
	}
	
	/**
	 * Empty hook, called after the queued runnables have run.
	 */
	protected void afterPanelCreation() {
		// Code for subclasses
	}

	/**
	 * Empty hook, called before createContents.
	 */
	protected void initialize() {
	}
	
	protected void createContents() {
		initLayout();
	}
	
	/**
	 * Derives each button's starting selection from the values of its dependants, then applies
	 * that selection to every dependant through checkSelection.
	 */
	protected void finishCreation() {
		// walk through the controls checking if any button children are selected
		Iterator keys = _buttonToChildren.keySet().iterator();
		while( keys.hasNext() ) {
			boolean selected = false;
			Button button = (Button)keys.next();
			// A button that is itself a data-field control keeps the selection from its own
			// binding. For any other button, the selection is inferred from the values of its
			// dependants.
			if( !(button instanceof IDataFieldControl) ) {
				Iterator children = ((List)_buttonToChildren.get(button)).iterator();
				while( children.hasNext() && !selected ) {
					ButtonAssociation assoc = (ButtonAssociation)children.next();
					Control control = assoc.getControl();
					boolean association = assoc.getAssociation();
					// Only dependants that selection enables (association true) are checked. A
					// non-empty value on one of them selects the button, e.g. a text bound to
					// "width" holding "10" ticks the radio button that enables it.
					if( control instanceof IDataFieldControl && association) {
						String attr = ((IDataFieldControl)control).getAttributeName();
						if (attr != null) {
							// Any failure to read the value is printed, and that child then counts
							// as empty.
							try {
								DataNode node = getDataNode();
								IAttribute member = (IAttribute)node.getMember(attr);
								if( StringUtil.isNotEmpty( node.getValue(member) ) ) {
									selected = true;
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// This step only switches a button on, never off, so a button already selected
				// stays selected.
				if( selected ) {
					button.setSelection(selected);
				}
			}
			// Runs for every registered button, data-field ones included, so each dependant's
			// enabled state and any clearing of values follow the final selection.
			checkSelection(button, null);
		}

		// Called last, after every control and dependant exists.
		installScrolledCompositeListeners();
	}
	
	protected void installScrolledCompositeListeners() {
		SWTACCUtils.reinstallScrolledCompositeActivateListeners(this);
	}
	
	/**
	 * Queues work that needs the completed panel, such as the first enable check of a units text.
	 * The list is created lazily and keeps insertion order.
	 */
	public void runAfterCreation(Runnable runnable) {
		if( afterCreationRunnables == null ) {
			afterCreationRunnables = new ArrayList<Runnable>();
		}
		afterCreationRunnables.add(runnable);
	}

	/**
	 * Each runnable goes through Display.syncExec, which blocks until it has run on the UI thread;
	 * when called on that thread it runs at once. The runnables run in the order they were queued.
	 */
	private void runAfterCreationRunnables() {
		if( afterCreationRunnables != null ) {
			Iterator runnables = afterCreationRunnables.iterator();
			while( runnables.hasNext() ) {
				getDisplay().syncExec( (Runnable)runnables.next() );
			}
			return;
		}
		return;
	}

	/**
	 * The same reinstall as in installScrolledCompositeListeners, for subclasses that add or
	 * rebuild controls after creation.
	 */
	protected void resetControlListeners() {
		SWTACCUtils.reinstallScrolledCompositeActivateListeners(this);
	}

	protected boolean useDCPanel()
	{
		return false;
	}
	
	/**
	 * Top grid: the column count comes from getNumParentColumns, with 14-pixel margins on all
	 * sides, 40 pixels between columns and no gap between rows.
	 */
	protected void initLayout()
	{
		GridLayout topLayout = new GridLayout( getNumParentColumns(), false);
		topLayout.marginWidth = 14;
		topLayout.marginHeight = 14;
		topLayout.horizontalSpacing = 40;
		topLayout.verticalSpacing = 0;
		setLayout(topLayout);
	}	
	
	/**
	 * One column by default; initLayout uses this count.
	 */
	protected int getNumParentColumns()
	{
		return 1;
	}

	/**
	 * Default width hint in pixels for createControlGDDefWidth; the big and small hints below feed
	 * createControlGDBigWidth and createControlGDSmallWidth.
	 */
	protected int getControlWidthHint() {
        return 150;
    }

    protected int getControlBigWidthHint() {
        return 200;
    }

    protected int getControlSmallWidthHint() {
        return 75;
    }

    /**
     * Subtracted from a given width by createControlNonComputedGD, e.g. a width of 150 gives a
     * hint of 131.
     */
    protected int getComputedExtraWidthHint() {
        return 19;
    }

    /**
     * Horizontal indent in pixels applied by createControlGDNoWidth and every control helper built
     * on it.
     */
    protected int getControlIndentAmt() {
        return 10;
    }

    /**
     * Indent used by createExtraIndentGD, twice the default control indent.
     */
    protected int getExtraIndentAmt() {
        return 20;
    }

    /**
     * Column count set on the texts made by createDCText, createDCTextComputed and the units text.
     * createDCTextNoWidth and the multi-line helpers do not set it.
     */
    protected int getDefaultTextCols() {
        return 25;
    }
	
	protected Composite getCurrentParent() {
		return _currentParent;
	}
	
	protected void setCurrentParent( Composite currentParent ) {
		_currentParent = currentParent;
	}
	
    /**
     * Searches for a data node binding starting at the current parent, so the result depends on
     * which composite is current at the moment of the call. This also applies to listeners that
     * call it later, such as the dispose listener of a units pair.
     */
    protected DataNode getDataNode() {
		return DCUtils.findDataNodeBinding(getCurrentParent(),true).getDataNode();
    }

    public void setFigureContext(IFigureContext figureContext)
    {
    	_figureContext = figureContext;
    }
    
    protected IFigureContext getFigureContext()
    {
    	return _figureContext;
    }
    
	/**
	 * Builds the reset image once through SWTACCUtils and keeps it in _rstImg for later calls.
	 */
	protected Image getResetImage() {
		if (_rstImg == null) {
			_rstImg = SWTACCUtils.getImage(SwtPlugin.getImage("restoreDefault.gif"), false); //$NON-NLS-1$
		}
		return _rstImg;
	}

    /**
     * Bold label that fills the given number of columns, e.g. a span of 2 stretches across both
     * columns of a two-column parent.
     */
    protected Label createHeading( String headingTitle, int horizontalSpan)
    {
        Label label = createLabel(headingTitle, createFillSpanGD(horizontalSpan));
		label.setFont(FontUtil.getBoldFont(label));
		return label;
    }

	/**
	 * Bordered DCText bound to attrName; the layout data is applied exactly as given.
	 */
	protected DCText createDCText(String attrName, Object layoutData) {
		return createDCText(attrName, layoutData, SWT.BORDER);
	}

	protected DCText createDCText( String attrName, Object layoutData, int style)
	{
		DCText txtAttr = new DCText(getCurrentParent(), style);
		txtAttr.setAttributeName(attrName);
		txtAttr.setLayoutData(layoutData);
		txtAttr.setCols(getDefaultTextCols());
		return txtAttr;
	}
	
	/**
	 * Bordered computed text; the overloads below differ only in style and control name.
	 */
	protected DCCompositeText createDCTextComputed(String attrName, Object layoutData) {
		return createDCTextComputed(attrName, layoutData, SWT.BORDER);
	}
	
	protected DCCompositeText createDCTextComputed(String attrName, Object layoutData, String txtName) {
		return createDCTextComputed(attrName, layoutData, SWT.BORDER, txtName);
	}
	
	/**
	 * Adds IntegerValidator.positiveInstance to a bordered computed text, so the field takes only
	 * positive integers.
	 */
	protected DCCompositeText createDCTextComputedPositiveIntegerOnly(
			String attr,
			Object layoutData) {
		DCCompositeText txtAttr = createDCTextComputed(attr, layoutData, SWT.BORDER);
		txtAttr.setValidator(IntegerValidator.positiveInstance);
		return txtAttr;
	}
	
	/**
	 * Creates the DCCompositeText in the current parent and binds it to attrName, with the default
	 * column count.
	 */
	protected DCCompositeText createDCTextComputed(String attrName, Object layoutData, int style)
	{
		DCCompositeText txtAttr = new DCCompositeText(getCurrentParent(), style);
		txtAttr.setAttributeName(attrName);
		txtAttr.setLayoutData(layoutData);
		txtAttr.setCols(getDefaultTextCols());
		return txtAttr;
	}
	
	/**
	 * Creates a text with the name that is set.
	 * 
	 * @param attrName
	 * @param layoutData
	 * @param style
	 * @param txtName
	 * @return
	 */
	protected DCCompositeText createDCTextComputed(String attrName, Object layoutData, int style, String txtName) {
		// Same as the unnamed overload, but passes txtName to the constructor as the control name.
		DCCompositeText txtAttr = new DCCompositeText(getCurrentParent(), style,txtName);
		txtAttr.setAttributeName(attrName);
		txtAttr.setLayoutData(layoutData);
		txtAttr.setCols(getDefaultTextCols());
		return txtAttr;		
	}

	protected DCCompositeCombo createComboComputed( String attrName,
                                             ILookup lu,
                                             GridData gd,
                                             boolean blankFirst,
											 boolean editable)
    {
		// Passes attrName to the constructor as the control name too; the overloads below take a
		// separate name.
		DCCompositeCombo combo = new DCCompositeCombo(getCurrentParent(), SWT.NONE, editable, attrName);
        if( blankFirst )
        {
            combo.setFirstBlankLine( true);
        }
        combo.setLookup(lu);
        combo.setAttributeName(attrName);
        combo.setLayoutData(gd);
		return combo;
	}

	/**
	 * Creates a Combo attribute with the given name
	 * 
	 * @param attrName
	 * @param lu
	 * @param gd
	 * @param blankFirst
	 * @param editable
	 * @param comboName
	 * @return
	 */
	protected DCCompositeCombo createComboComputed( String attrName,
            ILookup lu,
            GridData gd,
            boolean blankFirst,
			boolean editable,
			String comboName)
	{
		// Same as above, but with a caller-chosen control name.
		DCCompositeCombo combo = new DCCompositeCombo(getCurrentParent(), SWT.NONE, editable, comboName);
		if( blankFirst )
		{
			combo.setFirstBlankLine( true);
		}
		combo.setLookup(lu);
		combo.setAttributeName(attrName);
		combo.setLayoutData(gd);
		return combo;
	}
	
	/**
	 * Creates a Combo attribute with the name and first line title
	 * 
	 * @param attrName
	 * @param lu
	 * @param gd
	 * @param blankFirst
	 * @param editable
	 * @param comboName
	 * @param firstLineTitle - title of the first line (Can be null or empty).
	 * @return
	 */
	protected DCCompositeCombo createComboComputed( String attrName,
            ILookup lu,
            GridData gd,
            boolean blankFirst,
			boolean editable,
			String comboName,
			String firstLineTitle)
	{
		DCCompositeCombo combo = new DCCompositeCombo(getCurrentParent(), SWT.NONE, editable, comboName);
		if( blankFirst )
		{
			combo.setFirstBlankLine( true);
			// The first-line title is applied only when a blank first line is requested and the
			// title is non-empty.
			if( StringUtil.isNotEmpty(firstLineTitle))
				combo.setFirstLineTitle(firstLineTitle);
		}
		combo.setLookup(lu);
		combo.setAttributeName(attrName);
		combo.setLayoutData(gd);
		return combo;
	}

	/**
	 * Creates a Combo attribute with the given name and default value
	 * 
	 * @param attrName
	 * @param lu
	 * @param gd
	 * @param dftValue
	 * @param editable
	 * @param comboName
	 * @return
	 */
	protected DCCompositeCombo createComboComputed( String attrName,
            ILookup lu,
            GridData gd,
            String dftValue,
			boolean editable,
			String comboName)
	{
		// No blank first line is set in this overload.
		DCCompositeCombo combo = new DCCompositeCombo(getCurrentParent(), SWT.NONE, editable, comboName);

		// An empty or null default is not passed on, so the combo keeps its own default.
		if (StringUtil.isNotEmpty(dftValue)) {
			combo.setDefaultValue(dftValue);
		}

		combo.setLookup(lu);
		combo.setAttributeName(attrName);
		combo.setLayoutData(gd);
		return combo;
	}

	

    /**
     * Shows the title beside the box and the title plus a colon as its label, e.g. "Bold" gives
     * "Bold:". The tooltip comes from getLabelToolTipText for the attribute.
     */
    protected DCCompositeCheckbox createDCCheckboxComputed(String checkboxAttr, String checkedValue,
    		String title, Object layoutData)
    {
        DCCompositeCheckbox chkBox = new DCCompositeCheckbox(getCurrentParent(), SWT.NONE);
        chkBox.setCheckedValue(checkedValue);
        chkBox.setAttributeName(checkboxAttr);
        chkBox.setText(title);
        chkBox.setLayoutData(layoutData);
		chkBox.setLabel(StringUtil.format("{0}:", title));

		handleTooltip(chkBox, getLabelToolTipText(checkboxAttr));
        return chkBox;
    }

    /**
     * Adds the value stored when unchecked and whether the box starts checked to the first
     * overload.
     */
    protected DCCompositeCheckbox createDCCheckboxComputed(String checkboxAttr, String checkedValue,
    		String uncheckedValue, boolean defaultValue, String title, Object layoutData)
    {
        DCCompositeCheckbox chkBox = new DCCompositeCheckbox(getCurrentParent(), SWT.NONE);
        chkBox.setCheckedValue(checkedValue);
        chkBox.setUncheckedValue(uncheckedValue);
        chkBox.setDefaultValue(defaultValue);
        chkBox.setAttributeName(checkboxAttr);
        chkBox.setText(title);
        chkBox.setLayoutData(layoutData);
		chkBox.setLabel(StringUtil.format("{0}:", title));

		handleTooltip(chkBox, getLabelToolTipText(checkboxAttr));
        return chkBox;
    }
    
    /**
     * Creates a DCCompositeCheckbox with the name that is set.
     * 
     * @param checkboxAttr
     * @param checkedValue
     * @param uncheckedValue
     * @param defaultValue
     * @param title
     * @param layoutData
     * @param chkName name of the Checkbox
     * @return
     */
    protected DCCompositeCheckbox createDCCheckboxComputed(String checkboxAttr, String checkedValue,
    		String uncheckedValue, boolean defaultValue, String title, Object layoutData, String chkName)
    {
        // Same as above, with chkName passed to the constructor as the control name.
        DCCompositeCheckbox chkBox = new DCCompositeCheckbox(getCurrentParent(), SWT.NONE, chkName);
        chkBox.setCheckedValue(checkedValue); 
        chkBox.setUncheckedValue(uncheckedValue);
        chkBox.setDefaultValue(defaultValue);
        chkBox.setAttributeName(checkboxAttr);
        chkBox.setText(title);
        chkBox.setLayoutData(layoutData);
        chkBox.setLabel(StringUtil.format("{0}:", title));

		handleTooltip(chkBox, getLabelToolTipText(checkboxAttr));
        return chkBox;
    }
    
    protected DCCompositeCheckbox createDCCheckboxComputed(String checkboxAttr, String checkedValue,
    		String uncheckedValue, Object layoutData,String chkName)
    {
        // Here the uncheckedValue argument supplies both the visible text and the colon label, and
        // no unchecked value is set on the box.
        DCCompositeCheckbox chkBox = new DCCompositeCheckbox(getCurrentParent(), SWT.NONE, chkName);
        chkBox.setCheckedValue(checkedValue);
        chkBox.setAttributeName(checkboxAttr);
        chkBox.setText(uncheckedValue);
        chkBox.setLayoutData(layoutData);
        chkBox.setLabel(StringUtil.format("{0}:", uncheckedValue));

		handleTooltip(chkBox, getLabelToolTipText(checkboxAttr));
        return chkBox;
    }


	protected DCRadioButton createDCRadioButton(String radioAttr, String radioChecked, String title, Object layoutData)
	{
		// The radio attribute name is also passed to the constructor as the control name.
		DCRadioButton radioButton = new DCRadioButton(getCurrentParent(), SWT.RADIO, radioAttr);
		radioButton.setLayoutData(layoutData);
		radioButton.setCheckedValue( radioChecked );
		radioButton.setAttributeName( radioAttr );
		radioButton.setText( title );
		return radioButton;
	}

    /**
     * Creates a Text attribute without the default number of columns, so the text can be narrow.
     * 
     * @param attrName
     * @param layoutData
     * @return
     */
    protected DCText createDCTextNoWidth(String attrName, Object layoutData) {
        DCText txtAttr = new DCText(getCurrentParent(), SWT.BORDER);
        txtAttr.setAttributeName(attrName);
        txtAttr.setLayoutData(layoutData);
        return txtAttr;
	}
	
	/**
	 * Measures the current parent's font with a temporary GC, which is disposed in the finally
	 * block. For example, 3 lines at a font height of 16 gives 48. A count of zero or less returns
	 * 0 without creating a GC.
	 */
	protected int getHeightHint( int numLines)
	{
		int height = 0;
	
		if (numLines > 0) {
			GC gc = new GC(getCurrentParent());
			try {
				FontMetrics fm = gc.getFontMetrics();
				height += numLines * fm.getHeight();
			} finally {
				gc.dispose();
			}
		}
		
		return height;
	}
	
	/**
	 * Creates a multiline text attribute
	 * 
	 * @param attrName
	 * @param layoutData
	 * @param visibleNumLines number of visible lines 
	 * @return
	 */
	protected DCText createMultiLineText( String attrName, Object layoutData, int visibleNumLines)
	{
		// Only GridData gets the height hint, and the hint is written into the caller's object.
		// Other layout data is passed through unchanged.
		if( layoutData instanceof GridData )
		{
			((GridData)layoutData).heightHint = getHeightHint( visibleNumLines );
		}
		DCText txtAttr = new DCText(getCurrentParent(), SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
		txtAttr.setAttributeName(attrName);
		txtAttr.setLayoutData(layoutData);
		return txtAttr;
	}

	/**
	 * Computed variant of createMultiLineText with the same height-hint rule; the default column
	 * count is not set.
	 */
	protected DCCompositeText createMultiLineTextComputed( String attrName, Object layoutData, int visibleNumLines)
	{
		if( layoutData instanceof GridData )
		{
			((GridData)layoutData).heightHint = getHeightHint( visibleNumLines );
		}
		DCCompositeText txtAttr = new DCCompositeText(getCurrentParent(), SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
		txtAttr.setAttributeName(attrName);
		txtAttr.setLayoutData(layoutData);
		return txtAttr;
	}

	protected DCLabel createDCLabel(String label, Object layoutData) {
		// The label string serves as both the control name and the bound attribute name.
		DCLabel lbl = new DCLabel(getCurrentParent(), SWT.NONE, label);
		lbl.setAttributeName(label);
		lbl.setLayoutData(layoutData);
		return lbl;
	}
	
	protected DCToggleButton createToggleButton(String checkboxAttr, ImageDescriptor img, Object layoutData,
		String checkedValue, String uncheckedValue, final String tooltip) {
		DCToggleButton toggleBtn = new DCToggleButton(getCurrentParent(), SWT.NONE, checkboxAttr);
		if (img != null) {
			// The image is created from the descriptor for this button alone, so the dispose
			// listener below releases it together with the button.
			final Image image = SWTACCUtils.getImage(img.createImage(), true);
			toggleBtn.setImage(image);
			toggleBtn.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (!image.isDisposed()) {
						image.dispose();
					}
				}
			});
		}
		toggleBtn.setLayoutData(layoutData);
		toggleBtn.setCheckedValue(checkedValue);
		toggleBtn.setUncheckedValue(uncheckedValue);
		toggleBtn.setAttributeName(checkboxAttr);
		toggleBtn.setToolTipText(tooltip);
		// Screen readers get the tooltip text as the button's name, because the button may show
		// only an image.
		toggleBtn.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
			     if (e.childID == ACC.CHILDID_SELF) {
					 e.result = tooltip;
			     }
			}
		});
		return toggleBtn;
	}
	
	/**
	 * With empty or null text, the button shows the shared reset image instead. The data node is
	 * looked up once, here, from the current parent, and that node is used for every click.
	 */
	protected Button createResetButton(final List<String> attrNames, String lbtext, Object layoutData, final String tooltip) {
		Button reset = new Button(getCurrentParent(),SWT.PUSH );
		if (StringUtil.isNotEmpty(lbtext)) {
			reset.setText(lbtext);
		} else {
			reset.setImage( getResetImage() );
		}
		reset.setLayoutData(layoutData);
		SWTACCUtils.setToolTipAndAccessibleName(reset, tooltip);
		final DataNode node = getDataNode();
		reset.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(SelectionEvent e) {
				// Each click sets every listed attribute to null with no notifier. A NodeException
				// on one attribute is printed, and the loop goes on to the next.
				Iterator<String> attrIter = attrNames.iterator();
				while (attrIter.hasNext()) {
					IAttribute attr = (IAttribute)node.getMember(attrIter.next());
	                try {
	                	node.setValue(attr, null, null);
					} catch (NodeException e1) {
						e1.printStackTrace();
					}
				}	
		    }
		});
		return reset;
	}
	
	/**
	 * Creates a reset button.
	 * 
	 * @param attrNames
	 * @param layoutData
	 * @param tooltip
	 * @return
	 */
	protected Button createResetButton(final List<String> attrNames, Object layoutData, final String tooltip) {
		// Passes null text, so this reset button shows the image.
		return createResetButton(attrNames, null, layoutData, tooltip);
	}

	/**
	 * For each flag set, creates a label and then a number text, units label and units combo bound
	 * to "height" or "width". Outside a dialog, mnemonic markers are removed from both labels.
	 */
	protected void createHeightWidthSection(Object layoutData, List<CSSLengthUnits> vtUnits,
			List<CSSLengthUnits> hzUnits, boolean showVt, boolean showHz)
	{
		boolean isDlg = SWTUtils.isInDialog(getCurrentParent());
		if( showVt ) {
			String heightText = ResourceHandler.getString("PropLayout.Height");
            String unitsText = ResourceHandler.getString("PropLayout.Units.1");
			if( !isDlg ) {
				heightText = EclipseUtils.removeMnemonics(heightText);
				unitsText = EclipseUtils.removeMnemonics(unitsText);
			}
            createLabel(heightText,null);
            // Height passes isVert true and width passes false. Both pass true for computable and
            // auto-conversion, and both pass null as the text tip, so the number field gets no
            // accessible-name listener.
            createUnitsTextAndCombo( "height", vtUnits, layoutData, true, true, true,
					null,
					 ResourceHandler.getString("PropLayout.Unitscomboboxforheight"), unitsText,
						"PropertyPanelHeightUnitTypeTextBox","PropertyPanelHeightUnitTypeComboBox" );
		}
		
		if( showHz ) {
			String widthText = ResourceHandler.getString("PropLayout.Width");
            String unitsText = ResourceHandler.getString("PropLayout.Units");
			if( !isDlg ) {
				widthText = EclipseUtils.removeMnemonics(widthText);
				unitsText = EclipseUtils.removeMnemonics(unitsText);
			}
            createLabel(widthText,null);
            createUnitsTextAndCombo( "width", hzUnits, layoutData, false, true, true,
				 null,
			 	ResourceHandler.getString("PropLayout.Unitscomboboxforwidth"), unitsText,
					"PropertyPanelWidthUnitTypeTextBox","PropertyPanelWidthUnitTypeComboBox" );
        }
    }

	/**
	 * Creates a single selection combo box of the given style
	 * 
	 * @param attrName
	 * @param lu
	 * @param gd
	 * @param blankFirst
	 * @param style
	 * @return
	 */
	protected DCComboBox createCombo( String attrName, ILookup lu, GridData gd, boolean blankFirst, int style)
	{
		// Generic combo; the style decides whether typing is allowed, and the two-argument-shorter
		// overload passes READ_ONLY.
		DCComboBox combo = new DCComboBox(getCurrentParent(), style);
		if( blankFirst )
		{
			combo.setFirstBlankLine( true);
		}
		combo.setLookup(lu);
		combo.setAttributeName(attrName);
		combo.setLayoutData(gd);
		return combo;
	}

	/**
	 * Creates a single selection read-only combo box
	 * 
	 * @param attrName
	 * @param lu
	 * @param gd
	 * @param blankFirst
	 * @return
	 */
	protected DCComboBox createCombo( String attrName, ILookup lu, GridData gd, boolean blankFirst)
	{
		return createCombo(attrName, lu, gd, blankFirst, SWT.READ_ONLY);
	}
	
	/**
	 * Creates a Label with no tooltip
	 * 
	 * @param title
	 * @param layoutData
	 * @return
	 */
	protected Label createLabel(String title, Object layoutData) {
		return createLabel(title,layoutData,null);
	}

	/**
	 * Returns the default background color for composites: the system
	 * list background color.
	 * 
	 * @return 
	 */
	protected Color getDefaultBackgroundColor()
	{
		// Uses Display.getCurrent, which returns null off the UI thread, so this method must run
		// on that thread.
		Display display = Display.getCurrent();
		return display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}
	 
	/**
	 * Creates a Label with the given tooltip.
	 * 
	 * @param title
	 * @param layoutData
	 * @param tooltip
	 * @return
	 */
	protected Label createLabel(String title, Object layoutData, String tooltip) {
		// Plain label in the current parent; any tooltip goes through handleTooltip.
		Label label = new Label(getCurrentParent(),SWT.NONE);
		
		label.setText(title);
		label.setLayoutData(layoutData);

		handleTooltip(label, tooltip);
		return label;
	}
	
	/**
	 * Should be overridden to return the tooltip for the given attribute name
	 * 
	 * @param attrName
	 * @return
	 */
	protected String getLabelToolTipText(String attrName) {
		return null;
	}

	/**
	 * The tooltip is set only when showTooltips is true and the text is non-empty. cacheToolTip is
	 * called every time, even with a null tooltip.
	 */
	protected void handleTooltip(Control button, String tooltip) {
		if (showTooltips() && StringUtil.isNotEmpty(tooltip)) {
        	button.setToolTipText(tooltip);
		}
		cacheToolTip(button, tooltip);
	}

	protected void cacheToolTip(Control button, String tooltip) {
		// Hook for subclasses
	}

	/**
	 * A subclass returns false to keep tooltips off the controls; cacheToolTip still receives
	 * them.
	 */
	protected boolean showTooltips() {
		return true;
	}
	
	protected DCCheckbox createDCCheckBox( String attrName, String selectedValue, String deselectedValue, String title, Object layoutData)
	{
		// Every checkbox made here has multi-selection switched on, and its tooltip comes from
		// getLabelToolTipText.
		DCCheckbox checkBox = new DCCheckbox(getCurrentParent(), SWT.NONE);
		checkBox.setText(title);
		checkBox.setCheckedValue(selectedValue );
		checkBox.setUncheckedValue( deselectedValue );
		checkBox.setLayoutData( layoutData );
		checkBox.setMultiSel( true );
		checkBox.setAttributeName( attrName );

		handleTooltip(checkBox, getLabelToolTipText(attrName));

		return checkBox;
	}

	/**
	 * Creates a checkbox with the given name
	 * 
	 * @param attrName
	 * @param selectedValue
	 * @param deselectedValue
	 * @param title
	 * @param layoutData
	 * @param name
	 * @return
	 */
	protected DCCheckbox createDCCheckBox( String attrName, String selectedValue, String deselectedValue, String title, Object layoutData, String name)
	{
		// Same as the overload above, with name passed to the constructor as the control name.
		DCCheckbox checkBox = new DCCheckbox(getCurrentParent(), SWT.NONE, name);
		checkBox.setText(title);
		checkBox.setCheckedValue(selectedValue );
		checkBox.setUncheckedValue( deselectedValue );
		checkBox.setLayoutData( layoutData );
		checkBox.setMultiSel( true );
		checkBox.setAttributeName( attrName );

		handleTooltip(checkBox, getLabelToolTipText(attrName));

		return checkBox;
	}
	
	protected DCColorButton createColorButton(String attrName, Object layoutData, final String colorTooltip, final String resetTooltip) {
		Composite clrComp = new Composite(getCurrentParent(), SWT.NONE);
		// Two columns, so the colour button and its reset button sit side by side with the
		// child-layout spacing.
		clrComp.setLayout(createChildLayout(2));
		DCColorButton clrButton = new DCColorButton(clrComp, attrName);
		clrButton.setAttributeName(attrName);
		clrButton.getButton().setToolTipText(colorTooltip);
		// Screen readers get the colour tooltip as the button's name.
		clrButton.getButton().getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
			     if (e.childID == ACC.CHILDID_SELF) {
					 e.result = colorTooltip;
			     }
			}
		});
		
		// The current parent is switched to the colour composite so that createResetButton places
		// its button there and resolves the data node from it. The old parent is restored straight
		// after, because later helpers depend on it.
		Composite parent = getCurrentParent();
		setCurrentParent(clrComp);
		// Null text makes the button show the reset image; clicking it sets only this attribute to
		// null.
		createResetButton(Collections.singletonList(attrName), (String)null, resetTooltip);
		setCurrentParent(parent);
		// The layout data goes on the wrapping composite, not on the button. The colour button is
		// returned, and its composite is reached through its parent.
		clrComp.setLayoutData( layoutData );
		
		return clrButton;
	}

    protected void createUnitsTextAndCombo(
            String attr,
            List<CSSLengthUnits> unitsVct,
            Object layoutData,
            boolean isVert,
            boolean canComp,
            boolean withAutoConversion,
            String tipOfText,
            String tipOfCombo,
            String unitLabel)
    {
        // Uses the data node's current object when it is already a FormatBean. Otherwise,
        // createFormatBean wraps the node in a new one. The text gets no control name, and the
        // combo is named after the units attribute.
        DataNode dataNode = getDataNode();
        FormatBean curr = null;

		if( dataNode.getCurrentObject() instanceof FormatBean ) {
        	curr = (FormatBean)dataNode.getCurrentObject();
		} else {
	        curr = createFormatBean(dataNode);
		}

        doCreateUnitsTextAndCombo(attr, curr, dataNode, unitsVct, layoutData, isVert, canComp,
                                  withAutoConversion, tipOfText, tipOfCombo, unitLabel);
    }
    /**
     * Creates a units and text with the given names
     * 
     * @param attr
     * @param unitsVct
     * @param layoutData
     * @param isVert
     * @param canComp
     * @param withAutoConversion
     * @param tipOfText
     * @param tipOfCombo
     * @param unitLabel
     * @param textName
     * @param unitsName
     */
    protected void createUnitsTextAndCombo(
            String attr,
            List<CSSLengthUnits> unitsVct,
            Object layoutData,
            boolean isVert,
            boolean canComp,
            boolean withAutoConversion,
            String tipOfText,
            String tipOfCombo,
            String unitLabel, String textName, String unitsName)
    {
        // Same FormatBean choice as the overload above. The caller's textName and unitsName become
        // the control names of the text and the combo.
        DataNode dataNode = getDataNode();
        FormatBean curr = null;

		if( dataNode.getCurrentObject() instanceof FormatBean ) {
        	curr = (FormatBean)dataNode.getCurrentObject();
		} else {
	        curr = createFormatBean(dataNode);
		}

        doCreateUnitsTextAndCombo(attr, curr, dataNode, unitsVct, layoutData, isVert, canComp,
                                  withAutoConversion, tipOfText, tipOfCombo, unitLabel,textName, unitsName);
    }

	/**
	 * Overridable factory for the FormatBean that backs the computed fields when the current
	 * object is not one.
	 */
	protected  FormatBean createFormatBean(DataNode node) {
		return new FormatBean(node);
	}
    
    /**
     * Looks up by the derived key, e.g. "width" finds "widthunits"; returns null when no pair was
     * created for that attribute.
     */
    protected Control getControlForUnits(String attr) {
    	return _attrToControls.get(attr + UNITS_SUFFIX);
    }

	protected Control getControlForText(String attr) {
    	return _attrToControls.get(attr + TEXT_SUFFIX);
    }
    
    /**
     * Horizontal-fill layout data for the units combo of each pair.
     */
    protected GridData createUnitsGD() {
		return SWTLayoutUtils.createGDFillHorizontal();
	}    

	/**
	 * Do not use this method outside of this class - use createUnitsTextAndCombo.
	 * 
	 * @param attr
	 * @param curr
	 * @param dataNode
	 * @param unitsVct
	 * @param layoutData
	 * @param isVert
	 * @param canComp
	 * @param withAutoConversion
	 * @param tipOfText
	 * @param tipOfCombo
	 * @param unitLabel
	 */
    private void doCreateUnitsTextAndCombo( final String attr, final FormatBean curr, final DataNode dataNode,
											List<CSSLengthUnits> unitsVct,
                                            Object layoutData,
                                            final boolean isVert,
                                            boolean canComp,
                                            final boolean withAutoConversion,
                                            final String tipOfText,
                                            final String tipOfCombo,
                                            String unitLabel)
    {

        // Names of the two computed fields, e.g. "width" gives "widthunits" and "widthtext". Both
        // read and write the same FormatBean.
        final String unitsAttr = attr + UNITS_SUFFIX;      final String textAttr = attr + TEXT_SUFFIX;

        // Number field: reads and writes only the numeric part of attr through the shared
        // FormatBean.
        dataNode.addComputedField(new DataNode.ComputedField(textAttr,SWT.NONE){
            
            public boolean isReadOnly() {
                return false;
            }
            
            public	String 	getValue(Object obj)  throws NodeException {
                return curr.getValueOnly(attr);
            }

            public	void 	setValue(Object obj, String newValue, DataChangeNotifier notifier)  
                throws NodeException {
                // A value that parses as a double is stored in Double.toString form, e.g. "12"
                // becomes "12.0" and "1e2" becomes "100.0". Anything else, including empty text,
                // is stored unchanged.
                if (StringUtil.isNotEmpty(newValue)) {
                	try {
                		Double value = new Double(newValue);
                		curr.setValueOnly(attr, value.toString());
						return;
                	} catch( NumberFormatException e ) {
                	}
                }
        		curr.setValueOnly(attr, newValue);
            }
            
            public boolean shouldRecompute( Object obj,
            	Object previousModelRoot,
            	int lastChange,
            	IMember field,
            	int leaveListenersTo)
            {
                // Both computed fields recompute when no field is given, or when the "style"
                // member or the base attribute changes, with names compared ignoring case.
                if( field == null || "style".equalsIgnoreCase(field.getName()) || attr.equalsIgnoreCase(field.getName())) {
            		return true;
                }
                return false;
            }
        });
        dataNode.addComputedField(new DataNode.ComputedField(unitsAttr,SWT.NONE){
            
            public boolean isReadOnly() {
                return false;
            }
            
            public	String 	getValue(Object obj)  throws NodeException {
				String value = curr.getUnitsOnly(attr);
				// An empty or null unit is returned as the empty string, matching the combo's
				// blank first line.
				if( StringUtil.isEmpty(value) ) {
					return ""; //$NON-NLS-1$
				}
                return value;
            }

            public	void 	setValue(Object obj, String newValue, DataChangeNotifier notifier)  
                 throws NodeException {
            	// Delegates to setUnitsValue with the figure context, then reports a change on the
            	// text field so that controls bound to it read the number again.
            	PropLayout.this.setUnitsValue(curr, attr, newValue, isVert, withAutoConversion );
				notifier.notifyValueChanged(obj, dataNode.getMember(textAttr), -1, null);
			}
            
            public boolean shouldRecompute( Object obj,
            	Object previousModelRoot,
            	int lastChange,
            	IMember field,
            	int leaveListenersTo)
            {
                if( field == null || "style".equalsIgnoreCase(field.getName()) || attr.equalsIgnoreCase(field.getName())) {
            		return true;
                }
                return false;
            }

        });

		// Fetched after both fields are added, so these members resolve to the computed fields
		// just registered.
		IAttribute unitsAttribute = (IAttribute)getDataNode().getMember(unitsAttr);
		IAttribute textAttribute = (IAttribute)getDataNode().getMember(textAttr);
		
        final DCCompositeText text = new DCCompositeText(getCurrentParent(), SWT.BORDER) {
			// we need to attach color here to grey blank fields not in the control
			public void setEnabled(boolean enabled) {
				// When enabled while the unit is empty or auto, only the editor background is set
				// to the widget colour and super.setEnabled is not called. In every other case,
				// the call passes through unchanged.
				if( enabled && (PropLayout.this.isEmpty(unitsAttribute) || PropLayout.this.isAuto(unitsAttribute)) ) {
					getEditorControl().setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				} else {
					super.setEnabled(enabled);
				}
			}
		};
        text.setAttributeName(textAttr);
        text.setLayoutData(layoutData);
        
        text.setCols(getDefaultTextCols());

        // Combines two checks in one MultiValidator: a StrictNumberValidator built with 0 and
        // null, and a LengthValidator built with 0 and 7.
        MultiValidator val = new MultiValidator();
        val.add(new StrictNumberValidator(new Double(0), null));
        val.add(new LengthValidator(0, 7));
        text.setValidator(val);
		_attrToControls.put(textAttr, text);
		
        // Width/Height text field should be enabled only if unit is not auto/empty
        text.setIsComputable(canComp);
        if (null != tipOfText) {
        	text.setAccessibleListener(new AccessibleAdapter() {
        		public void getName(AccessibleEvent e) {
        		     if (e.childID == ACC.CHILDID_SELF) {
        				 e.result = tipOfText;
        		     }
        		}
        	});
        }

        // The units label is created between the text and the combo, so it takes the grid cell
        // between them.
        createLabel(unitLabel, null);

        // Uses a blank first line so that no unit can be chosen. The combo is not editable and is
        // named after the units attribute.
        DCCompositeCombo units = createComboComputed( unitsAttr, getCSSLookup(unitsVct), createUnitsGD(), true, false );
        units.setIsComputable(canComp);
        units.setToolTipText(tipOfCombo);
		units.setAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
			     if (e.childID == ACC.CHILDID_SELF) {
			    	 e.result = tipOfCombo;
			     }
			}
		  });
		
        // Repeats the enable check whenever the units field changes; changes to other attributes
        // are ignored.
        final DataNodeAdapter autoLstnr = new DataNodeAdapter() {
        	public void onValueChanged(DataNode changeNode, int changeType, Object changeObject,
    				IAttribute changeAttribute) {
    			if (StringUtil.equals(changeAttribute.getName(), unitsAttr)) {
					PropLayout.this.checkEnableText(text,textAttribute,unitsAttribute);
				}
        	}
        };
        getDataNode().addDataNodeListener(autoLstnr);
        // The listener is removed when this panel is disposed, using the data node found from the
        // current parent at that moment.
        addDisposeListener( new DisposeListener(){
        	public void widgetDisposed(DisposeEvent e) {
        		DataNode node = getDataNode();
        		if( node != null ) {
        			node.removeDataNodeListener(autoLstnr);
        		}
        	}
        });
		_attrToControls.put(unitsAttr, units);
        // The first enable check waits for panelCreated, after all controls of the panel exist.
        runAfterCreation( new Runnable() {
			public void run() {
				PropLayout.this.checkEnableText(text,textAttribute,unitsAttribute);
			}
        });
    }
    
    /**
     * Do not use this method outside of this class - use createUnitsTextAndCombo.
	 * 
     * @param attr
     * @param curr
     * @param dataNode
     * @param unitsVct
     * @param layoutData
     * @param isVert
     * @param canComp
     * @param withAutoConversion
     * @param tipOfText
     * @param tipOfCombo
     * @param unitLabel
     * @param textName
     * @param unitsName
     */
	private void doCreateUnitsTextAndCombo(final String attr,
			final FormatBean curr, final DataNode dataNode,
			List<CSSLengthUnits> unitsVct, Object layoutData,
			final boolean isVert, boolean canComp,
			final boolean withAutoConversion, final String tipOfText,
			final String tipOfCombo, String unitLabel, String textName,
			String unitsName) {
		// Same structure as the overload above, except for three things: the caller names both
		// controls, the number is stored as typed, and the units field can return a computed
		// value.
		final String unitsAttr = attr + UNITS_SUFFIX;
		final String textAttr = attr + TEXT_SUFFIX;

		dataNode.addComputedField(new DataNode.ComputedField(textAttr,
				SWT.NONE) {

			public boolean isReadOnly() {
				return false;
			}

			public String getValue(Object obj) throws NodeException {
				return curr.getValueOnly(attr);
			}

			public void setValue(Object obj, String newValue,
					DataChangeNotifier notifier) throws NodeException {
				// Stores the value as typed, with no numeric normalising.
				curr.setValueOnly(attr, newValue);
			}

			public boolean shouldRecompute(Object obj,
					Object previousModelRoot, int lastChange, IMember field,
					int leaveListenersTo) {
				if (field == null
						|| "style".equalsIgnoreCase(field.getName()) || attr.equalsIgnoreCase(field.getName())) { //$NON-NLS-1$
					return true;
				}
				return false;
			}
		});
		dataNode.addComputedField(new DataNode.ComputedField(unitsAttr,
				SWT.NONE) {

			public boolean isReadOnly() {
				return false;
			}

			public String getValue(Object obj) throws NodeException {
				// When the unit is empty, a computed expression held in the numeric part is
				// returned as the units value, so the combo shows it and checkEnableText enables
				// the text. In any other empty case, the empty string is returned.
				String value = curr.getUnitsOnly(attr);
				if( StringUtil.isEmpty(value) ) {
					value = curr.getValueOnly(attr);
					if( ComputedValueUtils.isStringComputed(value) ) {
						return value;
					}
					return ""; //$NON-NLS-1$
				}
				return value;
			}

			public void setValue(Object obj, String newValue,
					DataChangeNotifier notifier) throws NodeException {
				// The unit is written through setUnitsValue, and then the text field is notified
				// as in the overload above.
				PropLayout.this.setUnitsValue(curr, attr, newValue, isVert, withAutoConversion );
				notifier.notifyValueChanged(obj, dataNode.getMember(textAttr), -1, null);
			}

			public boolean shouldRecompute(Object obj,
					Object previousModelRoot, int lastChange, IMember field,
					int leaveListenersTo) {
				if (field == null
						|| "style".equalsIgnoreCase(field.getName()) || attr.equalsIgnoreCase(field.getName())) { //$NON-NLS-1$
					return true;
				}
				return false;
			}

		});

		IAttribute unitsAttribute = (IAttribute) getDataNode().getMember(
				unitsAttr);
		IAttribute textAttribute = (IAttribute) getDataNode().getMember(
				textAttr);

		// No setEnabled override here, so enabling always passes straight through to the control.
		final DCCompositeText text = new DCCompositeText(getCurrentParent(),
				SWT.BORDER,textName);
		text.setAttributeName(textAttr);
		text.setLayoutData(layoutData);

		text.setCols(getDefaultTextCols());

		MultiValidator val = new MultiValidator();
		val.add(new StrictNumberValidator(new Double(0), null));
		val.add(new LengthValidator(0, 7));
		text.setValidator(val);
		_attrToControls.put(textAttr, text);

		// Width/Height text field should be enabled only if unit is
		// not auto/empty
		text.setIsComputable(canComp);
		if (null != tipOfText) {
			text.setAccessibleListener(new AccessibleAdapter() {
				public void getName(AccessibleEvent e) {
					if (e.childID == ACC.CHILDID_SELF) {
						e.result = tipOfText;
					}
				}
			});
		}

		createLabel(unitLabel, null);

		// The combo uses the caller's unitsName rather than the attribute name.
		DCCompositeCombo units = createComboComputed(unitsAttr,
				getCSSLookup(unitsVct), createUnitsGD(), true, false, unitsName);
		units.setIsComputable(canComp);
		units.setToolTipText(tipOfCombo);
		units.setAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				if (e.childID == ACC.CHILDID_SELF) {
					e.result = tipOfCombo;
				}
			}
		});

		final DataNodeAdapter autoLstnr = new DataNodeAdapter() {
			public void onValueChanged(DataNode changeNode, int changeType,
					Object changeObject, IAttribute changeAttribute) {
				if (StringUtil.equals(changeAttribute.getName(), unitsAttr)) {
					PropLayout.this.checkEnableText(text, textAttribute,
							unitsAttribute);
				}
			}
		};
		getDataNode().addDataNodeListener(autoLstnr);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				DataNode node = getDataNode();
				if (node != null) {
					node.removeDataNodeListener(autoLstnr);
				}
			}
		});
		_attrToControls.put(unitsAttr, units);
		runAfterCreation(new Runnable() {
			public void run() {
				PropLayout.this.checkEnableText(text, textAttribute,
						unitsAttribute);
			}
		});
	}
    
    /**
     * Compares the unit, ignoring case, with the CSS value of AUTO_LITERAL. A read failure is
     * printed and leaves null, which is not auto.
     */
    private boolean isAuto(IAttribute unitsAttribute) {
    	String auto = null;
    	try {
			auto = getDataNode().getValue( unitsAttribute );
		} catch (NodeException e) {
			e.printStackTrace();
		}
    	return StringUtil.equalsIgnoreCase(auto, CSSLengthUnits.getCSSValue(CSSLengthUnits.AUTO_LITERAL));
    }
    
	/**
	 * A read failure is printed and counts as empty.
	 */
	private boolean isEmpty( IAttribute unitsAttribute ) {
    	String auto = null;
    	try {
			auto = getDataNode().getValue( unitsAttribute );
		} catch (NodeException e) {
			e.printStackTrace();
		}
    	if( auto == null || StringUtil.isEmpty(auto) ) {
    		return true;
    	}
    	return false;
    }
    
	/**
	 * Enables the text field if its unit is set and not auto, or if the
	 * unit value is computed; otherwise disables the text field.
	 * 
	 * @param textField
	 * @param textFieldAttr
	 * @param unitsAttribute
	 */
	protected void checkEnableText(DCCompositeText textField,IAttribute textFieldAttr, IAttribute unitsAttribute) {
		boolean enabled = false;
		try {
			String val = getDataNode().getValue( unitsAttribute );
			// The text field is enabled when its unit is a non-empty, non-auto value, or whenever
			// that value is a computed expression, which enables it even if otherwise empty.
			if( !(val == null || StringUtil.isEmpty(val)) && !isAuto(unitsAttribute) ||
				ComputedValueUtils.isStringComputed(val) ) {
				enabled = true;
			}
		} catch (NodeException e) {
			e.printStackTrace();
		}
		// Goes through SWTUtils.setEnabled, so the first overload's setEnabled override applies
		// when it is called.
		SWTUtils.setEnabled(textField, enabled);
	}
	
    /**
     * Builds the lookup from two parallel arrays in list order: the CSS values stored in the model
     * and the display names shown in the combo.
     */
    protected StringLookup getCSSLookup( List<CSSLengthUnits> unitsVct )
    {
        String[] values = CSSLengthUnits.getCSSValuesForList(unitsVct);
        String[] labels = CSSLengthUnits.getDisplayNamesForList(unitsVct);
        return new StringLookup(values, labels);
    }

    /**
     * Hands the shared figure context, the vertical flag and the auto-conversion flag to
     * FormatBean.setUnitsOnly along with the new unit.
     */
    private void setUnitsValue(FormatBean curr, String attr, String newUnit,
                               boolean isVert,
                               boolean withAutoConversion
                               ) {
     
        curr.setUnitsOnly(attr, newUnit, _figureContext, isVert, withAutoConversion);
    }

    /**
     * Returns a horizontal + vertical fill, horizontal span "horizontalSpan" gridData
     * 
     * @param horizontalSpan
     * @return
     */
    protected GridData createFillGD( int horizontalSpan )
    {
        // Fills both directions with -1 minimum sizes, the same as in createControlGDMultiLine.
        GridData gd = SWTLayoutUtils.createGDFill();
        gd.horizontalSpan = horizontalSpan;
        gd.minimumHeight = -1;
        gd.minimumWidth = -1;
        return gd;
    }

	/**
	 * Create the GridData for a label wont fill any space.
	 * 
	 * 
	 * @param horizontalSpan
	 * @param verticalSpan
	 */
	protected GridData createLabelSpanGD( int horizontalSpan, int verticalSpan ) {
		// Top-aligned, lowered by 3 pixels, and spanning the given rows.
		GridData gd = createSpanGD(horizontalSpan);
		gd.verticalIndent = 3;
		gd.verticalAlignment = SWT.BEGINNING;
		gd.verticalSpan = verticalSpan;
		return gd;
	}

	/**
	 * Creates a control with a default width and given span.
	 * 
	 * @param horizontalSpan
	 * @return
	 */
	protected GridData createControlGDDefWidth(int horizontalSpan) {
		// Indented control of the default width, 150 pixels unless overridden.
		GridData gd = createControlGDNoWidth(horizontalSpan);
		gd.widthHint = getControlWidthHint();
		return gd;
	}

	/**
	 * Creates a control GD for non-computed values with the horizontal span and width.
	 * 
	 * @param horizontalSpan
	 * @param width
	 * @return
	 */
    protected GridData createControlNonComputedGD(int horizontalSpan, int width) {
        // For example, a width of 150 with the default extra of 19 gives a hint of 131.
        GridData gd = createControlGDNoWidth(horizontalSpan);
		gd.widthHint = width - getComputedExtraWidthHint();
        return gd;
    }

	/**
	 * Creates a multi-line fill GD.
	 * 
	 * @param horizontalSpan
	 * @param numLines
	 * @param isFillVertical
	 * @return
	 */
	protected GridData createControlGDMultiLine(int horizontalSpan, int numLines, boolean isFillVertical) {
		// Starts from the indented fill data and adds the measured height for numLines. It fills
		// vertically but takes extra vertical space only when isFillVertical is true.
		GridData gd = createControlGDFill(horizontalSpan);
		gd.heightHint = getHeightHint(numLines);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = isFillVertical;
		gd.verticalAlignment = SWT.FILL;
		gd.minimumHeight = -1; // Don't prevent scrolling
		return gd;
	}

    /**
     * Creates a control with the a big default width and given span.
     * 
     * @param horizontalSpan
     * @return
     */
    protected GridData createControlGDBigWidth(int horizontalSpan) {
        GridData gd = createControlGDNoWidth(horizontalSpan);
        gd.widthHint = getControlBigWidthHint();
        return gd;
    }
    
    /**
     * Creates a control with the a small default width and given span.
     * 
     * @param horizontalSpan
     * @return
     */
    protected GridData createControlGDSmallWidth(int horizontalSpan) {
        GridData gd = createControlGDNoWidth(horizontalSpan);
        gd.widthHint = getControlSmallWidthHint();
        return gd;
    }

	/**
	 * Creats a control gridData with no width - good for expandable widgets, like 
	 * text, comboboxes.
	 */
	protected GridData createControlGDNoWidth(int horizontalSpan) {
		// Base for all control helpers: the given span plus the control indent, which is 10 pixels
		// by default.
		GridData gd = createSpanGD(horizontalSpan);
		gd.horizontalIndent = getControlIndentAmt();
		return gd;
	}

	/**
	 * Creates a fill grid data for controls.
	 * 
	 * @param horizontalSpan
	 * @return
	 */
	protected GridData createControlGDFill(int horizontalSpan) {
		GridData gd = createControlGDNoWidth(horizontalSpan);
		gd.horizontalAlignment = GridData.FILL;
		return gd;
	}	

    /**
     * Creates a size text GD with given horizontal span.
     * 
     * @param horizontalSpan
     * @return
     */
    protected GridData createSizeTextGD(int horizontalSpan) {
        // Size texts use the small width hint, 75 pixels by default.
        return createControlGDSmallWidth(horizontalSpan);
    }
    
	/**
	 * Returns a span grid data with the given horizontal indent and span.
	 * 
	 * @param indentation
	 * @param horizontalSpan
	 * @return
	 */
	protected GridData createIndentGD(int indentation, int horizontalSpan) {
		GridData gd = createSpanGD(horizontalSpan);
		gd.horizontalIndent = indentation;
		return gd;
	}
	
	/**
	 * Returns a span grid data with the default extra indent amount.
	 * 
	 * @param horizontalSpan
	 * @return
	 */
	protected GridData createExtraIndentGD(int horizontalSpan) {
		return createIndentGD(getExtraIndentAmt(), horizontalSpan);
	}
	
	/**
	 * Returns a span grid data with the given horizontal span.
	 * 
	 * @param horizontalSpan
	 * @return
	 */
	protected GridData createSpanGD( int horizontalSpan )
	{
		GridData gd = new GridData();
		gd.horizontalSpan = horizontalSpan;
		return gd;
	}
	
	/**
	 * Creates a table span - used for a table control that contains the table.
	 * 
	 * @param hSpan
	 * @param vSpan
	 * @return
	 */
	protected GridData createTableSpanGD( int hSpan, int vSpan )
	{
		// Fills in both directions and takes extra vertical space but not extra horizontal space.
		GridData gd = new GridData();
		gd.horizontalSpan = hSpan;
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.verticalSpan = vSpan;
		gd.grabExcessVerticalSpace = true;
		
		return gd;
	}

	/**
	 * Returns a span grid data with the given horizontal span filling all
	 * grabbed space.
	 * 
	 * @param horizontalSpan
	 * @return
	 */
	protected GridData createFillSpanGD(int horizontalSpan) {
		GridData gd = createSpanGD(horizontalSpan);
		gd.horizontalAlignment = SWT.FILL;
		gd.minimumWidth = -1;
		return gd;
	}
	
	/**
	 * Creates grid data for groups, which should be placed in a horizontally
	 * filling location aligned to the top.
	 * 
	 * @return
	 */
	protected GridData createGroupBoxGridData() {
		// Fills horizontally, aligns to the top, and takes no extra space in either direction.
		GridData gd = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
		gd.minimumWidth = -1;
		return gd;	
	}
	
	/**
	 * Create layout for containers of checkboxes and controls that do not
	 * need the margin width space, but not the big spacing between rows such
	 * as the child containers at the top of the panel.
	 * 
	 * @param numColumns
	 * @return
	 */
	protected GridLayout createChildLayout(int numColumns) {
		// No margins, with 10 pixels between columns and 7 between rows.
		GridLayout gridLayout = createNoMarginGridLayout(numColumns);
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 7;
		return gridLayout;
	}

	/**
	 * Creates a grid-layout with vertical and horizontal spacing of zero
	 * and margins of zero. Good for parent controls that have child layouts
	 * and controls setup inside of them.
	 * 
	 * @return
	 */
	protected GridLayout createNoMarginGridLayout( int numColumns )
	{
		
		return SWTLayoutUtils.createLayoutNoMarginNoSpacing(numColumns);
	}
	
	/**
	 * Creates a layout for group boxes - used for grouping children in the 
	 * control pages.
	 * 
	 * @param numColumns
	 * @return
	 */
	protected GridLayout createGroupBoxLayout(int numColumns) {
		// Default spacing, with 10-pixel top and bottom margins and 7-pixel side margins.
		GridLayout layout = SWTLayoutUtils.createLayoutDefaultSpacing(numColumns);
		layout.marginHeight = 10;
		layout.marginWidth = 7;
		return layout;
	}
	
	/**
	 * Maps each button to its dependants in the order they were registered; finishCreation and
	 * checkSelection walk these lists.
	 */
	private Map<Button, List<ButtonAssociation>> _buttonToChildren;
	
	/**
     * Adds a control that become disabled if the radio button is not selected/checked
     * if "association" is true, the control becomes enabled/required when the radio button is enabled
     * otherwise it is when it is not selected.
	 * 
	 * @param button
	 * @param child
	 */
	protected void addStateDependantChild(final Button button, Control child, boolean association) {
		// A selection listener is added only with a button's first dependant, so each click runs
		// checkSelection once for that button.
		List children = (List)_buttonToChildren.get(button);
		if( children == null ){
			children = new ArrayList();	
			button.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected(SelectionEvent event) {
					checkSelection(button, null);
				}
			});
		}
		children.add( new ButtonAssociation(child, association) );
		// The list is put back every time, which also stores a newly created list.
		_buttonToChildren.put( button, children );
	}
	
	/**
	 * Pairs a dependent control with its flag: true means enabled while the button is selected,
	 * and false means enabled while it is not.
	 */
	class ButtonAssociation {
		
		private Control control;
		private boolean association;
		
		public ButtonAssociation(Control control, boolean association) {
			this.control = control;
			this.association = association;
		}

		public boolean getAssociation() {
			return association;
		}

		public Control getControl() {
			return control;
		}
	}

    /**
     * Removes a control associated with the given radio button
     * via "addStateDependantChild".
     * 
     * @param button
     * @param child
     */
    protected void removeStateDependantChild(final Button button, Control child) {
        // Removes the whole list for the button and re-enables each control in it, not only the
        // given child.
        List children = (List)_buttonToChildren.remove(button);
        if( children != null ){
        	Iterator controls = children.iterator();
        	while( controls.hasNext() ) {
        		Control cntrl = ((ButtonAssociation)controls.next()).getControl();
        		if (cntrl != null) {
					cntrl.setEnabled(true);
				}
        	}
        }
    }

    /**
     * Example: a radio button with dependants A (true) and B (false). When the button is
     * deselected, A is disabled and its bound value set to null, while B is enabled.
     */
    protected void checkSelection(Button button, Button from) {
        boolean selected = button.getSelection();
        List children = (List)_buttonToChildren.get(button);

        Iterator controls = children.iterator();
        while( controls.hasNext() ) {
            ButtonAssociation associat = (ButtonAssociation)controls.next();
            Control cntrl = associat.getControl();
			boolean association = associat.getAssociation();
        	boolean visi = selected;
			if( !association ) {
				visi = !selected;
			}
                SWTUtils.setEnabled(cntrl, visi);
                
                // Clear text box if the buttons are not selected
                if( !visi ) {
                    if( cntrl instanceof IDataFieldControl ) {
                        String attr = ((IDataFieldControl)cntrl).getAttributeName();
                        if (attr != null) {
                            try {
                            	DataNode node = getDataNode();
                                IAttribute member = (IAttribute) node.getMember(attr);
                                // A value is written only when it is not already null, so an empty
                                // field is not changed again.
                                if( node.getValue(member) != null ) {
                                	node.setValue(member, null, null);
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
				// A dependant that is itself a registered button passes the state on to its own
				// dependants. The from argument stops it from calling straight back into the
				// button that called it.
				if( cntrl instanceof Button && _buttonToChildren.containsKey(cntrl) ) {
					if( from == null || !(from.equals(cntrl)) ) {
						checkSelection( (Button)cntrl, button );
					}
				}
        }
    }
    
	/**
	 * Returned as the context help id that the constructor sets on this composite.
	 */
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.designer"; //$NON-NLS-1$
	}
    @Override
    public void dispose() {
    	// Clears the control map and the queued runnables only when they hold entries, releases
    	// the figure context, and then disposes the widget tree through super.dispose.
    	if (_attrToControls != null && !_attrToControls.isEmpty()) {
    		_attrToControls.clear();
    		_attrToControls = null;
    	}
    	if (_figureContext != null) {
    		_figureContext.dipose();
    		_figureContext = null;
    	}
    	if (afterCreationRunnables != null && !afterCreationRunnables.isEmpty()) {
    		afterCreationRunnables.clear();
    		afterCreationRunnables = null;
    	}
    	super.dispose();
    }
    
}
