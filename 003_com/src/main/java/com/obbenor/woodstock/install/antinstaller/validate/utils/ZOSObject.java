package com.obbenor.woodstock.install.antinstaller.validate.utils;

/** z/OS (EBCDIC files). */
public class ZOSObject extends OSObject {
}
