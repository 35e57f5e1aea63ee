package com.ibm.commons.swt.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An image made from its descriptor on first use and disposed with the display.
 */
public class ImageWrapper {

	private final ImageDescriptor descriptor;
	private Image image;

	public ImageWrapper(ImageDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Image getImage() {
		if (image == null || image.isDisposed()) {
			final Image created = descriptor.createImage();
			Display.getCurrent().disposeExec(new Runnable() {
				public void run() {
					created.dispose();
				}
			});
			image = created;
		}
		return image;
	}
}
