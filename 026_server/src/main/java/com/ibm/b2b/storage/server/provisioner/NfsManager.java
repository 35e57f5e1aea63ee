package com.ibm.b2b.storage.server.provisioner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * The NfsManager is responsible for running the 'nfsstat -m' command.
 * 
 */
public class NfsManager {

	/**
	 * Used for both stdin and stderr so the child never waits for input and its error output is
	 * thrown away.
	 */
	private static final File SLASH_DEV_SLASH_NULL = new File("/dev/null");

	private static final String[] NFSSTAT_COMMAND = { "/usr/sbin/nfsstat", "-m" };

	/** Matches lines like
  	/meg/storage from 10.1.1.1:/mega/storage
	whose line contents look like:
	mountPoint [string]
	from [the word 'from']
	location [4 groups, separated by periods and prefixed with a colon, or directory path]
	 */
  	private static final Pattern LINE_PATTERN = Pattern.compile("(?<localdir>\\S+)\\s+from\\s+(?<location>\\S+)");

	private final boolean isVerbose;

	private final PrintWriter out;

	public NfsManager() {
		// Falls back to stdout when no console is attached, for example when output is piped.
		// Output is off by default.
		this(false, new PrintWriter(System.console() == null ? new PrintWriter(System.out) : System.console().writer()));
	}
	
	/**
	 * @param isVerbose Set to true if you want to output messages to the printwriter.
	 * @param out The PrintWriter being used for output.
	 */
	public NfsManager(boolean isVerbose, PrintWriter out) {
		super();
		this.isVerbose = isVerbose;
		this.out = out;
	}

	/**
	 * Return the list of nfs mounts. The strings returned are in the form:
	 * <ul>
	 * <li>/meg/storage from 10.26.83.23:/mega/storage</li>
	 * </ul>
	 * Only filesystems configured under or at the location named by 
	 * {@link OpBase#getDefaultStorageLocation()} are returned.
	 * 
	 * @return Returns the list of nfs mount points.
	 */
	public List<String> getNfsMountPoints() {
		ProcessBuilder pb = new ProcessBuilder(NFSSTAT_COMMAND);
		pb.redirectInput(SLASH_DEV_SLASH_NULL);
		pb.redirectError(SLASH_DEV_SLASH_NULL);
		// Only stdout is piped and read below. Stderr goes to /dev/null, so it cannot fill a pipe
		// and block the child.
		pb.redirectOutput(ProcessBuilder.Redirect.PIPE);

		List<String> result = new ArrayList<>();
		Process nfsstat = null;
		// Hard-coded, matching getDefaultStorageLocation. Path.startsWith compares whole name
		// elements, so /meg/storage2 is not accepted.
		Path ovaStorageLocation = Paths.get("/meg/storage");

		// Any IOException ends reading early and returns the mounts collected so far, never
		// throws. Failures are printed only when verbose.
		try {
			nfsstat = pb.start();
			BufferedReader nfsstatin = new BufferedReader(new InputStreamReader(nfsstat.getInputStream()));
			String line;
			do {
				line = nfsstatin.readLine();
				if (line != null) {
					Matcher m = LINE_PATTERN.matcher(line);
					if (m.matches()) {
						// The trimmed full line is stored, not only the local directory.
						String mountDesignation = line.trim();
						Path mountPath = Paths.get(m.group("localdir"));
						if (mountPath.startsWith(ovaStorageLocation)) {
							result.add(mountDesignation);
						}
					}
				}
				
				// Loop until we run out of input.
			} while (line != null);

		} catch (IOException ioe) {
			if (isVerbose)
				ioe.printStackTrace(out);
		} finally {
			if (nfsstat != null) {
				try {
					// Waits after stdout has reached EOF so the process is reaped. Throwable is
					// caught so the partial result is still returned.
					nfsstat.waitFor();
				} catch (Throwable e1) {
					if (isVerbose)
						e1.printStackTrace(out);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the 'local dir' portion of the text string if it matches the general form of output from the nfsstat utility.
	 * <br>Eg, '/meg/storage from 10.1.1.1:/megafs' would return '/meg/storage'
	 * @param mount A line of text in the form produced by nfsstat.
	 * @return String containing the 'local dir' portion of the input string. If the input does not match, returns null.
	 * @throws IllegalArgumentException Throws an IllegalArgumentException if mount is the empty string or null.
	 */
	public static String getLocalDirFromMountText(String mount) {
		// Both null and "" are rejected. Text that is present but does not match returns null
		// instead.
		if (StringUtils.isEmpty(mount)) {
			throw new IllegalArgumentException(Messages.get().nfsManagerErrorNullNotAllowed());
		}

		Matcher m = LINE_PATTERN.matcher(mount);

		if (m.matches()) {
			return m.group("localdir");
		}
		return null;
	}

}
