/*
 * Maps the divulge-blobs-at provisioning setting between display labels and stored
 * DivulgeBlobsAtType names. It uses two lists that must stay index-aligned, so an ordinal picks
 * the same option in both. Stored config values become ordinals or labels through indexOf, and
 * labels map back to stored names.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.DivulgeBlobsAtType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProvisioningChoiceDivulgeBlobsAt extends AbstractProvisioningChoice<String> {
    /**
     * Display labels; their order must match choicesValues, since each lookup crosses between the
     * lists by index.
     */
    private static List<String> choices = Collections.unmodifiableList(Arrays.asList(
            Messages.get().provisioningChoiceDivulgeBlobsAtNever(),
            Messages.get().provisioningChoiceDivulgeBlobsAtPurge(),
            Messages.get().provisioningChoiceDivulgeBlobsAtCreation()));

    private static List<String> choicesValues = Collections.unmodifiableList(Arrays.asList(
            DivulgeBlobsAtType.NEVER.name(),
            DivulgeBlobsAtType.PURGE_TIME.name(),
            DivulgeBlobsAtType.CREATION_TIME.name()));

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
        // The default ordinal is 0, so the default stored value is the NEVER name.
        return choicesValues.get(getDefaultOrdinal());
    }

    public String valueFromConfig(Map<ProvisioningItem, String> config) {
        int ordinal = -1;

        if (ProvisioningItem.DivulgeBlobsAt.hasValue(config))
            ordinal = choicesValues.indexOf(config.get(ProvisioningItem.DivulgeBlobsAt));

        // indexOf yields -1 for a stored value not in the list, and the label is returned only for
        // ordinals isValidChoiceOrdinal accepts, otherwise null.
        return isValidChoiceOrdinal(ordinal) ? choices.get(ordinal) : null;
    }

    @Override
    public int fromConfig(Map<ProvisioningItem, String> config) {
        try {
            if (!ProvisioningItem.DivulgeBlobsAt.hasValue(config))
                return -1;

            return choicesValues.indexOf(config.get(ProvisioningItem.DivulgeBlobsAt));
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public String getChoiceValue(String choiceString) {
        // A label absent from choices gives indexOf -1, and get(-1) then throws
        // IndexOutOfBoundsException.
        return choicesValues.get(choices.indexOf(choiceString));
    }
}
