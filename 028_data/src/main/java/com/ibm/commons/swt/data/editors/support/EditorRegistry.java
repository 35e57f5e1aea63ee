/*
 * Keeps one process-wide registry of property editor descriptions, grouped by category and looked
 * up by id. The private constructor first registers the built-in standard editors and then reads
 * the extension point. readElement turns each category element and its children, or each bare
 * editor element, into a ClassEditorDescription. A description stores an editor class and builds a
 * fresh PropertyEditor on each create call, so createEditor returns a new instance per request, or
 * null for an unknown id.
 */
package com.ibm.commons.swt.data.editors.support;

import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.log.CommonsLogger;
import com.ibm.commons.swt.data.ResourceHandler;
import com.ibm.commons.swt.data.editors.BooleanCheckBoxEditor;
import com.ibm.commons.swt.data.editors.BooleanEditor;
import com.ibm.commons.swt.data.editors.DoubleEditor;
import com.ibm.commons.swt.data.editors.IntegerEditor;
import com.ibm.commons.swt.data.editors.MultilineTextEditor;
import com.ibm.commons.swt.data.editors.PasswordEditor;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;
import com.ibm.commons.swt.util.registry.PluginRegistryReader;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class EditorRegistry extends PluginRegistryReader {
	
	private static String extension_point_id = "com.ibm.commons.swt.data.xspPropertyEditor";
	
	/**
	 * Built eagerly when the class loads, so the built-in and plugin editors are registered before
	 * getInstance first returns.
	 */
	private static EditorRegistry instance = new EditorRegistry();
	
	public static EditorRegistry getInstance() {
		return instance;
	}
	
	public static class Category {
		private Category parent;
		private String id;
		private String label;
		
		public Category(Category parent, String id, String label) {
			this.parent = parent;
			this.id = id;
			this.label = label;
		}

		public Category(String id, String label) {
			this.id = id;
			this.label = label;
		}
		
		public Category getParent() {
			return parent;
		}
		
		public String getId() {
			return id;
		}
		
		public String getLabel() {
			return label;
		}
	}
	
	public static abstract class EditorDescription {
		private Category category;
		private String id;
		private String label;
		private String description;
		private String parameterDescription;
		private boolean hasparameter;
		
		public EditorDescription(Category category, String id, String label, String description, String parameterDescription, boolean hasParameter) {
			this.category = category;
			this.id = id;
			this.label = label;
			this.description = description;
			this.parameterDescription = parameterDescription;
			this.hasparameter = hasParameter;
		}
		
		/**
		 * A null category yields a new No_Category object on every call, so callers never get the
		 * same instance twice; the tree content provider, which compares labels, still groups them
		 * together.
		 */
		public Category getCategory() {
			if (category == null) {
				return new Category("No_Category", "No Category");
			}
			return category;
		}
		
		public String getId() {
			return id;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String getDescription() {
			return description;
		}
		
		public boolean hasParameter() {
			return hasparameter;
		}
		
		/**
		 * Returns null here; subclasses may supply an editor for the parameter.
		 */
		public PropertyEditor getParameterEditor() {
			return null;
		}

		public String getParameterDescription() {
			return parameterDescription;
		}
		
		public abstract PropertyEditor create(String parameter) throws NodeException;
	}
	
	public static class ClassEditorDescription extends EditorDescription {
		private Class<? extends PropertyEditor> editorClass;
		private Constructor<? extends PropertyEditor> ctor;
		
		public ClassEditorDescription(Category category, String id, String label, String description, String parameterDescription, boolean hasParameter, Class<? extends PropertyEditor> editorClass) {
			super(category, id, label, description, parameterDescription, hasParameter);
			this.editorClass = editorClass;
			try {
				// Any failure to find a public constructor taking a String is swallowed, which
				// leaves ctor null so create falls back to the no-argument constructor.
				ctor = editorClass.getConstructor(String.class);
			} catch (Throwable e){
			}
		}
		
		@Override
		public PropertyEditor create(String parameter) throws NodeException {
			try {
				if (ctor != null) {
					// The parameter reaches the editor only through that constructor; the
					// no-argument path drops it.
					return ctor.newInstance(parameter);
				} else
					return editorClass.newInstance();
			} catch(Throwable e) {
				// Every failure, including exceptions thrown by the editor constructor, is wrapped
				// in a NodeException naming the description id.
				throw new NodeException(e,"Error while contructing property editor {0}",getId());
			}
		}
	}
	
	private HashMap<String, Category> categories = new HashMap<String, Category>();
	/**
	 * Keyed by Category object, this map holds one description per category: each register call
	 * replaces the earlier editor stored under the same Category object.
	 */
	private HashMap<Category, EditorDescription> editorsByCategory = new HashMap<Category, EditorDescription>();
	/**
	 * A second description with an existing id replaces the first.
	 */
	private HashMap<String, EditorDescription> editorsById = new HashMap<String, EditorDescription>();
	
	private EditorRegistry() {
		getBuiltInEditors();
		try {
			// Any Throwable from reading the extension point is caught, so the built-in editors
			// stay available.
			readPluginRegistry(extension_point_id);
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	private void getBuiltInEditors() {
		Category builtin = new EditorRegistry.Category(null, "com.ibm.std", ResourceHandler.getString("EditorRegistry.StandardEditors"));
		register(builtin);
		register(new EditorRegistry.ClassEditorDescription(builtin, "com.ibm.std.Boolean", ResourceHandler.getString("EditorRegistry.Booleanvalue"), "", "", false, BooleanEditor.class));
		register(new EditorRegistry.ClassEditorDescription(builtin, "com.ibm.std.BooleanCheckBox", ResourceHandler.getString("EditorRegistry.Booleancheckbox"), "", "", false, BooleanCheckBoxEditor.class));
		register(new EditorRegistry.ClassEditorDescription(builtin, "com.ibm.std.Double", ResourceHandler.getString("EditorRegistry.Doublevalue"), "", "", false, DoubleEditor.class));
		register(new EditorRegistry.ClassEditorDescription(builtin, "com.ibm.std.Integer", ResourceHandler.getString("EditorRegistry.Integervalue"), "", "", false, IntegerEditor.class));
		register(new EditorRegistry.ClassEditorDescription(builtin, "com.ibm.std.String", ResourceHandler.getString("EditorRegistry.Stringvalue"), "", "", false, StringEditor.class));
		register(new EditorRegistry.ClassEditorDescription(builtin, "com.ibm.std.Password", ResourceHandler.getString("EditorRegistry.Passwordvalue"), "", "", false, PasswordEditor.class));
		register(new EditorRegistry.ClassEditorDescription(builtin, "com.ibm.std.MultiLine", ResourceHandler.getString("EditorRegistry.Multilinetext"), "", "", false, MultilineTextEditor.class));
	}
	
	public void register(Category category) {
		categories.put(category.getId(), category);
	}
	
	public void unregister(Category category) {
		categories.remove(category.getId());
	}
	
	public Category getCategory(String id) {
		return categories.get(id);
	}
	
	public void register(EditorDescription editorDescription) {
		editorsByCategory.put(editorDescription.getCategory(), editorDescription);
		editorsById.put(editorDescription.getId(), editorDescription);
	}
	
	public void unregister(EditorDescription editorDescription) {
		editorsByCategory.remove(editorDescription.getCategory());
		editorsById.remove(editorDescription.getId());
	}
	
	public EditorDescription[] getEditors() {
		 // The array has no defined order, since it comes from HashMap values.
		 return editorsById.values().toArray(new EditorDescription[0]);
	}

	public PropertyEditor createEditor(String id, String parameter) throws NodeException {
		EditorDescription desc = editorsById.get(id);
		if (desc != null)
			return desc.create(parameter);
		else
			return null;
	}

	private void createEditor(Category category, IConfigurationElement element) {
		String id = element.getAttribute("id");
		String label = element.getAttribute("label");
		String description = element.getAttribute("description");
		// The hasParameters attribute must be present: a missing one gives null here, and the
		// resulting NullPointerException is not caught below, which only handles CoreException.
		boolean hasparameter = element.getAttribute("hasParameters").equalsIgnoreCase("true");
		String parameterDescription= element.getAttribute("parameterDescription");
		try {
			// The extension is instantiated once only to learn its class; later editors come from
			// that class through ClassEditorDescription.create.
			PropertyEditor editor = (PropertyEditor)element.createExecutableExtension("class");
			register(new EditorRegistry.ClassEditorDescription(category, id, label, description, parameterDescription, hasparameter, editor.getClass()));
		} catch (CoreException e) {
			if(CommonsLogger.STANDARD.isErrorEnabled() ) {
				// A failed class creation is logged and the editor is skipped, leaving the rest of
				// the registry intact.
				CommonsLogger.STANDARD.errorp(this, "createEditor", e, "",new Object[0]);
			}
		}
		
	}

	@Override
	protected void readElement(IConfigurationElement element) {
		Category category = null;
		// Element names are matched ignoring case. A category element registers a root category
		// and treats every child as an editor in it, whatever the child's name.
		if (element.getName().equalsIgnoreCase("category")) {
			String id = element.getAttribute("id");
			String label = element.getAttribute("label");
			category = new EditorRegistry.Category(null, id, label);
			register(category);
			IConfigurationElement[] children = element.getChildren();
			for (int i=0; i<children.length; i++) {
				createEditor(category, children[i]);
			}
		} else if (element.getName().equalsIgnoreCase("editor")) {
			// A bare editor element gets a null category here, so its description reports the
			// default No_Category.
			createEditor(category, element);
		}
		
	}

	public String[] getEditorIds() {
		// The array is sized from the map and filled in key-iteration order, which HashMap leaves
		// undefined.
		String[] ids = new String[editorsById.size()];
    	int i=0;
    	for(Iterator<String> iter = editorsById.keySet().iterator(); iter.hasNext(); i++) {
    		ids[i] = iter.next();
    	}
    	return ids;
	}

}
