/*
 * Finds the general hotfix jar in INSTALL_DIR/jar and prepends its absolute path, via
 * DynamicClassLoader, to properties/dynamicclasspath.cfg.in under the same install directory.
 * doPostInstallTasks stores its arguments in fields, reads filegateway_HotfixVersion from
 * properties/hotfix.properties, and builds a filename filter from that version. It then lists the
 * jar directory with that filter and applies one match. A missing properties file or key ends the
 * run with ServiceInstallException, while a missing jar directory ends it with no message.
 */
package cynenex.scripts;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IPostInstall;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Properties;

/**
 * Parses the hotfix.properties file for the version of the general hotfix, and then inserts
 * the proper name for the hotfix jar into dynamicclasspath.cfg.in
 */
public class PostServiceInstall implements IPostInstall
{
                               private       Properties siEnvProps        = null;
                               private       String     serviceScriptDir  = null;
    protected  static  final   String     FILEGATEWAY_HOTFIX_VERSION = "filegateway_HotfixVersion";
    
    public void doPostInstallTasks(Properties siEnvProps, String serviceScriptDir)
        throws ServiceInstallException
    {
        this.siEnvProps       = siEnvProps;
        this.serviceScriptDir = serviceScriptDir;
        
        if (IInstallG.DEBUG)
        {
            System.out.println("\nGeneral Hotfix Jar PostServiceInstall.doPostInstallTasks");
        }

        String installDir = siEnvProps.getProperty("INSTALL_DIR");
        // INSTALL_DIR must be set in siEnvProps, since the paths here and below are built from it.
        Properties hotfixProps = Manager.loadProperties(installDir+File.separator+"properties"+File.separator+"hotfix.properties");
        String hotfixVersion;
        
        // A null result from loadProperties and a file without the version key both leave
        // hotfixVersion null, so both reach the same exception.
        if (hotfixProps != null)
        {
            hotfixVersion = hotfixProps.getProperty(FILEGATEWAY_HOTFIX_VERSION);
        }
        else
        {
            hotfixVersion = null;
        }
        
        if (hotfixVersion == null)
        {
            throw new ServiceInstallException("doPostInstallTasks: Could not load hotfix.properties, and the dynamic class path has not been updated for the hotfix.");
        }
        
        FilenameFilter hotfixJar = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // Both tests must hold: with version "5.2", "filegateway_5.2_01_hotfix.jar" is
                // accepted, but "filegateway_5.2_01.jar" is not, because it lacks the
                // "_hotfix.jar" suffix.
                boolean isHotfixJar = name.startsWith("filegateway_"+hotfixVersion) && name.endsWith("_hotfix.jar");
                return isHotfixJar;
            }
        };

        File jarDir = new File(installDir+File.separator+"jar");

        // When the jar directory does not exist, the method returns normally without printing or
        // throwing.
        if (jarDir.exists())
        {
            File files[] = jarDir.listFiles(hotfixJar);
            DynamicClassLoader.getLoader();

            // With several matches only the first one returned by listFiles is prepended; with none,
            // a message is printed and dynamicclasspath.cfg.in is left unchanged.
            if (files.length == 0)
            {
                System.out.println("doPostInstallTasks: No general hotfix jar found.");
            }
            else
            {
                if (files.length > 1)
                {
                    System.out.println("doPostInstallTasks: More than one general hotfix jar found, only apply the first one.");
                }
                System.out.println("doPostInstallTasks: prepend general hotfix jar: "+files[0].getName());
                DynamicClassLoader.prependToSearchPathAndFile(files[0].getAbsolutePath(), installDir+File.separator+"properties"+File.separator+"dynamicclasspath.cfg.in", 3);
            }
        }
    }

}
