package com.obbenor.woodstock.common.job;

import java.util.Properties;

/**
 * The job engine of a service framework (see ServiceFrameworkManager.setFramework): it holds the
 * service's settings for the jobs the service schedules.
 */
public class JobEngine {

    private final String fServiceName;
    private final Properties fProperties;

    public JobEngine(String serviceName, Properties properties) {
        fServiceName = serviceName;
        fProperties = properties;
    }

    public String toString() {
        return "JobEngine[" + fServiceName + ", " + fProperties.size() + " settings]";
    }
}
