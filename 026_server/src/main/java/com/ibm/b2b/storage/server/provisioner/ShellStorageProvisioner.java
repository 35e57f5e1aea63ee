/*
 * Command-line entry point that provisions, retires, deletes or purges shell storage. doArgs turns
 * the raw arguments into an EnumMap from CommandLineArg to text and returns either HELP or exactly
 * one primary operation. main then builds the matching Op object from that map and runs it. In
 * normal use main ends the JVM with exit code 0 on success or 1 on any error. The test flag stops
 * every System.exit call, and also skips the provisioning run, so tests can drive main in-process.
 * Errors are mapped to localized messages by exception type, and a stack trace is added only in
 * verbose mode.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.StoreFabricException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreNoUnusedVariantsException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidatorFactory;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

public class ShellStorageProvisioner {

    /**
     * Writes to standard output, not standard error, and flushes so the text appears before any
     * later System.exit.
     */
    public static void usage() {
        System.out.println();

        System.out.print(Messages.get().shellStorageProvisionerUsageIntro()
                        + ": ShellStorageProvisioner [-h] -v -a -provision|-retire|-delete|-purge\n");
        System.out.flush();
    }

    // ================ Enum for the way we parse the command line

    public enum CommandLineArg {
        PROVISION("-provision"),
        DELETE("-delete"),
        RETIRE("-retire"),
        PURGE("-purge"),
        DEMO("-demo"),
        MOUNT("-mount"),
        HELP("-help", "-h"),
        VERBOSE("-v", "-verbose"),
        TEST("-t", "-test"),
        ADVANCED("-a", "-advanced");

        /**
         * Holds every spelling accepted for this argument; fromText matches text against it
         * exactly, so case must match.
         */
        private List<String> cmdLineAliasList;

        CommandLineArg(final String... aliases) {
            this.cmdLineAliasList = Arrays.asList(aliases);
        }

        public List<String> getAliasList() {
            return cmdLineAliasList;
        }

        /**
         * Tests presence, not truth. A key seeded by createInitialArgMap counts whenever its text
         * is non-empty, so main parses the text itself where the true or false value matters.
         */
        public boolean hasValue(final Map<CommandLineArg, String> map) {
            return map.containsKey(this) && !StringUtils.isEmpty(map.get(this));
        }

        /**
         * Scans the constants in declaration order and returns the first whose alias list holds
         * the text. Null, empty or unknown text all end in IllegalArgumentException.
         */
        public static CommandLineArg fromText(final String text) throws IllegalArgumentException {
            if (!StringUtils.isEmpty(text)) {
                for (final CommandLineArg op : CommandLineArg.values()) {
                    if (op.getAliasList().indexOf(text) >= 0) {
                        return op;
                    }
                }
            }

            throw new IllegalArgumentException(Messages.get().shellStorageProvisionerUnrecognizedArgument(text));
        }
    }

    /**
     * Arguments are consumed left to right, and any unknown token throws at once. Apart from HELP,
     * the result is always the single primary operation that was recorded in argmap.
     */
    public static CommandLineArg doArgs(final String[] args, final Map<CommandLineArg, String> argmap, final boolean fromTester)
                    throws FileNotFoundException, IllegalArgumentException, ValidationException {

        CommandLineArg primaryOperation = null;
        int argIndex = 0;
        while (argIndex < args.length) {
            final CommandLineArg argument = CommandLineArg.fromText(args[argIndex++]);
            switch (argument) {
            case HELP:
                // HELP returns before the remaining tokens are read, so "-h -bogus" yields HELP
                // while "-bogus -h" throws on the first token.
                return argument; // bail early

            case PROVISION:
            case RETIRE:
            case DELETE:
            case PURGE:
                // A second primary operation such as "-retire -delete" is rejected even when it
                // repeats the first one.
                if (primaryOperation != null) {
                    throw new IllegalArgumentException(Messages.get().shellStorageProvisionerOnlyOne());
                }

                argmap.put(argument, Constants.STR_TRUE);
                primaryOperation = argument;
                break;

            case VERBOSE:
                argmap.put(argument, Constants.STR_TRUE);
                break;

            case ADVANCED:
                argmap.put(argument, Constants.STR_TRUE);
                break;

            case TEST:
                argmap.put(argument, Constants.STR_TRUE);
                break;

            case MOUNT: {
                // -mount consumes the next token as its value, so a trailing "-mount" with nothing
                // after it fails here.
                if (argIndex >= args.length) {
                    throw new IllegalArgumentException(Messages.get().shellStorageProvisionerRequiresArgument(argument.toString()));
                }

                final String mountPointValue = args[argIndex++];
                // A value that begins with a dash is taken as a forgotten argument, not as a
                // directory name.
                if (mountPointValue.startsWith("-")) {
                    throw new IllegalArgumentException(Messages.get().shellStorageProvisionerMountNeedsArgument());
                }

                // The value must contain no spaces and must name an existing directory, and it is
                // checked before it is stored.
                ValidatorFactory.noSpaceStringValidator().validate(mountPointValue, "-mount argument");
                ValidatorFactory.directoryExistsValidator().validate(mountPointValue, "-mount argument");
                argmap.put(argument, mountPointValue);
                break;
            }

            case DEMO:
                // Order matters: "-provision -demo" is accepted, but "-demo -provision" fails
                // because no primary operation has been seen yet.
                if (primaryOperation != CommandLineArg.PROVISION) {
                    throw new IllegalArgumentException(Messages.get().shellStorageProvisionerDemoValidAfterProvision());
                }

                argmap.put(argument, Constants.STR_TRUE);
                break;

            default:
                throw new IllegalArgumentException(Messages.get().shellStorageProvisionerUnexpectedArgument(argument.toString()));
            }
        }

        // Reached when only flags such as -v or -a were given; main catches this like any other
        // argument error.
        if (primaryOperation == null) {
            throw new IllegalStateException(Messages.get().shellStorageProvisionerMustSpecifyOne());
        }

        return primaryOperation;
    }

    // ================ Main method and helpers

    @SuppressWarnings("incomplete-switch")
    public static void main(final String[] args) {

        boolean verbose = false;
        boolean testMode = false;
        CommandLineArg primaryOperation = null;

        // Seeding the defaults keeps the later Boolean reads of DEMO, VERBOSE and ADVANCED from
        // ever seeing null.
        final Map<CommandLineArg, String> argmap = createInitialArgMap();

        try {
            primaryOperation = doArgs(args, argmap, false);
        } catch (final Exception ouch) {
            System.out.println();
            System.out.println(ouch.getMessage()); // Bad argument

            // TEST is in the map only if "-t" came before the failing token, so "-t -bogus"
            // returns here but "-bogus -t" exits with code 1.
            if (CommandLineArg.TEST.hasValue(argmap)) {
                return;
            }

            System.exit(1);
        }

        // These flags are read only after a successful parse; until then the error path depends on
        // the map alone.
        testMode = CommandLineArg.TEST.hasValue(argmap);
        verbose = Boolean.parseBoolean(argmap.get(CommandLineArg.VERBOSE));

        try {
            switch (primaryOperation) {
            case HELP:
                usage();
                if (!testMode) {
                    System.exit(0);
                }
                break;

            case PROVISION:
                boolean demoMode = false;
                Path mountPoint = null;
                // DEMO is always seeded, so this branch always runs and the stored text decides
                // the mode.
                if (CommandLineArg.DEMO.hasValue(argmap)) {
                    demoMode = Boolean.parseBoolean(argmap.get(CommandLineArg.DEMO));
                }
                if (CommandLineArg.MOUNT.hasValue(argmap)) {
                    mountPoint = Paths.get(argmap.get(CommandLineArg.MOUNT));
                }

                final OpCreate ssp = new OpCreate(demoMode, false, mountPoint, verbose);
                ssp.setAdvancedMode(Boolean.valueOf(argmap.get(CommandLineArg.ADVANCED)));
                // Test mode skips the real provisioning run, yet the completion message is still
                // printed so tests can check the output.
                if (!testMode) {
                    ssp.run();
                }

                System.out.println();
                System.out.println(Messages.get().shellStorageProvisionerProvisioningComplete());
                System.out.flush();
                if (!testMode) {
                    System.exit(0);
                }

                break;

            case RETIRE: {
                // Unlike PROVISION, retire, delete and purge still run in test mode; the flag is
                // passed to the operation itself.
                final OpRetire or = new OpRetire(verbose, testMode);
                or.setAdvancedMode(Boolean.valueOf(argmap.get(CommandLineArg.ADVANCED)));
                or.run();

                if (!testMode) {
                    System.exit(0);
                }
                break;
            }

            case DELETE: {
                final OpDelete od = new OpDelete(verbose, testMode);
                od.setAdvancedMode(Boolean.valueOf(argmap.get(CommandLineArg.ADVANCED)));
                od.run();

                if (!testMode) {
                    System.exit(0);
                }
                break;
            }

            case PURGE:
                new OpPurge(verbose, testMode).run();

                if (!testMode) {
                    System.exit(0);
                }
                break;

            default:
                throw new IllegalStateException(Messages.get().shellStorageProvisionerUnexpectedState());
            }
        }

        catch (final ValidationException e) {
            final String localizedMessage = Messages.get().shellStorageProvisionerValidationErrorMessage(e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);
        }

        catch (final StoreInvalidValueException e) {
            final String localizedMessage = Messages.get().shellStorageProvisionerInvalidValueErrorMessage(e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);
        }

        catch (final JAXBException e) {
            final String localizedMessage = Messages.get().shellStorageProvisionerMarshallingErrorMessage(e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);

        }

        catch (final IOException e) {
            final String localizedMessage = Messages.get().shellStorageProvisionerIOErrorMessage(e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);
        }

        catch (final PersistenceException e) {
            final String localizedMessage = Messages.get().shellStorageProvisionerPersistenceErrorMessage(e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);
        }

        catch (final SystemConfigurationException e) {
            final String localizedMessage = Messages.get().shellStorageProvisionerConfigErrorMessage(e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);
        }

        catch (final StoreFabricException e) {
            final String localizedMessage = Messages.get().shellStorageProvisionerFabricErrorMessage(e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);
        }

        catch (final StoreNoUnusedVariantsException e) {
            // This message is printed as the exception gives it, with no localized wrapper around
            // it.
            final String localizedMessage = (e.getMessage());
            emitErrorMessage(verbose, e, localizedMessage);
        }

        catch (final Throwable e) {
            // Any other failure is reported with its simple class name, and with a stock
            // no-message text when getMessage returns null.
            final String localizedMessage = Messages.get().shellStorageProvisionerUnexpectedErrorHasOccurred(e.getClass().getSimpleName(),
                            StringUtils.defaultString(e.getMessage(), Messages.get().shellStorageProvisionerNoMessage()));
            emitErrorMessage(verbose, e, localizedMessage);
        }

        // Without test mode this point is reached only after an error, because every successful
        // branch has already called System.exit(0).
        if (testMode) {
            return;
        }
        System.exit(1);
    }

    /**
     * Flushing standard output keeps the message from being lost when System.exit follows. The
     * stack trace goes to standard error.
     */
    private static void emitErrorMessage(final boolean verbose, final Throwable e, final String localizedMessage) {
        System.out.println();
        System.out.println(localizedMessage);
        if (verbose) {
            e.printStackTrace();
        }
        System.out.flush();
    }

    /**
     * MOUNT and TEST are left out, so hasValue reports them only after doArgs has seen them.
     */
    protected static Map<CommandLineArg, String> createInitialArgMap() {
        final Map<CommandLineArg, String> argmap = new EnumMap<>(CommandLineArg.class);
        argmap.put(CommandLineArg.DEMO, Constants.STR_FALSE);
        argmap.put(CommandLineArg.VERBOSE, Constants.STR_FALSE);
        argmap.put(CommandLineArg.ADVANCED, Constants.STR_FALSE);
        return argmap;
    }

}
