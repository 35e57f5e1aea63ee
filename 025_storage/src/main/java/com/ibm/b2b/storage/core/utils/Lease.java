package com.ibm.b2b.storage.core.utils;

import com.ibm.b2b.storage.core.spi.exception.LeaseUnavailableException;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements a lease that must be renewed or it expires and can be reacquired
 */
public class Lease implements Comparable<Lease> {
	/**
	 * Messages are looked up in the "StorageCoreCommonMessages" resource bundle.
	 */
	private static final Logger LOGGER = Logger.getLogger(Lease.class.getCanonicalName(), "StorageCoreCommonMessages"); 
	
	private static final String LEASE_FILE_DELIM = ".";
	/** lease application file name prefix */
	public static final String LEASE_FILE_PREFIX = ".lease" + LEASE_FILE_DELIM;
	private static final Set<FileVisitOption> FILE_VISIT_OPTIONS_SET = Collections.emptySet();
	private static final Random RANDOM = new Random(); 
	private static final FileAttribute<?>[] EMPTY_FILE_ATTRS = new FileAttribute<?>[0];
	private static final EnumSet<StandardOpenOption> NEW_SYNC_FILE_OPTIONS = 
			EnumSet.of(StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, StandardOpenOption.SYNC);
	
	private final String applicantId;
	private final long expiration;
	private final Path leaseDir;
	private final int priority;
	
	/**
	 * Attempt to acquire a lease in the given directory for the unique holder with the applicant identity.  It 
	 * is permitted to repeatedly apply for the same lease or apply for a lease with the same ID from other 
	 * JVMs in the cluster.  A lease achieved in this manner prevents other applicants from acquiring the lease 
	 * until the lease expires.  The lease may be renewed in this manner by multiple applicants with the same 
	 * applicant ID.  Care should be taken to ensure that the applicant ID provided represents the entire identity
	 * of the application.  However, care should also be taken to ensure that an accidental duplication of lease ID
	 * will not occur.  Once an application acquires a lease on a directory, it may not acquire any other
	 * lease on the same directory with other application IDs until its current lease expires though it may apply
	 * multiple times with the same application ID. 
	 * 
	 * @param leaseDir The shared directory where the lease is being sought. 
	 * @param applicantId The identity of the process that is seeking the lease.
	 * @param durationInMillis How long the lease is valid after the application time
	 * @param fileSyncAllowanceTimeInMillis The fudge factor to apply to the lease application time to deal with
	 *        filesystem latency issues
	 * @return The lease with the given ID if granted
	 * @throws LeaseUnavailableException if the lease could not be granted because another lease-holder with a 
	 *         different lease ID holds the lease
	 */
	public static Lease acquire(final Path leaseDir, final String applicantId, long durationInMillis, 
			long fileSyncAllowanceTimeInMillis)
			throws LeaseUnavailableException {
		// A single start time is used for both expiry scans and as the base of the new expiration,
		// so both scans judge candidates against the same instant.
		long startTime = System.currentTimeMillis();
		Lease activeLease = getActiveLease(leaseDir, startTime);
		if (activeLease != null && !activeLease.applicantId.equals(applicantId)) {
			throw new LeaseUnavailableException("lease owned by " + activeLease.applicantId);
		}
		Path leaseApplicationPath = null;
		// Each application is a separate empty file whose name carries the applicant, a random
		// priority and the expiration. CREATE_NEW makes creation fail rather than reuse an
		// existing name.
		leaseApplicationPath = createLeaseApplicationFile(leaseDir, applicantId, startTime + durationInMillis);
		try {
			// This wait gives application files written by other JVMs time to become visible
			// before the directory is read again to pick the winner.
			Thread.sleep(fileSyncAllowanceTimeInMillis);
		} catch (InterruptedException e) {
			quietDelete(leaseApplicationPath);
			throw new LeaseUnavailableException(e);
		}
		// The winner is decided only by this second scan. The first scan merely rejects early when
		// another applicant already holds an unexpired lease.
		activeLease = getActiveLease(leaseDir, startTime);
		// No unexpired file was seen, not even our own, so the application is withdrawn.
		if (activeLease == null) {
			quietDelete(leaseApplicationPath);
			throw new LeaseUnavailableException("winner done");
		} else if (activeLease.applicantId.equals(applicantId) ) {
			// we won the active lease
			deleteOlderExpiredLeases(leaseDir, applicantId, startTime + durationInMillis);
			// The returned lease is the one parsed from the directory, which can be an earlier
			// file of the same applicant.
			return activeLease;
		} else {
			quietDelete(leaseApplicationPath);
			throw new LeaseUnavailableException("lease owned by " + activeLease.applicantId);
		} 
	}
		
