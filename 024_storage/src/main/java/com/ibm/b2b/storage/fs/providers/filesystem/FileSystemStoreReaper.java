package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.storage.core.impl.ReapResultImpl;
import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.core.spi.exception.DirectoryListException;
import com.ibm.b2b.storage.core.spi.exception.LeaseUnavailableException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.core.utils.CalenderTools;
import com.ibm.b2b.storage.core.utils.Lease;
import com.ibm.b2b.storage.reaper.logging.StorageReaperLogPortal;
import com.ibm.b2b.storage.reaper.utils.DirectoryCalendar;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.UserDefinedFileAttributeView;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

/**
 * Class for reaping blobs that have passed their expiration date.
 * 
 * Class is not inherently thread safe, requires external locking.
 */
class FileSystemStoreReaper {

    /**
     * Time to wait on async read operations before giving up.
     */
    private static final int READ_FUTURE_TIMEOUT = 60;

    /**
     * Until divulge file is confirmed to be good, use a ".part" suffix to mark it invalid.
     */
    private static final String INCOMPLETE_FILE_SUFFIX = ".part";

    /** Size of buffer to use in the divulge operation if copy or buffer attempts fail. */
    private static final long OPTIMAL_TRANSFER_COUNT = 32768;

    /** Number of times to retry I/O write operations on 0 byte returns so we don't get stuck. */
    private static final int RETRY_COUNT = 10;

    /**
     * The number of throughput operations between each opportunity to begin checking the
     * lease to see if it needs to be renewed.
     */
    private static final int LEASE_RENEW_CHECK_SKIP = 10;

    /** the total number of minutes in one day. */
    private static final int TRAVERSED_MINUTES_PER_REAP = 24 * 60;

    private static final StorageReaperLogPortal LOG = new StorageReaperLogPortal(
            FileSystemStoreReaper.class);

    private final FileSystemStore fileSystemStore;

    private final boolean doesConfigAllowAtomicMove;

    private final String reaperUniqueId;
    private final int reaperLeaseAcquisitionInMillis;
    private final int reaperLeaseDurationInMillis;

    /** Initialize our encapsulated and bound store instance. */
    FileSystemStoreReaper(FileSystemStore fileSystemStore, String reaperUniqueId,
            int reaperLeaseAcquisitionInMillis, int reaperLeaseDurationInMillis) {
        this.fileSystemStore = fileSystemStore;
        this.doesConfigAllowAtomicMove = doesConfigAllowAtomicMove();
        this.reaperUniqueId = reaperUniqueId;
        this.reaperLeaseAcquisitionInMillis = reaperLeaseAcquisitionInMillis;
        this.reaperLeaseDurationInMillis = reaperLeaseDurationInMillis;
    }

