/*
 * Checked exception for a message that cannot be parsed or built. Besides the error text, it
 * records the command name, which stays "unknown" when no constructor or setter supplies one.
 */
package com.obbenor.perimeter.muxrat.message;

public class InvalidMessageException extends Exception {
    String command = "unknown";
    
    public InvalidMessageException(String exceptionString, String commandString) {
        super(exceptionString);
        command = commandString;
    }
   
    
    // the command name is taken from the class name, without its first package component
    public InvalidMessageException(String exceptionString, Class clazz) {
        super(exceptionString);
        command = clazz.getName();
        // For example, com.obbenor.perimeter.muxrat.message.DataMessage becomes
        // obbenor.perimeter.muxrat.message.DataMessage. A name with no '.' is kept whole.
        int idx = command.indexOf('.');
        if (idx != -1) command = command.substring(idx+1);
    }
    
    public InvalidMessageException(String exceptionString) {
        super(exceptionString);
    }
    
    public InvalidMessageException(String message, Exception e) {
        super(message, e);
    }


	/**
	 * id is stored as the command name, and e is kept as the cause.
	 */
	public InvalidMessageException(String message, String id, Exception e) {
		super(message, e);
		command = id;
	}
    
    public String getCommand() {
        return command;
    }
    
    public void setCommand(String commandString) {
        command = commandString;
    }
    /**
     * Appends the command name after the standard exception text.
     */
    public String toString() {
        return "InvalidMessageException: " + super.toString() + " encountered on command: " + command;
    }
}
