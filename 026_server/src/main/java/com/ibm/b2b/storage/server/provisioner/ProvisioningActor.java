/*
 * Declares a provisioning step that is given a map of provisioning items to string values and runs
 * either as a fresh provisioning or as an update.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.storage.core.spi.exception.StoreFabricException;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;

import java.util.Map;

public interface ProvisioningActor {

    void performProvisioning(boolean update) throws SystemConfigurationException, StoreFabricException;

    void setStorageConfiguration(Map<ProvisioningItem, String> storageConfiguration);

}
