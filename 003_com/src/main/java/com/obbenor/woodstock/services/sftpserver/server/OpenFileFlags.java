package com.obbenor.woodstock.services.sftpserver.server;

import com.maverick.util.UnsignedInteger32;

/**
 * The open flags of an SFTP open request (SSH_FXF_READ 1, WRITE 2, APPEND 4, CREAT 8, TRUNC 16).
 */
public class OpenFileFlags {
    public static final int READ = 0x01;
    public static final int WRITE = 0x02;
    public static final int APPEND = 0x04;
    public static final int CREATE = 0x08;
    public static final int TRUNCATE = 0x10;

    private int flags;

    public OpenFileFlags() {
    }

    public OpenFileFlags(UnsignedInteger32 flags) {
        this.flags = flags.intValue();
    }

    public void setRead(boolean read) {
        flags = read ? flags | READ : flags & ~READ;
    }

    public boolean isRead() {
        return (flags & READ) != 0;
    }

    public boolean isWrite() {
        return (flags & WRITE) != 0;
    }

    public boolean isAppend() {
        return (flags & APPEND) != 0;
    }

    public boolean isCreate() {
        return (flags & CREATE) != 0;
    }

    public boolean isTruncate() {
        return (flags & TRUNCATE) != 0;
    }
}
