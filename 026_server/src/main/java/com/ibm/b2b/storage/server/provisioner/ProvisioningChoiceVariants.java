/*
 * Builds the list of variant service names for one bucket from its persisted StorageServerConfig
 * entries. refresh clears and rebuilds all state: each config contributes a directory made of its
 * base path and service name. Unless marker lookup is suppressed, each directory's id is checked
 * for deleted and retired markers, recorded in sets, and optionally left out of the choices. The
 * choices are then sorted, and getLastVariantIdInChoices reads the last one. Every query reflects
 * the most recent refresh, and all lists and sets are empty until refresh is first called.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;

import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

/**
 * This class provides the variant choices of a bucket.
 * a. Lists the variant folders configured for the bucket.
 * b. Param "suppressDeletedVariants". Whether to hide deleted variants from the choices.
 * c. Param "suppressRetiredVariants". Whether to hide retired variants from the choices.
 * d. Param "suppressLookUpMarkerFile". Whether to skip checking for deleted and retired variants.
 */

public class ProvisioningChoiceVariants extends AbstractProvisioningChoice<String> {

    private final String bucketname;
    /**
     * Visible service names, rebuilt and sorted by refresh.
     */
    private final List<String> variants = new ArrayList<>();
    /**
     * Filled whenever marker lookup is not suppressed, even when suppressRetiredVariants keeps
     * these names in the choices.
     */
    private final Set<String> retiredVariantServiceNames = new HashSet<>();
    private final Set<String> deletedVariantServiceNames = new HashSet<>();
    private final boolean suppressRetiredVariants;
    private final boolean suppressDeletedVariants;
    /**
     * One path per persisted config; its file name is the service name used throughout.
     */
    private final List<Path> variantDirectories = new ArrayList<Path>();
    private final StorageServerConfigPersistableQueryManager queryManager;
    private final boolean suppressLookUpMarkerFile;

    public ProvisioningChoiceVariants(StorageServerConfigPersistableQueryManager queryManager, String bucketName,
            boolean suppressRetiredVariants, boolean suppressDeletedVariants, boolean suppressLookUpMarkerFile) {
        this.queryManager = queryManager;
        this.bucketname = bucketName;
        this.suppressRetiredVariants = suppressRetiredVariants;
        this.suppressDeletedVariants = suppressDeletedVariants;
        this.suppressLookUpMarkerFile = suppressLookUpMarkerFile;
    }

    public boolean isSameBucket(String maybeNewBucketName) {
        return bucketname.equals(maybeNewBucketName);
    }

    public String getBucketName() {
        return bucketname;
    }

    public boolean isVariantRetired(String serviceName) {
        return this.retiredVariantServiceNames.contains(serviceName);
    }

    public boolean isVariantDeleted(String serviceName) {
        return this.deletedVariantServiceNames.contains(serviceName);
    }

    /**
     * If marker lookup was suppressed, both sets are empty and every name counts as visible.
     */
    public boolean isVariantVisible(String serviceName) {
        return !isVariantRetired(serviceName) && !isVariantDeleted(serviceName);
    }

    @Override
    public void refresh() throws StoreInvalidValueException, PersistenceException, JAXBException, NumberFormatException,
            IOException {
        // Clearing first keeps a repeated refresh from duplicating entries or keeping stale marks.
        variants.clear();
        retiredVariantServiceNames.clear();
        deletedVariantServiceNames.clear();
        variantDirectories.clear();

        // The check comes after the clear, so a failing refresh still leaves empty lists.
        if (queryManager == null)
            throw new IllegalStateException(Messages.get().provisioningChoiceVariantsQueryManagerNullError());

        List<Persistable> configList = queryManager.getPersistedStorageServerConfigConfigurations(bucketname);
        for (Persistable config : configList) {
            StorageServerConfig c = queryManager.inflatePersistable(config);
            variantDirectories.add(Paths.get(c.getBaseFilePath(), c.getServiceName()));
        }
        if (variantDirectories.size() == 0)
            return;

        for (Path p : variantDirectories) {
            String serviceName = p.getFileName().toString();
            // The helpers below parse this id with Integer.valueOf, which throws
            // NumberFormatException if it is not numeric.
            String id = FileSystemStoreContextInitializer.getIdFromServiceName(serviceName);

            // Don't check if the flag suppressLookUpMarkerFile is set.
            if (suppressLookUpMarkerFile == false) {
                boolean isDeleted = isVariantDeleted(p, bucketname, id);
                if (isDeleted) {
                    deletedVariantServiceNames.add(serviceName);
                }
                boolean isRetired = isVariantRetired(p, bucketname, id);
                if (isRetired) {
                    retiredVariantServiceNames.add(serviceName);
                }
                // A skipped variant stays in its set, so isVariantRetired and isVariantDeleted
                // still report it.
                if ((suppressRetiredVariants && isRetired) || (suppressDeletedVariants && isDeleted)) {
                    continue;
                }
            }

            variants.add(serviceName);
        }

        if (variants.size() > 1) {
            // This is string order, not numeric order of the ids.
            Collections.sort(variants);
        }
    }

    public Path getVariantPath(String serviceName) {
        Path servicePath = Paths.get(serviceName);
        for (Path path : getVariantPathList()) {
            // Only the last path element is compared; the first match wins and null means no
            // configured variant has that name.
            if (servicePath.equals(path.getFileName())) {
                return path;
            }
        }
        return null;
    }

    private boolean isVariantRetired(Path p, String bucketName, String id) throws NumberFormatException, IOException {
        try {
            // Markers are looked up under the parent directory, which is the config's base path.
            return ProvisionerUtils.isVariantRetired(p.getParent().toString(), bucketName, Integer.valueOf(id));
        } catch (NoSuchFileException nsfe) {
            // Don't propagate this exception if we are not on an OVA
            if (OSUtils.isOVA())
                throw nsfe;
            return false;
        }
    }

    private boolean isVariantDeleted(Path p, String bucketName, String id) throws NumberFormatException, IOException {
        // Unlike the retired check, a NoSuchFileException here always propagates.
        return ProvisionerUtils.isVariantDeleted(p.getParent().toString(), bucketName, Integer.valueOf(id));
    }

    public List<Path> getVariantPathList() {
        return Collections.unmodifiableList(variantDirectories);
    }

    /**
     * Returns null when there are no choices; otherwise it returns the id of the last sorted
     * choice, the greatest by string order.
     */
    public Integer getLastVariantIdInChoices() {
        int size = getChoices().size();
        if (size == 0)
            return null;
        String val = null;
        try {
            val = FileSystemStoreContextInitializer.getIdFromServiceName(getChoices().get(size - 1));
        } catch (StoreInvalidValueException e) {
            // Rethrown unchecked so the method needs no checked exception in its signature.
            throw new StoreRuntimeException(e);
        }
        return Integer.valueOf(val);
    }



    @Override
    public int getDefaultOrdinal() {
        // Ordinal 0 is returned even when the choice list is empty.
        return 0;
    }

    @Override
    public List<String> getChoices() {
        // A read-only view that reflects later refreshes.
        return Collections.unmodifiableList(variants);
    }

    @Override
    public int fromConfig(Map<ProvisioningItem, String> config) {
        // Configuration never selects a variant here; the result is always -1.
        return -1;
    }
}
