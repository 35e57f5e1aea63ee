/*
 * A radio button bound to one attribute of a data node through a field view. When the button
 * becomes selected, it writes its checked value into the model. When the model changes, the button
 * is selected only if the attribute equals that checked value. The view's setting flag stops a
 * selection caused by the view itself from being written back to the model.
 */
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.data.views.FieldView;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DCRadioButton extends CustomRadioButton implements IDataFieldControl {
	private class View extends FieldView {
		public View() {
			super(DCRadioButton.this);
		}
		@Override
		public void updateControl(String attrValue) {
    		// With a checked value of "A", an attribute of "A" selects the button, "B" clears it,
    		// and an empty attribute falls back to defaultValue.
    		if(StringUtil.equals(attrValue,getCheckedValue())) {
    			setSelection(true);
    		} else if(StringUtil.isNotEmpty(attrValue)) {
				setSelection(false);
    		} else {
    			setSelection(defaultValue);
    		}
		}
	}
	
    /**
     * This field initializer runs after the superclass constructor, so the view already exists
     * when the constructor body binds it.
     */
    private View view = new View();
    private String checkedValue;
    private boolean defaultValue;
    
    public DCRadioButton(Composite parent, int style, String text) {
        super(parent, style, text);
        
        // The button joins an enclosing data binding, if one is found, at construction time.
        DataNodeBinding bind = DCUtils.findDataNodeBinding(this,false);
        if(bind!=null) {
        	setDataNodeBinding(bind);
        }

        addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
            	if(view.isSetting()) {
                	return;
                }
                // Only a change to the selected state writes to the model, since deselection
                // happens when another radio button in the group is chosen.
                if(getSelection()) { 
    				if (!view.setModelValue(getCheckedValue()) ) {
    					// If the model rejects the value, the button is refreshed from the model,
    					// which undoes the user's selection.
    					view.updateControl();
    	            }
                }
            }
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        
    }
    
    @Override
    public Control getControl() {
        return this;
    }
    
	public String getCheckedValue() {
		return checkedValue;
	}
	public void setCheckedValue(String checkedValue) {
		// An unchanged value returns early so that no needless refresh is made from the model.
		if(StringUtil.equals(checkedValue,this.checkedValue)) {
			return ;
		}
		this.checkedValue = checkedValue;
		view.updateControl();
	}
    
	@Override
    protected void checkSubclass() {
        // Allows subclassing of the SWT widget
	}
    public DataNode getDataNode() {
        return view.getDataNode();
    }
    public void setDataNode(DataNode dataNode) {
    	view.setDataNode(dataNode);
    }
    public void setDataNodeBinding(DataNodeBinding binding) {
    	view.setDataNodeBinding(binding);
    }
    public String getAttributeName() {
        return view.getAttributeName();
    }
    public void setAttributeName(String attribute) {
    	// An id that was already set is kept; the id is derived from the attribute only when none
    	// exists.
    	if(StringUtil.isEmpty(getId())) {
        	SWTUtils.setControlIdFromAttribute(this, attribute);
    	}
        view.setAttributeName(attribute);
    }
	public void setDefaultValue(boolean defaultValue) {
		if(this.defaultValue==defaultValue) {
			return ;
		}
		this.defaultValue = defaultValue;
		// Refreshing right away lets a new default take effect at once while the attribute is
		// empty.
		view.updateControl();
	}
	public boolean getDefaultValue() {
		return defaultValue;
	}
}
