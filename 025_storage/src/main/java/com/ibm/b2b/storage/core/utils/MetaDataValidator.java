/*
 * Checks a metadata value for emptiness, a 255-character limit and a caller-chosen regex, with a
 * Base64 test in place of these for md5Digest and an extra no-slash rule for filename. The public
 * patterns are compiled once, and callers pass one of them, or null, into validateMetaData.
 */
package com.ibm.b2b.storage.core.utils;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class MetaDataValidator {
	private static final int MAX_SIZE = 255;
    // The regexes carry their own '#' comments and are compiled in COMMENTS mode
    private static String quotedStringRegex = "[\\p{L}      #Any Unicode \n"
	                                          + "\\p{ASCII}                                        #Any US-ASCII \n"
	                                          + "&&[^\"                                            #Except double-quotes \n"
	                                          + "\\p{Cntrl}]                                       #Except US-ASCII control character(octets 0 - 31) and DEL (127) \n"
										      + "]*                                                #Repeat \n";
    
    /**
     * COMMENTS mode drops whitespace and '#' notes even inside a class, so a space must be written
     * as \p{Blank}. The trailing \n ends each note, so text appended later, as in
     * typeSubtypePairRegex, still counts.
     */
    private static String tokenRegex = "[\\p{ASCII}                 #Any US-ASCII character (octets 0 - 127) \n"
    									  + "&&[^\\p{Cntrl}                                    #Except US-ASCII control character(octets 0 - 31) and DEL (127) \n"
    									  + "()<>@,;:\\\"/\\[\\]?={}\\p{Blank}]]+              #Except 19 separators: ( ) < > @ , ; : \" / [ ] ? = { } SP HT \n";
    
    /**
     * Dot-separated runs of letters or word characters: "mail.example" matches, but a leading,
     * trailing or doubled dot does not.
     */
    private static String domainRegex = "[\\w\\d\\p{L}]+(\\.[\\w\\d\\p{L}]+)*            #Any word, digit, Unicode  \n";
    
    
    /**
     * Two tokens joined by a literal '/', as in "text/plain"; a space or a second '/' fails, since
     * tokens exclude both.
     */
    private static String typeSubtypePairRegex=tokenRegex+"/"+tokenRegex     ;
    
    private static String absolutePathRegex ="[^\\\\/]*              #forward slash and backward slash are not allowed \n";
    /**
     * Allows no '/' or '\' anywhere, so "b.txt" passes and "a/b.txt" fails.
     */
    private static Pattern absolutePathPattern=Pattern.compile(absolutePathRegex, Pattern.COMMENTS);

    
    /**
     * Each pattern is applied with matches(), so the whole value must fit it.
     */
    public static final Pattern TYPE_SUBTYPE_PAIR_PATTERN=Pattern.compile(typeSubtypePairRegex, Pattern.COMMENTS|Pattern.CASE_INSENSITIVE);
    public static final Pattern DOMAIN_PATTERN=Pattern.compile(domainRegex, Pattern.COMMENTS|Pattern.CASE_INSENSITIVE);
    public static final Pattern QUOTED_STRING_PATTERN=Pattern.compile(quotedStringRegex, Pattern.COMMENTS|Pattern.CASE_INSENSITIVE);
    public static final Pattern TOKEN_PATTERN=Pattern.compile(tokenRegex, Pattern.COMMENTS|Pattern.CASE_INSENSITIVE);

    
	private static void checkNullOrEmpty( String value, String metadataType) throws StoreInvalidMetadataException{
		if (value == null || value.isEmpty()){
			throw new StoreInvalidMetadataException(metadataType, " cannot be null or empty");
		
		}
	}
	
	private static void checkSize( String value, String metadataType) throws StoreInvalidMetadataException{
		if (value.length()> MAX_SIZE){
			throw new StoreInvalidMetadataException(metadataType, "cannot exceed the maximum permissible size of "+MAX_SIZE);
		}
	}
	
	/**
	 * metaDataType must be non-null, because equalsIgnoreCase is called on it. Type names are
	 * matched case-insensitively.
	 */
	public static void validateMetaData( String metaDataType, String metaDataValue, Pattern pattern) throws StoreInvalidMetadataException{
		checkNullOrEmpty(metaDataValue, metaDataType);
		// we are not checking validity of md5 sum
		if (metaDataType.equalsIgnoreCase("md5Digest")){
			// An md5Digest skips the size limit and the passed pattern; only its bytes are tested
			// against the Base64 alphabet.
			if(!Base64.isArrayByteBase64(metaDataValue.getBytes())){
				throw new StoreInvalidMetadataException("md5Digest", "Specified  value [" + metaDataValue + "] contains non-Base64 characters");
			}
			
		}else{
			checkSize(metaDataValue, metaDataType);
			if (pattern !=null){
				if (pattern.matcher(metaDataValue).matches()==false){
					throw new StoreInvalidMetadataException(metaDataType, "Specified value [" + metaDataValue + "] has non-permissible characters.");
				}
			}	
		}
		//Adding additional check of absolutePath
		if (metaDataType.equalsIgnoreCase("filename") && absolutePathPattern.matcher(metaDataValue).matches()==false){
				// A filename reaches this only after passing the size limit and the caller's
				// pattern, so it must satisfy both and contain no slash.
				throw new StoreInvalidMetadataException(metaDataType, "Filename should not represent absolute path");
		}
	}
	

}
