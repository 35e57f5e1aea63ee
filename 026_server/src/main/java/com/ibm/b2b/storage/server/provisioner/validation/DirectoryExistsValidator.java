/*
 * Confirms that a configured path names an existing absolute directory that the process can read
 * and write. The checks run in that order, and the first one that fails decides the error
 * category.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public class DirectoryExistsValidator extends AbstractValidator {

    @Override
    public void validate(String directoryName, String context) throws ValidationException {

        FileSystem fs = FileSystems.getDefault();

        Path directoryPath;

        try {
            // Text the default file system cannot parse as a path is reported as not a directory,
            // not as a separate syntax error.
            directoryPath = fs.getPath(directoryName);
        } catch (InvalidPathException e) {
            throw ValidationException.notADirectory(context, directoryName);
        }

        // Relative paths are rejected before any file system lookup, so "data/store" fails even if
        // it exists under the working directory.
        if (!directoryPath.isAbsolute())
            throw ValidationException.notAnAbsolutePath(context, directoryName);

        if (!Files.isDirectory(directoryPath))
            throw ValidationException.notADirectory(context, directoryName);

        // Both permissions are required, and lacking either gives the same access-permission
        // error.
        if (!Files.isReadable(directoryPath) || !Files.isWritable(directoryPath))
            throw ValidationException.notModifiable(context, directoryName);

    }

}
