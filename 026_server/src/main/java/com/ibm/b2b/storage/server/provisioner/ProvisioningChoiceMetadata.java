package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProvisioningChoiceMetadata extends AbstractProvisioningChoice<String> {

	/**
	 * Choices are displayed using the names in the choices list. The stored
	 * value is the matching name from MetadataRepresentationType, at the same
	 * position in the choicesValues list.
	 */

	// choices are displayed using these values
	private static List<String> choices = Collections.unmodifiableList(Arrays.asList(
			Messages.get().provisioningChoiceMetadataHeader(),
			Messages.get().provisioningChoiceMetadataExtendedAttributes()));

	// the stored values, defined in MetadataRepresentationType
	private static List<String> choicesValues = Collections.unmodifiableList(Arrays.asList(
			MetadataRepresentationType.METADATA_IN_FILE_HEADER.name(),
			MetadataRepresentationType.METADATA_AS_EXT_ATTRS.name()));

	@Override
	public int getDefaultOrdinal() {
		return 0;
	}

	@Override
	public List<String> getChoices() {
		return choices;
	}

	@Override
	public String getDefaultValue() {
		return choicesValues.get(getDefaultOrdinal());
	}

	public String valueFromConfig(Map<ProvisioningItem, String> config) {
		int ordinal = -1;
		if (ProvisioningItem.MetadataRepresentation.hasValue(config))
			ordinal = choicesValues.indexOf(config.get(ProvisioningItem.MetadataRepresentation));
		// A missing key or an unrecognized stored name leaves ordinal at -1, so null is returned.
		return isValidChoiceOrdinal(ordinal) ? choices.get(ordinal) : null;
	}

	@Override
	public int fromConfig(Map<ProvisioningItem, String> config) {
	    try {
	        if (!ProvisioningItem.MetadataRepresentation.hasValue(config))
	            return -1;
	        // Stored values are compared as exact enum names; any other string yields -1.
	        return choicesValues.indexOf(config.get(ProvisioningItem.MetadataRepresentation));
	    } catch (IllegalArgumentException e) {
	        return -1;
	    }
	}

	public String getChoiceValue(String choiceString) {
		// choiceString must be one of the display labels; otherwise indexOf returns -1 and get
		// throws IndexOutOfBoundsException.
		return choicesValues.get(choices.indexOf(choiceString));
	}

    
}
