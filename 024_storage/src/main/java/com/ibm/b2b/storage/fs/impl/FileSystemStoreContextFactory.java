/*
 * Builds a store context factory that registers two store providers when constructed: a filesystem
 * provider under the key "filesystem" and a dispatch provider under "dispatch".
 */
package com.ibm.b2b.storage.fs.impl;

import com.ibm.b2b.storage.core.impl.CoreStoreContextFactory;
import com.ibm.b2b.storage.core.providers.dispatch.DispatchStoreProvider;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreProvider;

public class FileSystemStoreContextFactory extends CoreStoreContextFactory
{
  public FileSystemStoreContextFactory()
  {
    addStoreProvider("filesystem",
      new FileSystemStoreProvider());
    addStoreProvider("dispatch",
      new DispatchStoreProvider());
  }
}
