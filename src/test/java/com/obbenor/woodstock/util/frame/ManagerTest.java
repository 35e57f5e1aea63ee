package com.obbenor.woodstock.util.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The properties sets: shipped values from the classpath, the properties folder overriding them,
 * cached sets, fresh reads from disk, and a set found nowhere.
 */
class ManagerTest {
	@TempDir
	Path dir;

	@AfterEach
	void clearFolder() {
		System.clearProperty(Manager.PROPERTIES_DIR);
	}

	@Test
	void folderOverridesClasspathAndIsCachedUntilReadFromDisk() throws Exception {
		Files.write(dir.resolve("coretest.properties"), "overridden=folder\nfolderOnly=yes\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());

		assertEquals("classpath", Manager.getProperty("coretest", "shipped"));
		assertEquals("folder", Manager.getProperty("coretest", "overridden"));
		assertEquals("yes", Manager.getProperties("coretest").getProperty("folderOnly"));
		assertSame(Manager.getProperties("coretest"), Manager.getProperties("coretest"));

		Files.write(dir.resolve("coretest.properties"), "overridden=changed\n".getBytes());
		assertEquals("folder", Manager.getProperty("coretest", "overridden"), "the cached set stays until it is read again");
		assertEquals("changed", Manager.getPropertiesFromDisk("coretest").getProperty("overridden"));
		assertEquals("folder", Manager.getProperty("coretest", "overridden"), "a plain fresh read leaves the cache");
		Manager.getPropertiesFromDisk("coretest", true);
		assertEquals("changed", Manager.getProperty("coretest", "overridden"));
		assertNull(Manager.getProperty("coretest", "folderOnly"));
	}

	@Test
	void missingSetIsNullAndLoadPropertiesReadsByPath() throws Exception {
		assertNull(Manager.getProperties("noSuchSetAnywhere"));
		assertNull(Manager.getProperty("noSuchSetAnywhere", "key"));
		File f = dir.resolve("hotfix.properties").toFile();
		Files.write(f.toPath(), "a=1\n".getBytes());
		assertEquals("1", Manager.loadProperties(f.getPath()).getProperty("a"));
		assertNull(Manager.loadProperties(dir.resolve("absent.properties").toString()));
	}
}
