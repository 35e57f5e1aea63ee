/*
 * Supplies a typed attribute view for a path, through which ExtAttrFileSystemMetaData reads and
 * writes extended attributes.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttributeView;

public interface FileAttributeViewProvider {
	public <V extends FileAttributeView> V getFileAttributeView(Path path, Class<V> type, LinkOption... options);
}
