/*
 * Builds the create-variant provisioning requests: one carries a StorageServerConfig built from
 * the config map, keyed by the variant directory name, and a second sets up a demo HTTP server
 * when that item is true. produceStorageProvisioningMessages sets numberOfReplies, which
 * getNumberOfReplies and getExpectedStatuses read afterwards, so it must run first, as execute
 * does. The config map must come from the three-argument constructor or setStorageConfiguration
 * before execution.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * The CreationProvisioner produces the provisioning request messages that
 * create a storage bucket variant, and optionally a demo HTTP server.
 */
public class CreationProvisioner extends AbstractProvisionerCLIHelper {
  /**
   * Stays null with the two-argument constructor until setStorageConfiguration supplies it; the
   * constructor wraps its map read-only, but the setter keeps the caller's map as given.
   */
  private Map<ProvisioningItem, String> storageConfigMap = null;
  /**
   * Zero until produceStorageProvisioningMessages runs, so getExpectedStatuses called earlier
   * yields only PROV_REQ_CREATED.
   */
  private int numberOfReplies;

  
  public CreationProvisioner(PrintWriter reportStream, boolean verbose, Map<ProvisioningItem, String> storageConfig) { 
    super(reportStream, verbose);
    // Collections.unmodifiableMap throws NullPointerException on a null map, so this constructor
    // needs a non-null config.
    this.storageConfigMap = Collections.unmodifiableMap(storageConfig);
  }
  
  public CreationProvisioner(PrintWriter reportStream, boolean verbose) {
    super(reportStream, verbose);
  }
  
  /**
   * Produce a ProvisioningRequest message object. This is sent later by
   * execute().
   */
  @Override
  protected List<Message<?>> produceStorageProvisioningMessages(MEGMessageFabricConfiguration fabric)throws ValidationException, MessageException, JAXBException, NumberFormatException, UnsupportedEncodingException {
    if (storageConfigMap == null) {
      throw new IllegalStateException(Messages.get().creationProvisionerExceptionConfigNotInitialized());
    }
    
    // Produce request id
    String requestId = OpCreate.calculateVariantDirectoryName(storageConfigMap);
    
    List<Message<?>> result = new ArrayList<Message<?>>(2);
    ProvisioningRequest.Body body = new ProvisioningRequest.Body();
    
    StorageServerConfig storageServerConfig = ProvisioningItem.fromConfigMap(storageConfigMap);
    // one reply for the creation plus one for each retired variant
    numberOfReplies = 1 + storageServerConfig.getRetiredVariantIds().size();
    body.setAny(storageServerConfig);
    result.add(fabric.getMessageFactory().createMessage(createStandardVariantProvisioningRequest(CREATE, requestId, body)));
    
    // Boolean.valueOf is true only for a case-insensitive "true"; an absent item (null) or any
    // other text skips the demo server.
    if (Boolean.valueOf(storageConfigMap.get(ProvisioningItem.DemoHttpServer))) {
      final String demoPort = "9083";
      result.add(fabric.getMessageFactory().createMessage(DemoHttpServer.createHTTPServerProvisioningRequest(Integer.valueOf(demoPort),
          "StorageDemoHttp" + demoPort)));
    }
    
    return result;
  }
 
  /**
   * Set the config variable values that were found.
   * 
   * @param storageConfigArg Map with ProvisioningItem keys and configuration values.
   */
  @Override
  public void setStorageConfiguration(Map<ProvisioningItem, String> storageConfigArg) {
    this.storageConfigMap = storageConfigArg; 
  }

  @Override
  protected int getNumberOfReplies() {
    return numberOfReplies;
  }

  @Override
  protected List<String> getExpectedStatuses() {
    // Creation is answered with PROV_REQ_CREATED and each retired variant with PROV_REQ_UPDATED;
    // for example, two retired ids give numberOfReplies 3 and the list CREATED, UPDATED, UPDATED.
    List<String> expectedStatuses = new ArrayList<String>(1 + numberOfReplies);
    expectedStatuses.add(PROV_REQ_CREATED);
    int numberOfRetirements = numberOfReplies - 1;
    for (int i = 0 ; i < numberOfRetirements; i++) {
      expectedStatuses.add(PROV_REQ_UPDATED);
    }
    return expectedStatuses;
  }
}
