/*
 * Checks whether the running Java runtime is on a supported list, for use both as a command-line
 * tool and as an AntInstaller validator. Run from main with one argument, it reads a
 * "minJDKVersionCheck" list from a matrix properties file, matches each entry against the
 * runtime's version text in validateJDK, and exits with status 0 or 1. With more arguments it
 * takes the legacy path, where a JVM object from JVMObjectFactory decides support using
 * matrix.properties read from the installer jar. As a Validator, validate only rejects a 64-bit
 * install request on a 32-bit OS. On SunOS and HP-UX the check first looks for IBM security
 * providers, which may be registered JVM-wide as a side effect.
 */
package com.obbenor.woodstock.install.antinstaller.validate;

import com.obbenor.woodstock.install.antinstaller.validate.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.antinstaller.validate.utils.JVMObject;
import com.obbenor.woodstock.install.antinstaller.validate.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.antinstaller.validate.utils.OSObjectFactory;
import com.obbenor.woodstock.install.antinstaller.validate.utils.OSSetup;

import java.security.Provider;
import java.security.Security;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tp23.antinstaller.InstallException;
import org.tp23.antinstaller.InstallerContext;
import org.tp23.antinstaller.input.Validator;

public class JDKValidator implements Validator {
	
	/**
	 * Filled only by the constructor that takes the jar path; the no-argument constructor leaves
	 * these null.
	 */
	private String osName;
	private String osVersion;
	private String osArch;
	
	private String jdkVendor;
	private String jdkVersion;
    
	/**
	 * Installer jar from which JDKValidateLegacy reads matrix.properties; null when built with the
	 * no-argument constructor.
	 */
	private String installJar;       
    
	private static String MATRIX_FILE="jdkos.properties";    
    
	/**
	 * When true, an unsupported JVM on the legacy path prints a warning instead of throwing; main
	 * sets it from a fourth argument "-compwarn".
	 */
	private boolean compwarn = false;
	
    
    
    /**
     * System property keys whose values validateJDK joins into the text that vendor, version and
     * SR numbers are searched in.
     */
    static String JAVA_BUILD_INFO="java.fullversion";
    static String JAVA_RUNTIME_INFO="java.runtime.version";
                                                                                                                                                                
    /**
     * Read once when the class loads, so the SunOS/HP-UX and Windows branches in validateJDK see
     * the OS of the running JVM.
     */
    static String OS_NAME=System.getProperty("os.name");
                    
    
    /**
     * Holds the result of the last validateJDK run from main before it is handed to
     * processJDKValidationResults.
     */
    private static boolean isValidJDK=true;    
    
    
    /**
     * Set by isValidIBMHybridJDK and kept on the instance, so a second call on the same object
     * starts from the earlier flags.
     */
    boolean bIBMHybrid=false;
    boolean IBMJSSEProvider2=false;
    boolean IBMCertPath=false;
    boolean IBMJCE=false;
    
    
    /**
     * Modes for processJDKValidationResults: the runtime mode ends the JVM with an exit status,
     * the install mode only prints.
     */
    static final int INSTALL_PROCESS = 0;
    static final int RUNTIME_PROCESS = 1;
                                                                                                                                   
    //------------------------------
    // Constructors
    //------------------------------                                                                                                                                   
    public JDKValidator(String installJar) {
        osName = System.getProperty("os.name");
        osArch = System.getProperty("os.arch");
        osVersion = System.getProperty("os.version");
        
        this.installJar = installJar;        
    }

    public JDKValidator() {        
    }
    
                                                                                                                                     
    
    public static void main(String[] args) throws Exception {

    	InstallMatrixUtil matrixProp;
    	
    	//
    	// JDK Legacy Support code
    	//
    	if (args.length > 1 ) {
    		// With more than one argument the legacy check runs, taking the jar path from args[2];
    		// "-compwarn" counts only as the fourth of exactly four arguments.
    		JDKValidator jdkv = new JDKValidator(args[2]);
    		if (args.length == 4 && args[3] != null && args[3].equals("-compwarn"))
    			jdkv.compwarn = true;
    		jdkv.JDKValidateLegacy();    		
    		
    	} else {
			JDKValidator jdkv = new JDKValidator();
			try {
				// Otherwise args[0] names the matrix properties file, whose "minJDKVersionCheck"
				// value is a comma-separated list of entries such as "IBM-1.8-SR5,IBM-1.7-SR10".
				matrixProp = new InstallMatrixUtil(args[0]);
				String jdkProperties = matrixProp.getProperty("minJDKVersionCheck");
				
				if(jdkProperties==null || jdkProperties.isEmpty()) {
					System.out.println("No Value set for 'minJDKVersionCheck' in matrix.properties.");
					System.out.println("Skipping JDK validation.");
				}else {
						System.out.println("Validating the JDK ......");
						isValidJDK = jdkv.validateJDK(jdkProperties);					
						// In runtime mode this call ends the JVM with status 0 or 1, so nothing
						// after it in main runs.
						processJDKValidationResults(RUNTIME_PROCESS, isValidJDK);
				}
			} catch(Exception e) {
				// Any exception from reading the file or from the check itself, for example a
				// NumberFormatException from a malformed SR number, is reported as a matrix
				// retrieval failure with the original message appended.
				throw new InstallException("[JDKValidator] Unable to retreive matrix.properties from: "+args[0] + "\n" + e.getMessage());
			}
		}
    	
    }
        
