/*
 * Holds two resource bundle base names as shared constants: one for non-translated messages and
 * one default bundle.
 */
package com.ibm.b2b.meg.base.resources;

public class BaseLogConstants { 
	
	/* Bundle name references */
	public static final String NON_TRANSLATED_RESOURCE_BUNDLE = "com.ibm.b2b.meg.base.resources.NonTranslatedBaseMessages";
	public static final String DEFAULT_RESOURCE_BUNDLE = "com.ibm.b2b.meg.base.resources.BaseMessages";	
	
	/**
	 * Private so the class is only a constant holder and is never instantiated.
	 */
	private BaseLogConstants() {		
	}
}
