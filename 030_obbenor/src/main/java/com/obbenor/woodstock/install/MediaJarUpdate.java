/*
 * Patches an installer media jar by unpacking three nested archives into the working directory,
 * editing one file, and packing them back from the inside out. updateMediaJar runs the steps in a
 * fixed order. It extracts the platform_core entry from the media jar, InstallWoodstock.jar from
 * that, and properties/dynamicclasspath.cfg.in from that. It then gives the config a new first
 * line, and the external jar tool updates each archive with its changed inner file. Each
 * extraction stores the entry name in a field that the next step reads, and the next step throws
 * when that field is still null. The temporary copies are deleted at the end.
 */
package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class MediaJarUpdate {
	/**
	 * Path of the outer jar given to the constructor; the other three fields are relative paths in
	 * the working directory, filled in by the extraction steps.
	 */
	private String mediaJar = null;
	private String platformCoreJar = null;
	private String installWoodstockJar = null;
	private String dynamicClasspathFile = null;
	private static String lineSeparator = System.getProperty("line.separator");
	
	public MediaJarUpdate(String mediaJar) {
		this.mediaJar=mediaJar;
	}

	
	/**
	 * Takes the first entry whose name starts with "platform_core" and writes it under that same
	 * name in the working directory. If no entry matches, platformCoreJar stays null and the next
	 * step throws.
	 */
	private void getPlatformCoreJar() throws Exception{
		if (mediaJar ==null) {
			throw new Exception("Null media jar");
		}
		System.out.println("Extracting platform core file");
		JarFile jarFile = new JarFile(mediaJar);
		FileOutputStream fos = null;
		Enumeration<JarEntry> entries = jarFile.entries();
		InputStream is = null;
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			if (entry.getName().startsWith("platform_core")) {
				platformCoreJar = entry.getName();
				is = jarFile.getInputStream(entry);
				fos = new FileOutputStream(entryFile(entry.getName()));
				while (is.available() > 0) {
					fos.write(is.read());
				}
				is.close();
				fos.close();
				jarFile.close();
				break;
			}
		}
		System.out.println("Extracted platform core file");
	}

	/**
	 * Example: with working directory /work, "platform_core.jar" resolves to
	 * /work/platform_core.jar and is accepted, while "../x.jar" resolves to /x.jar and throws.
	 * Canonical paths also resolve symbolic links before the comparison.
	 */
	private static File entryFile(String entryName) throws IOException {
		File file = new File(entryName);
		String basePath = new File(".").getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Jar entry is outside of the working directory: " + entryName);
		}
		return file;
	}
	
	/**
	 * Opens the platform_core file written by the previous step, so it must run after
	 * getPlatformCoreJar.
	 */
	private void getInstallWoodstockJar() throws Exception{
		if (platformCoreJar ==null) {
			throw new Exception("Null platform core jar");
		}
		System.out.println("Extracting InstallWoodstock.jar");
		JarFile jarFile = new JarFile(platformCoreJar);
		FileOutputStream fos = null;
		Enumeration<JarEntry> entries = jarFile.entries();
		InputStream is = null;
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			if (entry.getName().startsWith("InstallWoodstock.jar")) {
				installWoodstockJar = entry.getName();
				is = jarFile.getInputStream(entry);
				File file = entryFile(entry.getName());
				fos = new FileOutputStream(file);
				while (is.available() > 0) {
					fos.write(is.read());
				}
				is.close();
				fos.close();
				jarFile.close();
				break;
			}
		}
		System.out.println("Extracted InstallWoodstock.jar");
	}
	
	private void getDynamicClasspathFile() throws Exception{
		if (installWoodstockJar ==null) {
			throw new Exception("Null InstallWoostock.jar");
		}
			System.out.println("Extracting properties" +   File.separator + "dynamicclasspath.cfg.in");
			JarFile jarFile = new JarFile(installWoodstockJar);
			FileOutputStream fos = null;
			Enumeration<JarEntry> entries = jarFile.entries();
			InputStream is = null;
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				// The match ignores case, but the file is always written to the lowercase path
				// below.
				if (entry.getName().equalsIgnoreCase("properties/dynamicclasspath.cfg.in")) {
					File propDir = new File("properties");
					propDir.mkdir();
					is = jarFile.getInputStream(entry);
					dynamicClasspathFile = "properties" + File.separator + "dynamicclasspath.cfg.in";
					fos = new FileOutputStream(new File(dynamicClasspathFile));
					while (is.available() > 0) {
						fos.write(is.read());
					}
					is.close();
					fos.close();
					jarFile.close();
					break;
				}
			}
			System.out.println("Extracted properties" + File.separator + "dynamicclasspath.cfg.in");
		}
	
	/**
	 * Reads every line into memory, then reopens the same file for writing, which truncates it.
	 * Line endings are rewritten with the platform separator, and running the method twice adds
	 * the line twice.
	 */
	private void updateDynamicClasspathFile() throws Exception{
		if (dynamicClasspathFile ==null) {
			throw new Exception("Null dynamic classpath file");
		}
		System.out.println("Modifying " + dynamicClasspathFile);
		String line;
		BufferedReader is = new BufferedReader(new InputStreamReader(new FileInputStream(dynamicClasspathFile)));
		StringBuilder sb = new StringBuilder();
		while ((line=is.readLine()) != null) {
			sb.append(line);
			sb.append(lineSeparator);
		}
		is.close();
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dynamicClasspathFile)));
		bw.write("VENDOR_JAR=&JAR_DIR;/woodstock_override.jar");
		bw.newLine();
		bw.write(sb.toString());
		bw.close();
		System.out.println("Modified " + dynamicClasspathFile);
	}
	
	private void updateInstallWoodstockJar() throws Exception{
		System.out.println("Updating " + installWoodstockJar );
		// "jar uf" stores the file under the relative path it is given, so running from the
		// working directory puts the edited config back at properties/dynamicclasspath.cfg.in
		// inside the archive. The jar command must be on the PATH.
		List<String>commandArgs = new ArrayList<String>(Arrays.asList("jar","uf",installWoodstockJar, dynamicClasspathFile));
		ProcessBuilder pb = new ProcessBuilder(commandArgs);
		pb.redirectErrorStream(true);
		runProcess(pb);	
		System.out.println("Updated " + installWoodstockJar);
	}
	
	private void updatePlatformCoreJar() throws Exception{
		System.out.println("Updating " + platformCoreJar );
		// Must run after updateInstallWoodstockJar so that the outer archive gets the already
		// edited InstallWoodstock.jar.
		List<String>commandArgs = new ArrayList<String>(Arrays.asList("jar","uf",platformCoreJar, installWoodstockJar));
		ProcessBuilder pb = new ProcessBuilder(commandArgs);
		pb.redirectErrorStream(true);
		runProcess(pb);	
		System.out.println("Updated " + platformCoreJar);
	}
	
	/**
	 * If any step throws, the remaining steps do not run; runProcess turns a failed jar command
	 * into a RuntimeException.
	 */
	public void updateMediaJar() throws Exception{
		System.out.println("Updating " + mediaJar );
		getPlatformCoreJar();
		getInstallWoodstockJar();
		getDynamicClasspathFile();
		updateDynamicClasspathFile();
		updateInstallWoodstockJar();
		updatePlatformCoreJar();
		List<String>commandArgs = new ArrayList<String>(Arrays.asList("jar","uf",mediaJar, platformCoreJar));
		ProcessBuilder pb = new ProcessBuilder(commandArgs);
		pb.redirectErrorStream(true);
		runProcess(pb);	
		try {
			File file = new File(platformCoreJar);
			// File.delete returns false instead of throwing, and it removes the properties
			// directory only when that directory is empty. Cleanup failures are therefore mostly
			// silent and never stop the update.
			file.delete();
			file = new File (installWoodstockJar);
			file.delete();
			file = new File(dynamicClasspathFile);
			file.delete();
			file = new File("properties");
			file.delete();
		}
		catch (Exception ex) {
			System.out.println("non fatal error in cleaning up " + ex.getMessage());
		}
		System.out.println("Updated " + mediaJar);
	}
	
	/**
	 * Reads merged output until the process ends; a failed or non-zero exit is printed and
	 * stops the caller.
	 */
	private void runProcess(ProcessBuilder pbuild) {
		try {
			// Output is read to the end before waitFor, so the child cannot block on a full pipe.
			Process p = pbuild.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(line);
			}
			if (p.waitFor() != 0) {
				throw new IOException("Process exited with code " + p.exitValue());
			}
		} catch (Exception e) {
			System.out.println("Error in runProcess " + e.getMessage());
			// Wrapping the exception in a RuntimeException lets it pass through callers declared
			// with throws Exception.
			throw new RuntimeException(e);
		}
	}
	/**
	 * Expects the media jar path as the first argument; if none is given, args[0] throws before
	 * the try block.
	 */
	public static void main(String[] args) {
		String mediaJarName = args[0];
		MediaJarUpdate obj = new MediaJarUpdate(mediaJarName);
		try {
			obj.updateMediaJar();
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage());
			ex.printStackTrace();
		}
	}
}
