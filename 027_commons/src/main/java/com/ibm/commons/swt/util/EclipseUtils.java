package com.ibm.commons.swt.util;

import com.ibm.commons.swt.ResourceHandler;
import com.ibm.commons.swt.controls.ShowErrorComposite;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISaveablesLifecycleListener;
import org.eclipse.ui.ISaveablesSource;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPart2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Saveable;
import org.eclipse.ui.SaveablesLifecycleEvent;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;

public class EclipseUtils {
	
    private static final String CHARSET_UTF_8 = "UTF-8";
    private static final int READER_CHUNK_SIZE = 2048;
    private static final int BUFFER_SIZE = 16384;
	
	/**
	 * Finds the input of an editor opened for the given input in the active window.
	 * 
	 * @param input
	 * @return the editor input, or null if no such editor is open
	 */
	public static IEditorInput findEditor(IEditorInput input) {
		return findEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), input);
	}
	
	/**
	 * Finds the input of an editor opened for the given input in the window's active page.
	 * @param window
	 * @param input
	 */
	public static IEditorInput findEditor(IWorkbenchWindow window, IEditorInput input) {
		IEditorPart rv = window.getActivePage().findEditor(input);
		return (rv == null) ? null : rv.getEditorInput();
	}

	public static IEditorPart openFileInEditor(IEditorInput input, String editorId, boolean activate) {
	    return openFileInEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), input, editorId, activate);
    }

	public static IEditorPart openFileInEditor(IWorkbenchWindow window, IEditorInput input, String editorId, boolean activate) {
        return EditorOpener.getInstance().openFileInEditor(window, input, editorId, activate);
    }

	public static IEditorPart openFileInEditor(IEditorInput input, String editorId, boolean activate, IMarker marker) {
	    return openFileInEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), input, editorId, activate, marker);
    }

	public static IEditorPart openFileInEditor(IWorkbenchWindow window, IEditorInput input, String editorId, boolean activate, IMarker marker) {
        return EditorOpener.getInstance().openFileInEditor(window, input, editorId, activate, marker);
    }
	
	public static File getOSFile(IProject project) {
		return new File(project.getLocation().toOSString());
	}
	
	/**
	 * Opens a file in the editor.
	 * 
	 * @param page current page
	 * @param file to open
	 * @param activate whether to force the activation of the editor
	 */
	public static void openFileInEditor(final IWorkbenchPage page, IFile file, boolean activate) throws  PartInitException {
		if (page == null || file == null) {
			return;
		}
		IDE.openEditor(page, file, activate, true);
	}
	
	/**
	 * Opens a file in the editor.
	 * 
	 * @param file to open
	 * @param activate whether to force the activation of the editor
	 */
	public static void openFileInEditor(IFile file, boolean activate) throws  PartInitException {
		openFileInEditor(EclipseUtils.getWorkbenchPage(), file, activate);
	}
	
	public static IPerspectiveDescriptor getCurrentPerspective() {
		IWorkbenchWindow ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (ww != null) {
			IWorkbenchPage wp =ww.getActivePage();
			if (wp != null) {
				return wp.getPerspective();
			}
		}
		return null;
	}
	
	/**
	 * Get the active editor.
	 */
    public static IEditorPart getCurrentEditor() {
        return getWorkbenchPage().getActiveEditor();
    }

	/**
	 * Get the active workbench page.
	 */
    public static IWorkbenchPage getWorkbenchPage() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

	public static void openPerspective(String perspectiveId) {
		IWorkbenchWindow ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (ww == null) {
			return;
		}
		IWorkbenchPage wp =ww.getActivePage();
		if (wp == null) {
			return;
		}
		IPerspectiveRegistry pReg = PlatformUI.getWorkbench().getPerspectiveRegistry(); 
		IPerspectiveDescriptor pd = pReg.findPerspectiveWithId(perspectiveId);
		if (pd == null) {
			String title = ResourceHandler.getString("EclipseUtils.UIUtils.12");
			String msg = ResourceHandler.getString("EclipseUtils.UIUtils.error.message.2") + perspectiveId;
			MessageDialog.openError(ww.getShell(), title, msg);
			return;
		}
		wp.setPerspective(pd);
	}
	
	public static ImageDescriptor getImageDescriptorFromExtension(IExtension extension, String imagePath) {
	    	Bundle b = Platform.getBundle(extension.getNamespaceIdentifier());
	    	
	    	// Try in the bundle
	    	URL url = b.getEntry(imagePath);
	    	if (url != null) {
	    		return ImageDescriptor.createFromURL(url);
	    	}

	    	// Fall back to resolving the path as a URL
	    	url = b.getEntry(imagePath); 
	    	try {
				url = new URL(url, imagePath);
			} catch (MalformedURLException e) {
				return null;
			}
	    	
	    	return ImageDescriptor.createFromURL(url);
	}

    
    public static boolean performSave(Shell shell, ISaveablePart savable) {
        boolean errorFree = true;
        try {
            if (savable != null) {
                savable.doSave(new NullProgressMonitor());
            }
        } catch (RuntimeException e) {
            MessageDialog.openError(shell, "Error", e.getMessage());
            errorFree = false;
        }
        return errorFree;
    }
	
    /**
     * Removes mnemonics from a string.
     * 
     * @param str the string.
     * @return the string with the mnemonics removed
     */
	public static String removeMnemonics(String str) {
	    if (str != null && str.indexOf('&') != -1) {
	        final int count = str.length();
	        StringBuffer result = new StringBuffer(count);
	        int last = 0;
	        int i = str.indexOf('&');
	        // Stops at a trailing '&', which is then dropped since nothing follows it; e.g.
	        // "a&&b&c" gives "a&bc".
	        while(i != -1 && i != count-1) {
	            if (str.charAt(i+1) == '&') {
	                // we have a double mnemonic which really is a char
	                i++;
	            }
	            // After a "&&" pair, i points at the second '&', so the first is dropped and the
	            // second is kept as text.
	            result.append(str.substring(last,i));
	            last = i+1;
	            i = str.indexOf('&',last);
	        }
	        if (last < count) {
	            result.append(str.substring(last, count));
	        }
	        return result.toString();
	    }
	    return str;
	}
	
	
	/**
	 * Get the contents of a workspace file assuming UTF-8 charset encoding
	 * @param file
	 */
	public static String getContents(IFile file) {
		return getContents(file, CHARSET_UTF_8);
	}
	
	/**
	 * Get the contents of a workspace file
	 * @param file
	 * @param charSetName to read
	 */
	public static String getContents(IFile file, String charSetName) {		
		if (file != null) {
	        InputStream is = null;
	        Reader reader = null;
			try {
			    is = file.getContents();
		        byte[] bom = null;
		        IContentDescription cd = file.getContentDescription();
		        if (cd != null) {
		            bom = (byte[])cd.getProperty(IContentDescription.BYTE_ORDER_MARK);
		        }
		        // The BOM is skipped only for UTF-8 reads; other charsets get the raw stream
		        // including any BOM bytes.
		        if (bom != null && CHARSET_UTF_8.equals(charSetName)) {
	                // Skip BOM
		            int size= 0;
		            do {
	                    byte[] bbuf = new byte[IContentDescription.BOM_UTF_8.length];
		                // Reads until all BOM bytes are consumed, since a single read may return
		                // fewer than asked for.
		                int count =is.read(bbuf, 0, bbuf.length - size);

	                    if (count == -1) {
	                        // A stream ending inside the BOM counts as a read error and yields an
	                        // empty string.
	                        throw new IOException();
	                    }
	                    size +=count;
	                } while (size < IContentDescription.BOM_UTF_8.length);
		        }
				reader = new BufferedReader(new InputStreamReader(is, charSetName),BUFFER_SIZE);
				StringBuffer result = new StringBuffer(BUFFER_SIZE);
				char[] cbuf = new char[READER_CHUNK_SIZE];
				int count =reader.read(cbuf);
				while (count > 0) {
					result.append(cbuf, 0, count);
					count = reader.read(cbuf);
				}
				return result.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				e.printStackTrace();
			} finally {
                // Closing the reader also closes the stream beneath it, so the stream is closed
                // directly only when no reader was built.
                try {
                    if (reader != null) {
                        reader.close();
                    } else {
                        if (is != null) {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    // ignore
                }
			}
		}
		// Also returned for a null file or after a read failure, so callers cannot tell empty
		// content from an error.
		return "";
	}

    /**
     * Get a shell from the current display, 
     * or if not running in ui thread, or display is disposed, then get it from the ui plugin's workbench.
     * The search also avoids the shell of a progress monitor dialog.
     */
    public static Shell findShell() {
        return findShell(true);
    }

    /**
     * Get a shell from the current display, 
     * or if not running in ui thread, or display is disposed, then get it from the ui plugin's workbench.
     * @param avoidProgressMonitorDialog true: try to avoid shell from progress monitor dialog, false:
     * do not avoid progress monitor dialog shell. In case of progress monitor dialog is active, 
     * the progress monitor reacts to return keystrokes to cancel the dialog, rather than the 
     * button with default selection. Thus dialog that suport return should not select the progress
     * monitor dialog shell, while dialogs that can do anything should.
     */
    public static Shell findShell(boolean avoidProgressMonitorDialog) {
        if (avoidProgressMonitorDialog) {
        	Display UIDisplay = Display.getDefault();
        	if (UIDisplay==null) {
        		// in case there is no UI thread is... 
        		UIDisplay=Display.getCurrent();
        	}
            Shell shell = findShellFromDisplay(UIDisplay);
            if (shell != null && !shell.isDisposed()) {
                // A progress dialog's shell would take Return as cancel, so it is skipped and the
                // workbench shell used instead.
                if (!(shell.getData() instanceof ProgressMonitorDialog)) {
                    return shell;
                }
            }
        }
        IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow();
        
        if (activeWorkbenchWindow == null) {
        	IWorkbenchWindow[] ws = PlatformUI.getWorkbench().getWorkbenchWindows();
        	// With no active window, the first open window is used; if none exist the code falls
        	// through with a null window.
        	if (ws.length>0) {
                return findActiveShell(avoidProgressMonitorDialog, ws[0].getShell());
        	}
        }
        Shell shell = activeWorkbenchWindow==null ? null:findActiveShell(avoidProgressMonitorDialog, activeWorkbenchWindow.getShell());
        return shell == null ? activeWorkbenchWindow.getShell() : shell;
    }
    
    /**
     * @param avoidProgressMonitorDialog
     * @param shell
     */
    private static Shell findActiveShell(boolean avoidProgressMonitorDialog, Shell shell) {
        if (shell == null) {
            return null;
        }
        if (!avoidProgressMonitorDialog) {
            return shell;
        }
        // avoid progress monitor
        Display display = shell.getDisplay();
        Shell tmpShell = findShellFromDisplay(display);
        if (tmpShell != null && !tmpShell.isDisposed()) {
            shell = tmpShell;
        }
        return shell;
    }

    /**
     * @param display
     */
    private static Shell findShellFromDisplay(Display display) {
        if (display != null) {
            // Display state may only be read on its own thread; from other threads this returns
            // null.
            if (display.getThread() == Thread.currentThread()) { // get value from display only if in UI thread
                Shell activeShell = display.getActiveShell();
                if (activeShell != null) {
                    return activeShell;
                }
            }
        }
        
        return null;
    }
    
    public static void checkMonitorCancelled(IProgressMonitor monitor) {
        if (monitor != null) {
            if (monitor.isCanceled()) {
                throw new OperationCanceledException();
            }
        }
    }

    /**
     * Get the inputs of the editors open in the active page.
     * @return the inputs, or null if no editor is open
     */
    public static IEditorInput[] getFilesOpenInEditors() {
    	IWorkbenchPage page = EclipseUtils.getWorkbenchPage();
    	IEditorReference[] editorReferences = page.getEditorReferences();
    	if (editorReferences != null && editorReferences.length > 0) {
    		IEditorInput[] files = new IEditorInput[editorReferences.length];
    		for (int i = 0; i < editorReferences.length; i++) {
				try {
					// A failed input restore leaves a null entry, so callers must check each
					// element.
					files[i] = editorReferences[i].getEditorInput();
				} catch (PartInitException e) {
					// ignore
				}
			}
    		return files;
    	}
    	return null;
    }

    /**
     * Make the given path content relative to project if under this project.
     * The content has a leading "/".
     * @param project
     * @param path
     */
    public static String makeProjectRelative(IProject project, IPath path) {
        final String projectPath;
        {
            String tmpPath = project.getLocationURI().getPath();
            // Location URI paths on Windows start with "/C:/..."; the slash is dropped so segments
            // line up with the file path.
            if (tmpPath.length() > 1 && tmpPath.charAt(0) == '/') {
                // on windows we need to remove the extra leading '/' 
                tmpPath = tmpPath.substring(1);
            }
            projectPath = tmpPath;
        }
        // The device is removed so the path's first segments can be compared with the project path
        // segments.
        path = path.setDevice(null); // remove device/volume info

        IPath projectNamePath = new Path(projectPath);
        int matchingSegments = projectNamePath.matchingFirstSegments(path);
        // E.g. project "C:/ws/p" and file "C:/ws/p/src/a.x" give "/src/a.x"; a file outside keeps
        // everything after any shared segments.
        return '/' + path.removeFirstSegments(matchingSegments).toString();
    }

    /**
     * Check if the resource is read only, and if so make it writable 
     * @param file
     * @throws CoreException
     */
    public static void ensureWritable(IFile file) throws CoreException {
        if (file.exists() && file.isReadOnly()) {
            ResourceAttributes resourceAttributes = file.getResourceAttributes();
            // Only the read-only flag is changed; the other attributes are written back as they
            // were.
            resourceAttributes.setReadOnly(false);
            file.setResourceAttributes(resourceAttributes);
        }
    }
    
    /**
     * Register a listener with the corresponding editor 
     * for the changes of it's state.
     * @param part
     * @param composite
     * @param listener
     */
    public static void monitorEditorState(final IEditorPart part, final Composite composite, final IEditorStateMonitorListener listener) {
        part.addPropertyListener(new IPropertyListener() {
            public void propertyChanged(Object source, int propId) {
                // Runs when the editor first goes dirty, so a read-only file is checked out or
                // made writable before editing goes on.
                if (IEditorPart.PROP_DIRTY == propId) {
                    IFile file = getFileFromEditorInput(part.getEditorInput());
                    if (file != null) {
	                    if (file.isReadOnly()) {
	                        IStatus status = file.getWorkspace().validateEdit(new IFile[] { file }, part.getSite().getShell());
	                        if (!status.isOK() && listener != null) {
	                        	listener.stateError(status);
	                        }
	                    }
                    }
                }
            }
        });
    }
    
    /**
     * Register a listener with the corresponding editor 
     * for the changes of it's state, showing an error in the composite on failure.
     * @param part
     * @param composite
     */
    public static void monitorEditorState(final IEditorPart part, final Composite composite) {
    	monitorEditorState(part, composite, new IEditorStateMonitorListener() {
			
			@Override
			public void stateError(IStatus status) {
				// Posted to the UI thread because the error view replaces the composite's layout
				// and contents.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						StackLayout stack = new StackLayout();
						composite.setLayout(stack);
						composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
						ShowErrorComposite showErrorComposite = new ShowErrorComposite(composite, SWT.NONE, true);
						showErrorComposite.setInfo(ResourceHandler.getString("EclipseUtils.Errormakingresourcewritable"), status);
						stack.topControl = showErrorComposite;
						composite.layout(true);
					}
				});
			}
		});
    }

    /**
     * Get a File for some editor inputs.
     * @param input
     * @return the File or null if not corresponding to a File.
     */
    public static IFile getFileFromEditorInput(IEditorInput input) {
        if (input instanceof IFileEditorInput) {
            return ((IFileEditorInput) input).getFile();
        }
        
        return null;
    }

    /**
     * Save the dirty editors that correspond to the given resource.
     * @param resource
     */
    public static void saveDirtyEditors(final IResource resource) {
    	// From a non-UI thread the save runs synchronously on the UI thread, so the caller waits
    	// for it to finish.
    	if (Display.getCurrent()==null) {
    		Display.getDefault().syncExec(new Runnable() {
            
    			public void run() {
    				_saveDirtyEditors(resource);
    			}
    		});
    	} else {
        	_saveDirtyEditors(resource);
    	}
        
    }
    private static void _saveDirtyEditors(final IResource resource) {
        // Fires a pre-close event for the dirty editors of the resource, so the workbench prompts to save them
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null && window.getActivePage() != null) {
            ISaveablesLifecycleListener listener = window.getService(ISaveablesLifecycleListener.class);
            if (listener != null) {
                ISaveablesSource saveablesSource = new ISaveablesSource() {
                    public Saveable[] getSaveables() {
                        // Reads the dirty editors at call time, so the list is only as current as
                        // the moment it is queried.
                        IEditorPart[] dirtyEditors = window.getActivePage().getDirtyEditors();
                        if (dirtyEditors != null && dirtyEditors.length != 0) {
                            ArrayList saveables = new ArrayList(dirtyEditors.length);
                            for (int i = 0; i < dirtyEditors.length; i++) {
                                IEditorInput input = dirtyEditors[i].getEditorInput();
                                if (EclipseUtils.belongsToResource(resource, input)) {
                                    saveables.add(new EditorSaveable(dirtyEditors[i]));
                                }
                            }
                            return (Saveable[]) saveables.toArray(new Saveable[0]);
                        }
                        return new Saveable[0];
                    }

                    public Saveable[] getActiveSaveables() {
                        return getSaveables();
                    }
                };
                // The final false marks the event as not cancellable.
                SaveablesLifecycleEvent saveablesLifecycleEvent = new SaveablesLifecycleEvent(getActivePart(window),
                        SaveablesLifecycleEvent.PRE_CLOSE, saveablesSource.getSaveables(), false);
                listener.handleLifecycleEvent(saveablesLifecycleEvent); 
            }
        }
    }
    
    /**
     * Get the active part for a given window
     * @param window
     */
    public static IWorkbenchPart getActivePart(IWorkbenchWindow window) {
        if (window != null && window.getActivePage() != null) {
            if (window.getActivePage().getActivePart() != null) {
                return window.getActivePage().getActivePart();
            }
        }
        return null;
    }
    
    private static class EditorSaveable extends Saveable {

        private IEditorPart part;

        public EditorSaveable(IEditorPart part) {
            this.part = part;
        }


        public void doSave(IProgressMonitor monitor) throws CoreException {
            part.doSave(monitor);
            
        }

        /**
         * Equality and hashCode both follow the part; two wrappers of one editor are equal.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof EditorSaveable) {
                return part == ((EditorSaveable) obj).part;
            }
            return false;
        }

        public ImageDescriptor getImageDescriptor() {
            Image image = part.getTitleImage(); 
            if (image == null) {
                return null;
            }
            return ImageDescriptor.createFromImage(image);
        }

        public String getName() {
            if (part instanceof IWorkbenchPart2) {
                return ((IWorkbenchPart2)part).getPartName();
            }
            return part.getTitle();
        }

        public String getToolTipText() {
            return part.getTitleToolTip();
        }

        public int hashCode() {
            return part.hashCode();
        }

        
        public boolean isDirty() {
            if (part != null) {
                return part.isDirty();
            }
            return false;
        }
        
        
    }
    
    /**
     * Check if the given path is part of the project, or of the given folder of the project.
     * 
     * @param folderName the project folder to check, or null for the whole project
     * @param absFilePath the path of the resource
     * @return true if <code>absFilePath</code> corresponds to a file inside the 
     *         the project or folder
     */
    public static boolean existsInProject(IProject project, String folderName, IPath absFilePath) {
        String defaultRef = null;
        if (folderName != null) {
            defaultRef = project.getFolder(folderName).getLocationURI().getPath();
        } else {
            defaultRef = project.getLocationURI().getPath();
        }
        // Drops the leading slash the same way as makeProjectRelative, so Windows paths compare by
        // segment.
        if (defaultRef.length() > 1 && defaultRef.charAt(0) == '/') {
            defaultRef = defaultRef.substring(1);
        }
        IPath async = new Path(defaultRef);
        return async.isPrefixOf(absFilePath);
    }
    
    /**
     * Notified when the file of a monitored editor cannot be made writable.
     */
    public interface IEditorStateMonitorListener {

        void stateError(IStatus status);

    }

    public static boolean belongsToProject(IProject project, IEditorInput input) {
        IFile file = null;
        if (input instanceof IFileEditorInput) {
            IFileEditorInput i = (IFileEditorInput) input;
            file = i.getFile();
        }
        // Inputs that are not workspace files count as belonging, so they are always included.
        return file == null ? true : file.getProject() == project;
    }

    public static boolean belongsToResource(IResource resource, IEditorInput input) {
        IFile file = null;
        if (input instanceof IFileEditorInput) {
            IFileEditorInput i = (IFileEditorInput) input;
            file = i.getFile();
        }
        if (resource instanceof IProject) {
        	return file == null ? true : file.getProject() == resource;
        }
        // For a non-project resource only the exact same file matches; files inside a folder
        // resource do not.
        return file == null ? true : file.equals(resource);
    }
    
    public static boolean isEditorRegistered(String editorId) {
        IEditorRegistry editorRegistry = PlatformUI.getWorkbench().getEditorRegistry();
        if (editorRegistry != null) {
            IEditorDescriptor editorDescriptor = editorRegistry.findEditor(editorId);
            return editorDescriptor != null;
        }
        return false;
    }
}
