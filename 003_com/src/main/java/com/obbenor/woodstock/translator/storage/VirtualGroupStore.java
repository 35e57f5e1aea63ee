/*
 * Stores groups of field values in a temporary disk file and reads them back by offset, as a
 * paging store. pageOut turns a GroupHandle's non-null fields into a record made of a 6-byte
 * header, a 7-byte table entry per field and the field bytes. It appends the record to an
 * in-memory batch and returns the file offset the record will have. flushToDisk appends the batch
 * to the file, encrypting each record separately when the StorageCrypt uses encryption, and pageIn
 * flushes any pending batch, seeks to a stored offset and rebuilds a GroupHandle. Per-group
 * buffers come from LocalGroupInfo, so setStorageGroupInfo or the two-argument constructor must
 * run before paging.
 */
package com.obbenor.woodstock.translator.storage;

import com.obbenor.woodstock.translator.engine.TranslationException;
import com.obbenor.woodstock.translator.translationobject.FieldLimits;
import com.obbenor.woodstock.translator.translationobject.StorageGroupInfo;
import com.obbenor.woodstock.translator.util.DataConverter;
import com.obbenor.woodstock.translator.util.LogService;
import com.obbenor.woodstock.translator.util.Manager;
import com.obbenor.woodstock.translator.util.SmartDate;
import com.obbenor.woodstock.translator.util.SmartReal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

final class VirtualGroupStore {

    /**
     * Both multi-byte parts of an entry are little-endian, while the 8-byte numeric and date
     * values they describe are stored big-endian.
     */
    private final static int      FIELD_TOC_SIZE = 7;      //field id x2, data length x4, data type x1

    /**
     * Directory for the temp data files, set once for the class by the static block.
     */
    static private File           cache_dir;
    /**
     * Indexed by a 4-bit value 0-15 in toHexString.
     */
    static char[]                 hexChar = { '0', '1', '2', '3', '4', '5',
                                           '6', '7', '8', '9', 'a', 'b',
                                           'c', 'd', 'e', 'f' };
    /**
     * Number of pageOut calls between automatic flushes; pageOut takes its running count modulo
     * this value, so it must be nonzero.
     */
    static int data_batch_size;
    static {
        // Runs once at class load; if the cache directory cannot be created only an error is
        // logged, and a later File.createTempFile in that directory throws an IOException.
        Properties props = Manager.getProperties("translator");
        String tmp = props.getProperty("storage.cache_dir");
        if (tmp == null) {
            tmp = System.getProperty("java.io.tmpdir");
            LogService.log("TRANSLATION", "TRANSLATION_STORAGE", "LOG_VirtualGroupStore_tmpdir",  new Object[] {"" + tmp});
        }
        cache_dir = new File(tmp);
        if (!cache_dir.exists())
        {
            if (!cache_dir.mkdir())
            {
                LogService.logError("TRANSLATION", "TRANSLATION_STORAGE", "ERR_VirtualGroupStore_tmpdir", new Object[] {"" + tmp});
            }
        }
        tmp = props.getProperty("storage.DataBatchSize");
        if (tmp != null) {
            // A non-numeric value makes parseInt throw here, which fails class initialization.
            data_batch_size = Integer.parseInt(tmp);
        }
        else {
            data_batch_size = 1000;
        }
        if(LogService.isDebug()){
            LogService.logDebug("TRANSLATION", "TRANSLATION_STORAGE", "DEB_VirtualGroupStore_cacheDir", new Object[] {"" + cache_dir});
            LogService.logDebug("TRANSLATION", "TRANSLATION_STORAGE", "DEB_VirtualGroupStore_batch", new Object[] {"" + data_batch_size});
        }
    }

    /**
     * Owns the random-access data file and the encryption state; every read and write in this
     * class goes through the file it hands out.
     */
    private StorageCrypt crypt = new StorageCrypt(false);

    /**
     * Temp file behind crypt's open file, or null when none exists.
     */
    private File                  f;
    private LocalGroupInfo        groupInfo;
    /**
     * Running counts of records written and read; clear does not reset them, and pagedOut also
     * drives the batch flush.
     */
    private long                  pagedOut    = 0;
    private long                  pagedIn     = 0;

