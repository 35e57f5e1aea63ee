// Stand-in for the SSH server's SFTP directory entry (com.maverick.sshd): a name and its attributes.
package com.maverick.sshd;

public class SftpFile {
    private final String filename;
    private final SftpFileAttributes attributes;

    public SftpFile(String filename, SftpFileAttributes attributes) {
        this.filename = filename;
        this.attributes = attributes;
    }

    public String getFilename() {
        return filename;
    }

    public SftpFileAttributes getAttributes() {
        return attributes;
    }
}
