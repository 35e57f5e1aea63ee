// Stand-in for the SSH server's SFTP error (com.maverick.sshd.platform): a handle that names no open file or directory.
package com.maverick.sshd.platform;

public class InvalidHandleException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidHandleException(String message) {
        super(message);
    }
}
