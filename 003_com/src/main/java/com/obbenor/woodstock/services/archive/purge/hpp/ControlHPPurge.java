/*
 * Starts or stops the external purge process, either from the command line or from an installer.
 * All of its state is static: a constructor or main first supplies properties or a config path.
 * Then init loads them and derives the OS, the install and bin directories and the pid file path,
 * and only after that can start or stop run. On Windows both operations go through net start and
 * net stop on a named service; elsewhere start launches a shell script on a ProcessThread and
 * polls for the pid file, and stop runs a stop script. Whether purge is running is judged only by
 * whether the pid file exists.
 */
package com.obbenor.woodstock.services.archive.purge.hpp;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.OSSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class handles starting / stopping the Purge service.  It also has an init
 * method that sets up the file locations used by the control scripts.
 *
 */
public class ControlHPPurge {
	private static final String USAGE = "java com.obbenor.woodstock.services.archive.purge.hpp.ControlHPPurge start|stop <cfg>";
	private static final String ERROR_ALREADY_RUNNING = "ControlHPPurge: ERROR - there is a purge process already running!";
	private static final int TIMEOUT = 600;
	private static String os = null;
	private static String cfgPath = null;
	private static String logsToKeep = "3";
	private static Properties props = null;
	private static String command = null;
	
	private static String mysqlDirPath = null;
	private static String purge_log_path = null;
	private static String hppurgeBin = null;
	private static String mysqlCfgFile = null;
	private static String purgePidFile = null;
	private static String mysqlHost = null;
	private static String mysqlPort = null;
	private static String host = null;
	private static String mysqlUser = null;
	private static String mysqlPass = null;
	/**
	 * Set by the installer, this turns a missing pid file on stop into a warning and keeps
	 * ProcessThread from exiting the JVM when the script fails.
	 */
	private static boolean install=false;
	/**
	 * This default is used until init reads windows_service_name on Windows.
	 */
	private static String windowsServiceName = "SIPurge";
	private static String cfgFileName = null;
	private static String installDir= null;
	
	/**
	 * Both constructors fill the static fields through the setters and then call init, so every
	 * instance shares one configuration.
	 */
	public ControlHPPurge (String cfgPath) {
		setCfgPath(cfgPath);
		init();
	}
	
	public ControlHPPurge (Properties props) {
		setProps(props);
		init();
	}
	
	public String getWindowsServiceName () {
		return windowsServiceName;
	}
	
	public String getCfgName() {
		return cfgFileName;
	}
	
	/**
	 * This writes the static field despite the this reference; init reads it only when no
	 * properties have been set.
	 */
	public void setCfgPath(String cfgPath) {
		this.cfgPath = cfgPath;
	}
	
	/**
	 * Set the props that are passed in by the installer.
	 * 
	 * @param props
	 */
	public void setProps (Properties props) {
		this.props = props;
	}
	
	public void setInstall(boolean install) {
		this.install = install;
	}
	
	/**
	 * This method calls startHPPurge with exitIfRunning set to true 
	 * @return 0 on success, 1 on failure
	 */
	public static int startHPPurge() {
		return startHPPurge(true);
	}
	
	/**
	 * This only tests that the pid file exists, not that a process is alive, so a file left behind
	 * by a purge that died still reads as running.
	 */
	private static boolean checkIfRunning() {
		boolean running = false;
		File f = new File(purgePidFile);
		if (f.exists()) {
			running = true;
		}
		return running;
	}
	
