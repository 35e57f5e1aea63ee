/*
 * Copies provider jars from the install's preinstall package into a JDK extension directory and
 * rewrites that JDK's java.security file so its provider list begins with a fixed set of entries.
 * It can also unpack a given zip into the security directory and record that zip in sandbox.cfg.
 * The entry points run doIt, which copies jars through unjarPreInstall only when updateJdk is set,
 * and then runs updateJavaSecurityFile. That step renames java.security to java.security.orig and
 * streams it back line by line through the OpenInputFile/ReadLine and OpenOutputFile/WriteLine
 * helpers, which share reader and writer fields on the instance. installDir and sandboxCfg are
 * cached on first use, so later sandbox.cfg updates reuse them. Most failures print a message and
 * end the JVM with System.exit(1) instead of returning false.
 */
package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.util.BaseUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Keeps per-run state in instance fields, so one instance should handle one JDK update at a time
 * and not be shared across threads.
 */
public class UpdateJavaSecurity implements IUpdateJavaSecurity {
	/**
	 * The input and output helper fields hold one open reader chain and one open writer chain;
	 * opening another file replaces the references without closing the earlier streams.
	 */
	String inputFileName = null;
	FileInputStream fis = null;
	InputStreamReader isr = null;
	BufferedReader br = null;
	String installDir = null;

	String outputFileName = null;
	FileOutputStream fos = null;
	OutputStreamWriter osw = null;
	BufferedWriter bw = null;
        
        /**
         * Loaded lazily from installDir/properties/sandbox.cfg and then reused for later reads and
         * for the JCE_DIST_FILE update.
         */
        Properties sandboxCfg = null;  
	/**
	 * Set in doIt from the JVM that runs this code, not from the JDK being updated, and used to
	 * decide whether the endorsed directory is prepared.
	 */
	String javaVersion = null;
	/**
	 * False by default, so updateJavaSecurity skips copying jars unless setUpdateJdk(true) is
	 * called first; main never sets it.
	 */
	boolean updateJdk = false;
	/**
	 * Chooses between the GA and non-GA provider lists; for each branch the two lists hold
	 * identical entries, so this flag does not change what is written.
	 */
	private boolean isGA = false;
	
	/**
	 * Relative paths built with the platform separator, for example lib/ext on Unix and lib\ext on
	 * Windows, and appended to a JDK or jre directory.
	 */
	static String jdk_lib_endorsed_name = "lib" + File.separator + "endorsed";
	public static String jdk_lib_ext_name = "lib" + File.separator + "ext";
	static String jdk_lib_sec_name = "lib" + File.separator + "security";

	/**
	 * Complete replacement provider lines, written in array order at the place of the first
	 * security.provider line in java.security; the numbers in the strings run 1 to 11 without
	 * gaps.
	 */
	private static final String[] sunjdk14GASecurityProviders = { "security.provider.1=sun.security.provider.Sun",
			"security.provider.2=com.sun.crypto.provider.SunJCE",
			"security.provider.3=com.sun.net.ssl.internal.ssl.Provider", "security.provider.4=com.sun.rsajca.Provider",
			"security.provider.5=com.certicom.ecc.jcae.Certicom",
			"security.provider.6=com.obbenor.security.jcae.STERCOMM",
			"security.provider.7=sun.security.jgss.SunProvider",
			"security.provider.8=com.obbenor.security.keystoreprovider.SCIKS",
			"security.provider.9=com.obbenor.security.provider.SCI",
			"security.provider.10=com.obbenor.security.jsseimpl.spi.SCIKM",
			"security.provider.11=com.certicom.jsse.provider.CerticomJSSE" };
	/**
	 * Provider list used when the vendor check in updateJavaSecurityFile chooses the IBM branch;
	 * it holds 10 numbered entries.
	 */
	private static final String[] ibmjdk14GASecurityProviders = { "security.provider.1=com.ibm.crypto.provider.IBMJCE",
			"security.provider.2=com.certicom.ecc.jcae.Certicom",
			"security.provider.3=com.obbenor.security.jcae.STERCOMM",
			"security.provider.4=com.ibm.jsse2.IBMJSSEProvider2",
			"security.provider.5=com.ibm.security.jgss.IBMJGSSProvider",
			"security.provider.6=com.ibm.security.cert.IBMCertPath",
			"security.provider.7=com.obbenor.security.keystoreprovider.SCIKS",
			"security.provider.8=com.obbenor.security.provider.SCI",
			"security.provider.9=com.obbenor.security.jsseimpl.spi.SCIKM",
			"security.provider.10=com.certicom.jsse.provider.CerticomJSSE" };
	private static final String[] sunjdk14_post_ga_SecurityProviders = { "security.provider.1=sun.security.provider.Sun",
			"security.provider.2=com.sun.crypto.provider.SunJCE",
			"security.provider.3=com.sun.net.ssl.internal.ssl.Provider", "security.provider.4=com.sun.rsajca.Provider",
			"security.provider.5=com.certicom.ecc.jcae.Certicom",
			"security.provider.6=com.obbenor.security.jcae.STERCOMM",
			"security.provider.7=sun.security.jgss.SunProvider",
			"security.provider.8=com.obbenor.security.keystoreprovider.SCIKS",
			"security.provider.9=com.obbenor.security.provider.SCI",
			"security.provider.10=com.obbenor.security.jsseimpl.spi.SCIKM",
			"security.provider.11=com.certicom.jsse.provider.CerticomJSSE" };
	private static final String[] ibmjdk14_post_ga_SecurityProviders = { "security.provider.1=com.ibm.crypto.provider.IBMJCE",
			"security.provider.2=com.certicom.ecc.jcae.Certicom",
			"security.provider.3=com.obbenor.security.jcae.STERCOMM",
			"security.provider.4=com.ibm.jsse2.IBMJSSEProvider2",
			"security.provider.5=com.ibm.security.jgss.IBMJGSSProvider",
			"security.provider.6=com.ibm.security.cert.IBMCertPath",
			"security.provider.7=com.obbenor.security.keystoreprovider.SCIKS",
			"security.provider.8=com.obbenor.security.provider.SCI",
			"security.provider.9=com.obbenor.security.jsseimpl.spi.SCIKM",
			"security.provider.10=com.certicom.jsse.provider.CerticomJSSE" };

