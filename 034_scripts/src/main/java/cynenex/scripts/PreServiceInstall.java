/*
 * Checks before install that INSTALL_DIR/properties/hotfix.properties can be read, which is the
 * same file PostServiceInstall later loads for the hotfix version. If it cannot be read, a message
 * is printed and the install stops with ServiceInstallException.
 */
package cynenex.scripts;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IPreInstall;

import java.io.File;
import java.util.Properties;

public class PreServiceInstall implements IPreInstall
{
	public void doPreInstallTasks(Properties siEnvProps, String patchScriptDir)
	    throws ServiceInstallException
	{
        String installDir = siEnvProps.getProperty("INSTALL_DIR");
        File file = new File(installDir+File.separator+"properties"+File.separator+"hotfix.properties");

        // canRead is false both for a missing file and for one without read access, so both stop
        // the install here.
        if (!file.canRead())
        {
            String msg = "doPreInstallTasks: Cannot find hotfix.properties.  The SI/GIS hotfix must be installed first.";
            System.out.println();
            System.out.println(msg);
            System.out.println();
            throw new ServiceInstallException(msg);
        }      
	}
	

	/**
	 * Substitutes "<unknown>" for a null build number, prints the message and then always throws.
	 */
	private void wrongBuild(String buildNumber)
	    throws ServiceInstallException
	{
	    if (buildNumber == null)
	    {
            buildNumber = "<unknown>";
	    }
	    System.out.println("\nSorry this hotfix does not apply to your build: "+buildNumber+"!\n");
        throw new ServiceInstallException("Sorry this hotfix does not apply to your build: "+buildNumber);
	}

}
