package com.ibm.b2b.apiint.util.path;

import java.io.File;

/**
 * Represent an abstracted location within the filesystem related to the locations within the MEIG and its members.
 *
 */
public interface MEIGPathResolver {
	/**
	 * A member root must end in one of these four type names and sit directly under
	 * MEMBERS_ROOT_DIR.
	 */
	static final String CATALOG_MEMBER_DIR="WXSCatalog";
	static final String CONTAINER_MEMBER_DIR="WXSContainer";
	static final String OPERATIONAL_MEMBER_DIR="Operational";
	static final String INFORMATIONAL_MEMBER_DIR="Informational";
	static final String MEMBERS_ROOT_DIR="Members";
	
	/**
	 * Each retrieve method resolves relPath under its own root and rejects paths that leave it.
	 */
	public File retrieveResourcesFile(String relPath);
	public File retrieveMembersFile(String relPath);
	
	public File retrieveWXSCatalogServerFile(String relPath);
	public File retrieveWXSContainerServerFile(String relPath);
	public File retrieveOperationalServerFile(String relPath);
	public File retrieveInformationalServerFile(String relPath);

}
