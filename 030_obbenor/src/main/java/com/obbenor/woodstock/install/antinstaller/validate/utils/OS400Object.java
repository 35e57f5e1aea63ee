package com.obbenor.woodstock.install.antinstaller.validate.utils;

/** OS/400 (IBM i). */
public class OS400Object extends OSObject {

	public OS400Object(String name, InstallMatrixUtil matrix) {
		super(name, matrix);
	}
}
