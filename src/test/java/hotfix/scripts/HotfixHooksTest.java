package hotfix.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * 035's hooks on an install folder: Post lays down a hotfix (its jar first on the class path, the
 * foundation jar copied, old Jetty jars gone); Pre of the next hotfix refuses another build from
 * SI_VERSION (its schema as shipped, on PostgreSQL), and on the right build takes the earlier
 * hotfix jar out.
 */
class HotfixHooksTest {
	@TempDir
	Path dir;

	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/si_version.sql");

	@AfterEach
	void clearFolder() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@Test
	void postAppliesThenPreChecksTheBuildAndRemovesTheEarlierHotfix() throws Exception {
		Properties env = new Properties();
		env.setProperty("INSTALL_DIR", dir.toString());
		for (String d : new String[] { "properties", "tmp", "jar/jetty/6_1_8", "jar/activemq/5_2_0" })
			Files.createDirectories(dir.resolve(d));
		Files.write(dir.resolve("properties/hotfix.properties"), "HotfixVersion=5020402_1\n".getBytes());
		Files.write(dir.resolve("jar/5020402_1_hotfix.jar"), new byte[0]);
		Files.write(dir.resolve("tmp/install_foundation.jar"), "new".getBytes());
		Path jetty = dir.resolve("jar/jetty/6_1_8/jetty-6.1.8.jar");
		Files.write(jetty, new byte[0]);
		Path cfg = dir.resolve("properties/dynamicclasspath.cfg.in");
		Files.write(cfg, Collections.singletonList("VENDOR_JAR=" + jetty.toFile().getAbsolutePath()));
		Files.write(dir.resolve("jar/activemq/5_2_0/jetty-util-6.1.9.jar"), new byte[0]);
		Files.write(dir.resolve("jar/activemq/5_2_0/activemq-core-5.2.0.jar"), new byte[0]);
		Path amqCfg = dir.resolve("properties/ACTIVEMQDynamicclasspath.cfg.in");
		Files.write(amqCfg, Arrays.asList("VENDOR_JAR=&INSTALL_DIR;/jar/activemq/5_2_0/jetty-util-6.1.9.jar",
				"VENDOR_JAR=&INSTALL_DIR;/jar/activemq/5_2_0/activemq-core-5.2.0.jar"));

		new PostServiceInstall().doPostInstallTasks(env, dir.toString());
		String hotfixJar = dir.resolve("jar/5020402_1_hotfix.jar").toFile().getAbsolutePath();
		assertEquals(Collections.singletonList("VENDOR_JAR=" + hotfixJar), Files.readAllLines(cfg));
		assertEquals("new", new String(Files.readAllBytes(dir.resolve("jar/install_foundation.jar"))));
		assertFalse(Files.exists(jetty));
		assertFalse(Files.exists(dir.resolve("jar/activemq/5_2_0/jetty-util-6.1.9.jar")));
		assertEquals(Collections.singletonList("VENDOR_JAR=&INSTALL_DIR;/jar/activemq/5_2_0/activemq-core-5.2.0.jar"), Files.readAllLines(amqCfg));

		Files.write(dir.resolve("woodstock.properties"), "dbPool=hf\n".getBytes());
		Files.write(dir.resolve("jdbcService.properties"), db.pool("hf").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		try (Connection c = db.connect(); PreparedStatement insert = c.prepareStatement("INSERT INTO SI_VERSION (PRODUCT_LABEL, BUILD_NUMBER) VALUES (?, ?)");
				PreparedStatement update = c.prepareStatement("UPDATE SI_VERSION SET BUILD_NUMBER = ? WHERE PRODUCT_LABEL = ?")) {
			insert.setString(1, "SI");
			insert.setString(2, "5020401");
			insert.executeUpdate();
			ServiceInstallException wrong = assertThrows(ServiceInstallException.class, () -> new PreServiceInstall().doPreInstallTasks(env, dir.toString()));
			assertTrue(wrong.getMessage().endsWith("5020401"), wrong.getMessage());
			assertTrue(Files.exists(dir.resolve("jar/5020402_1_hotfix.jar")));

			update.setString(1, "5020402");
			update.setString(2, "SI");
			update.executeUpdate();
			new PreServiceInstall().doPreInstallTasks(env, dir.toString());
			assertFalse(Files.exists(dir.resolve("jar/5020402_1_hotfix.jar")));
			assertEquals(Collections.emptyList(), Files.readAllLines(cfg));
		}
	}

	@Test
	void preStopsWhenTheBuildCannotBeRead() throws Exception {
		Properties env = new Properties();
		env.setProperty("INSTALL_DIR", dir.toString());
		Files.createDirectories(dir.resolve("properties"));
		Files.createDirectories(dir.resolve("jar"));
		Files.write(dir.resolve("properties/hotfix.properties"), "HotfixVersion=5020402_1\n".getBytes());
		Files.write(dir.resolve("jar/5020402_1_hotfix.jar"), new byte[0]);
		Files.write(dir.resolve("woodstock.properties"), "dbPool=hf\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		assertThrows(ServiceInstallException.class, () -> new PreServiceInstall().doPreInstallTasks(env, dir.toString()));
		assertTrue(Files.exists(dir.resolve("jar/5020402_1_hotfix.jar")));
	}
}
