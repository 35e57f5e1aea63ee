/*
 * Offers the names of buckets that have stored variant configurations as choices, sorted by name.
 * refresh rebuilds the list from the query manager and leaves out retired or deleted variants
 * according to the flags. fromConfig maps the configured bucket name to its position in the list,
 * so it only finds names that were present at the latest refresh.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

/**
 * Contains a list of buckets currently provisioned on the node
 * 
 */
public class ProvisioningChoiceBuckets extends AbstractProvisioningChoice<String> {

    final List<String> bucketList = new ArrayList<String>();
    private final StorageServerConfigPersistableQueryManager queryManager;
    /**
     * Both suppress flags default to true, so the one-argument constructor hides retired and
     * deleted variants.
     */
    private boolean suppressRetiredVariants = true;
    private boolean suppressDeletedVariants = true;
    /**
     * When true, marker files are not looked up on disk: only the configuration's own retired flag
     * is checked, and deleted variants stay listed.
     */
    private boolean suppressLookUpMarkerFile = false;

    public ProvisioningChoiceBuckets(StorageServerConfigPersistableQueryManager queryManager) {
        this.queryManager = queryManager;
    }

    public ProvisioningChoiceBuckets(StorageServerConfigPersistableQueryManager queryManager, boolean suppressRetiredVariants,
                                     boolean suppressDeletedVariants) {

        this.queryManager = queryManager;
        this.suppressRetiredVariants = suppressRetiredVariants;
        this.suppressDeletedVariants = suppressDeletedVariants;
    }

    /**
     * refresh bucket list based on the {@link com.ibm.b2b.storage.server.provisioner.StorageServerConfigPersistableQueryManager StorageServerConfigPersistableQueryManager}
     * @throws PersistenceException
     * @throws JAXBException
     */
    @Override
    public void refresh() throws StoreInvalidValueException, IOException, PersistenceException, JAXBException {
        // Clearing first stops the list from growing across repeated refreshes. The returned set
        // is already sorted and holds each bucket once, even when several variants share it.
        bucketList.clear();
        Set<String> data = ProvisionerUtils.getBucketListByQuery(queryManager, suppressRetiredVariants, suppressDeletedVariants, suppressLookUpMarkerFile);
        if (data != null && data.size() > 0) {
            bucketList.addAll(data);
        }
    }

    @Override
    public List<String> getChoices() {
        return bucketList;
    }

    /**
     * @see com.ibm.b2b.storage.server.provisioner.AbstractProvisioningChoice#fromConfig(java.util.Map)
     */
    @Override
    public int fromConfig(Map<ProvisioningItem, String> config) {
        if (ProvisioningItem.BucketName.hasValue(config)) {
            // indexOf gives -1 when the name is not in the last refreshed list.
            return bucketList.indexOf(config.get(ProvisioningItem.BucketName));
        }
        return -1;
    }

    /**
     * @see com.ibm.b2b.storage.server.provisioner.AbstractProvisioningChoice#getDefaultOrdinal()
     */
    @Override
    public int getDefaultOrdinal() {
        // -1 means no bucket is preselected.
        return -1;
    }

    public void setSuppressLookUpMarkerFile(boolean suppressLookUpMarkerFile) {
        this.suppressLookUpMarkerFile = suppressLookUpMarkerFile;
    }

    public boolean getSuppressLookUpMarkerFile() {
        return suppressLookUpMarkerFile;
    }
}
