package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The settings of an OFTP TCP/IP service instance, read from its parameters: the perimeter server
 * (PerimeterServerName, "local" for one in this process), the port it listens on (OFtpListenPort),
 * how long to wait for the bind (BindTimeout, seconds), the thread pool of its scheduler
 * (MinThreadPoolSize, MaxThreadPoolSize) and, with UseSSL=true, TLS: CipherStrength,
 * SystemCertName and the CA certificates CACertList.1 to CACertList.n (CACertList.length = n).
 */
public class IPMachineProfile {

    private final String fServiceName;
    private final Properties fParms;

    public IPMachineProfile(String serviceName, Properties parms) {
        fServiceName = serviceName;
        fParms = parms;
    }

    public String getServiceName() {
        return fServiceName;
    }

    /** Null or empty when the service has no perimeter server. */
    public String getPerimeterServerName() {
        return fParms.getProperty("PerimeterServerName");
    }

    /** 0 when no port is set. */
    public int getOFtpListenPort() {
        return Integer.parseInt(fParms.getProperty("OFtpListenPort", "0").trim());
    }

    /** The bind wait in milliseconds; 60 seconds when not set. */
    public long getTimeoutValue() {
        return Long.parseLong(fParms.getProperty("BindTimeout", "60").trim()) * 1000L;
    }

    public int getMinThreadPoolSize() {
        return Integer.parseInt(fParms.getProperty("MinThreadPoolSize", "1").trim());
    }

    public int getMaxThreadPoolSize() {
        return Integer.parseInt(fParms.getProperty("MaxThreadPoolSize", "10").trim());
    }

    public boolean isUseTLS() {
        return Boolean.valueOf(fParms.getProperty("UseSSL", "false").trim()).booleanValue();
    }

    public String getCipherStrength() {
        return fParms.getProperty("CipherStrength");
    }

    public String getSysCertName() {
        return fParms.getProperty("SystemCertName");
    }

    /** The CA certificate names CACertList.1 to CACertList.n; entries that are not set are left out. */
    public String[] getCACertNames() {
        List<String> names = new ArrayList<String>();
        int length = Integer.parseInt(fParms.getProperty("CACertList.length", "0").trim());
        for (int i = 1; i <= length; i++) {
            String name = fParms.getProperty("CACertList." + i);
            if (name != null) {
                names.add(name);
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
