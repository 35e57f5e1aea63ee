package com.obbenor.woodstock.services.pshttp.IComponents;

/** A context that can refuse HTTP methods, everywhere or below one path. */
public interface IConstrainedHttpContext extends IHttpContext {
	void forbidMethod(String method);

	void forbidMethod(String method, String path);
}
