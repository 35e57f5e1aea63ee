/*
 * Loads SWT images from the classpath, checking the shared JFace image registry first under the
 * same path key.
 */
package com.ibm.commons.swt.dialog;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class ResourceHandler {

     public ResourceHandler(){}
    
    
     public static Image getImage(final String path) {
        Image image = JFaceResources.getImageRegistry().get(path);
        if (image == null) {
              // On a registry miss a new Image is created but not registered, so each call creates
              // another image that the caller owns.
              image = new ImageDescriptor() {
                public ImageData getImageData() {
                      // The path resolves relative to this class's package unless it starts with a
                      // slash.
                      return new ImageData(ResourceHandler.class.getResourceAsStream(path));
                 }
            }.createImage();
           }
        return image;
    }

    public static Image getCachedImage(final String path) {
        Image image = JFaceResources.getImageRegistry().get(path);
        if (image == null) {
              image = new ImageDescriptor() {
                public ImageData getImageData() {
                      return new ImageData(ResourceHandler.class.getResourceAsStream(path));
                 }
            }.createImage();
            // Registered under the path, so later calls to either method return this instance, and
            // the registry owns it.
            JFaceResources.getImageRegistry().put(path, image);
           }
        return image;
    }
}
