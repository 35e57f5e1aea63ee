package com.ibm.b2b.storage.server.provisioner;

import javax.xml.bind.JAXBException;

/**
 * Retire Operations
 * <p>
 * Lets the caller choose variants to be retired, using a RetirementProvisioner to do the work.
 * </p>
 */
public class OpRetire extends OpBase{
	public OpRetire(boolean verbose, boolean testMode) {
		super(verbose, testMode);
		// Both retired and deleted variants are hidden from the prompter, so only live variants
		// can be chosen for retirement.
		setPrompterSuppressRetired(true);
		setPrompterSuppressDeleted(true);
	}

	@Override
	public ProvisioningActor getActor(String userParam) {
		return new RetirementProvisioner(getServiceName(), getReportStream(), isVerbose());
	}
	@Override
	public StorageServerConfigPersistableQueryManager getQueryManager(String userParam) throws JAXBException {
		// The query manager is built from a provisioner with no service name, unlike getActor,
		// which passes getServiceName().
		return new RetirementProvisioner(null, getReportStream(), isVerbose()).getQueryManager();
	}
	@Override
	public ProvisioningItem getEndQuestionItem() {
		return ProvisioningItem.ConfirmRetireVariant;
	}
	
}
