package com.obbenor.woodstock.install.antinstaller.validate.utils;

/** Windows. */
public class WindowsObject extends OSObject {
}
