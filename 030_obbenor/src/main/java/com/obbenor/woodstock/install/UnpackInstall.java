/*
 * Starts an installer from the jar this class runs in. doit finds that jar's path from the class's
 * code source, and unjar extracts its entries into a new, randomly named directory under the
 * current directory. runInstaller then loads the installer class from the extracted jars and calls
 * it by reflection. While unpacking, unjar keeps the paths of the platform_core jar and of
 * woodstock_override.jar in fields that runInstaller reads; whether the override jar is present
 * also decides which installer method findMethod2Run picks. When the running jar is an update jar,
 * unjar first patches a neighbouring install jar with MediaJarUpdate and unpacks that one too.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnpackInstall {
    /**
     * This name is loaded through DynamicClassLoader once the extracted jars are on its search
     * path.
     */
    static String installerClassname = "com.obbenor.woodstock.install.initInstall";
    static String INSTALLATION_IMAGE_PREFIX = "platform_core";
    static String OVERRIDE_JAR = "woodstock_override.jar";
	/**
	 * unjar treats any path that contains this text as the update jar.
	 */
	static String INSTALL_FIXER = "SI_Install_Update";
    /**
     * findBigJar accepts files in the update jar's directory whose names start with this prefix.
     */
    static String JAR_PREFIX = "SI_5020";


    /**
     * Copy buffer size in bytes; the progress dots count reads of this size.
     */
    static final int sChunk = 16384;

    /**
     * Set by main; runInstaller passes these to the installer ahead of the unpack directory
     * arguments.
     */
    String[] args = null;
    String siJar = null;
    String overrideJar = null;

    /**
     * Every createUnpackDir call overwrites this, so it names the most recent directory.
     */
    String unpackDirectory = null;
    
    private boolean useOverride = false;


    /**
     * Create the subdirectory to use to do the unpacking
     *  and tell the VM to delete it on exit.
     *
     */
    private void createUnpackDir() throws Exception
    {
        // The name is user.dir, the separator, a fixed prefix and a value from 0 to
        // Integer.MAX_VALUE - 1. mkdirs returns false if the path already exists, so a name clash
        // also throws.
        Random random = new Random(System.currentTimeMillis());
        String curDir = System.getProperty("user.dir");
        // Make the filename as random as possible
        //  so we can have multiple instances running at once.
        unpackDirectory = curDir + File.separator + "tmpSterlingInstall."
                                + random.nextInt(Integer.MAX_VALUE);

        File unpackDirFile = new File(unpackDirectory);
        unpackDirFile.deleteOnExit();

        if (!unpackDirFile.mkdirs())
        {
            // If we couldn't create the directory, we can't continue installing.
            throw new Exception("Unable to create temp directory: "
                            + unpackDirectory);
        }
    }


    /**
     * Create a subdirectory of the unpack directory.
     *
     */
    private void createSubdirIfNeeded(String subdir)
    {
        // Callers pass getParent(), which is null for a bare name; null and empty values are
        // ignored.
        if ((subdir == null) || (subdir.length() == 0))
        {
            return;
        }

        File dir = new File(subdir);
        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                // A failure here is only printed; the later FileOutputStream for a file in that
                // directory is what then fails.
                System.out.println("ERROR creating subdir: " + subdir);
            }
        }
    }
    
    /**
     * Returns only the file name, not its path. The result is null when dirName is not a
     * directory, or when zero or several names match; for example, SI_5020_a.jar and SI_5020_b.jar
     * side by side give null. The filter checks only the prefix, not the extension.
     */
    protected String findBigJar(String dirName) throws Exception{
    	System.out.println("Locating Install Jar in: " + dirName);
    	File startingDir = new File(dirName);
    	String[] list;
    	String retVal = null;
    	if (startingDir.isDirectory()) {
    		list = startingDir.list(new FilenameFilter() {
    			  public boolean accept(File dir, String filename)
    			  { return filename.startsWith(JAR_PREFIX); }
    			} );
    		if (list.length == 0 || list.length > 1) {
    			retVal = null;
    		}
    		else {
    			retVal = list[0];
    			System.out.println("Found: " + retVal);
    		}
    	}
    	return retVal;		
    }
    
    /**
     * Unjar the specified file.
     *
     */
    protected void unjar(String jarFile) throws Exception{
    	//If we are dealing with the install_fixer jar, get the actual musjar file and update it with the fixer jar
    	//update the media jar with the new dynamicclasspath file.
    	//Edit the jars in place and then proceed as before.
    	this.createUnpackDir();
    	// createUnpackDir runs before this check, so the update path creates one directory here
    	// and the recursive call creates another. After the recursive call returns, this call
    	// unpacks the update jar itself into that second directory, where a matching entry would
    	// overwrite siJar or overrideJar.
    	if (jarFile.contains(INSTALL_FIXER)) {
    		// The code source path uses '/', so on Windows the backslash search finds nothing and
    		// the fallback finds the directory. Example: "C:/dir/SI_Install_Update_1.jar" yields
    		// index 6 and the directory "C:/dir".
    		int index = jarFile.lastIndexOf(File.separator);
    		if (index == -1) {
    			index = jarFile.lastIndexOf("/");
    		}
	    	// The path comes from a URL, and only %20 is turned back into a space here.
	    	String bigJar = findBigJar(jarFile.substring(0, index).replaceAll("%20", " "));
	    	if (bigJar == null) {
	    		throw new Exception("Unable to locate SI Installable Jar.  Please make sure the SI Install Update jar and SI installable jar are in the same directory");
	    	}
	    	else {
	    		String bigJarDir = jarFile.substring(0,index).replaceAll("%20", " ");
	    		// Patches the found jar in place before it is unpacked.
	    		MediaJarUpdate obj = new MediaJarUpdate(bigJarDir + File.separator + bigJar);
	    		obj.updateMediaJar();
	    		unjar(bigJarDir + File.separator + bigJar);


	    	}
    	}
        System.out.println("Unpacking: " + jarFile);
        System.out.println();
        Enumeration entries  = null;
        ZipFile zf  = null;
        ZipEntry target = null;
        String zipEntryName = null;
        String outFileName = null;
        File outFile  = null;
        File dir = null;
        InputStream is = null;
        BufferedInputStream bis  = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        byte[] buffer = new byte[sChunk];
        int  length = 0;
        long progressCounter = 0;
       

        try
        {
            zf = new ZipFile(jarFile.replaceAll("%20", " "));
            entries = zf.entries();

            while (entries.hasMoreElements())
            {
                target = (ZipEntry) entries.nextElement();
                zipEntryName = target.getName();
                // indexOf matches META-INF anywhere in the name, not only at the start.
                if (zipEntryName.indexOf("META-INF") != -1) {
                	continue;
                }
                // Class files are skipped; only resources and nested jars are written out.
                if (zipEntryName.endsWith(".class")) {
                	continue;
                }

                if ( target.isDirectory() )
                {
                    // We can't count on all O/S's to include every
                    //  needed directory as an entry, so parent
                    //  directories are also created as files are found.
                	dir = entryFile(zipEntryName);
                	dir.mkdirs();
                	continue;
                }

                // Throws when the entry name would resolve outside the unpack directory, which
                // ends the whole unpack.
                outFile = entryFile(zipEntryName);
                outFileName = outFile.getAbsolutePath();
                createSubdirIfNeeded(outFile.getParent());

                // Both checks use the full entry name, so only top-level entries match; if several
                // entries match, the last one written wins.
                if (zipEntryName.startsWith(INSTALLATION_IMAGE_PREFIX))
                {
                    siJar = outFileName;

                }
                else if (OVERRIDE_JAR.equals(zipEntryName))
                {
                    overrideJar = outFileName;
                }

                is = zf.getInputStream(target);
                bis = new BufferedInputStream(is);
                fos = new FileOutputStream(outFile);
                bos = new BufferedOutputStream(fos);

                while ((length = bis.read(buffer, 0, sChunk)) != -1)
                {
                    bos.write(buffer, 0, length);

                    //  cheap and dirty progress indicator
                    //  It's coded this way so it will work properly
                    //  with System.out being redirected.
                    progressCounter++;
                    // The counter runs across all entries and prints one dot per 1000 reads, about
                    // 16,384,000 bytes with full 16384-byte reads.
                    if (progressCounter % 1000 == 0)
                    {
                        System.out.print(".");
                    }
                }

                bos.flush();
                bos.close();
            }
        }
        finally
        {
            // Closes the archive and the streams of the last entry written.
            if (zf != null) zf.close();
            if (bis != null) bis.close();
            if (bos != null) bos.close();
        }
        System.out.println();
        System.out.println();
    }

    /**
     * Resolve a jar entry name to a file below the unpack directory.
     *
     */
    private File entryFile(String entryName) throws java.io.IOException
    {
        // Example: with unpack directory /cwd/tmp.7, "lib/a.jar" gives /cwd/tmp.7/lib/a.jar and is
        // accepted, while "../a.jar" gives /cwd/a.jar and throws. An empty name resolves to the
        // directory itself and is accepted.
        File file = new File(unpackDirectory, entryName);
        String basePath = new File(unpackDirectory).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath)
                && !filePath.startsWith(basePath + File.separator))
        {
            throw new java.io.IOException("Jar entry is outside of the unpack directory: "
                            + entryName);
        }
        return file;
    }

    /**
     * Checks for an absolute path, then a regular file, then readability, and prints the reason
     * for the first check that fails.
     */
    private boolean validFile(String filename)
    {
        boolean retval = false;

        File file = new File(filename);
        if (!file.isAbsolute())
        {
            System.out.println(filename + " is not a full path");
        }
        else if (!file.isFile())
        {
            System.out.println(filename + " does not exist");
        }
        else if (!file.canRead())
        {
            System.out.println(filename + " is not readable");
        }
        else
        {
            retval = true;
        }

        return retval;
    }


    private void doit() throws Exception
    {
        String codeSource = null;
        String codeSourceDir = null;
        String codeSourceText = this.getClass().getProtectionDomain().
                        getCodeSource().toString();
        // The location is something like:
        //  (file:/tmp/sterling/subdir/SI_5010_SP2_win_x86_32.jar <no signer certificates>)
        //	(file:/C:/IBM/WebSphere/CommerceServer71/SI_Install_Update_5032_19.jar <no signer certificates>)
        int startIndex = codeSourceText.indexOf("file:");
        int endIndex = codeSourceText.indexOf(".jar");
        int exitCode = 0;


        // The path starts just after "file:" and runs up to and including the first ".jar".
        // Example: "(file:/tmp/a/x.jar <no signer certificates>)" gives "/tmp/a/x.jar". On Windows
        // one more character is dropped, so "file:/C:/a/x.jar" gives "C:/a/x.jar".
        if ((startIndex != -1) && (endIndex != -1))
        {
        	if (System.getProperty("os.name").indexOf("Windows") == -1)
        		codeSource = codeSourceText.substring(startIndex + 5, endIndex + 4);
        	else
        		//Skip the leading / in front of the drive letter
        	codeSource = codeSourceText.substring(startIndex + 6, endIndex + 4);
        	codeSourceDir = codeSource.substring(0, codeSource.lastIndexOf('/'));
        }
        else
        {
            // Exits with status 1 when the text has no "file:" or no ".jar".
            System.err.println("Fatal Error: not running out of install jar");
            System.exit(1);
        }
        // unjar must finish first, because runInstaller reads the siJar and overrideJar values it
        // records.
        unjar(codeSource);
        runInstaller();
    }


    private void runInstaller() throws Exception
    {
        // useOverride is set here before findMethod2Run reads it, so an extracted override jar
        // leads to overrideInstall.
        if (overrideJar != null)
        {
            useOverride = true;
            DynamicClassLoader.appendToSearchPath(overrideJar);
        }

        DynamicClassLoader.appendToSearchPath(siJar);

        // The true argument runs the class's static initialisers while it loads.
        Class installerClass = Class.forName(installerClassname,  true,
                        DynamicClassLoader.getLoader());


        Method theMethod = findMethod2Run(installerClass);
        // newInstance needs a public no-argument constructor.
        Object instance = installerClass.newInstance();

        String[] allArgs = null;
        int index = 0;
        // Example: args {"-gui"} gives {"-gui", "-unpackDirectory", <unpack directory>}. index
        // stops where the user arguments end, so the two extra entries always go last.
        if (args != null) {
        	allArgs = new String[args.length + 2];
        	for (;index < args.length; index++) {
        		allArgs[index] = args[index];
        	}
        }
        else {
        	allArgs = new String[2];
        }
        allArgs[index++] = "-unpackDirectory";
        allArgs[index++] = this.unpackDirectory;

        // The array is wrapped in an Object array so the String[] is passed as the single
        // parameter rather than spread as varargs.
        theMethod.invoke(instance, new Object[] { allArgs });


    }


    /**
     * Decide which method to run in the installer.
     */
    public Method findMethod2Run(Class clazz) throws Exception
    {
        // Takes the first public method with the chosen name, inherited ones included, whatever
        // its parameters; returns null when there is none.
        String methodName = "startInstall";
        if (useOverride)
        {
            methodName = "overrideInstall";
        }

        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (methods[i].getName().equals(methodName))
            {
                return methods[i];
            }
        }

        return null;
    }


    /**
     * Each argument must equal a listed option exactly, case included. -f and -matrix also consume
     * the next argument as a file path, which validFile checks.
     */
    protected void checkArgs(String[] args)
    {
        String[] validArgs = { "-usage", "-f", "-skip", "-verbose",
                        "-gui", "-nosocket", "-nodbinit", "-matrix", "-noinstallshield"};
        int argPos = -1;
        int argNum = 0;

        for (int i = 0; i < args.length; i++)
        {
            argPos = -1;

            for (argNum = 0; argNum < validArgs.length; argNum++)
            {
                if (validArgs[argNum].compareTo(args[i]) == 0)
                {
                    argPos = argNum;
                    break;
                }
            }

            switch (argPos)
            {
            // -usage ends the process with status 0 at once and ignores any later arguments.
            case 0 :
                // -usage
                System.exit(0);
                break;
                
            case 1 :
                // -f
                i++;
                // If -f is the last argument, i reaches args.length, the message is printed and
                // the loop ends. Unlike -matrix, a bad -f file is only reported.
                if (i >= args.length || !validFile(args[i]))
                {
                    System.out.println("Silent install file missing.");
                }

                break;

            // Cases 2 to 6 fall through to one break and accept these flags with no further
            // action.
            case 2 : // skip
                // always valid

            case 3 :
                // verbose
                // always valid

            case 4 :
                // gui
                // always valid
            case 5 :
                // nosocket
                // always valid
            case 6 :
                // nodbinit
                // always valid
                break;
                
            case 7 :
            	i++;
            	if (i >= args.length || !validFile(args[i])) {
            		System.out.println(" Matrix properties file missing.");
            		System.exit(1);
            	}
            	break;

            case 8:
            	//-noinstallshield
            	break;

            default :
                // Any unknown argument ends the process with status 1.
                System.err.println("Unknown option: " + args[i]);
                System.exit(1);
            }
        }
    }


    /**
     * System.exit(0) after doit ends the process even if the installer left other threads running;
     * any exception instead prints its stack trace and exits with status 1.
     */
    public static void main(String[] args)
    {
        UnpackInstall td = new UnpackInstall();

        td.args = args;

        try
        {
            td.doit();
            System.exit(0);
        }
        catch (Exception e)
        {
        	
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }
}