	/**
	 * Removes this applicant's files that expire before newestTime. The file just created expires
	 * at exactly newestTime and is kept.
	 */
	private static void deleteOlderExpiredLeases(final Path leaseDir, final String applicantId, long newestTime) throws LeaseUnavailableException {
		List<Lease> leaseCandidates = getLeaseCandidates(leaseDir);
		Iterator<Lease> leaseCandidatesIterator = leaseCandidates.iterator();
		while (leaseCandidatesIterator.hasNext()) {
			Lease leaseCandidate = leaseCandidatesIterator.next();
			if (!leaseCandidate.applicantId.equals(applicantId)) {
				leaseCandidatesIterator.remove();
			}
		}
		Collections.sort(leaseCandidates);
		for (Lease l : leaseCandidates) {
			if (l.expiration < newestTime) {
				String leaseFilePath = computeLeaseFilePath(applicantId, l.priority, l.expiration);
				quietDelete(Paths.get(leaseDir.toString(), leaseFilePath));
			}
		}
	}
	
	
	private static void quietDelete(Path filePath) {
		try {
			Files.delete(filePath);
		} catch (Exception e) {
			// Ignore
		}
	}
	
	private static Path createLeaseApplicationFile(final Path leaseDir, final String applicantId, 
			long expiration) 
			throws LeaseUnavailableException {
		// The value is non-negative, so the name never gains a '-'. It only orders competing
		// applicants.
		int priority = RANDOM.nextInt(Integer.MAX_VALUE);
		String leaseFileName = computeLeaseFilePath(applicantId, priority, expiration);
		try {
			Path path = Paths.get(leaseDir.toString(), leaseFileName);
			Files.newByteChannel(path, NEW_SYNC_FILE_OPTIONS, EMPTY_FILE_ATTRS).close();
			return path;
		} catch (IOException e) {
			throw new LeaseUnavailableException(e);
		}
	}
	
	private static String computeLeaseFilePath(final String applicantId, int priority, long expiration) {
		// For example, applicant "app1", priority 42 and expiration 5000 give
		// ".lease.app1.42.5000". The last two dot-separated tokens are the priority and the
		// expiration, so an applicant ID may itself contain '.'.
		return LEASE_FILE_PREFIX + applicantId + LEASE_FILE_DELIM + priority + LEASE_FILE_DELIM + expiration;
	}
	
	
	private static Lease getActiveLease(final Path leaseDir, long startTime) throws LeaseUnavailableException {
		List<Lease> leaseCandidates = getLeaseCandidates(leaseDir);
		Iterator<Lease> leaseCandidatesIterator = leaseCandidates.iterator();
		while (leaseCandidatesIterator.hasNext()) {
			Lease leaseCandidate = leaseCandidatesIterator.next();
			if (leaseCandidate.isExpired(startTime)) {
				// Expired leases are not considered
				leaseCandidatesIterator.remove();
			}
		}
		Collections.sort(leaseCandidates);
		if (leaseCandidates.size() == 0) {
			return null;
		} else {
			return leaseCandidates.get(0);
		}
	}

