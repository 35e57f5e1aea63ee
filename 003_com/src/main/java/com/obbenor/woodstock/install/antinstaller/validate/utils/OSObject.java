package com.obbenor.woodstock.install.antinstaller.validate.utils;

/** The operating system the installer runs on; subclasses stand for those that need their own handling. */
public class OSObject {
}
