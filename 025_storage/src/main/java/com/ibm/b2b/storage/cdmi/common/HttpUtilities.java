package com.ibm.b2b.storage.cdmi.common;

import com.ibm.b2b.storage.core.spi.exception.StoreParseHeaderException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for splitting and parsing HTTP header values such as Content-Type and
 * Content-Disposition, with quoted strings kept intact.
 */
public class HttpUtilities {
	private static final Logger LOGGER = Logger.getLogger(HttpUtilities.class.getCanonicalName(), "StorageCoreCommonMessages");
	
	/**
	 * Splits at the first '=' only, so "a=b=c" gives attribute "a" and value "b=c"; an empty
	 * attribute such as "=x" still matches.
	 */
	private static final String PARAMETER_REGEX = "([^=]*)=(.*)";
	private static final Pattern PARAMETER_PATTERN = Pattern.compile(PARAMETER_REGEX, Pattern.CASE_INSENSITIVE);
	/**
	 * A filename value must be wrapped in double quotes; the group strips the outer pair only, and
	 * escaped quotes inside stay as they were tokenized.
	 */
	private static final String FILENAME_REGEX = "^\"(.*)\"$";
	private static final Pattern FILENAME_PATTERN = Pattern.compile(FILENAME_REGEX, Pattern.CASE_INSENSITIVE);
	private static final String OUTSIDE_QUOTED_STRING = "outsideQuotedString";
	private static final String IN_QUOTED_STRING = "inQuotedString";
	private static final String SEEN_BACKSLASH = "seenBackslash";
	
	/**
	 * Compiled with COMMENTS, so the whitespace and '#' text here are ignored; a literal space is
	 * excluded through \p{Blank} instead.
	 */
	private static String tokenRegex = 
			"[\\p{ASCII}                 #Any US-ASCII character (octets 0 - 127) \n" +
			"&&[^\\p{Cntrl}                                    #Except US-ASCII control character(octets 0 - 31) and DEL (127) \n" +
			"()<>@,;:\\\"/\\[\\]?={}\\p{Blank}]]+              #Except 19 separators: ( ) < > @ , ; : \" / [ ] ? = { } SP HT \n";
	
	private static Pattern tokenPattern = Pattern.compile(tokenRegex, Pattern.CASE_INSENSITIVE|Pattern.COMMENTS);

	/**
	 * True only for a non-null, non-empty string made entirely of token characters.
	 */
	private static boolean isTokenValid(String tokenValue){		
		if (tokenValue == null)
			return false;
		Matcher tokenMatcher = tokenPattern.matcher(tokenValue);
		return tokenMatcher.matches();
	}
	
	/**
	 * Returns the MIME type under "Content-Type", the charset under "Charset", and every other
	 * attribute=value pair in a map under "Content-Type-Parameters". That map is always present,
	 * even when empty.
	 */
	public static Map<String, Object> parseContentType(String contentType) throws StoreParseHeaderException
	{		
		Map<String, Object> contentTypeHeader = new HashMap<String, Object>();
		Map<String, String> contentTypeParameters = new HashMap<String, String>();
		// A null contentType causes a NullPointerException inside the tokenizer rather than an
		// empty result.
		String[] contentTypeTokens = tokenizeHeaderValue (contentType, "Content-Type");		
		if (contentTypeTokens != null && contentTypeTokens.length > 0)
		{			
			for (int i=0; i< contentTypeTokens.length; i++)
			{
				// Values are not unquoted, so charset="utf-8" is stored with its quotes.
				String parsedValue = contentTypeTokens[i].trim();
				if (parsedValue != null) 
				{
					// First part of the Content-Type is MIME TYPE
					if (i == 0) 
					{					
						contentTypeHeader.put("Content-Type", parsedValue);					
					}
					else
					{
						Matcher matcher = PARAMETER_PATTERN.matcher(parsedValue);
						if (matcher.matches())
						{
							String attribute = matcher.group(1);
							String value = matcher.group(2);
							// The charset attribute name is matched case-insensitively; other
							// attribute names keep their original case as map keys.
							if (attribute.equalsIgnoreCase("Charset"))							
								contentTypeHeader.put("Charset", value);							
							else
								contentTypeParameters.put(attribute, value);

						}
						else
						{	
							if (LOGGER.isLoggable(Level.FINE)) {
								LOGGER.log(Level.FINE, MessageFormat.format("Content-type: [{0}] doesnot match attribute=value expression and the regex [{1}]", parsedValue , PARAMETER_REGEX));
							}
						}
					} // else (all other than first part)
				}							
			} // for loop
		} // if
		contentTypeHeader.put("Content-Type-Parameters", contentTypeParameters);
		return contentTypeHeader;
	}	