	/**
	 * This method starts the external purge if EXT_PURGE is enabled.  On windows the
	 * purge service is started; on unix the ExternalPurgeConsole.sh script is run
	 * unless the pid file shows the purge is already running, and then the pid file
	 * is waited for.
	 * 
	 * @return 0 on success, 1 on failure
	 */
	public static int startHPPurge(boolean exitIfRunning) {
		System.out.println("Starting HPPurge...");
		int retVal=0;
		String command=null;
		String[] command_ary = null;
		String externalPurge = props.getProperty("EXT_PURGE");
		// If EXT_PURGE is absent or "false" in any letter case, the external purge is not used and
		// start returns 0 without doing anything.
		if(externalPurge==null || externalPurge.toLowerCase().equals("false")){
			return retVal;
		}
		
		if (os.equals("WINDOWS")) {
			command = "net start /y \"" + windowsServiceName + "\"";
			CommonUtils.ExecuteCommand(command);	
		} else if (os.equals("UNIX")) {
			try {
				// Check if purge is running
				if (!checkIfRunning()) {
					// The command runs through sh -c, so the shell parses the script path together
					// with its two flags.
					command_ary = new String[] {"sh", "-c", CommonUtils.ensureFilePath(hppurgeBin + "ExternalPurgeConsole.sh") + " -clearlocks -nolockwait", "&"};
					if (IInstallG.DEBUG) {
						System.out.println("ControlHPPurge: start command = " + CommonUtils.ensureFilePath(hppurgeBin + "ExternalPurgeConsole.sh"));
					}
					ProcessThread pt = new ProcessThread(command_ary, hppurgeBin);
					pt.start();
					
					//we need to wait for the registration of purge
					if (ProcessThread.waitForPid(10)) {
						System.out.println("Successfully started");
						System.out.flush();
					} else {
						System.err.println("Error: ControlHPPurge - pid file was not created in startHPPurge()");
						retVal = 1;
					}
					// This waits at most one millisecond and leaves the thread running the script;
					// the thread's run method reports the exit value itself.
					pt.join(1);
				} else {
					printAlreadyRunning();
					// Only the no-argument startHPPurge passes true, which ends the JVM with
					// status 1 via exitForJVMBug; a caller passing false gets 0 back after the
					// message.
					if (exitIfRunning)
						CommonUtils.exitForJVMBug(1);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
		} else {
			System.err.println("Error: ControlHPPurge - Unknown os '" + os + "' in startHPPurge()");
			retVal = 1;
		}
		
		return retVal;
	}
	
	private static void printAlreadyRunning() {
		System.out.println("HPPurge is already running... please review " + purgePidFile);
	}
	
	/**
	 * This method calls the StopExternalPurge script to stop Unix process
	 * of external purge.  It also stops purge service on windows machines.
	 * If purge is not running, it prints an error (a warning during install)
	 * 
	 * @return 0 on success, 1 on failure
	 */
	public static int stopHPPurge() {
		int retVal=0;
		String command=null;
		String[] command_ary = null;

		// init only ever sets os to WINDOWS or UNIX, so the unknown-os branch below is reached
		// when init has not run and os is still null.
		if (os != null && os.equals("WINDOWS")) {
			command = "net stop /y \"" + windowsServiceName + "\"";
			CommonUtils.ExecuteCommand(command);
		} else if (os != null && os.equals("UNIX")) {
			try {
				File pidFile = new File(purgePidFile);
				if (!pidFile.exists()) {
					// During install a missing pid file is only a warning and 0 is returned; at
					// any other time it is an error and 1 is returned.
					if (install)
						System.err.print("Warning: ");
					else {
						System.err.print("Error: ");
						retVal=1;
					}
					System.err.println("ControlHPPurge - unable to locate pid file, your Purge does not appear to be running.");
				} else {
					command_ary = new String[] {"sh", "-c",CommonUtils.ensureFilePath(hppurgeBin + "StopExternalPurge.sh")};
					if (IInstallG.DEBUG) { 
						StringBuffer sb = new StringBuffer(command_ary[0]);
						for (int i = 1; i < command_ary.length; i++) {
							sb.append(" ");
							sb.append(command_ary[i]);
						}
					}
					// On Unix the result is the stop script's exit code as returned by
					// ExecuteCommand.
					retVal = CommonUtils.ExecuteCommand(command_ary);
				}
			} catch (IOException io) {
				io.printStackTrace();
				retVal=1;
			}
		} else {
			System.err.println("Error: ControlHPPurge - Unknown os '" + os + "' in stopHPPurge()");
			retVal = 1;
		}
		
		return retVal;
	}
	
	/**
	 * This method stores the expected file locations and names
	 * used by the control scripts
	 * 
	 * @return 0 on success, 1 on failure
	 */
	public static int init() {
		if (IInstallG.DEBUG) {
			System.out.println("ControlHPPurge init");
		}
		int retVal = 0;

		String osName = OSSetup.DetermineOS();
		// Properties passed in by the installer take precedence, and the config file at cfgPath is
		// read only when none were set.
		if (props == null) {
			if (IInstallG.DEBUG) {
				System.out.println("OSname: " + osName);
				System.out.println("ControlHPPurge loading cfgFile from " + cfgPath);
			}
			if (cfgPath != null) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(cfgPath);
					props = new Properties();
					props.load(fis);
				}
				catch (IOException io) {
					io.printStackTrace();
					retVal=1;
				}
				finally {
					try {
						fis.close();
						fis = null;
					} catch (Exception ioe) {
						System.out.println(ioe.getMessage());
						ioe.printStackTrace();
					}
				}
			}
		}

		// Any OS name other than WINDOWS, compared ignoring case, is treated as UNIX.
		if (osName.equalsIgnoreCase("WINDOWS")) {
			os = "WINDOWS";
			FileInputStream fis = null;
			try {
				// On Windows the service name and default cfg file name come from
				// highperf_purge.properties under PROP_DIR, replacing the SIPurge default.
				fis = new FileInputStream(props.getProperty("PROP_DIR") + "/highperf_purge.properties");
				Properties mysqlProps = new Properties();
				mysqlProps.load(fis);
				windowsServiceName = mysqlProps.getProperty("windows_service_name");
				cfgFileName = mysqlProps.getProperty("default_cfg_file");
				mysqlProps = null;
			}
			catch (IOException io) {
				io.printStackTrace();
				retVal=1;
			}
			finally {
				try {
					fis.close();
					fis = null;
				} catch (Exception ioe) {
					System.out.println(ioe.getMessage());
					ioe.printStackTrace();
				}
			}
		} else {
			os = "UNIX";
		}
		
		String dataDir = null;
		String logDir = null;
		try {
			// Every later path depends on INSTALL_DIR: the bin directory is installDir joined with
			// bin, and the pid file is installDir joined with extpurge.pid.
			installDir = CommonUtils.ensureDirectoryPath(props.getProperty("INSTALL_DIR"));
			logDir = CommonUtils.ensureDirectoryPath(props.getProperty("LOG_DIR"));
			purge_log_path = logDir + "ControlHPPurge.log";
			hppurgeBin = CommonUtils.ensureDirectoryPath(installDir + File.separator + "bin");
			host = CommonUtils.getHostName();

			purgePidFile = CommonUtils.ensureFilePath(installDir + File.separator + "extpurge.pid");

			if (IInstallG.DEBUG) {
				System.out.println("ControlHPPurge init");
				System.out.println("ControlHPPurge installDir = " + installDir);
				System.out.println("ControlHPPurge hppurgeBin = " + hppurgeBin);
				System.out.println("ControlHPPurge host = " + host);
			}
		}catch (Exception e) {
			e.printStackTrace();
			retVal = 1;
		}

		// A missing bin directory marks init as failed with 1, but later calls are not prevented.
		File hppurgeBinDir = new File(hppurgeBin);
		if (!hppurgeBinDir.exists()) {
			System.err.println("Error: ControlHPPurge - unable to locate purge binary '" + hppurgeBin + "'");
			retVal=1;
		}
		return retVal;
	}
	
