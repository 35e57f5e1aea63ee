package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.ChangeConfig;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * The DeletionProvisioner produces the provisioning request message that
 * deletes a storage bucket variant.
 */
public class DeletionProvisioner extends AbstractProvisionerCLIHelper {
  /**
   * The variant id passed to the constructor, used as the request id of the delete.
   */
  private String serviceName = null;
  private String baseFilePath = null;
  private Map<ProvisioningItem, String> deleteConfig;
  
  /**
   * The variantId is required for this delete action to succeed.
   *
   * @param variantId string value uniquely identifing the variant being deleted. 
   * @param baseFilePath the base file path, reported in verbose mode.
   * @param reportStream where the report should be written.
   * @param verbose if <code>true</code> then print additional information.
   */
  public DeletionProvisioner(String variantId, String baseFilePath, PrintWriter reportStream, boolean verbose) {
    super(reportStream, verbose);
    setServiceName(variantId);
    setBaseFilePath(baseFilePath);
  }

  /**
   * Produce a ProvisioningRequest message object. This is sent later by
   * execute().
   */
  @Override
  protected List<Message<?>> produceStorageProvisioningMessages(MEGMessageFabricConfiguration fabric)throws MessageException, JAXBException, ValidationException {
    
    if (isVerbose()) {
      getReportStream().println(Messages.get().deletionProvisionerVerboseUsingBaseFilePath(getBaseFilePath()));
    }
    
    // deleteConfig must be set through setStorageConfiguration before this point, because no
    // constructor fills it.
    ProvisioningRequest.Body body = new ProvisioningRequest.Body();
    ChangeConfig change = new ChangeConfig();
    // A missing key parses to false, so the marker file is only suppressed on an explicit true.
    change.setSuppressCreateMarkerFile(Boolean.valueOf(deleteConfig.get(ProvisioningItem.SuppressCreateMarkerFile)));
    body.setAny(change);

    List<Message<?>> result = new ArrayList<Message<?>>(1);
    result.add(fabric.getMessageFactory().createMessage(createStandardVariantProvisioningRequest(DELETE, getServiceName(), body)));

    return result;
  }
  
  private String getServiceName() {
    return serviceName;
  }

  private void setServiceName(String variantId) {
    this.serviceName = variantId;
  }
  
  private String getBaseFilePath() {
    return baseFilePath;
  }

  private void setBaseFilePath(String baseFilePath) {
    this.baseFilePath = baseFilePath;
  }
  
  @Override
  public void setStorageConfiguration(Map<ProvisioningItem, String> storageConfig) {
    this.deleteConfig = storageConfig;
  }

  @Override
  protected List<String> getExpectedStatuses() {
    // A single delete request expects exactly one reply, which must be DELETED.
    return Collections.singletonList(PROV_REQ_DELETED);
  }

}
