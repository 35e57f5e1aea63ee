package com.ibm.b2b.apiint.util.path.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** Job: member files resolved under the Members root of an install, paths escaping it refused. */
class MEIGPathResolverImplTest {

    @Test
    void resolvesMemberFilesUnderTheRootAndRefusesEscapes() {
        Path cwd = Paths.get("").toAbsolutePath();
        // A relative root that climbs out and back in, as a member's start script may give it.
        String root = Paths.get("..", cwd.getFileName().toString(), "target", "meig", "Members", "Operational").toString();
        MEIGPathResolverImpl resolver = new MEIGPathResolverImpl(root);
        Path members = cwd.resolve("target/meig/Members");

        assertEquals(members.resolve("resources/keys/a.jks").toFile(), resolver.retrieveResourcesFile("keys/a.jks"));
        assertEquals(members.resolve("Informational/x.txt").toFile(), resolver.retrieveMembersFile("Informational/x.txt"));
        assertEquals(members.resolve("WXSCatalog/usr/servers/WXSCatalog/server.xml").toFile(),
                resolver.retrieveWXSCatalogServerFile("server.xml"));
        assertEquals(members.resolve("Operational/usr/servers/Operational/conf/../jvm.options").normalize().toFile(),
                resolver.retrieveOperationalServerFile("conf/../jvm.options"));

        assertThrows(IllegalArgumentException.class, () -> resolver.retrieveResourcesFile("../Operational/secret"));
        assertThrows(IllegalArgumentException.class, () -> resolver.retrieveMembersFile(new File("/etc/passwd").getPath()));
        assertThrows(IllegalArgumentException.class, () -> new MEIGPathResolverImpl(members.resolve("Other").toString()));
    }
}
