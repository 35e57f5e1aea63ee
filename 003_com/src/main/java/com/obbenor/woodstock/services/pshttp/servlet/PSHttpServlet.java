package com.obbenor.woodstock.services.pshttp.servlet;

import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet of the adapter's business process URIs: each request is handed to a
 * PSHttpServletHandler, which starts the process and answers with what it returns.
 */
public class PSHttpServlet extends HttpServlet {
	private static final Logger LOG = LogService.getLogger("httplogger");
	private static long sessions;

	private static synchronized String nextSessionId() {
		return "HTTP" + System.currentTimeMillis() + "-" + (++sessions);
	}

	protected void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		try {
			PSHttpServletHandler handler = new PSHttpServletHandler(request, getServletContext(), request.getMethod(), nextSessionId());
			handler.setOutputResponse(response);
			handler.handle((DataConduit) request.getAttribute("MyConduit"));
		} catch (Exception e) {
			LOG.logException("PSHttpServlet.service() - request to " + request.getRequestURI() + " failed", e);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}
}
