/*
 * Feeds a JFace tree with editor categories as roots and editor descriptions as their children.
 * getElements rebuilds the grouping from the registry on each call into a TreeMap ordered by
 * category label. Categories that share a label, including the fresh No_Category objects,
 * therefore merge into one node. getChildren and getParent read that map, so getElements must have
 * run first.
 */
package com.ibm.commons.swt.data.editors.support;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EditorTreeContentProvider implements ITreeContentProvider {

	private Map<EditorRegistry.Category, List<EditorRegistry.EditorDescription>> _editors;

	private Comparator<EditorRegistry.Category> _categoryComparator = new Comparator<EditorRegistry.Category>() {
		// Orders by label, with a null label before any non-null one and two null labels equal;
		// labels alone decide identity in the map.
		public int compare(EditorRegistry.Category o1, EditorRegistry.Category o2) {
			int result = 0;

			String label1 = o1.getLabel();
			String label2 = o2.getLabel();
			if (label1 == null) {
				if (label2 == null)
					return result;
				else
					return -1;
			} else if (label2 == null)
				return 1;
			else
				return label1.compareTo(label2);
		}
	};

	public Object[] getChildren(Object parent) {
		if (parent instanceof EditorRegistry.Category) {
			// TreeMap.get uses the label comparator, so any Category with a matching label finds
			// the list.
			return (EditorRegistry.EditorDescription[]) _editors.get(parent).toArray(new EditorRegistry.EditorDescription[0]);
		}
		return null;
	}

	public Object getParent(Object element) {
		if (element instanceof EditorRegistry.EditorDescription) {
			EditorRegistry.EditorDescription editor = (EditorRegistry.EditorDescription)element;
			for (EditorRegistry.Category key : _editors.keySet()) {
				// Returns the map's key, which can be a different object from the description's
				// own category when only the labels match.
				if (_categoryComparator.compare(key, editor.getCategory()) == 0)
					return key;
			}
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Descriptions have no children because getChildren returns null for anything but a
		// Category.
		Object[] children = getChildren(element);
		if (children != null && children.length > 0)
			return true;
		else
			return false;
	}

	public Object[] getElements(Object inputElement) {
		_editors = new TreeMap<EditorRegistry.Category, List<EditorRegistry.EditorDescription>>(_categoryComparator);
		EditorRegistry.EditorDescription[] filteredEditors;
		filteredEditors = EditorRegistry.getInstance().getEditors();

        for (int i = 0; i < filteredEditors.length; i++) {
        	EditorRegistry.Category category = filteredEditors[i].getCategory();
			List<EditorRegistry.EditorDescription> e = _editors.get(category);
			if (e == null) {
				e = new ArrayList<EditorRegistry.EditorDescription>();
				_editors.put(category, e);
			}
			e.add(filteredEditors[i]);
		}
				
        return (EditorRegistry.Category[])_editors.keySet().toArray(new EditorRegistry.Category[0]);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
