package com.obbenor.woodstock.mailbox.repository;

/**
 * The mailbox that a user sees as its root.
 */
public class VirtualRoot {
    private final String path;
    private final String userId;

    public VirtualRoot(String path, String userId) {
        this.path = path;
        this.userId = userId;
    }

    public String getPath() {
        return path;
    }

    public String getUserId() {
        return userId;
    }
}
