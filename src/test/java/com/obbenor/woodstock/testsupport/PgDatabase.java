package com.obbenor.woodstock.testsupport;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.UUID;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * A fresh PostgreSQL database for one test class: made before the class's {@code @BeforeAll} methods,
 * with the schema files it names loaded (classpath resources such as "/sql/mailbox.sql"), and dropped
 * after the class. The server is the one {@code .ci/run} starts: PGHOST (127.0.0.1), PGPORT (5432),
 * PGUSER and PGPASSWORD (b2btest), a role that may create databases.
 *
 * <pre>
 * &#64;RegisterExtension
 * static final PgDatabase db = new PgDatabase("/sql/mailbox.sql", "/sql/document.sql");
 * </pre>
 */
public class PgDatabase implements BeforeAllCallback, AfterAllCallback {
	private static final String HOST = setting("PGHOST", "127.0.0.1");
	private static final String PORT = setting("PGPORT", "5432");
	private static final String USER = setting("PGUSER", "b2btest");
	private static final String PASSWORD = setting("PGPASSWORD", "b2btest");

	private final String[] schemas;
	private String name;

	public PgDatabase(String... schemas) {
		this.schemas = schemas;
	}

	private static String setting(String name, String fallback) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? fallback : v;
	}

	private static String urlOf(String database) {
		return "jdbc:postgresql://" + HOST + ":" + PORT + "/" + database;
	}

	@Override
	public void beforeAll(ExtensionContext context) throws Exception {
		name = ("t_" + context.getRequiredTestClass().getSimpleName() + "_"
				+ UUID.randomUUID().toString().substring(0, 8)).toLowerCase(Locale.ROOT);
		try (Connection admin = DriverManager.getConnection(urlOf("postgres"), USER, PASSWORD);
				Statement st = admin.createStatement()) {
			st.execute("CREATE DATABASE " + name);
		}
		load(schemas);
	}

	@Override
	public void afterAll(ExtensionContext context) throws Exception {
		try (Connection admin = DriverManager.getConnection(urlOf("postgres"), USER, PASSWORD);
				Statement st = admin.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
		}
	}

	/** Loads more schema files (classpath resources) into the database. */
	public void load(String... resources) throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			for (String resource : resources) {
				try (InputStream in = PgDatabase.class.getResourceAsStream(resource)) {
					if (in == null)
						throw new IllegalArgumentException("No schema " + resource + " on the class path");
					st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^\\s*--.*$", ""));
				} catch (SQLException e) {
					throw new SQLException(resource + ": " + e.getMessage(), e);
				}
			}
		}
	}

	public String url() {
		return urlOf(name);
	}

	public String user() {
		return USER;
	}

	public String password() {
		return PASSWORD;
	}

	public Connection connect() throws SQLException {
		return DriverManager.getConnection(url(), USER, PASSWORD);
	}

	/** The jdbcService.properties lines of a connection pool on this database. */
	public String pool(String pool) {
		return pool + ".url=" + url() + "\n" + pool + ".user=" + USER + "\n" + pool + ".password=" + PASSWORD + "\n"
				+ pool + ".driver=org.postgresql.Driver\n" + pool + ".dbvendor=postgres\n";
	}
}
