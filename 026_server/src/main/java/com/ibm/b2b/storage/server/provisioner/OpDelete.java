/*
 * Sets up the base operation for deleting a variant. The prompter is told to hide deleted variants
 * but not retired ones. The actor is a DeletionProvisioner for the chosen service and storage
 * location, and the last question confirms the delete.
 */
package com.ibm.b2b.storage.server.provisioner;

import javax.xml.bind.JAXBException;

public class OpDelete
    extends OpBase {

    public OpDelete(final boolean verbose, final boolean testMode) {
        super(verbose, testMode);
        this.setPrompterSuppressRetired(false);
        this.setPrompterSuppressDeleted(true);

    }

    @Override
    public ProvisioningActor getActor(final String storageLocation) {
        return new DeletionProvisioner(this.getServiceName(), storageLocation,
            this.getReportStream(), this.isVerbose());
    }

    @Override
    public StorageServerConfigPersistableQueryManager getQueryManager(final String storageLocation)
            throws JAXBException {
        // The query manager comes from a provisioner with no service name and an empty storage
        // location.
        return new DeletionProvisioner(null /* ServiceName */, "", /* StorageLocation */
            this.getReportStream(), this.isVerbose()).getQueryManager();

    }

    @Override
    public ProvisioningItem getEndQuestionItem() {
        return ProvisioningItem.ConfirmDeleteVariant;
    }
}