    /**
     * Retrieves the oldest expired group and cleanly removes its files.
     * 
     * If the "-1" operator specified, only dates that are clearly expired based on
     * the current date will be deleted.
     * 
     * Otherwise all dates that have a creation date that is older than
     * the specified number will be deleted including expiration dates that may be
     * in the future.
     * 
     * The reaper lease is renewed at intervals during the reap operation.
     * 
     * @param reapBlobsOlderThanNumberOfDays The number of days old a blob's creation date
     *            has to be to be eligible for forceful deletion.
     * @param divulgeBlobsInto Null checked. If set, specifies the primary directory path
     *            upon which the backup of the blob files will be created. If
     *            null, backing up will not be performed.
     * @return The result of the reap. If nothing was eligible
     *         the {@link ReapResult#isSuccessful()} method will be false.
     * @throws StoreIOException general I/O exception
     */
    ReapResult reapOldestExpiredGroup(int reapBlobsOlderThanNumberOfDays,
            String divulgeBlobsInto) throws StoreIOException {

        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "starting");
        }

        // identify most current date
        Calendar today = fileSystemStore.getCurrentDate();

        DirectoryCalendar expireDirCalendar = fileSystemStore.getExpireDirCalendar();

        int maximumLifespan = fileSystemStore.getMaximumLifespan();

        // we compare by minute, so clear out seconds and below
        CalenderTools.clearCalendarFieldAndBelow(today, Calendar.SECOND);
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "identified now as " + CalenderTools.logFormatDate(today));
        }

        // obtain the oldest expire date
        Calendar oldestDate = expireDirCalendar.getOldestDate(today);
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "starting at reap attempt at date " + CalenderTools.logFormatDate(oldestDate));
        }

        // if no calendar entries exist or the oldest is not eligible...don't bother doing anything.
        if (oldestDate == null
                || !isEligibleForReap(reapBlobsOlderThanNumberOfDays, today, maximumLifespan, oldestDate)) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "no expire date identified, returning.");
            }
            // A false result means nothing was eligible. A true result can still cover zero reaped
            // minutes if every minute was skipped or failed.
            return new ReapResultImpl(false);
        }

        ReapResult aggregateReapResult = new ReapResultImpl(true);

        // intentionally inner loop the reaper at an interval of 1 minute for an entire day
        for (int minuteOffset = 0; minuteOffset < TRAVERSED_MINUTES_PER_REAP; minuteOffset++) {
            Calendar candidateDate = (Calendar) oldestDate.clone();
            candidateDate.add(Calendar.MINUTE, minuteOffset);

            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "checking date " + CalenderTools.logFormatDate(candidateDate));
            }

            try {
                // Eligibility only moves from true to false as the minutes increase, which is why
                // a single failure ends the scan.
                if (!isEligibleForReap(reapBlobsOlderThanNumberOfDays, today, maximumLifespan, candidateDate)) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE,
                                "date " + CalenderTools.logFormatDate(candidateDate)
                                        + " not eligible for reap - expired dates " + "fully traversed.");
                    }
                    break;
                }

                if (!expireDirCalendar.pathExistsFor(candidateDate)) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE,
                                "date " + CalenderTools.logFormatDate(candidateDate)
                                        + " eligible for reap but has no blobs, skipping.");
                    }
                    continue;
                }
                String candidatePathName = expireDirCalendar.getPathForDate(candidateDate);
                Path candidatePath = Paths.get(candidatePathName);

                // acquire the lease for this minute dir
                Lease lease = Lease.acquire(candidatePath, reaperUniqueId, reaperLeaseDurationInMillis,
                        reaperLeaseAcquisitionInMillis);

                // Perform the reap
                performReap(expireDirCalendar, candidateDate, divulgeBlobsInto, lease, aggregateReapResult);
            } catch (StoreIOException sioe) {
                /*
                 * A collision may have occurred; the next minute dir will likely be reapable.
                 */
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "possible collision detected, trying next minute dir.", sioe);
                }
            } catch (LeaseUnavailableException lue) {
                /*
                 * The lease for a minute dir cannot be acquired, move on to the next one.
                 */
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "unavailable lease detected, trying next minute dir.", lue);
                }
            }
        }
        return aggregateReapResult;
    }

    /**
     * Checks if a date is eligible for reaping.
     * 
     * @param reapBlobsOlderThanNumberOfDays -1 for for expired blobs only,
     *            positive numbers for forceful removal of non-expired
     *            blobs that are that many days old.
     * @param today the current date
     * @param maximumLifespan the maximum lifespan a blob can be across the whole store
     * @param dateToCheck date to check for being eligible
     * @return true if we are eligible
     */
    private boolean isEligibleForReap(
            int reapBlobsOlderThanNumberOfDays,
            Calendar today,
            int maximumLifespan,
            Calendar dateToCheck) {

        // A date strictly before the current minute is always eligible, whatever the day operator
        // says. The operator can only widen the set of eligible dates, never narrow it.
        boolean isEligibleForReap = dateToCheck.before(today);
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, String.format("checking eligibility of %s, isEligibleForReap=%b, and reapBlobsOlderThanNumberOfDays=%d",
                                              CalenderTools.logFormatDate(dateToCheck), isEligibleForReap, reapBlobsOlderThanNumberOfDays));
        }

        // Additional Operator - select a "-1" (which turns off this check) or a positive number > 0

        if (!isEligibleForReap && reapBlobsOlderThanNumberOfDays > 0) {
            // Create the date on which the expireDate being traversed was created.
            Calendar creationDate = (Calendar) dateToCheck.clone();
            // The creation date is inferred as the expiry date minus the store's maximum lifespan
            // in days. For example, an expiry of the 20th with a maximum lifespan of 30 gives a
            // creation date of the 21st of the previous month.
            creationDate.add(Calendar.DATE, -1 * maximumLifespan);
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "creationDate = " + CalenderTools.logFormatDate(creationDate)
                                    + " and oldestExpireDate = " + CalenderTools.logFormatDate(dateToCheck)
                                    + " and maxLifespan=" + maximumLifespan);
            }

            /*
             * Create the date that will be used with the creation date to determine if we should
             * reap.
             */
            Calendar eligibleForReapDate = (Calendar) today.clone();
            // With an operator of 7 and today the 15th, any date whose inferred creation falls
            // before the 8th at the same minute can be reaped early.
            eligibleForReapDate.add(Calendar.DATE, -1 * reapBlobsOlderThanNumberOfDays);

            /*
             * Check if we are eligible for reap, based on the creation date and forcible eligibility
             * date.
             */
            isEligibleForReap = creationDate.before(eligibleForReapDate);
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "eligibleForReapDate = " + CalenderTools.logFormatDate(eligibleForReapDate)
                        + " and creationDate = " + CalenderTools.logFormatDate(creationDate)
                        + " and isEligible flag=" + isEligibleForReap);
            }
        }
        return isEligibleForReap;
    }

    /**
     * Performs the reap of a date.
     * 
     * @param expireDirCalendar the expire directory calendar to use
     * @param dateToExpire a calendar representing the expiration date
     * @param divulgeBlobsInto Path where the valid blob should be copied into for a particular date.
     * @param lease the lease held on the minute dir
     * @param aggregateReapResult the result. The described date will be
     *            added to the successful ones if reaping the date was successful.
     * @throws StoreIOException general I/O exception
     * @throws LeaseUnavailableException
     */
    private void performReap(
            DirectoryCalendar expireDirCalendar,
            Calendar dateToExpire,
            String divulgeBlobsInto,
            Lease lease,
            ReapResult aggregateReapResult) throws StoreIOException, LeaseUnavailableException {

        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "attempting expiration of " + CalenderTools.logFormatDate(dateToExpire));
        }

        long count = deleteBlobsForExpireDate(dateToExpire, expireDirCalendar, divulgeBlobsInto, lease);
        // The count and date are recorded before the directory is removed. A failure in
        // forceRemoveDirectory still leaves this minute listed as reaped.
        aggregateReapResult.add(new ReapResultImpl(Collections.singleton(dateToExpire), count, true));

        // now remove the minute dir
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "removing expiration directory for " + CalenderTools.logFormatDate(dateToExpire));
        }

        // The ".lease." prefix here is the same one the blob loop skips, so the lease file is
        // removed along with the directory.
        expireDirCalendar.forceRemoveDirectory(dateToExpire, ".lease.");
    }

    /**
     * Deletes all blobs marked with one expiration date.
     * 
     * @param date the expire date
     * @param expireDirCalendar the expire directories that the divulge location
     *            will be based off of
     * @param divulgeBlobsInto
     * @param lease the lease held on the minute dir, renewed while processing
     * @return the number of blobs that were deleted
     * @throws StoreIOException general I/O exception in delete operation.
     * @throws LeaseUnavailableException
     */
    private long deleteBlobsForExpireDate(Calendar date, DirectoryCalendar expireDirCalendar,
            String divulgeBlobsInto, Lease lease) throws StoreIOException, LeaseUnavailableException {

        String pathname = expireDirCalendar.getPathForDate(date);
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, MessageFormat.format("Deleting symbolic links for path {0} for date {1}",
                    pathname, CalenderTools.logFormatDate(date)));
        }
        // keep reference to path to ease error logging
        Path parentPath = Paths.get(pathname);

        DirectoryStream<Path> dataIdList = null;
        long count = 0;
        long lastRenewTime = System.currentTimeMillis();

        // Create the divulge path here;
        // if we can't create this directory we might as well stop right now.
        Path divulgePath = null;
        // setup divulge if we are requested to do that.
        if (divulgeBlobsInto != null) {
            // create divulge date path
            try {
                // This happens before any blob is touched, so a failure to create the target path
                // deletes nothing in this minute.
                divulgePath = FileSystemUtils.createDivulgeDatePath(divulgeBlobsInto);
            } catch (IOException e) {
                // any operation possible in this scenario is essentially unsafe
                throw new StoreIOException("Divulge Path could not be created", e);
            }
        }

        try {
            boolean isAtomicMoveSupported = true;
            dataIdList = Files.newDirectoryStream(parentPath);
            for (Path blobPath : dataIdList) {
                // LEASE_RENEW_CHECK_SKIP is to keep System.currentTimeMillis()
                // from being called for each blob path.
                if (lease != null && (count % LEASE_RENEW_CHECK_SKIP) == 0) {
                    // Renewal happens once more than half the lease duration has passed, which
                    // leaves the other half as margin before the lease would lapse. With a 60000
                    // ms lease, this renews after 30 s at the earliest.
                    if ((System.currentTimeMillis() - lastRenewTime) > (this.reaperLeaseDurationInMillis / 2)) {
                        // Keeps the returned lease rather than the old one, because later renewals
                        // are made on that returned lease. A renewal that fails throws
                        // LeaseUnavailableException, which stops the whole minute dir and skips
                        // forceRemoveDirectory.
                        lease = lease.renew(this.reaperLeaseDurationInMillis, this.reaperLeaseAcquisitionInMillis);
                        lastRenewTime = System.currentTimeMillis();
                    }
                }

                String dataId = blobPath.getFileName().toString();
                // bypass ".lease." files only, divulge normally.
                if (dataId.startsWith(".lease.")) {
                    continue;
                }
                if (divulgeBlobsInto != null) {
                    // validate, then divulge the file.
                    if (getValidBlobOrCleanse(blobPath) == null) {
                        // Should not count invalid or unreadable files.
                        // Invalid files are deleted by getValidBlobOrCleanse.
                        continue;
                    }
                    isAtomicMoveSupported = divulgeFile(blobPath, divulgePath, isAtomicMoveSupported);
                } else {
                    // need to delete the blob
                    deleteBlob(blobPath);
                }
                count++;
            }
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat.format("deleted {0} symbolic links targeting {1}", count, pathname));
            }
        } catch (IOException e) {
            // DirectoryListException covers both listing and iteration failures. Blobs already
            // processed stay deleted even though the count is lost.
            throw new DirectoryListException(parentPath, e);
        } finally {
            if (dataIdList != null) {
                FileSystemUtils.quietClose(parentPath.toString(), dataIdList);
            }
        }
        return count;
    }

    /**
     * This is a method to check whether the configuration supports divulge operation via
     * atomic move which is the fastest way.
     */
    private boolean doesConfigAllowAtomicMove() {
        // No Atomic move for METADATA_IN_FILE_HEADER
        if (this.fileSystemStore.getMetadataType().equalsIgnoreCase(
                MetadataRepresentationType.METADATA_IN_FILE_HEADER.value())) {
            return false;
        }

        // No Atomic move for encrypted content
        if (this.fileSystemStore.getCipherParameters().getEncryptionFlag()) {
            return false;
        }

        return true;
    }

    /*
     * Deletes the blob, logging a warning if that fails.
     */
    private void deleteBlob(Path blobPath) {
        try {
            Files.delete(blobPath);
        } catch (IOException e) {
            /* log it loud but keep trying */
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logDeleteFailedWarning(blobPath, e);
            }
        }
    }

    /**
     * Returns whether atomic moves should still be attempted for later blobs in the same
     * directory. The blob is deleted only after its copy has been finalized, or has been moved
     * away by the rename itself.
     */
    private boolean divulgeFile(Path blobPath, Path divulgePath, boolean isAtomicMoveSupported) throws IOException
    {
        String dataId = blobPath.getFileName().toString();
        // The divulged file keeps the blob's file name inside a directory that is created for it.
        Path divulgeFile = FileSystemUtils.createDivulgeDirForBlob(divulgePath, dataId).resolve(dataId);

        // initally assume true, the flag will change to false if atomic move fails.
        boolean atomicMoveSupported = isAtomicMoveSupported;
        /*
         * Whenever the object is first divulged, we try to use the atomic move, if it does not
         * succeed we copy the file.
         * For all subsequent divulges, directly copy the file.
         */

        // atomic move ok
        if (this.doesConfigAllowAtomicMove) {
            if (isAtomicMoveSupported) {
                try {
                    Files.move(blobPath, divulgeFile, StandardCopyOption.ATOMIC_MOVE);
                    /*
                     * User defined attributes are retained with move operations,
                     * so scrub them from the divulged file.
                     */
                    try {
                        // A moved file keeps the same inode and therefore its extended attributes.
                        // Stored metadata attributes are stripped so they do not travel into the
                        // divulge area.
                        UserDefinedFileAttributeView userView = Files
                                .getFileAttributeView(divulgeFile,
                                                      UserDefinedFileAttributeView.class);
                        if (userView != null) {
                            List<String> attributeList = userView.list();
                            for (String metaDataKey : attributeList) {
                                userView.delete(metaDataKey);
                            }
                        }
                    } catch (IOException ioe) {
                        /* if this fails just keep plugging on */
                        if (LOG.isLoggable(Level.FINE)) {
                            LOG.log(Level.FINE,
                                    "Deletion of extended attributes for  " + blobPath.toString() + " encountered io exception " + ioe);
                        }
                    }
                } catch (AtomicMoveNotSupportedException amnse) {
                    // fall back to copying for this and all later blobs
                    atomicMoveSupported = false;
                } catch (IOException ioe) {
                    /* log it loud but keep trying */
                    if (LOG.isLoggable(Level.WARNING)) {
                        LOG.logDeleteFailedWarning(blobPath, ioe);
                    }
                }
            }
            if (!atomicMoveSupported) {
                // NON-ATOMIC ...copy the blob, then delete it.
                if (transferBlob(blobPath, divulgeFile)) {
                    finalizeDivulgeAndDeleteBlob(blobPath, divulgeFile);
                }
            }
        } else {
            // the blob is encrypted/metadata in file header, use the custom copy operation
            if (this.readAndCopyBlob(blobPath, divulgeFile)) {
                finalizeDivulgeAndDeleteBlob(blobPath, divulgeFile);
            }
        }
        return atomicMoveSupported;
    }

    /*
     * Copy the data to a file marked as ".part"; the caller renames it to the divulge path
     * name once the copy succeeded.
     * Use transferTo for copying the file, falling back to Files.copy if that comes up short.
     */
    private boolean transferBlob(Path blobPath, Path divulgeFile) {
        FileChannel source = null, destination = null;
        long fileSize = 0;
        long bytesTransferred = 0;
        Path divulgePartFile = getPartFilePath(divulgeFile);
        boolean divulgeSuccessful = false;

        fileSize = blobPath.toFile().length();

        try {
            source = FileChannel.open(blobPath);
            destination = FileChannel.open(divulgePartFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            // A single transferTo may move fewer bytes than requested, so transferWithRetry keeps
            // calling it from the next position until the source ends or RETRY_COUNT consecutive
            // calls move nothing. For example, a 100000 byte blob copied in chunks of 65536 and
            // 34464 bytes returns 100000.
            bytesTransferred = transferWithRetry(source, 0, fileSize, destination);
            if (bytesTransferred < fileSize) {
                // write some bytes and see
                bytesTransferred += transferWithRetry(source, bytesTransferred, OPTIMAL_TRANSFER_COUNT, destination);
            }
            if (bytesTransferred == fileSize) {
                divulgeSuccessful = true;
            }
        } catch (IOException e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Copy to [" + divulgePartFile + "] for blob [" + blobPath + "] encountered IO exception. The blob will not be purged.", e);
            }
        } finally {
            // Close the source and destination
            quietCloseChannel(source);
            quietCloseChannel(destination);
        }

        // This checks the byte count rather than divulgeSuccessful, so an IOException partway
        // through also falls back to Files.copy. REPLACE_EXISTING overwrites the partly written
        // .part file.
        if (bytesTransferred < fileSize) {
            // Try one other possible trick that might work: Files.copy
            try {
                Files.copy(blobPath, divulgePartFile, StandardCopyOption.REPLACE_EXISTING);
                divulgeSuccessful = true;
            } catch (IOException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Copy to [" + divulgePartFile + "] for blob [" + blobPath + "] encountered IO exception. The blob will not be purged.", e);
                }
            }
        }
        return divulgeSuccessful;

    }

    /*
     * transferTo may not copy the whole file blob at once, so keep transferring and
     * give up after RETRY_COUNT consecutive transfers of 0 bytes.
     */
    private long transferWithRetry(FileChannel source, long srcOffset, long transferCount, FileChannel destination) throws IOException {
        long position, bytes = 0;
        int retry = 0;
        // Transfer until the end of the source file is reached or retries run out.
        for (position = srcOffset; position < source.size() && retry < RETRY_COUNT; position += bytes) {
            bytes = source.transferTo(position, transferCount, destination);
            // Failed to transfer any bytes, try again couple times
            if (bytes == 0) {
                retry++;
            } else {
                retry = 0;
            }
        }
        // Returns bytes moved relative to srcOffset, not the absolute end position. When the first
        // call already reached the end, a second call starting there returns 0.
        return (position - srcOffset);
    }

    /**
     * Copy the data to a file marked as ".part"; the caller renames it to the divulge path name once the copy succeeded.
     * 
     * @param blobPath The path of the data that is been copied
     * @param divulgeFile The divulge file whose .part file is written
     * @return true if the divulge is successful or false otherwise
     */
    private boolean readAndCopyBlob(Path blobPath, Path divulgeFile) {
        AsynchronousByteChannel sourceChannel = null;

        FileChannel destinationChannel = null;
        long blobSize = 0;
        long bytesWritten = 0;
        Path divulgePartFile = getPartFilePath(divulgeFile);
        boolean divulgeSuccessful = false;

        ReadableData data = getValidBlobOrCleanse(blobPath);
        if (data == null) {
            // Invalid files are automatically deleted in getValidBlobOrCleanse method
            return false;
        }
        // The size comes from metadata, not from the file length. With the metadata-in-header
        // layout or with encryption, the file on disk holds more than the data itself. The copy
        // only counts as successful if exactly this many bytes are written.
        blobSize = data.getMetaData().getSize();

        try {
            sourceChannel = data.getAsyncReadableByteChannel();
            destinationChannel = FileChannel.open(divulgePartFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);

            while (true) {
                Future<ByteBuffer> futureReadByteBuffer = sourceChannel.read();
                ByteBuffer readByteBuffer = null;
                try {
                    // wait at most READ_FUTURE_TIMEOUT seconds for a buffer to be read
                    readByteBuffer = futureReadByteBuffer.get(READ_FUTURE_TIMEOUT, TimeUnit.SECONDS);
                } catch (InterruptedException ie) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Reading data for blob [" + blobPath + "] to divulge encountered exception. The blob will not be purged.", ie);
                    }
                    break;
                } catch (ExecutionException ee) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Reading data for blob [" + blobPath + "] to divulge encountered exception. The blob will not be purged.", ee);
                    }
                    break;
                } catch (TimeoutException te) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Reading data for blob [" + blobPath + "] to divulge encountered exception. The blob will not be purged.", te);
                    }
                    break;
                }
                if (readByteBuffer != null) {
                    int retry = 0, bytes = 0;
                    // Same zero-write guard as transferWithRetry. After RETRY_COUNT consecutive
                    // zero-byte writes, any bytes left in the buffer make the divulge fail.
                    while (readByteBuffer.hasRemaining() && retry < RETRY_COUNT) {
                        bytes = destinationChannel.write(readByteBuffer);
                        if (bytes == 0) {
                            retry++;
                        } else {
                            retry = 0;
                        }
                        bytesWritten += bytes;
                    }
                    if (readByteBuffer.hasRemaining()) {
                        if (LOG.isLoggable(Level.FINE)) {
                            LOG.log(Level.FINE, "Copying data for blob [" + blobPath + "] to [" + divulgePartFile + "] failed after retries. The blob will not be purged.");
                        }
                        break;
                    }
                } else {
                    // No more bytes to read
                    break;
                }
            }
            if (bytesWritten == blobSize) {
                divulgeSuccessful = true;
            }
        } catch (IOException io) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Copying data for blob [" + blobPath + "] to [" + divulgePartFile + "] encountered IO exception. The blob will not be purged.", io);
            }
        } catch (StoreException se) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Divulge for blob [" + blobPath + "]  encountered exception while reading data. The blob will not be purged.", se);
            }
        } finally {
            // Close the source and destination

            quietCloseChannel(sourceChannel);

            quietCloseChannel(destinationChannel);
        }
        return divulgeSuccessful;
    }

    /*
     * On the successful divulge of a blob, finalize the divulge by renaming the file to
     * remove the .part and then delete the blob
     */
    private void finalizeDivulgeAndDeleteBlob(Path blobPath, Path divulgeFile) {
        try {
            // Whole thing divulge successful, rename the .part file to divulge file
            // and delete the blob
            Files.move(getPartFilePath(divulgeFile), divulgeFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            deleteBlob(blobPath);
        } catch (IOException ioe) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Renaming the divulged file [" + divulgeFile + "] encountered exception. The blob will not be purged.", ioe);
            }
        }

    }

    /*
     * append the .part to the divulgeFile and return
     */
    private Path getPartFilePath(Path divulgeFile) {
        // For example, a divulge file named abc becomes abc.part in the same directory.
        return divulgeFile.resolveSibling(divulgeFile.getFileName().toString() + INCOMPLETE_FILE_SUFFIX);
    }

    /*
     * Quiet close of the channel.
     */
    private void quietCloseChannel(Channel channel) {
        try {
            if (channel != null)
                channel.close();
        } catch (IOException ioe) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, "Failed to close Channel", ioe);
            }
        }
    }

    /**
     * @param blobPath
     * @return null if not a valid blob or corresponding Readable data object if valid
     */
    private ReadableData getValidBlobOrCleanse(Path blobPath) {
        boolean invalidBlob = false;
        Exception exceptionEncountered = null;
        try {
            // Only a missing metadata object or one of the value, parse or metadata exceptions
            // marks the blob invalid and deletes it. Expired, unknown or I/O failures leave the
            // file on disk and just return null.
            ReadableData data = fileSystemStore.getReadableData(blobPath.getFileName().toString(), false);
            if (data.getMetaData() != null) {
                return data;
            } else {
                // instantiation of ReadableData should ensure that the corresponding meta-data exists or throw exception
                invalidBlob = true;
            }
        } catch (StoreInvalidValueException sive) {
            invalidBlob = true;
            exceptionEncountered = sive;
        } catch (StoreParseException sparse) {
            invalidBlob = true;
            exceptionEncountered = sparse;
        } catch (StoreInvalidMetadataException sime) {
            invalidBlob = true;
            exceptionEncountered = sime;
        } catch (StoreExpiredDataException sede) {
            exceptionEncountered = sede;
        } catch (StoreUnknownDataException sude) {
            exceptionEncountered = sude;
        } catch (StoreIOException sioe) {
            exceptionEncountered = sioe;
        }
        if (LOG.isLoggable(Level.FINER) && (exceptionEncountered != null)) {
            LOG.log(Level.FINER, "Validating blob  [" + blobPath + "] encountered exception", exceptionEncountered);
        }
        if (invalidBlob) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat.format("Deleting invalid Blob {0}", blobPath));
            }
            deleteBlob(blobPath);
        }
        return null;
    }
}
