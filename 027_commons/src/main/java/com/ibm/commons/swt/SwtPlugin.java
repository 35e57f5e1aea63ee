/*
 * Eclipse UI plugin class that keeps its running instance in a static field, set by the
 * constructor and cleared in stop, and serves images from its bundle. createImageDescriptor falls
 * back to a file under the working directory when no instance exists, and returns the
 * missing-image descriptor on any failure. getImage caches images by name in the plugin's image
 * registry and loads them from the icons folder.
 */
package com.ibm.commons.swt;

import java.io.File;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin
 */
public class SwtPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.ibm.commons.swt"; // $NON-NLS-1$
    
    /**
     * The shared instance.
     */
    private static SwtPlugin plugin;
    
    /**
     * The constructor.
     */
    public SwtPlugin() {
        plugin = this;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // After stop, getDefault returns null, which sends createImageDescriptor to the file
        // system branch.
        plugin = null;
    }
    
    /**
     * Returns the shared instance.
     * @return
     */
    public static SwtPlugin getDefault() {
        return plugin;
    }
        
    public static ImageDescriptor createImageDescriptor(String path) {
        try {
            if (getDefault()!=null) {
                // The path is resolved against the bundle root. getEntry returns null when no such
                // entry exists, and the code then falls through to the missing descriptor.
                URL url = getDefault().getBundle().getEntry(path);
                if (url!=null) {
                    return ImageDescriptor.createFromURL(url);
                }
            }
            else {
                String currentDir = System.getProperty("user.dir");
                File image = new File(currentDir, path);
                if (image.exists()) {
                    URL url = image.toURL();
                    if (url!=null) {
                        return ImageDescriptor.createFromURL(url);
                    }
                } 
            }
        }
        catch( Exception e ){
            // non fatal: fall back to the missing image descriptor
        }

        return ImageDescriptor.getMissingImageDescriptor();
    }
    public static Image getImage(String name) {
        // Requires the plugin to be active, since getDefault() must be non-null here. A name such
        // as a.gif is looked up as icons/a.gif.
        Image image = getDefault().getImageRegistry().get(name);
        if (image == null) {
            // Only a cache miss creates an image; later calls with the same name return the
            // registry's instance.
            image = getImageDescriptor(name).createImage();
            getDefault().getImageRegistry().put(name, image);
        }
        return image;
    }
    public static ImageDescriptor getImageDescriptor(String name) {
        String path = "icons/"+name;
        ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
        if (desc!=null) {
            return desc;
        }
        return ImageDescriptor.getMissingImageDescriptor();
    }
}
