package com.ibm.b2b.messagefabric.exception;

import com.ibm.b2b.msgintfmk.core.TypeConverter;

/**
 * General exception that represents a generic type conversion exception.
 */
public class TypeConversionException extends Exception {
	
	/**
	 * UID for JVM serialization
	 */
    private static final long serialVersionUID = 1L;
    
	/**
	 * The class for the object which was attempted to be converted.
	 */
	Class<?> fromObjectClass;
	
	/**
	 * The class to which the type conversion was being done.
	 */
	Class<?> toObjectClass;
	
	/**
	 * The object which was attempted to be converted.
	 */
	Object fromObject;
	
	/**
	 * The object to which the type conversion was being done.
	 */
	Object toObject;
	
	/**
	 * The type converter which throws the exception.
	 */
	TypeConverter<?,?> converter;

	/**
	 * Construct exception from a source class and destination class and a
	 * message description 
	 * @param fromObjectClass The class which is being attempted to be converted.  Cannot be null.
	 * @param toObjectClass The class to which the type conversion is being done.  Cannot be null
	 * @param description the description of this exception
	 */
	public TypeConversionException(final Class<?> fromObjectClass, final Class<?> toObjectClass, final String description) {
		super(description);
		// super runs first, so the null checks come after the message is set; a null class still
		// fails construction with IllegalArgumentException.
		if (fromObjectClass == null)
			throw new IllegalArgumentException("From object can not be null");
		if (toObjectClass == null)
			throw new IllegalArgumentException("To object can not be null");
		this.fromObjectClass = fromObjectClass;
		this.toObjectClass = toObjectClass;
	}
	
	/**
	 * Construct exception from a source class and destination class 
	 * @param fromObject The class which is being attempted to be converted.  Cannot be null.
	 * @param toObject The class to which the type conversion is being done.  Cannot be null
	 * @param cause the Throwable cause
	 */
	public TypeConversionException(final Class<?> fromObject, final Class<?> toObject, final Throwable cause) {
		// Delegates with a null description, so getMessage returns null even when the cause has
		// its own message.
		this(fromObject, toObject, null, cause);
	}
	
	/**
	 * Construct exception from a source class and destination class 
	 * @param fromObjectClass The class which is being attempted to be converted. Cannot be null. 
	 * @param toObjectClass The class to which the type conversion is being done.  Cannot be null
	 * @param description the description of this exception
	 * @param cause the Throwable cause
	 */
	public TypeConversionException(final Class<?> fromObjectClass, final Class<?> toObjectClass, final String description, final Throwable cause) {
		// Same validation as the description-only constructor; both classes must be non-null.
		super(description, cause);
		if (fromObjectClass == null)
			throw new IllegalArgumentException("From object can not be null");
		if (toObjectClass == null)
			throw new IllegalArgumentException("To object can not be null");
		this.fromObjectClass = fromObjectClass;
		this.toObjectClass = toObjectClass;
	}
	
	/**
	 * Construct exception from a source object and destination object and a
	 * message description.  The source and destination object arguments here are
	 * to give additional information for logging and other debugging support.
	 * @param fromObjectClass The class from which the type conversion is being done.  Cannot be null
	 * @param fromObject The object which is being attempted to be converted.  May be null
	 * @param toObjectClass The class to which the type conversion is being done.  Cannot be null
	 * @param toObject The object to which the type conversion is being done.  May be null
	 * @param description the description of this exception
	 */
	public TypeConversionException(final Class<?> fromObjectClass, final Object fromObject, final Class<?> toObjectClass, final Object toObject, final String description) {
		// Chaining here reuses the null checks on both classes; the two objects are optional and
		// may be null.
		this(fromObjectClass, toObjectClass, description);
		this.fromObject = fromObject;
		this.toObject = toObject;
	}
	
	/**
	 * Construct exception from a source object and destination object
	 * The source and destination object arguments here are
	 * to give additional information for logging and other debugging support.
	 * @param fromObjectClass The class from which the type conversion is being done.  Cannot be null
	 * @param fromObject The object which is being attempted to be converted.  May be null
	 * @param toObjectClass The class to which the type conversion is being done.  Cannot be null
	 * @param toObject The object to which the type conversion is being done.  May be null
	 * @param description the description of this exception
	 * @param cause the Throwable cause
	 */
	public TypeConversionException(final Class<?> fromObjectClass, final Object fromObject, final Class<?> toObjectClass, final Object toObject, final String description, final Throwable cause) {
		this(fromObjectClass, toObjectClass, description, cause);
		this.fromObject = fromObject;
		this.toObject = toObject;
	}

	/**
	 * Construct exception from a converter which caused it
	 * @param converter The converter which caused this exception
	 * @param description the description of this exception
	 */
	public TypeConversionException(final TypeConverter<?, ?> converter, final String description) {
		// Converter-based constructors skip the class checks, so fromObjectClass and toObjectClass
		// stay null here.
		super(description);
		this.converter = converter;
	}
	
	/**
	 * Construct exception from a converter which caused it
	 * @param converter The converter which caused this exception
	 * @param description the description of this exception
	 * @param cause the Throwable cause
	 */
	public TypeConversionException(final TypeConverter<?, ?> converter, final String description, final Throwable cause) {
		super(description, cause);
		this.converter = converter;
	}
	
	/**
	 * Construct exception from a message description and cause
	 * @param description the description of this exception
	 * @param cause Throwable cause for this exception
	 */
	public TypeConversionException(final String description, final Throwable cause) {
		// Sets no classes, objects or converter; all of them remain null.
		super(description, cause);
	}

}
