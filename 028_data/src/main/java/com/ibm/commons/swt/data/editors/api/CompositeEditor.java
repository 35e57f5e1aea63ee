/*
 * Hosts a property editor's widgets and switches between a static control and a read-only label
 * for computed (script) values. initPropertyEditor, setValue and setLabel all funnel into
 * createControls. createControls lazily builds the real control, its dialog button and the
 * computed label, and asks the editor options for the value type. When that type changes, it
 * disposes and rebuilds the menu button, its listeners and the visibility of every child.
 * updateValue pushes edits out to value listeners, wrapped in pre/post calls on the nearest
 * ancestor PropertyEditorUpdateListener. The menu button's pop-up lets the user switch between a
 * static value and each supported script kind.
 */
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.SwtPlugin;
import com.ibm.commons.swt.controls.CompositeChildrenListener;
import com.ibm.commons.swt.controls.CompositeWithDynamicChildren;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.ResourceHandler;
import com.ibm.commons.swt.data.editors.support.CompositeEditorLayout;
import com.ibm.commons.swt.data.editors.support.DialogButton;
import com.ibm.commons.swt.data.editors.support.ICompositeEditorOptions;
import com.ibm.commons.swt.data.editors.support.MenuButton;
import com.ibm.commons.swt.data.editors.support.PropertyEditorUpdateListener;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.commons.swt.util.ColorUtil;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.ImageWrapper;
import com.ibm.commons.util.AbstractRuntimeException;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TextUtil;

import java.beans.Beans;
import java.util.ArrayList;
import java.util.EventListener;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;

