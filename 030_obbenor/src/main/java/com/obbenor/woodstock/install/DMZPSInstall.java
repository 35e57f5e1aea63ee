/*
 * Installs a Perimeter Server from the console, either interactively or from a silent properties
 * file, and generates its settings file and its start, stop and service scripts. main checks the
 * arguments, environment and versions, then runs doit, which gathers values into one
 * ServerSettings object from the silent file, from an existing install's settings file, or from
 * prompts. It then sets up the install directory, unpacks the code into it, and writes the files.
 * Every script and the policy file are rendered from line templates whose "&name;" entities are
 * replaced by doEntitySubstitution. Any ExitException thrown along the way unwinds to main, which
 * prints why the install stopped.
 */
package com.obbenor.woodstock.install;

import com.obbenor.perimeter.external.server.ServerSettings;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;

/**
 *  Installation program for the Perimeter Server.
 *
 */
@SuppressWarnings("deprecation")
public class DMZPSInstall extends initInstall {

    /**
     * Unchecked exception used to abort the install from any depth, including static prompt
     * helpers. main catches it and prints its cause if there is one, otherwise its message,
     * otherwise a plain exit text, so throwing it ends the program without a stack trace.
     */
    public static class ExitException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public ExitException() {}
        public ExitException(String message, Throwable cause) {
            super(message, cause);
        }
        public ExitException(String message) {
            super(message);
        }
        public ExitException(Throwable cause) {
            super(cause);
        }       
    }

    /**
     * Extracts the code source archive into tempDir. setupInstallDir points tempDir at installDir
     * first, so the files land directly in the install directory; any failure is wrapped in an
     * ExitException.
     */
    @Override
    public void unjarCodeSource()
    {
        try {
            unjar(codeSource, tempDir);
        } catch (Exception e) {
            exit(e);
        }
    }

    /**
     * In silent mode, loads every setting from silentFile into settings and installDir; in
     * interactive mode it reads nothing. It returns true in both cases, and bad input ends the
     * install by exception instead.
     */
    @Override
    public boolean readSilentInstallFile() {
        if (silentInstall) {
            // Load the values
            cfgProps = new Properties();
            // A silent install cannot fall back to prompting, so a missing file name stops the
            // install here.
            if (silentFile == null)  {
                throw new ExitException("No silent file provided. Please use -interactive flag for interactive installation");
            }
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(silentFile);
                cfgProps.load(inStream);

                // A missing INSTALL_DIR leaves installDir null; handleInstallDir returns early in
                // silent mode, so nothing later asks for it.
                installDir = cfgProps.getProperty("INSTALL_DIR");
                // Boolean.valueOf is false for a missing or non-"true" value, so REVERSE_CONNECT
                // defaults to listening mode. Missing or non-numeric PS_PORT or MAX_JVM_HEAP
                // values make parseInt throw NumberFormatException, which is not caught here and
                // reaches main's generic handler.
                settings.setReverseConnect(Boolean.valueOf(cfgProps.getProperty("REVERSE_CONNECT")));
                settings.setPort(Integer.parseInt(cfgProps.getProperty("PS_PORT")));
                settings.setSecureIF(cfgProps.getProperty("PS_SECURE_IF"));
                settings.setExternalIF(cfgProps.getProperty("PS_EXTERNAL_IF"));
                settings.setMaxHeapSize(Integer.parseInt(cfgProps.getProperty("MAX_JVM_HEAP")));
                // The remote port and address are only read when reverse connect is on; otherwise
                // they keep the values from settings.setDefaults. REMOTE_ADDR falls back to
                // localhost.
                if (settings.isReverseConnect()) {
                    settings.setRemotePort(Integer.parseInt(cfgProps.getProperty("REMOTE_PORT")));
                    settings.setRemoteAddress(cfgProps.getProperty("REMOTE_ADDR", "localhost"));
                }
            } catch (IOException ioe) {
                throw new ExitException("Invalid or no silent install file specified", ioe);
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e) {
                        System.err.println("Error closing input stream: " + e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Chooses the prompt and lowest accepted port from the reverse-connect choice, so
     * handleReverseConnect must run first. A listening server needs a port of 1 or more, while the
     * local port of a reverse connection also accepts 0.
     */
    private void handlePort() {
        String prompt;
        int minPort;
        if (!settings.isReverseConnect()) {
            prompt = getText("ENTER_PS_LISTEN");
            minPort = 1;
        } else {
            prompt = getText("ENTER_PS_LOCAL_PORT");
            minPort = 0;
        }
        int port = askPort(prompt, minPort);
        settings.setPort(port);
    }

    /**
     * Highest TCP port number; it is the upper bound in askPort.
     */
    private final static int MAXIMUM_PORT = 65535;

    /**
     * Display a prompt and collect input for a valid port number.
     * The prompt is repeated until a number between minPort and
     * MAXIMUM_PORT is entered and confirmed by the user.
     *
     * @param prompt Message to display prompting the user for input.
     * @param minPort Lowest acceptable port.
     * @return Appropriate port value as confirmed by the user.
     */
    private static int askPort(String prompt, int minPort)
    {
        String workingPrompt = prompt;
        int port = -1;
        boolean validPort = false;
        while(!validPort) {
            try {
                System.out.println(workingPrompt);
                String tmpStr = in.readLine();
                port = Integer.parseInt(tmpStr);
                // Out-of-range and non-numeric input both switch to a range reminder and loop
                // again. For example, with minPort 1, "70000" and "abc" re-prompt, while "8080"
                // goes on to the confirmation question, and a "no" there also re-prompts.
                if(port < minPort || port > MAXIMUM_PORT) {
                    workingPrompt = "Please enter a valid port between " + minPort + " and " + MAXIMUM_PORT + ":";
                } else {
                    validPort = askIsCorrect("Is " + port + " correct?");
                }
            } catch (IOException e) {
                exit(e);
            } catch (NumberFormatException ignored) {
                workingPrompt = "Please enter a valid port between " + minPort + " and " + MAXIMUM_PORT + ":";
                validPort = false;
            }
        }
        return port;
    }

    /**
     * Asks for the port the central server listens on, only for reverse connect; in listening mode
     * the remote port keeps its default.
     */
    private void handleRemotePort() {
        if (!settings.isReverseConnect()) {
            return;  // only needed for reverse-connect
        }
        String prompt = getText("ENTER_GIS_LISTEN_PORT") + "connection from this server: ";
        if (!silentInstall) {
            int port = askPort(prompt, 1);
            settings.setRemotePort(port);
        }
    }

    /**
     * Maps an answer to 1 for yes/y, 0 for no/n and -1 for anything else, case-insensitively.
     * "quit" throws ExitException through exit(), so it never returns -1 for quit.
     */
    private static int getYesNoQuit(String input) {
        String yorn = input.toLowerCase();
        if (yorn.equals("yes") || yorn.equals("y")) {
            return 1;
        } else if (yorn.equals("no") || yorn.equals("n")) {
            return 0;
        } else if (yorn.equals("quit")) {
            exit();
        }
        return -1;
    }

    /**
     * Unlike askIsCorrect, the prompt here is a resource key resolved by getText. It loops until a
     * yes, no or quit answer; end of input ends the install with "input closed".
     */
    private static boolean askYesNoQuit(String prompt)
    {
        System.out.println(getText(prompt));
        for (;;) {
            String yorn;
            try {
                yorn = in.readLine();
                if (yorn == null) {
                    throw new ExitException("input closed");
                }
                yorn = yorn.toLowerCase();
            }
            catch (IOException e) {
                throw new ExitException(e);
            }

            if(yorn.equals("yes") || yorn.equals("y")) {
                return true;
            } else if(yorn.equals("no") || yorn.equals("n")) {
                return false;
            } else if(yorn.equals("quit")) {
                exit();
            }

            System.out.println("Please enter Yes/No/Quit");
        }
    }

    /**
     * Both exit overloads throw instead of returning, so callers can use them anywhere as a hard
     * stop that main reports.
     */
    private static void exit(Exception e) {
        throw new ExitException(e);
    }

    private static void exit() {
        throw new ExitException();
    }

    /**
     * Prints the prompt as given, with no getText lookup, and loops until a yes/no/quit answer. A
     * "no" returns false, and callers use that to ask the question again.
     */
    private static boolean askIsCorrect(String prompt)
    {
        System.out.println(prompt + " (Yes/No/Quit)");
        for(;;) {
            String yorn;
            try {
                yorn = in.readLine();
                if (yorn == null) {
                    throw new ExitException("input closed");
                }
                yorn = yorn.toLowerCase();
            }
            catch (IOException e) {
                throw new ExitException(e);
            }

            if(yorn.equals("yes") || yorn.equals("y")) {
                return true;
            } else if(yorn.equals("no") || yorn.equals("n")) {
                return false;
            } else if(yorn.equals("quit")) {
                exit();
            }
            System.out.println("Please enter Yes/No/Quit");
        }
    }

    /**
     * Only a reverse-connecting server needs the central server's address; in listening mode the
     * default remote address is kept.
     */
    private void handleRemoteHost() {
        if (!settings.isReverseConnect()) {
            return;
        }
        String prompt = getText("ENTER_REMOTE_ADDR");
        settings.setRemoteAddress(askForAddress(prompt));
    }

    /**
     * Loops until the confirmed answer resolves through DNS or the hosts file; an unresolvable
     * name is reported, logged and asked again. The name is stored as typed, not as the resolved
     * address.
     */
    private static String askForAddress(String prompt) {
        boolean validHost = false;
        String hostname = null;
        while(!validHost) {
            hostname = getAnswer(prompt);
            try {
                InetAddress.getByName(hostname);
                validHost = true;
            } catch (UnknownHostException e) {
                // Obviously this isn't the write way to ensure a valid host.
                System.err.println("The name " + hostname +
                        " is not recognized.\n");
                LogService.out.logException(e);
            }
        }
        return hostname;
    }

    /**
     * Accepts "*" (also the default for an empty answer) or a name whose address belongs to a
     * network interface on this host. NetworkInterface.getByInetAddress returns null for an
     * address not bound locally, and that case re-prompts. It returns the name as typed.
     */
    private static String askForInterface(String prompt) {
        for (;;) {
            String ifaceName = getAnswer(prompt, "*");
            if (ifaceName.equals("*")) {
                return ifaceName;
            }
            try {
                InetAddress addr = InetAddress.getByName(ifaceName);
                NetworkInterface iface = NetworkInterface.getByInetAddress(addr);
                if (iface == null) {
                    System.err.println("Invalid interface " + ifaceName + " specified.");
                } else {
                    return ifaceName;
                }
            } catch (UnknownHostException ignored) {
                // Obviously this isn't the write way to ensure a valid host.
                System.err.println("The name " + ifaceName +
                        " cannot be resolved.\n");
            } catch (SocketException ignored) {
                System.err.println("Unable to validate interface " + ifaceName + '.');
            }
        }
    }

    /**
     * Same as the two-argument form with no default, so an empty answer is offered for
     * confirmation as an empty string.
     */
    private static String getAnswer(String prompt) {
        return getAnswer(prompt, null);
    }

    /**
     * Trims the answer, treats "quit" in any case as an abort, substitutes the default for an
     * empty answer, and repeats until the user confirms the value. End of input ends the install.
     */
    private static String getAnswer(String prompt, String defaultValue) {
        boolean valid = false;
        String result = null;
        while(!valid) {
            try {
                System.out.println(prompt);
                result = in.readLine();
                if (result == null) {
                    throw new ExitException("input closed");
                }
                result = result.trim();
                if("quit".equalsIgnoreCase(result)) {
                    exit();
                }
                // For example, with default "*", pressing Enter gives the question "Is *
                // correct?".
                if (result.length() == 0 && defaultValue != null) {
                    result = defaultValue;
                }
                valid = askIsCorrect("Is " + result + " correct?");
            } catch (IOException e) {
                exit(e);
            }
        }
        return result;
    }

    /**
     * Asks the resource question ASK_IS_LESS_SECURE and stores its inverse: answering no (0) turns
     * reverse connect on, and answering yes (1) leaves the server listening. The -1 returned for
     * unrecognized answers keeps the loop going.
     */
    private void handleReverseConnect() {
        if (!silentInstall) {
            int userInput = -1;
            String prompt = getText("ASK_IS_LESS_SECURE");
            try {
                System.out.println(prompt);
                // Repeats until getYesNoQuit gives 0 or 1; "quit" leaves through its
                // ExitException.
                while ( (userInput = getYesNoQuit(in.readLine())) == -1) {
                    System.out.println("Please enter Yes/No/Quit");
                }
            } catch (IOException e) {
                exit(e);
            }
            settings.setReverseConnect(userInput == 0);
        }
    }

    /**
     * Derives all file locations from installDir and creates the install and properties
     * directories. It must run before unjarCodeSource, which unpacks into tempDir, and before
     * createScripts.
     */
    @Override
    public void setupInstallDir() {
        // because we are skipping most checks, need to do the stuff super
        // assumes happened
        tempDir = installDir;
        propertiesDir = installDir + File.separator + "properties";
        logFile = installDir + File.separator + "install.log";
        cfgFile = propertiesDir + File.separator + "install.log";
        sandboxCfgFile = propertiesDir + File.separator + "sandbox.cfg";
        rtnFile = installDir + File.separator + "InstallPS.rtn";

        // mkdirs creates any missing parents, and its result is not checked, so an existing
        // directory is accepted.
        File tDir = new File(tempDir);
        tDir.mkdirs();
        File pDir = new File(propertiesDir);
        pDir.mkdirs();
    }

    /**
     * Starts from ServerSettings defaults, so any value neither read from a file nor prompted for
     * keeps its default.
     */
    public DMZPSInstall() {
        settings.setDefaults();
    }

    @Override
    public int siSpaceRequired() 
    {
        return DISK_SPACE_REQUIRED;
    }

    /**
     * Checks the chosen installDir against the fixed requirement; doit calls it after
     * handleInstallDir has set the directory.
     */
    @Override
    public void checkForDiskSpace() {
        osObject.checkForDiskSpace(installDir, siSpaceRequired());
    }

    /**
     * Stores the absolute form of the path in installDir before the superclass creates it, so a
     * relative answer like "ps" becomes a full path used by every later file name.
     */
    @Override
    public boolean createDir(String dname) {
        File tDir = new File(dname);
        installDir = tDir.getAbsolutePath();
        return super.createDir(installDir);
    }

    /**
     * Writes the settings file first, then the platform scripts from the full property set. The
     * restricted policy file is only produced for reverse connect, because its only concrete
     * permission is the outbound connection to the central server.
     */
    private void createScripts() {
        createSettingsFile();
        // The extras (installDir, libDir, "/", javaHome and GC flags) exist only for template
        // substitution; createSettingsFile uses the short set.
        Properties props = getProperties(true);
        if (isThisWindows()) {
            createWindowsScripts(props);
        } else {
            createUnixScripts(props);
        }
        if (settings.isReverseConnect()) {
            createRestrictedPolicyFile(props);
        }
    }

    /**
     * Java security policy template. &remoteAddress; and &remotePort; are filled from the
     * properties with those keys. ${{java.ext.dirs}} is not an "&name;" entity, so it is written
     * unchanged for the policy parser to expand.
     */
    private static final String[] POLICY_TEMPLATE= {
        "// Standard extensions get all permissions by default",
        "grant codeBase \"file:${{java.ext.dirs}}/*\" {",
        "   permission java.security.AllPermission;",
        "};",
        "",
        "grant { ",
        "   // Grant all permissions needed for basic operation.",
        "",
        "   permission java.util.PropertyPermission \"*\", \"read,write\";",
        "",
        "   permission java.security.SecurityPermission \"putProviderProperty.*\";",
        "",
        "   permission java.io.FilePermission \"-\", \"read,write,delete\";",
        "   permission java.io.FilePermission \".\", \"read\";",
        "",
        "   // Needed to allow lookup of network interfaces.",
        "   permission java.net.SocketPermission \"*\", \"resolve\";",
        "};",
        "",
        "grant {",
        "   // Adjust for your local network requirements.",
        "",
        "   // Needed to connect out for the persistent connection",
        "   permission java.net.SocketPermission \"&remoteAddress;:&remotePort;\", \"connect\";",
        "",
        "   // For each target FTP Server",
        "   //",
        "   // permission java.net.SocketPermission \"ftphost:21\", \"connect\"; // Control connection.",
        "   // permission java.net.SocketPermission \"ftphost:lowPort-highPort\", \"connect\"; // Passive data connections.",
        "",
        "   // For each target HTTP Server",
        "   //",
        "   // permission java.net.SocketPermission \"htttphost:443\", \"connect\";",
        "",
        "   // For each target C:D snode",
        "   //",
        "   // permission java.net.SocketPermission \"snode:1364\", \"connect\";",
        "};",
    };

    /**
     * Writes restricted.policy into the install directory from the template.
     */
    private void createRestrictedPolicyFile(Properties props) {
        String restrictedName = "restricted.policy";
        File restrictedFile = new File(installDir + File.separator + "restricted.policy");
        // An existing policy file is left alone, so edits made to it survive an update install.
        if (!restrictedFile.exists()) {
            writeScript(props, restrictedName, Arrays.asList(POLICY_TEMPLATE));
        }
    }

    /**
     * Single holder of all configured values. It is filled by the silent file, by an existing
     * install's settings file, or by the prompts, and getProperties reads it back to build the
     * files.
     */
    private final ServerSettings settings = new ServerSettings();

    private static final String SETTINGS_FILE_NAME = 
    "remote_perimeter.properties";

    /**
     * Pairs of a settings key and the comment line written above it; the row order is the order of
     * those keys in the generated file.
     */
    private static final String[][] SETTINGS_COMMENTS = {
        {"maxAllocation", "# maxAllocation - Limits the amount of memory used for network buffers."},
        {"maxHeapSize", "# maxHeapSize - Should not be changed in this file, edit the startup/install script instead."},
        {"secureIF", "# secureIF - the network interface facing the central server"},
        {"reverseConnect", "# reverseConnect - true if this perimeter server connects to its master, instead of listening."},
        {"port", "# port - the port number used for the local end of the persistent connection."},
        {"externalIF", "# externalIF - The network interface facing trading partners."},
        {"remoteAddress", "# remoteAddress - The central server resides at this IP address."},
        {"remotePort", "# remotePort - The central server will be listening on this port for this server to connect."},
        {"restricted", "# restricted - set to true to enable restricted network access, controlled by restricted.policy"},
        {"receiveBufferSize", "# receiveBufferSize - socket receive buffer size for persistent connection"},
        {"sendBufferSize", "# sendBufferSize - socket send buffer size for persistent connection"},
        {"log.loglevel", "# loglevel - May have values of (ERROR,WARN,INFO,COMMTRACE,DEBUG or ALL)"},
        {"log.rotatelogs", "# rotatelogs - enables log rotation when maxlogsize is reached."},
        {"log.maxlogsize", "# maxlogsize - log output will roll over when this many records have been written"},
        {"log.maxnumlogs", "# maxnumlogs - after this many logs are written, old logs will be deleted."},
    };

    /**
     * Writes remote_perimeter.properties. Keys listed in SETTINGS_COMMENTS come first, each after
     * its comment line; every other key follows in sorted order. For example, properties
     * {port=1234, abc=x} give a blank line, the port comment, "port=1234", then "abc=x".
     */
    private void createSettingsFile() {
        Properties shortProps = getProperties(false);
        try {
            FileOutputStream os = new FileOutputStream(installDir+File.separator+SETTINGS_FILE_NAME);
            // ISO 8859-1 is the encoding Properties.load uses for byte streams, so the file can be
            // read back as properties.
            BufferedWriter wrt = new BufferedWriter(new OutputStreamWriter(os, "ISO8859_1"));
            wrt.write("# perimeter server settings\n#\n");

            // Each matched key is removed from shortProps so the sorted pass below writes only the
            // keys without comments.
            for (String[] row : SETTINGS_COMMENTS) {
                if (shortProps.containsKey(row[0])) {
                    wrt.newLine();
                    wrt.write(row[1]);
                    wrt.newLine();
                    wrt.write(row[0] +'=');
                    wrt.write(shortProps.getProperty(row[0]));
                    wrt.newLine();
                    shortProps.remove(row[0]);
                }
            }
            // sort remaining entries
            SortedSet<Object> set = new TreeSet<Object>(shortProps.keySet());
            // A TreeSet orders keys by their natural String order, which makes the trailing
            // section stable from one run to the next.
            for (Object setEntry : set) {
                String k = (String) setEntry;
                wrt.write(k+'=');
                wrt.write(shortProps.getProperty(k));
                wrt.newLine();
            }
            wrt.close();
        } catch (FileNotFoundException e) {
            exit(e);
        } catch (IOException e) {
            exit(e);
        }
    }

    /**
     * Returns the settings as properties, optionally with the extra entries used only as template
     * entities.
     */
    private Properties getProperties(boolean extras) {
        Properties props = settings.getProperties();
        if (extras) {
            props.setProperty("installDir", installDir);  
            props.setProperty("libDir", installDir+ File.separator+"lib");  
            // Lets templates write "&/;" for the platform file separator.
            props.setProperty("/", File.separator);  
            props.setProperty("javaHome", javaHome);
            // The gcFlags values embed &maxHeapSize;, which substitution fills later; for example,
            // a heap of 512 gives "-Xmx512m". The Windows form leaves out -Xmx because the service
            // script adds its own from MAX_HEAP_SIZE.
            if (System.getProperty("java.vendor").contains("IBM")) {
                props.setProperty("gcFlags", "-Xmnx128m -Xgcpolicy:gencon -Xmns64m -Xmx&maxHeapSize;m"); 
                props.setProperty("gcFlagsWin", "-Xmnx128m;-Xgcpolicy:gencon;-Xmns64m;"); 
            } else {
                props.setProperty("gcFlags", "-XX:MaxNewSize=256m -XX:SurvivorRatio=4 -Xmn128m -Xmx&maxHeapSize;m"); 
                props.setProperty("gcFlagsWin", "-XX:MaxNewSize=256m;-XX:SurvivorRatio=4;-Xmn128m;"); 
            }
        }
        return props;
    }

    /**
     * Start script. It refuses to start if ps.pid names a live process (kill -0 only probes),
     * launches the server in the background with output in StartupPS.log, and records the new
     * process id in ps.pid for stopPs.sh.
     */
    private static final String [] UNIX_STARTUP_TEMPLATE = {
        "#!/bin/sh",
        "",
        "cd &installDir;",
        "",
        "APP_PID_FILE=ps.pid",
        "if [ -r ${APP_PID_FILE} ]",
        "then",
        "    APP_PID=`cat ${APP_PID_FILE}`",
        "    if kill -0 ${APP_PID} 2>/dev/null",
        "    then",
        "        echo \"PS server is already running.\"",
        "        exit 1",
        "    fi",
        "fi",
        "",
        "JVM_FLAGS=\"&gcFlags; &jvm_flags;\"",
        "LOG_FILE=&installDir;/StartupPS.log",
        "echo \"starting PS server\"",
        "&javaLocStr; ${JVM_FLAGS} &classPath; com.obbenor.perimeter.external.server.Shell >${LOG_FILE} 2>&1 &",
        "    echo \"PS server starting.\"",
        "    echo \"To determine operational status, check the log files.\"",
        "    echo \"(The log files may be found in the directory &installDir;)\"",
        "echo \"$!\" > ps.pid",
    };

    /**
     * The dump scripts only create PSCMD.dump in the install directory; they do not talk to the
     * server process.
     */
    private static final String[] UNIX_DUMP_SLAVE_TEMPLATE = {
        "#!/bin/sh",
        "",
        "cd &installDir;",
        "",
        "touch PSCMD.dump",
        "echo",
        "echo Dump has been requested.",
    };

    private static final String [] WINDOWS_DUMP_SLAVE_TEMPLATE = {
        "@echo off",
        "",
        "cd &installDir;",
        "",
        "echo dump >PSCMD.dump",
        "echo",
        "echo Dump has been requested.",
    };

    /**
     * Writes startupPs.sh, stopPs.sh and psDumpSlave.sh into the install directory and makes each
     * executable.
     */
    @SuppressWarnings("unused")
    private void createUnixScripts(Properties props) {
        String javaLocStr  = javaHome + File.separator + "bin" + File.separator + "java";
        props.setProperty("javaLocStr", javaLocStr);

        // The Unix class path separates entries with ':'.
        String classPath = " -classpath &libDir;/concurrent.jar:&libDir;/perimeter.jar:&libDir;/log4j.jar";
        classPath = doEntitySubstitution(classPath, props);  // do it now since evaluated below
        props.setProperty("classPath", classPath);
        props.setProperty("gcFlags", doEntitySubstitution(props.getProperty("gcFlags"), props));

        if (currOs == 1) { // use the poll selector provider on this OS
            props.setProperty("jvm_flags", "-Djava.nio.channels.spi.SelectorProvider=sun.nio.ch.PollSelectorProvider");
        } else {
            props.setProperty("jvm_flags", "");
        }
        // scriptName is shared state that names the file written and then passed to changeMode.
        scriptName = "startupPs.sh";  
        writeScript(props, scriptName, UNIX_STARTUP_TEMPLATE);
        changeMode(scriptName);

        List<String> work = new ArrayList<String>();

        // The stop script kills the process recorded in ps.pid and removes the file, so a later
        // start does not see a stale pid.
        scriptName = "stopPs.sh";  
        work.add("#!/bin/sh");  
        work.add("cd &installDir;");  
        work.add("APP_PID=ps.pid");
        work.add("if [ -r ${APP_PID} ]");
        work.add("then ");  
        work.add("    echo \"stopping PS server\"");  
        work.add("    kill -9 `cat ${APP_PID}` ");  
        work.add("    rm ${APP_PID}");
        work.add("    echo \"PS server stopped\"");  
        work.add("fi");  
        writeScript(props, scriptName, work);
        changeMode(scriptName);

        scriptName = "psDumpSlave.sh";  
        writeScript(props, scriptName, UNIX_DUMP_SLAVE_TEMPLATE);
        changeMode(scriptName);

    }

    /**
     * Writes installPS.cmd, which registers the server as a Windows service through a copied
     * prunsrv executable, plus scripts to start, stop and remove that service and a dump script.
     * Nothing is marked executable here, since changeMode is only used for the Unix scripts.
     */
    private void createWindowsScripts(Properties props) {
        String jvmStr = javaHome + "\\bin\\j9vm\\jvm.dll";
        if (!new File(jvmStr).exists()) {
            jvmStr = javaHome + "\\bin\\hotspot\\jvm.dll";
        }
        if (!new File(jvmStr).exists()) {
            jvmStr = javaHome + "\\bin\\server\\jvm.dll";
        }
        if (!new File(jvmStr).exists()) {
            jvmStr = javaHome + "\\bin\\client\\jvm.dll";
        }
        // Search order is j9vm, hotspot, server, client under javaHome\bin, then the JVMLOCATION
        // system property; the first jvm.dll that exists is used.
        if (!new File(jvmStr).exists()) {
            // when jvm.dll is in non-standard location
            jvmStr = System.getProperty("JVMLOCATION");
        }
        // No existing jvm.dll means the service could not start, so the install stops here with
        // directions for setting JVMLOCATION.
        if ((jvmStr == null) || (jvmStr.length() == 0) || !new File(jvmStr).exists()) {
            throw new ExitException("ERROR: Installation failed, cannot find jvm.dll file. "+
                    "Please set JVMLOCATION property to fully qualified location of this file "+
            "and try again.  For example, java -DJVMLOCATION=\"C:\\some path\\jvm.dll\" -jar ...");
        }

        scriptName = "installPS.cmd";
        List<String> work = new ArrayList<String>();
        work.add("@echo off"); 
        work.add("");

        String policy = "";
        // Falls back to the literal text "PRODUCT_LONGNAME" when matrix.properties lacks the key
        // or failed to load.
        String productLongName = matrixProps.getProperty("PRODUCT_LONGNAME", "PRODUCT_LONGNAME");

        // For reverse connect, installPS.cmd gets a commented-out POLICY line for enabling
        // restricted.policy under a security manager.
        if (settings.isReverseConnect()) {
            work.add("rem ** Uncomment next line and edit restricted.policy to strictly restrict network access.");            
            work.add("rem set POLICY=-Djava.security.manager;-Djava.security.policy=restricted.policy");            
            work.add("");
            policy = "%POLICY%";
        } 

        work.add("rem ** The maximum heap size the JVM running this Perimeter Server will use (in MB).");            
        work.add("set MAX_HEAP_SIZE=&maxHeapSize;");
        work.add("");
        work.add("set PS_PORT=&port;");
        work.add("set PERIMETER_SERVER_SERVICE_NAME="+productLongName+" Perimeter Server at port %PS_PORT%");
        // cmd's ":  =" substitution strips spaces. For example, "PRODUCT_LONGNAME Perimeter Server
        // at port 30800" becomes "PRODUCT_LONGNAMEPerimeterServeratport30800", which is used as
        // the service id. uninstallPSService.cmd derives the same id the same way, so the two
        // formulas must stay identical.
        work.add("set PERIMETER_SERVER_SERVICE_NAME_WITHOUT_SPACES=%PERIMETER_SERVER_SERVICE_NAME: =%");
        String classPath = "&libDir;\\concurrent.jar';'&libDir;\\log4j.jar';'&libDir;\\perimeter.jar" ;
        work.add("set CP=&libDir;\\concurrent.jar';'&libDir;\\log4j.jar';'&libDir;\\perimeter.jar");
        work.add("set JVM_FLAGS=&gcFlagsWin;-Xmx%MAX_HEAP_SIZE%m");
        // A 64-bit JVM, as reported by either the sun.arch.data.model or com.ibm.vm.bitmode
        // property, selects prunsrv64.exe, so the service wrapper matches the jvm.dll bitness.
        String BIT64 = "64";
        if (BIT64.equals(System.getProperty("sun.arch.data.model")) ||
            BIT64.equals(System.getProperty("com.ibm.vm.bitmode"))) {
            work.add("set JAVA_SERVICE_EXE=prunsrv64.exe");
        } else {
            work.add("set JAVA_SERVICE_EXE=prunsrv.exe");
        }
        work.add("copy %JAVA_SERVICE_EXE% PerimeterServer.exe");
        // The jvm.dll path and installDir are concatenated directly into this line, not passed as
        // entities, so they appear exactly as computed above.
        work.add("PerimeterServer.exe //IS/%PERIMETER_SERVER_SERVICE_NAME_WITHOUT_SPACES% " +
                     "--DisplayName=\"%PERIMETER_SERVER_SERVICE_NAME%\" --Jvm=\""+jvmStr+"\" "+
                     "--StartMode=jvm "+
                     "++JvmOptions=-Xmx1500m;%JVM_FLAGS%;-Djava.class.path=%CP%;%POLICY% "+ 
                     "--StartClass=com.obbenor.perimeter.external.server.Shell "+
                     "--StdOutput=\""+installDir+File.separator+"out.log\" "+
                     "--StdError=\""+installDir+File.separator+"err.log\" "+
                  "--LogPath=\""+installDir+"\" "+              
                  "--StartPath=\""+installDir+"\" "+
                  "--StopPath=\""+installDir+"\" "+
                  "--Startup=manual --Description=\"\" \"\""
        );

        writeScript(props, scriptName, work);

        // ======== general service stuff ========

        scriptName = "startPSService.cmd";
        // The start, stop and uninstall scripts rebuild the service name from &port; and the
        // product name, so they only find the service while the port matches the one used by
        // installPS.cmd.
        String lines[] = {
                "@echo off",
                "setlocal",
                "set PS_PORT=&port;",
                "set PERIMETER_SERVER_SERVICE_NAME="+productLongName+" Perimeter Server at port %PS_PORT%",
                "@echo on ",
                "net start /y \"%PERIMETER_SERVER_SERVICE_NAME%\" ",
                "@echo To determine operation status, check the log files.",
                "@echo (The log files may be found in the directory "+installDir+")",
                "@echo off",
        };
        writeScript(props, scriptName, lines);

        scriptName = "stopPSService.cmd";
        String [] lines2 = {
                "@echo off",
                "setlocal",
                "set PS_PORT=&port;",
                "set PERIMETER_SERVER_SERVICE_NAME="+productLongName+" Perimeter Server at port %PS_PORT%",
                "@echo on ",
                "net stop /y \"%PERIMETER_SERVER_SERVICE_NAME%\" ",
                "@echo off",
        };
        writeScript(props, scriptName, lines2);

        // Removes the service and deletes the copied PerimeterServer.exe.
        scriptName = "uninstallPSService.cmd";
        String[] lines3 = {
                "@echo off",
                "set PS_PORT=&port;",
                "set PERIMETER_SERVER_SERVICE_NAME="+productLongName+" Perimeter Server at port %PS_PORT%",
                "set PERIMETER_SERVER_SERVICE_NAME_WITHOUT_SPACES=%PERIMETER_SERVER_SERVICE_NAME: =%",
                "PerimeterServer.exe //DS/%PERIMETER_SERVER_SERVICE_NAME_WITHOUT_SPACES%",
                "del PerimeterServer.exe",
        };
        writeScript(props, scriptName, lines3);

        scriptName = "psDumpSlave.cmd";  
        writeScript(props, scriptName, WINDOWS_DUMP_SLAVE_TEMPLATE);

    }

    /**
     * Runs "chmod -R +x" on the file in the install directory through CommonUtils; a nonzero
     * result ends the install.
     */
    private void changeMode(String name) {

        String cmd = "chmod -R +x " + installDir+File.separator+name;
        int rc = CommonUtils.ExecuteCommand(cmd);
        if (rc != 0) {
            throw new ExitException("Error making "+installDir+File.separator+name+ " executable");
        }
    }

    /**
     * Renders each template line through doEntitySubstitution and writes it to installDir/name,
     * replacing any existing file. Null lines are skipped, each line ends with lineSep, and an
     * IOException ends the install.
     */
    private void writeScript(Properties props, String name, String[] lines) {
        PrintWriter pw = null;
        try {
            // Uses the platform's default file.encoding so shells and cmd read the scripts in
            // their native encoding.
            String encoding = System.getProperty("file.encoding");
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(installDir+File.separator+name), encoding));
            for (String line : lines) {
                if (line != null) {
                    pw.print(doEntitySubstitution(line, props));
                    pw.print(lineSep);
                    pw.flush();
                }	
            }
        } catch (IOException ioe) {
            throw new ExitException(ioe);
        } finally {
            if (pw != null) {
                pw.close();
            }	
        }		
    }

    /**
     * Convenience overload that copies a list into an array for the array form.
     */
    private void writeScript(Properties props, String name, List<String> lines) {
        String[] work = lines.toArray(new String[lines.size()]);
        writeScript(props, name, work);
    }

    /**
     * Rejects running on Windows with a JVM whose version string contains "1.5.". Setting
     * -DIGNOREOSJDK=true turns the error into a warning; Boolean.valueOf ignores case, so "TRUE"
     * also works.
     */
    public void checkOsWithJDK()
    {
        String os = System.getProperty("os.name");
        String donotcare = System.getProperty("IGNOREOSJDK");
        boolean ignoreOsJdk = false;
        if (donotcare != null) {
            ignoreOsJdk = Boolean.valueOf(donotcare);
        }
        boolean windows = os.toUpperCase().contains("WINDOW");
        String jvm = System.getProperty("java.vm.version");
        // The OS check is a case-insensitive substring match on "WINDOW", while the JVM check is a
        // plain substring match.
        if (windows && jvm.contains("1.5.")) {		
            if (!ignoreOsJdk) {        			
                throw new ExitException("Unsupported combination " + os + ':' + jvm);
            } else {
                System.out.println("Warning: Unsupported combination " + os + ':' + jvm+", use at your own risk!");
            }
        }
    }

    /**
     * Interactive only; prompts until it gets a new directory that can be created, or an existing
     * install the user chooses to update. Any other existing path is rejected.
     */
    @Override
    public void handleInstallDir() {
        if (silentInstall) {
            return;
        }
        boolean validDir = false;
        while(!validDir) {
            installDir = getAnswer("Please enter the full path for the installation directory");
            File f = new File(installDir);
            installDir = f.getAbsolutePath();
            // An existing path is accepted only if it holds the settings file, that is, a previous
            // install.
            if(f.exists()) {
                File oldProp = new File(f, SETTINGS_FILE_NAME);
                if (oldProp.isFile()) {
                    boolean updateOldInstall = askIsCorrect("There is an existing install at that location,\nupdate it while keeping existing settings?");
                    if (updateOldInstall) {
                        parseProperties(oldProp);
                        // Updating switches to silent mode, so doit skips every settings prompt
                        // and keeps the loaded values. readSilentInstallFile already ran before
                        // this point, so the null silentFile is never read.
                        silentInstall = true;
                        silentFile = null;
                        validDir = true;
                    } else {
                        System.err.println("Please choose a different directory.");
                    }
                } else {
                    System.err.println("ERROR: That name is already in use.");
                }
            } else {
                // createDir returns the superclass result, so a directory that cannot be created
                // asks again.
                validDir = createDir(installDir);
            }
        }
    }

    /**
     * Loads an existing settings file into settings; both I/O failures end the install.
     */
    private void parseProperties(File path) 
    {
        try {
            settings.load(path);
        } catch (FileNotFoundException e) {
            throw new ExitException(e);
        } catch (IOException e) {
            throw new ExitException(e);
        }
    }

    /**
     * Answering no binds both interfaces to "*". Answering yes lists every address of every local
     * interface, then asks for the secure and external interfaces. A failure to list interfaces is
     * only reported, and the prompts still follow.
     */
    private void handleInterfaces() {
        boolean needInterfaces = askYesNoQuit("NEED_INTERFACES");
        if (!needInterfaces) {
            settings.setSecureIF("*");
            settings.setExternalIF("*");
        } else {
            System.out.println("\nNetwork interfaces available on this host:\n");
            try {
                // Interfaces with several addresses are printed once per address.
                for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
                    NetworkInterface i = e.nextElement();
                    for (Enumeration<InetAddress> e2 = i.getInetAddresses(); e2.hasMoreElements();) {
                        InetAddress addr = e2.nextElement();
                        System.out.println("  " + i.getDisplayName() + " at address " + addr.getHostAddress());
                    }
                }
            } catch (SocketException e) {
                System.err.println("ERROR: Can't enumerate network interfaces."+ e);
            }
            settings.setSecureIF(askForInterface(getText("ENTER_INTERNAL_IF")));
            settings.setExternalIF(askForInterface(getText("ENTER_EXTERNAL_IF")));
        }
    }

    /**
     * Runs the whole install in a fixed order: settings source, install directory, disk check,
     * prompts, directory setup, unpacking, then generated files. The order matters, because
     * installDir must exist before the disk check and the unpack needs setupInstallDir.
     */
    @Override
    public void doit() {
        readSilentInstallFile();  // only reads settings for a silent install
        dumpGuts();
        handleInstallDir();
        checkForDiskSpace();
        // Silent mode, including an update install, skips all prompts. handleReverseConnect runs
        // first because the remote host, remote port and local port questions depend on its
        // answer.
        if (!silentInstall) {
            handleReverseConnect();
            handleInterfaces();
            handleRemoteHost();
            handleRemotePort();
            handlePort();
        }
        // These steps run in silent and interactive mode alike, so an update install also rewrites
        // the settings file and scripts from the loaded values.
        setupInstallDir();
        unjarCodeSource();
        createScripts();
        dumpGuts();
        if (isThisWindows()) {
            System.out.println("\n\nYou will now need to go to the new installation and run the command\n'installPS.cmd'.  This will establish the new Perimeter Server as a Windows\nService.\n\nAfter that is complete, you may start this Perimeter Server by changing to the\ninstall directory and running the startup script.\n\n"+
                    getText("NEED_TO_CONFIGURE"));
        } else {
            System.out.println("\n\nInstallation of the Perimeter Server is finished.\n\nTo start this Perimeter Server change to the install\ndirectory and run the startup script.\n\n"+
                    getText("NEED_TO_CONFIGURE"));
        }
    }

    // false when os.name is not set
    private boolean isThisWindows() {
        return (System.getProperty("os.name", "Unknown").contains("Windows"));
    }

    /**
     * Fixed amount passed to checkForDiskSpace through siSpaceRequired.
     */
    static final int DISK_SPACE_REQUIRED = 100000;

    /**
     * Every ExitException or other exception is turned into one printed line, and main returns
     * normally.
     */
    public static void main(String argv[]) {
        System.out.println();
        System.out.println(getText("PROGRAM_NAME"));

        try {
            DMZPSInstall td = new DMZPSInstall();
            td.checkArgs(argv);
            td.getInfo();
            td.checkVersions();
            td.doit();
        } catch (ExitException e) {
            // These composite strings go through getText, which returns its argument when no such
            // key exists, so the cause or message itself is normally what is printed.
            Throwable cause = e.getCause();
            String message = e.getMessage();
            if (cause != null) {
                System.out.println(getText("EXITING: " + cause));
            } else if (message != null){
                System.out.println(getText("EXITING: " + message));
            } else {
                System.out.println(getText("EXITING"));  
            }
        } catch (Exception e) {
            // Unexpected exceptions, such as NumberFormatException from a bad silent file value,
            // are reported the same way.
            System.out.println(getText("EXITING: " + e));
        }
    }

    // ============ Text Properties Handling stuff below =========

    private final static Properties textProps = new Properties();
    /**
     * Both property sets load once, when the class is initialized.
     */
    private final static Properties matrixProps = new Properties();  // for generic product info

    static {
        // A missing resource makes getResourceAsStream return null, so load fails, and the error
        // is only printed. getText then shows raw keys, and matrixProps lookups fall back to their
        // defaults.
        try {
            textProps.load(DMZPSInstall.class.getResourceAsStream("DMZPSInstall.properties"));
        } catch (Exception e) {
            System.err.println("Cannot load text resources: "+e);
        }
        try {
            matrixProps.load(DMZPSInstall.class.getResourceAsStream("matrix.properties"));
        } catch (Exception e) {
            System.err.println("Cannot load matrix.properties resources: "+e);
        }
    }

    /**
     * Looks up a display text, using the tag itself when it is absent. For example,
     * getText("ENTER_PS_LISTEN") prints "ENTER_PS_LISTEN" if the resource lacks it.
     */
    private static String getText(String tag)
    {
        return textProps.getProperty(tag, tag);
    }

    /**
     * Replaces every "&key;" in source with that key's value. For example, with libDir
     * "/opt/ps/lib", "&libDir;/perimeter.jar" becomes "/opt/ps/lib/perimeter.jar". A null props
     * returns the source unchanged, and entities without a matching key are left as they are.
     */
    private static String doEntitySubstitution(String source, Properties props)
    {
        if (props == null) return source;
        String result = source;
        // Entities are replaced in hash order of the keys, so a value that itself holds "&name;"
        // is only expanded if that key happens to be visited later; createUnixScripts expands
        // classPath and gcFlags early for this reason.
        for (Object o : props.keySet()) {
            String key = (String) o;
            String tkey = "&"+key+";";
            // quoteReplacement keeps the '$' and '\' in values, such as Windows paths, from being
            // read as group references or escapes by replaceAll.
            String val = Matcher.quoteReplacement(props.getProperty(key));
            // The key is used as a regular expression, so a dot in keys like "log.loglevel"
            // matches any character.
            result = result.replaceAll(tkey, val);
        }
        return result;
    }
}
