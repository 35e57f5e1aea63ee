package com.ibm.commons.swt.util;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Opens editors in a workbench window, optionally going to a marker.
 */
public class EditorOpener {

	private static final EditorOpener instance = new EditorOpener();

	public static EditorOpener getInstance() {
		return instance;
	}

	/**
	 * Null when the window has no page or the editor cannot open; the failure is printed.
	 */
	public IEditorPart openFileInEditor(IWorkbenchWindow window, IEditorInput input, String editorId, boolean activate) {
		try {
			if (window.getActivePage() == null) {
				return null;
			}
			return window.getActivePage().openEditor(input, editorId, activate);
		} catch (PartInitException e) {
			e.printStackTrace();
			return null;
		}
	}

	public IEditorPart openFileInEditor(IWorkbenchWindow window, IEditorInput input, String editorId, boolean activate, IMarker marker) {
		IEditorPart editor = openFileInEditor(window, input, editorId, activate);
		if (editor != null && marker != null) {
			IDE.gotoMarker(editor, marker);
		}
		return editor;
	}
}
