/*
 * Runs as a command-line pre-install step for a service package, driven by main through checkArgs
 * and then doit. doit loads the configuration properties into cfgProps and merges in any new
 * entries carried inside the package zip. It then checks the version of a patch package, explodes
 * the package, and copies every file found under preinstallfiles directories into the install
 * directory. When the package is an iFix or Fixpack, it also deletes the existing hotfix jars and
 * hotfix properties. The shared fields cfgProps, installDir, isPatchPackage and mungeFiles carry
 * state between these steps, and the process ends with status 0, 1 or 2.
 */
package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Relies on fields and helpers of PreInstall, such as cfgProps, installDir, packageFileName,
 * mungeFiles and backupFile, which these methods read and set in a fixed order.
 */
public class ServicePreInstall extends PreInstall
{
    /**
     * Directory name searched for inside the exploded package; the path that follows it in a found
     * file's path becomes that file's path under installDir.
     */
    private static final String PREINSTALLFILES_DIR = "preinstallfiles";
    /**
     * Substring matched against zip entry names; only the first matching entry is read as a
     * properties file.
     */
    private static final String NEW_CFG_ENTRIES = "newEntriesToSandbox";

    /**
     * Set by doit before unjarPreInstallFiles runs; when true, overwritten targets are backed up
     * and new targets are tracked.
     */
    boolean isPatchPackage = false;

    public void showUsage()
    {
        System.out.println();
        System.out.println("ServicePreInstall -f <package file name> -c <configuration file name>");
        System.out.println();
        // Ends the process with status 0 right after printing the usage line.
        System.exit(0);
    }

