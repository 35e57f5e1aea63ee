package com.ibm.commons.swt.data.viewers;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.viewers.AbstractDeferredViewer;
import com.ibm.commons.swt.viewers.DeferredDataObject;
import com.ibm.commons.util.StringUtil;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

/**
 * Viewer for combo box.
 * 
 * This viewer can manage deferred content. While the content is still being
 * loaded, a "working" lookup is displayed in the combo.
 */
public class DCComboBoxDeferredViewer extends AbstractDeferredViewer {
	private boolean _refreshing;
	private Combo _combo;
	private DCComboBox _dcComboBox;
	private DCCompositeCombo _dcCompositeCombo;
	
	/**
	 * Handles the postponed refresh.
	 */
	private boolean _refreshOnFocus;
	private boolean _needRefresh;
	
	/**
	 * One shared placeholder lookup; refresh() compares the combo's lookup to it with equals() to
	 * tell whether the working state is what is shown.
	 */
	private static final StringLookup deferredLookup = new StringLookup(new String[] {DeferredDataObject.WORKING," "," "," "," "});
	
	/**
	 * Defines a "valueHolder" typed viewer based on a Combo object.
	 */
	public DCComboBoxDeferredViewer(DCComboBox combo, String model) {
		super(model);
		// Checked before any field is set, because hookControl() below dereferences _combo.
		if(combo==null) {
			throw new NullPointerException("The argument combo may not be null");
		}
		_combo = combo;
		_dcComboBox = combo;
		// Hook the listeners to the control
		hookControl();
	}

	/**
	 * Defines a "valueHolder" typed viewer based on a Combo object.
	 */
	public DCComboBoxDeferredViewer(DCCompositeCombo combo, String model) {
		super(model);
		if(combo==null) {
			throw new NullPointerException("The argument combo may not be null");
		}
		// The editor control of the composite must be a Combo, or this cast throws.
		_combo = (Combo)combo.getEditorControl();
		_dcCompositeCombo = combo;
		// Hook the listeners to the control
		hookControl();
	}

