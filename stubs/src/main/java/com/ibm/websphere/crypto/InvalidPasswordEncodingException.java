// Stand-in for the application server's password encoding (com.ibm.websphere.crypto), which no registry serves.
package com.ibm.websphere.crypto;

public class InvalidPasswordEncodingException extends Exception {
    private static final long serialVersionUID = 1L;
}
