package com.obbenor.woodstock.services.oftp.security;

/**
 * The kinds of certificate an OFTP partner profile refers to. Each is stored and exported as its
 * one-character type name.
 */
public enum OftpCertificateType {
	PRIVATE("P", "private key certificate"),
	TRUSTED("T", "trusted certificate"),
	CA("C", "CA certificate");

	private final String typeName;
	private final String description;

	private OftpCertificateType(String typeName, String description) {
		this.typeName = typeName;
		this.description = description;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDescription() {
		return description;
	}

	/** The type whose type name the stored character is, ignoring case and blanks; null for any other. */
	public static OftpCertificateType convertCharToOftpCertificateType(String typeChar) {
		if (typeChar != null) {
			for (OftpCertificateType type : values()) {
				if (type.typeName.equalsIgnoreCase(typeChar.trim()))
					return type;
			}
		}
		return null;
	}
}
