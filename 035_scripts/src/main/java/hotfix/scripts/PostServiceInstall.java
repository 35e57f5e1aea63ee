/*
 * Runs after a service install to copy install_foundation.jar from tmp into jar, put the current
 * general hotfix jar on the dynamic class path, and then clear out old Jetty jars.
 * doPostInstallTasks reads INSTALL_DIR from the environment properties and HotfixVersion from
 * properties/hotfix.properties, copies the foundation jar, and prepends the first jar in the jar
 * folder named HotfixVersion..._hotfix.jar to dynamicclasspath.cfg.in. It ends by calling
 * removeOldJettyJars, which walks five fixed folders, deletes matching files and, for three of
 * them, also removes each file from a dynamic class path config file. Copy and delete failures are
 * printed, not rethrown.
 */
package hotfix.scripts;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IPostInstall;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Properties;

public class PostServiceInstall implements IPostInstall {

	/**
	 * Both fields only keep the arguments of the latest doPostInstallTasks call; nothing else in
	 * the class reads them.
	 */
	private Properties siEnvProps = null;

	private String serviceScriptDir = null;

	public PostServiceInstall() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.woodstock.install.utils.IPostInstall#doPostInstallTasks(java.util.Properties,
	 * java.lang.String)
	 */
	public void doPostInstallTasks(Properties siEnvProps, String serviceScriptDir) throws ServiceInstallException {
		this.siEnvProps = siEnvProps;
		this.serviceScriptDir = serviceScriptDir;

		if (IInstallG.DEBUG)
			System.out.println("\nGeneral Hotfix Jar PostServiceInstall.doPostInstallTasks");

		// Every path built below starts from this value; if INSTALL_DIR is absent, getProperty
		// returns null and the concatenated paths begin with "null".
		String installDir = siEnvProps.getProperty("INSTALL_DIR");

		// Load the Hotfix properties
		Properties hotfixProps = Manager.loadProperties(installDir + File.separator + "properties" + File.separator + "hotfix.properties");
		// Declared final so the anonymous filter below can read it; it is the prefix a hotfix jar
		// name must carry.
		final String hotfixVersion = hotfixProps.getProperty("HotfixVersion");

		// Filter for the hotfix jar
		FilenameFilter hotfixJar = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Example: with HotfixVersion "hf2", "hf2_hotfix.jar" and "hf2a_hotfix.jar" are
				// accepted, while "hf1_hotfix.jar" and "hf2.jar" are not.
				boolean isHotfixJar = name.startsWith(hotfixVersion) && name.endsWith("_hotfix.jar");
				return isHotfixJar;
			}
		};

		// Force a load of the DynamicClassLoader.
		com.obbenor.woodstock.ldr.DynamicClassLoader.getLoader();
		
		// Next update the dynamicclasspath.
		File jarDir = new File(installDir + File.separator + "jar");

		// A missing class only prints a message; the install carries on with the copy and class
		// path steps.
		try {
			// Preload the install utility classes
			Class.forName("com.obbenor.woodstock.install.utils.InstallDirCleaner");
			Class.forName("com.obbenor.woodstock.install.utils.PackageFileFilter");
			Class.forName("com.obbenor.woodstock.install.interfaces.ILM");
		} catch (ClassNotFoundException cnfe) {
			System.out.println("CLASS NOT LOADED!");
		}

		System.out.println("GIS PostServiceInstall.doPostInstallTasks for the foundation jar.");
		// Source and destination share the file name and differ only in the tmp versus jar folder.
		File srcFile_FOUNDATION_JAR = new File(installDir + File.separator + "tmp" + File.separator + "install_foundation.jar");
		File destFile_FOUNDATION = new File(installDir + File.separator + "jar" + File.separator + "install_foundation.jar");

		try {
			// Any exception from the copy is caught and printed, so the hotfix jar step below
			// still runs even when the foundation jar was not copied.
			DynamicClassLoader.copyFile(srcFile_FOUNDATION_JAR.getAbsolutePath(), destFile_FOUNDATION.getAbsolutePath());

		} catch (Exception ex1) {
			System.out.println("Failed to copy the jar '" + srcFile_FOUNDATION_JAR.getName() + "' into '" + destFile_FOUNDATION + "' file.");
		}
		System.out.println("GIS PostServiceInstall.doPostInstallTasks completed for install_foundation.jar.");

		// Without a jar folder, no hotfix jar is prepended and nothing is printed; control goes
		// straight to the Jetty cleanup.
		if (jarDir.exists()) {

			File[] files = jarDir.listFiles(hotfixJar);

			// With more than one match only the first one returned by listFiles is prepended.
			if (files.length == 0) {
				System.out.println("No general hotfix jar found.");
			} else {
				if (files.length > 1) {
					System.out.println("More than one general hotfix jar found, only apply the first one.");
				}
				System.out.println("Prepending general hotfix jar: " + files[0].getName());
				// The jar's absolute path is prepended both to the loader's search path and to
				// properties/dynamicclasspath.cfg.in; the final argument 3 is the same as in every
				// other class path call in this document.
				com.obbenor.woodstock.ldr.DynamicClassLoader.prependToSearchPathAndFile(files[0].getAbsolutePath(), installDir
								+ File.separator + "properties" + File.separator + "dynamicclasspath.cfg.in", 3);
			}
		}
		
		// remove all Jetty 6.1.8, 6.1.9 and 6.1.11 jars from jetty folder

        removeOldJettyJars(siEnvProps);

	}

	/**
	 * @param siEnvProps
	 * @throws ServiceInstallException
	 */
	public void removeOldJettyJars(Properties siEnvProps) throws ServiceInstallException {
	    // Reads INSTALL_DIR again from the given properties, so the method does not depend on
	    // doPostInstallTasks having run first.
	    String installDir = siEnvProps.getProperty("INSTALL_DIR");

        // remove all Jetty 6.1.8 jars from jetty folder
        
        com.obbenor.woodstock.ldr.DynamicClassLoader.getLoader();
        // In this folder every file, whatever its name, is taken off the dynamic class path and
        // deleted.
        File jarDir = new File(installDir + File.separator + "jar" + File.separator + "jetty" + File.separator + "6_1_8_ibm_fp1");
        
        if (jarDir.exists()) {
            // we need to remove old Jetty JARs
            final String vendorString = "&INSTALL_DIR;" + File.separator + "jar" + File.separator + "jetty" + File.separator + "6_1_8_ibm_fp1" + File.separator;
            File[] files = jarDir.listFiles();
            for (int j = 0; j < files.length; j++) {
                System.out.println("remove jetty 6.1.8 jar: " + files[j].getName());
                // The class path entry is removed before the delete, so a file that cannot be
                // deleted stays on disk but is already out of dynamicclasspath.cfg.in.
                com.obbenor.woodstock.ldr.DynamicClassLoader.removeFromSearchPathAndFile(files[j].getAbsolutePath(), installDir
                                + File.separator + "properties" + File.separator + "dynamicclasspath.cfg.in", 3);
                // also remove the jar from /jar/jetty folder
                try {
                    // File.delete reports most failures by returning false rather than throwing,
                    // so both outcomes are printed and the loop moves on to the next file.
                    boolean ok = files[j].delete();
                    if (!ok) {
                        System.out.println("jetty 6.1.8 jar: " + files[j].getName() + " fail to be deleted!");
                    }
                } catch (Exception ex1) {
                    System.out.println("Exception occurred when deleting jetty 6.1.8 jar file:" + ex1.getMessage());
                }
            }
        }
        
        // Same handling as the 6_1_8_ibm_fp1 folder above: all files are unregistered from
        // dynamicclasspath.cfg.in and deleted.
        jarDir = new File(installDir + File.separator + "jar" + File.separator + "jetty" + File.separator + "6_1_8");
        if (jarDir.exists()) {
            File[] files = jarDir.listFiles();
            for (int j = 0; j < files.length; j++) {
                System.out.println("remove jetty 6.1.8 jar: " + files[j].getName());
                com.obbenor.woodstock.ldr.DynamicClassLoader.removeFromSearchPathAndFile(files[j].getAbsolutePath(), installDir
                                + File.separator + "properties" + File.separator + "dynamicclasspath.cfg.in", 3);
                // also remove the jar from /jar/jetty folder
                try {
                    boolean ok = files[j].delete();
                    if (!ok) {
                        System.out.println("jetty 6.1.8 jar: " + files[j].getName() + " fail to be deleted!");
                    }
                } catch (Exception ex1) {
                    System.out.println("Exception occurred when deleting jetty 6.1.8 jar file:" + ex1.getMessage());
                }
            }
        }
        
        /**
         * delete any jetty 6.1.8 jar from /install/mesa/gisdav/jars folder 
         */
        FilenameFilter jetty618Jar = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Example: "jetty-util-6.1.8.jar" is accepted, "jetty-6.1.9.jar" is not; files in
                // this folder are only deleted and no class path config is touched.
                return name.startsWith("jetty-") && name.endsWith("6.1.8.jar");
            }
        };
        jarDir = new File(installDir + File.separator + "mesa" + File.separator + "gisdav" + File.separator + "jars");
        if (jarDir.exists()) {
            File[] files = jarDir.listFiles(jetty618Jar);
            for (int j = 0; j < files.length; j++) {
                System.out.println("remove jetty 6.1.8 jar: " + files[j].getName());
                // also remove the jar from /mesa/gisdav/jars folder
                try {
                    boolean ok = files[j].delete();
                    if (!ok) {
                        System.out.println("jetty 6.1.8 jar: " + files[j].getName() + " fail to be deleted!");
                    }
                } catch (Exception ex1) {
                    System.out.println("Exception occurred when deleting jetty 6.1.8 jar file:" + ex1.getMessage());
                }
            }
        }

        /**
         * delete the jetty 6.1.8, 6.1.9 and 6.1.11 jars from the activemq folder 
         */
        FilenameFilter jettyOldJar = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Example: "jetty-6.1.11.jar" and "jetty-util-6.1.9.jar" are accepted,
                // "jetty-6.1.14.jar" and "servlet-6.1.8.jar" are not.
                return name.startsWith("jetty-") && (name.endsWith("6.1.8.jar") || name.endsWith("6.1.9.jar") || name.endsWith("6.1.11.jar"));
            }
        };
        jarDir = new File(installDir + File.separator + "jar" + File.separator + "activemq" + File.separator + "5_2_0");
        // The whole activemq step is wrapped so any exception here, including one from the class
        // path calls, is printed and the OSGi step below still runs.
        try
        {
            if ( jarDir.exists() ) {
                final String vendorString = "&INSTALL_DIR;" + File.separator + "jar" + File.separator + "activemq" + File.separator + "5_2_0" + File.separator;
                File[] files = jarDir.listFiles(jettyOldJar);
                System.out.println("remove jetty old jar: " + files.length);
                
                for (int j = 0; j < files.length; j++) {
                    System.out.println("remove jetty old jar: " + files[j].getName());
                    // Each jar is removed from ACTIVEMQDynamicclasspath.cfg.in twice, once by
                    // absolute path and once by the "&INSTALL_DIR;"-prefixed path, since the file
                    // may hold an entry in either form.
                    com.obbenor.woodstock.ldr.DynamicClassLoader.removeFromSearchPathAndFile(files[j].getAbsolutePath(), installDir
                                    + File.separator + "properties" + File.separator + "ACTIVEMQDynamicclasspath.cfg.in", 3);
                    com.obbenor.woodstock.ldr.DynamicClassLoader.removeFromSearchPathAndFile(vendorString + files[j].getName(), installDir
                                    + File.separator + "properties" + File.separator + "ACTIVEMQDynamicclasspath.cfg.in", 3);
                    // also remove the jar from /jar/activemq/5_2_0 folder
                    try {
                        boolean ok = files[j].delete();
                        if (!ok) {
                            System.out.println("jetty old version : " + files[j].getName() + " fail to be deleted!");
                        }
                    } catch (Exception ex1) {
                        System.out.println("jetty old version : " + files[j].getName() + " fail to be deleted! " + ex1.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("jetty old version deletion failed" + ex.getMessage());
        }

        // Same INSTALL_DIR value as installDir; this folder sits under osgi/system_bundle instead
        // of directly under the install root.
        String installOSGiDir = siEnvProps.getProperty("INSTALL_DIR") + File.separator + "osgi" + File.separator + "system_bundle";
        // we need to remove old Jetty JARs from the OSGi system bundle folder
        jarDir =  new File(installOSGiDir + File.separator + "jar" + File.separator + "jetty" + File.separator + "6_1_8_ibm_fp1");
        // Files here are only deleted; no dynamic class path config is updated for the OSGi
        // folder.
        if (jarDir.exists()) {
            File[] files = jarDir.listFiles();
            for (int j = 0; j < files.length; j++) {
                System.out.println("remove jetty 6.1.8 jar: " + files[j].getName());
                try {
                    boolean ok = files[j].delete();
                    if (!ok) {
                        System.out.println("jetty 6.1.8 jar: " + files[j].getName() + " fail to be deleted!");
                    }
                } catch (Exception ex1) {
                    System.out.println("Exception occurred when deleting jetty 6.1.8 jar file:" + ex1.getMessage());
                }   
            }
        }
	}
}
