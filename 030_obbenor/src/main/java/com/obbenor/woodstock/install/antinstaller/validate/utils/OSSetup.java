package com.obbenor.woodstock.install.antinstaller.validate.utils;

/**
 * What the install needs to know of the system it runs on.
 */
public class OSSetup {

	/** True when the JVM runs 64 bit (its data model, or else the OS architecture, says 64). */
	public static boolean isOS64Bit() {
		String model = System.getProperty("sun.arch.data.model", System.getProperty("com.ibm.vm.bitmode"));
		if (model != null) {
			return model.equals("64");
		}
		return System.getProperty("os.arch", "").contains("64");
	}
}