	public static void parseArgs(String[] args) {
		// Both the command and the config path are needed; without them init has no properties.
		if (args.length<2) {
			System.out.println(USAGE);
			CommonUtils.exitForJVMBug(1);
		} else if (args.length>2) {
			System.out.println(USAGE);
			System.err.println("Error: ControlHPPurge - unknown arguments");
			CommonUtils.exitForJVMBug(1);
		} else {
			// The first argument is the start or stop command, and the second is the config path
			// that init will load.
			command = args[0];
			cfgPath = args[1];
		}
	}
	
	public static int control() {
		int retVal=0;
		// Command matching ignores case, so START and Stop also work.
		if (command != null && command.equalsIgnoreCase("stop")) {
			stopHPPurge();
		} else if (command != null && command.equalsIgnoreCase("start")) {
			retVal = startHPPurge();
		} else {
			System.err.println("Error: ControlHPPurge - Unknown operation '" + command + "'");
			System.out.println(USAGE);
			retVal = 1;
		}
		return retVal;
	}
	
	public static void main(String[] args) {
		// The order matters: parseArgs sets cfgPath, init needs cfgPath to load properties, and
		// control needs the os and paths that init sets.
		parseArgs(args);
		init();
		int retVal = control();
		System.exit(retVal);
	}
	
	/**
	 * Runs a command on its own thread and holds either a single command string or an argument
	 * array; run uses the array when one was given.
	 */
	static class ProcessThread extends Thread {
		String command = null;
		String[] command_ary = null;
		String basedir = null;
		int exitVal=0;


		public ProcessThread(String[] command_ary, String basedir) {
			this.command_ary=command_ary;
			this.basedir=basedir;
		}

		public ProcessThread(String command, String basedir) {
			this.command=command;
			this.basedir=basedir;
		}

		public static int exec(String command, String basedir) {
			ProcessThread pt = new ProcessThread(command, basedir);
			pt.start();
			return pt.getExitVal();
		}

		/**
		 * With 10 retries, for example, it checks up to ten times with a one-second sleep after
		 * each miss and returns true as soon as the pid file appears; an interrupted sleep just
		 * moves on to the next check.
		 */
		public static boolean waitForPid (int numberOfRetries) {
			boolean pidExists=false;
			for (int i=0; i < numberOfRetries; i++) {
				pidExists = checkIfRunning();
				if (pidExists) break;
				try {Thread.sleep(1000);} catch (InterruptedException ie) {}
			}
			return pidExists;
		}

		public void run() {
			System.out.println("External Purge started");
			if (command_ary != null) {
				exitVal=CommonUtils.ExecuteCommand(command_ary, basedir);
			} else {
				exitVal=CommonUtils.ExecuteCommand(command, basedir);
			}
			System.out.println("ProcessThread exit value: " + exitVal);
			System.out.println("ControlHPPurge$ProcessThread: ran");
			// Outside the installer, a nonzero exit from the script ends the whole JVM with that status.
			if (exitVal != 0 && !install)
				System.exit(exitVal);
		}

		public int getExitVal() {
			return exitVal;
		}
	}

}
