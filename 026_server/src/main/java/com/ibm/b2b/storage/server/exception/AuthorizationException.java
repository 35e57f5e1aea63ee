/*
 * Checked exception describing a denied request by the user, the functional domain and action, and
 * the data domain involved. The shorter constructors delegate to the full one, passing null for
 * whichever of message and cause they omit.
 */
package com.ibm.b2b.storage.server.exception;

/**
 * Authorization exception. Thrown if a user does not have appropriate functional or data
 * permissions.
 * 
 */
public class AuthorizationException extends Exception {

    private static final long serialVersionUID = 6080669404320065243L;

    /**
     * All four identity fields are final and may be null; the constructors store them without
     * checks.
     */
    private final String user;
    private final String functionalDomain;
    private final String functionalAction;
    private final String dataDomain;

    public AuthorizationException(String user, String functionalDomain, String functionalAction,
            String dataDomain, String message, Throwable cause) {
        super(message, cause);

        this.user = user;
        this.functionalDomain = functionalDomain;
        this.functionalAction = functionalAction;
        this.dataDomain = dataDomain;
    }

    public AuthorizationException(String user, String functionalDomain, String functionalAction,
            String dataDomain, String message) {
        this(user, functionalDomain, functionalAction, dataDomain, message, null);
    }

    public AuthorizationException(String user, String functionalDomain, String functionalAction,
            String dataDomain) {
        // Message and cause are both null here, so getMessage returns null and only the getters
        // describe the failure.
        this(user, functionalDomain, functionalAction, dataDomain, null, null);
    }

    public String getUser() {
        return this.user;
    }

    public String getFunctionalDomain() {
        return this.functionalDomain;
    }

    public String getFunctionalAction() {
        return this.functionalAction;
    }

    public String getDataDomain() {
        return this.dataDomain;
    }
}
