/*
 * Runs before a service install: it first checks that the SI build number stored in the SI_VERSION
 * table equals one fixed value and stops the install with ServiceInstallException if not. Only
 * when properties/hotfix.properties exists does it then take every *_hotfix.jar in the jar folder
 * off the dynamic class path and delete it.
 */
package hotfix.scripts;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IPreInstall;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class PreServiceInstall implements IPreInstall {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.woodstock.install.utils.IPreInstall#doPreInstallTasks(java.util.Properties,
	 * java.lang.String)
	 */
	public void doPreInstallTasks(Properties siEnvProps, String patchScriptDir) throws ServiceInstallException {

		// The only build this hotfix accepts; it is compared as an exact string.
		String BUILD = "5020402";
		String buildNumber = null;
		Connection conn = null;
		try {
			Properties p = Manager.getProperties();

			// Verify Current Build Number from DB == BUILD
			// Throw Service Install Exception if incorrect
			String dbPool = p.getProperty("dbPool");
			// The pool name comes from Manager's global properties, not from siEnvProps.
			conn = JDBCService.getConnection(dbPool);
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT BUILD_NUMBER from SI_VERSION where PRODUCT_LABEL = 'SI'");
			boolean hasBuildNumber = false;
			// Only the first row is read; with no row, buildNumber stays null and wrongBuild(null)
			// throws.
			if (rs.next()) {
				buildNumber = rs.getString(1);
				hasBuildNumber = true;
			}
			rs.close();
			stmt.close();

			// Example: a stored value of "5020401" fails equals, so wrongBuild throws; that
			// exception is not an SQLException, so it passes the catch while finally still closes
			// the connection.
			if (!hasBuildNumber || !BUILD.equals(buildNumber)) {
				wrongBuild(buildNumber);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			throw new ServiceInstallException("Unable to verify the build number: " + sqle.getMessage());
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException sqlee) {
			}
		}

		// Remove previous generic hotfix jar and dyamicclasspath
		// entries if generic hotfix properties exist

		String installDir = siEnvProps.getProperty("INSTALL_DIR");
		Properties hotfixProps = null;

		File file = new File(installDir + File.separator + "properties" + File.separator + "hotfix.properties");

		// Only the file's existence decides whether cleanup runs; no key from it is read here.
		if (file.exists()) {
			hotfixProps = Manager.loadProperties(file.getAbsolutePath());
		}

		// That it is no prevoius generic hotfix changes should not be an error
		if (hotfixProps == null) {
			System.out.println("No previous generic hotfix found.");
			return;
		}

		// Filter for previous generic hotfixes
		FilenameFilter hotfixJar = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Unlike the post-install filter, no version prefix is required, so hotfix jars of
				// any earlier version match.
				boolean isHotfixJar = name.endsWith("_hotfix.jar");
				return isHotfixJar;
			}
		};

		// Remove previous generic hotfix jar
		File jarDir = new File(installDir + File.separator + "jar");

		if (jarDir.exists()) {
			File[] files = jarDir.listFiles(hotfixJar);
			for (int i = 0; i < files.length; i++) {
				try {
					com.obbenor.woodstock.ldr.DynamicClassLoader.getLoader();
					// Only jars the loader already lists are removed from dynamicclasspath.cfg.in;
					// the delete below happens either way.
					if (com.obbenor.woodstock.ldr.DynamicClassLoader.containsURL(files[i].toURL())) {
						com.obbenor.woodstock.ldr.DynamicClassLoader.removeFromSearchPathAndFile(files[i].getAbsolutePath(), installDir
										+ File.separator + "properties" + File.separator + "dynamicclasspath.cfg.in", 3);
						System.out.println("Removed dynamicclasspath entry: " + files[i].getAbsolutePath());

					}

					if (files[i].exists()) {
						files[i].delete();
					}

					System.out.println("Removed generic hotfix jar: " + files[i].getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Prints the message, then always throws, so callers never continue past a wrong build.
	 */
	private void wrongBuild(String buildNumber) throws ServiceInstallException {
		System.out.println("\nSorry this hotfix does not apply to your build: " + buildNumber + "!\n");
		throw new ServiceInstallException("Sorry this hotfix does not apply to your build: " + buildNumber);
	}

}