	/**
	 * Hooks the listeners necessary to handle the control/viewer interactions.
	 * This is called on construction.
	 */
	protected void hookControl() {
		super.hookControl();
		
		// A text change whose inserted text equals the WORKING marker is cancelled, so the marker
		// never becomes the combo's text.
		_combo.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				if(DeferredDataObject.WORKING.equals(event.text)) {
					event.doit = false;
				}
			}
		});
		
		_combo.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent paramFocusEvent) {
			}
			
			public void focusGained(FocusEvent event) {
				// The flag is cleared before refresh() so a postponed input is refreshed only
				// once.
				if(_needRefresh && _refreshOnFocus) {
					_needRefresh = false;
					refresh();
				}
			}
		});
	}

	/**
	 * Set an input object.
	 */
	public void setInput(Object input) {
		// The content provider is told before the new input is stored, so it still receives the
		// old input.
		if (getContentProvider() != null)
			getContentProvider().inputChanged(this, getInput(), input);
		
		// First of all store the new input
		setInputOnly(input);
		// Then refresh the control, or postpone it until the focus is gained
		if(!_refreshOnFocus)
			refresh();
		else
			_needRefresh = true;
	}

	/**
	 * Refresh the value.
	 */
	public void refresh() {
		// Without a content provider nothing is done and _refreshing is left untouched.
		if (getContentProvider()==null) return; /* We need it */
		_refreshing = true;
		
		try {
			// The text is saved before the lookup changes and put back afterwards if it is not
			// empty.
			String text = _combo.getText();
			Object[] args = getContentProvider().getElements(getInput());
			// The content is still being loaded
			if (args.length==1 && args[0] instanceof DeferredDataObject) {
				if(getLookup()!=null) {
					ILookup lookup = getLookup();
					// A real lookup that is already set is kept rather than replaced by the
					// placeholder; the return still runs the finally block but skips restoring the
					// text.
					if(!deferredLookup.equals(lookup))
						return;
				}
				// First, set the deferred value
				setLookup(deferredLookup);
			} else {
				if(getLabelProvider()==null) {
					// With no label provider, the elements array must be a String[] at runtime, or
					// the cast throws.
					setLookup(new StringLookup((String[]) args));
				} else if(getLabelProvider() instanceof IDeferredViewerLabelProvider) {
					IDeferredViewerLabelProvider labelProvider = (IDeferredViewerLabelProvider) getLabelProvider();
					setLookup(labelProvider.getControlLookup(args));
				}
			}
			if (StringUtil.isNotEmpty(text)) {
				_combo.setText(text);
			}
		} finally {
			_refreshing = false;
		}
	}
	
	/**
	 * Allow derived classes to update the control (definitively).
	 * 
	 * The value is set when the content (either deferred or not) is refreshed.
	 * @param value the value to be displayed in the control. 
	 */
	protected void doUpdateControl(Object value) {
		_refreshing = true;

		try {
			// Null and an IStatus both become an empty array, so the combo gets an empty lookup.
			if (value == null)
				value = StringUtil.EMPTY_STRING_ARRAY;
			if(value instanceof IStatus) {
				value = StringUtil.EMPTY_STRING_ARRAY;
			}
			
			if (value instanceof String[]) {
				String text = _combo.getText();
				
				Comparator<String> comparator = new Comparator<String>() {
					public int compare(String s1, String s2) {
						return s1.compareToIgnoreCase(s2);
					}
					
				};
				// Sorts the caller's array in place, ignoring case: {"b","A","c"} becomes
				// {"A","b","c"}.
				Arrays.sort( (String[])value, comparator);
				
				StringLookup lookup = new StringLookup((String[]) value);
				setLookup(lookup);

				// If the text matches a code, the text is replaced by that code's label. There is
				// no break, so the last match wins, and unmatched text is kept.
				if(StringUtil.isNotEmpty(text)) {
					if(lookup.size()>0) {
						for(int j=0;j<lookup.size();j++) {
							if(StringUtil.equals(lookup.getCode(j), text)) {
								text = lookup.getLabel(j);
							}
						}
					}
					_combo.setText(text);
				}
			} else if (value instanceof String[][]) {
				String text = _combo.getText();
				ILabelProvider labelProvider = getLabelProvider();
				// When the label provider implements IDeferredViewerLabelProvider, it builds
				// the lookup from the whole String[][].
				StringLookup lookup = (labelProvider instanceof IDeferredViewerLabelProvider) ? ((IDeferredViewerLabelProvider)labelProvider).getControlLookup(value) : null;
				if (labelProvider instanceof IDeferredViewerLabelProvider) {
					setLookup(lookup);
				}
				
				if(lookup!=null && StringUtil.isNotEmpty(text)) {
					if(lookup.size()>0) {
						for(int j=0;j<lookup.size();j++) {
							if(StringUtil.equals(lookup.getCode(j), text)) {
								text = lookup.getLabel(j);
							}
						}
					}
					_combo.setText(text);
				}
			} else if (value instanceof StringLookup) {
				
				String text = _combo.getText();
				
				// Every existing item except one equal to the current text is removed before the
				// new lookup is set.
				String[] items = _combo.getItems();
				if(items!=null && items.length>0) {
					for(String item: items) {
						if(!StringUtil.equals(item, text)) {
							_combo.remove(item);
						}
					}
				}

				StringLookup lookup = (StringLookup) value;
				setLookup(lookup);

				// Unlike the branches above, the text is set only when a code matches, and the
				// first match wins.
				if(StringUtil.isNotEmpty(text)) {
					boolean found = false;
					if(lookup.size()>0) {
						for(int j=0;j<lookup.size();j++) {
							if(StringUtil.equals(lookup.getCode(j), text)) {
								text = lookup.getLabel(j);
								found = true;
								break;
							}
						}
					}
					if(found) {
						_combo.setText(text);
					}
				}
				
				// The visible count is capped at 20: 35 items show 20, 7 items show 7.
				int maxVisibleItems = 20;
				int numberOfItems = ((StringLookup)value).size();
				int count = numberOfItems >= maxVisibleItems ? maxVisibleItems : numberOfItems;
				_combo.setVisibleItemCount(count);
				boolean open = _combo.isVisible() && !isRefreshing();
				_combo.setListVisible(open);
			}
		} finally {
			_refreshing = false;
		}
	}
	
	/**
	 * Only one of the two controls is set, depending on the constructor; the composite is checked
	 * first.
	 */
	private void setLookup(StringLookup lookup) {
		if (_dcCompositeCombo != null) {
			_dcCompositeCombo.setLookup(lookup);
		} else {
			_dcComboBox.setLookup(lookup);
		}
	}
	
	private ILookup getLookup() {
		if (_dcCompositeCombo != null) {
			return _dcCompositeCombo.getLookup();
		} else {
			return _dcComboBox.getLookup();
		}
	}

	public Control getControl() {
		return _combo;
	}
	
	/**
	 * Defines a flag which indicated if the control will be automatically
	 * refreshed on focus gained.
	 * 
	 * When set, refresh() is called on focus gained if required. If a
	 * setInput() is performed in between we simply flag the need for refresh.
	 * 
	 */
	public void setRefreshOnFocus(boolean onFocus) {
		_refreshOnFocus = onFocus;
	}
	
	public void dispose() {
		super.dispose();
	}

	/**
	 * Indicates if the viewer is refreshing.
	 *
	 * @return true if the viewer is refreshing
	 */
	public boolean isRefreshing() {
		return _refreshing;
	}
}
