package com.obbenor.woodstock.services.psclientcommon.statemachine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Commands by name and the transition table: which command is allowed in which state, and the
 * state it leads to. A command name is its first word; a name starting with a digit is a server
 * reply and stands for REPLY_&lt;code&gt;, so "227 Entering Passive Mode" is looked up as REPLY_227.
 */
public class StateMachine {
	private final Map<String, Command> commands = new ConcurrentHashMap<String, Command>();
	private final Map<State, Map<String, State>> transitions = new HashMap<State, Map<String, State>>();

	public void addCommand(String name, Command command) {
		commands.put(name, command);
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	/** Allows each of the commands in state from, leading to state to. */
	protected void addTransition(State from, State to, String... commandNames) {
		Map<String, State> byCommand = transitions.get(from);
		if (byCommand == null) {
			byCommand = new HashMap<String, State>();
			transitions.put(from, byCommand);
		}
		for (String name : commandNames) {
			byCommand.put(name, to);
		}
	}

	/** The states that have at least one transition. */
	protected Set<State> transitionStates() {
		return new HashSet<State>(transitions.keySet());
	}

	public State nextState(State from, String command) {
		Map<String, State> byCommand = transitions.get(from);
		return byCommand == null ? null : byCommand.get(commandName(command));
	}

	public boolean transitionExistsFor(State from, String command) {
		return nextState(from, command) != null;
	}

	/** The command that the machine issues by itself once a session reaches state, or null. */
	public String followUp(ISession session, State state) {
		return null;
	}

	/** Loads the class whose constants register the machine's commands. */
	protected static void loadCommands(Class<? extends Command> commands) {
		try {
			Class.forName(commands.getName(), true, commands.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static String commandName(String command) {
		String name = command.trim();
		int space = name.indexOf(' ');
		if (space > 0) {
			name = name.substring(0, space);
		}
		if (name.length() > 0 && Character.isDigit(name.charAt(0))) {
			name = "REPLY_" + name;
		}
		return name;
	}
}
