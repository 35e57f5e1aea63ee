package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.antinstaller.validate.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject;
import com.obbenor.woodstock.install.antinstaller.validate.utils.OSObjectFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The install program: reads its options and a silent install file (or asks), checks the system,
 * and lays down the jar it runs from (its code source) in the install directory. UnpackInstall
 * starts it through startInstall (overrideInstall when an override jar came along); the
 * installers of single products (DMZPSInstall) extend it and replace the steps they do
 * otherwise.
 */
public class initInstall {
	/** currOs: the index of the os.name prefix in this list, -1 for any other system. */
	static final String[] OS_NAMES = { "Windows", "SunOS", "Linux", "AIX", "HP-UX", "OS/400", "z/OS" };

	protected static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	protected boolean silentInstall = true;
	protected String silentFile;
	protected Properties cfgProps;
	protected boolean verbose;
	protected String matrixFile;
	protected String unpackDirectory;

	protected String codeSource;
	protected String javaHome;
	protected String lineSep;
	protected int currOs;
	protected OSObject osObject;

	protected String installDir;
	protected String tempDir;
	protected String propertiesDir;
	protected String logFile;
	protected String cfgFile;
	protected String sandboxCfgFile;
	protected String rtnFile;
	protected String scriptName;

	public void startInstall(String[] args) {
		checkArgs(args);
		getInfo();
		checkVersions();
		doit();
	}

	/** Run when an override jar came with the install: its classes come first, the steps are the same. */
	public void overrideInstall(String[] args) {
		startInstall(args);
	}

	/**
	 * -f silentFile (a silent install, the default), -interactive (ask instead), -verbose,
	 * -matrix matrixFile, -unpackDirectory dir (where UnpackInstall unpacked the image); -skip,
	 * -gui, -nosocket, -nodbinit and -noinstallshield are taken and change nothing here. Any
	 * other option ends the program.
	 */
	public void checkArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals("-f") && i + 1 < args.length) {
				silentFile = args[++i];
				silentInstall = true;
			} else if (arg.equals("-interactive")) {
				silentInstall = false;
			} else if (arg.equals("-verbose")) {
				verbose = true;
			} else if (arg.equals("-matrix") && i + 1 < args.length) {
				matrixFile = args[++i];
			} else if (arg.equals("-unpackDirectory") && i + 1 < args.length) {
				unpackDirectory = args[++i];
			} else if (!arg.matches("-(skip|gui|nosocket|nodbinit|noinstallshield)")) {
				System.out.println("Unknown option: " + arg);
				System.out.println("Options: [-f silentFile | -interactive] [-verbose] [-matrix matrixFile] [-unpackDirectory dir]");
				System.exit(1);
			}
		}
	}

	/** Learns the system: the JVM, the OS (with the install matrix, when one was given) and the jar this class runs from. */
	public void getInfo() {
		javaHome = System.getProperty("java.home");
		lineSep = System.getProperty("line.separator");
		String os = System.getProperty("os.name", "");
		currOs = -1;
		for (int i = 0; i < OS_NAMES.length && currOs == -1; i++) {
			if (os.startsWith(OS_NAMES[i])) {
				currOs = i;
			}
		}
		osObject = OSObjectFactory.getOSObject(matrixFile == null ? new InstallMatrixUtil(new Properties()) : new InstallMatrixUtil(matrixFile));
		try {
			codeSource = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public void checkVersions() {
		System.out.println("Java " + System.getProperty("java.version") + " from " + System.getProperty("java.vendor") + " on " + System.getProperty("os.name"));
		checkOsWithJDK();
	}

	/** Refuses a system and JDK that do not go together; an installer that knows of such pairs replaces it. */
	public void checkOsWithJDK() {
	}

	public void doit() {
		readSilentInstallFile();
		dumpGuts();
		handleInstallDir();
		checkForDiskSpace();
		setupInstallDir();
		unjarCodeSource();
		dumpGuts();
	}

	/** For a silent install, loads the silent file into cfgProps and takes INSTALL_DIR from it; false when there is none to read. */
	public boolean readSilentInstallFile() {
		if (!silentInstall) {
			return true;
		}
		if (silentFile == null) {
			System.out.println("No silent file provided. Please use -interactive flag for interactive installation");
			return false;
		}
		cfgProps = new Properties();
		try (InputStream inStream = new FileInputStream(silentFile)) {
			cfgProps.load(inStream);
		} catch (IOException e) {
			System.out.println("Invalid silent install file " + silentFile + ": " + e);
			return false;
		}
		installDir = cfgProps.getProperty("INSTALL_DIR");
		return true;
	}

	/** Asks for the install directory unless a silent install named it, and makes it. */
	public void handleInstallDir() {
		while (installDir == null || !createDir(installDir)) {
			System.out.println("Please enter the full path for the installation directory");
			try {
				installDir = in.readLine();
			} catch (IOException e) {
				installDir = null;
			}
			if (installDir == null) {
				throw new IllegalStateException("No installation directory given");
			}
		}
	}

	/** Makes the directory if needed; false when it cannot be made. */
	public boolean createDir(String dname) {
		File dir = new File(dname);
		if (dir.isDirectory() || dir.mkdirs()) {
			return true;
		}
		System.err.println("ERROR: Cannot create the directory " + dname);
		return false;
	}

	/** Kilobytes the install needs: what the code source holds unpacked. */
	public int siSpaceRequired() {
		long bytes = 0;
		try (ZipFile zf = new ZipFile(codeSource)) {
			for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
				bytes += Math.max(0, e.nextElement().getSize());
			}
		} catch (IOException e) {
			System.out.println("Cannot size " + codeSource + ": " + e);
		}
		return (int) (bytes / 1024);
	}

	public void checkForDiskSpace() {
		osObject.checkForDiskSpace(installDir, siSpaceRequired());
	}

	public void setupInstallDir() {
		tempDir = installDir + File.separator + "tmp";
		propertiesDir = installDir + File.separator + "properties";
		logFile = installDir + File.separator + "install.log";
		cfgFile = propertiesDir + File.separator + "install.cfg";
		sandboxCfgFile = propertiesDir + File.separator + "sandbox.cfg";
		rtnFile = installDir + File.separator + "Install.rtn";
		new File(tempDir).mkdirs();
		new File(propertiesDir).mkdirs();
	}

	public void unjarCodeSource() {
		try {
			unjar(codeSource, tempDir);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot unpack " + codeSource + ": " + e, e);
		}
	}

	/** Unpacks the jar into dir, all but its manifest and class files; an entry that would land outside dir is refused. */
	public void unjar(String jarFile, String dir) throws IOException {
		String base = new File(dir).getCanonicalPath();
		try (ZipFile zf = new ZipFile(jarFile)) {
			for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (entry.getName().startsWith("META-INF") || entry.getName().endsWith(".class")) {
					continue;
				}
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(base + File.separator)) {
					throw new IOException("Jar entry is outside of " + dir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (InputStream is = zf.getInputStream(entry)) {
					Files.copy(is, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** With -verbose, prints where the install stands. */
	public void dumpGuts() {
		if (verbose) {
			System.out.println("codeSource=" + codeSource + " installDir=" + installDir + " tempDir=" + tempDir + " propertiesDir=" + propertiesDir
					+ " silentInstall=" + silentInstall + " silentFile=" + silentFile + " currOs=" + currOs + " javaHome=" + javaHome);
		}
	}
}
