/*
 * Lays out and creates the divulge directory tree, turns a started channel write into a Future,
 * sets owner-only file permissions and closes resources without propagating close failures. A
 * divulge path is the root, then a GMT yyyyMMdd folder, then a folder named by the last two
 * characters of a data id. Each create method resolves its path through the matching get method
 * and accepts a directory that already exists. The class holds only static final constants.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.utils.FutureSetter;
import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritePendingException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.logging.Level;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * Store utils
 */
public class FileSystemUtils {
    private static final StorageFsLogPortal LOG = new StorageFsLogPortal(FileSystemUtils.class);
    private static final String DIR_FORMAT = "yyyyMMdd"; // $NON-NLS-1$
    
    private static final String UTC_TIME_ZONE_ID = "GMT"; // $NON-NLS-1$
    private static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone(UTC_TIME_ZONE_ID);
    /**
     * The formatter is fixed to GMT rather than the JVM default zone, so one instant gives the
     * same eight-digit year-month-day folder name on every host. FastDateFormat can be shared
     * across threads.
     */
    private static final FastDateFormat DIR_FORMATTER = FastDateFormat.getInstance(DIR_FORMAT, UTC_TIME_ZONE);
    
    
    /**
     * Quietly close a closeable.
     * 
     * @param filePath
     * @param closeable
     */
    public static void quietClose(String filePath, Closeable closeable) {

        // Only IOException is absorbed; runtime exceptions from close still propagate. A null
        // closeable does nothing, and filePath only labels the log message.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE,
                        MessageFormat.format(
                                "Caught exception quiet closing [{0}].",
                                filePath),
                        e);
            }

        }

    }


	///////////////////////////////////////////////////////////
	//
	//      Methods to handle divulged directories
	//
	///////////////////////////////////////////////////////////

	static Path createDivulgeDatePath(String divulgeBlobsInto) throws IOException {
		/* Introducing Date Directory */
		GregorianCalendar today = new GregorianCalendar(UTC_TIME_ZONE);
		
		// Today is taken from a GMT calendar, so near midnight the folder name can differ from the
		// local calendar date.
		Path divulgePath = getDivulgeDatePath(divulgeBlobsInto, today);
		try {
			// createDirectory creates a single level, so the divulge root must already exist or
			// the resulting IOException propagates. An existing entry counts as success, which
			// lets repeated or concurrent calls on the same day share one folder.
			java.nio.file.Files.createDirectory(divulgePath);
		} catch (FileAlreadyExistsException e) {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE,
						MessageFormat.format("Ignoring already exists exception while creating directory [{0}].",
								divulgePath),
						e);
			}
		}
		return divulgePath;
	}
    
    public static Path getDivulgeDatePath(String divulgeBlobsInto, Calendar divulgeDate) {
    	return Paths.get(divulgeBlobsInto, DIR_FORMATTER.format(divulgeDate));
    }
    

	static Path createDivulgeDirForBlob(Path divulgeDatePath, String dataId) throws IOException {
		Path divulgeBlobPath = getDivulgeDirForBlob(divulgeDatePath, dataId);
		try {
			// The date folder must already exist, since only this last level is created; an
			// existing blob folder is reused.
			java.nio.file.Files.createDirectory(divulgeBlobPath);
		} catch (FileAlreadyExistsException e) {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE,
						MessageFormat.format("Ignoring already exists exception while creating directory [{0}].",
								divulgeBlobPath),
						e);
			}
		}
		return divulgeBlobPath;
	}
	
	public static Path getDivulgeDirForBlob(Path divulgeDatePath, String dataId) {
		// Blobs are bucketed by the last two characters of dataId, so "blob0042" resolves to
		// <datePath>/42. A dataId shorter than two characters makes substring throw
		// StringIndexOutOfBoundsException.
		return divulgeDatePath.resolve(dataId.substring(dataId.length()-2));
	}

	/**
	 * Writes src to the j7 target channel and returns a future that is
	 * completed by the write's completion handler.
	 * 
	 * @param target
	 * @param src
	 * @return Future<Void>
	 */
	public static Future<Void> writeAndWrapHandlerWithFuture(
			AsynchronousByteChannel target, ByteBuffer src) {

		try {

			SettableFuture<Void> future = new SettableFuture<Void>();
			// The method returns as soon as the write is started. The outcome reaches the caller
			// only through the future handed to FutureSetter, and no attachment is passed.
			target.write(src, null, new FutureSetter(future));
			return future;

		} catch (WritePendingException e) {
			// A write already in progress on the channel is rethrown as the storage core's own
			// WritePendingException, wrapping the java.nio one.
			throw new com.ibm.b2b.storage.core.j7.nio.channels.WritePendingException(e);
		}

	}
	
    /**
     * Sets the file owner-only permissions, read-only or read-write, falling
     * back to the DOS read-only attribute where POSIX permissions are not
     * supported.
     * 
     * @throws StoreIOException
     * 
     */
    public static void setFilePermissions(Path filePath,
                                          boolean isReadOnly) throws StoreIOException {
        // Both modes restrict access to the owner and keep the execute bit. Read-only differs only
        // by dropping owner write.
        String posixPerm = isReadOnly ? "r-x------" : "rwx------";
        try {
            Set<PosixFilePermission> perms = PosixFilePermissions.fromString(posixPerm);
            java.nio.file.Files.setPosixFilePermissions(filePath, perms);
        } catch (UnsupportedOperationException e1) {
            /*
             * Try MS DOS, Note the MS_DOS file attributes view support includes
             * all of the read-only, hidden, system, and archive attributes.
             * However, we are more interested in read-only attribute, so use it
             * if available
             */
            try {
                java.nio.file.Files.setAttribute(filePath,
                                                  "dos:readonly",
                                                  isReadOnly);
            } catch (java.lang.UnsupportedOperationException e2) {

                // When neither the POSIX view nor the DOS view is supported, the original POSIX
                // failure is the one wrapped.
                throw new StoreIOException(e1);
            } catch (IOException e) {
                throw new StoreIOException(e);
            }
        } catch (IOException e) {
            throw new StoreIOException(e);
        }
    }
	
	
}
