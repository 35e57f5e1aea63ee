/*
 * A composite panel that configures the data node held by its data binding from a parent property
 * name, a class definition, or a namespace and class name pair. Each setter stores its value and
 * then calls initDataNode, so the node is rebuilt after every change and the settings may be
 * applied in any order. When a parent property is set, it takes precedence, and the node is linked
 * to the nearest enclosing binding. Otherwise the class definition, or a class loaded through the
 * namespace's loader, gives the node its type, and the object collection becomes its data
 * provider.
 */
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DCPanel extends CustomComposite implements IDataControl {
	private IObjectCollection objectCollection;
    private String parentProperty;
    private String namespaceUri;
    private String className;
    private IClassDef classDef; 

    public DCPanel(Composite parent, int style) {
    	this(parent,style,null);
    }
    public DCPanel(Composite parent, int style, String id) {
        super(parent, style, id);
        DCUtils.initDataBinding(this);
    }
   
    /**
     * An explicit class definition supplies its own loader; the namespace lookup is used only when
     * no class definition is set.
     */
    public ILoader getLoader() {
        if (getClassDef()!=null) {
            return getClassDef().getLoader();
        }
        return DCUtils.findLoader(this, namespaceUri, false);
    }

    @Override
    public Control getControl() {
        return this;
    }

    public DataNodeBinding getDataNodeBinding() {
        // The binding is read back from the widget data under this key, which is where
        // getDataNodeBinding expects it to be stored.
        return (DataNodeBinding)getData("com.ibm.commons.ui.datanode");
    }
    public DataNode getDataNode() {
        DataNodeBinding binding = getDataNodeBinding();
        return binding!=null ? binding.getDataNode() : null;
    }
    public IObjectCollection getObjectCollection() {
		return objectCollection;
	}
	public void setObjectCollection(IObjectCollection objectCollection) {
		this.objectCollection = objectCollection;
		initDataNode();
	}
    public String getParentPropertyName() {
        return parentProperty;
    }
    public void setParentPropertyName(String parentProperty) {
    	// The control id is derived from the property name before the property is stored and the
    	// node is relinked.
    	SWTUtils.setControlIdFromAttribute(this, parentProperty);
        this.parentProperty = parentProperty;
        initDataNode();
    }
    public String getNamespaceUri() {
		return namespaceUri;
	}
	public void setNamespaceUri(String namespaceUri) {
		this.namespaceUri = namespaceUri;
		initDataNode();
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
		initDataNode();
	}
	public IClassDef getClassDef() {
		return classDef;
	}
	public void setClassDef(IClassDef classDef) {
		this.classDef = classDef;
		initDataNode();
	}
	/**
	 * The checks run in a fixed order: the parent property wins over the class definition, and the
	 * class definition wins over the namespace. Setting a later option therefore has no effect
	 * while an earlier one is non-empty.
	 */
	protected void initDataNode() {
	    DataNode dataNode = getDataNode();
	    
	    if (StringUtil.isNotEmpty(parentProperty)) {
            // The search starts at the parent composite, so this panel's own binding is never
            // chosen as its parent.
            DataNodeBinding parentNodeBinding = DCUtils.findDataNodeBinding(getParent(), false);
            if(parentNodeBinding!=null) {
                dataNode.linkTo(parentNodeBinding, getParentPropertyName() );
            }
	    } else {
	        if(getClassDef()!=null) {
	            dataNode.setClassDef(getClassDef());
	            dataNode.setDataProvider(objectCollection);
	        } else if(StringUtil.isNotEmpty(getNamespaceUri())) {
	            ILoader loader = getLoader();
	            if(loader!=null) {
	                // A namespace with no class name still attaches the data provider on the line
	                // after this block. For example, namespace "x" with an empty class name gets a
	                // provider but no class definition.
	                if(StringUtil.isNotEmpty(getClassName())) {
		                try {
	                        IClassDef classDef = loader.loadClass(getNamespaceUri(), getClassName());
		                    dataNode.setClassDef(classDef);
		                } catch(Exception ex) {
			                dataNode.setClassDef(null);
                            ex.printStackTrace();
		                }
	                }
	                dataNode.setDataProvider(objectCollection);
	            } else {
					System.out.println( StringUtil.format("Unregistrered namespace: ",new Object[]{getNamespaceUri()} ));
	            }
	        }
	    }
	}
}
