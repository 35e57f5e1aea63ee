package com.ibm.b2b.system.configuration.api;

import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;
import com.ibm.b2b.system.configuration.jpa.entities.member.MemberConfiguration;

/**
 * The configuration of the members of the system.
 */
public interface MemberConfigurationManager {

	/**
	 * @return the member this process runs as
	 */
	MemberConfiguration getCurrentMember() throws SystemConfigurationException;
}
