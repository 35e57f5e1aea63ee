package com.obbenor.woodstock.services.oftp.security;

/**
 * The kinds of certificate an OFTP partner profile refers to, each stored as one type character.
 */
public enum OftpCertificateType {
    CA("C"), TRUSTED("T"), PRIVATE("P");

    private final String fTypeName;

    OftpCertificateType(String typeName) {
        fTypeName = typeName;
    }

    /** The type character as stored and exported. */
    public String getTypeName() {
        return fTypeName;
    }

    /** The type of a stored type character, null for an unknown one. */
    public static OftpCertificateType convertCharToOftpCertificateType(String typeName) {
        for (OftpCertificateType type : values()) {
            if (type.fTypeName.equals(typeName)) {
                return type;
            }
        }
        return null;
    }
}
