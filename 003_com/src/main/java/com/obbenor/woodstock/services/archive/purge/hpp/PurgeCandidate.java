/*
 * Holds one document selected for purge: its id, its date either as given text or taken from a
 * Timestamp, and its group id, along with a field-by-field equality test.
 */
package com.obbenor.woodstock.services.archive.purge.hpp;

import java.sql.Timestamp;

public class PurgeCandidate {
	//document id
	protected String id = "";
	//date of target criteria
	protected String date = null;
	
	protected Timestamp dateTimeStamp=null;
	
	//group id
	protected int groupId = -1;
	
	public PurgeCandidate(String id, String date, int groupId) {
		this.id = id;
		this.date = date;
		this.groupId = groupId;
	}
	
	public PurgeCandidate(String id, Timestamp ts, int groupId) {
		this.id = id;
		// ts must be non-null, and date becomes its JDBC escape text form.
		this.date = ts.toString();
		this.dateTimeStamp = ts;
		this.groupId = groupId;
	}
	
	public String getId() {
		return id;
	}
	
	public long getIdLong() {
		// This throws NumberFormatException when id is not a decimal number, for example when it
		// is null or empty.
		return Long.parseLong(id);
	}
	
	public String getDate() {
		return date;
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	public String toString() {
		return "ID: " + id + " Date: " + date + " GroupID: " + groupId;
	}

	public Timestamp getDateTimeStamp() {
		return dateTimeStamp;
	}

	public void setDateTimeStamp(Timestamp ts) {
		this.dateTimeStamp = ts;
	}
	
	public boolean equals(PurgeCandidate pc){
		boolean retVal=false;
		if (pc==null)
			retVal=false;
		else if ((id==pc.id || (id!=null && id.equals(pc.id))) && groupId==pc.groupId){
			if (date==null && pc.date==null)
				retVal=true;
			else if (date!=null && date.equals(pc.date))
				retVal=true;
		}
		return retVal;
	}
	
}
