package com.obbenor.woodstock.services.pshttp.jetty;

import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Puts each request to a web application of the HTTP server adapter on record as a communication
 * session of the adapter (connect when it comes in, disconnect when it has been answered).
 */
public class ActivityMonitorFilter implements Filter {
	private String serviceName;
	private String psName;
	private String warfileName;
	private boolean useSSL;
	private long sessions;

	public void init(FilterConfig config) {
		serviceName = config.getInitParameter("serviceName");
		psName = config.getInitParameter("ps-name");
		warfileName = config.getInitParameter("warfileName");
		useSSL = "true".equals(config.getInitParameter("useSSL"));
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException
	{
		String sessionId;
		synchronized (this) {
			sessionId = DmiVisEventFactory.appendSessionId(serviceName + "-" + warfileName + "-" + (++sessions));
		}
		long start = System.currentTimeMillis();
		boolean success = false;
		try {
			DmiVisEventFactory.fireCommConnectEvent(3, ExceptionLevel.NORMAL, sessionId, -2, -1, start, start,
					request.getRemoteAddr(), request.getRemotePort(), request.getLocalAddr(), request.getLocalPort(), true,
					null, "HttpServerAdapter", serviceName, psName, "HTTP", useSSL ? "SSL" : "none", false, null,
					"Initialized", null, null);
			chain.doFilter(request, response);
			success = true;
		} catch (InvalidEventException e) {
			LogService.logException("ActivityMonitorFilter.doFilter() - cannot record the session", e);
			chain.doFilter(request, response);
		} finally {
			try {
				DmiVisEventFactory.fireCommDisconnectEvent(3, success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,
						sessionId, -1, -1, start, System.currentTimeMillis(), success, null);
			} catch (InvalidEventException e) {
				LogService.logException("ActivityMonitorFilter.doFilter() - cannot record the session end", e);
			}
		}
	}

	public void destroy() {
	}
}
