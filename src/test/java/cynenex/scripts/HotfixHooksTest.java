package cynenex.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 034's hooks: no hotfix.properties stops the install; the one jar of the version goes first on the class path. */
class HotfixHooksTest {
	@TempDir
	Path dir;

	@Test
	void preChecksAndPostPrependsTheVersionsJar() throws Exception {
		Properties env = new Properties();
		env.setProperty("INSTALL_DIR", dir.toString());
		Files.createDirectories(dir.resolve("properties"));
		Files.createDirectories(dir.resolve("jar"));
		assertThrows(ServiceInstallException.class, () -> new PreServiceInstall().doPreInstallTasks(env, dir.toString()));
		assertThrows(ServiceInstallException.class, () -> new PostServiceInstall().doPostInstallTasks(env, dir.toString()));

		Files.write(dir.resolve("properties/hotfix.properties"), "filegateway_HotfixVersion=1.2\n".getBytes());
		Path cfg = dir.resolve("properties/dynamicclasspath.cfg.in");
		Files.write(cfg, "VENDOR_JAR=&INSTALL_DIR;/jar/a.jar\n".getBytes());
		Files.write(dir.resolve("jar/filegateway_1.2_01_hotfix.jar"), new byte[0]);
		Files.write(dir.resolve("jar/filegateway_1.1_01_hotfix.jar"), new byte[0]);
		new PreServiceInstall().doPreInstallTasks(env, dir.toString());
		new PostServiceInstall().doPostInstallTasks(env, dir.toString());

		File jar = dir.resolve("jar/filegateway_1.2_01_hotfix.jar").toFile();
		assertEquals(Arrays.asList("VENDOR_JAR=" + jar.getAbsolutePath(), "VENDOR_JAR=&INSTALL_DIR;/jar/a.jar"), Files.readAllLines(cfg));
	}
}
