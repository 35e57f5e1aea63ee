package com.obbenor.woodstock.install.module_loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a service package into the install: installed_data/&lt;service&gt; (installed_tests for
 * a test package) below the INSTALL_DIR of the configuration file.
 */
public class PackageExploder {

	/**
	 * With forcePackage, what an earlier install of the service left there is removed first;
	 * otherwise the package's files go over it. The application server's and vendor's settings
	 * files are for packages that deploy into them and are not read here.
	 */
	public void explode(String packageFile, String cfgFile, String appserverCfgFile, String vendorFile, boolean testPackage, boolean forcePackage)
			throws IOException {
		Properties cfg = new Properties();
		try (InputStream in = new FileInputStream(cfgFile)) {
			cfg.load(in);
		}
		String name = new File(packageFile).getName();
		name = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
		File target = new File(cfg.getProperty("INSTALL_DIR") + File.separator + (testPackage ? "installed_tests" : "installed_data") + File.separator + name);
		if (forcePackage) {
			delete(target);
		}
		String base = target.getCanonicalPath() + File.separator;
		System.out.println("Exploding " + packageFile + " into " + target);
		try (ZipFile zf = new ZipFile(packageFile)) {
			for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File out = new File(target, entry.getName());
				if (!out.getCanonicalPath().startsWith(base)) {
					throw new IOException("Package entry is outside of " + target + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (InputStream in = zf.getInputStream(entry)) {
						Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
