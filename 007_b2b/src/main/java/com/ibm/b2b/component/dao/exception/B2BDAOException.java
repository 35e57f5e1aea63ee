package com.ibm.b2b.component.dao.exception;

import com.ibm.b2b.apiint.exception.B2BException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityNotFoundException;
import javax.persistence.RollbackException;

/**
 * Carries a message-bundle code plus optional substitution parameters; the code defaults to
 * "Generic" when no constructor sets it.
 */
public class B2BDAOException extends B2BException {

	private static final long serialVersionUID = -5378544082465604552L;
	
	public static final String DEFAULT_ERROR_MESSAGE_CODE = "Generic";
	public static final String ALREADY_EXISTS = "alreadyExists";
	public static final String NOT_FOUND = "notFound";
	private String errorMessageCode = DEFAULT_ERROR_MESSAGE_CODE;
	/**
	 * Starts empty so getParams returns a zero-length array, never null, when no parameters were
	 * given.
	 */
	private List<String> params = new ArrayList<String>();
    /**
     * Constructor for a new {@link B2BDAOException} which will be constructed 
	 * by passing in an expception error code PREFIX.Exception{errorCode}
	 * 
     * @param errorMessageCode A <code>PREFIX.Exctpion{errorCode}</code> identifying
     * the error. This should match an entry in the message bundle.
     */
	public B2BDAOException(String errorMessageCode) {
		this.errorMessageCode = errorMessageCode;
	}
	public B2BDAOException(String errorMessageCode, String... params) {
		this(errorMessageCode);
		// Arrays.asList gives a fixed-size list backed by the varargs array, so params cannot
		// later be added to or removed from.
		this.params = Arrays.asList(params);
	}
    /**
     * Constructor for a new {@link B2BDAOException} which will be constructed 
     * based on the throwable.
     * 
     * @param cause {@link Throwable} throwable if that occurs when this error exception is thrown
     */
	public B2BDAOException(Throwable cause) {
		super(cause);
		// The code is derived from the cause here; an explicit code is never combined with this
		// path.
		this.errorMessageCode = getReasonCode(cause);
	}
	public B2BDAOException(Throwable cause, String... params) {
		// A null cause falls through getReasonCode to "Generic".
		this(cause);
		this.params = Arrays.asList(params);
	}
    /**
     * Constructor for a new {@link B2BDAOException} which will be constructed 
     * based on the throwable.
     * 
     * @param cause {@link Throwable} throwable if that occurs when this error exception is thrown
     * @param errorMessageCode {@link String}error code assigned to this exception
     */
	public B2BDAOException(Throwable cause, String errorMessageCode) {
		super(cause);
		this.errorMessageCode = errorMessageCode;
	}
	public B2BDAOException(Throwable cause, String errorMessageCode, String... params) {
		super(cause);
		this.errorMessageCode = errorMessageCode;
		this.params = Arrays.asList(params);
	}
	/**
	 * Get a <code>PREFIX.Exctpion{errorCode}</code> identifying the error. 
	 * This should match an entry in the message bundle for the corresponding
	 * business object.
	 * 
	 * @param rootCause Throwable
	 */
	protected String getReasonCode(Throwable rootCause){
		// Every branch below overwrites this starting value, so the result depends only on
		// rootCause.
		String errorMessage =  errorMessageCode;
		if (rootCause instanceof EntityExistsException){
			errorMessage =  ALREADY_EXISTS;
		} else if (rootCause instanceof EntityNotFoundException){
			errorMessage =  NOT_FOUND;
		} else if (rootCause instanceof RollbackException){
			// A wrapped EntityExistsException is looked for two levels down, a wrapped
			// EntityNotFoundException only one level down.
			if (rootCause.getCause() != null && rootCause.getCause().getCause() instanceof EntityExistsException){
				errorMessage =  ALREADY_EXISTS;
			} else if  (rootCause.getCause() instanceof EntityNotFoundException){
				errorMessage =  NOT_FOUND;
			} else{
				errorMessage = DEFAULT_ERROR_MESSAGE_CODE;
			}
		} else{
			errorMessage =  DEFAULT_ERROR_MESSAGE_CODE;
		}
		return errorMessage;
	}
	/**
	 * @return the errorMessageCode
	 */
	public String getErrorMessageCode() {
		return errorMessageCode;
	}
	
	public String[] getParams() {
		// Returns a new array each call, so callers changing it do not affect this exception.
		return params.toArray(new String[params.size()]);
	}
}
