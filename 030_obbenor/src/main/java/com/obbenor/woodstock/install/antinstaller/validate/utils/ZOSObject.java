package com.obbenor.woodstock.install.antinstaller.validate.utils;

/** z/OS (EBCDIC files). */
public class ZOSObject extends OSObject {

	public ZOSObject(String name, InstallMatrixUtil matrix) {
		super(name, matrix);
	}
}
