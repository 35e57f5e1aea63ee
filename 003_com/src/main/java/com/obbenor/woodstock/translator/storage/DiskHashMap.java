/*
 * Keeps GroupHandle objects in an in-memory HashMap keyed by Index and spills them to a temporary
 * key file of fixed-size records. Each record holds guard bytes, the index's 4*depth bytes, a data
 * pointer returned by the VirtualGroupStore and a next-record pointer. A record's home slot is its
 * sequence number, wrapped by max_key_file_size*depth, times the slot length; records that land on
 * an occupied slot are chained through next pointers to new slots after the largest offset used.
 * Handles enter through allocGroupHandle or put and become evictable on commit. pageOutEntries
 * evicts the least-accessed committed ones and writes the dirty ones through writeRecord,
 * readRecord finds them again and pages them back in, and the lookup, scan and delete methods
 * flush the KeyBatch of pending consecutive slots before reading the file.
 */
package com.obbenor.woodstock.translator.storage;

import com.obbenor.woodstock.translator.engine.TranslationException;
import com.obbenor.woodstock.translator.translationobject.StorageGroupInfo;
import com.obbenor.woodstock.translator.util.ByteArray;
import com.obbenor.woodstock.translator.util.ByteConverter;
import com.obbenor.woodstock.translator.util.LogService;
import com.obbenor.woodstock.translator.util.Manager;
import com.obbenor.woodstock.translator.util.VectorLight;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Page states set in this class: 2 for a handle stored in the map and not yet committed, 4 for a
 * committed handle that pageOutEntries may evict, 8 for a handle kept out of a full map and
 * written straight to disk on commit.
 */
public final class DiskHashMap extends HashMap<Index,GroupHandle> {

	public static final long serialVersionUID = 0;

	static final int NO_NEXT_KEY = -1;

	static final int GUARD_BYTES_OFFSET = 0;

	/**
	 * Every record starts with these 4 guard bytes, and readers accept a slot only when they
	 * match.
	 */
	static final int GUARD_BYTES_LENGTH = 4;

	/**
	 * Data and next pointers are stored as 8-byte longs through ByteConverter.
	 */
	static final int DATA_OFFSET_LENGTH = 8;

	static final int NEXT_KEY_LENGTH = 8;

	/**
	 * The 8-byte encoding of NO_SEQUENCE, filled in by the static initializer.
	 */
	static final byte[] NO_KEY_BYTES;

	/**
	 * Marks an absent next pointer, an unset batch position and a data offset that getDataPtr
	 * replaces when a handle is given.
	 */
	static final long NO_SEQUENCE = -1;

	/**
	 * Map size limit from storage.CacheSize (default 5000); put, allocGroupHandle and
	 * pageOutEntries test the map size against it.
	 */
	private static int hash_capacity;

	/**
	 * Upper bound on handles evicted by one pageOutEntries call, from storage.SwapSize (default
	 * 4000).
	 */
	private static int hash_entries_to_page;

	/**
	 * Directory for the temporary key files, from storage.cache_dir.
	 */
	private static File cache_dir;

	/**
	 * Records per KeyBatch flush and per readKeyBatch prefetch, and the initial capacity of
	 * readBatch; from storage.KeyBatchSize (default 1000).
	 */
	static int key_batch_size;

	private static byte[] guard_bytes = { 'K', 'E', 'Y', '*', };

	/**
	 * Multiplied by depth, the number of home slots before sequence numbers wrap in calcKeyOffset;
	 * from storage.maxKeyFileSize (default 1000000).
	 */
	private static long max_key_file_size;

	static {
	    NO_KEY_BYTES = new byte[NEXT_KEY_LENGTH];
	    ByteConverter.longToByte(NO_SEQUENCE, NO_KEY_BYTES, 0);

		// A malformed numeric property makes parseInt throw inside this static block, which fails
		// class initialization with ExceptionInInitializerError.
		Properties props = Manager.getProperties("translator");
		String tmp = null;

        tmp = props.getProperty("storage.CacheSize");
        if (tmp != null) {
            hash_capacity = Integer.parseInt(tmp);
        }
        else {
            hash_capacity = 5000;
        }
        
        tmp = props.getProperty("storage.SwapSize");
        if (tmp != null) {
            hash_entries_to_page = Integer.parseInt(tmp);
        }
        else {
            hash_entries_to_page = 4000;
        }

        tmp = props.getProperty("storage.cache_dir");
        if (null == tmp) {
            // Without storage.cache_dir the key files go to the JVM temp directory, and that
            // fallback is logged.
            tmp = System.getProperty("java.io.tmpdir");
            LogService.log("TRANSLATION",
            		"TRANSLATION_STORAGE",
            		"LOG_DiskHashMap_tmp",
            		new Object[] {tmp + ""});
        }
        cache_dir = new File(tmp);
        if (!cache_dir.exists()) {
        	// mkdir creates only the last path level, and a failure is only logged; the error then
        	// surfaces when createTempFile in openFile cannot use the directory.
        	if (!cache_dir.mkdir()) {
        		LogService.logError("TRANSLATION",
	            		"TRANSLATION_STORAGE",
	            		"ERR_DiskHashMap_tmp",
	            		new Object[] {tmp + ""});
        	}
        }

        tmp = props.getProperty("storage.KeyBatchSize");
        if (tmp != null) {
            key_batch_size = Integer.parseInt(tmp);
        }
        else {
        	key_batch_size = 1000;
        }
        
        tmp = props.getProperty("storage.maxKeyFileSize");
        if (tmp != null) {
            max_key_file_size = Long.parseLong(tmp);
        }
        else {
        	max_key_file_size = 1000000;
        }
        
        if (LogService.isDebug()) {
        	LogService.logDebug("TRANSLATION",
            		"TRANSLATION_STORAGE",
            		"DEB_DiskHashMap_guardBytes",
            		new Object[] {new String(guard_bytes)});
	        LogService.logDebug("TRANSLATION",
	        		"TRANSLATION_STORAGE",
	        		"DEB_DiskHashMap_cacheDir",
	        		new Object[] {cache_dir + ""});
	        LogService.logDebug("TRANSLATION",
	        		"TRANSLATION_STORAGE",
	        		"DEB_DiskHashMap_hashCapacity",
	        		new Object[] {hash_capacity + ""});
	        LogService.logDebug("TRANSLATION",
	        		"TRANSLATION_STORAGE",
	        		"DEB_DiskHashMap_hashEntries",
	        		new Object[] {hash_entries_to_page + ""});
	        LogService.logDebug("TRANSLATION",
	        		"TRANSLATION_STORAGE",
	        		"DEB_DiskHashMap_keyBatch",
	        		new Object[] {key_batch_size + ""});
	        LogService.logDebug("TRANSLATION",
	        		"TRANSLATION_STORAGE",
	        		"DEB_DiskHashMap_maxKeyFileSize",
	        		new Object[] {max_key_file_size + ""});
        }
	}

	/**
	 * Checks that the buffer starts with the guard bytes at the given offset.
	 */
	protected static boolean isValidKeyRecord(byte[] buffer, int offset) {
	    boolean isValid = true;
	    // Returns false for a null buffer or for fewer than GUARD_BYTES_LENGTH bytes after offset,
	    // so a short read never indexes past the array.
	    if (buffer == null || (buffer.length - offset) < GUARD_BYTES_LENGTH) {
	        isValid = false;
	    }
	    else {
	        for (int index=0; index<GUARD_BYTES_LENGTH; index++) {
	            if (guard_bytes[index] != buffer[offset + index]) {
	                isValid = false;
	                break;
	            }
	        }
	    }
	    return isValid;
	}

	/**
	 * Owns the key file handle and the cipher state; all reads and writes of the key file go
	 * through crypt.getRandomAccessFile().
	 */
	private StorageCrypt crypt = new StorageCrypt(true);

	/**
	 * The temp key file currently open, or null; openFile creates a new one and deleteFile forgets
	 * it.
	 */
	private File f;

	private VirtualGroupStore dataStore;

	private StorageGroupInfo groupInfo;

	/**
	 * Passed to every Index built from record bytes; depth also fixes the index field length of
	 * 4*depth bytes and the slot range.
	 */
	private byte maxDepth;

	private byte depth;

	/**
	 * Plain record size: guard, 4*depth index bytes, data pointer and next pointer; for depth 2
	 * that is 4+8+8+8 = 28 bytes.
	 */
	private int keyLength;

	/**
	 * Size of one encrypted record, -1 until openFile turns encryption on.
	 */
	private int keyLengthEncrypted;