	public void setUpdateJdk(boolean updateJdk) {
		this.updateJdk = updateJdk;
	}
	
	// main driver
	public boolean updateJavaSecurity(String installDir, String jdkDir) {
		// Reset on each call because the same instance may earlier have been run through the GA
		// entry point, which sets the flag to true.
		isGA = false;
		return doIt(installDir, jdkDir);
	}

	/**
	 * Forces the jar copy and uses the caller's osObject, so sandbox.cfg is not read to build one;
	 * the result of doIt is only printed, and true is returned in both cases.
	 */
	public boolean updateJavaSecurityWithGAProviders(String installDir, String jdkDir, com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject osObject) throws Exception {
		isGA = true;
		setUpdateJdk(true);
		if (doIt(installDir, jdkDir, osObject)) {
			System.out.println("Java Security in " + jdkDir + " successfully updated with SI providers");
		} else {
			System.out.println("ERROR:  Java Security in " + jdkDir + " not updated with SI providers");
		}
		return true;
	}

	/**
	 * Expects installDir and jdkDir plus an optional zip path; any other argument count exits with
	 * status 1, and otherwise the exit status is 0 whatever happened.
	 */
	public static void main(String[] args) {

		if ((args.length == 2) || (args.length == 3)) {
			UpdateJavaSecurity ujs = new UpdateJavaSecurity();
			if (ujs.updateJavaSecurity(args[0], args[1])) {
				System.out.println("Java Security in " + args[1] + " successfully updated with SI providers");
			} else {
				System.out.println("ERROR:  Java Security in " + args[1] + " not updated with SI providers");
			}
			// An empty third argument is treated like a missing one, and the JCE zip step is
			// skipped.
			if (args.length == 3 && !args[2].isEmpty()) {
				try {
					ujs.updateJCEFiles(args[1], args[2]);
				} catch (Exception ex) {
					System.out.println("ERROR: Failed to update JCE files "+ ex.getMessage());
					ex.printStackTrace();					
				}
			}
		} else {
			System.exit(1);
		}
		System.exit(0);
	}

        /**
         * Loads the sandbox.cfg file so we can update it properly. 
         * @param installDir 
         */
        private void loadSandboxProps(String installDir)
        {
		if (IInstallG.DEBUG) System.out.println("Saving installDir: " + installDir);
                // Stored so that updateSandboxCfgProps, which gets no directory argument, can
                // later find and rewrite the same sandbox.cfg.
                this.installDir = installDir;
		System.out.println("Loading: " + installDir + File.separator + "properties" + File.separator + "sandbox.cfg");
		sandboxCfg = CommonUtils.LoadPropertiesFile(installDir + File.separator + "properties" + File.separator + "sandbox.cfg");
        }