	private static List<Lease> getLeaseCandidates(final Path leaseDir) throws LeaseUnavailableException {
		final List<Lease> leaseCandidates = new LinkedList<>();
		FileVisitor<Path> fileVisitor = new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                throws IOException
            {
    			String fileName = file.getFileName().toString();
    			if (fileName.startsWith(LEASE_FILE_PREFIX)) {
    				try {
    					// Any name with the prefix that does not parse aborts the whole walk.
    					leaseCandidates.add(new Lease(leaseDir, fileName));
    				} catch (LeaseUnavailableException e) {
    					// visitFile may only throw IOException, so the parse failure is wrapped
    					// and rethrown as LeaseUnavailableException at the walk.
    					throw new IOException(e);
    				}
    			}
                return FileVisitResult.CONTINUE;
            }
            
            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc)
                throws IOException
            {
                // Don't throw exception; a file may be deleted while we check for the lease
                if (LOGGER.isLoggable(Level.FINE)) {
                	LOGGER.log(Level.FINE, "ignoring and continuing walk after exception " + exc + " on " + file);
                }
                return FileVisitResult.CONTINUE;
            }
		};
		try {
			// Depth 1 visits only the direct entries of the lease directory.
			Files.walkFileTree(leaseDir, FILE_VISIT_OPTIONS_SET, 1, fileVisitor);
		} catch (IOException e) {
			throw new LeaseUnavailableException(e);
		}
		return leaseCandidates;
	}

	
	private Lease(final Path leaseDir, final String fileName) throws LeaseUnavailableException {
		if (!fileName.startsWith(LEASE_FILE_PREFIX)) {
			throw new LeaseUnavailableException("filename " + fileName + " had unrecognized prefix");
		}
		int expirationDelim = fileName.lastIndexOf(LEASE_FILE_DELIM);
		int priorityDelim = fileName.lastIndexOf(LEASE_FILE_DELIM, expirationDelim - 1);
		if (priorityDelim <= LEASE_FILE_PREFIX.length()) {
			throw new LeaseUnavailableException("filename " + fileName + " had wrong number of tokens");
		}
		this.leaseDir = leaseDir;
		applicantId = fileName.substring(LEASE_FILE_PREFIX.length(), priorityDelim);
		priority = Integer.parseInt(fileName.substring(priorityDelim + 1, expirationDelim));
		expiration = Long.parseLong(fileName.substring(expirationDelim + 1));
	}
	
	/**
	 * Compares two lease candidates, break ties in favor of the most current
	 * 
	 * @param o Other lease to compare
	 * @return 0 for the same priority, applicant and expiry, negative for this lease taking priority
	 */
	@Override
	public int compareTo(Lease o) {
		// Files sort by higher priority first. Equal priorities fall back to reverse lexical order
		// of the applicant ID, and then to the latest expiration first.
		// which has the highest priority?
		if (priority > o.priority) {
			return -1;
		} else if (priority < o.priority) {
			return 1;
		} else if (applicantId.equals(o.applicantId)) {
			// which is later?
			return Long.compare(o.expiration, expiration);
		} else {
			return o.applicantId.compareTo(applicantId);
		}
	}
	
	
	private boolean isExpired(long currentTime) {
		// A lease is still live at the exact millisecond of its expiration.
		return currentTime > expiration;
	}

	/**
	 * Renew the lease by reapplying
	 */
	public Lease renew(long durationInMillis, long fileSyncAllowanceTimeInMillis) throws LeaseUnavailableException {
		// Renewal is a fresh application, so it can fail if another applicant's file now outranks
		// this one.
		return acquire(leaseDir, applicantId, durationInMillis, fileSyncAllowanceTimeInMillis);
	}
	

	@Override
	public String toString() {
		return "Lease [applicantId=" + applicantId + ", priority=" + priority + ", expiration=" + expiration + "]";
	}
}
