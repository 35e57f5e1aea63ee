package com.obbenor.fg.security;

/**
 * A group a File Gateway user belongs to.
 */
public interface IUserGroup {
    String getGroupName();
}
