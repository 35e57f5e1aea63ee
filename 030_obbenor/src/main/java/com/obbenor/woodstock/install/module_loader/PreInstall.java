package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The step before a service package (a jar with a service's files and settings) is installed:
 * the options, the install's configuration file (sandbox.cfg: INSTALL_DIR, PROP_DIR, JAR_DIR ...)
 * and what the package is. The service is named after the package file; the file name also tells
 * an interim fix ("ifix") or a fix pack ("fixpack"). A patch package carries patch.properties
 * with its PATCH_VERSION: it installs only over an older patch of its service, the version is
 * recorded in patches/&lt;service&gt;/installed.properties, and the files it replaces are backed
 * up, the files it adds listed, in patches/&lt;service&gt;/&lt;version&gt;, so that it can be
 * taken out again.
 */
public abstract class PreInstall {
	static final String PATCH_PROPERTIES = "patch.properties";
	static final String PATCH_VERSION = "PATCH_VERSION";

	protected String packageFileName;
	protected String cfgFileName;
	protected Properties cfgProps;
	protected String installDir;
	protected String propDir;
	protected String serviceName;
	/** The package holds tests: it goes to installed_tests instead of installed_data. */
	protected boolean testPackage = false;
	/** The package replaces what an earlier install of the service left, instead of going over it. */
	protected boolean forcePackage = false;
	/** The application server's and the vendor's settings files, for packages that deploy into them; none here. */
	protected String appserverCfgFile = null;
	protected String vendorFile = null;
	/** Set when a file was laid down from which configuration must be made again (a ".in" template, the class path). */
	protected boolean mungeFiles = false;

	public abstract void showUsage();

	/** -f packageFile -c configurationFile, both needed; anything else shows the usage. */
	public void checkArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-f") && i + 1 < args.length) {
				packageFileName = args[++i];
			} else if (args[i].equals("-c") && i + 1 < args.length) {
				cfgFileName = args[++i];
			} else {
				showUsage();
			}
		}
		if (packageFileName == null || cfgFileName == null) {
			showUsage();
		}
	}

	public Properties loadPropertiesFile(String fileName) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			props.load(in);
		}
		return props;
	}

	/** The package file's name without its folder and extension. */
	public String getServiceName(String packageFile) {
		String name = new File(packageFile).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public boolean isInterimFix() {
		return new File(packageFileName).getName().toLowerCase().contains("ifix");
	}

	public boolean isFixpack() {
		return new File(packageFileName).getName().toLowerCase().contains("fixpack");
	}

	public boolean isPatchPackage() throws IOException {
		return getPatchVersion() != null;
	}

	/** True when no patch of the service is installed yet, or an older one. */
	public boolean patchVersionOK() throws IOException {
		String version = getPatchVersion();
		File installed = new File(patchDir(), "installed.properties");
		if (!installed.isFile()) {
			return true;
		}
		String current = loadPropertiesFile(installed.getPath()).getProperty(PATCH_VERSION);
		if (current != null && compareVersions(version, current) <= 0) {
			System.out.println("Patch " + version + " of " + serviceName + " is not newer than the installed patch " + current + ".");
			return false;
		}
		return true;
	}

	public void recordInstalledVersion() throws IOException {
		Properties record = new Properties();
		record.setProperty(PATCH_VERSION, getPatchVersion());
		patchDir().mkdirs();
		try (OutputStream out = new FileOutputStream(new File(patchDir(), "installed.properties"))) {
			record.store(out, "patch of " + serviceName);
		}
	}

	/** Keeps a copy of a file that the patch replaces. */
	public void backupFile(File file) throws IOException {
		String relative = file.getAbsolutePath().substring(new File(installDir).getAbsolutePath().length());
		if (CommonUtils.copyFile(file.getPath(), versionDir() + relative) != 0) {
			throw new IOException("Cannot back up " + file);
		}
	}

	/** Lists a file that the patch adds. */
	public void addFile(File file) throws IOException {
		File list = new File(versionDir(), "added.list");
		list.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(list, true))) {
			out.println(file.getAbsolutePath());
		}
	}

	public boolean createDir(String dir) {
		File f = new File(dir);
		return f.isDirectory() || f.mkdirs();
	}

	/** Prints the licence text that the patch package carries (an entry named license...), if any. */
	public void showPatchLicense() throws IOException {
		try (ZipFile zf = new ZipFile(packageFileName)) {
			for (ZipEntry entry : java.util.Collections.list(zf.entries())) {
				if (new File(entry.getName()).getName().toLowerCase().startsWith("license")) {
					try (InputStream in = zf.getInputStream(entry)) {
						System.out.println(new String(in.readAllBytes()));
					}
					return;
				}
			}
		}
	}

	private String getPatchVersion() throws IOException {
		try (ZipFile zf = new ZipFile(packageFileName)) {
			ZipEntry entry = zf.getEntry(PATCH_PROPERTIES);
			if (entry == null) {
				return null;
			}
			Properties patch = new Properties();
			try (InputStream in = zf.getInputStream(entry)) {
				patch.load(in);
			}
			return patch.getProperty(PATCH_VERSION);
		}
	}

	private File patchDir() {
		return new File(installDir + File.separator + "patches" + File.separator + getServiceName(packageFileName));
	}

	private String versionDir() throws IOException {
		return patchDir() + File.separator + getPatchVersion();
	}

	/** Compares dotted versions part by part, as numbers where both parts are numbers. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
			int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
