/*
 * Stand-in for the business-process engine's part in running one service step (the engine is a
 * host program not in this tree): it builds the step's real WorkFlowContext with the parameters
 * and the primary document, calls the service's processData as the engine would, and reports what
 * the step left: basic and advanced status, status reports, process data, the processes it
 * started, and the primary document, which it writes to a file.
 *
 * java ... com.obbenor.woodstock.workflow.engine.ServiceRunner [-osgi] <IService class>[:<service name>]
 *          [name=value ...] <primary document file> [<output file>]
 */
package com.obbenor.woodstock.workflow.engine;

import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.activity.ActivityInfo;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.launch.Framework;

public class ServiceRunner {
	/** With -osgi first, the node's OSGi framework runs (in this process) while the step does. */
	public static void main(String[] args) throws Exception {
		Framework framework = null;
		if (args.length > 0 && args[0].equals("-osgi")) {
			framework = OSGiFrameworkMain.start();
			args = Arrays.copyOfRange(args, 1, args.length);
		}
		int exit = run(args, System.out);
		if (framework != null) {
			framework.stop();
			framework.waitForStop(10000);
		}
		System.exit(exit);
	}

	/** Runs the step and reports it; the exit code is 0 when the step ended with basic status 0. */
	public static int run(String[] args, PrintStream out) throws Exception {
		List<String> files = new ArrayList<String>();
		Properties parms = new Properties();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0)
				parms.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
			else
				files.add(args[i]);
		}
		if (args.length < 1 || files.isEmpty()) {
			out.println("usage: ServiceRunner [-osgi] <IService class>[:<service name>] [name=value ...] <primary document file> [<output file>]");
			return 2;
		}
		String[] cls = args[0].split(":", 2);
		IService service = (IService) Class.forName(cls[0]).getDeclaredConstructor().newInstance();
		String serviceName = cls.length > 1 ? cls[1] : Class.forName(cls[0]).getSimpleName();
		File in = new File(files.get(0));
		File outFile = new File(files.size() > 1 ? files.get(1) : files.get(0) + ".out");

		WorkFlowContext wfc = new WorkFlowContext();
		wfc.setServiceName(serviceName);
		// The step's parameters, as the engine assigns them: service settings and process data.
		for (String name : parms.stringPropertyNames()) {
			wfc.setParm(name, parms.getProperty(name));
			wfc.setWFContent(name, parms.getProperty(name));
		}
		wfc.activityInfo = new ActivityInfo(parms, null);
		Document doc = new Document();
		doc.setDocumentName(in.getName());
		doc.setBody(Files.readAllBytes(in.toPath()));
		wfc.putPrimaryDocument(doc);
		WorkFlowEngine engine = WorkFlowEngine.getInstance();
		engine.register(serviceName, wfc);

		WorkFlowContext result = wfc;
		try {
			WorkFlowContext returned = service.processData(wfc);
			if (returned != null)
				result = returned;
		} catch (WorkFlowException e) {
			// the status the step left stands; a step that left none ends with the exception's
			if (wfc.getBasicStatus() == 0)
				wfc.setBasicStatus(e.getStatus());
			if (wfc.getAdvancedStatus() == null)
				wfc.setAdvancedStatus(e.getMessage());
			out.println("Service failed: " + e);
		}

		out.println("Basic status: " + result.getBasicStatus());
		out.println("Advanced status: " + (result.getAdvancedStatus() == null ? "" : result.getAdvancedStatus()));
		for (Map.Entry<String, String> r : result.getWFStatusRpts().entrySet())
			out.println("Status report " + r.getKey() + ": " + r.getValue());
		out.println("Process data:");
		out.println(result.processDataToString());
		out.println("Processes started:");
		for (WorkFlowEngine.Process p : engine.getProcesses()) {
			if (p.context != wfc)
				out.println("  " + p);
		}
		Document primary = result.getPrimaryDocument();
		if (primary == null) {
			out.println("Primary document: none");
		} else {
			try (InputStream body = primary.getInputStream()) {
				Files.copy(body, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			out.println("Primary document: " + primary.getDocumentName() + " (" + primary.getSize() + " bytes) written to " + outFile);
		}
		return result.getBasicStatus() == 0 ? 0 : 1;
	}
}
