package com.obbenor.woodstock.services.pshttp.IComponents;

import java.io.File;
import java.util.EventListener;
import java.util.Map;

/** A web application (WAR file or folder) served by the adapter. */
public interface IWebAppContext extends IHttpContext {
	void setHttpOnlyCookies();

	void setExtractWAR(boolean extract);

	void setTempDirectory(File dir);

	void setDefaultsDescriptor(String descriptor);

	void addFilterForAM(Class filterClass, Map initParams);

	void addEventListener(EventListener listener);
}
