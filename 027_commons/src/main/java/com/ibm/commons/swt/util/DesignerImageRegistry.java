package com.ibm.commons.swt.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Image registry for the designer code.
 */
class DesignerImageRegistry {

    /**
     * Images are keyed by the descriptor's string form; descriptors with equal strings share one
     * image, owned by this registry.
     */
    private Map<String /*ImageDescriptor.toString()*/, Image> _images;

    public DesignerImageRegistry() {
        _images = new HashMap<String, Image>();
    }
    public Image getImage(ImageDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        String key = descriptor.toString();
        Image image = _images.get(key);
        if (image == null) {
            // A null image from the descriptor is cached too, but the lookup treats it as absent
            // and tries again next time.
            image = descriptor.createImage();
            _images.put(key, image);
        }
        return image;
    }
    public void dispose() {
        if (_images == null || _images.isEmpty()) {
            return;
        }
        for (Image image : _images.values()) {
            if (image != null && !image.isDisposed()) {
                image.dispose();
            }
        }
        // Descriptor-to-image relations are not kept, so a request after a dispose creates a new image.
        _images.clear();
    }
}
