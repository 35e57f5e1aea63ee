/*
 * Runs an interactive console dialogue that fills a map of provisioning items to text values, one
 * question at a time, reading answers from a reader and writing prompts and errors to a writer.
 * promptFor is the core loop: it shows the current map value as a default, reads a line, falls
 * back to that default on an empty answer, validates, and asks again until a value passes.
 * promptForChoice and promptForChoiceList build numbered-list selection on top of it, and the ask
 * methods chain these to fill related items and record which ones were set in a caller-supplied
 * display list. The map is shared state: each answer becomes the default for the next prompt of
 * the same item.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreNoUnusedVariantsException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.server.provisioner.validation.BooleanValidator;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidatorFactory;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Prompter
  {
    /**
     * Localized one-letter answers shown in yes/no prompts; a stored boolean default is displayed
     * as one of them.
     */
    private static final String NO_ABBREV = Messages.get()
        .booleanValidatorSingleCharacterNoAbbreviation();

    private static final String YES_ABBREV = Messages.get()
        .booleanValidatorSingleCharacterYesAbbreviation();

    /**
     * Returned as the answer in test mode, so an empty string always stands for pressing Enter and
     * taking the default.
     */
    static final String EMPTY = "";

    private static final String CONST_ASTERISK = "*";

    private static final String CONST_ALL = "all";

    private BufferedReader inputStream;

    private final PrintWriter outputStream;

    /**
     * When true, no input is read and each prompt behaves as if the user pressed Enter, so every
     * item takes its default.
     */
    private boolean testMode;
    public Prompter(final BufferedReader inputStream, final PrintWriter outputStream)
      {
        this.inputStream = inputStream;

        this.outputStream = outputStream;
      }

    public void setTestMode(final boolean testMode)
      {
        this.testMode = testMode;
      }

    public boolean isTestMode()
      {
        return testMode;
      }

    public String readInput() throws IOException
      {
        return inputStream.readLine();
      }

    /**
     * Lets a subclass or same-package caller switch the reader, for example to feed scripted
     * answers.
     */
    protected void setReader(final BufferedReader inputStreamArgument)
      {
        inputStream = inputStreamArgument;
      }

    /**
     * Only a non-null value can leave the loop, so the result is never null; an unreadable end of
     * input with no default ends in EOFException instead.
     */
    public String promptFor(final Map<ProvisioningItem, String> config,
        final ProvisioningItem item) throws IOException
      {
        String result = null;

        String defaultValue = null;

        final StringBuilder sb = new StringBuilder();

        // A value already in the map becomes the default shown in brackets and used on an empty
        // answer.
        final boolean hasDefault = item.hasValue(config);

        if (item.isBoolean())
          {
            sb.append(MessageFormat.format("{0}? [{1}|{2}]", item.getPrompt(), YES_ABBREV, NO_ABBREV));
            if (hasDefault)
              {
                // A stored text such as "true" is shown as the localized yes letter, so the
                // default matches the offered choices.
                defaultValue = BooleanValidator.fromText(config.get(item)) ? YES_ABBREV : NO_ABBREV;
                sb.append(MessageFormat.format(" ({0})", defaultValue));
              }
            sb.append(": ");
          }
        else
          {
            sb.append(Messages.get().prompterEnterPrompt()).append(item.getPrompt());
            if (hasDefault)
              {
                defaultValue = config.get(item);
                switch (item)
                  {
                    case Variant:
                      MessageFormat.format("{0,number,00}",
                            Integer.valueOf(Integer.parseInt(defaultValue)));
                        break;
                    default:
                      break;
                  }
                sb.append(" (").append(defaultValue).append(")");
              }
            sb.append(": ");
          }
        final String prompt = sb.toString();

        // On a validation failure result is reset to null, which repeats the same prompt.
        while (result == null)
          {
            try
              {
                outputStream.append(prompt).flush();

                // readInput returns null at end of stream; with a default present that null falls
                // through to the default below.
                result = isTestMode() ? EMPTY : readInput();

                // End of stream with no default can never yield a value, so stop prompting.
                if (result == null && defaultValue == null)
                  {
                    throw new EOFException("end of input at a prompt with no default");
                  }

                // Blank or whitespace-only input becomes the default; for example, a default of
                // "32768" and input "  " yields "32768".
                result = StringUtils.defaultIfEmpty(result == null ? result : result.trim(),
                    defaultValue);

                if (result != null)
                  {
                    // List items are only checked as plain strings here, because their callers
                    // parse and range-check the list themselves.
                    switch (item)
                      {
                        case AllowedPorts:
                        case RetiredVariantIds:
                          ValidatorFactory.stringValidator().validate(result,
                              item.getDescription());
                          break;

                        default:
                          item.getValidator().validate(result, item.getDescription());
                          break;
                      }
                    if (item.isBoolean())
                      {
                        // Boolean answers are stored as "true" or "false", which is what
                        // Boolean.valueOf in the ask methods reads back.
                        result = String.valueOf(BooleanValidator.fromText(result));
                      }
                  }
                else
                  {
                    // In test mode with no default the answer stays empty instead of null, which
                    // ends the loop with an empty string.
                    if (isTestMode())
                      {
                        result = EMPTY;
                      }
                  }
              }
            catch (final ValidationException ex)
              {
                // The blank line and message are shown before re-prompting; nothing is stored for
                // the failed answer.
                outputStream.println();
                outputStream.println(ex.getMessage());
                outputStream.flush();
                result = null;
              }
          }
        return result;
      }

    /**
     * Shows the chooser's numbered list, reads an ordinal, and returns the entry at that ordinal,
     * or null after 20 invalid answers.
     */
    public Object promptForChoice(final AbstractProvisioningChoice<?> chooser,
        final ProvisioningItem item, final Map<ProvisioningItem, String> config) throws IOException
      {
        // Clears any ordinal left from an earlier choice so it cannot become this prompt's
        // default.
        config.remove(ProvisioningItem.ListOrdinal);

        final int defaultOrdinal = chooser.fromConfig(config);

        int ordinal = -1;

        outputStream.println(Messages.get().prompterChoosePrompt(item.getPrompt()));

        chooser.presentChoices(outputStream, defaultOrdinal);

        int maxLoops = 20;

        String choice = null;

        while (choice == null)
          {
            // A valid default ordinal is stored so promptFor shows it and returns it on Enter; for
            // example, default 2 and an empty answer give "2", which selects chooser.get(2).
            if (chooser.isValidChoiceOrdinal(defaultOrdinal))
              {
                config.put(ProvisioningItem.ListOrdinal, String.valueOf(defaultOrdinal));
              }
            choice = promptFor(config, ProvisioningItem.ListOrdinal);

            ordinal = -1;

            if (choice != null)
              {
                try
                  {
                    // Non-numeric text, including the empty test-mode answer with no default,
                    // falls to -1 and is reported as out of range.
                    ordinal = Integer.valueOf(choice);
                  }
                catch (final NumberFormatException nfe)
                  {
                    ordinal = -1;
                  }
              }
            else
              {
                if (defaultOrdinal != -1)
                  {
                    ordinal = defaultOrdinal;
                  }
              }

            if (chooser.isValidChoiceOrdinal(ordinal))
              {
                // Removed again so the temporary ordinal does not remain among the real
                // configuration items.
                config.remove(ProvisioningItem.ListOrdinal);
                return chooser.get(ordinal);
              }
            else
              {
                outputStream.println(Messages.get().prompterSelectionOutOfRangeError(ordinal,
                    item.getDescription()));
                outputStream.flush();

                // Caps the retries so an input that never parses cannot loop forever.
                if (--maxLoops == 0)
                  return null;
              }
            choice = null;
          }
        return null;
      }

    /**
     * Returns the chosen ordinals as integers, or the chooser's all-choices marker when allowAll
     * is set and the user types "all" or "*".
     */
    public List<Integer> promptForChoiceList(final AbstractProvisioningChoice<?> chooser,
        final ProvisioningItem item, final Map<ProvisioningItem, String> config, final boolean allowAll)
        throws IOException
      {
        boolean ok = false;

        String checkAll;

        List<Integer> result = null;

        chooser.presentChoices(outputStream, -1);

        while (!ok)
          {
            final String userInput = promptFor(config, ProvisioningItem.ChoiceList);
            // An empty answer is refused and the prompt repeats.
            if (StringUtils.isEmpty(userInput))
              {
                ok = false;
              }
            else if (allowAll
                && ((checkAll = StringUtils.strip(userInput)).equalsIgnoreCase(CONST_ALL)
                || checkAll.equals(CONST_ASTERISK)))
              {
                result = chooser.createAllChoicesResult();
                ok = true;
              }
            else
              {
                try
                  {
                    // Each parsed ordinal must be valid; the first invalid one prints an
                    // out-of-range line and throws with bounds 0 to choices minus one, which
                    // discards the whole list and re-prompts.
                    final List<Integer> checkem = ProvisionerUtils
                        .listFromTextInteger(ProvisioningItem.ChoiceList.name(), userInput);
                    for (final Integer i : checkem)
                      {
                        if (!chooser.isValidChoiceOrdinal(i))
                          {
                            outputStream.println(Messages.get().prompterSelectionOutOfRangeError(i,
                                item.getDescription()));
                            outputStream.flush();

                            throw ValidationException.outOfBounds(
                                Messages.get().prompterChosenItemNotify(i), i, 0,
                                chooser.getNumberOfChoices() - 1);
                          }
                      }
                    ok = true;
                    result = checkem;
                  }
                catch (final ValidationException e)
                  {
                    outputStream.println();
                    outputStream.println(e.getMessage());
                  }
              }
          }
        return result;
      }

    /**
     * Seeds a built-in default only when the map holds no value, so an existing value always wins;
     * the answer then replaces it and the item is appended to the display list, one entry per
     * call.
     */
    public void common(final ProvisioningItem item, final String itemDefaultValue,
        final Map<ProvisioningItem, String> config, final List<ProvisioningItem> displaySet)
        throws IOException
      {
        if (itemDefaultValue != null && !item.hasValue(config))
          {
            config.put(item, itemDefaultValue);
          }
        config.put(item, promptFor(config, item));
        displaySet.add(item);
      }

    public String askBucketName(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet, final boolean allowChange) throws IOException
      {
        // With allowChange false an existing bucket name is kept without prompting.
        if (allowChange || !ProvisioningItem.BucketName.hasValue(config))
          {
            config.put(ProvisioningItem.BucketName, promptFor(config, ProvisioningItem.BucketName));
          }
        // Added only once, so repeated calls do not duplicate the display entry.
        if (!displaySet.contains(ProvisioningItem.BucketName))
          {
            displaySet.add(ProvisioningItem.BucketName);
          }
        return config.get(ProvisioningItem.BucketName);
      }

    /**
     * Proposes the lowest unused variant id as the default and keeps prompting until the user
     * enters an id whose service name has no existing variant path.
     */
    public void askVariantId(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet, final ProvisioningChoiceVariants variantChooser,
        final String bucketName)
        throws IOException, ValidationException, StoreNoUnusedVariantsException
      {
        boolean ok = false;

        while (!ok)
          {
            if (!ProvisioningItem.Variant.hasValue(config))
              {
                int newVariantId = -1;

                // Candidate ids run from 0 to 63 inclusive; for example, if ids 0 and 1 already
                // have variant paths, 2 is proposed.
                final int maxVariantId = Integer.valueOf("63");

                for (int vid = 0; vid <= maxVariantId; vid++ )
                  {
                    if (variantChooser.getVariantPath(
                        ProvisionerUtils.makeServiceName(bucketName, Integer.valueOf(vid))) == null)
                      {
                        newVariantId = vid;
                        break;
                      }
                  }
                // All 64 ids are taken, so no default can be offered and the bucket cannot take
                // another variant.
                if (newVariantId == -1)
                  {
                    throw new StoreNoUnusedVariantsException(
                        Messages.get().prompterNoUnusedVariantsError(bucketName));
                  }
                config.put(ProvisioningItem.Variant, String.valueOf(newVariantId));
              }
            final String userVariantId = promptFor(config, ProvisioningItem.Variant);

            final String serviceName = ProvisionerUtils.makeServiceName(bucketName, userVariantId);

            // A taken id prints an error and loops; the map keeps its earlier default, so the same
            // suggestion is shown again.
            if (variantChooser
                .getVariantPath(ProvisionerUtils.makeServiceName(bucketName, userVariantId)) != null)
              {
                outputStream.println();
                outputStream.println(Messages.get().prompterVariantExistsError(serviceName));
              }
            else
              {
                config.put(ProvisioningItem.Variant, userVariantId);
                displaySet.add(ProvisioningItem.Variant);
                ok = true;
              }
          }
      }

    /**
     * Asks whether to retire existing variants and, if so, which ones, storing their ids as list
     * text; with no existing variants nothing is asked.
     */
    public void askRetired(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet, final ProvisioningChoiceVariants variantChooser)
        throws IOException, ValidationException
      {
        String newVariant;

        if (!variantChooser.hasChoices())
          {
            return;
          }
        config.put(ProvisioningItem.RetiredVariantsGate,
            promptFor(config, ProvisioningItem.RetiredVariantsGate));
        // Declining clears any earlier list so a previous answer does not survive.
        if (!Boolean.valueOf(config.get(ProvisioningItem.RetiredVariantsGate)))
          {
            config.remove(ProvisioningItem.RetiredVariantIds);

            return;
          }
        newVariant = null;
        // The id being created in this session, if any, is remembered so it can be excluded below.
        if (ProvisioningItem.Variant.hasValue(config))
          {
            newVariant = config.get(ProvisioningItem.Variant);
          }

        final List<Integer> choices = promptForChoiceList(variantChooser,
            ProvisioningItem.RetiredVariantIds, config, true);

        // Chosen entries are service names, so each is converted to its id; a name that cannot be
        // parsed aborts with StoreRuntimeException.
        final List<String> actuals = new ArrayList<String>(choices.size());

        // For the all-choices marker every known service name is taken, rather than indexing by
        // ordinal.
        if (variantChooser.isAllChoicesResult(choices))
          {
            for (final String serviceName : variantChooser.getChoices())
              {
                String id;

                try
                  {
                    id = FileSystemStoreContextInitializer.getIdFromServiceName(serviceName);
                  }
                catch (final StoreInvalidValueException e)
                  {
                    throw new StoreRuntimeException(e);
                  }

                /*
                 * Do not include the variant which is being created (if any) into the retired
                 * variants list.
                 */
                if (newVariant == null || !newVariant.equals(id))
                  {
                    actuals.add(id);
                  }
              }
          }
        else
          {
            for (final int i : choices)
              {
                final String serviceName = variantChooser.get(i);
                String id;

                try
                  {
                    id = FileSystemStoreContextInitializer.getIdFromServiceName(serviceName);
                  }
                catch (final StoreInvalidValueException e)
                  {
                    throw new StoreRuntimeException(e);
                  }

                /*
                 * Do not include the variant which is being created (if any) into the retired
                 * variants list.
                 */
                if (newVariant == null || !newVariant.equals(id))
                  {
                    actuals.add(id);
                  }
              }
          }

        // The list and its display entry are written only when at least one id remains after
        // exclusion.
        if (actuals.size() > 0)
          {
            config.put(ProvisioningItem.RetiredVariantIds, ProvisionerUtils.toText(actuals));
            displaySet.add(ProvisioningItem.RetiredVariantIds);
          }
      }

    public void askCryptoAtRest(final Map<ProvisioningItem, String> config,
        final ProvisioningChoiceCryptography cryptographyChooser,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        // The gate answer is stored as "true" or "false" by common, and decides whether the
        // algorithm items are kept.
        common(ProvisioningItem.EncryptionAtRest, null, config, displaySet);

        if (Boolean.valueOf(config.get(ProvisioningItem.EncryptionAtRest)))
          {
            final String value = (String) promptForChoice(cryptographyChooser,
                ProvisioningItem.StorageCryptography, config);

            // The chosen text is split into an algorithm name and a key length, stored as two
            // separate items.
            final String spec = ProvisioningChoiceCryptography.getCryptoSpec(value);
            final String keylength = ProvisioningChoiceCryptography.getCryptoKeyLength(value);
            config.put(ProvisioningItem.EncryptionAlgorithm, spec);
            config.put(ProvisioningItem.EncryptionKeySize, keylength);
          }
        else
          {
            // Turning encryption off removes both items so stale settings are not kept.
            config.remove(ProvisioningItem.EncryptionAlgorithm);
            config.remove(ProvisioningItem.EncryptionKeySize);
          }
      }

    public void askNfsMountPoint(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet, final ProvisioningChoiceMountPoint chooser)
        throws IOException, ValidationException
      {
        /*
         * This is the mount point that will store variants.
         */
        String baseFilePath = null;

        /*
         * Attempt to detect any mounts missed on the previous scan.
         */
        if (!chooser.hasChoices())
          {
            chooser.refresh();
          }
        if (chooser.hasChoices())
          {
            final String mountpoint = (String) promptForChoice(chooser,
                ProvisioningItem.NfsMountPoint, config);
            // The selected mount text is turned into its local directory; a null result means no
            // directory could be derived, which is treated as a missing required value.
            baseFilePath = NfsManager.getLocalDirFromMountText(mountpoint);
            if (baseFilePath == null)
              {
                throw ValidationException
                    .missingRequiredValue(ProvisioningItem.BaseFilePath.name());
              }
            config.put(ProvisioningItem.BaseFilePath, baseFilePath);
            displaySet.add(ProvisioningItem.BaseFilePath);
          }
        else
          {
            // Reached when even a refresh finds no mounts.
            throw ValidationException.missingRequiredValue(Messages.get().prompterNFSMounts());
          }
      }

    public void askVariantDirectory(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        boolean ok = false;

        // Repeats until the entered path is an existing directory; the rejected path stays in the
        // map and becomes the next prompt's default.
        while (!ok)
          {
            common(ProvisioningItem.BaseFilePath, null, config, displaySet);
            try
              {
                ValidatorFactory.directoryExistsValidator().validate(
                    config.get(ProvisioningItem.BaseFilePath), Messages.get().prompterVariantDirectory());
                ok = true;
              }
            catch (final ValidationException ex)
              {
                // Removed because common appends the item again on the next pass, which would
                // otherwise list it twice.
                displaySet.remove(ProvisioningItem.BaseFilePath);
                outputStream.println();
                outputStream.println(ex.getMessage());
              }
          }
      }

    public void askMD5Store(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.StoreWithMD5Always, null, config, displaySet);
      }

    public void askSyncWrites(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.SyncWrites, null, config, displaySet);
      }

    public void askMaximumLifespanInDays(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.MaximumLifespanInDays, null, config, displaySet);
      }

    public void askBufferSize(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        // Built-in defaults here and below apply only when the map holds no value for the item.
        common(ProvisioningItem.BufferSize, "32768", config, displaySet);
      }

    public void askAsyncThreadMax(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.AsyncThreadMax, "10", config,
            displaySet);
      }

    public void askReaperMementoDayCount(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.ReaperMementoDayCount, "4",
            config, displaySet);
      }
    public void askReaperAcceptableMementoDayRange(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.ReaperAcceptableMementoDayRange,
            "7", config, displaySet);
      }

    public void askReaperDelayTimeInMinutes(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.ReaperDelayTimeInMinutes,
            "60", config, displaySet);
      }

    /**
     * Asks whether the HTTP server is enabled and, if so, which ports it may use, where "*" stands
     * for every port.
     */
    public void askHTTPServer(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        config.put(ProvisioningItem.HttpRestGate, promptFor(config, ProvisioningItem.HttpRestGate));

        if (!Boolean.valueOf(config.get(ProvisioningItem.HttpRestGate)))
          {
            // Disabling the server drops the port items from both the map and the display list.
            config.remove(ProvisioningItem.AllowedPortsGate);
            config.remove(ProvisioningItem.AllowedPorts);
            displaySet.remove(ProvisioningItem.AllowedPorts);
          }
        else
          {
            config.put(ProvisioningItem.AllowedPortsGate,
                promptFor(config, ProvisioningItem.AllowedPortsGate));
            // Declining to restrict ports stores "*", the same value used for an empty answer
            // below.
            if (!Boolean.valueOf(config.get(ProvisioningItem.AllowedPortsGate)))
              {
                config.put(ProvisioningItem.AllowedPorts, CONST_ASTERISK);
                displaySet.add(ProvisioningItem.AllowedPorts);
              }
            else
              {
                boolean ok = false;

                while (!ok)
                  {
                    final String result = promptFor(config, ProvisioningItem.AllowedPorts);

                    if (StringUtils.isEmpty(result)
                        || StringUtils.strip(result).equals(CONST_ASTERISK))
                      {
                        config.put(ProvisioningItem.AllowedPorts, CONST_ASTERISK);
                        ok = true;
                      }
                    else
                      {
                        try
                          {
                            // The text is parsed into integers and each is validated; the list is
                            // then stored in the form ProvisionerUtils.toText produces, and any
                            // failure prints the message and re-prompts.
                            final List<Integer> checkem = ProvisionerUtils.listFromTextInteger(
                                ProvisioningItem.AllowedPorts.name(), result);
                            ProvisioningItem.validateItemList(ProvisioningItem.AllowedPorts,
                                checkem, Messages.get().prompterAllowPort());
                            config.put(ProvisioningItem.AllowedPorts,
                                ProvisionerUtils.toText(checkem));
                            displaySet.add(ProvisioningItem.AllowedPorts);
                            ok = true;
                          }
                        catch (final ValidationException ve)
                          {
                            outputStream.println();
                            outputStream.println(ve.getMessage());
                            outputStream.flush();
                          }
                      }
                  }
              }
          }
      }

    public void askMetadataRepresentation(final Map<ProvisioningItem, String> config,
        final ProvisioningChoiceMetadata metadataChooser, final List<ProvisioningItem> displaySet)
        throws IOException
      {
        // The chooser returns the displayed entry, which getChoiceValue maps to the value actually
        // stored; the same pattern is used for the other list choices below.
        final String metadataRepresentation = metadataChooser
            .getChoiceValue((String) promptForChoice(metadataChooser,
                ProvisioningItem.MetadataRepresentation, config));
        config.put(ProvisioningItem.MetadataRepresentation, metadataRepresentation);
        displaySet.add(ProvisioningItem.MetadataRepresentation);
      }

    public void askDivulgeBlobsAt(final Map<ProvisioningItem, String> config,
        final ProvisioningChoiceDivulgeBlobsAt divulgeBlobsAtChooser,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        final String divulgeBlobsAtRepresentation = divulgeBlobsAtChooser
            .getChoiceValue((String) promptForChoice(divulgeBlobsAtChooser,
                ProvisioningItem.DivulgeBlobsAt, config));
        config.put(ProvisioningItem.DivulgeBlobsAt, divulgeBlobsAtRepresentation);
        displaySet.add(ProvisioningItem.DivulgeBlobsAt);
      }

    public void askDivulgeBlobsInto(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.DivulgeBlobsInto, null, config, displaySet);
      }

    public void askSuppressCreateMarkerFile(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        common(ProvisioningItem.SuppressCreateMarkerFile, null, config, displaySet);
      }

    public void askEnableCompression(final Map<ProvisioningItem, String> config,
        final List<ProvisioningItem> displaySet) throws IOException
      {
        // Compression defaults to off when the map holds no earlier value.
        common(ProvisioningItem.EnableCompression, "false", config,
            displaySet);
      }

    public void askCompressionLevel(final Map<ProvisioningItem, String> config, final
    ProvisioningChoiceCompressionLevel compressionLevelChooser, final List<ProvisioningItem>
        displaySet) throws IOException
      {
        final String compressionLevel = compressionLevelChooser
                .getChoiceValue((String) promptForChoice(compressionLevelChooser,
                        ProvisioningItem.CompressionLevel, config));
        config.put(ProvisioningItem.CompressionLevel, compressionLevel);
        displaySet.add(ProvisioningItem.CompressionLevel);
      }
  }
