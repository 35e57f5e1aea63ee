// Stand-in for the SSH server's file system plug-in interface (com.maverick.sshd.platform): the calls the server
// makes on the provider of a session, one for each SFTP request.
package com.maverick.sshd.platform;

import com.maverick.sshd.SessionChannel;
import com.maverick.sshd.SftpFile;
import com.maverick.sshd.SftpFileAttributes;
import com.maverick.sshd.SshContext;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface NativeFileSystemProvider {
    void init(byte[] sessionid, SessionChannel sessionChannel, SshContext sshContext) throws IOException;

    void init(SessionChannel sessionChannel, SshContext sshContext) throws IOException;

    void init(byte[] sessionid, SessionChannel sessionChannel, SshContext sshContext, String protocolInUse)
        throws IOException;

    boolean fileExists(String path) throws IOException;

    String getRealPath(String path) throws IOException, FileNotFoundException;

    String getDefaultPath() throws FileNotFoundException;

    SftpFileAttributes getFileAttributes(String path)
        throws IOException, FileNotFoundException, PermissionDeniedException;

    SftpFileAttributes getFileAttributes(byte[] handle) throws IOException, InvalidHandleException;

    void setFileAttributes(String path, SftpFileAttributes attributes)
        throws PermissionDeniedException, IOException, FileNotFoundException;

    void setFileAttributes(byte[] handle, SftpFileAttributes attributes)
        throws PermissionDeniedException, IOException, InvalidHandleException;

    byte[] openDirectory(String path) throws PermissionDeniedException, FileNotFoundException, IOException;

    SftpFile[] readDirectory(byte[] handle) throws InvalidHandleException, EOFException, IOException;

    boolean makeDirectory(String path) throws PermissionDeniedException, FileNotFoundException, IOException;

    void removeDirectory(String path) throws PermissionDeniedException, FileNotFoundException, IOException;

    byte[] openFile(String path, UnsignedInteger32 flags, SftpFileAttributes attributes)
        throws PermissionDeniedException, FileNotFoundException, IOException;

    int readFile(byte[] handle, UnsignedInteger64 offset, byte[] buffer, int start, int len)
        throws InvalidHandleException, EOFException, IOException;

    void writeFile(byte[] handle, UnsignedInteger64 offset, byte[] buffer, int start, int len)
        throws InvalidHandleException, IOException;

    void closeFile(byte[] handle) throws InvalidHandleException, IOException;

    void removeFile(String path) throws PermissionDeniedException, IOException, FileNotFoundException;

    void renameFile(String oldPath, String newPath) throws PermissionDeniedException, FileNotFoundException, IOException;

    SftpFile readSymbolicLink(String path)
        throws UnsupportedFileOperationException, FileNotFoundException, IOException, PermissionDeniedException;

    void createSymbolicLink(String link, String target)
        throws UnsupportedFileOperationException, FileNotFoundException, IOException, PermissionDeniedException;

    void closeFilesystem();
}