    /**
     * Extracts and copies to target directory all files that are in 'preinstallfiles' 
     * directory in the package.
     */
    private void unjarPreInstallFiles()
    {
        BufferedOutputStream bos = null;
        ZipFile zf = null;
        String packageDir = null;
        Vector dirs = null;
        Iterator dirsIter = null;
        String preinstallfilesDir = null;
        Vector files = null;
        Iterator filesIter = null;
        String preinstallfileFile = null;
        String outFileName = null;
        File outFile = null;

        try
        {
            // Package files are looked up under installed_tests when testPackage is set and under
            // installed_data otherwise, in a subdirectory named for the service.
            serviceName = getServiceName(packageFileName);

            if (testPackage)
                packageDir = installDir + File.separator + "installed_tests" + File.separator + serviceName;
            else
                packageDir = installDir + File.separator + "installed_data" + File.separator + serviceName;

            // Walks each directory path FileFinder returns for PREINSTALLFILES_DIR below
            // packageDir.
            for (dirs = FileFinder.find(packageDir, PREINSTALLFILES_DIR, 4, 3, true), dirsIter = dirs.iterator(); dirsIter.hasNext();)
            {
                preinstallfilesDir = (String)dirsIter.next();

                // Walks each file path FileFinder returns below one preinstallfiles directory.
                for (files = FileFinder.find(preinstallfilesDir, "", 5, 2, true), filesIter = files.iterator(); filesIter.hasNext();)
                {
                    preinstallfileFile = (String)filesIter.next();

                    // Target path is the part after 'preinstallfiles', relative to the install dir
                    outFileName = installDir + File.separator
                                  + preinstallfileFile.substring(preinstallfileFile.indexOf(PREINSTALLFILES_DIR)
                                                                 + PREINSTALLFILES_DIR.length()
                                                                 + 1);
                    // A copied .in file sets mungeFiles, which makes doit exit with status 2.
                    if (outFileName.endsWith(".in"))
                        mungeFiles = true;
                    System.out.println("Preinstall copying: " + preinstallfileFile);
                    System.out.println("                   to: " + outFileName);
                    outFile = new File(outFileName);
                    // For a patch, an existing target is backed up before the copy overwrites it,
                    // and a new target is recorded with addFile.
                    if (isPatchPackage)
                    {
                        if (outFile.exists())
                            backupFile(outFile);
                        else
                        // just track the added file
                        {
                            addFile(outFile);

                            createDir(outFile.getParent());
                            String propDst = cfgProps.getProperty("PROP_DIR");
                            String jarDst = cfgProps.getProperty("JAR_DIR");

                            File jarDirFile = new File(jarDst);
                            String jarPath = jarDirFile.getPath();
                            String outFilePath = outFile.getParent();

                            // Matches when the parent is JAR_DIR itself or its path contains
                            // JAR_DIR's path as a substring, as with JAR_DIR/sub.
                            if (jarPath.equals(outFilePath) || outFilePath.contains(jarPath))
                            {
                                // append it to the dynamicclasspath.cfg.in file
                                String dclClassPathFile = CommonUtils.AddDirSeparator(propDst) + "dynamicclasspath.cfg.in";
                                // Registers the new jar in dynamicclasspath.cfg.in under PROP_DIR;
                                // the changed .in file then needs the exit status of 2.
                                DynamicClassLoader.appendToSearchPathAndFile(outFileName, dclClassPathFile, 3);
                                mungeFiles = true;
                            }
                        }
                    }
                    // A non-zero result from copyFile becomes an exception, and the catch below
                    // turns it into exit status 1.
                    if (CommonUtils.copyFile(preinstallfileFile, outFileName) != 0)
                        throw new Exception("Could not copy file: " + preinstallfileFile);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Caught Exception processing " + packageFileName);
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }

    /**
     * Scans the package zip for the first entry whose name contains NEW_CFG_ENTRIES, loads it as
     * properties and lets each of its keys replace the value in cfgProps. If such an entry exists,
     * the whole of cfgProps is written back to cfgFileName. Returns true even when the entry holds
     * no keys, because hasUpdates is set as soon as the entry is found.
     */
    private boolean addNewEntriesToSandboxCfg() throws Exception
    {
        boolean hasUpdates = false;
        ZipEntry ze;
        InputStream is = null;
        ZipFile zf = null;
        FileOutputStream fos = null;

        try
        {
            Properties newEntriesToCfg = new Properties();
            zf = new ZipFile(packageFileName);
            for (Enumeration e = zf.entries(); e.hasMoreElements();)
            {
                ze = (ZipEntry)e.nextElement();
                if (ze.getName().indexOf(NEW_CFG_ENTRIES) == -1)
                    continue;
                hasUpdates = true;
                is = zf.getInputStream(ze);
                newEntriesToCfg.load(is);
                String key, value;
                for (Enumeration keys = newEntriesToCfg.keys(); keys.hasMoreElements();)
                {
                    hasUpdates = true;
                    key = (String)keys.nextElement();
                    value = newEntriesToCfg.getProperty(key);
                    cfgProps.remove(key);
                    cfgProps.setProperty(key, value);
                    System.out.println("*****  Added key '" + key + "' value  '" + value + "'");
                }
                // Stops after the first matching entry, so later matching entries are ignored.
                break;
            }

            if (hasUpdates)
            {
                // Overwrites the configuration file with the merged cfgProps.
                fos = new FileOutputStream(cfgFileName);
                cfgProps.store(fos, null);
            }
        }
        finally
        {
            // Closes the stream, entry and zip on both success and failure; an exception still
            // reaches doit, which exits with 1.
            if (fos != null)
            {
                fos.flush();
                fos.close();
            }
            if (is != null)
                is.close();
            if (zf != null)
            {
                zf.close();
                zf = null;
            }
        }

        return hasUpdates;
    }

    //////////////////////////////////////////////////////////////////////////////
    // doit
    //////////////////////////////////////////////////////////////////////////////
    public void doit()
    {
        // Becomes 2 when sandbox.cfg was changed or mungeFiles is set, and stays 0 otherwise.
        int exitCode = 0;

        try
        {
            // cfgProps must be loaded first, because the merge and every later lookup read it.
            cfgProps = loadPropertiesFile(cfgFileName);

            if (addNewEntriesToSandboxCfg())
            {
                // Changes made to sandbox.cfg
                exitCode = 2;
            }

            // Read after the merge, so INSTALL_DIR and PROP_DIR values supplied by the package
            // take effect.
            installDir = cfgProps.getProperty("INSTALL_DIR");

            propDir = cfgProps.getProperty("PROP_DIR");

            // Must be set before unjarPreInstallFiles, which reads it for each file.
            isPatchPackage = isPatchPackage();

            if (isPatchPackage)
            {
                // A failed version check exits with 1 before anything is exploded or copied.
                if (patchVersionOK())
                    recordInstalledVersion();
                else
                    System.exit(1);
            }

            PackageExploder pe = new PackageExploder();

            // unjarPreInstallFiles runs after this and searches installed_data or installed_tests
            // under installDir.
            pe.explode(packageFileName, cfgFileName, appserverCfgFile, vendorFile, testPackage, forcePackage);

            unjarPreInstallFiles();

            if (isPatchPackage)
                showPatchLicense();

            // See if this is an iFix or Fixpack.
            // Indicator is name of file containing the package.
            if (isInterimFix() || isFixpack())
            {
                // If this is iFix or Fixpack remove current iFix
                System.out.println("\n***\n***\nRemoving current iFix\n***\n***\n");
                // Jars are unregistered and deleted first, then the hotfix properties files are
                // deleted.
                deleteHotfixJars();
                deleteHotfixProperties();
            }
            else
            {
                System.out.println("\n***\n***\nPackage name does not indicate a new iFix or Fixpack is being installed.\nNot removing current iFix\n***\n***\n");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }

        // doit always ends the process, with 0, 2 (sandbox.cfg changed, or files laid down that
        // configuration is made from) or 1 on failure.
        if (mungeFiles)
            exitCode = 2;
        // Only exit paths: 1 from the failure branches above, otherwise exitCode.
        System.exit(exitCode);
    }
    
    /**
     * Goes through installDir/jar. Each file ending in _hotfix.jar that the DynamicClassLoader
     * lists is taken off its search path and out of installDir/properties/dynamicclasspath.cfg.in,
     * not the PROP_DIR copy, and is then deleted. A failure on one file is printed, and the loop
     * goes on to the next.
     */
    private void deleteHotfixJars()
    {
        // remove from jar directory
        File jarDir = new File(installDir + File.separator + "jar");
        
        if (jarDir.exists())
        {
            File[] files = jarDir.listFiles();
            for (int i=0; i<files.length;i++)
            {
                // If it is a generic hotfix 
                if (files[i].getName().endsWith("_hotfix.jar"))
                {
                    try
                    {
                        // The return value is discarded; only the call is made before the
                        // containsURL query.
                        DynamicClassLoader.getLoader();
                        if (DynamicClassLoader.containsURL(files[i].toURL()))
                        {
                            // Remove from dynamic class loader
                            DynamicClassLoader.removeFromSearchPathAndFile(
                                    files[i].getAbsolutePath(),
                                    installDir + File.separator + "properties" + File.separator + "dynamicclasspath.cfg.in",
                                    3);
                            
                            // Print to screen (user may see)
                            System.out.println("Removed dynamicclasspath entry: " + files[i].getAbsolutePath())  ;
                        }
                        
                        // Delete the jar file
                        if (files[i].exists())
                        {
                            // The result of delete is not checked, so the message below prints
                            // either way.
                            files[i].delete();
                        }
                            
                        // Print removal of jar to screen (user may see)
                        System.out.println("Removed generic hotfix jar: " + files[i].getName());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Deletes each file in installDir/properties whose name starts with hotfix.properties, so both
     * hotfix.properties and hotfix.properties.bak match. Failures are printed per file, and the
     * loop continues.
     */
    private void deleteHotfixProperties()
    {
        // remove from properties directory
        File propertiesDir = new File(installDir + File.separator + "properties");
        
        if (propertiesDir.exists())
        {
            File[] files = propertiesDir.listFiles();
            for (int i=0; i<files.length;i++)
            {
                if (files[i].getName().startsWith("hotfix.properties"))
                {
                    try
                    {
                        if (files[i].exists())
                        {
                            files[i].delete();
                            
                            // Print removal of file to screen (user may see)
                            System.out.println("Removed file: " + files[i].getName());
                            
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
     //////////////////////////////
     // main
     //////////////////////////////
     public static void main(String[] args)
     {
         int exitVal = 0;

         ServicePreInstall td = new ServicePreInstall();
         td.checkArgs(args);
         // doit ends the process itself with System.exit.
         td.doit();
         // Maps mungeFiles to status 2 the same way doit does.
         if (td.mungeFiles)
             exitVal = 2;
         Runtime.getRuntime().exit(exitVal);
     }

}
