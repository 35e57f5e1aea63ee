package com.obbenor.woodstock.packager.EDIINT;

/**
 * Why building or taking apart an EDIINT message failed: the error text, and the disposition
 * modifier an MDN reports for it (for example "error: decryption-failed").
 */
public class EDIINTErrorInfo {
	public String m_ssErrorText = null;
	public String m_ssDispositionModifier = null;

	public void setError(String text, String modifier) {
		if (m_ssErrorText == null)
			m_ssErrorText = text;
		if (m_ssDispositionModifier == null)
			m_ssDispositionModifier = modifier;
	}

	public String GetFormattedData() {
		return (m_ssErrorText == null ? "" : m_ssErrorText)
				+ (m_ssDispositionModifier == null ? "" : " (" + m_ssDispositionModifier + ")");
	}
}