	/**
	 * Returns the unquoted filename parameter, or null when none is present. Later filename
	 * parameters overwrite earlier ones.
	 */
	public static String parseContentDisposition(String contentDisposition) throws StoreParseHeaderException
	{		
		String filename = null;
		String[] contentDispositionTokens = tokenizeHeaderValue(contentDisposition,"Content-Disposition");
		if (contentDispositionTokens != null && contentDispositionTokens.length > 0) 
		{					
			// Loop over each token in content-disposition string
			for (int i=0; i< contentDispositionTokens.length; i++)
			{
				String parsedValue = null;
				parsedValue = contentDispositionTokens[i].trim();
				Matcher matcher = PARAMETER_PATTERN.matcher(parsedValue);
				// First part is disposition-type which has no mandatory format, other than valid token
				if (i == 0) 					
				{ 
					// The disposition type must be a valid token, but its value is never used.
					if ( !isTokenValid(parsedValue)) {
						// throw exception only if disposition-type is missing. 
						throw new StoreParseHeaderException("Content-Disposition", "disposition-type is missing in Content-Disposition header" );
					}	
					if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.log(Level.FINER, "disposition-type value ignored based on section 2.4 of RFC 1806");
					}
				}
				// All other values in the content-disposition header are optional, invalid ones will be ignored.
				else					
				{
					if (matcher.matches())
					{
						String attribute = matcher.group(1);						
						String value = matcher.group(2);
						// This match is case-sensitive, so "FILENAME=" is ignored as an unknown
						// parameter.
						if (attribute.equals("filename"))
						{
							Matcher fileMatcher = FILENAME_PATTERN.matcher(value);
							if (fileMatcher.matches())
								filename = fileMatcher.group(1);
							else
								throw new StoreParseHeaderException("Content-Disposition", "Filename parameter does not match the pattern defined in RFC2616 section 19.5.1 " );
						}
						// Optional parameters other than filename are ignored.
					}
					else
					{
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.log(Level.FINE, MessageFormat.format("Content-type: [{0}] doesn't match attribute=value expression and the regex [{1}]; ignoring it", parsedValue , PARAMETER_REGEX));
						}							
					}
				}  // else (all other than first part)
			}	// for loop
		}
		return filename;
	}
	
	/**
	 * Splits on ';' outside double quotes. Quotes and backslash escapes are kept in the tokens,
	 * and an escaped quote does not end a quoted string. For example, a;b="x;y" gives ["a",
	 * "b=\"x;y\""]. An empty input gives an empty array, and a trailing ';' does not add a final
	 * empty token.
	 */
	public static String[] tokenizeHeaderValue(String rawHeaderValue, String headerName) throws StoreParseHeaderException
	{
		String state = OUTSIDE_QUOTED_STRING;
		char delimiter = ';';
		ArrayList<String> tokens = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<rawHeaderValue.length(); i++)
		{
			if (state.equals(OUTSIDE_QUOTED_STRING)) {
				if(rawHeaderValue.charAt(i) == delimiter){	//add string to Arraylist when the separator is seen					
					tokens.add(buffer.toString());
					buffer = new StringBuffer();
				}else if (rawHeaderValue.charAt(i) == '"'){ //if a double quote is found, append it to buffer and change the state so we know we're in a quoted string					
					state = IN_QUOTED_STRING;					
					buffer.append(rawHeaderValue.charAt(i));					
				} else{	// any character other than double quotes or delimiters are just appended					
					buffer.append(rawHeaderValue.charAt(i));					
				}								
			} else 
				if (state.equals(IN_QUOTED_STRING)) {
					if (rawHeaderValue.charAt(i) == '\\'){ //if a backslash is seen, simple reset the state so we know we just saw one (in case the next character is a double quote)						
						state = SEEN_BACKSLASH;
					} else if (rawHeaderValue.charAt(i) == '"') { //if a double quote gets here, we know it's not been "escaped", so we can append and reset the state and move on						
						buffer.append(rawHeaderValue.charAt(i));
						state = OUTSIDE_QUOTED_STRING;						
					} else { //otherwise, we just continue on as usual without changing the state						
						buffer.append(rawHeaderValue.charAt(i));						
					}								
				} else 				
					if (state.equals(SEEN_BACKSLASH))
					{ //this case means we just saw the "escape" character, so the very next character gets appended no matter what						
						buffer.append(rawHeaderValue.charAt(i));
						state = IN_QUOTED_STRING;						
					}
			
			// The last token is only flushed here, so an input that ends inside quotes or right
			// after a backslash fails instead of returning partial tokens.
			if (i==rawHeaderValue.length()-1){
				if (state.equals(SEEN_BACKSLASH)) {						
					throw new StoreParseHeaderException(headerName, "Header should not have backslash in the end of the string. ");	
				}else if (state.equals(IN_QUOTED_STRING)) {
					throw new StoreParseHeaderException(headerName , "Missing quotes in the end of the string. ");
				}else if (state==OUTSIDE_QUOTED_STRING) {
					tokens.add(buffer.toString());
				}
			}							
		}
		return tokens.toArray(new String[]{});			
	}
}
