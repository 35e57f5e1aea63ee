package com.obbenor.woodstock.profile;

import java.util.Map;

/**
 * How a profile's payload is labelled (table SCI_PACKAGING, sql/profile.sql): its MIME type as
 * type/subtype (PAYLOAD_TYPE) and whether it is to be compressed (COMPRESS_DATA).
 */
public class PackagingProxy {
	private final Map row;

	PackagingProxy(Map row) {
		this.row = row;
	}

	public String getPayloadType() {
		return (String) row.get("PAYLOAD_TYPE");
	}

	public String getCompressData() {
		return (String) row.get("COMPRESS_DATA");
	}
}
