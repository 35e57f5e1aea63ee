/*
 * Turns one member server's directory into fixed absolute roots under the parent Members
 * directory, then hands out files beneath them. The constructor checks the input and derives every
 * root once. Each retrieve method passes its own root and a relative path to one helper, which
 * rejects results that land outside that root.
 */
package com.ibm.b2b.apiint.util.path.impl;

import com.ibm.b2b.apiint.util.path.MEIGPathResolver;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MEIGPathResolverImpl implements MEIGPathResolver {
	private static final String SERVERS_REL_PATH="usr/servers";
	private final Path membersResourcesRoot;
	private final Path membersRoot;
	private final Path catalogRoot;
	private final Path containerRoot;
	private final Path operationalRoot;
	private final Path informationalRoot;
	
	
	public MEIGPathResolverImpl(String currentMemberRoot) {
		if(currentMemberRoot==null||currentMemberRoot.trim().isEmpty()) {
			throw new IllegalArgumentException("currentMemberRoot was blank or null");
		}
		// Making the path absolute and normalized here means every root derived below is too, so
		// the startsWith check in the helper compares like with like.
		Path root = Paths.get(currentMemberRoot).toAbsolutePath().normalize();
		
		// Path.endsWith matches whole name elements, so "/x/Operational" passes but
		// "/x/MyOperational" does not.
		if(!(root.endsWith(MEIGPathResolver.CATALOG_MEMBER_DIR)||root.endsWith(MEIGPathResolver.CONTAINER_MEMBER_DIR)||root.endsWith(MEIGPathResolver.OPERATIONAL_MEMBER_DIR)||root.endsWith(MEIGPathResolver.INFORMATIONAL_MEMBER_DIR))) {
			throw new IllegalArgumentException("currentMemberRoot did not end with a member types directory root");
		}
		
		this.membersRoot = root.getParent();
		if((membersRoot==null)||!(membersRoot.endsWith(MEIGPathResolver.MEMBERS_ROOT_DIR))) {
			throw new IllegalArgumentException("currentMemberRoot did not have Members directory for a parent.");
		}
		
		
		
		
		this.membersResourcesRoot = membersRoot.resolve("resources");
		// For "/opt/Members/Operational" this gives
		// "/opt/Members/WXSCatalog/usr/servers/WXSCatalog", whichever member type was passed in.
		catalogRoot = membersRoot.resolve(CATALOG_MEMBER_DIR).resolve(SERVERS_REL_PATH).resolve(CATALOG_MEMBER_DIR);
		containerRoot = membersRoot.resolve(CONTAINER_MEMBER_DIR).resolve(SERVERS_REL_PATH).resolve(CONTAINER_MEMBER_DIR);
		operationalRoot = membersRoot.resolve(OPERATIONAL_MEMBER_DIR).resolve(SERVERS_REL_PATH).resolve(OPERATIONAL_MEMBER_DIR);
		informationalRoot = membersRoot.resolve(INFORMATIONAL_MEMBER_DIR).resolve(SERVERS_REL_PATH).resolve(INFORMATIONAL_MEMBER_DIR);
		
		
		
	}

	
	private File retrieveFileUnderRoot(Path root, String childRelPath) {
		
		// Path.resolve returns the argument itself when it is absolute. An empty relPath yields
		// the root itself.
		Path child = root.resolve(childRelPath).normalize().toAbsolutePath();
		
		// reject relative paths that escape the given root
		if(!(child.startsWith(root))) {
			throw new IllegalArgumentException("Relative path was not under expected root");
		}
		return child.toFile();
	}
	
	
	@Override
	public File retrieveResourcesFile(String relPath) {
		return retrieveFileUnderRoot(membersResourcesRoot, relPath);
	}

	@Override
	public File retrieveMembersFile(String relPath) {
		return retrieveFileUnderRoot(membersRoot, relPath);
	}

	@Override
	public File retrieveWXSCatalogServerFile(String relPath) {
		return retrieveFileUnderRoot(catalogRoot, relPath);
	}

	@Override
	public File retrieveWXSContainerServerFile(String relPath) {
		return retrieveFileUnderRoot(containerRoot, relPath);
	}

	@Override
	public File retrieveOperationalServerFile(String relPath) {
		return retrieveFileUnderRoot(operationalRoot, relPath);
	}

	@Override
	public File retrieveInformationalServerFile(String relPath) {
		return retrieveFileUnderRoot(informationalRoot, relPath);
	}

}
