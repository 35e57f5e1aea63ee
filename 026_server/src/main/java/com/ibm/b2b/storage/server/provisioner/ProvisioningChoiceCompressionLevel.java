/*
 * Offers three compression levels as choices. The display labels come from Messages, and a
 * parallel list holds the matching CompressionLevelType names that are stored in configuration,
 * paired by position. Configuration values are mapped to an index through the names list, and
 * getChoiceValue maps labels back to names.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.CompressionLevelType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProvisioningChoiceCompressionLevel extends AbstractProvisioningChoice<String> {

    private static List<String> choices = Collections.unmodifiableList(Arrays.asList(Messages.get().provisioningChoiceDefaultCompression(), Messages.get().provisioningChoiceBestCompression(), Messages.get().provisioningChoiceBestSpeed()));
    /**
     * This list must keep the same order as choices, because index i of both lists describes the
     * same level.
     */
    private static List<String> choicesValues = Collections.unmodifiableList(Arrays.asList(CompressionLevelType.DEFAULT_COMPRESSION.name(), CompressionLevelType.BEST_COMPRESSION.name(), CompressionLevelType.BEST_SPEED.name()));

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
        // Ordinal 0 yields the DEFAULT_COMPRESSION name, not its display label.
        return choicesValues.get(getDefaultOrdinal());
    }

    public String valueFromConfig(Map<ProvisioningItem, String> config) {
        int ordinal = -1;
        if (ProvisioningItem.CompressionLevel.hasValue(config)) {
            ordinal = choicesValues.indexOf(config.get(ProvisioningItem.CompressionLevel));
        }
        // Converts the stored name to its display label. The ordinal stays -1 when the item is
        // unset or its value is not one of the listed names.
        return isValidChoiceOrdinal(ordinal) ? choices.get(ordinal) : null;
    }

    @Override
    public int fromConfig(Map<ProvisioningItem, String> config) {
        try {
            if (!ProvisioningItem.CompressionLevel.hasValue(config)) {
                return -1;
            }
            return choicesValues.indexOf(config.get(ProvisioningItem.CompressionLevel));
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public String getChoiceValue(String choiceString) {
        // A label that is not in choices gives index -1, and get(-1) then throws
        // IndexOutOfBoundsException.
        return choicesValues.get(choices.indexOf(choiceString));
    }

}
