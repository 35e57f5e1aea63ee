/*
 * Builds the single provisioning request that retires one storage variant, sent through a message
 * fabric by the CLI helper base class. The variant id given at construction becomes the request's
 * service name. The storage configuration map must be supplied through setStorageConfiguration
 * before messages are produced. The request is a standard variant UPDATE whose body is a
 * ChangeConfig with retired set to true. The helper is told to expect PROV_REQ_UPDATED as the
 * reply status.
 */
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
 * Produces the provisioning request that marks a storage variant as retired.
 */
public class RetirementProvisioner extends AbstractProvisionerCLIHelper {

    private String serviceName;
    private Map<ProvisioningItem, String> retireConfig;

    /**
     * The variant id is kept as the service name, which names the variant the UPDATE request
     * targets.
     */
    public RetirementProvisioner(final String variantId, final PrintWriter reportStream, final boolean verbose) {
        super(reportStream, verbose);
        this.setServiceName(variantId);
    }

    @Override
    protected List<Message<?>> produceStorageProvisioningMessages(final MEGMessageFabricConfiguration fabric) throws MessageException,
                    JAXBException, ValidationException {
        final List<Message<?>> result = new ArrayList<Message<?>>();

        final ProvisioningRequest.Body body = new ProvisioningRequest.Body();
        final ChangeConfig change = new ChangeConfig();
        change.setRetired(true);
        // Boolean.valueOf is true only for the text "true", ignoring case. A missing key gives
        // null and so false, and so does "yes" or "1". The map itself must have been set first, or
        // this lookup fails on a null map.
        change.setSuppressCreateMarkerFile(Boolean.valueOf(retireConfig.get(ProvisioningItem.SuppressCreateMarkerFile)));
        body.setAny(change);
        // Exactly one message is returned: the ChangeConfig body wrapped in a standard variant
        // request with operation UPDATE.
        result.add(fabric.getMessageFactory().createMessage(
                        createStandardVariantProvisioningRequest("UPDATE", getServiceName(), body)));

        return result;
    }

    // === Getters and setters

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(final String variantId) {
        this.serviceName = variantId;
    }

    @Override
    public void setStorageConfiguration(final Map<ProvisioningItem, String> storageConfig) {
        // Only the map reference is kept, not a copy, and it is read when messages are produced.
        this.retireConfig = storageConfig;
    }

    @Override
    protected List<String> getExpectedStatuses() {
        // Retiring is an update of the existing variant, so the update status is the only reply
        // accepted as success.
        return Collections.singletonList("PROV_REQ_UPDATED");
    }
}