    /**
     * Records serialized by pageOut but not yet written to the file.
     */
    private ByteArrayOutputStream baos        = new ByteArrayOutputStream();
    /**
     * Start offset within baos of each batched record, in order; flushToDisk uses them to encrypt
     * the records one at a time.
     */
    private ArrayList<Integer>    baosOffsets = new ArrayList<Integer>();
    /**
     * Sum of the encrypted sizes of the batched records, used to size the output array in
     * flushToDisk; stays 0 without encryption.
     */
    private int                   batchEncryptedLength = 0;
    /**
     * File offset the next paged-out record will get once flushed; it advances by each record's
     * on-disk size, encrypted or not.
     */
    private long                  curFilePosition;
    /**
     * Passed to SmartDate when turning a date into milliseconds.
     */
    private DataConverter         theDataConverter = new DataConverter();
    /**
     * Forwarded to SmartReal.valueOf when pageIn rebuilds real values.
     */
    private boolean               useBigDecimal = false;


    long pagedOutEntries() {
        return pagedOut;
    }
    long pagedInEntries() {
        return pagedIn;
    }


    /**
     * Calls closeFile so a new store starts with no open file and no IV; with f still null nothing
     * is deleted.
     */
    VirtualGroupStore() {
        closeFile();
    }

    VirtualGroupStore(boolean bigDecimalMode){
        this();
        useBigDecimal = bigDecimalMode;
    }

    /**
     * Builds the per-group buffers up front, so paging can start without setStorageGroupInfo.
     */
    VirtualGroupStore(StorageGroupInfo[] storage_info, boolean bigDecimalMode) {
        this();
        groupInfo = new LocalGroupInfo(storage_info);
        useBigDecimal = bigDecimalMode;
    }

    /**
     * Replaces all per-group buffers with new ones sized from storage_info; the group ids given to
     * pageIn and pageOut index this array.
     */
    void setStorageGroupInfo(StorageGroupInfo[] storage_info) {
        groupInfo = new LocalGroupInfo(storage_info);
    }

    /**
     * Drops batched records and the temp file and rewinds curFilePosition to 0, which matches the
     * empty file the next openFile creates; offsets returned before this call no longer refer to
     * any record.
     */
    void clear() {
        if (groupInfo!=null) {
            groupInfo.clear();
        }
        closeFile();
        f = null;
        baos.reset();
        baosOffsets.clear();
        batchEncryptedLength = 0;
        curFilePosition = 0;
    }

    /**
     * True when pageOut has batched records that flushToDisk has not yet written.
     */
    boolean hasBatchedData() {
        return (baos.size() > 0);
    }

    /**
     * Creates a uniquely named temp file in cache_dir and opens it read-write through crypt,
     * setting a new IV first when encrypting. Does nothing when a file is already open, and wraps
     * IOException as TranslationException.
     */
    private void openFile() throws TranslationException {
        if (!crypt.isRandomAccessFileOpen()){
            try {
                f = null;
                f = File.createTempFile("txdata", ".dat", cache_dir);
                if (crypt.isUsingEncryption()){
                    crypt.updateIV();
                }
                crypt.openRandomAccessFile(f, "rw");
                if(LogService.isDebug()){
                    LogService.logDebug("TRANSLATION", "TRANSLATION_STORAGE", "DEB_VirtualGroupStore_getAbsolutePath", new Object[] {"" + f.getAbsolutePath()});
                }
                if (crypt.isUsingEncryption()){
                    CipherRandomAccessFile dataFile = ((CipherRandomAccessFile)crypt.getRandomAccessFile());
                    dataFile.setModeDecrypt(0);
                    dataFile.setModeEncrypt(0);
                }
            } catch (IOException e) {
                throw new TranslationException(e);
            }
        }
    }

    /**
     * The finally block clears the IV and tries to delete the temp file even when closing throws.
     */
    private void closeFile() throws TranslationException {
        boolean isUsingEncryption = crypt.isUsingEncryption();
        try {
            if (crypt.isRandomAccessFileOpen()){
                crypt.closeRandomAccessFile();
            }
        }
        catch (IOException e) {
            throw new TranslationException(e);
        }
        finally {
            if (isUsingEncryption){
                crypt.clearIV();
            }
            deleteFile();
        }
    }