public abstract class CompositeEditor extends CustomComposite
		implements CompositeWithDynamicChildren {
	/**
	 * Upper bound on line breaks kept in a computed label's tooltip; getComputedLabelTooltip
	 * appends "..." once this many are counted.
	 */
	private static int		MAX_TOOLTIP_ROW = 12;

	/**
	 * Each icon has a high-contrast variant; getMenuButtonImage and getMenuButtonImageHover pick
	 * the HC one when SWTACCUtils.isHighContrast() is true.
	 */
	public static ImageWrapper	CUSTOM_EDITOR_IMG			    = new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/customEditor.gif")); //$NON-NLS-1$
	public static ImageWrapper	CUSTOM_EDITOR_IMG_HC		    = new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/customEditorHC.gif")); //$NON-NLS-1$
	public static ImageWrapper	COMPUTED_IMG		    = new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/computed.gif")); //$NON-NLS-1$
	public static ImageWrapper	COMPUTED_IMG_HOVER		= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/computedHover.gif")); //$NON-NLS-1$
	public static ImageWrapper	NON_COMPUTED_IMG	    = new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/notComputed.gif")); //$NON-NLS-1$
	public static ImageWrapper	NON_COMPUTED_IMG_HOVER	= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/notComputedHover.gif")); //$NON-NLS-1$
	public static ImageWrapper	COMPUTED_IMG_HC		    = new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/computedHC.gif")); //$NON-NLS-1$
	public static ImageWrapper	COMPUTED_IMG_HOVER_HC	= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/computedHoverHC.gif")); //$NON-NLS-1$
	public static ImageWrapper	NON_COMPUTED_IMG_HC	    = new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/notComputedHC.gif")); //$NON-NLS-1$
	public static ImageWrapper	NON_COMPUTED_IMG_HOVER_HC	= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/notComputedHoverHC.gif")); //$NON-NLS-1$

	public static ImageWrapper	IMG_COMPUTED		= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/Computed_12.gif")); //$NON-NLS-1$
	public static ImageWrapper	IMG_VALUEBINDING	= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/ValueBinding_12.gif")); //$NON-NLS-1$
	public static ImageWrapper	IMG_BROWSEBUTTON	= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/browse.gif")); //$NON-NLS-1$
	public static ImageWrapper	IMG_BROWSEBUTTON_HC	= new ImageWrapper(SwtPlugin.createImageDescriptor("/icons/browseHC.gif")); //$NON-NLS-1$
	
	private PropertyEditor			propEditor;
	/**
	 * Remembers which editor built realControl, so createControls rebuilds it when
	 * initPropertyEditor swaps in another editor.
	 */
	private PropertyEditor			propEditorUsedForRealControl;
	private String					value;
	private ArrayList<EventListener>				listeners;
	private ListenerList			childrenListeners; 

	/**
	 * -1 means not laid out yet and forces the next createControls to rebuild; 0 is a static
	 * value; any other number is the script kind reported by getEditorOptions().getValueType.
	 */
	private int						valueType;

	private String					labelText;
	private boolean					isComputable;
	
	//these controls change according to valueType
	public Control	control;//currently displayed control
	public Control label;//CLabel
	public Label extraLabel;
	public DialogButton delButton;//to delete item of primitive array
	public DialogButton realDialogButton;
	public Control	realControl;
	
	//to show different icons and menu
	public DialogButton dialogButton;//either realDialogButton or cmptdDialogButton
	public DialogButton cmptdDialogButton;//for computed values
	public MenuButton menuButton;
	
	/**
	 * Attaches the menu-button hover and focus listeners to one child.
	 */
	protected static void addListeners(Control control,
		MouseTrackListener ml, FocusListener fl) {
		control.addMouseTrackListener(ml);
		control.addFocusListener(fl);
	}

	/**
	 * Only changed through setHasMenuButton; hasMenuButton() returns this value in both of its
	 * branches.
	 */
	private boolean					_hasMenuButton	= true;
    private AccessibleListener       _accListener;
    private TraverseListener        _traverseListener;
    private Color                   computedFontColor;
	/**
	 * Kept so disposeOnCreate can detach these listeners from realControl and the old dialogButton
	 * before a rebuild.
	 */
	private MouseTrackListener ml;
	private FocusListener fl;
	/**
	 * Read only when the label is first created, so it must be set before the first createControls
	 * to get cmptdDialogButton.
	 */
	private boolean hasCmptdAccessBtn=false;
	
	private PropertyEditorUpdateListener	_parentListener;

	
	public CompositeEditor(Composite parent) {
		this(parent, null);
	}

	public CompositeEditor(Composite parent, String id) {
		super(parent, SWT.NONE, id);
		
		// retrieve parent full editor listener
        _parentListener = findParentListener(parent);
        
        isComputable = true;

		// Guarantees the first createControls sees a type change, since the computed type is at
		// least the default 0 that createControls starts from.
		valueType =-1;
		setLayout(new CompositeEditorLayout());
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(computedFontColor!=null && !computedFontColor.isDisposed()) {
					computedFontColor = null;        
				}
			}
		});
	}

	/**
	 * The listener list is created on first registration; createControls notifies these listeners
	 * after every rebuild.
	 */
	public void addCompositeChildrenListener(CompositeChildrenListener listener) {
		if(childrenListeners==null) {
			childrenListeners  = new ListenerList();
		}
		childrenListeners.add(listener);
	}

	public void addValueChangedListener(ValueChangedListener listener) {
		if (listeners == null) {
			listeners = new java.util.ArrayList<EventListener>();
		}
		listeners.add(listener);
	}

	/**
	 * Needs propEditor set. A null dialog result, or one equal to the current value, is treated as
	 * cancel; otherwise the value is stored and notified before the controls refresh.
	 */
	public void callDialog() {
		if (propEditor.hasDialogButton(this)) {
			String newValue = propEditor.callDialog(this, getValue() );
			if (newValue != null	&& !StringUtil.equals(newValue, getValue() ) ) {
				updateValue(newValue);
				createControls();
			}
		}
	}

	/**
	 * Same cancel rules as callDialog, but the dialog comes from the editor options; with no
	 * options it does nothing.
	 */
	public void callScriptDialog() {
        if(getEditorOptions()!=null) {
        	String newValue = getEditorOptions().callScriptDialog(this, getValue());
        	if (newValue != null && !StringUtil.equals(newValue, getValue())) {
        		updateValue(newValue);
        		createControls();
        	}        	
        }
	}
	
	/**
	 * Picks the hover or plain menu icon. At design time, or in a cell editor, it always shows
	 * hover. Otherwise, focus on any other child of this editor shows hover; a null argument
	 * matches no child, so focus anywhere inside counts. With the cursor inside a computed value
	 * it shows the plain icon. With the cursor inside a static value it re-checks every 50 ms
	 * until the cursor leaves, then shows the plain icon.
	 */
	public void checkBtnVisible(Control control) {
		if(menuButton!=null && !menuButton.isDisposed()){
			if(Beans.isDesignTime()){
				menuButton.setImage(getMenuButtonImageHover());
				return;
			}
			if(isCellEditor()) {
				menuButton.setImage(getMenuButtonImageHover());
			}
			else {
				Control focusC = getDisplay().getFocusControl();
				if (focusC != control && SWTUtils.isChildOf(focusC, this)) {
					menuButton.setImage(getMenuButtonImageHover());
				}
				else {
					if ( SWTUtils.isChildOf(getDisplay().getCursorControl(), this) ) {
						if (isComputed() ) {
							menuButton.setImage(getMenuButtonImage());
						} else {
							getDisplay().timerExec(50, new Runnable(){
								public void run() {
									checkBtnVisible(control);
								}
							});
						}
					}
					else {
						menuButton.setImage(getMenuButtonImage());
					}
				}
			}
		}
	}
	
	/**
	 * Detaches from both candidates first so the traverse listener ends up on exactly one widget.
	 */
	private void checkTraverseListener() {
	    removeTraverseListener();
	    if(_traverseListener!=null) {
	        // Note: when the control are both menu button and real control, and the menubutton is shown,
	        // just add it to menu button's control
	        if(ComputedValueUtils.isStringComputed(getValue()) && menuButton!=null) {
	            menuButton.addTraverseListener(_traverseListener);
	        }
	        else { 
	            if(realControl!=null) {
	                realControl.addTraverseListener(_traverseListener);       
	            }
	        }
	    }
	}        
    
	/**
	 * Central rebuild, run after every value, label or editor change. It must run on the UI
	 * thread, because it creates and disposes widgets.
	 */
	private void createControls() {
		if (propEditor != null) {
			//should create realControl first for popUp menu
			if (realControl == null 
					|| propEditor != propEditorUsedForRealControl) {
				createRealControl();
				propEditorUsedForRealControl = propEditor;
			}
			if (realDialogButton == null) {
				createRealDialogButton();
			}
			if (label == null) {
				createLabel();
			}
			if(extraLabel==null) {
				if(StringUtil.isNotEmpty(labelText)) {
					createExtraLabel();
				}
			}
			// Set when the value type changed; only then are children disposed, swapped and
			// re-laid out.
			boolean disposed = false;

			// String value should can be computed
			boolean hasMenuButton = false;
			// A menu button is possible only when the options report at least one supported script
			// for this attribute.
			ICompositeEditorOptions options = getEditorOptions();
			String[] supportedScripts= null;
			if(options!=null){
				supportedScripts= options.getSupportedScripts((IMember)propEditor.getContextAttribute());
				hasMenuButton = (supportedScripts!=null && supportedScripts.length>0);
			}
			
			// Example: an empty value, or a non-computable editor, keeps type 0 and shows the real
			// control even if it holds script text.
			int currentValueType = 0;//0 is the default label type
			//Primitives & Select Types do not handle computed values
			if(hasMenuButton
				&& StringUtil.isNotEmpty(value) && isComputable
				) {
				currentValueType= getEditorOptions().getValueType(value);
			}
			
			//valueType > 0, realComponents are invisible
			if (currentValueType!=valueType) {
				disposed = true;
				valueType = currentValueType;
			}

			if (disposed) {
				//need update every control's visible property
				disposeOnCreate();
				
				// The menu button was already disposed in disposeOnCreate; the delete button is
				// disposed here and recreated below when needed.
				control = null;
				if(delButton!=null && !delButton.isDisposed()) {
					delButton.dispose();
				}
				delButton = null;
				dialogButton = null;
				menuButton = null;
				
				switch (valueType) {
				case 0:// normal 
					label.setVisible(false);
					if(cmptdDialogButton!=null) {
						cmptdDialogButton.setVisible(false);
					}
					control = realControl;
					dialogButton = realDialogButton;
					if(extraLabel!=null) {
						extraLabel.setVisible(false);
					}
					break;
				// Every non-zero type shares one presentation: the CLabel with the optional extra
				// label and the computed dialog button.
				default:
					realControl.setVisible(false); 
					if(realDialogButton!=null) {
						realDialogButton.setVisible(false);
					}
					if(extraLabel!=null) {
						extraLabel.setVisible(true);
						extraLabel.setText(labelText);
					}
					control = label;
					label.setVisible(true);
					dialogButton = cmptdDialogButton;
					break;
				}
				//update controls' visible property
				control.setVisible(true);
				
				if(isPrimitiveCollectionItemNode()) {
					//primitive collection item
					createDeleteButton();
				}
				if(dialogButton!=null) {
					dialogButton.setVisible(true);
				}
				// hasMenuButton() is the caller's switch and the local flag reflects script
				// support; at design time the button is always shown.
				if ((hasMenuButton() && hasMenuButton) || Beans.isDesignTime()) {
					menuButton = new MenuButton(this);
					final String toolTipAltText = ResourceHandler.getString("CompositeEditor.Computedpropertymenubutton"); //$NON-NLS-1$
					menuButton.setToolTipText(toolTipAltText);
					menuButton.getAccessible().addAccessibleListener(new AccessibleAdapter() {
						public void getName(AccessibleEvent e) {
							e.result = toolTipAltText;
						}
					});
					menuButton.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter(){
						public void getRole(AccessibleControlEvent e){
							if(e.childID==ACC.CHILDID_SELF){
								e.detail = ACC.ROLE_PUSHBUTTON;
							}
						}
					});
				}
		
				// In a cell editor, traversal goes to the menu button, or else to the last child
				// (or the last child of a leading nested composite).
				if(isCellEditor() && _traverseListener!=null) {
	                Control[] children = getChildren();
	                if(children.length>0) {
	                    if(menuButton!=null) {
	                        menuButton.addTraverseListener(_traverseListener);        
	                    }
	                    else {
	                        if(children[0] instanceof Composite) {
	                            Control[] kids = ((Composite)children[0]).getChildren();
	                            kids[kids.length>0?kids.length-1:0].addTraverseListener(_traverseListener);        
	                        }
	                        else {
	                            children[children.length-1].addTraverseListener(_traverseListener);        
	                        }
	                    }
	                }
				}
				// The new menu button needs fresh listeners; the old ones were removed in
				// disposeOnCreate.
				installMenuButtonListeners();
			    if(!isCellEditor()) {
			    	checkTraverseListener();
			    }
				// New widgets start enabled, so a disabled editor must push that state down again.
				if(!isEnabled()){
					initEnabled(false);
				}
				layout();
			}
			
			// Runs on every call, even without a type change, so the shown value always matches
			// the field.
			switch (valueType) {
			case 0:// normal
				propEditor.initControlValue(this, value);
				break;
			default:
				initComputedLabel((CLabel) control, value);
				if(extraLabel!=null) {
					extraLabel.setVisible(true);
					extraLabel.setText(labelText);
				}
			}
			// The null argument means focus anywhere inside this editor yields the hover icon.
			checkBtnVisible(null);
		}
		else {
			// Without an editor, all references are cleared before the children are disposed, so
			// no later call touches disposed widgets.
			control = null;
			dialogButton = null;
			menuButton = null;
			realControl = null;
			realDialogButton = null;
			cmptdDialogButton = null;
			label = null;
			extraLabel = null;
			delButton= null;
			SWTUtils.disposeChilden(this);
		}
		// The listener array is fetched once before the loop.
		if(childrenListeners!=null) {
			Object[] cls = childrenListeners.getListeners();
			for(int i=0; i<cls.length; i++) {
				((CompositeChildrenListener)cls[i]).childrenChanged();
			}
		}
	}

	private void createDeleteButton() {
		// The "-" button only calls the handleDeleteButton hook, which subclasses override.
		delButton = new DialogButton(this, "-", false, getId()) { //$NON-NLS-1$
			protected void onClick() {
				handleDeleteButton();
			}
		};
	}

	/**
	 * Starts hidden; createControls shows it, with labelText, only for computed types.
	 */
	private void createExtraLabel() {
		extraLabel = new Label(this, SWT.NONE);
		if(isCellEditor()) {
			Color bg = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			extraLabel.setBackground(bg);
		}
		else {
			SWTUtils.setBackgroundColor(extraLabel);
		}
		extraLabel.setVisible(false);
	}

	/**
	 * In a cell editor the label takes the list background; elsewhere it uses the blue
	 * computed-value font colour. A double-click opens the script dialog either way.
	 */
	private void createLabel() {
		if(isCellEditor()) {
			label = new CLabel(this, SWT.NO_FOCUS);
			Color bg = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			label.setBackground(bg);
		}
		else{
			label = new CLabel(this, SWT.NO_FOCUS);
			label.setForeground(getComputedFontColor());
		}
		label.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
					callScriptDialog();
			}
		});
		if(hasCmptdAccessBtn) {
			cmptdDialogButton = new DialogButton(this, null, true, getId());
		}
	}

	/**
	 * Any previous control is disposed first, so an editor swap leaves no orphan widget. A stored
	 * accessible listener is re-attached to each new control.
	 */
	private void createRealControl() {
		if (realControl != null) {
			realControl.dispose();
		}
		realControl = propEditor.createControl(this);
		if (_accListener!=null) {
		    realControl.getAccessible().addAccessibleListener(_accListener);
	    }
	}

	/**
	 * A button exists only if the editor asks for one. Alt text is preferred for the tooltip and
	 * accessible name; with no alt text and no caption, a generic launch text is used.
	 */
	private void createRealDialogButton() {
		if (propEditor.hasDialogButton(this)) {
			String text = propEditor.getDialogButtonText(this);
			realDialogButton = new DialogButton(this, text,false, getId());
			String altText = propEditor.getDialogButtonAltText(this);
			if (StringUtil.isNotEmpty(altText)) {
				SWTACCUtils.setToolTipAndAccessibleName(realDialogButton, altText);
			} else if (StringUtil.isEmpty(text)) {
				SWTACCUtils.setToolTipAndAccessibleName(realDialogButton,ResourceHandler.getString("CompositeEditor.LaunchExternalPropertyEditor")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Runs before createControls clears dialogButton, so the listeners are removed from the
	 * outgoing button. The field is nulled before disposal so listener callbacks see no menu
	 * button.
	 */
	private void disposeOnCreate() {
		Control menuButton = this.menuButton;
		this.menuButton= null;
		if(fl!=null) {
			if(realControl!=null) {
				realControl.removeFocusListener(fl);
			}
			if(dialogButton!=null) {
				dialogButton.removeFocusListener(fl);
			}
		}
		if(ml!=null) {
			if(realControl!=null) {
				realControl.removeMouseTrackListener(ml);
			}
			if(dialogButton!=null) {
				dialogButton.removeMouseTrackListener(ml);
			}
		}
		if(menuButton!=null && !menuButton.isDisposed()) {
			menuButton.dispose();
		}
	}

	/**
	 * Recursive climb that returns the first matching ancestor, including the direct parent.
	 */
	private PropertyEditorUpdateListener findParentListener(Composite p) {
		if(p!=null) {
			if(p instanceof PropertyEditorUpdateListener) {
				return (PropertyEditorUpdateListener)p;
			}
			else {
				return findParentListener(p.getParent());
			}
		}
		return null;
	}

    /**
     * Created once on demand and reused by every label this editor builds.
     */
    private Color getComputedFontColor(){
    	if(computedFontColor==null){
    		computedFontColor = ColorUtil.createColor("rgb(0,51,204)"); //$NON-NLS-1$
    	}
    	
    	return computedFontColor;
    }
    
	/**
	 * Cell editors show the script text, built from the field value rather than the argument;
	 * other editors show a fixed "Computed" string and leave the script to the tooltip.
	 */
	protected String getComputedLabelString(String value) {
		String labelString = null;
	    if(isCellEditor()){//always show scripts in cell editor
	        labelString = getEditorOptions().getScriptValueForDisplay(this.value, false); 
	    }else{
	        //show a short display string instead
	        //the long scripts are put into the tool tip of the label
    		labelString = ResourceHandler.getString("CompositeEditor.Computed");
	    }
		return labelString;
	}
    
	/**
	 * Copies the value up to the row limit. A newline counts when it follows a non-newline or
	 * repeats the previous newline character, so "a\r\nb" counts one break and "a\n\nb" counts
	 * two. After the twelfth counted break, the next character appends "..." and stops the copy.
	 */
	protected String getComputedLabelTooltip(String value) {
		int pos = 0, len=value.length();
		int count=0;
		StringBuffer sb = new StringBuffer();
		char lastChar='\0';
		while(pos<len){
			if(count>=MAX_TOOLTIP_ROW){
				sb.append("...");
				break;
			}
			char c = value.charAt(pos);
			if(c=='\n' || c=='\r'){//merge '\r\n' into one line
				if(c==lastChar
					|| lastChar=='\0'){
					count++;
				}
				lastChar = c;
			}
			else{
				lastChar = '\0';
			}
			sb.append(c);
			pos++;
		}
		return sb.toString();
	}

	/**
	 * Returns -1 until controls were first built for an editor.
	 */
	public int getCurrentValueType() {		
		return valueType;
	}

	public PropertyEditor getEditor() {
		return propEditor;
	}

	public Control getEditorControl() {
		return control;
	}

	/**
	 * May return null; callers that can run without options check for that.
	 */
	protected abstract ICompositeEditorOptions getEditorOptions();	

	public String getLabel() {
		return labelText;
	}

	public Image getMenuButtonImage() {
		if(isComputed()) {
			if(SWTACCUtils.isHighContrast()) {
				return COMPUTED_IMG_HC.getImage();
			}
			return COMPUTED_IMG.getImage();
		}
		if(SWTACCUtils.isHighContrast()) {
			return NON_COMPUTED_IMG_HC.getImage();
		}
		return NON_COMPUTED_IMG.getImage();
	}

	public Image getMenuButtonImageHover() {
		if(isComputed()) {
			if(SWTACCUtils.isHighContrast()) {
				return COMPUTED_IMG_HOVER_HC.getImage();
			}
			return COMPUTED_IMG_HOVER.getImage();
		}
		if(SWTACCUtils.isHighContrast()) {
			return NON_COMPUTED_IMG_HOVER_HC.getImage();
		}
		return NON_COMPUTED_IMG_HOVER.getImage();
	}

	public String getValue() {
		return value;
	}

	/**
	 * to be overridden by subclasses
	 */
	public void handleDeleteButton() {
	}

	public boolean hasCmptdAccessBtn() {
		return hasCmptdAccessBtn;
	}

	
	protected boolean hasMenuButton() {
	    if(!isComputable || !_hasMenuButton){
	        return _hasMenuButton;
	    }
		return true;
	}

	/**
	 * An options-supplied image is added only in cell editors; other editors show text alone.
	 */
	protected void initComputedLabel(CLabel label, String value) {
	    ICompositeEditorOptions options = getEditorOptions();
	    String labelString = getComputedLabelString(value);
	    String tooltip = getComputedLabelTooltip(value);
		label.setText(labelString);
		label.setToolTipText(tooltip);
		if(isCellEditor()){
			Image image = options!=null?options.getScriptImageForDisplay(value):null;
			if(image!=null) {
				label.setImage(image);
			}
		}
	}

	/**
	 * Each widget is toggled only when its state differs, except the delete button, which is
	 * always set for primitive collection items.
	 */
	private void initEnabled(boolean enabled) {
		if (control != null && control.isEnabled() != enabled) {
			SWTUtils.setEnabled(control, enabled);
		}
		if(delButton!=null && isPrimitiveCollectionItemNode()) {
			SWTUtils.setEnabled(delButton, enabled);
		}
		if (dialogButton != null && dialogButton.isEnabled()!= enabled) {
			SWTUtils.setEnabled(dialogButton, enabled);
		}
		if (menuButton != null && menuButton.isEnabled()!= enabled) {
			SWTUtils.setEnabled(menuButton, enabled);
		}
	}

	/**
	 * Rebuilds only for a new editor or when forced. The attribute's script validator, if any, is
	 * added to the editor, and the parent listener is registered. valueType is reset so
	 * createControls redoes the whole layout.
	 */
	public void initPropertyEditor(PropertyEditor propEditor, boolean force) {
		boolean create = (force || this.propEditor != propEditor);
		if (create) {
		    Object member = propEditor.getContextAttribute();
			if(member instanceof IMember){
				IValidator vb = ((IMember)member).getScriptValidator(propEditor.getContextObject());
				if(vb!=null){
					propEditor.addValidator(vb);
				}
			}
			this.propEditor = propEditor;
			if (_parentListener != null) {
				this.propEditor.addPropertyEditorUpdateListener(_parentListener);
			}
			valueType = -1;
			createControls();
		}
	}

	/**
	 * One listener pair is shared by the composite and every visible child, so entering or
	 * focusing any of them shows the hover icon. Leaving or blurring one makes checkBtnVisible
	 * decide.
	 */
	private void installMenuButtonListeners() {
		if(menuButton!=null) {
			MouseTrackListener mtl = new MouseTrackListener() {
	
				public void mouseEnter(MouseEvent e) {
					if (menuButton != null && isComputable()) {
						menuButton.setImage(getMenuButtonImageHover());
					}
				}
	
				public void mouseExit(MouseEvent e) {
					if (menuButton != null && isComputable()) {
						checkBtnVisible(null);
					}
				}
	
				public void mouseHover(MouseEvent e) {
				}			
			};
			FocusListener fl = new FocusListener() {
				public void focusGained(FocusEvent e) {
					if (menuButton != null && isComputable()) {
						menuButton.setImage(getMenuButtonImageHover());
					}
				}
	
				public void focusLost(FocusEvent e) {
					if (menuButton != null && isComputable()) {
						checkBtnVisible((Control)(e.getSource()));
					}
				}};
			
			addListeners(CompositeEditor.this, mtl, fl);
			addListeners(control, mtl, fl);
			addListeners(menuButton, mtl, fl);
			if(extraLabel!=null) {
				addListeners(extraLabel, mtl, fl);
			}
			// The local listener shadows the field; both are stored so disposeOnCreate can remove
			// them later.
			this.ml = mtl;//for dispose
			this.fl = fl;
			if(dialogButton!=null) {
				addListeners(dialogButton, mtl, fl);
			}
			if(delButton!=null) {
				addListeners(delButton, mtl, fl);
			}
		}

	}

	public boolean isCellEditor() {
		return false;
	}

	public boolean isComputable() {
		return isComputable;
	}

	/**
	 * Also true while valueType is still -1.
	 */
	private boolean isComputed() {
		if (valueType != 0) {
			return true;
		}
		return false;
	}

	public boolean isPrimitiveCollectionItemNode() {
		return false;
	}

	public void postDisposeEditor(boolean disposeControl) {
	}


	/**
	 * Safe to call when no traverse listener is set; removing an absent listener from either
	 * widget is harmless.
	 */
	private void removeTraverseListener() {
	    if(_traverseListener!=null) {
            if(menuButton!=null) {
                menuButton.removeTraverseListener(_traverseListener);        
            }
	        if(realControl!=null) {
	            realControl.removeTraverseListener(_traverseListener);    
	        }
	    }       
	}

	public void removeCompositeChildrenListener(CompositeChildrenListener listener) {
		if(childrenListeners!=null) {
			childrenListeners.remove(listener);
		}
	}

	public void removeValueChangedListener(ValueChangedListener listener) {
		if(listeners!=null) {
			listeners.remove(listener);
		}
	}

    /**
     * @param _accListener the _accListener to set
     */
    public void setAccessibleListener(AccessibleListener _accListener) {
        this._accListener = _accListener;
        if(realControl!=null) {
            realControl.getAccessible().addAccessibleListener(this._accListener);
        }
    }       

    /**
     * Children are synchronized first, then the composite itself; createControls reapplies the
     * disabled state after rebuilds.
     */
    public void setEnabled(boolean enabled) {
		initEnabled(enabled);
		super.setEnabled(enabled);
	}

	public void setHasCmptdAccessBtn(boolean hasCmptdAccessBtn) {
		this.hasCmptdAccessBtn = hasCmptdAccessBtn;
	}

	/**
	 * Turning the button off disposes it at once; turning it on takes effect only at the next
	 * value-type rebuild. The parent is laid out again either way.
	 */
	public void setHasMenuButton(boolean hasMenuButton) {
	    if(hasMenuButton==_hasMenuButton) {
	        return;
	    }
		_hasMenuButton = hasMenuButton;
		if((!_hasMenuButton) && menuButton!=null && !menuButton.isDisposed()) {
			menuButton.dispose();
			menuButton=null;
		}
		Composite parent = getParent();
		parent.layout();
	}
	
    /**
     * Only shows or hides an existing menu button; the value type is not recomputed until the next
     * createControls.
     */
    public void setIsComputable(boolean isComputable) {
        this.isComputable = isComputable;
        if(this.menuButton!=null) {
            if(!isComputable && menuButton.getVisible()) {
                this.menuButton.setVisible(false);
            }else if(!menuButton.getVisible() && isComputable){
                this.menuButton.setVisible(true);
            }
        }
    }

	public void setLabel(String labelText) {
		this.labelText = labelText;
		createControls();
	}

    public void setTraverseListener(TraverseListener tl) {
        removeTraverseListener();
        this._traverseListener = tl;        
        checkTraverseListener();        
    }
    
	/**
	 * Unescapes XML text; if that fails the raw string is kept. Unlike updateValue, no listeners
	 * are notified.
	 */
	public void setValue(String value) {
		if (StringUtil.isNotEmpty(value)) {
			try {
				value = TextUtil.fromXMLString(value);
			} catch (AbstractRuntimeException ex) {
			}
		}
		this.value = value;
		createControls();
	}

	/**
	 * Builds a new check menu on each call. The first item selects a static value and clears it to
	 * "". Script item i maps to value type i+1, so the second script selects type 2.
	 */
	public void showPopUpMenu() {		
		Menu menu = new Menu(menuButton);
		MenuItem mi = new MenuItem(menu, SWT.CHECK);
		mi.setText(ResourceHandler.getString("CompositeEditor.Usestaticvalue")); //$NON-NLS-1$
		mi.setSelection(!isComputed());
		mi.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isComputed()) {
					updateValue(""); //$NON-NLS-1$
					updateControls();
				}
			}
		});
		
		ICompositeEditorOptions options = getEditorOptions();		
		String[] supportedScripts= null;
		
		if(options!=null){
			supportedScripts= options.getSupportedScripts((IMember)propEditor.getContextAttribute());
			// Assumes the options return a non-null script array whenever options exist.
			for (int i = 0; i < supportedScripts.length; i++) {
				final int valueT = i + 1;
                mi = new MenuItem(menu, SWT.CHECK);
                String stringName = supportedScripts[i];
                mi.setText(stringName);
                mi.setSelection(valueType == valueT);
				mi.addSelectionListener(new SelectionAdapter() {					
					public void widgetSelected(SelectionEvent ev) {
						boolean initializedValue = false;
						//call option's script dialog and get the result
						String value = getValue();
						// Switching kind seeds the dialog with that kind's initial value instead
						// of the current script.
						if (valueType != valueT) {																					
							value = getEditorOptions().initValue(valueT);
							initializedValue = true;
						}
						String result = getEditorOptions().callScriptDialog(CompositeEditor.this, value);
						//set focus back to Eclipse editor
						try{
                            // Returns focus to the active workbench editor after the dialog; any
                            // failure, such as no active page, is ignored.
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().setFocus();
                        }catch(Exception e){
                            //can ignore the exception
                        }
						
						if (!StringUtil.equals(result, value)) {
							value = result;
							if (value != null) {
								// An unedited seed value counts as cancel, so the kind switch is
								// dropped and the old value kept.
								if (initializedValue && value.equals(getEditorOptions().initValue(valueT))) 
									return;
								updateValue(value); 
								updateControls();										
							}
						}
					}
				});
			}
		}
	
		menuButton.setMenu(menu);
		menu.setVisible(true);
	}

	/*
	 * This method should be invoked when add/remove children controls
	 */
	public void updateControls() {
		// Rebuilds, then, when a label is set, lays out the nearest PropLayout above the direct
		// parent, and finally the parent.
		createControls();

		if(labelText!=null) {
			Composite parent = getParent();
			while(parent!=null) {
				parent = parent.getParent();
				if (parent instanceof PropLayout) {
					parent.layout();
					break;
				}
			}
		}
		getParent().layout();
	}

	/**
	 * preModelUpdate always has a matching postModelUpdate in the finally block, even when the
	 * value is unchanged or a listener throws. Controls are not rebuilt here; callers follow up
	 * with createControls or updateControls.
	 */
	public void updateValue(String value) {
		
		// notify parent updater
		try {

		    // notify parent listener
		    if (_parentListener != null) {
		    	_parentListener.preModelUpdate();
		    }

			// Equal values, null included, stop here, so listeners fire only on a real change.
			if (StringUtil.equals(this.value, value))
				return;
			this.value = value;
			// notify the value listeners
			if (listeners != null) {
				ValueChangedEvent event = new ValueChangedEvent(this, value);
				for (int i = 0; i < listeners.size(); i++) {
					((ValueChangedListener) listeners.get(i))
							.valueChanged(event);
				}
			}
		}
		finally {

		    // notify parent listener
		    if (_parentListener != null) {
		    	_parentListener.postModelUpdate();
		    }
		}
	}
	
	public boolean isPropertyEditorScriptModeFixed() {
		// Requires initPropertyEditor to have set an editor.
		return propEditor.isScriptModeFixed();
	}
	
	public String getPropertyEditorScriptMode() {
		return propEditor.getScriptMode();
	}

	public Control getRealControl() {
		return realControl;
	}
}