    /**
     * Runtime mode prints the verdict and exits with 0 for supported or 1 for unsupported; install
     * mode only prints, leaving the caller running.
     */
    private static void processJDKValidationResults(int jdkValidationProcessType, boolean isValidJDK) {
                
        if (jdkValidationProcessType == RUNTIME_PROCESS){            
            if (isValidJDK){
                System.out.println("Your Current JVM is supported.");
                System.exit(0);
            }else{
                System.err.println("Your Current JVM is not supported.");
                System.exit(1);
            }            
        }else if (jdkValidationProcessType == INSTALL_PROCESS){
        	if (isValidJDK){
                System.out.println("Your Current JVM is supported.");                
            }else{
                System.err.println("Your Current JVM is not supported.");                
            }    
        }                
    }

	    
	    private void JDKValidateLegacy() throws InstallException {
	                                                                                                                                                
	        // Passed as the application-server argument to the JVM object's support lookup.
	        String appServer="NOAPP";
	    
	    	InstallMatrixUtil installMatrix;         
	    	try {
	    		// matrix.properties is read out of the installer jar; any failure is rethrown as
	    		// an InstallException naming the jar.
	    		installMatrix = new InstallMatrixUtil(PropFileUtil.getPropertiesFromJar("matrix.properties",installJar));
	    	} catch(Exception e) {
	    		throw new InstallException("[JDKValidator] Unable to retreive matrix.properties from: "+installJar + "\n" + e.getMessage());
	    	}
	    
	        JVMObject jvmObject = JVMObjectFactory.getJVMObject();
	                                                                                                                                                
	        // The JVM object performs the actual support lookup
	    	if (jvmObject == null) { 
	    		throw new InstallException("[JDKValidator] Unable to validate JDK Version.");    		
	        }
	    	
	    	boolean jdkSupported = jvmObject.isJvmSupported(appServer, OSObjectFactory.getOSObject(installMatrix), installMatrix);
	    	if(!jdkSupported) {
	    		// Without compwarn an unsupported JVM aborts the legacy run; with it the run ends
	    		// with only a printed warning.
	    		if (compwarn == false)
	    			throw new InstallException("Your Current JVM is not supported. ");
	    		else
	    			System.out.println("WARNING: Your Current JVM is not supported.");
	    	}
    }
   
	

	/**
	 * varValue is the installer's 64-bit choice; only the string "true", in any case, on a system
	 * that OSSetup reports as not 64-bit raises an error.
	 */
	public void validate(String varValue, InstallerContext ctx) throws InstallException {
		// Check if it's a 64 bit OS
		boolean is64Bit = OSSetup.isOS64Bit();
		if (!is64Bit && varValue.equalsIgnoreCase("true")) {
			throw new InstallException("Installing an application as 64 bit is not supported when using a 32 bit JDK or 32 bit hardware.");
		}
	}


