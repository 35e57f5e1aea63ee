package com.obbenor.woodstock.install.utils;

/** Puts the product's security providers into the java.security file of a JDK. */
public interface IUpdateJavaSecurity {
	boolean updateJavaSecurity(String installDir, String jdkDir);
}
