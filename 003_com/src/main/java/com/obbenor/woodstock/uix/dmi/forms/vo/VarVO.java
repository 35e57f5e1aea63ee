/*
 * Value object for one form variable, holding its name, value, display data and the ServiceVar
 * extension definition it belongs to. Option lists and message texts come from the shared
 * AFTUIGlobals registries. getVarOptions caches the list in optionList, which getDisplayVarValue
 * reuses to turn the stored value into display text.
 */
package com.obbenor.woodstock.uix.dmi.forms.vo;

import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.ui.ServiceVar;
import com.obbenor.woodstock.uix.dmi.utils.AFTUIGlobals;
import com.obbenor.woodstock.util.NameValuePairs;

import java.util.Locale;

public class VarVO
{
	private String varName;
	private String varValue;
	private String displayName;
	private boolean required;
	private String defaultValue;
	private int htmlType;
	private String htmlSize;
	private ServiceVar extVar;
	private NameValuePairs optionList;
	private Locale locale;
	
	public VarVO()
	{
		
	}

	public VarVO(Locale locale)
	{
		this.locale = locale;
	}
	
	public String getDefaultValue() 
	{
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) 
	{
		this.defaultValue = defaultValue;
	}
	public String getDisplayName() 
	{
		return displayName;
	}
	public void setDisplayName(String displayName) 
	{
		this.displayName = displayName;
	}
	public boolean isRequired() 
	{
		return required;
	}
	public void setRequired(boolean required) 
	{
		this.required = required;
	}
	public String getVarName() 
	{
		return varName;
	}
	public void setVarName(String varName) 
	{
		this.varName = varName;
	}
	public String getVarValue() 
	{
		return varValue;
	}
	public void setVarValue(String varValue) 
	{
		this.varValue = varValue;
	}
	public int getHtmlType() 
	{
		return htmlType;
	}
	public void setHtmlType(int htmlType) 
	{
		this.htmlType = htmlType;
	}
	public String getHtmlSize() 
	{
		// The size is read from extVar rather than from the htmlSize field, so extVar must be set
		// before this is called.
		return extVar.getHtmlSize();
	}
	public void setHtmlSize(String htmlSize) 
	{
		this.htmlSize = htmlSize;
	}

	public Locale getLocale() 
	{
		return locale;
	}

	public void setLocale(Locale locale) 
	{
		this.locale = locale;
	}
	
	public ServiceVar getExtVar() 
	{
		return extVar;
	}

	public void setExtVar(ServiceVar extVar) 
	{
		this.extVar = extVar;
	}
	
	public NameValuePairs getVarOptions()
	{
		// Looks up the list by extVar's option name in extensionDefinitions first and falls back
		// to customExtensionDefinitions; the result, possibly null, replaces the cached optionList
		// on every call.
		optionList = AFTUIGlobals.extensionDefinitions.getOptionList(extVar.getOptionName(), null, null);
		if(optionList == null)
		{
			optionList = AFTUIGlobals.customExtensionDefinitions.getOptionList(extVar.getOptionName(), null, null);
		}
		return optionList;
	}
	
	public String resolveLabel(String label)
	{
		String labelText;
		// Uses the locale-specific message when a locale is set; when no message is found the key
		// itself is returned, so an unknown "x.label" gives back "x.label".
		if(locale != null)
		{
			labelText = AFTUIGlobals.extMessageResources.getMessage(locale, label);
		}
		else
		{
			labelText = AFTUIGlobals.extMessageResources.getMessage(label);
		}

		return labelText!= null ? labelText : label;
	}
	
	public String getDisplayVarValue()
	{
		String errMsg = "Error";
		// The note appended for missing SSH profiles depends on whether NIST mode is off.
		if (SCISecurityMode.isNistOff())
			errMsg = " (<font color=red>Profile does not exist</font>)";
		else
			errMsg = " (<font color=red>Profile does not exist or not NIST SP800-131a compliant</font>)";
		
		// The option list is loaded only on first use and then reused, so this method does not see
		// later changes to extVar's options.
		if(optionList == null)
		{
			this.getVarOptions();
		}
		String varValueDisplayName = optionList.getName(varValue); 
		if(varValueDisplayName == null)
		{
			// Values missing from the list pass through unchanged, except for SSHRemoteProfiles,
			// where the red HTML note is appended; value "p1" missing there gives "p1" followed by
			// the note.
			if("SSHRemoteProfiles".equals(extVar.getOptionName()))
			{
				varValueDisplayName = varValue + errMsg;
			}else{
				varValueDisplayName = varValue;
			}
		}
		
		String displayValue;
		// The chosen display name is then tried as a message key, as in resolveLabel, and returned
		// unchanged when no message exists.
		if(locale != null)
		{
			displayValue = AFTUIGlobals.extMessageResources.getMessage(locale, varValueDisplayName);
		}
		else
		{
			displayValue = AFTUIGlobals.extMessageResources.getMessage(varValueDisplayName);
		}
		
		return displayValue!= null ? displayValue : varValueDisplayName;
	}
}