    /**
     * Uses no result from File.delete; only a SecurityException becomes a TranslationException.
     * Nulling f makes openFile create a new file next time.
     */
    private void deleteFile() throws TranslationException {
        try {
            if (f!=null) {
                f.delete();
                f = null;
            }
        }
        catch (SecurityException e) {
            throw new TranslationException(e);
        }
    }

    /**
     * Appends every batched record to the end of the file, opening one if needed; without
     * encryption the batch goes out as one block. The finally block empties the batch even when
     * writing fails, so a failed flush drops those records.
     */
    void flushToDisk() throws TranslationException {
        try {
            if (!crypt.isRandomAccessFileOpen()){
                openFile();
            }
            RandomAccessFile dataFile = crypt.getRandomAccessFile();
            // Seeking to the file length makes this an append, so records land at the offsets
            // pageOut returned as long as they are flushed in the order they were paged out.
            long fileOffset = dataFile.length();
            dataFile.seek(fileOffset);

            byte[] buf = baos.toByteArray();
            if (!crypt.isUsingEncryption()){
                dataFile.write(buf);
            }
            else{
                //Batch encryption routine
                byte[] encodedBytes = new byte[batchEncryptedLength]; //Encrypted length accumulated in pageOut
                CipherRandomAccessFile cdataFile = (CipherRandomAccessFile)dataFile;
                int numEntries = baosOffsets.size();
                int baosOffset = 0;
                int encOffset = 0;
                int length = 0;
                cdataFile.setModeEncrypt(0);
                for (int index = 0; index < numEntries; index++){
                    baosOffset = baosOffsets.get(index);
                    // Each record gets an IV derived from its own file position, fileOffset plus
                    // the bytes already encrypted in this batch; pageIn rebuilds the same IV from
                    // the offset it seeks to, so each record can be read on its own.
                    crypt.updateIV(fileOffset+encOffset, true);
                    //Do the 4 length bytes first
                    cdataFile.encrypt(buf, baosOffset, 4, encodedBytes, encOffset, true);
                    encOffset+=cdataFile.getNumberOfBytesEncrypted();
                    // The plain length field gives the record's total size including these 4
                    // bytes; a 31-byte record leaves 27 bytes for the second encrypt call.
                    length = byteArrayToInt(buf,baosOffset);
                    //Now do the rest  (length minus the 4 already done)
                    cdataFile.encrypt(buf, baosOffset+4, length-4, encodedBytes, encOffset, true);
                    encOffset+=cdataFile.getNumberOfBytesEncrypted();

                    // After an encryption error the cipher is reset before the next record; the
                    // loop still goes on with the remaining records.
                    if (cdataFile.isEncryptionError()){
                        crypt.resetEncryptCipher(); //Reset cipher if a problem
                    }
                }
                // All encrypted records go out in a single write.
                cdataFile.writeOnly(encodedBytes);
            }
        }
        catch (IOException ioe) {
            throw new TranslationException(ioe);
        }
        finally{
            baos.reset();
            baosOffsets.clear();
            batchEncryptedLength = 0;
        }

    }

