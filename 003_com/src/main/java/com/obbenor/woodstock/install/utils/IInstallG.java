package com.obbenor.woodstock.install.utils;

/** Settings shared by the installer's classes: DEBUG (system property install.debug=true) prints what they do. */
public interface IInstallG {
	boolean DEBUG = Boolean.getBoolean("install.debug");
}
