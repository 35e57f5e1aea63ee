package com.obbenor.woodstock.services.sftpserver.server;

/**
 * Helpers of the SFTP server.
 */
public class Utils {
    /** The key of a user's document staged in the SFTP nursery under the path the client gave. */
    public static String getDocumentNurseryKey(String path, String userName) {
        return userName + ":" + path;
    }
}