	private com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject loadOSObject(String installDir) {
		// Loads sandbox.cfg only if it is not loaded yet, because MATRIX_FILE is read from it.
		if (sandboxCfg == null) loadSandboxProps(installDir);                
                
		// MATRIX_FILE names the install matrix from which OSObjectFactory picks the platform
		// object that later steps test with instanceof.
		String matrixFile = sandboxCfg.getProperty("MATRIX_FILE");
		return com.obbenor.woodstock.install.antinstaller.validate.utils.OSObjectFactory.getOSObject(new com.obbenor.woodstock.install.antinstaller.validate.utils.InstallMatrixUtil(matrixFile));
	}
	
	private boolean doIt(String installDir, String jdkDir) {
		com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject osObject = loadOSObject(installDir);
		return doIt(installDir, jdkDir, osObject);
	}
	private boolean doIt(String installDir, String jdkDir,
			com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject osObject) {
		// Never set to false; failures inside the called steps end the process, so the method
		// returns only true.
		boolean success = true;

		// Only the first installDir given is kept, and updateJavaSecurityFile builds the OS400
		// path from this field, not from the argument.
		if (this.installDir == null) this.installDir = installDir;
		javaVersion = System.getProperty("java.version");

		if (updateJdk) {
			unjarPreInstall(installDir, jdkDir, osObject); // This iteration
															// will copy files
															// to the lib/ext directory
		}
		updateJavaSecurityFile(jdkDir, osObject);

		return success;
	}