	/**
	 * Prints the stack trace as a side effect and returns the exception's own message; the locale
	 * is not used.
	 */
	public String getErrorMessage(Throwable ex, Locale l) {
		ex.printStackTrace();
	
		return ex.getMessage();
	}
	
	
	/**
	 * Returns true at the first list entry whose vendor, version and SR number all match; a
	 * mismatch moves on to the next entry, and a mismatch on the last entry prints the failing
	 * part and returns false.
	 */
	public boolean validateJDK(String jdkProperties){
		
		String _vendor=null;
		String _version=null;
		String _minorVersion=null;		
		
		String javaFullVersion="";
			
			
		System.out.println("Your Current JVM information :  ");
		System.out.println("=============================");		
		
		
		// On SunOS and HP-UX only an IBM hybrid JDK can pass; its text becomes "IBMHybridJDK "
		// plus the runtime version, so an entry vendor of "IBM" matches it.
		if((OS_NAME != null )&& (OS_NAME.equalsIgnoreCase("SunOS") || OS_NAME.equalsIgnoreCase("HP-UX"))){			
			boolean isIBMHybridJDK = isValidIBMHybridJDK();
			if (!isIBMHybridJDK){
				javaFullVersion = null;
				System.out.println("Java Vendor : "+System.getProperty("java.vendor"));
				System.out.println("IBM JDK not found");
				System.out.println("=============================");
				return isIBMHybridJDK;
			}else{
				String javaRuntimeVersion=System.getProperty(JAVA_RUNTIME_INFO);  
				System.out.println("Java Runtime Version : "+javaRuntimeVersion);
				javaFullVersion = "IBMHybridJDK "+javaRuntimeVersion;
			}
		}else{
			
			
			javaFullVersion=System.getProperty(JAVA_BUILD_INFO);    
			
			
			String javaRuntimeVersion=System.getProperty(JAVA_RUNTIME_INFO);  
			
			
			if (javaRuntimeVersion != null){
				// The runtime version comes first, then a newline and the full version; if
				// java.fullversion is unset the text ends in the word "null", as string
				// concatenation renders a null that way.
				javaFullVersion = javaRuntimeVersion + "\n" +javaFullVersion;
			}
			
			// Without any version information on Windows the JDK is taken as Oracle(Sun) and rejected
			if (javaFullVersion == null && (OS_NAME != null && OS_NAME.indexOf("Windows") != -1)){
				// Reached only when java.runtime.version is also unset, because the concatenation
				// above otherwise leaves the text non-null.
				System.out.println("Found Oracle(Sun) JDK ");
				System.out.println("JDK Vendor : "+System.getProperty("java.vendor"));
				return false;
			}else{
				System.out.println(javaFullVersion);
			}
						
		}
		System.out.println("=============================");		
		
		
		// Entries are not trimmed, so a space after a comma becomes part of the next vendor name
		// and breaks its substring match.
		String[] jdkValues = jdkProperties.split(",");
		
		for(int i=0;i<jdkValues.length;i++){
			
			System.out.println("***********************");
			System.out.println("Validating for : "+jdkValues[i]);
			
			boolean validVendor=false;
			boolean validVersion=false;
			boolean validSRNum=false;
			
			//get vendor, version and Service Release no.			
			String[] entryValues = jdkValues[i].split("-");    		
		     
			// Entries must have the form VENDOR-VERSION-SRn; a version containing its own dash
			// would shift the parts.
			if (entryValues.length<3)
				System.err.println("Invalid property in matrix.properties. Each Property entry must have three parameters - \"<VENDOR>-<VERSION-<SR_NUMBER>\">");
					   
		    _vendor=entryValues[0];
		    _version=entryValues[1];
		    _minorVersion=entryValues[2];
		    
		    System.out.println("Checking for valid JDK Vendor...."+_vendor);
		    
		    
		    // The vendor test is a case-sensitive substring search over the whole text, so "IBM"
		    // matches anywhere in it.
		    if (javaFullVersion != null && javaFullVersion.indexOf(_vendor) != -1){
		    	validVendor=true;
		    	System.out.println("Found valid JDK vendor "+_vendor);
		    	System.out.println("Checking for valid JDK Version...."+_version);
		    	
		    	//check for JDK version    	
		    	if(javaFullVersion != null && javaFullVersion.indexOf(_version) != -1){
		    		validVersion=true;		    		
		    		System.out.println("Found valid JDK version "+_version);
		    		System.out.println("Checking for valid JDK minor version...."+_minorVersion);	    			    		
		    	    
		    		
		    		
		    		if (javaFullVersion != null && checkJDKMinorVersion(javaFullVersion,_minorVersion)){
		    			validSRNum=true;
		    			System.out.println("Found valid minor version. ");
			    		if (validVendor && validVersion && validSRNum){
			    			System.out.println("===============================");
			    			System.out.println("You have supported JDK installed.");
			    			System.out.println("===============================");
			    			return true;
			    		}
		    	    }else{
		    	    	
		    	    	// jdkValues.length - i == 1 holds only for the last entry, so earlier
		    	    	// mismatches fall through to the next one.
		    	    	if (jdkValues.length-i == 1){
		    				
		    				System.err.println("JDK minor version is not supported.\n");
		    				System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    				System.err.println("Please upgrade your JDK to supported version as per the documentation.");
		    				System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    				
		    				return false;
		    			}else{
		    			System.out.println("JDK minor version doesn't match " + jdkValues[i]+". Going for next supported combination.");
		    	    	}
		    	    	
		    	    }
		    	}else{
		    		
		    		if ( jdkValues.length-i == 1 ){
		    				
		    				System.err.println("JDK Version is not supported.\n");
		    				System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    				System.err.println("Please upgrade your JDK to supported version as per the documentation.");
		    				System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		    				
		    				return false;
		    				
		    			}else{
		    				System.out.println();
		    				System.out.println("JDK Version doesn't match " + jdkValues[i]+". Going for next supported combination.");	    		
		    	    	}
		    		
		    	}
		    	
		    }else{
		    	
		    	if ( jdkValues.length-i == 1 ){
	    			
	    			System.err.println("JDK Vendor is not supported.\n");
    				System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    				System.err.println("Please upgrade your JDK to supported version as per the documentation.");
    				System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    				
    				return false;
	    			
	    		}else{
	    			System.out.println("JDK Vendor doesn't match " + jdkValues[i]+". Going for next supported combination.");
		    	}		    	
		    }
		    
		}
		
		return false;
	} 
	
	
	/**
	 * Returns true if the IBM JSSE2 provider could be loaded here, or if both the IBMCertPath and
	 * IBMJCE providers are already registered.
	 */
	private boolean isValidIBMHybridJDK(){
		
		System.out.println("Looking for the IBM Hybrid JDK");
		Class c;
		
		
		try {
			Provider p = Security.getProvider("com.ibm.jsse2.IBMJSSEProvider2");
			if (p == null){				
				// Only a provider loaded here sets IBMJSSEProvider2; one already registered is
				// reported, but it counts only through the IBMCertPath and IBMJCE pair below.
				c = Class.forName("com.ibm.jsse2.IBMJSSEProvider2");
				p = (Provider) c.newInstance();
				// Security.addProvider appends the provider to the JVM-wide list, so later
				// security lookups in this process can see it.
				Security.addProvider(p);
				IBMJSSEProvider2 = true;
				System.out.println("Loaded the IBM JSSE2 Provider");   
			}else{
				System.out.println("Found the IBM JSSE2 Provider = " +Security.getProvider(
				"com.ibm.jsse2.IBMJSSEProvider2"));
			}
			
			Provider IBMCertPathProvider=Security.getProvider("IBMCertPath");
			if (IBMCertPathProvider != null){
				IBMCertPath=true;
				System.out.println("IBMCertPath = " +IBMCertPath);
			}
			
			Provider IBMJCEProvider=Security.getProvider("IBMJCE");
			if (IBMJCEProvider != null){
				IBMJCE=true;
				System.out.println("IBMJCE = " +IBMJCE);
			}
		    
		    if (IBMJSSEProvider2 || (IBMCertPath && IBMJCE)){
			    bIBMHybrid=true;
			    System.out.println("Found IBM Hybrid JDK");
		    }
		    
		} catch (ClassNotFoundException e) {
			System.out.println("Caught Exception="+e.toString());
			System.out.println("Could not load the IBM JSSE Provider.  Must be using the OS provider's Java.");
		} catch (Throwable t) {
			System.out.println("Caught Throwable="+t.toString());
			System.out.println("Assume we could not load the IBM JSSE Provider and that we are using the OS provider's Java.");
		}
		
		return bIBMHybrid;
	}
	
