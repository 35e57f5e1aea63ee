/*
 * Builds the single purge provisioning request for one bucket from a fixed configuration map. The
 * bucket name keys both the reaper config and the request, and the maximum lifespan becomes a
 * reap-older-than age in days; storage configuration handed in later is ignored.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TimeInUnit;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TimeUnit;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * CLI-based client to send a purge provisioning request to Storage for a particular bucket.
 */
public class PurgeProvisioner extends AbstractProvisionerCLIHelper
{
	Map<ProvisioningItem, String> purgeConfig;

	public PurgeProvisioner (PrintWriter reportStream, boolean verbose, Map<ProvisioningItem, String> purgeConfig)
	{
		super(reportStream, verbose);
		// The map is wrapped read-only, so this class cannot change it, though changes the caller
		// makes to the original map still show through the view.
		this.purgeConfig = Collections.unmodifiableMap(purgeConfig);
	}

	@Override
	protected List<Message<?>> produceStorageProvisioningMessages (MEGMessageFabricConfiguration fabric)
			throws MessageException, JAXBException, ValidationException
	{
		ProvisioningRequest.Body body = new ProvisioningRequest.Body();

		StorageReaperConfig src = new StorageReaperConfig();
		src.setId(this.purgeConfig.get(ProvisioningItem.BucketName));

		TimeInUnit tu = new TimeInUnit();
		tu.setUnit(TimeUnit.DAYS);
		// Integer.valueOf throws NumberFormatException if MaximumLifespanInDays is absent (null)
		// or not numeric, so the caller must supply it.
		tu.setValue( Integer.valueOf( this.purgeConfig.get(ProvisioningItem.MaximumLifespanInDays)));

		src.setReapBlobsOlderThan(tu);
		// The reaper delay is optional; when absent, the field is left unset on the reaper config.
		if (ProvisioningItem.ReaperDelayTimeInMinutes.hasValue(this.purgeConfig))
			src.setReaperDelayTimeInMinutes(Integer.valueOf(this.purgeConfig.get(ProvisioningItem.ReaperDelayTimeInMinutes)));

		// - Now set the whole request body
		body.setAny(src);

		// - return this one message
		List<Message<?>> result = new ArrayList<>(1);
		result.add(fabric.getMessageFactory().createMessage(
			createStandardPurgeProvisioningRequest(this.purgeConfig.get(ProvisioningItem.BucketName), body)));
		return result;
	}

	@Override
	public void setStorageConfiguration (Map<ProvisioningItem, String> storageConfig)
	{
		// - not used for this class
	}

	/**
	 * If used as the acceptAny flag of checkExpectedStatus, true lets each returned status match
	 * any expected one, in any count.
	 */
	@Override
	protected boolean getAcceptAny ()
	{
		return true;
	}
	
	@Override
	protected List<String> getExpectedStatuses ()
	{
		// Both statuses are listed so that a purge response reporting either one is accepted.
		return Arrays.asList(new String[] {"PROV_REQ_CREATED", "PROV_REQ_UPDATED"});
	}
}
