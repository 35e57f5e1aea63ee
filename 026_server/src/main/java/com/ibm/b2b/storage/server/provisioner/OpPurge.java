package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

/**
 * Purge Operations
 * <p>
 * This class is similar to OpRetire except that the actor doing the work is a PurgeProvisioner
 * and the caller is prompted for the bucket to purge and its purge settings.
 * </p>
 */
public class OpPurge extends OpBase {
	/**
	 * Ctor determining behavior of results reporting and logging
	 * 
	 * @param verbose indicates if the operation should describe itself on results
	 * @param testMode indicates if testing is being undertaken
	 */
	public OpPurge(boolean verbose, boolean testMode) {
		super(verbose, testMode);
		// intentionally differs from the static Suppression methods below
		setPrompterSuppressRetired(true);
		// The instance setters turn both suppressions on, while the static getters used for the
		// bucket chooser suppress only deleted variants.
		setPrompterSuppressDeleted(true);
	}
	@Override
	public ProvisioningActor getActor(String userParam) {
		return new PurgeProvisioner(getReportStream(), isVerbose(), getConfigMap());
	}
	@Override
	public StorageServerConfigPersistableQueryManager getQueryManager(String userParam) throws JAXBException {
		return new PurgeProvisioner(getReportStream(), isVerbose(), getConfigMap()).getQueryManager();
	}
	/**
	 * Passed to the bucket chooser, so retired variants stay choosable for purging.
	 */
	public static boolean getPrompterSuppressRetired() {
		return false;
	} 
	public static boolean getPrompterSuppressDeleted() {
		return true; // Don't allow a manually deleted variant to be purged
	}
	
	@Override
	public boolean opPrompter(final StorageServerConfigPersistableQueryManager queryManager) throws IOException, NumberFormatException, StoreInvalidValueException, PersistenceException, JAXBException {
		List<ProvisioningItem> displaySet = new ArrayList<ProvisioningItem>();
		boolean accepted = false;
		if (isVerbose()) {
			getReportStream().println(Messages.get().opPurgeUsingLocationPrompt(getDefaultStorageLocation()));
		}
		
		ProvisioningChoiceBuckets bucketChooser = new ProvisioningChoiceBuckets(queryManager
				, getPrompterSuppressRetired(), getPrompterSuppressDeleted());
		Prompter prompter = createPrompter(getInputStream(), getReportStream());
		// start from a clean configuration so that earlier values are not inherited
		getConfigMap().clear();
		getConfigMap().put(ProvisioningItem.ReaperDelayTimeInMinutesGate, Constants.STR_FALSE);				
		// Loops until the user confirms; every pass rebuilds the display list and asks for all
		// values again.
		while (!accepted) {
			displaySet.clear();
			getReportStream().println();
			getReportStream().println(Messages.get().opPurgeInspectingConfigurationNotify());
			// Refreshed on each pass so the choices reflect the current persisted configuration.
			bucketChooser.refresh();
			if (!bucketChooser.hasChoices()) {
				getReportStream().print(Messages.get().opPurgeNoBucketsError());
				// Returns false when there is nothing to purge, with the config map partly filled.
				return accepted;
			}
			
			String bucketName = (String) prompter.promptForChoice(bucketChooser, ProvisioningItem.BucketName, getConfigMap());
			getConfigMap().put(ProvisioningItem.BucketName, bucketName);
			displaySet.add(ProvisioningItem.BucketName);

			prompter.askMaximumLifespanInDays(getConfigMap(), displaySet);
			getConfigMap().put(ProvisioningItem.ReaperDelayTimeInMinutesGate, prompter.promptFor(getConfigMap(), ProvisioningItem.ReaperDelayTimeInMinutesGate));
			if (Boolean.valueOf(getConfigMap().get(ProvisioningItem.ReaperDelayTimeInMinutesGate))) {
				// Seeds a default of 60 minutes before asking, so the prompt has a value to offer.
				getConfigMap().put(ProvisioningItem.ReaperDelayTimeInMinutes, String.valueOf(60));
				prompter.askReaperDelayTimeInMinutes(getConfigMap(), displaySet);
			} else { 
				// Dropping the delay when the gate is off keeps a value from an earlier pass out
				// of the configuration and the report.
				getConfigMap().remove(ProvisioningItem.ReaperDelayTimeInMinutes);
				displaySet.remove(ProvisioningItem.ReaperDelayTimeInMinutes);
			}

			// report the collected configuration items before asking for confirmation
			getReportStream().println();
			getReportStream().println();
			getReportStream().println(Messages.get().opPurgeConfigurationItemsHeader());
			getReportStream().flush();
			for (ProvisioningItem item : displaySet) {
				// form the left picture as item keys right within a dotted left alignment
				final String itemName = StringUtils.rightPad(item.name(), 32, ".");
				getReportStream().println(MessageFormat.format("{0}: {1}", itemName, getConfigMap().get(item)));
			}
			getReportStream().println();
			getReportStream().flush();
			// Any answer that Boolean.valueOf does not read as true repeats the loop.
			accepted = Boolean.valueOf(prompter.promptFor(getConfigMap(), this.getEndQuestionItem()));
		}
		return accepted;
	}
	@Override
	public ProvisioningItem getEndQuestionItem() {
		return ProvisioningItem.ConfirmAcceptConfiguration;
	}
}
