package com.obbenor.woodstock.ui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Serves the admin UI's web application, the folder "webapp" on the class path (WEB-INF/web.xml,
 * struts-config.xml and the pages), at the root of an embedded Tomcat on 127.0.0.1. The servlets
 * read the node's settings from the folder named by -Dwoodstock.properties.dir.
 */
public class AdminWebServer {

	/**
	 * Starts the web application on the port (0 for a free one), with its work files in the folder; throws
	 * where the port does not bind.
	 */
	public static Tomcat start(int port, Path work) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(work.toString());
		tomcat.setHostname("127.0.0.1");
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		// A port that does not bind fails the start, instead of a server that serves nothing.
		tomcat.getConnector().setThrowOnFailure(true);
		Context context = tomcat.addWebapp("", new File(AdminWebServer.class.getResource("/webapp").toURI()).getPath());
		// The classes and libraries are the program's own class path; no tag library is looked for there.
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		return tomcat;
	}

	/** Arguments: the port (default 8080). */
	public static void main(String[] args) throws Exception {
		Tomcat tomcat;
		try {
			tomcat = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Files.createTempDirectory("adminweb"));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
			return;
		}
		System.out.println("Serving http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/");
		tomcat.getServer().await();
	}
}