	//check whether the last SR number in the version string is at least
	//the required Service Release Number
	private boolean checkJDKMinorVersion(String javaFullVersion, String _minorVersion){
		
		
		// The required SR is parsed by lowercasing and removing "sr": "SR5" becomes 5; any value
		// that is not "SR" plus digits throws NumberFormatException.
		int _srNo = Integer.parseInt((_minorVersion.toLowerCase()).replace("sr", ""));
		
		String _pattern = "sr[0-9]+";
		
		Pattern pattern = Pattern.compile(_pattern);
		Matcher matcher = pattern.matcher(javaFullVersion.toLowerCase());
		int srNum=0;
		
		// Only the last "sr<digits>" match is kept: text holding "sr6" and later "sr10" gives 10;
		// with no match srNum stays 0, so only a requirement of SR0 passes.
		while(matcher.find())
		{            
			String matchedString = matcher.group();
			matchedString=matchedString.replaceAll("sr","");            
			srNum = Integer.parseInt(matchedString);
		}		
				
	
		// Example: required SR5 with SR6 found gives 6 >= 5, so the entry passes; SR4 found would
		// fail it.
		if (srNum >= _srNo){		
			System.out.println("JDK Minor version is  SR"+srNum);	   			
			return true;
		}
		
		return false;
	}      

}
