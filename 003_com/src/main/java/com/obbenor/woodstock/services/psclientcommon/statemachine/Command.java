package com.obbenor.woodstock.services.psclientcommon.statemachine;

import com.obbenor.woodstock.util.frame.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A named command of a StateMachine. Running it calls the subclass's handler
 * handle&lt;NAME&gt;Command(ISession session, boolean accepted, Object argument), where accepted says
 * whether the session's state has a transition for the command; the handler returns whether it
 * succeeded. An unimplemented command goes to handleUNIMPLEMENTEDCommand with its name.
 */
public class Command {
	private final String name;
	private final boolean implemented;
	private final Logger log;
	private Method handler;

	protected Command(String name, boolean implemented, String helpMessage, int type, Logger log) {
		this.name = name;
		this.implemented = implemented;
		this.log = log;
	}

	public String getName() {
		return name;
	}

	public boolean execute(ISession session, boolean accepted, Object argument) {
		try {
			if (!implemented) {
				return invoke("UNIMPLEMENTED", session, accepted, name);
			}
			return invoke(name, session, accepted, argument);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	private boolean invoke(String commandName, ISession session, boolean accepted, Object argument)
			throws InvocationTargetException {
		try {
			Method m = handler;
			if (m == null || !commandName.equals(name)) {
				m = getClass().getMethod("handle" + commandName + "Command", ISession.class, boolean.class, Object.class);
				if (commandName.equals(name)) {
					handler = m;
				}
			}
			return (Boolean) m.invoke(this, session, accepted, argument);
		} catch (NoSuchMethodException | IllegalAccessException e) {
			log.logError("Command " + name + " has no handler: " + e);
			return false;
		}
	}
}
