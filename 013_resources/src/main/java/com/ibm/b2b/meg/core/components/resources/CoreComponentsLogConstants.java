package com.ibm.b2b.meg.core.components.resources;

/**
 * This class is a location for core constants of the log framework.
 * 
 * IMPORTANT: All static string constants should be located in this class.
 * 
 */
public class CoreComponentsLogConstants {

  public static final String DEFAULT_RESOURCE_BUNDLE = "com.ibm.b2b.meg.core.components.resources.CoreComponentsMessages"; //$NON-NLS-1$
  

  /**
   * Bundle names are fully qualified base names; renaming the package breaks resource lookup.
   */
  public static final String CLI_MESSAGE_RESOURCE_BUNDLE = "com.ibm.b2b.meg.core.components.membercontroller.cli.CLIConsoleMessages"; //$NON-NLS-1$
  public static final String CLI_LOG_MESSAGE_BUNDLE = "com.ibm.b2b.meg.core.components.membercontroller.cli.CLILogMessages"; //$NON-NLS-1$
  public static final String PSERVER_CLI_LOG_MESSAGE_BUNDLE = "com.ibm.b2b.meg.core.components.membercontroller.cli.PServerCLILogMessages"; //$NON-NLS-1$

  /**
   * Private constructor keeps this constants holder from being instantiated; all members are
   * static.
   */
  private CoreComponentsLogConstants() {
  }
  /**
   * This method will take a method name and return the string with the appended information that a method was entered.
   * 
   * @param methodName
   * @return the methodName with the appended entered message.
   */
	public static final String methodEnteredLog(String methodName) {
		StringBuilder sb = new StringBuilder();
		// StringBuilder.append turns a null methodName into "null", so a call with null yields
		// "null() -- Entered." rather than throwing.
		sb.append(methodName).append("() -- Entered."); //$NON-NLS-1$
		return sb.toString();
	}

	public static final String methodExitLog(String methodName) {
		return methodName + "() -- Exiting."; //$NON-NLS-1$
	}
	
	/**
	 * A null returnVal is concatenated as "null", e.g. methodExitLog("load", null) gives "load()
	 * -- Exiting. Returning -- null".
	 */
	public static final String methodExitLog(String methodName, String returnVal) {
		return methodName + "() -- Exiting. Returning -- " + returnVal; //$NON-NLS-1$
	}
}
