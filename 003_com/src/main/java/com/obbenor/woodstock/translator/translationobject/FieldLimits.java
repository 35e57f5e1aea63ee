package com.obbenor.woodstock.translator.translationobject;

/** The definition of one field of a group: its data type and, for dates and numbers, its picture. */
public class FieldLimits {
	private final String dataType;
	private final String picture;

	public FieldLimits(String dataType, String picture) {
		this.dataType = dataType;
		this.picture = picture;
	}

	public String getDataType() {
		return dataType;
	}

	public String getPicture() {
		return picture;
	}
}
