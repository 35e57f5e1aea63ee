// Stand-in for the SSH server's SFTP file attributes (com.maverick.sshd): type, size, owner, times and permission bits.
package com.maverick.sshd;

import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;

public class SftpFileAttributes {
    public static final int SSH_FILEXFER_TYPE_REGULAR = 1;
    public static final int SSH_FILEXFER_TYPE_DIRECTORY = 2;

    private final int type;
    private UnsignedInteger64 size = new UnsignedInteger64(0);
    private String uid;
    private String gid;
    private UnsignedInteger32 accessedTime;
    private UnsignedInteger32 modifiedTime;
    private int permissions;

    public SftpFileAttributes(int type) {
        this.type = type;
    }

    public boolean isFile() {
        return type == SSH_FILEXFER_TYPE_REGULAR;
    }

    public boolean isDirectory() {
        return type == SSH_FILEXFER_TYPE_DIRECTORY;
    }

    public UnsignedInteger64 getSize() {
        return size;
    }

    public void setSize(UnsignedInteger64 size) {
        this.size = size;
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getGID() {
        return gid;
    }

    public void setGID(String gid) {
        this.gid = gid;
    }

    public UnsignedInteger32 getAccessedTime() {
        return accessedTime;
    }

    public UnsignedInteger32 getModifiedTime() {
        return modifiedTime;
    }

    /** Access and modification times in seconds since 1970. */
    public void setTimes(UnsignedInteger32 accessedTime, UnsignedInteger32 modifiedTime) {
        this.accessedTime = accessedTime;
        this.modifiedTime = modifiedTime;
    }

    /** Owner, group and other bits, read 4, write 2, execute 1 each, as in 0750. */
    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    /** As "ls -l" shows them, for example "drwxr-x---". */
    public String getPermissionsString() {
        StringBuffer sb = new StringBuffer(isDirectory() ? "d" : "-");
        for (int shift = 6; shift >= 0; shift -= 3) {
            int bits = permissions >> shift;
            sb.append((bits & 4) != 0 ? 'r' : '-').append((bits & 2) != 0 ? 'w' : '-').append((bits & 1) != 0 ? 'x' : '-');
        }
        return sb.toString();
    }
}