	/**
	 * Stride between slots and the unit of every offset; it equals keyLength unless openFile
	 * switches it to keyLengthEncrypted.
	 */
	private int readKeyLength;

	private boolean isUsingEncryption;

	/**
	 * Largest iteration written per depth, indexed 1..depth with entry 0 unused; readRecord
	 * returns null at once for an index beyond it, and the delete rebuilds reset it to zero before
	 * rewriting.
	 */
	private int[] maxIterationWritten;
	
	/**
	 * Orders handles by ascending access count, so pageOutEntries evicts the least used first.
	 */
	GroupHandleComparator groupComparator = new GroupHandleComparator();

	/**
	 * Dirty handles already removed from the map and waiting for writeRecord; emptied at the end
	 * of each pageOutEntries.
	 */
	private ArrayList<GroupHandle> pageableEntries = new ArrayList<GroupHandle>();

	/**
	 * Highest slot offset handed out so far; a colliding record goes in the slot just after it.
	 */
	private long largestKeyOffset = NO_SEQUENCE;

	/**
	 * Counts hash collisions met by writeRecord; clear logs it in debug mode.
	 */
	private long collisions;

    /**
     * Buffers records bound for consecutive slots that lie past the end of the file or are empty.
     */
    private KeyBatch writeBatch = new KeyBatch();
    
    /**
     * Records prefetched by readKeyBatch, keyed by index; writing or removing a key drops its copy
     * here, so readRecord does not pick up an outdated record.
     */
    private HashMap<Index,KeyRecord> readBatch = new HashMap<Index,KeyRecord>(key_batch_size);
    
    /**
     * Cached length of the key file, refreshed after each write; reads at or past it are treated
     * as empty slots.
     */
    private long fileLength;
    
