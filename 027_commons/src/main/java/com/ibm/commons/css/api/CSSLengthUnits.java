/*
 * Models the four CSS length units (px, em, percent, auto) as fixed instances, each pairing an int
 * code with a name. Static lookups convert between int codes, names, localized display strings and
 * CSS unit suffixes. Display strings are read once from ResourceHandler when the class loads. The
 * display-name and CSS-value arrays are built on first request, cached, and the same array is
 * returned on every later call.
 */
package com.ibm.commons.css.api;

import com.ibm.commons.swt.ResourceHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CSSLengthUnits {
	public static final int PX = 0;
	public static final int EM = 1;
	public static final int PERCENT = 2;
	public static final int AUTO = 3;

	/**
	 * These names are what toString returns and what get(String) matches; the percent name is
	 * "percent", not the CSS suffix "%".
	 */
	public static final CSSLengthUnits PX_LITERAL = new CSSLengthUnits(PX,"px");
	public static final CSSLengthUnits EM_LITERAL = new CSSLengthUnits(EM,"em");
	public static final CSSLengthUnits PERCENT_LITERAL = new CSSLengthUnits(PERCENT,"percent");
	public static final CSSLengthUnits AUTO_LITERAL = new CSSLengthUnits(AUTO,"auto");

	/**
	 * This order sets the index order of the arrays from getAllDisplayNames and getAllCSSValues,
	 * and the search order of get(String) and getFromEntireTag.
	 */
	private static final CSSLengthUnits[] VALUES_ARRAY = new CSSLengthUnits[] {
		PX_LITERAL,EM_LITERAL,PERCENT_LITERAL,AUTO_LITERAL
	};
	public static final List<CSSLengthUnits> VALUES = Collections
			.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Filled on the first call to getAllDisplayNames and reused afterwards, so every caller
	 * receives the same array.
	 */
	private static String[] displayNames = null;
	
	
	private static String[] cssValues = null;
	

	private final int value;
	private final String name;

	private CSSLengthUnits(int value, String name) {
		this.value = value;
		this.name = name;
	}


	public static String[] getAllDisplayNames(){
		if(displayNames==null){
			displayNames=getDisplayNamesForList(VALUES);
		}				
		return displayNames;
	}

	public static String[] getAllCSSValues() {
		if (cssValues == null) {
			cssValues = new String[VALUES_ARRAY.length];
			for( int i = 0; i < VALUES_ARRAY.length; i++) {
				cssValues[i] = CSSLengthUnits.getCSSValue(VALUES_ARRAY[i]);
			}
		}
		return cssValues;
		
	}
	
	/**
	 * A null list gives null rather than an empty array; each element is mapped through
	 * getDisplayValue, keeping the list order.
	 */
	public static String[] getDisplayNamesForList(List<CSSLengthUnits> lengthUnits){
		String[] ret=null;

		if(lengthUnits!=null){
			ret=new String[lengthUnits.size()];

			for(int i=0;i<lengthUnits.size();i++){
				ret[i]=getDisplayValue(lengthUnits.get(i));
			}
		}

		return ret;
	}

	public static String[] getCSSValuesForList(List<CSSLengthUnits> lengthUnits) {
		String[] ret = null;
		if(lengthUnits!=null){
			ret=new String[lengthUnits.size()];

			for(int i=0;i<lengthUnits.size();i++){
				ret[i]=getCSSValue(lengthUnits.get(i));
			}
		}

		return ret;
	}
	
	/**
	 * Matches by name, not CSS suffix: "percent" yields PERCENT_LITERAL, but "%" or null yields
	 * null.
	 */
	public static CSSLengthUnits get(String s) {
		for (int i = 0; i < VALUES_ARRAY.length; i++) {
			CSSLengthUnits v = VALUES_ARRAY[i];
			if (v.toString().equals(s))
				return v;
		}
		
		return null;
	}

	
	/**
	 * Matches by CSS suffix, with the first match in array order winning: "12px" gives PX, "1.5em"
	 * gives EM, "50%" gives PERCENT, and "auto" gives AUTO.
	 */
	public static CSSLengthUnits getFromEntireTag(String s){
		if(s!=null){
			for (int i = 0; i < VALUES_ARRAY.length; i++) {
				CSSLengthUnits v = VALUES_ARRAY[i];
				if (s.endsWith(CSSLengthUnits.getCSSValue(v))){
					return v;
				}
			}
		}else{
			return null;
		}
		return null;
	}


	/**
	 * An unknown code returns null, whereas getDisplayValue throws for an unknown unit.
	 */
	public static CSSLengthUnits get(int value) {

		switch (value) {
		case PX:
			return PX_LITERAL;
		case EM:
			return EM_LITERAL;
		case PERCENT:
			return PERCENT_LITERAL;
		case AUTO:
			return AUTO_LITERAL;
		default:
			return null;
		}
	}

	/**
	 * Loaded from the resource bundle when the class initializes, after the unit constants above
	 * are created.
	 */
	private static final String PIXEL_DISPLAY = ResourceHandler
			.getString("CSSLengthUnits.str.length.units.px");
	private static final String EMS_DISPLAY = ResourceHandler
			.getString("CSSLengthUnits.str.length.units.em");
	private static final String PERCENT_DISPLAY = ResourceHandler
			.getString("CSSLengthUnits.str.length.units.percent");
	
	private static final String AUTO_DISPLAY = ResourceHandler.getString("CSSLengthUnits.str.length.units.auto");
	
	public static String getDisplayValue(CSSLengthUnits lengthUnits) {
		if (lengthUnits.getValue() == PX) {
			return PIXEL_DISPLAY;
		} else if (lengthUnits.getValue() == EM) {
			return EMS_DISPLAY;
		} else if (lengthUnits.getValue() == PERCENT) {
			return PERCENT_DISPLAY;
		} else if (lengthUnits.getValue() == AUTO){
			return AUTO_DISPLAY;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Reverses getDisplayValue by exact string equality against the localized text; null or
	 * unmatched input throws IllegalArgumentException.
	 */
	public static CSSLengthUnits getUnitsFromDisplayName(String displayName) {
		if (PIXEL_DISPLAY.equals(displayName)) {
			return PX_LITERAL;
		} else if (EMS_DISPLAY.equals(displayName)) {
			return EM_LITERAL;
		} else if (PERCENT_DISPLAY.equals(displayName)) {
			return PERCENT_LITERAL;
		} else if (AUTO_DISPLAY.equals(displayName)){
			return AUTO_LITERAL;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Percent maps to "%" rather than its name, so this result and getName differ only for that
	 * unit.
	 */
	public static String getCSSValue(CSSLengthUnits lengthUnits) {
		String css = null;
		switch (lengthUnits.getValue()) {
		case CSSLengthUnits.PX:
			css = "px";
			break;
		case CSSLengthUnits.EM:
			css = "em";
			break;
		case CSSLengthUnits.PERCENT:
			css = "%";
			break;
		case CSSLengthUnits.AUTO:
			css = "auto";
			break;
		}
		return css;
	}

	public int getValue() {
		return this.value;
	}

	public String getName() {
		return this.name;
	}

	public String toString() {
		return this.name;
	}

}