	private void unjarPreInstall(String installDir, String jdkDir,
			com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject osObject) {

		// Resolves to jdkDir/lib/ext, or to jdkDir/jre/lib/ext when jdkDir/lib/security does not
		// exist (see needsJREInPathName).
		String jdkJreLibExt = getExtDir(jdkDir, osObject);
		File jdkJreLibExtDir = null;

		String jdkJreLibEndorsed = getEndorsedDir(jdkDir);
		File jdkJreLibEndorsedDir = null;

		jdkJreLibExtDir = new File(jdkJreLibExt);
		// The ext directory must exist or be creatable, must be a directory and must be writable;
		// any failed check ends the process before any jar is copied.
		if (!jdkJreLibExtDir.exists()) {
			if (!jdkJreLibExtDir.mkdirs()) {
				System.err.println("Unable to create: " + jdkJreLibExt);
				System.err.println("   Cannot install, exiting program");
				System.exit(1);
			}
		} else if (!jdkJreLibExtDir.isDirectory()) {
			System.err.println(jdkJreLibExt + " is not a directory");
			System.err.println("   Cannot install, exiting program");
			System.exit(1);
		} else if (!jdkJreLibExtDir.canWrite()) {
			System.err.println("Cannot write to: " + jdkJreLibExt);
			System.err.println("   Cannot install, exiting program");
			System.exit(1);
		}

		// The endorsed directory is checked or created only for running versions 1.4 to 1.6;
		// nothing in this method copies files into it.
		if (javaVersion.startsWith("1.4") || javaVersion.startsWith("1.5") || javaVersion.startsWith("1.6")) {

			jdkJreLibEndorsedDir = new File(jdkJreLibEndorsed);
			if (!jdkJreLibEndorsedDir.exists()) {
				if (!jdkJreLibEndorsedDir.mkdirs()) {
					System.err.println("Unable to create: " + jdkJreLibEndorsed);
					System.err.println("   Cannot install, exiting program");
					System.exit(1);
				}
			} else if (!jdkJreLibEndorsedDir.isDirectory()) {
				System.err.println(jdkJreLibEndorsed + " is not a directory");
				System.err.println("   Cannot install, exiting program");
				System.exit(1);
			} else if (!jdkJreLibEndorsedDir.canWrite()) {
				System.err.println("Cannot write to: " + jdkJreLibEndorsed);
				System.err.println("   Cannot install, exiting program");
				System.exit(1);
			}
		}

		// Unjar the file
		String preInstallPackage = installDir + File.separator + "packages" + File.separator + "preinstall.jar";
		ZipFile zf = null;
		String zipEntryName = null;
		File zipEntry = null;
		String outFile = null;
		ZipEntry target = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		File providerFile = null;

		try {
			zf = new ZipFile(preInstallPackage);
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				target = (ZipEntry) entries.nextElement();
				zipEntryName = target.getName();
				// The File object is used only to strip any folder part of the entry name, so an
				// entry a/b/x.jar is written as ext/x.jar.
				zipEntry = new File(zipEntryName);

				if (!target.isDirectory()) {
					// Entries whose base names start with these four prefixes are skipped, and
					// every other file entry is copied.
					if (zipEntry.getName().startsWith("xalan") || zipEntry.getName().startsWith("xercesImpl")
							|| zipEntry.getName().startsWith("xml-apis") || zipEntry.getName().startsWith("serializer")) {
						outFile = null;
					} else {
						// jdkJreLibExtDir is turned into its path string here; an existing file
						// with the same name is overwritten.
						outFile = jdkJreLibExtDir + File.separator + zipEntry.getName();
					}
					if (outFile != null) {
						providerFile = new File(outFile);
						InputStream is = zf.getInputStream(target);
						bis = new BufferedInputStream(is);
						FileOutputStream fos = new FileOutputStream(providerFile);
						bos = new BufferedOutputStream(fos);

						int c = 0;
						// Copies one byte at a time; the buffered streams on both sides keep this
						// from turning into one system call per byte.
						while ((c = bis.read()) != -1) {
							bos.write((byte) c);
						}
						bos.flush();
					}
				}
			}
		}catch (ZipException ze) {
			System.out.println("Caught ZipException processing " + preInstallPackage);
			ze.printStackTrace(System.err);
			System.exit(1);
		} catch (IOException ioe) {
			System.out.println("Caught IOException processing " + preInstallPackage);
			ioe.printStackTrace(System.err);
			System.exit(1);
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException processing " + preInstallPackage);
			se.printStackTrace(System.err);
			System.exit(1);
		}  finally
		{
			try
			{
				// The buffered streams are closed before the ZipFile they read from; a failure to
				// close any of the three still ends the process.
				if (bis != null) bis.close();
			} catch (IOException ioe)
			{
				System.err.println("Caught IOException closing");
				ioe.printStackTrace(System.err);
				System.exit(1);
			}
			try
			{
				if (bos != null) bos.close();
			} catch (IOException ioe)
			{
				System.err.println("Caught IOException closing file");
				ioe.printStackTrace(System.err);
				System.exit(1);
			}
			try
			{
				if (zf != null) zf.close();
			} catch (IOException ioe)
			{
				System.err.println("Caught IOException closing ZipFile:" + preInstallPackage);
				ioe.printStackTrace(System.err);
				System.exit(1);
			}
		}
	}

	/**
	 * Always returns 0 when it returns at all; every error path calls System.exit(1).
	 */
	private int updateJavaSecurityFile(String jdkDir,
			com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject osObject) {
		String javaSecurityDir = null;
		String origJavaSecurity = null;
		String javaSecurity = null;

		// On OS400Object platforms the security directory comes from installDir/jdk, which depends
		// on this.installDir having been set by doIt.
		if (osObject instanceof com.obbenor.woodstock.install.antinstaller.validate.utils.OS400Object) {
			javaSecurityDir = getSecurityDir(installDir + File.separator + "jdk");
		} else {
			javaSecurityDir = getSecurityDir(jdkDir);
		}

		// The .orig file keeps the content from before this run, and java.security is then written
		// again from it.
		origJavaSecurity = javaSecurityDir + File.separator + "java.security.orig";
		javaSecurity = javaSecurityDir + File.separator + "java.security";

		boolean originalJavaSecurityExists = false;
		boolean ibmJDK = false;
		// Scans the providers of the running JVM and stops at the first name starting with IBMJCE
		// or IBMJSSE2; this result feeds the choice of provider list.
		Provider[] providers = Security.getProviders();
		for (int i = 0; i < providers.length; i++) {

			String provider = providers[i].getName();
			System.out.println("Supported security provider " + provider);
			if (provider != null && (provider.startsWith("IBMJCE") || provider.startsWith("IBMJSSE2"))) {
				ibmJDK = true;
				break;
			}
		}

		File javaSecurityDirFile = new File(javaSecurityDir);
		File origJavaSecurityFile = new File(origJavaSecurity);
		File javaSecurityFile = new File(javaSecurity);

		if (javaSecurityDirFile.exists()) {
			// Make sure we have write access to java security directory
			try {
				InputStream inp = null;
				BufferedReader binp = null;
				String inLine = null;
				String cmd = null;

				Runtime rt = Runtime.getRuntime();

				// Non-Windows platforms add write permission recursively with chmod; Windows
				// clears the read-only attribute on all files and subfolders with ATTRIB.
				if (!(osObject instanceof com.obbenor.woodstock.install.antinstaller.validate.utils.WindowsObject)) {
					cmd = "chmod -R +w " + javaSecurityDir;
				} else {
					cmd = "cmd.exe /C " + "\"ATTRIB -R " + javaSecurityDir + File.separator + "* /S /D\"";
				}

				Process p = rt.exec(cmd);

				try {
					// Drain the process output and error streams
					inp = p.getInputStream();
					binp = new BufferedReader(new InputStreamReader(inp));
					while ((inLine = binp.readLine()) != null) {
					}

					inp = p.getErrorStream();
					binp = new BufferedReader(new InputStreamReader(inp));
					while ((inLine = binp.readLine()) != null) {
					}

					// Wait for command to complete
					p.waitFor();
					// A nonzero exit status from the permission command ends the process before
					// java.security is touched.
					int errorret = p.exitValue();

					if (errorret != 0) {
						System.out.println("Error making " + javaSecurityDir + " writeable: " + errorret);
						System.exit(1);
					}
				} catch (InterruptedException ie) {
					System.err.println(ie);
					System.exit(1);
				}finally
				{
					if (binp != null)
					{
						binp.close();
						binp = null;
					}
					if (inp != null) inp.close();
				}
			} catch (IOException ioe) {
				System.err.println(ioe);
				System.exit(1);
			}

			// The .orig flag is true only when a backup already existed, which means java.security
			// was already rewritten once; it decides below whether the file's own provider lines
			// are kept.
			if (javaSecurityFile.exists()) {
				if (origJavaSecurityFile.exists()) {
					originalJavaSecurityExists = true;
					if (!origJavaSecurityFile.delete()) {
						System.exit(1);
					}
				}
				// After this rename java.security is missing until OpenOutputFile creates it
				// again, so an exit between the two leaves only the .orig file.
				if (!javaSecurityFile.renameTo(origJavaSecurityFile)) {
					System.out.println("Unable to rename: " + javaSecurity + " to " + origJavaSecurity);
					System.exit(1);
				}
				
				String encoding = null;
				// ZOSObject platforms read and write in the Cp1047 charset; all others use the
				// JVM's file.encoding.
				if (osObject instanceof com.obbenor.woodstock.install.antinstaller.validate.utils.ZOSObject) 
				{ 
					encoding = "Cp1047"; 
				}
				else
				{ 
					encoding = System.getProperty("file.encoding"); 
				}
				
				try
				{
	
					// Rewrite java security file
					if (OpenInputFile(origJavaSecurity, encoding) && OpenOutputFile(javaSecurity, encoding)) {
						String fileLine = null;
						boolean securityProvidersUpdated = false;
						String[] siSecurityProviders = null;
						// The provider list without IBM entries is chosen only when the vendor
						// string lacks "IBM" and the provider scan found no match; otherwise the
						// IBM list is used.
						if (CommonUtils.getJVMVendor().indexOf("IBM") == -1 && !ibmJDK) {
							if (isGA) {
								siSecurityProviders = sunjdk14GASecurityProviders;
							} else {
								siSecurityProviders = sunjdk14_post_ga_SecurityProviders;
							}
	
						} else {
							if (isGA) {
								siSecurityProviders = ibmjdk14GASecurityProviders;
							} else {
								siSecurityProviders = ibmjdk14_post_ga_SecurityProviders;
							}
	
						}
	
						// Records every provider line written so far, so that exact copies from
						// the input are not written twice.
						List<String> alreadyWrittenSecurityProviders = new ArrayList<String>();
						
						while ((fileLine = ReadLine()) != null) {
							if (fileLine.startsWith("security.provider")) {
								// The guard lets the fixed list be written only once, at the first
								// security.provider line; for each later provider line the loop
								// body does not run.
								for (int i = 0; !securityProvidersUpdated && i < siSecurityProviders.length; i++) {
									if (!WriteLine(siSecurityProviders[i])) {
										System.out.println("Error writing SI Security Providers to: " + javaSecurity);
										System.exit(1);
									}
									alreadyWrittenSecurityProviders.add(siSecurityProviders[i]);
								}
								securityProvidersUpdated = true;
								// Input provider lines are kept only when a .orig already existed,
								// and the match is on the exact full text. Example: on a first run
								// with lines security.provider.1=A and security.provider.2=B, only
								// the fixed list is written; on a later run, lines not already in
								// the fixed list are appended after it.
								if (!alreadyWrittenSecurityProviders.contains(fileLine) && originalJavaSecurityExists) {
									if (WriteLine(fileLine)) {
										alreadyWrittenSecurityProviders.add(fileLine);
									} else {
										System.out.println("Error writing SI Security Providers to: " + javaSecurity);
										System.exit(1);
									}
								}
							} else if (osObject instanceof com.obbenor.woodstock.install.antinstaller.validate.utils.OS400Object
									&& fileLine.equals("ssl.KeyManagerFactory.algorithm=IbmISeriesX509")) {
								// On OS400Object platforms, four exact ssl.* lines are replaced by
								// their IbmX509 or com.ibm.jsse counterparts, and any other text
								// for those keys is copied unchanged.
								if (!WriteLine("ssl.KeyManagerFactory.algorithm=IbmX509")) {
									System.out.println("Error writing OS400 KeyManagerFactory line to: " + javaSecurity);
									System.exit(1);
								}
							} else if (osObject instanceof com.obbenor.woodstock.install.antinstaller.validate.utils.OS400Object
									&& fileLine.equals("ssl.TrustManagerFactory.algorithm=IbmISeriesX509")) {
								if (!WriteLine("ssl.TrustManagerFactory.algorithm=IbmX509")) {
									System.out.println("Error writing OS400 TrustManagerFactory line to: " + javaSecurity);
									System.exit(1);
								}
							} else if (osObject instanceof com.obbenor.woodstock.install.antinstaller.validate.utils.OS400Object
									&& fileLine.equals("ssl.SocketFactory.provider=com.ibm.as400.ibmonly.net.ssl.SSLSocketFactoryImpl")) {
								if (!WriteLine("ssl.SocketFactory.provider=com.ibm.jsse.JSSESocketFactory")) {
									System.out.println("Error writing OS400 SocketFactory line to: " + javaSecurity);
									System.exit(1);
								}
							} else if (osObject instanceof com.obbenor.woodstock.install.antinstaller.validate.utils.OS400Object
									&& fileLine.equals("ssl.ServerSocketFactory.provider=com.ibm.as400.ibmonly.net.ssl.SSLServerSocketFactoryImpl")) {
								if (!WriteLine("ssl.ServerSocketFactory.provider=com.ibm.jsse.JSSEServerSocketFactory")) {
									System.out.println("Error writing OS400 ServerSocketFactory line to: " + javaSecurity);
									System.exit(1);
								}
							} else {
								// Comments, blank lines and all other properties are copied
								// unchanged and in their original order.
								if (!WriteLine(fileLine)) {
									System.out.println("Error writing to: " + javaSecurity);
									System.exit(1);
								}
							}
						}
					} else {
						System.out.println("Error updating java security files in: " + javaSecurityDir);
						System.exit(1);
					}
				} finally
				{
					// Runs on normal completion or on an exception; System.exit calls inside the
					// try end the JVM without reaching it.
					CloseInputFile();
					CloseOutputFile();				
				}
			} else {
				System.out.println(javaSecurity + " does not exist.");
				System.exit(1);
			}
		} else {
			System.out.println(javaSecurityDir + " does not exist.");
			System.exit(1);
		}

		return 0;
	}

	public String getJdkLibExtName() {
		return jdk_lib_ext_name;
	}

	private String getExtDir(String jdkDir,
			com.obbenor.woodstock.install.antinstaller.validate.utils.OSObject osObject) {
		String extDir = null;

		// Example: for jdkDir /opt/jdk without /opt/jdk/lib/security, the result is
		// /opt/jdk/jre/lib/ext, otherwise /opt/jdk/lib/ext.
		if (needsJREInPathName(jdkDir)) {
			extDir = jdkDir + File.separator + "jre" + File.separator + jdk_lib_ext_name;
		} else {
			extDir = jdkDir + File.separator + jdk_lib_ext_name;
		}

		return extDir;
	}

	public String getEndorsedDir(String jdkDir) {
		String endorsedDir = null;

		if (needsJREInPathName(jdkDir)) {
			endorsedDir = jdkDir + File.separator + "jre" + File.separator + jdk_lib_endorsed_name;
		} else {
			endorsedDir = jdkDir + File.separator + jdk_lib_endorsed_name;
		}

		return endorsedDir;
	}

	public String getSecurityDir(String jdkDir) {
		String javaSecurityDir = null;

		if (needsJREInPathName(jdkDir)) {
			javaSecurityDir = jdkDir + File.separator + "jre" + File.separator + jdk_lib_sec_name;
		} else {
			javaSecurityDir = jdkDir + File.separator + jdk_lib_sec_name;
		}

		return javaSecurityDir;
	}

	/**
	 * Decides only by whether lib/security exists directly under jdkDir; it does not check that a
	 * jre subdirectory exists.
	 */
	public boolean needsJREInPathName(String jdkDir) {
		String securityDir = jdkDir + File.separator + jdk_lib_sec_name;
		File f = new File(securityDir);
		if (!f.exists()) {
			return true;
		}
		return false;
	}

	public boolean OpenInputFile(String file, String enc) {
		boolean exitValue = false;

		try {
			fis = new FileInputStream(file);
			// A null or empty encoding falls back to the platform default charset.
			if (enc == null || enc.length() == 0) {
				isr = new InputStreamReader(fis);
			} else {
				try {
					isr = new InputStreamReader(fis, enc);
				} catch (UnsupportedEncodingException e) {
					System.out.println(enc + " is an unsupported encoding on this platform");
					e.printStackTrace();
				}
			}
			br = new BufferedReader(isr);
			// The name is stored only after the streams open, and it is used in the error messages
			// of ReadLine and CloseInputFile.
			inputFileName = file;
			exitValue = true;
		} catch (FileNotFoundException fnfe) {
			System.err.println("Caught FileNotFoundException opening " + inputFileName);
			fnfe.printStackTrace(System.err);
		} catch (SecurityException se) {
			System.err.println("Caught SecurityException opening " + inputFileName);
			se.printStackTrace(System.err);
		}

		return exitValue;

	}

	/**
	 * Returns null at end of file, after a read error, or when no file is open, so a read loop
	 * ends in all three cases.
	 */
	public String ReadLine() {
		String inputLine = null;
		String returnLine = null;

		if (br != null) {
			try {
				if ((inputLine = br.readLine()) != null) {
					returnLine = inputLine;
				}
			} catch (IOException ioe) {
				System.err.println("Caught IOException processing file " + inputFileName);
				ioe.printStackTrace(System.err);
			}
		}

		return returnLine;
	}

	/**
	 * Closes the reader chain from the outside in but leaves the fields set; nothing happens if no
	 * reader was ever opened.
	 */
	public void CloseInputFile() {
		if (br != null) {
			try {
				br.close();
				isr.close();
				fis.close();
			} catch (IOException ioe) {
				System.err.println("Caught IOException processing file " + inputFileName);
				ioe.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Delegates with the platform default encoding from file.encoding.
	 */
	public boolean OpenOutputFile(String file) {
		boolean exitValue = false;

                OpenOutputFile(file, System.getProperty("file.encoding"));
		return exitValue;
	}
        
 	public boolean OpenOutputFile(String file, String encoding) {
		boolean exitValue = false;

		// A null or empty encoding is replaced with file.encoding, and a note is printed to
		// stderr.
		if (encoding == null || "".equals(encoding))
		{
			encoding = System.getProperty("file.encoding");
			System.err.println("OpenOutputFile: encountered blank encoding value, using System value: " + encoding);
		}
		
		
		
		try {
			// Creates the file or truncates it, and the writer uses the given charset so the
			// output matches the input's encoding.
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, encoding);
			bw = new BufferedWriter(osw);
			outputFileName = file;
			exitValue = true;
		} catch (FileNotFoundException fnfe) {
			System.err.println("Caught FileNotFoundException opening " + outputFileName);
			fnfe.printStackTrace(System.err);
		} catch (SecurityException se) {
			System.err.println("Caught SecurityException opening " + outputFileName);
			se.printStackTrace(System.err);
		} catch (java.io.UnsupportedEncodingException ue) {
			System.err.println("Caught Unsupported encoding exception opening " + outputFileName + " with encoding " + encoding);
			ue.printStackTrace(System.err);
                }

		return exitValue;
	}

	/**
	 * Returns false when no writer is open or the write fails; each line is flushed at once, so
	 * lines written before a later exit are already on disk.
	 */
	public boolean WriteLine(String outputLine) {
		boolean exitValue = false;

		if (bw != null) {
			try {
				bw.write(outputLine, 0, outputLine.length());
				bw.newLine();
				bw.flush();
				exitValue = true;
			} catch (IOException ioe) {
				System.err.println("Caught IOException processing file " + outputFileName);
				ioe.printStackTrace(System.err);
			}
		}

		return exitValue;
	}

	public void CloseOutputFile() {
		if (bw != null) {
			try {
				bw.close();
				osw.close();
				fos.close();
			} catch (IOException ioe) {
				System.err.println("Caught IOException processing file " + outputFileName);
				ioe.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Returns true only when the file existed and was deleted; a missing file, a null name or a
	 * SecurityException all yield false without an error.
	 */
	public boolean deleteFile(String fileName) {
		boolean exitValue = false;
		try
		{

			File fileToDelete = new File(fileName);
			if (fileToDelete.exists()) {
				try {
					exitValue = fileToDelete.delete();
				} catch (SecurityException se) {
					// Do nothing. Just keep going.
					BaseUtil.noop();
				}
			}
		} catch (NullPointerException ex) {
			// Do nothing. Just keep going.
			BaseUtil.noop();
		}
		return exitValue;
	}
        
  /**
   * 주어진 zip 파일의 항목들을 JDK의 security 디렉토리에 풀고,
   * sandbox.cfg 의 JCE_DIST_FILE 값을 해당 파일로 설정한다.
   * 
   * @param jdkDir : JDK  Path
   * @param jceFile : zip 파일명
   * @throws Exception
   */
	private void updateJCEFiles(String jdkDir, String jceFile) throws Exception
        {
            String javaSecurityDir = getSecurityDir(jdkDir);
            File javaSecurityDirFile = new File (javaSecurityDir);
            // A missing security directory throws instead of creating it, and in that case
            // sandbox.cfg is left unchanged.
            if (javaSecurityDirFile.exists())
            {
                //Zip File 대체로직
                BufferedOutputStream bos = null;
                ZipFile zf = null ;
                try
                {
                    ZipEntry target = null;
                    String zipEntryName = null;
                    File zipEntry = null;

                    zf = new ZipFile(jceFile);
                    Enumeration entries = zf.entries();
                    while (entries.hasMoreElements()) {
                        target = (ZipEntry)entries.nextElement();
                        zipEntryName = target.getName();
                        zipEntry = new File(zipEntryName);

                        if (!target.isDirectory()) {
                            // Any folder part of the entry name is dropped, and an existing file
                            // of the same name in the security directory is overwritten.
                            File providerFile = new File(javaSecurityDir +  File.separator + zipEntry.getName());
                            InputStream is = zf.getInputStream(target);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            FileOutputStream fos = new FileOutputStream(providerFile);
                            bos = new BufferedOutputStream(fos);

                            int c =0;
                            while ( (c = bis.read()) != -1) {
                                bos.write( (byte)c);
                            }
                            bos.flush();
                        }
                    }

                }
                catch (Exception ex)
                {
                	// Any failure while extracting is rethrown with the zip name, the original
                	// exception is kept as the cause, and the sandbox.cfg update is skipped.
                	throw new Exception("Caught an exception in processing " + jceFile, ex);
                }
                finally
                {
                    if (zf != null) zf.close();
                    if (bos != null) bos.close();
                }
                // Runs only after every entry has been extracted; it stores the zip path exactly
                // as it was passed in.
                updateSandboxCfgProps(jceFile);
                return ;
            }
            else
            {
            	throw new Exception(javaSecurityDir + " does not exist.");
            }
        }


/**
 * sandbox.cfg 파일의 JCE_DIST_FILE 값을 설정하는 메소드 
 * 
 * @param propValue
 */
        private void updateSandboxCfgProps(String propValue) {

            System.out.println("Updating Sandbox.cfg");
            String propName = "JCE_DIST_FILE";
            // installDir is set by doIt or by loadSandboxProps; when main calls this,
            // updateJavaSecurity has already run, so the field is set.
            if (installDir == null)
            {
               System.out.println("Could not find Install dir");
            }
            else
            {
                System.out.println("Install Dir :- " + this.installDir);
                                
                // Reuses the cached properties if doIt's OS lookup already loaded them, so that
                // load and this update write the same object.
                if (sandboxCfg == null) loadSandboxProps(this.installDir);
                
                System.out.println("JCE Original value in sandbox.cfg :- " + sandboxCfg.getProperty(propName));
                // The property is overwritten without checking its old value, which is printed
                // only for the log.
                sandboxCfg.setProperty(propName, propValue);
                System.out.println("JCE New value in sandbox.cfg :- " + sandboxCfg.getProperty(propName));
                
                // save the updated values
                saveSandboxProps(this.installDir);
            }
    }
 
        /**
         * Saves updates made to sandboxCfg
         */
        private void saveSandboxProps(String installDir)
        {
             System.out.println("Saving: " + installDir + File.separator + "properties" + File.separator + "sandbox.cfg");
             // Writes the whole properties object back to the same path it was read from,
             // replacing that file's content.
             CommonUtils.storePropertiesToFile(sandboxCfg, 
                                              installDir + File.separator + "properties" + File.separator + "sandbox.cfg");           
        }        

}