    /**
     * Reads the record at offset, which must be a value pageOut returned for the same groupId, and
     * returns a new GroupHandle with one object per stored field. Batched records are flushed
     * first, so the offset may name a record that is still in memory.
     */
    GroupHandle pageIn(Index index, long offset, short groupId) throws TranslationException {
        GroupHandle gh = null;
        try {
            int length;
            if (!crypt.isRandomAccessFileOpen()){
                openFile();
            }
            RandomAccessFile dataFile = crypt.getRandomAccessFile();
            if (baos.size()>0) {
                flushToDisk();
            }
            dataFile.seek(offset);
            FieldLimits[] fieldDefs = groupInfo.getFieldLimits(groupId);
            byte[] buf = groupInfo.getWorkBuffer(groupId);
            // Zeroing keeps bytes left from an earlier, longer record out of this one.
            Arrays.fill(buf, (byte)0x0);
            if (crypt.isUsingEncryption()){
                // The IV must come from the record start, the same position flushToDisk used when
                // encrypting it.
                crypt.updateIV(dataFile.getFilePointer(), false);
            }
            dataFile.read(buf, 0, 4);
            // The 4-byte little-endian length counts the whole record, header included.
            length = byteArrayToInt(buf, 0);
            // When the record outgrows the group's work buffer, a buffer of exactly the record
            // length replaces it and is kept for later reads of this group.
            if (buf.length < length) {
                byte[] newBuffer = new byte[length];
                newBuffer[0] = buf[0];
                newBuffer[1] = buf[1];
                buf = newBuffer;
                groupInfo.setWorkBuffer(groupId,buf);
            }
            dataFile.read(buf, 4, length - 4);
            // Bytes 4-5 hold the count of stored fields, which can be below the group's field
            // count because pageOut skips null fields.
            short numFields = byteArrayToShort(buf, 4);
            // Field data begins right after the header and table; for 2 fields that is 6 + 2 * 7 =
            // 20, so the first value starts at byte 20.
            short tocLength = (short) (6 + (numFields * FIELD_TOC_SIZE));
            int tocOffset = 6;
            int dataOffset = tocLength;
            short fieldId;
            int dataLength;
            byte fieldType;
            gh=new GroupHandle(index,groupId,fieldDefs.length,(byte)4);
            for (int i=0; i < numFields; i++) {
                // Little-endian field index; it is the slot in the handle and also indexes
                // fieldDefs for date pictures.
                fieldId = (short)(((buf[tocOffset+1] & 0xFF) << 8) | (buf[tocOffset] & 0xFF));
                tocOffset += 2;
                dataLength = byteArrayToInt(buf, tocOffset);
                tocOffset += 4;
                fieldType = buf[tocOffset];
                tocOffset++;
                Object theField;
                // Type codes match those pageOut writes; this switch also accepts 112 as a string
                // and 111 as a real, codes pageOut never writes.
                switch (fieldType){
                    case 112:
                    case 115:
                        byte[] bytes = new byte[dataLength];
                        System.arraycopy(buf, dataOffset, bytes, 0, dataLength);
                        // Decoded with the platform default charset, as pageOut encoded it.
                        theField =  toEncodedString(bytes,null);
                        bytes = null;
                        break;
                    case 108:
                        byte[] bits = new byte[8];
                        System.arraycopy(buf, dataOffset, bits, 0, 8);
                        long intVal = toLong(bits);
                        theField = new Long(intVal);
                        break;
                    case 100:
                    case 111:
                        // Eight big-endian bytes holding the bits of a double, the inverse of the
                        // shifts in pageOut.
                        long longBits =
                            ((((long)buf[dataOffset  ] & 0xffL) << 56) |
                             (((long)buf[dataOffset+1] & 0xffL) << 48) |
                             (((long)buf[dataOffset+2] & 0xffL) << 40) |
                             (((long)buf[dataOffset+3] & 0xffL) << 32) |
                             (((long)buf[dataOffset+4] & 0xffL) << 24) |
                             (((long)buf[dataOffset+5] & 0xffL) << 16) |
                             (((long)buf[dataOffset+6] & 0xffL) <<  8) |
                             (((long)buf[dataOffset+7] & 0xffL)));
                        theField = SmartReal.valueOf(Double.longBitsToDouble(longBits), useBigDecimal);
                        break;
                    case 68:
                        long dateInMillisecs =
                            ((((long)buf[dataOffset  ] & 0xffL) << 56) |
                             (((long)buf[dataOffset+1] & 0xffL) << 48) |
                             (((long)buf[dataOffset+2] & 0xffL) << 40) |
                             (((long)buf[dataOffset+3] & 0xffL) << 32) |
                             (((long)buf[dataOffset+4] & 0xffL) << 24) |
                             (((long)buf[dataOffset+5] & 0xffL) << 16) |
                             (((long)buf[dataOffset+6] & 0xffL) <<  8) |
                             (((long)buf[dataOffset+7] & 0xffL)));
                        // Only milliseconds are stored, so the date picture comes from the field
                        // definition.
                        theField =  new SmartDate(new Date(dateInMillisecs), fieldDefs[fieldId].getPicture());
                        break;
                    default:
                        throw new TranslationException("invalid field data type["+ fieldDefs[i].getDataType() +"] encountered in VirtualGroupStore.pageIn");
                }
                gh.setFieldData(fieldId, theField);
                // Values follow one another in table order, so each entry's length moves the
                // cursor to the next value.
                dataOffset += dataLength;
            }
            pagedIn++;
            if (LogService.isDebug()){
                if ( 0 == (pagedIn % 100000L) ) {

                    LogService.logDebug("TRANSLATION", "TRANSLATION_STORAGE", "DEB_VirtualGroupStore_count", new Object[] {"" + pagedIn});
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // An offset that does not start a record can produce out-of-range indexes, which end
            // up here.
            System.out.println(e.getLocalizedMessage());
            throw new TranslationException(e);
        }
        catch (IOException ioe) {
            throw new TranslationException(ioe);
        }
        catch (NumberFormatException nfe) {
            throw new TranslationException(nfe);
        }
        finally{
            // Clears the dirty flag whenever a handle was created, including when decoding fails
            // partway.
            if (gh != null) {
                gh.setDirtyFlag(false);
            }
        }
        return gh;
    }

    /**
     * Serializes the handle's non-null fields into the batch and returns the file offset where
     * this record will start once flushed; callers hand that offset to pageIn. String, Long,
     * SmartReal and SmartDate values are supported; any other type throws TranslationException,
     * which pageOut does not declare, so that exception type is unchecked.
     */
    long pageOut(GroupHandle gh) {
        long prevFilePosition = curFilePosition;
        short numFields;
        short tocOffset;
        int totalLength;
        int len;
        short storeGroup = gh.groupId();

        FieldLimits[] fieldDefs = groupInfo.getFieldLimits(storeGroup);
        byte[] groupBuffer = groupInfo.getGroupBuffer(storeGroup);
        byte[] toc = groupInfo.getTableOfContents(storeGroup);

        // Both buffers are zeroed because they are reused across calls for the same group.
        Arrays.fill(groupBuffer, (byte)0x0);
        Arrays.fill(toc, (byte)0x0);

        numFields = 0;
        // Starts at the 6 header bytes; each stored field adds 7 table bytes plus its data. A
        // 3-byte string in slot 2 and a Long in slot 5 give 6 + 14 + 3 + 8 = 31.
        totalLength=6;
        int groupBufferOffset = 0;
        byte fieldType;
        int dataLength;
        tocOffset = 6;
        len = (gh.fieldData == null)? 0 : gh.fieldData.length;

        for (int i = 0; i < len; i++){
            try{
                if (gh.fieldData[i] != null){

                    dataLength = 0;
                    numFields++;
                    totalLength += FIELD_TOC_SIZE;
                    fieldType=0;

                    if (gh.fieldData[i] instanceof String){
                        fieldType=115;
                        String str = (String)gh.fieldData[i];
                        // Encoded with the platform default charset; the stored length is the byte
                        // count, not the character count.
                        byte[] bytes = toBytes(str,null);
                        System.arraycopy(bytes, 0, groupBuffer, groupBufferOffset, bytes.length);
                        dataLength = bytes.length;
                    }
                    else if(gh.fieldData[i] instanceof Long){
                        fieldType = 108;
                        long intVal = ((Long)gh.fieldData[i]).longValue();
                        // Big-endian via toBytes, read back by toLong in pageIn.
                        byte[] bits = toBytes(intVal);
                        System.arraycopy(bits, 0, groupBuffer, groupBufferOffset, 8);
                        dataLength = 8;
                    }
                    else if (gh.fieldData[i] instanceof SmartReal){
                        fieldType=100;
                        // Only the double value is kept, so a SmartReal is stored at double
                        // precision whatever its mode.
                        long longVal = Double.doubleToLongBits(((SmartReal)gh.fieldData[i]).doubleValue());
                        groupBuffer[groupBufferOffset+7] = (byte)(longVal>>>0);
                        groupBuffer[groupBufferOffset+6] = (byte)(longVal>>>8);
                        groupBuffer[groupBufferOffset+5] = (byte)(longVal>>>16);
                        groupBuffer[groupBufferOffset+4] = (byte)(longVal>>>24);
                        groupBuffer[groupBufferOffset+3] = (byte)(longVal>>>32);
                        groupBuffer[groupBufferOffset+2] = (byte)(longVal>>>40);
                        groupBuffer[groupBufferOffset+1] = (byte)(longVal>>>48);
                        groupBuffer[groupBufferOffset  ] = (byte)(longVal>>>56);
                        dataLength = 8;
                    }
                    else if (gh.fieldData[i] instanceof SmartDate){
                        fieldType = 68;
                        // Stored as big-endian milliseconds; the picture is not saved.
                        long millisecDate = ((SmartDate)gh.fieldData[i]).getDateInMillisecs(theDataConverter);
                        groupBuffer[groupBufferOffset + 7] = (byte)(millisecDate>>>0);
                        groupBuffer[groupBufferOffset + 6] = (byte)(millisecDate>>>8);
                        groupBuffer[groupBufferOffset + 5] = (byte)(millisecDate>>>16);
                        groupBuffer[groupBufferOffset + 4] = (byte)(millisecDate>>>24);
                        groupBuffer[groupBufferOffset + 3] = (byte)(millisecDate>>>32);
                        groupBuffer[groupBufferOffset + 2] = (byte)(millisecDate>>>40);
                        groupBuffer[groupBufferOffset + 1] = (byte)(millisecDate>>>48);
                        groupBuffer[groupBufferOffset    ] = (byte)(millisecDate>>>56);
                        dataLength = 8;
                    }
                    else{
                        throw new TranslationException("invalid field data type["+ fieldDefs[i].getDataType() +"] encountered in VirtualGroupStore.pageOut");
                    }
                    totalLength += dataLength;
                    groupBufferOffset += dataLength;
                    // The slot index is stored as the field id, little-endian, so pageIn puts each
                    // value back in the same slot.
                    toc[tocOffset] = (byte)((short)i>>> 0);
                    toc[tocOffset+1] = (byte)((short)i>>> 8);
                    tocOffset += 2;
                    toc[tocOffset] = (byte)(dataLength>>>0);
                    toc[tocOffset+1] = (byte)(dataLength>>>8);
                    toc[tocOffset+2] = (byte)(dataLength>>>16);
                    toc[tocOffset+3] = (byte)(dataLength>>>24);
                    tocOffset += 4;
                    toc[tocOffset] = fieldType;
                    tocOffset++;
                }
            }
            catch (ArrayIndexOutOfBoundsException e) { //double the size of the buffer
                // A value that does not fit in groupBuffer lands here: the buffer is doubled and
                // kept in groupInfo, and the same field is retried, with i, numFields and
                // totalLength wound back to undo this attempt.
                System.out.println("pageout.ArrayIndexOutOfBoundsException.. "+e.getLocalizedMessage());
                byte[] newBuffer = new byte[groupBuffer.length*2];
                System.arraycopy(groupBuffer, 0, newBuffer, 0, groupBuffer.length);
                groupBuffer = newBuffer;
                groupInfo.setGroupBuffer(storeGroup,groupBuffer);
                i--;
                numFields--;
                totalLength -= FIELD_TOC_SIZE;
            }
        }

        // The header is filled last, once the totals are known: total length in bytes 0-3 and
        // field count in bytes 4-5, both little-endian.
        toc[0] = (byte)(totalLength>>>0);
        toc[1] = (byte)(totalLength>>>8);
        toc[2] = (byte)(totalLength>>>16);
        toc[3] = (byte)(totalLength>>>24);
        toc[4] = (byte)(numFields>>>0);
        toc[5] = (byte)(numFields>>>8);
        // The record's start within baos is noted before writing, for per-record encryption in
        // flushToDisk.
        baosOffsets.add(baos.size());
        // Only the used part of each buffer is written; tocOffset equals 6 + 7 * numFields here.
        baos.write(toc,0,tocOffset);
        baos.write(groupBuffer,0,groupBufferOffset);
        // The file is opened here, before any flush, so that encryption output sizes can be taken
        // from it.
        if (!crypt.isRandomAccessFileOpen()){
            openFile();
        }
        if (crypt.isUsingEncryption()){
            CipherRandomAccessFile dataFile = ((CipherRandomAccessFile)crypt.getRandomAccessFile());
            // Mirrors flushToDisk, which encrypts the 4 length bytes and the rest separately, so
            // the predicted on-disk size matches what is written.
            long totalEncryptedLength = dataFile.getEncryptionOutputSize(4) + dataFile.getEncryptionOutputSize(totalLength-4);
            batchEncryptedLength += totalEncryptedLength; //Keep track of encrypted bytes
            curFilePosition += totalEncryptedLength; //Keep track of encrypted file position

        }
        else{
            curFilePosition += totalLength;
        }
        pagedOut++;
        // Every data_batch_size-th record triggers a flush; with the default these are records
        // 1000, 2000 and so on.
        if ( 0 == (pagedOut % data_batch_size)) {
            flushToDisk();
        }
        if (LogService.isDebug()){
            if ( 0 == (pagedOut % 100000L) ){
                LogService.logDebug("TRANSLATION", "TRANSLATION_STORAGE", "DEB_VirtualGroupStore_count2", new Object[] {"" + pagedOut});
            }
        }
        // The position before this record was counted, which is where it will sit in the file.
        return prevFilePosition;
    }

    /**
     * Big-endian, most significant byte in b[0]; 258 gives 0,0,0,0,0,0,1,2.
     */
    public static byte[] toBytes(long n)
    {
        byte[] b = new byte[8];
        b[7] = (byte) n;
        n >>>= 8;
        b[6] = (byte) n;
        n >>>= 8;
        b[5] = (byte) n;
        n >>>= 8;
        b[4] = (byte) n;
        n >>>= 8;
        b[3] = (byte) n;
        n >>>= 8;
        b[2] = (byte) n;
        n >>>= 8;
        b[1] = (byte) n;
        n >>>= 8;
        b[0] = (byte) n;
        return b;
    }

    /**
     * Inverse of toBytes(long); each byte is masked so negative byte values do not spread sign
     * bits.
     */
    public static long toLong(byte[] b)
    {
        return ((((long)b[7] & 0xff)) +
                (((long)b[6] & 0xff) << 8) +
                (((long)b[5] & 0xff) << 16) +
                (((long)b[4] & 0xff) << 24) +
                (((long)b[3] & 0xff) << 32) +
                (((long)b[2] & 0xff) << 40) +
                (((long)b[1] & 0xff) << 48) +
                (((long)b[0] & 0xff) << 56));
    }

    /**
     * Two lowercase hex digits per byte, high nibble first; bytes 0x1F and 0xA0 give "1fa0".
     */
    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Little-endian, least significant byte at dstPos; dst must hold 8 bytes from dstPos.
     */
    private static byte[] longToByteArray(long src, byte[] dst, int dstPos) {
        int shift=0;
        for(int i = 0; i < 8; i++) {
            shift = i * 8;
            dst[dstPos+i] = (byte)(0xFFL & (src >> shift));
        }
        return dst;
    }
    /**
     * Little-endian, least significant byte at dstPos; dst must hold 4 bytes from dstPos.
     */
    private static byte[] intToByteArray(int src, byte[] dst, int dstPos) {
        int shift=0;
        for(int i = 0; i < 4; i++) {
            shift = i * 8;
            dst[dstPos+i] = (byte)(0xFF & (src >> shift));
        }
        return dst;
    }

    /**
     * Little-endian, least significant byte at dstPos; dst must hold 2 bytes from dstPos.
     */
    private static byte[] shortToByteArray(short src, byte[] dst, int dstPos) {
        int shift=0;
        for(int i = 0; i < 2; i++) {
            shift = i * 8;
            dst[dstPos+i] = (byte)(0xFF & (src >> shift));
        }
        return dst;
    }

    /**
     * Little-endian counterpart of longToByteArray; the mask clears the target byte before ORing,
     * though out starts at 0.
     */
    private static long byteArrayToLong(byte[] src, int srcPos) {
        long out=0;
        int shift = 0;
        long bits=0;
        long mask=0;
        for(int i = 0; i < 8; i++){
            shift = i * 8;
            bits = (((long)src[i+srcPos]) & 0xFF) << shift;
            mask = ((long)0xFF) << shift;
            out = (out & ~mask) | bits;
        }
        return out;
    }
    /**
     * Reads 4 little-endian bytes, so 31, 0, 0, 0 yields 31; used for record lengths and field
     * data lengths.
     */
    private static int byteArrayToInt(byte[] src, int srcPos) {
        int out=0;
        int shift = 0;
        int bits=0;
        int mask=0;
        for(int i = 0; i < 4; i++){
            shift = i * 8;
            bits = (((int)src[i+srcPos]) & 0xFF) << shift;
            mask =  0xFF << shift;
            out = (out & ~mask) | bits;
        }
        return out;
    }

    /**
     * Reads 2 little-endian bytes into a short, so values of 0x8000 and up come out negative.
     */
    private static short byteArrayToShort(byte[] src, int srcPos) {
        short out=0;
        int shift = 0;
        int bits=0;
        int mask=0;
        for(int i = 0; i < 2; i++){
            shift = i * 8;
            bits = (((int)src[i+srcPos]) & 0xFF) << shift;
            mask =  0xFF << shift;
            out = (short)((out & ~mask) | bits);
        }
        return out;
    }

    /**
     * A null charset means the platform default; pageIn and pageOut both pass null, so reads and
     * writes agree within one run.
     */
    private static String toEncodedString(byte[] bytes, Charset charset){
        return new String(bytes, (charset!=null)?charset:Charset.defaultCharset());
    }

    private static byte[] toBytes(String s, Charset charset){
        return s.getBytes((charset!=null)?charset:Charset.defaultCharset());
    }


    /**
     * Holds reusable buffers for each group, indexed by group id, so pageOut and pageIn do not
     * allocate per record.
     */
    private static final class LocalGroupInfo {

        StorageGroupInfo[] storageInfo;
        byte[][] groupBuffers;
        byte[][] tableOfContents;
        byte[][] workBuffers;
        /**
         * Largest doubled maximum field size over all groups.
         */
        int largestFieldSize;

        /**
         * Sizes buffers from each group's field count and doubled maximum field size; 3 fields of
         * at most 10 give a 27-byte table, a 60-byte data buffer and an 87-byte work buffer.
         */
        LocalGroupInfo(StorageGroupInfo[] sgi) {
            int i;
            int len;

            this.storageInfo = sgi;

            groupBuffers = new byte[storageInfo.length][];
            tableOfContents = new byte[storageInfo.length][];
            workBuffers = new byte[storageInfo.length][];

            for (i = 0, len = storageInfo.length; i < len; i++)
            {
                int numFields = storageInfo[i].getFieldCount();
                // Each field is given twice its group's maximum field size.
                int maxFieldSize = 2 * storageInfo[i].getMaxFieldSize();
                if (maxFieldSize > largestFieldSize)
                {
                    largestFieldSize = maxFieldSize;
                }
                int maxTocSize = 6 + (FIELD_TOC_SIZE * numFields);
                int maxGroupDataSize = numFields * maxFieldSize;
                tableOfContents[i] = new byte[maxTocSize];
                groupBuffers[i] = new byte[maxGroupDataSize];
                workBuffers[i] = new byte[maxTocSize + maxGroupDataSize];
            }
        }

        byte[] getGroupBuffer(int i)
        {
            return groupBuffers[i];
        }

        /**
         * Lets pageOut keep a grown buffer for later calls.
         */
        void setGroupBuffer(int i, byte[] newBuffer)
        {
            groupBuffers[i] = newBuffer;
        }

        byte[] getTableOfContents(int i)
        {
            return tableOfContents[i];
        }

        byte[] getWorkBuffer(int i)
        {
            return workBuffers[i];
        }

        void setWorkBuffer(int i, byte[] newBuffer)
        {
            workBuffers[i] = newBuffer;
        }


        FieldLimits[] getFieldLimits(int i) {
            return storageInfo[i].getFieldDefinitions();
        }


        /**
         * Releases the buffers but keeps storageInfo; paging afterwards needs setStorageGroupInfo
         * to build new buffers, since Arrays.fill would otherwise get a null array.
         */
        void clear() {
            for (int i = 0, len = storageInfo.length; i < len; i++) {
                tableOfContents[i] = null;
                groupBuffers[i] = null;
                workBuffers[i] = null;
            }
        }
    }
}
