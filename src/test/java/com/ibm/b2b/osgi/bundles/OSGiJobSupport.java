package com.ibm.b2b.osgi.bundles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.cache.wxs.WxsConstants;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.obbenor.woodstock.osgi.OSGiFrameworkMain;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;

/**
 * What the jobs through the OSGi start share: a configured service instance, an activemq
 * configuration on a broker in this VM, the registered fabric service, and one step run by the
 * service runner.
 */
public final class OSGiJobSupport {

    private OSGiJobSupport() {
    }

    /**
     * Starts the node as its command does, with its grid on a catalog of its own (a fresh grid) and
     * write-behind failures looked for every second; each "instance.parameter=value" given joins the
     * node's service instances first.
     */
    public static Framework startNode(String... services) throws Exception {
        Properties osgi = Manager.getProperties("osgi");
        osgi.setProperty(WxsConstants.CATALOG_SERVER_ADDRESSES, "nodetest-" + ProcessHandle.current().pid() + "-" + System.nanoTime());
        osgi.setProperty("wbfailure.pollingInterval", "1");
        osgi.setProperty("wbfailure.startupDelay", "0");
        for (String line : services)
            Manager.getProperties(SII.PROPERTIES).setProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        return OSGiFrameworkMain.start();
    }

    /** Stops the node, removes its grid's files and takes back the settings that startNode made. */
    public static void stopNode(Framework framework) throws Exception {
        framework.stop();
        framework.waitForStop(10000);
        String catalog = Manager.getProperty("osgi", WxsConstants.CATALOG_SERVER_ADDRESSES);
        FileUtils.deleteDirectory(new File(System.getProperty("java.io.tmpdir"), "objectgrid-" + catalog));
        Manager.getPropertiesFromDisk("osgi", true);
        Manager.getPropertiesFromDisk(SII.PROPERTIES, true);
    }

    /** A session manager of the node's grid, as the node's settings name it. */
    public static SessionManager nodeGrid() throws Exception {
        Map<Object, Object> grid = new HashMap<Object, Object>();
        for (String name : Manager.getProperties("osgi").stringPropertyNames())
            if (name.startsWith("com.ibm.b2b.cache."))
                grid.put(name, Manager.getProperty("osgi", name));
        return SessionManagerFactory.getSessionManager(grid);
    }

    /** Saves an active service instance of the service and adapter classes with the parameters (name, value, ...). */
    public static void serviceInstance(String name, Class<?> service, Class<?> adapter, String... parms) {
        Properties definition = new Properties();
        definition.setProperty(SDI.PARM_CLASS, service.getName());
        definition.setProperty(SDI.PARM_ADAPTER_CLASS, adapter.getName());
        SII sii = new SII(new SDI(service.getSimpleName() + "Type", definition));
        sii.setServiceName(name);
        for (int i = 0; i + 1 < parms.length; i += 2)
            sii.addProperty(parms[i], parms[i + 1]);
        sii.activate();
        sii.save();
    }

    /** The adapter parameters of an activemq fabric service on the broker of that name. */
    public static String[] activemqParms(String broker) {
        return new String[] { "ConfigurationType", "activemq", "URL", url(broker), "UserId", "", "UserPassword", "",
                "passphrase", "shared secret" };
    }

    public static String url(String broker) {
        return "vm://" + broker + "?broker.persistent=false&broker.useJmx=false";
    }

    /** A message-fabric service configuration for the endpoint on the broker of that name. */
    public static Properties activemq(String broker, String endpoint) {
        Properties config = new Properties();
        config.setProperty(IMessageFabricService.CONFIG_TYPE, "activemq");
        config.setProperty(IMessageFabricService.AMQ_URL, url(broker));
        config.setProperty(IMessageFabricService.AMQ_USERID, "");
        config.setProperty(IMessageFabricService.AMQ_PASSWORD, "");
        config.setProperty(IMessageFabricService.CONFIG_PASSPHRASE, "shared secret");
        config.setProperty(IMessageFabricService.ENDPOINT_NAME, endpoint);
        return config;
    }

    public static IMessageFabricService fabric() throws Exception {
        return (IMessageFabricService) new OSGiHelper().getService(IMessageFabricService.class.getName());
    }

    /** The context of the process of that name that the engine started, waiting up to 10 s; null if none. */
    public static WorkFlowContext startedProcess(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (WorkFlowEngine.Process p : WorkFlowEngine.getInstance().getProcesses())
                if (name.equals(p.name))
                    return p.context;
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs one step of the service instance; it must end with status 0. Returns the runner's report. */
    public static String step(Class<?> service, String instance, String... args) throws Exception {
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        String[] all = new String[args.length + 1];
        all[0] = service.getName() + ":" + instance;
        System.arraycopy(args, 0, all, 1, args.length);
        assertEquals(0, ServiceRunner.run(all, new PrintStream(report, true, "UTF-8")), report.toString("UTF-8"));
        return report.toString("UTF-8");
    }
}
