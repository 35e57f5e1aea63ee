package com.hcl.domino.totp.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class TOTPConfig {
		
	private String URI = null;
	private String redirectURL=null;
	private String [] labels = null;
	/**
	 * Backs getLabels; setLabels appends to it, so a second call keeps the earlier labels.
	 */
	ArrayList labelList = null;
	private String emailAddress = null;
	private String secret = null;
	private String algorithm = null;
	private String issuer = null;
	private String digits = null;
	private String period = null;
	private String scratchCodes = null;
	private String currentConfigLabel=null;
	/**
	 * The whole URL-decoded path label, which is later split into the config label and the email
	 * address.
	 */
	private String decodedLabel = null;
	private boolean isNewConfigAllowed = false;
	private boolean isUserNotVaulted = false;
	private boolean isTOTPValid = false;
	private boolean isLastConfigInvalid = false;
	private boolean isScratchCodesEnabled = false;
	private boolean isScratchCodesEmailEnabled = false;
	private int maxAllowedConfigs = 3;
	private static final String OTPPREFIX = "otpauth://totp/";
	private static final String SECRETPROP = "secret";
	private static final String ISSUERPROP = "issuer";
	private static final String ALGPROP = "algorithm";
	private static final String DIGPROP = "digits";
	private static final String PERIODPROP = "period";
	


	public TOTPConfig(String URI, String scratchCodes, boolean isNewConfigAllowed, String labels){
		
		labelList =  new ArrayList();
		this.isNewConfigAllowed = isNewConfigAllowed;
		// scratchCodes stays null when none are given.
		if(scratchCodes != null)
			this.scratchCodes=new String(scratchCodes);
		
		if(labels != null)
		{
			String delimiter = "\n";
			String [] labelArray = labels.split(delimiter);
			setLabels(labelArray);
		}
		parseURI(URI);

	}
	
	private void  parseURI(String URI)
	{
		if(URI == null)
		{
			return;
		}
		this.URI = new String(URI);
		// Exactly two parts are needed. A URI with no query, or with a second '?', is still
		// stored, but every parsed field stays null.
		String [] arrayURI = this.URI.split("\\?");
		int length = arrayURI.length;
		if(2 != length)
		{
			return;
		}
		// The prefix is matched without regard to case, and the label is cut from the original
		// string by the prefix length. Without the prefix, the query is still parsed.
		if(arrayURI[0].toLowerCase().startsWith(OTPPREFIX)) {
			String label = new String(arrayURI[0].substring(OTPPREFIX.length()));
			if(label != null) {
				try {
					decodedLabel = URLDecoder.decode(label, StandardCharsets.UTF_8.name());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The label is split on double quotes. A decoded x"work"a@b gives the parts x,
				// work and a@b, so the config label is work and the email is a@b. With just two
				// parts, only the config label is set.
				String [] subLabel = decodedLabel.split("\"");
				if(subLabel != null) {
					if(subLabel.length>1) {
						this.currentConfigLabel = subLabel[1];
						if(3==subLabel.length)
						{
							this.emailAddress=subLabel[2];
						}
					}
				}
			}
		}
		String [] props = arrayURI[1].split("&");
		for(int i = 0; i< props.length; i++)
		{
			// Keys match by case-insensitive prefix, and the value starts one character past the
			// key, skipping '='; for example, secret=ABC gives ABC. The checks run in order, so
			// the first key that matches wins.
			if(props[i].toLowerCase().startsWith(SECRETPROP))
				this.secret= new String(props[i].substring(SECRETPROP.length()+1));
			else if(props[i].toLowerCase().startsWith(ISSUERPROP))
			{
				// Only the issuer is URL-decoded; the other values are stored exactly as they
				// appear in the URI.
				String issuerProp= new String(props[i].substring(ISSUERPROP.length()+1));
				try {
					this.issuer = URLDecoder.decode(issuerProp, StandardCharsets.UTF_8.name());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}				
			}
			else if(props[i].toLowerCase().startsWith(ALGPROP))
				this.algorithm= new String(props[i].substring(ALGPROP.length()+1));
			else if(props[i].toLowerCase().startsWith(DIGPROP))
				this.digits= new String(props[i].substring(DIGPROP.length()+1));
			else if(props[i].toLowerCase().startsWith(PERIODPROP))
				this.period = new String(props[i].substring(PERIODPROP.length()+1));		
		}
	}

	public String getURI() {
		return this.URI;
	}

	public void setURI(String uRI) {
		URI = uRI;
	}

	public String [] getLabels() {
		// Copies labelList into a new array, so changing the returned array leaves the stored
		// labels alone.
		String [] returnArrayLabel = new String[labelList.size()];
		for(int i = 0; i< labelList.size(); i++)
		{
			returnArrayLabel[i] = (String) labelList.get(i);
		}
		return returnArrayLabel;
	}

	public void setLabels(String[] labels) {
		// labels must not be null; each entry is appended in order, duplicates included.
		for(int i=0; i<labels.length; i++)
		{
			labelList.add(labels[i]);
		}
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getDigits() {
		return digits;
	}

	public void setDigits(String digits) {
		this.digits = digits;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getScratchCodes() {
		return scratchCodes;
	}

	public void setScratchCodes(String scratchCodes) {
		this.scratchCodes = scratchCodes;
	}

	public boolean isNewConfigAllowed() {
		return isNewConfigAllowed;
	}

	public void setNewConfigAllowed(boolean isNewConfigAllowed) {
		this.isNewConfigAllowed = isNewConfigAllowed;
	}

	public String getSecret() {
		return secret;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	public String getCurrentConfigLabel() {
		return currentConfigLabel;
	}

	public void setCurrentConfigLabel(String currentConfigLabel) {
		this.currentConfigLabel = currentConfigLabel;
	}

	public int getMaxAllowedConfigs() {
		return maxAllowedConfigs;
	}

	public void setMaxAllowedConfigs(int maxAllowedConfigs) {
		this.maxAllowedConfigs = maxAllowedConfigs;
	}

	public boolean isUserNotVaulted() {
		return isUserNotVaulted;
	}

	public void setUserNotVaulted(boolean isUserNotVaulted) {
		this.isUserNotVaulted = isUserNotVaulted;
	}

	public boolean isTOTPValid() {
		return isTOTPValid;
	}

	public void setTOTPValid(boolean isTOTPValid) {
		this.isTOTPValid = isTOTPValid;
	}

	public boolean isScratchCodesEnabled() {
		return isScratchCodesEnabled;
	}

	public void setScratchCodesEnabled(boolean isScratchCodesEnabled) {
		this.isScratchCodesEnabled = isScratchCodesEnabled;
	}

	public boolean isLastConfigInvalid() {
		return isLastConfigInvalid;
	}

	public void setLastConfigInvalid(boolean isLastConfigInvalid) {
		this.isLastConfigInvalid = isLastConfigInvalid;
	}

	public boolean isScratchCodesEmailEnabled() {
		return isScratchCodesEmailEnabled;
	}

	public void setScratchCodesEmailEnabled(boolean isScratchCodesEmailEnabled) {
		this.isScratchCodesEmailEnabled = isScratchCodesEmailEnabled;
	}
	
}
