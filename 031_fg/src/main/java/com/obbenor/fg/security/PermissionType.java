package com.obbenor.fg.security;

/**
 * Resource permissions of the MyFileGateway partner application; the constant name is the
 * permission's id.
 */
public enum PermissionType {
    MYFG_LOGIN,
    MYFG_VIEW_FILE_ACTIVITY_MODULE,
    MYFG_VIEW_FILE_UPLOAD_MODULE,
    MYFG_VIEW_FILE_DOWNLOAD_MODULE,
    MYFG_VIEW_REPORTS_MODULE
}
