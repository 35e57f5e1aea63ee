package com.obbenor.woodstock.cdinterop.util;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.woodstock.cdinterop.CDInteropException;

import java.io.IOException;

/** Small helpers of the C:D server adapter. */
public class GenericUtil {

	/** The Perimeter Services client of that perimeter server, for the adapter of that node. */
	public static PerimeterServices createPSObject(String psName, String nodeName) throws CDInteropException {
		try {
			return PerimeterServicesFactory.getPerimeterServices(psName, nodeName);
		} catch (IOException e) {
			throw new CDInteropException("Cannot reach the perimeter server " + psName + ": " + e.getMessage(), e);
		}
	}
}
