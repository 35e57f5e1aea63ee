package com.ibm.b2b.component.utils;

import com.ibm.b2b.cache.wxs.impl.LocalizeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class Munger {

	/**
	 * Constant representing an expression that starts a token when using the mvn convention.
	 */
	public static final String MVN_START_PATTERN = "\\$\\{";

	/**
	 * Constant representing an expression that ends a token when using the mvn convention.
	 */
	public static final String MVN_END_PATTERN = "\\}";

	/**
	 * Constant representing an expression that starts a token when using the gis convention.
	 */
	public static final String GIS_START_PATTERN = "&";

	/**
	 * Constant representing an expression that ends a token when using the gis convention.
	 */
	public static final String GIS_END_PATTERN = ";";

	/**
	 * The assumed gis style syntax.
	 */
	public static final String GIS_SYNTAX_KEY = "gis";

	/**
	 * The assumed maven syntax.
	 */
	public static final String MVN_SYNTAX_KEY = "mvn";

	/**
	 * Constant representing the gis style syntax.
	 */
	public static final int GIS_SYNTAX = 0;

	/**
	 * Constant representing the maven style syntax.
	 */
	public static final int MVN_SYNTAX = 1;

	/**
	 * Represents a success exit code
	 */
	public static final int ERR_OK = 0;
	
	/**
	 * Represents an usage exception exit code
	 */
	public static final int ERR_INVALID_USAGE = 1;
	
	/**
	 * Represents an internal failure exit code.
	 * 
	 */
	public static final int ERR_INTERNAL_FAILURE = 2;
	
	/**
	 * Represents an missing input exit code.
	 * 
	 */
	public static final int ERR_MISSING_INPUT = 3;
	
	private static Logger log = Logger.getLogger(Munger.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");
	
	private Properties envProps = new Properties();
	/**
	 * Used for both reading the input and writing the output.
	 */
	private String encoding = "ISO-8859-1";
	private int syntax = MVN_SYNTAX;
	
	/**
	 * Sets the properties to be used for performing token substitutions, mapping token names to token values.
	 * 
	 * @param properties The properties to be used for performing token substitutions.
	 */
	public void setProperties(final Properties properties) {
		this.envProps = properties;
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	/**
	 * Sets the token syntax to be used. Valid values are: <ul><li>{@link #GIS_SYNTAX} for the gis style syntax used in ibm b2b integrator</li>
	 * <li>{@link #MVN_SYNTAX} for the maven style syntax</li></ul>.
	 * 
	 * @param syntax The token syntax to be used.
	 */
	public void setSyntax(final int syntax){
		this.syntax = syntax;
	}

	/**
	 * Sets the token syntax as a {@link String} to be used when substituting values into a source file for token replacement.
	 * Valid values are: <ul><li>{@link #GIS_SYNTAX_KEY} for the gis style syntax used in ibm b2b integrator</li>
	 * <li>{@link #MVN_SYNTAX_KEY} for the maven style syntax</li></ul>. Any other value is logged and ignored.
	 * 
	 * @param syntax The token syntax to be used.
	 */
	public void setSyntax(final String syntax){
		if(GIS_SYNTAX_KEY.equals(syntax)){
			this.syntax = GIS_SYNTAX;
		}else if(MVN_SYNTAX_KEY.equals(syntax)){
			this.syntax = MVN_SYNTAX;
		}else{
			if(log.isLoggable(Level.WARNING)){ 
				log.log(Level.WARNING,LocalizeUtils.getMessageByKey("com.ibm.b2b.meg.base.resources.BaseMessages", "B2BI.ComponentUtils.MungerBadSyntax",syntax));
			}
		}
	}
	

	/**
	 * Returns the code for the syntax that will be used, either {@link #GIS_SYNTAX} or {@link #MVN_SYNTAX}.
	 * 
	 * @return The syntax being used
	 */
	public int getSyntax(){
		return syntax;
	}
	
	/**
	 * Sets the Character Encoding to be used in reading and writing the a token replacement source and target files.
	 * 
	 * @param encoding The character encoding to be used.
	 */
	public void setEncoding(final String encoding) {
		this.encoding = encoding;
	}
	
	private String getStartPattern(){
		@SuppressWarnings("all")
		final String retVal;
		switch(syntax){
			case GIS_SYNTAX:{
				retVal = GIS_START_PATTERN;
				break;
			}
			case MVN_SYNTAX:{
				retVal = MVN_START_PATTERN;
				break;
			}
			default:{
				throw new IllegalArgumentException("Invalid syntax mode");
			}
		}
		return retVal;
		
	}
	
	private String getEndPattern(){
		@SuppressWarnings("all")
		final String retVal;
		switch(syntax){
			case GIS_SYNTAX:{
				retVal = GIS_END_PATTERN;
				break;
			}
			case MVN_SYNTAX:{
				retVal = MVN_END_PATTERN;
				break;
			}
			default:{
				throw new IllegalArgumentException("Invalid syntax mode");
			}
		}
		return retVal;
	}	
	
	/**
	 * Loads token replacement values from a file designated in the standard java properties convention.  
	 * 
	 * @param propertyFilePath The path of the property file to read replacement token values from.
	 * @throws {@link Exception} If an I/O error occurs parsing the property file.
	 */
	public void loadPropertiesFromFile(final String propertyFilePath) throws Exception {
		final File propertyFile = new File(propertyFilePath);
		final InputStream is = new FileInputStream(propertyFile);
		//@formatter:off
		try{
			// Earlier values are cleared so only the file's properties are used for substitution.
			envProps.clear();
			envProps.load(is);
		}finally{
			IOUtils.closeQuietly(is);
		}
		//@formatter:on
	}
	
	/**
	 * Performs a token replacement operation on a source properties file where environment specific properties have had their values
	 * replaced in order to write out a target properties file which has all tokens replaced designated in the original property file.  
	 * 
	 * @param inputFilePath The path of the input property file.
	 * @param outputFilePath The path of the output property file.
	 * 
	 * @return an error code 
	 * 
	 * @throws {@link Exception} If an I/O error occurs parsing the property file.
	 */
	public int munge(final String inputFilePath, final String outputFilePath) throws Exception {
		int resultCode = ERR_OK;
		final File inputFile = new File(inputFilePath);
		final File outputFile = new File(outputFilePath);
		if(inputFile.exists()){
			resultCode = munge(inputFile,outputFile);
		}else{
			resultCode = ERR_MISSING_INPUT;
		}
		return resultCode;
	}

	/**
	 * Performs a token replacement operation on a source properties file where environment specific properties have had their values
	 * replaced in order to write out a target properties file which has all tokens replaced designated in the original property file.  
	 * 
	 * @param src The property source file.
	 * @param dest The output property file.
	 * @return an error code
	 * 
	 * @throws {@link Exception} If an I/O error occurs parsing the property file.
	 */
	
	public int munge(final File src, final File dest) throws Exception {
		int resultCode = ERR_OK;
		//@formatter:off
		final Reader fileReader = new InputStreamReader(new FileInputStream(src),encoding);
		try{
			// The writer is opened only after the reader, so a missing input file leaves the
			// output untouched.
			final Writer fileWriter = new OutputStreamWriter(new FileOutputStream(dest), encoding);
			try{
				resultCode = munge(fileReader, fileWriter);
			}finally{
				IOUtils.closeQuietly(fileWriter);
			}
		}finally{
			IOUtils.closeQuietly(fileReader);
		}		
		//@formatter:on
		return resultCode;
	}	
	
	/**
	 * Performs a token replacement operation on a {@link Reader} source which is used to read the source text that is written out to the target.
	 * 
	 * @param source The Reader which to read values from.
	 * @param target The Writer which to read to.
	 * @return an error code.
	 * @throws {@link Exception} If an I/O error occurs parsing the property file.
	 */
	public int munge(final Reader source, final Writer target) throws Exception {
		int resultCode =  ERR_OK;
		
		
		final BufferedReader br;
		final PrintWriter pw;
		{
			//@formatter:off
			br = new BufferedReader(source);
			try{
				pw = new PrintWriter(target);
				try{
					//@formatter:on
					String line = null;
					// Every line is written back with the platform line separator, whatever the
					// input used.
					while ((line = br.readLine()) != null) {
						final String mungedValue = convertString(line);
						pw.println(mungedValue);
					}
					//@formatter:off
				}finally{
					IOUtils.closeQuietly(pw);
				}
			}finally{
				IOUtils.closeQuietly(br);
			}
			//@formatter:on
		}
		
		return resultCode;
	}
	
	/**
	 * Performs a token replacement operation on a properties file line.
	 * 
	 * @param str The String to perform a token replacement against.
	 * @return a the transformed value.
	 * @throws {@link Exception} If an unexpected error occurs parsing the line the property file.
	 */	
	public String convertString(String str) throws Exception {

		String convertedString = str;
		// For mvn syntax this builds \$\{([^\}]+)\}, capturing the name between "${" and the first
		// "}".
		final String defaultPattern = getStartPattern()+"([^"+getEndPattern()+"]+)"+getEndPattern();
		Pattern p = Pattern.compile(defaultPattern);
		Matcher m = p.matcher(convertedString);
		//Keep looping until each item has been mapped to its substitution and any nested substitutions have been expanded.
		while (m.find()) {
			final String envKey = m.group(1);
			final String lookupKey = envKey;
			if(log.isLoggable(Level.FINE)){ 
				log.log(Level.FINE,String.format("Retrieving value for property '%s' from environment configuration file.", lookupKey));
			}
			final String envValue = envProps.getProperty(lookupKey);
			//Narrow the matcher to this key so that every occurrence of it is replaced
			m.usePattern(Pattern.compile(getStartPattern()+"("+Pattern.quote(envKey)+")"+getEndPattern()));
			if (envValue != null && !leadsToCycle(envKey, new HashSet<String>(), p)) {
				// quoteReplacement stops "$" or "\" in a value from being read as group
				// references.
				convertedString = m.replaceAll(Matcher.quoteReplacement(envValue));
				// A new matcher scans from the start of the replaced text, so tokens inside
				// substituted values are expanded too; a property that leads back to its own token
				// is left unexpanded.
				m = p.matcher(convertedString);
			}else if(envValue != null){
				if(log.isLoggable(Level.WARNING)){ 
					log.log(Level.WARNING,String.format("Property '%s' refers back to itself and is left unexpanded.", lookupKey));
				}
			}else{
				if(log.isLoggable(Level.WARNING)){ 
					log.log(Level.WARNING,LocalizeUtils.getMessageByKey("com.ibm.b2b.meg.base.resources.BaseMessages", "B2BI.ComponentUtils.MungerNoValueFoundForProperty",lookupKey));
				}
			}
			//Re-enable previous pattern
			m.usePattern(Pattern.compile(defaultPattern));
		}
		return convertedString;
	}

	private boolean leadsToCycle(final String key, final Set<String> path, final Pattern p) {
		final String value = envProps.getProperty(key);
		if (value == null) {
			return false;
		}
		if (!path.add(key)) {
			return true;
		}
		final Matcher vm = p.matcher(value);
		while (vm.find()) {
			if (leadsToCycle(vm.group(1), path, p)) {
				return true;
			}
		}
		path.remove(key);
		return false;
	}

	private static String getNextArgument(final String[] args, final int i) {
		// A flag given as the last argument prints usage and yields null, which later leaves the
		// matching setting unset.
		if ((i + 1) < args.length) {
			return args[i + 1];
		}
		usage();
		return null;
	}
	
	/**
	 * Prints out to STDERR, and returns the correct exit code, for all incorrect invocations.
	 * 
	 * @return the exit code depending on how the Munger class is invoked.
	 */
	public static int usage() {
		final String cName = Munger.class.getName();
		//@formatter:off
		System.err.println("Usage: " + cName + "[-s "+GIS_SYNTAX_KEY+"|"+MVN_SYNTAX_KEY+"] -p <filterfile> -i <inputfile> -o <outputfile> ");
		//@formatter:on
		return ERR_INVALID_USAGE;
	}
	
	private static int internalFailure(final Exception ex) {
		ex.printStackTrace();
		return ERR_INTERNAL_FAILURE;
	}

	/**
	 * Performs a token replacement operation as described in {@link Munger#munge(String, String)} when invoked from command line or as part of a script.
	 * The process will exit with the following exit codes depending on what happened. <ul>
	 * <li>{@link Munger#ERR_OK} on success</li>
	 * <li>{@link Munger#ERR_INVALID_USAGE} if the invocation arguments are incorrect</li>
	 * <li>{@link Munger#ERR_INTERNAL_FAILURE} if an unhandled exception occurred</li>
	 * <li>{@link Munger#ERR_MISSING_INPUT} if the input file as specified by the -i parameter was missing</li>
	 * </ul>
	 * 
	 * @param args The arguments driving the operation of the sed style token replacement operation being performed.
	 */
	public static void main(String[] args) throws Exception {
		int resultCode = ERR_OK;
		final Munger munger = new Munger();
		String filterFile = null;
		String inputFile = null;
		String outputFile = null;
		// Unknown arguments are ignored; a repeated flag keeps its last value.
		for (int i = 0; i < args.length; i++) {
			if ("-p".equals(args[i])) {
				filterFile = getNextArgument(args, i);
			} else if ("-i".equals(args[i])) {
				inputFile = getNextArgument(args, i);
			} else if ("-o".equals(args[i])) {
				outputFile = getNextArgument(args, i);
			} else if ("-encoding".equals(args[i])) {
				munger.setEncoding(getNextArgument(args, i));
			} else if ("-s".equals(args[i])) {
				munger.setSyntax(getNextArgument(args, i));
			} 
		}
		// The filter file is checked first because no substitution can happen without properties.
		if (filterFile == null) {
			resultCode = usage();
		} else {
			try{
				munger.loadPropertiesFromFile(filterFile);
				if (inputFile != null && outputFile != null) {
					resultCode = munger.munge(inputFile, outputFile);
				} else {
					resultCode = usage();
				}
			}catch(Exception ex) {
				resultCode = internalFailure(ex);
			}
		}
		// The result code becomes the process exit status for calling scripts.
		System.exit(resultCode);
	}
}
