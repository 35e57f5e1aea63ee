package com.obbenor.woodstock.services.pshttp.jetty;

import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.util.frame.log.LogService;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/** Puts the HTTP sessions of a web application of the adapter on record, as they begin and end. */
public class ActivityMonitorListener implements HttpSessionListener {
	public void sessionCreated(HttpSessionEvent event) {
		update(event, "Session created");
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		update(event, "Session destroyed");
	}

	private void update(HttpSessionEvent event, String state) {
		try {
			DmiVisEventFactory.fireCommSessionUpdateEvent(3, ExceptionLevel.NORMAL, event.getSession().getId(), null, null, null, state);
		} catch (InvalidEventException e) {
			LogService.logException("ActivityMonitorListener - cannot record " + state, e);
		}
	}
}