    /**
     * True when offset is the slot right after the last batched one, so the record can join the
     * batch; a current position of 280 with a 28-byte slot accepts only 308.
     */
    private boolean isNextInSequence(long offset) {
        if (offset == (writeBatch.getCurrentPosition() + readKeyLength)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A live handle is paged out to the data store and the returned pointer is used; a null handle
     * means the caller already holds the data pointer, as in the delete rebuilds.
     */
    private long getDataPtr(GroupHandle gh, long defaultOffset) {
        long dataPtr = defaultOffset;
        if (gh != null) {
            dataPtr = dataStore.pageOut(gh);
        }
        return dataPtr;
    }

	private void readKeyBatch(Index keyBegin) throws TranslationException {
		// The prefetch starts at keyBegin's home slot, and computing that offset also opens the
		// file if needed.
		long readOffset = calcKeyOffset(keyBegin);
				
		try {
			if (!crypt.isRandomAccessFileOpen()) {
				openFile();
			}
			RandomAccessFile keyFile = crypt.getRandomAccessFile();
			CipherRandomAccessFile ckeyFile = null;
			if (isUsingEncryption) {
				ckeyFile = (CipherRandomAccessFile) keyFile; 
			}
			
			// Room for key_batch_size slots read in one call; near the end of the file bytes_read
			// may be smaller.
			byte[] readBuffer = new byte[readKeyLength * key_batch_size];
			byte[] keyBuffer = new byte[readKeyLength];
			byte[] keyRecord = new byte[keyLength];
			
            // The file pointer is saved here and restored at the end, so the prefetch leaves
            // positioning unchanged for other readers.
            long prevPos = keyFile.getFilePointer();
            keyFile.seek(readOffset);

            int bytes_read = 0;
            
            if (isUsingEncryption) {
                bytes_read = ckeyFile.readOnly(readBuffer);
            } else {
                bytes_read = keyFile.read(readBuffer);
            }

			// Decryption errors are tolerated during the scan, and the cipher is reset after an
			// error so the next record starts fresh.
			if (isUsingEncryption) {
                ckeyFile.setIgnoreDecryptFailures(true);
            }
            
            for (int index=0; index<bytes_read; index += readKeyLength) 
            {
                if (isUsingEncryption) {
                    // Each record is decrypted with the IV tied to its own file position, the same
                    // position it was written with.
                    crypt.updateIV(readOffset+(index), false);
                    // decrypt one encrypted key record...
                    ckeyFile.decrypt(readBuffer, index, keyLengthEncrypted, keyBuffer, 0, true);

                    // ...and an error can happen...
                    if (ckeyFile.isDecryptionError()) {
                        crypt.resetDecryptCipher();
                    }
                	
                } else {
                	// ..or just copy the plain record
                    System.arraycopy(readBuffer, index, keyBuffer, 0, keyLength);
                }

                // so, if we have enough bytes to make a key...
				if (!isUsingEncryption || ckeyFile.getNumberOfBytesDecrypted() >= 4) {
					// Only records whose guard bytes match are cached; empty or reset slots are
					// passed over.
					if (isValidKeyRecord(keyBuffer, 0))
					{
					    System.arraycopy(keyBuffer, 0, keyRecord, 0, keyLength);
					    KeyRecord kr = new KeyRecord(keyRecord);
					    readBatch.put(kr.getIndex(), kr);
					}
				}
                if (isUsingEncryption && ckeyFile.isDecryptionError()) {
                    crypt.resetDecryptCipher();
                }
			}						

			// The tolerant mode is switched off again before the file is used elsewhere.
			if (isUsingEncryption) {
				ckeyFile.setIgnoreDecryptFailures(false);
			}

			keyFile.seek(prevPos);
		}
		catch (IOException ioe) {
			LogService.logException("TRANSLATION",
            		"TRANSLATION_STORAGE",
            		"ERR_DiskHashMap_exception1",ioe);
			throw new TranslationException(ioe);
		}
    }
	
	public DiskHashMap(StorageGroupInfo sgi,
			           VirtualGroupStore dataStore,
	                   byte depth,
			           byte maxDepth)
	{
		super(hash_capacity);
		this.groupInfo = sgi;
		this.dataStore = dataStore;

		this.maxDepth = maxDepth;
		this.depth = depth;
		// One entry per depth plus an unused entry 0, since the loops over it run from 1 to depth.
		maxIterationWritten = new int[this.depth + 1];
		
		// For depth 3 this gives 4 + 12 + 8 + 8 = 32 bytes.
		this.keyLength = GUARD_BYTES_LENGTH + 
						 (4 * this.depth) +
						 DATA_OFFSET_LENGTH + 
						 NEXT_KEY_LENGTH;
		this.keyLengthEncrypted = -1;
		// Plain length until openFile switches to encrypted records.
		this.readKeyLength = keyLength;
		this.isUsingEncryption = false;
		
		// The map starts with no file open; the first offset calculation opens a fresh temp file.
		closeFile();
	}

	public GroupHandle put(Index key, GroupHandle value)
		throws TranslationException
	{
	    GroupHandle oldValue = null;

        // Accepts while size is at most hash_capacity, so with 5000 the map can reach 5001
        // entries; a rejected handle is marked 8, not stored, and null is returned.
        if (super.size() <= hash_capacity) {
            value.setPageState((byte) 2);
            oldValue = super.put(key, value);
        } else {
            value.setPageState((byte) 8);
        }

	    return oldValue;
	}

	GroupHandle get(Index key)
	{
		return super.get(key);
	}

	/**
	 * Removes the key from the cache and clears its disk record. If the key is at its home slot,
	 * that slot is blanked, or, when other records are chained behind it (their chains may also
	 * start at the slots they sit in), the key file is rebuilt without the key. Otherwise the chain is walked, and the predecessor is relinked past the match before the
	 * match is cleared.
	 */
	void remove(Index key) {
	    // The key leaves the map and the prefetch before its disk record is touched.
	    super.remove(key);
	    readBatch.remove(key);

        try {
            // Pending batched records are written first so readFromOffset sees them.
            writeBatch.flushToDisk();
            long offset = calcKeyOffset(key);
            KeyRecord thisKey = new KeyRecord();
            boolean validKey = thisKey.readFromOffset(offset);
            if (validKey) {
                if (thisKey.getIndex().equals(key)) {
                    // Other records chain from this slot, so it is not simply blanked;
                    // deleteAllInstances rebuilds the file without every record whose key string
                    // starts with this key's.
                    if (thisKey.getNextKeyPtr() != NO_SEQUENCE) {
                        deleteAllInstances(key);
                    } else {
                        thisKey.clear();
                        thisKey.writeToOffset(offset);
                    }
                }
                else {
                    long nextKeyPtr = thisKey.getNextKeyPtr();
                    long prevKeyPtr = offset;
                    long adjustedNextKeyPtr = -1;
                    boolean matchFound = false;
                    KeyRecord prevKey = null;
                    while (nextKeyPtr != -1) {
                        // prevKey holds a copy of the current record before thisKey is overwritten
                        // by the next read, so after a match it is the predecessor whose next
                        // pointer must skip the match.
                        prevKey = new KeyRecord(thisKey);
                        if (!thisKey.readFromOffset(nextKeyPtr))
                            break;

                        if (key.equals(thisKey.getIndex())) {
                            adjustedNextKeyPtr = thisKey.getNextKeyPtr();
                            matchFound = true;
                            break;
                        } else {
                            prevKeyPtr = nextKeyPtr;
                            nextKeyPtr = thisKey.getNextKeyPtr();
                        }
                    }
                    // For a chain A -> B -> C where C is the key, B is rewritten with C's next
                    // pointer and C's slot gets the reset buffer.
                    if ( matchFound ) {
                        prevKey.setNextKeyPtr(adjustedNextKeyPtr);
                        prevKey.writeToOffset(prevKeyPtr);
                        thisKey.clear();
                        thisKey.writeToOffset(nextKeyPtr);
                    }
                }
            }
        } catch (IOException ioe) {
            LogService.logException("TRANSLATION",
                    "TRANSLATION_STORAGE",
                    "ERR_DiskHashMap_exception2",ioe);
            throw new TranslationException(ioe);
        }
    }

	public void clear() {
	    super.clear();
	    // writeBatch.clear flushes any pending records before the file is closed and deleted.
	    writeBatch.clear();
	    readBatch.clear();
		pageableEntries.clear();
	    for(int i = 0, len=maxIterationWritten.length; i<len;i++)
	        maxIterationWritten[i] = 0;
	    // The key file is closed and deleted; the next offset calculation creates a new one.
	    closeFile();
	    // Nothing rewrites fileLength after the file is dropped, so it is reset here.
	    fileLength = 0;
	    if (LogService.isDebug()) {
	    	LogService.logDebug("TRANSLATION",
            		"TRANSLATION_STORAGE",
            		"DEB_DiskHashMap_collisionCount",
            		new Object[] {groupInfo.getName() + "",collisions + ""});
	    }
	}

	public GroupHandle allocGroupHandle(Index index,
			                            short groupId,
			                            int numFields,
			                            int txphase) {

	    // Phases 1 and 3 force the handle into the map even when it is full.
	    boolean overridePageState = (txphase == 1)
	                                || (txphase == 3);

	    byte pageState = 0;
	    // Strictly below capacity, unlike put, which also accepts at equal size.
	    pageState = ((super.size() < hash_capacity) ? (byte) 2 : (byte) 8);

	    if ((pageState == 8) && overridePageState) {
	        pageState = 2;
	    }
	    
	    GroupHandle gh = new GroupHandle(index, groupId, numFields, pageState);
	    // A state-8 handle is returned without being stored; commit later writes it straight to
	    // disk.
	    if (pageState == 2) {
		    super.put(index, gh);
	    }
	    return gh;
	}

	public void commit(Index index, GroupHandle gh) {
	    // Moving a cached handle from 2 to 4 makes it eligible for eviction in pageOutEntries.
	    if (gh.getPageState() == 2) {
	        gh.setPageState((byte) 4);
	    }

	    // NO_SEQUENCE is only a default here, because getDataPtr replaces it with the offset
	    // returned by dataStore.pageOut.
	    if (gh.getPageState() == 8) {
	        writeRecord(index, gh, NO_SEQUENCE);
	    }
	}

	public int deleteInstance(Index index) throws TranslationException {
	    // The cache and the key file are shifted separately and the counts added: the cache part
	    // is at most 1, the disk part is the number of records dropped.
	    int rc = deleteInstanceFromCache(index);
	    rc += deleteInstanceFromDisk(index);
        return rc;
    };
	
	public int countInstances(int countDepth, Index index, GroupHandle cacheHandle) throws TranslationException {
        
        // Flushing first lets the file scan see batched records.
        if (writeBatch.hasBatchedData()) {
            writeBatch.flushToDisk();
        }
        
        int largestIteration = -1;
        
        // A clone cut to countDepth supplies the prefix string; the result is the largest element
        // at countDepth+1 among matching keys in the map, the file and cacheHandle, or -1 if none
        // match.
        Index icopy = (Index) index.clone();
        icopy.setDepth(countDepth);
        Index[] keys = super.keySet().toArray(new Index[0]);
        if(keys == null) return largestIteration;
        String countKey = icopy.genKey();
        Index ix = null;
        int iteration = -1;
        for(int i = 0, len = keys.length; i < len; i++) {
            ix = keys[i];
            // N.b. while it might appear reasonable to try to compare 
            //    the whole string, this code preserves the behavior 
            //    that a countDepth of 0 would return the largest
            //    element.
            if (countDepth == 0 || ix.genKey().startsWith(countKey)) {
                iteration = ix.getElement(countDepth + 1);
                if (iteration > largestIteration)
                    largestIteration = iteration;
            }
        }

		// fileLength 0 means the file holds no records, and it may not be open at all.
		if (fileLength > 0) {
	    	try {
                RandomAccessFile keyFile = crypt.getRandomAccessFile();
                CipherRandomAccessFile ckeyFile = null;
                if (isUsingEncryption) {
                    ckeyFile = (CipherRandomAccessFile) keyFile;
                }
	    		
	    		// Reads 1000 slots at a time, independent of key_batch_size.
	    		int batchSize = 1000 * readKeyLength;
	    		int bytes_read = 0;
	    		byte[] keyData = new byte[batchSize];
	    		byte[] keyBuffer = new byte[readKeyLength];
	            byte[] keyRecord = new byte[keyLength];
	            long prevPos = keyFile.getFilePointer();
	    	    // Scans from the start of the file; the saved pointer is restored afterwards.
	    	    keyFile.seek(0);
	    	    
	    	    if (isUsingEncryption) {
	    	        ckeyFile.setIgnoreDecryptFailures(true);
	    	    }
	    	    
	    	    int i = 0;
	    	    long startPos = 0;
	    	    // Keeps reading until a read returns -1 at the end of the file.
	    	    while(bytes_read != -1) {
		    	    if (isUsingEncryption) {
		                startPos = ckeyFile.getFilePointer();
		                bytes_read = ckeyFile.readOnly(keyData, 0, batchSize);
		            } else {
		                bytes_read = keyFile.read(keyData, 0, batchSize);
		            }
		            for (i=0; i<bytes_read; i+=readKeyLength) 
		            {
			            if (isUsingEncryption) {
			                crypt.updateIV(startPos+i, false);
			                ckeyFile.decrypt(keyData, i, keyLengthEncrypted, keyBuffer, 0, true);
			            } else {
			                System.arraycopy(keyData, i, keyBuffer, 0, keyLength);
			            }
			            // In encrypted mode a record is considered only when more than 4 bytes
			            // were decrypted, enough for the guard.
			            if ( !isUsingEncryption || ckeyFile.getNumberOfBytesDecrypted() > 4 )
			            {
				            if (isValidKeyRecord(keyBuffer, 0)) {
				                // The guard bytes are skipped so the Index is built from the index
				                // bytes that follow them.
				                System.arraycopy(keyBuffer, GUARD_BYTES_LENGTH, keyRecord, 0, keyLength-GUARD_BYTES_LENGTH);
				                ix = new Index(maxDepth, depth, keyRecord);
				                if (countDepth == 0 || ix.genKey().startsWith(countKey)) {
				                    iteration = ix.getElement(countDepth + 1);
				                    if (iteration > largestIteration)
				                        largestIteration = iteration;
				                }
				            }
			            }
			            if (isUsingEncryption && ckeyFile.isDecryptionError()) {
			                crypt.resetDecryptCipher();
			            }
		            }
	    	    }
	            if (isUsingEncryption) {
	                if (ckeyFile.isDecryptionError()) {
	                    crypt.resetDecryptCipher();
	                }
	                ckeyFile.setIgnoreDecryptFailures(false);
	            }
	            keyFile.seek(prevPos);
	    	}
	    	catch (IOException ioe) {
				LogService.logException("TRANSLATION",
		        		"TRANSLATION_STORAGE",
		        		"ERR_DiskHashMap_exception3",ioe);
				throw new TranslationException(ioe);
			}
		}

        // cacheHandle is checked on its own, which covers a handle that is not stored in the map,
        // such as one allocated in state 8.
        if (cacheHandle != null) {
    		ix = cacheHandle.getIndex();
    		if (countDepth == 0 || ix.genKey().startsWith(countKey)) {
    			iteration = ix.getElement(countDepth + 1);
    			if (iteration > largestIteration)
    				largestIteration = iteration;
    	    }
        }
        
        return largestIteration;
    };

	public int deleteAllInstances(Index index) throws TranslationException {
        int deleted = 0;
        // The keys are copied to an array so entries can be removed while looping.
        Index[] keys = super.keySet().toArray(new Index[0]);
        // Matching is by string prefix of genKey, so every key whose string begins with index's
        // string is deleted.
        String deleteKey = index.genKey();
        Index ix = null;
        for(int i = 0, len = keys.length; i < len; i++) {
            ix = keys[i];
            if (ix.genKey().startsWith(deleteKey)) {
            	super.remove(ix);
                deleted++;
            }
        }
        
        if (fileLength > 0) {
	        try {
	            // Batched records are flushed so readKeyFile returns the full set before the file
	            // is emptied.
	            writeBatch.flushToDisk();
				ArrayList<KeyRecord> al = readKeyFile();
				RandomAccessFile keyFile = crypt.getRandomAccessFile();
				
	            try {
	                // The file is truncated and rebuilt from the surviving records; old chain
	                // pointers are not kept, because writeRecord builds fresh records and relinks
	                // collisions itself.
	                keyFile.setLength(0);
	            }
	            catch (IOException ioe) {
					LogService.logException("TRANSLATION",
				    		"TRANSLATION_STORAGE",
				    		"ERR_DiskHashMap_exception4",ioe);
					throw new TranslationException(ioe);
				}
	
				// Offsets, prefetch and per-depth maxima are reset to match the empty file, and
				// writeRecord raises the maxima again as survivors are rewritten.
				fileLength = 0;
				largestKeyOffset = 0;
				readBatch.clear();
	            Arrays.fill(maxIterationWritten,0);
				
				KeyRecord keyRec = null;
				Index keyIndex = null;
				ArrayList<Integer> deleteList = new ArrayList<Integer>();
				
				for(int i=0,len=al.size(); i<len; i++) {
					keyRec = al.get(i);
					keyIndex = keyRec.getIndex();
					String indexKey = keyIndex.genKey();
					
					if (indexKey.startsWith(deleteKey)) {
						deleteList.add(Integer.valueOf(i));
					}
				}
	
				Integer[] delKeys = deleteList.toArray(new Integer[0]);
				Arrays.sort(delKeys);
				deleted += delKeys.length;
				// Removing from the highest list position down keeps the remaining positions
				// valid.
				for (int i=delKeys.length-1; i>=0; i--) {
					al.remove(delKeys[i].intValue());
				}
	            long offset;
	            for(int i=0, sz=al.size(); i<sz; i++) {
	            	keyRec = al.get(i);
	                Index idx = keyRec.getIndex();
	                offset = keyRec.getDataPtr();
	                // A null handle makes writeRecord keep each record's stored data pointer
	                // instead of paging data out again.
	                writeRecord(idx, null, offset);
	            }
	        }
	        catch (TranslationException te) {
	        	// The failure is logged here and the same exception rethrown.
	        	LogService.logError("TRANSLATION",
			    		"TRANSLATION_STORAGE",
			    		"ERR_DiskHashMap_str1");
	            throw te;
	        }
        }

        return deleted;
    }

	private ArrayList<KeyRecord> readKeyFile() throws TranslationException {

		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();

		// No open file means nothing has been written yet, so an empty list is returned.
		if (!crypt.isRandomAccessFileOpen()) { 
			return keyList;
		}
		
		byte[] keyBuffer = new byte[readKeyLength];
		byte[] keyRecord = new byte[keyLength]; 

		try {
	        RandomAccessFile keyFile = crypt.getRandomAccessFile();
	        CipherRandomAccessFile ckeyFile = null;
	        if (isUsingEncryption) {
	            ckeyFile = (CipherRandomAccessFile) keyFile;
	        }
			
			int batchSize = 1000 * readKeyLength;
			int bytes_read = 0;
			byte[] readBuffer = new byte[batchSize];

	        keyFile.seek(0);

	        if (isUsingEncryption) {
	            ckeyFile.setIgnoreDecryptFailures(true);
	        }
	        
			int i=0;
			long startPos = 0;
			// read until end of file (-1)
			while ( bytes_read > -1 ) {
			    if (isUsingEncryption) {
			        startPos = ckeyFile.getFilePointer();
	                bytes_read = ckeyFile.readOnly(readBuffer, 0, batchSize);
			    } else {
			        bytes_read = keyFile.read(readBuffer, 0, batchSize);
			    }
				for (i=0; i<bytes_read; i+=readKeyLength) 
				{
	                if (isUsingEncryption) {
	                    crypt.updateIV(startPos+i, false);
	                    ckeyFile.decrypt(readBuffer, i, keyLengthEncrypted, keyBuffer, 0, true);
	                } else {
	                    System.arraycopy(readBuffer, i, keyBuffer, 0, keyLength);
	                }

				    if ( !isUsingEncryption || ckeyFile.getNumberOfBytesDecrypted() > 4 )
				    {
	                    if (isValidKeyRecord(keyBuffer, 0)) {
	                    	System.arraycopy(keyBuffer, 0, keyRecord, 0, keyLength);
	                        KeyRecord kr = new KeyRecord(keyBuffer);
	                        keyList.add(kr);
	                    }
	                }

                    if (isUsingEncryption && ckeyFile.isDecryptionError()) {
                    	crypt.resetDecryptCipher();
                	}
                }
	            // The buffer is zeroed before the next chunk is read.
	            Arrays.fill(readBuffer, (byte)0);
			}
            if (isUsingEncryption) {
                if (ckeyFile.isDecryptionError()) {
                    crypt.resetDecryptCipher();
                }
                ckeyFile.setIgnoreDecryptFailures(false);
            }
		}
		catch (IOException ioe) {
			LogService.logException("TRANSLATION",
		    		"TRANSLATION_STORAGE",
		    		"ERR_DiskHashMap_exception5",ioe);
			throw new TranslationException(ioe);
		}
		
		if (LogService.isDebug())
	        LogService.logDebug("TRANSLATION",
	        		"TRANSLATION_STORAGE",
	        		"DEB_DiskHashMap_keyList",
	        		new Object[] {keyList.size() + ""});
		
		return keyList;
	}

    private int deleteInstanceFromCache(Index index) throws TranslationException {
	    int rc = 0;
	    
        int deleteDepth = index.getDepth();
        index.getElement(deleteDepth);
        Index[] keys = super.keySet().toArray(new Index[0]);
        // The array is a sorted snapshot, so the loop visits the match and every key after it in
        // Index order while entries are removed and put back.
        Arrays.sort(keys);
        Index temp = null;
        GroupHandle gh = null;
        for(int i = 0, len = keys.length; i < len; i++) {
            temp = keys[i];
            int compare = temp.compareTo(index);
            if (compare == 0) {
                gh = super.remove(temp);
                rc = 1;
            }
            else if (compare > 0) {
                // A later key is removed, its element at the map's depth lowered by one, and put
                // back, so the map files the entry under its changed value; 4 becomes 3, for
                // example.
                gh = super.remove(temp);
                int iteration = temp.getElement(depth);
                temp.setElement(depth, iteration - 1);
                super.put(temp, gh);
                rc = 1;
            }
        }
        // Returns 1 if any key was removed or shifted, else 0.
        return rc;
	}
	
	private int deleteInstanceFromDisk(Index index) throws TranslationException {
	    int numDeleted = 0;
	    
        int deleteDepth = index.getDepth();
        // deleteIteration is the element being removed at the index's own depth.
        int deleteIteration = index.getElement(deleteDepth);
        index.genKey();

        // Batched records must reach the file before readKeyFile scans it.
        writeBatch.flushToDisk();
		ArrayList<KeyRecord> keyList = readKeyFile();

		try {
		    // Truncation is skipped when no file is open, in which case readKeyFile returned an
		    // empty list.
		    if (crypt.isRandomAccessFileOpen()) {
		        RandomAccessFile keyFile = crypt.getRandomAccessFile();
		        keyFile.setLength(0);
		    }
		}
        catch (IOException ioe) {
			LogService.logException("TRANSLATION",
		    		"TRANSLATION_STORAGE",
		    		"ERR_DiskHashMap_exception6",ioe);
			throw new TranslationException(ioe);
		}

		// Offsets, prefetch and maxima are reset for the empty file; writeRecord raises the maxima
		// again while rewriting.
		fileLength = 0;
		largestKeyOffset = 0;
		readBatch.clear();
        Arrays.fill(maxIterationWritten,0);
		
		KeyRecord keyRec = null;
		Index keyIndex = null;
		ArrayList<Integer> deleteList = new ArrayList<Integer>();
		int iterationAtDeleteDepth;
		long offset;
		
		for(int i=0,len=keyList.size(); i<len; i++) {
			keyRec = keyList.get(i);
			keyIndex = keyRec.getIndex();
			iterationAtDeleteDepth = keyIndex.getElement(deleteDepth);
			int compare = keyIndex.compareTo(index);
			
			// A record sorting after index that shares its iteration at deleteDepth is dropped
			// with it; one with another iteration there moves down by one, so 5 becomes 4 when 3
			// is deleted.
			if (compare > 0) {
				if (iterationAtDeleteDepth == deleteIteration) {
					deleteList.add(Integer.valueOf(i));
				}
				else {
					keyIndex.setElement(deleteDepth,(iterationAtDeleteDepth - 1));
					keyRec.setIndex(keyIndex);
				}
			}
			else if (compare == 0) {
				// The exact record being deleted is dropped.
				deleteList.add(Integer.valueOf(i));
			}
		}

		Integer[] delKeys = deleteList.toArray(new Integer[0]);
		Arrays.sort(delKeys);
		// Removing from the highest list position down keeps the remaining positions valid.
		for (int i=delKeys.length-1; i>=0; i--) {
			keyList.remove(delKeys[i].intValue());
			numDeleted++;
		}

        // Survivors are rewritten under their possibly lowered indexes, keeping their stored data
        // pointers.
        for(int i=0, sz1=keyList.size(); i<sz1; i++) {
        	keyRec = keyList.get(i);
            Index idx = keyRec.getIndex();
            offset = keyRec.getDataPtr();
            writeRecord(idx, null, offset);
        }
        return numDeleted;
    }

	private void openFile() throws TranslationException {
		
		if (!crypt.isRandomAccessFileOpen()) {
			try {
			    f = null;
			    // Each open makes a new, uniquely named temp file in cache_dir.
			    f = File.createTempFile("txgrpkeys", ".dat", cache_dir);
			    
                if (crypt.isUsingEncryption() && StorageCrypt.isEncryptingKeyRecords()) {
                    crypt.updateIV();
                }
                
			    crypt.openRandomAccessFile(f, "rw");

			    if (LogService.isDebug()) {
		        	LogService.logDebug("TRANSLATION",
		        			"TRANSLATION_STORAGE",
		        			"DEB_DiskHashMap_getAbsolutePath",
		        			new Object[] {f.getAbsolutePath() + ""});				
			    }

			    // With encrypted key records both cipher modes are set and the slot stride becomes
			    // the encrypted size of one keyLength record, so every offset computed after this
			    // uses the wider slot.
			    if (crypt.isUsingEncryption() && StorageCrypt.isEncryptingKeyRecords()) {
			    	CipherRandomAccessFile keyFile = (CipherRandomAccessFile) crypt.getRandomAccessFile();
			    	keyFile.setModeDecrypt(0);
			        keyFile.setModeEncrypt(0);
			        keyLengthEncrypted = (int) keyFile.getEncryptionOutputSize(this.keyLength);
			        this.readKeyLength = keyLengthEncrypted;
			        this.isUsingEncryption = true;
			    }

			} catch (IOException e) {
				throw new TranslationException(e);
			}
		}
	}

	private void closeFile() throws TranslationException {
		try {
			if (crypt.isRandomAccessFileOpen()) {
				crypt.closeRandomAccessFile();
			}
		}
		catch (IOException e) {
			throw new TranslationException(e);
		}
		finally {
			// The finally block clears the IV and deletes the file even when closing fails.
			if (isUsingEncryption) {
				crypt.clearIV();
			}
			deleteFile();
		}
	}

	private void deleteFile() throws TranslationException {
		try {
			if (f != null) {
				// f is cleared whatever delete returns, so the next openFile starts a new file.
				f.delete();
				f = null;
			}
		} catch (SecurityException e) {
			throw new TranslationException(e);
		}
	}

	private long calcKeyOffset(Index key) {
		// The file is opened before the stride is used, because opening may switch readKeyLength
		// to the encrypted size.
		if (!crypt.isRandomAccessFileOpen())
			openFile();

		// Sequence number 2000010 with max_key_file_size 1000000 and depth 2 gives 2000010 %
		// 2000000 = 10, and with a 28-byte slot the offset is 280.
		long h = (key.generateSequenceNumber() % (DiskHashMap.max_key_file_size * this.depth)) * this.readKeyLength;
		// A negative sequence number yields a negative offset, since % keeps the sign, and such an
		// offset does not move largestKeyOffset.
		if (h > NO_SEQUENCE) {
			if (h > largestKeyOffset)
				largestKeyOffset = h;
		}

		return h;
	}

	void writeRecord(Index key, GroupHandle value, long offset)
		throws TranslationException
	{
		// maxIterationWritten grows here so readRecord can reject indexes that were never written.
		for (int i=1; i<=this.depth; i++) {
			int iterAtDepth = key.getElement(i);
			if (iterAtDepth > (maxIterationWritten[i]))
				maxIterationWritten[i] = iterAtDepth;
	    }
        
        // Any prefetched copy of this key is dropped because its record is about to change.
        readBatch.remove(key);
        long keyOffset = this.calcKeyOffset(key);

		try {
		    KeyRecord writeKey = new KeyRecord(key);
		    KeyRecord readKey = null;
		    
            // For a slot past the end of the file, the record is batched when it starts a batch or
            // follows the last batched slot; otherwise the batch is flushed and the record written
            // directly below.
            long newLen = keyOffset + readKeyLength;
            if (newLen > fileLength) {
                if (!(writeBatch.hasBatchedData())) {
                    writeBatch.setStartPosition(keyOffset);
                    writeKey.setDataPtr(getDataPtr(value, offset));
                    writeBatch.addKeyRecord(writeKey, keyOffset);
                    return;
                } else {
                    if (isNextInSequence(keyOffset)) {
                        writeKey.setDataPtr(getDataPtr(value, offset));
                        writeBatch.addKeyRecord(writeKey, keyOffset);
                        return;
                    } else {
                        writeBatch.flushToDisk();
                    }
                }
		    } 
            else {

                // For a slot inside the file, a pending batch is flushed unless this slot
                // continues it, and then the slot's current content decides the case.
                if (writeBatch.hasBatchedData()) {
                    if (!isNextInSequence(keyOffset)) {
                        writeBatch.flushToDisk();
                    }
                }
                
			    readKey = new KeyRecord();
			    boolean validKeyRecord = readKey.readFromOffset(keyOffset);
			    // An occupied slot with a different key is a collision and the chain is walked;
			    // the same key is simply overwritten in place.
			    if (validKeyRecord) {
				    if (!key.equals(readKey.getIndex()))
				    {
				    	collisions++;
				    	
						if (LogService.trace)
							LogService.logDebug("TRANSLATION",
					        		"TRANSLATION_STORAGE",
					        		"DEB_DiskHashMap_collision",
					        		new Object[] {key.toString() + "",
					        					  readKey.getIndex().toString() + "",
					        					  keyOffset + "",
					        					  collisions + ""});
				        
				        long nextKeyOffset = readKey.getNextKeyPtr();
				        long prevKeyOffset = keyOffset;
				        boolean matchFound = false;
	
				        // Follows next pointers until the key is found or the chain ends;
				        // prevKeyOffset tracks the last valid record read, which is the tail when
				        // no match turns up.
				        while (!matchFound && nextKeyOffset != -1) {
				            validKeyRecord = readKey.readFromOffset(nextKeyOffset);
				            if (validKeyRecord) {
				            	prevKeyOffset = nextKeyOffset;
				            }
				            if (key.equals(readKey.getIndex())) {
					            matchFound = true;
				            } else {
				                nextKeyOffset = readKey.getNextKeyPtr();
				            }
				        }
				        
				        if (matchFound) {
				    		// Found further down the chain, so that record's slot is overwritten.
				    		keyOffset = nextKeyOffset;
				        } else {
				            // Not found, so the slot one stride past largestKeyOffset is claimed,
				            // 560 + 28 = 588 for example; the tail is relinked to it and written
				            // back, and the new record goes there.
				            nextKeyOffset = (largestKeyOffset + readKeyLength);
				    		largestKeyOffset = nextKeyOffset;
				    		readKey.setNextKeyPtr(nextKeyOffset);
							if (LogService.trace)
								LogService.logDebug("TRANSLATION",
						        		"TRANSLATION_STORAGE",
						        		"DEB_DiskHashMap_readKey",
						        		new Object[] {readKey.getIndex().toString() + "",nextKeyOffset + ""});
				           	readKey.writeToOffset(prevKeyOffset);
						    keyOffset = nextKeyOffset;
				        } 
				    }
			    } else {
				    // An empty slot inside the file is batched the same way as a slot past the
				    // end.
				    if (!(writeBatch.hasBatchedData())) {
		                writeBatch.setStartPosition(keyOffset);
		                writeKey.setDataPtr(getDataPtr(value, offset));
		                writeBatch.addKeyRecord(writeKey, keyOffset);
				        return; // bail
				    } else {
					    if (isNextInSequence(keyOffset)) {
					        writeKey.setDataPtr(getDataPtr(value, offset));
		                    writeBatch.addKeyRecord(writeKey, keyOffset);
					        return; // bail
				    	} else {
	                        writeBatch.flushToDisk();
				    	}
				    }
			    } 
		    }

            // Direct write for the overwrite, collision and flushed cases.
            writeKey.setDataPtr(getDataPtr(value, offset));
		    writeKey.writeToOffset(keyOffset);

		} catch (IOException ioe) {
			throw new TranslationException(ioe);
		}
		
		return;
	}

	GroupHandle readRecord(Index key)
	    throws TranslationException
	{
	    // An element larger than any written at its depth means the key cannot be on disk, so null
	    // is returned without touching the file.
	    for (int i=this.depth;i>=1;i--) {
	    	int iterAtDepth = key.getElement(i);
	    	if (iterAtDepth > (maxIterationWritten[i]))
	    		return null;
	    }

	    // Batched records are written first so the lookup sees them.
	    if (writeBatch.hasBatchedData()) {
	        writeBatch.flushToDisk();
	    }
	    
		GroupHandle gh = null;
		long keyOffset = this.calcKeyOffset(key);
		long dataOffset = -1;
		
		try {
		    // A home slot beyond the end of the file means nothing was stored there, and null is
		    // returned.
		    if ((keyOffset + readKeyLength) <= fileLength) {
				
	            // The prefetch is refilled only once it is empty, starting at this key's home
	            // slot.
	            if (readBatch.size() == 0) {
			        readKeyBatch(key);
	            }
		        // A prefetched record is consumed and removed; without one, the home slot is read
		        // directly.
		        KeyRecord readKey = readBatch.remove(key);
		        boolean validKey;

		        if (readKey != null) {
		            validKey = true;
		        }
		        else {
		            readKey = new KeyRecord(key);
		            validKey = readKey.readFromOffset(keyOffset);
		        }
		    
		        boolean matchFound = false;

			    if (validKey) {
				    if (!key.equals(readKey.getIndex()))
				    {
				        long nextKeyOffset = readKey.getNextKeyPtr();
			            
				        // Follows the chain; a link to an unreadable record raises a
				        // TranslationException instead of returning null.
				        while ( !matchFound && nextKeyOffset != -1) {
				            validKey = readKey.readFromOffset(nextKeyOffset);
				            if (!validKey) 
				            	throw new TranslationException("[DiskHashMap] readRecord encountered file error");
				            else 
				            	nextKeyOffset = readKey.getNextKeyPtr();
				
				            if (key.equals(readKey.getIndex()))
				            	matchFound = true;
				        }
						
					} 
				    else
				    	matchFound = true;
			    	
				    if (matchFound) {
				        dataOffset = readKey.getDataPtr();
	
				        // A clone of the key is passed to pageIn and used as the map key.
				        key = (Index) key.clone();	        
		                gh = this.dataStore.pageIn(key, dataOffset, groupInfo.getGroupId());  
	
				        // Room is made before the paged-in handle is added, which may evict other
				        // committed handles and write them out.
				        pageOutEntries();
				        super.put(key, gh);
				    }
			    }
		    } // (keyOffset + readKeyLength) <= fileLength
		    
		}
		catch (IOException ioe) {
			// IOException is wrapped, while a TranslationException is rethrown as it is.
			throw new TranslationException(ioe);
		}
		catch (TranslationException te) {
			throw te;
		}

		return gh;
	}
	
	private void pageOutEntries() {
		// At capacity, handles are sorted by access count and up to hash_entries_to_page committed
		// ones are removed, least used first; with 5000 and 4000, a full map drops at most 4000.
		if (super.size() >= hash_capacity) {
		    int j = 0;
			
			GroupHandle[] values = super.values().toArray(new GroupHandle[0]);
			Arrays.sort(values, groupComparator);
			for(int i = 0, len = values.length; i < len; i++) {
			    GroupHandle gh = values[i];
			    if ((gh != null) && (4 == gh.getPageState())) {
				    super.remove(gh.getIndex());
				    // Dirty handles are queued for writeRecord; clean ones are simply cleared.
				    if (gh.isDirty())
				    	pageableEntries.add(gh);
				    else
				    	gh.clear();
				    j++;
				    if (j == DiskHashMap.hash_entries_to_page)
				        break;
				}
			}
		}

		// writeRecord pages each dirty handle's data out and records the new pointer before the
		// handle is cleared.
		if (pageableEntries.size() > 0) {
			for(int i=0; i<pageableEntries.size(); i++) {
				GroupHandle gh = pageableEntries.get(i);
				this.writeRecord(gh.getIndex(), gh, NO_SEQUENCE);
				gh.clear();
			 }
			pageableEntries.clear();
		}
	}
	
	final class GroupHandleComparator implements Comparator<GroupHandle> {

		public int compare(GroupHandle o1, GroupHandle o2) {
			// Null handles sort after all others, so eviction reaches them last.
			if (o1 == null)
				return (o2 == null) ? 0 : 1;
			if (o2 == null)
				return -1;
			if (o1.accessCount() < o2.accessCount())
				return -1;
			if (o1.accessCount() > o2.accessCount())
				return 1;
			return 0;
		}

		/**
		 * The comparator is equal only to itself.
		 */
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			return false;
		}		
	};
	
	/**
	 * One fixed-size key-file record: guard bytes at 0, index bytes at 4, the data pointer at 4 +
	 * 4*depth and the next pointer in the last 8 bytes.
	 */
	final class KeyRecord
	{
		ByteArray buffer;

		/**
		 * Field initializers run before constructor bodies, so size is set before the buffer is
		 * allocated.
		 */
		int size = GUARD_BYTES_LENGTH + (4 * depth) +
				   DATA_OFFSET_LENGTH + NEXT_KEY_LENGTH;

		KeyRecord(Index index) {
			this();
		    setIndex(index);
		}

		/**
		 * A fresh record has the guard bytes and a next pointer of NO_SEQUENCE.
		 */
		KeyRecord() {
			buffer = new ByteArray(size);
			init();
		}

		/**
		 * Copies another record's index and pointers, used to keep a predecessor while the
		 * original object is reused for the next read.
		 */
		KeyRecord(KeyRecord theKey) {
		    this();
		    setIndex(theKey.getIndex());
		    setDataPtr(theKey.getDataPtr());
		    setNextKeyPtr(theKey.getNextKeyPtr());
		}
		
		boolean isValidKeyRecord() {
		    boolean isValid = true;
		    byte[] tmp = null;
		    if (buffer != null) {
		        tmp = buffer.getBytes();		        
		    }
		    if (tmp == null || tmp.length < GUARD_BYTES_LENGTH) {
		        isValid = false;
		    }
		    else {
		        for (int i=0; i<GUARD_BYTES_LENGTH; i++) {
		            if (guard_bytes[i] != tmp[i]) {
		                isValid = false;
		                break;
		            }
		        }
		    }
		    return isValid;
		}

		/**
		 * Wraps raw record bytes as read from the file without init, so the guard and pointers
		 * come from those bytes.
		 */
		KeyRecord(byte[] bytes) {
			buffer = new ByteArray(bytes.length);
			buffer.write(bytes, 0, bytes.length);
		}

		boolean readFromOffset(long pos) throws IOException {
		    // Slots at or past fileLength are treated as empty.
		    if (pos >= fileLength) {
		        return false;
		    }

		    if (!crypt.isRandomAccessFileOpen()) {
		    	openFile();
		    }
			RandomAccessFile keyFile = crypt.getRandomAccessFile();
			CipherRandomAccessFile ckeyFile = null;
			if (isUsingEncryption) {
				ckeyFile = (CipherRandomAccessFile) keyFile;
			}
			
	        // read from the file.
			keyFile.seek(pos);
			
			byte[] tmp = new byte[readKeyLength];

			if (isUsingEncryption) {
		        ckeyFile.setIgnoreDecryptFailures(true);
			}
			
			// The IV is tied to the slot position, as in writeToOffset.
			if (isUsingEncryption) {
                crypt.updateIV(pos, false);
			}
			
            int bytesRead = keyFile.read(tmp, 0, size);
			
            if (isUsingEncryption) {
		        if (ckeyFile.isDecryptionError()) {
		        	crypt.resetDecryptCipher();
		    	}
                ckeyFile.setIgnoreDecryptFailures(false);
			}
			
            // Fewer than 4 bytes cannot hold the guard, so the slot counts as empty.
            if (( isUsingEncryption && ckeyFile.getNumberOfBytesDecrypted() < 4 ) || 
        		(!isUsingEncryption && bytesRead < 4 )) {
				return false;
			}
			else {
				// On a guard match the bytes read replace this record's buffer; otherwise the
				// buffer is left as it was and false is returned.
				if (DiskHashMap.isValidKeyRecord(tmp, 0))
				{
				    if ( isUsingEncryption ) 
				    {
				        System.arraycopy( tmp, 0, buffer.getBytes(), 0, ckeyFile.getNumberOfBytesDecrypted() );
				    } 
				    else 
				    {
				        System.arraycopy(tmp, 0, buffer.getBytes(), 0, bytesRead);
				    }
					return true;
				}
				else 
				{
					return false;
				}
			}
		}

		void writeToOffset(long pos) throws IOException {
	        if (!crypt.isRandomAccessFileOpen()) {
		    	openFile();
	        }
			RandomAccessFile keyFile = crypt.getRandomAccessFile();

			// write it to the file at provided pos.
			keyFile.seek(pos);
            if (isUsingEncryption) {
    			crypt.updateIV(pos, true);
    		}
            
            keyFile.write(buffer.getBytes(), 0, size);
           
            if (isUsingEncryption) {
            	if (((CipherRandomAccessFile) keyFile).isEncryptionError()) {
            		crypt.resetEncryptCipher();
            	}
        	}
            // fileLength follows the file after each write, so later reads accept the new slot.
            fileLength = keyFile.length();
		}

		/**
		 * Resets the buffer; a following writeToOffset writes the reset content over the slot.
		 */
		void clear() {
		    this.buffer.reset();
		}

		void setDataPtr(long l) {
			// The data pointer sits right after the index bytes, since size - 16 equals 4 +
			// 4*depth.
			ByteConverter.longToByte(l, buffer.getBytes(), size - DATA_OFFSET_LENGTH - NEXT_KEY_LENGTH);
		}

		long getDataPtr() {
			return ByteConverter.byteToLong(buffer.getBytes(), GUARD_BYTES_LENGTH + (4 * depth));
		}

		void setNextKeyPtr(long l) {
		    ByteConverter.longToByte(l, buffer.getBytes(), size - NEXT_KEY_LENGTH);
		}

		long getNextKeyPtr() {
		    return ByteConverter.byteToLong(buffer.getBytes(), size - NEXT_KEY_LENGTH);
		}

	    void setIndex(Index index) {
	    	// Copies the first 4*depth bytes of the index in just after the guard.
	    	System.arraycopy(index.getBytes(), 0, getBytes(), GUARD_BYTES_LENGTH, 4 * depth);
	    }
	    
	    Index getIndex() {
	    	int indexLen = 4 * depth;
	    	byte[] tmp = new byte[indexLen];
	    	System.arraycopy(getBytes(), GUARD_BYTES_LENGTH, tmp, 0, indexLen);
	    	return new Index(maxDepth, depth, tmp);
	    }
        
	    void reset() {
	        buffer.reset();
	        init();
	    }
	    
		private byte[] getBytes() {
			return buffer.getBytes();
		}

		private void init() {
			buffer.write(guard_bytes, 0, GUARD_BYTES_LENGTH);
		    // size - 8 is the next pointer, so a new record starts with no chain.
		    ByteConverter.longToByte(NO_SEQUENCE, buffer.getBytes(), size - 8);
		}

		public String toString() {
			StringBuffer sb = new StringBuffer("\n[KeyRecord]");
			sb.append(" key " + getIndex().toString());
			sb.append(" data offset -> " + String.valueOf(getDataPtr())); 
			sb.append(" next key offset -> " + String.valueOf(getNextKeyPtr()));
			return sb.toString();
		}
	}
	
	/**
	 * Collects records for consecutive slots starting at startPosition and writes them with one
	 * seek and one write; callers use isNextInSequence to keep the slots consecutive.
	 */
	final class KeyBatch {
	    long startPosition;
	    long currentPosition;
	    ArrayList<KeyRecord> keys;
	    long batchCount;
	    
	    {
	        startPosition = NO_SEQUENCE;
	        currentPosition = NO_SEQUENCE;
	        keys = new ArrayList<KeyRecord>();
	    }
	    
	    void setStartPosition(long start) {
	        startPosition = start;
	        currentPosition = startPosition;
	    }
	    
	    boolean hasBatchedData() {
	        return keys.size() > 0;
	    }
	    
	    boolean addKeyRecord(KeyRecord key, long pos) throws TranslationException {
	        // A full batch is written out before the new record starts a new batch at pos.
	        if (keys.size() == key_batch_size) {
	            this.flushToDisk();
	            startPosition = pos;
	        }
	        currentPosition = pos;
	        return keys.add(key);
	    }
	    
	    void clear() {
	        // Pending records are written before the batch is emptied.
	        if (startPosition != NO_SEQUENCE) {
	            if (keys.size() > 0) {
	                this.flushToDisk();
	            }
	        }
	        keys.clear();
	        startPosition = NO_SEQUENCE;
	        currentPosition = startPosition;
	    }
	    
	    int flushToDisk() throws TranslationException {
	        int batchSize = keys.size();
	        if (batchSize > 0) {
			    	if (!crypt.isRandomAccessFileOpen()) {
			    		openFile();
			        }
			        RandomAccessFile keyFile = crypt.getRandomAccessFile();
			        
		            try {
		                keyFile.seek(startPosition);

				    	// Plain records are packed back to back, keyLength apart, matching the
				    	// slot stride.
				    	if (!DiskHashMap.this.isUsingEncryption) {
				    	    byte[] decData = new byte[batchSize * DiskHashMap.this.keyLength];
				    	    KeyRecord keyRecord = null;
				    	    for (int i=0; i<batchSize; i++) {
				    	        keyRecord = keys.get(i);
				    	        System.arraycopy(keyRecord.getBytes(), 0, decData, i*DiskHashMap.this.keyLength, DiskHashMap.this.keyLength);
				    	    }
				    		keyFile.write(decData);
				    	} else {
				    		CipherRandomAccessFile ckeyFile = (CipherRandomAccessFile) keyFile;
				    	    byte[] encData = new byte[batchSize * DiskHashMap.this.keyLengthEncrypted];
				    	    KeyRecord keyRecord = null;
					        for (int i=0; i<batchSize; i++) {
					            keyRecord = keys.get(i);
					            // Each record is encrypted with the IV for its own slot,
					            // startPosition + i*keyLengthEncrypted, the position
					            // readFromOffset later passes for it.
					            crypt.updateIV(startPosition+((i)*DiskHashMap.this.keyLengthEncrypted), true);
					            ckeyFile.encrypt(keyRecord.getBytes(), 0, DiskHashMap.this.keyLength, encData, i*DiskHashMap.this.keyLengthEncrypted, true);
					            if (ckeyFile.isEncryptionError()) {
					                crypt.resetEncryptCipher();
					            }
					        }
					        ckeyFile.writeOnly(encData);
				    	}
				    	// fileLength follows the file so the new slots become readable.
				    	DiskHashMap.this.fileLength = keyFile.length();
				    	if (LogService.trace)
					            LogService.logDebug("TRANSLATION",
				        		"TRANSLATION_STORAGE",
				        		"DEB_DiskHashMap_batch",
				        		new Object[] {batchSize + "",
					        					  DiskHashMap.this.keyLength + "",
					        					  DiskHashMap.this.f.getName() + "",
					        					  startPosition + ""});
				    	
			        }
			        catch (IOException ioe) {
	        		    LogService.logException("TRANSLATION",
                                "TRANSLATION_STORAGE",
                                "DEB_DiskHashMap_batch",
                                ioe);
			    	    throw new TranslationException("[KeyBatch] writeBatch " + ioe.getMessage());
		        	} finally {
			            // The batch is emptied even when the write fails, so records from a failed
			            // write are not retried.
			            this.keys.clear();
			            startPosition = NO_SEQUENCE;
			            currentPosition= NO_SEQUENCE;
			        }
	        }
	        return batchSize;
	    }
	    
	    int size() {
	        return keys.size();
	    }
	    
	    long getCurrentPosition() {
	        return currentPosition;
	    }
	    
	    long getStartPosition() {
	        return startPosition;
	    }
	}
		
	VectorLight getSortInstances(Index index) {
        
        if (writeBatch.hasBatchedData()) {
            writeBatch.flushToDisk();
        }

        // Builds a vector indexed by the element at sortDepth+1 of keys whose string starts with
        // index's: cached ones carry their handle and NO_SEQUENCE, disk ones no handle and their
        // data pointer.
        int sortDepth = index.getDepth();
        String sortKey = index.genKey();
        VectorLight instancesToSort = new VectorLight();
        int size = 0;
        Set keySet = super.keySet();
        Iterator iter = keySet.iterator();
        Index ix = null;
        GroupHandle gh = null;
		int iteration = 0;
		while(iter.hasNext()) {
            ix = (Index)iter.next();
            if (sortDepth == 0 || ix.genKey().startsWith(sortKey)) {
                iteration = ix.getElement(sortDepth + 1);
                
                // The vector grows to iteration+1, so keys with iterations 0 and 3 give size 4,
                // with slots 1 and 2 empty until filled.
                if (iteration >= size) {
                    instancesToSort.setSize(iteration + 1);
    				size = iteration + 1;
                }
    			
                gh = super.get(ix);
                instancesToSort.setElementAt(new KeyWrapper(ix, gh, NO_SEQUENCE), iteration);
			}
        } // while
        
		if (fileLength > 0) {
	    	try {
                RandomAccessFile keyFile = crypt.getRandomAccessFile();
                CipherRandomAccessFile ckeyFile = null;
                if (isUsingEncryption) {
                    ckeyFile = (CipherRandomAccessFile) keyFile;
                }
                
	    		int batchSize = 1000 * readKeyLength;
	    		byte[] keyData = new byte[batchSize];
	    		byte[] keyBuffer = new byte[readKeyLength];
                keyFile.seek(0);

                if (isUsingEncryption) {
                    ckeyFile.setIgnoreDecryptFailures(true);
                }
                
	    		int bytes_read = 0;
	    		byte[] tmp = new byte[4 * depth];
	    		long offset;
	    		int i = 0;
                long startPos = 0;
	    		while (bytes_read != -1) {
                    if (isUsingEncryption) {
                        startPos = ckeyFile.getFilePointer();
                        bytes_read = ckeyFile.readOnly(keyData, 0, batchSize);
                    } else {
                        bytes_read = keyFile.read(keyData, 0, batchSize);
                    }
		            for (i=0; i<bytes_read; i+=readKeyLength) {
	                    if (isUsingEncryption) {
	                        crypt.updateIV(startPos+i, false);
	                        ckeyFile.decrypt(keyData, i, keyLengthEncrypted, keyBuffer, 0, true);
	                    } else {
	                        System.arraycopy(keyData, i, keyBuffer, 0, keyLength);
	                    }
				    if ( !isUsingEncryption || ckeyFile.getNumberOfBytesDecrypted() > 4 ) {
			            if (isValidKeyRecord(keyBuffer, 0)) {
		                    System.arraycopy(keyBuffer, GUARD_BYTES_LENGTH, tmp, 0, 4*depth);
		                    ix = new Index(maxDepth, depth, tmp);
		                    if (sortDepth == 0 || ix.genKey().startsWith(sortKey)) {
		                        iteration = ix.getElement(sortDepth + 1);
		                        // A disk record past the current size extends the vector; inside
		                        // it, an empty slot is filled and one already filled from the
		                        // cache is kept.
		                        if (iteration >= size) {
		                            instancesToSort.setSize(iteration + 1);
		            				size = iteration + 1;
		                        }
		                        else {
		                            // keep the entry already taken from the cache
		                            if (instancesToSort.elementAt(iteration) != null) {
		                            	continue;
		                            }
		                        }
		                        // The data pointer is read from its fixed place after the index
		                        // bytes.
		                        offset = ByteConverter.byteToLong(keyBuffer, GUARD_BYTES_LENGTH + (4 * depth));
		                        instancesToSort.setElementAt(new KeyWrapper(ix, null, offset), iteration);
		                    }
			            }
			            }

                        if (isUsingEncryption && ckeyFile.isDecryptionError()) {
                            crypt.resetDecryptCipher();
                        }
	            	}
                }
                
                if (isUsingEncryption) {
                    if (ckeyFile.isDecryptionError()) {
                        crypt.resetDecryptCipher();
                    }
                    ckeyFile.setIgnoreDecryptFailures(false);
                }
                
	    	}
	    	catch (IOException ioe) {
					LogService.logException("TRANSLATION",
			        		"TRANSLATION_STORAGE",
			        		"ERR_DiskHashMap_exception7",ioe);
				throw new TranslationException(ioe);
			}
		}
        return instancesToSort;
    }
	
	VectorLight getMatchingInstances(Index index) {
        
        if (writeBatch.hasBatchedData()) {
            writeBatch.flushToDisk();
        }

        // Unlike getSortInstances, matches are appended as found: map entries first, then file
        // records in slot order.
        int sortDepth = index.getDepth();
        String sortKey = index.genKey();
        VectorLight matches = new VectorLight();
        Index ix = null;
        GroupHandle gh = null;
        long offset;

        Set keySet = super.keySet();
        Iterator iter = keySet.iterator();
        while(iter.hasNext()) {
            ix = (Index)iter.next();
            if (sortDepth == 0 || ix.genKey().startsWith(sortKey)) {
                matches.addElement(new KeyWrapper(ix, super.get(ix), NO_SEQUENCE));
			}
        } // while
        
		if (fileLength > 0) {
	    	try {
                RandomAccessFile keyFile = crypt.getRandomAccessFile();
                CipherRandomAccessFile ckeyFile = null;
                if (isUsingEncryption) {
                    ckeyFile = (CipherRandomAccessFile) keyFile;
                }
                
	    		int batchSize = 1000 * readKeyLength;
	    		byte[] keyData = new byte[batchSize];
	    		byte[] keyBuffer = new byte[readKeyLength];
                keyFile.seek(0);
                
	            if (isUsingEncryption) {
	                ckeyFile.setIgnoreDecryptFailures(true);
	            }
	            
	    		int bytes_read = 0;
	    		byte[] tmp = new byte[4 * depth];
	    		int i = 0;
                long startPos = 0;
	    		while (bytes_read != -1) {
		            if (isUsingEncryption) {
		                startPos = ckeyFile.getFilePointer();
		                bytes_read = ckeyFile.readOnly(keyData, 0, batchSize);
		            } else {
		                bytes_read = keyFile.read(keyData, 0, batchSize);
		            }
		            for (i=0; i<bytes_read; i+=readKeyLength) {
		                if (isUsingEncryption) {
		                    crypt.updateIV(startPos+i, false);
		                    ckeyFile.decrypt(keyData, i, keyLengthEncrypted, keyBuffer, 0, true);
		                } else {
		                    System.arraycopy(keyData, i, keyBuffer, 0, keyLength);
		                }
					    if ( !isUsingEncryption || ckeyFile.getNumberOfBytesDecrypted() > 4 ) {
					    
					        if (isValidKeyRecord(keyBuffer, 0)) {
			                    System.arraycopy(keyBuffer, GUARD_BYTES_LENGTH, tmp, 0, 4*depth);
			                    ix = new Index(maxDepth, depth, tmp);
			                    if (sortDepth == 0 || ix.genKey().startsWith(sortKey)) {
                                    gh = super.get(ix);
                                    // only keys not already matched from the cache
			                        if (gh == null) {
                                        offset = ByteConverter.byteToLong(keyBuffer, GUARD_BYTES_LENGTH + (4 * depth));
                                        matches.addElement(new KeyWrapper(ix, null, offset));
                                    }
			                    }
						    }
					    }

                        if (isUsingEncryption && ckeyFile.isDecryptionError()) {
                            crypt.resetDecryptCipher();
                        }
	            	}
                }
                
	            if (isUsingEncryption) {
	                if (ckeyFile.isDecryptionError()) {
	                    crypt.resetDecryptCipher();
	                }
	                ckeyFile.setIgnoreDecryptFailures(false);
	            }
	    	}
	    	catch (IOException ioe) {
			    LogService.logException("TRANSLATION",
			        	"TRANSLATION_STORAGE",
			        	"ERR_DiskHashMap_exception8",ioe);
				throw new TranslationException(ioe);
			}
		}
        return matches;
    }
	
}
