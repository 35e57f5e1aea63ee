// Stand-in for the SSH server's SFTP error (com.maverick.sshd.platform): an operation the user may not do.
package com.maverick.sshd.platform;

public class PermissionDeniedException extends Exception {
    private static final long serialVersionUID = 1L;

    public PermissionDeniedException(String message) {
        super(message);
    }
}
