package com.obbenor.woodstock.install.utils;

/**
 * Settings shared by the install programs. DEBUG (system property install.debug=true) makes them
 * print what they do step by step.
 */
public interface IInstallG {
	boolean DEBUG = Boolean.getBoolean("install.debug");
}
