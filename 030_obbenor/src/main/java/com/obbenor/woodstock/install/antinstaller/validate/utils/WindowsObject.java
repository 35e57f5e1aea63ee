package com.obbenor.woodstock.install.antinstaller.validate.utils;

/** Windows. */
public class WindowsObject extends OSObject {

	public WindowsObject(String name, InstallMatrixUtil matrix) {
		super(name, matrix);
	}
}
