// Stand-in for the SSH server's SFTP error (com.maverick.sshd.platform): an operation the file system does not offer.
package com.maverick.sshd.platform;

public class UnsupportedFileOperationException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnsupportedFileOperationException(String message) {
        super(message);
    }
}
