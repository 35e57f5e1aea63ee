package com.ibm.b2b.storage.core.utils;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Checksum;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * DataId parsing and generation.
 */
public class DataId {

    private String dataId;

    /**
     * Hex characters: 40 bytes, two characters each.
     */
    private static final int REQUIRED_LENGTH = 80;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The enterprise number identifying the message format, stored in 3 bytes of the DataId.
     */
    private static final int ENTERPRISE_NUMBER = 0x00000002;
    private static final byte[] ENTERPRISE_NUMBER_BYTES = intToByteArray(ENTERPRISE_NUMBER, 3);


    /**
     * dataId constructor that validates length
     *
     * @param dataId
     * @throws StoreInvalidValueException 
     */
    public DataId(String dataId) throws StoreInvalidValueException {
        // Validate the dataId
        if (dataId == null || dataId.length() != REQUIRED_LENGTH) {
            throw new StoreInvalidValueException("dataId", dataId, "length must be " + REQUIRED_LENGTH);
        }

        this.dataId = dataId;
    }
    
    /**
	 * Method instantiates a new DataID to write the data.
	 * 
	 * @param bucketName
	 *            - the name of the bucket, at most 15 US-ASCII characters
	 * @param variantId
	 *            , variant integer in the range 0-63.
	 * @param expiration
	 *            , the time in milliseconds, 0 means no expiration.
	 * @throws StoreInvalidValueException 
	 * @return dataID, the newly created id including its CRC16 checksum.
	 */
    public static DataId generateDataId(String bucketName, int variantId, long expiration) throws StoreInvalidValueException {
		// if the variant passed in is invalid, then
		// there is a bug in the caller's code
		Utilities.validateVariantId(variantId);

        // Create the byte buffer where we'll store all the initial data
        final ByteBuffer bb = ByteBuffer.allocate(40);

        // Store the version number.
        bb.put((byte) 0x00);

        // Store the enterprise number (3 bytes).
        bb.put(ENTERPRISE_NUMBER_BYTES);

        // Store the data Id length (2 bytes)
        bb.put((byte) 0x00);
        bb.put((byte) 0x28);

        // Assign the reserved bytes (2 bytes)
        bb.put((byte) 0x00);
        bb.put((byte) 0x00);

        // Variant ID (1 byte)
        bb.put((byte) (variantId & 0x3F));

        // Bucket name (15 bytes)

        // Store the bucket name as US ASCII chars
        try {
			// Assumes the name has at most 15 characters; a longer name makes the padding count
			// negative or overflows the buffer.
			bb.put(bucketName.getBytes("US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			// This truly should never happen as US-ASCII is a supported charset
			throw new RuntimeException("Impossible situation because US-ASCII is always supported", e);
		}

        // Pad the remaining spaces
        //noinspection MagicNumber
        byte[] spaceArray = new byte[15];

        // Fill the rest of the bucket field with zero bytes
        final int spaceCount = 15 - bucketName.length();
        // The padding is zero bytes rather than spaces; the reader skips "00" pairs.
        bb.put(spaceArray, 0, spaceCount);

        // Random number (8 bytes)
        final byte[] randomBytes = new byte[8];
        RANDOM.nextBytes(randomBytes);
        bb.put(randomBytes);

        bb.putLong(expiration);

        // Convert the raw data into a proper string
        final String rawDataId = encode(bb.array());

        // Create a new CRC16 object
        Checksum crc16 = new CRC16();

        // Calculate the CRC16 of what we currently have in the byte array
        crc16.update(rawDataId.getBytes(), 0, rawDataId.length());

        // Write the int directly to bytes 6 and 7 (replacing the empty data there)
        int crcValue = (int) crc16.getValue();
        // Bytes 6 and 7 receive the 16-bit CRC, high byte first.
        bb.position(6);
        bb.put(intToByteArray(crcValue, 2));

        return new DataId(encode(bb.array()));

	}

    public String extractBucketName() throws StoreInvalidValueException {

		// Throws StoreInvalidValueException if the id contains characters that are not hex.
		final byte[] dataID = decode(dataId);

		final byte[] bytes = new byte[15];

		int bucketPos = 9;
		for (int i = 0; i < 15; i++) {
			bytes[i] = dataID[bucketPos++];
		}

		final String encodedBytes = encode(bytes);
		// Zero padding remains as '\0' characters, which trim removes.
		return convertHexToString(encodedBytes).trim();
	}

    public int extractVariantId() throws StoreInvalidValueException {

		final byte[] dataID = decode(dataId);

		// A byte is returned as is, so it is always within 0-63 for generated ids.
		return dataID[8];
    }

    /** Reads the expiration time in the dataId.
     * If 0 then this means it has no expiration date.
     * @return long
     * @throws StoreInvalidValueException
     */
    public long extractExpiration() throws StoreInvalidValueException {

		final byte[] dataID = decode(dataId);

		final ByteBuffer bb = ByteBuffer.allocate(8);
		// Expiration occupies bytes 32-39 as a big-endian long; 0 means no expiration.
		bb.put(dataID, 32, 8);
		bb.flip();
		return bb.getLong();
	}
    
	public String getDataId() {
		return dataId;
	}
	
	/**
	 * Decodes string to byte array based on the given hex string.
	 * If input is invalid exception is thrown.
	 * @param dataID - the id with checksum.
	 * @return byte array
	 * @throws StoreInvalidValueException 
	 */
    private byte[] decode(String dataID) throws StoreInvalidValueException {
		try {
			char[] dataChars = dataID.toCharArray();
			return Hex.decodeHex(dataChars);
		} catch (DecoderException e) {
			throw new StoreInvalidValueException("dataId", dataID,
			"valid hexadecimal", e);
		}
	}
	
    /**
     * Method encode data id while creation using the commons codec implementation.
     * @param byteArray
     * @return
     */
    private static String encode(byte[] byteArray) {
        return Hex.encodeHexString(byteArray);
    }

    /**
     * Method for converting int value to a big-endian byte array of the given length
     * @param intValue
     * @param numberOfBytes
     * @return
     */
    private static byte[] intToByteArray(int intValue, int numberOfBytes) {
        final byte[] bytes = new byte[numberOfBytes];

        for (int i = 0, j = numberOfBytes - 1; i < numberOfBytes; i++, j--) {
            // Unsigned shift, big-endian: for example (0x1234, 2) gives {0x12, 0x34}.
            bytes[i] = (byte) (intValue >>> (j * 8));
        }

        return bytes;
    }
    
	/**
	 * Method to convert hex to String.
	 * 
	 * Note: '00' pairs are left as '\0' characters; '5F' and '5f' map to '_'.
	 * 
	 * @param hexValue
	 * @return String
	 * @throws StoreInvalidValueException 
	 */
	private static String convertHexToString(String hexValue) throws StoreInvalidValueException {
		// Sized for the 15-byte bucket field, so the input must be at most 30 hex characters.
		char[] charArr = new char[15];
		for (int i = 0, j = 0; i < hexValue.length() - 1; i = i + 2, j++) {
			final String hex = hexValue.substring(i, i + 2);

			if (!hex.equals("00")) {
				Character character = CHARS_BY_HEXES.get(hex);
				if (character == null) {
					// Only letters, digits and underscore are accepted.
					throw new StoreInvalidValueException("hex", hex,
							"hex value");
				} else {
					charArr[j] = character;
				}
			}
		}

		return String.valueOf(charArr);
	}
	
	/**
	 * Builds a mapping from
	 * ['5f' => '_', '5F' => '_', '61' => 'a', '62' => 'b' ...] so that it is
	 * easy to decode the hex-encoded bucket name.
	 * 
	 * @return
	 */
	private static Map<String, Character> precomputeLookupDictionary() {
		Map<String, Character> m = new HashMap<String, Character>();

		// generate lower case strings a-z
		for (char c = 'a'; c <= 'z'; c++) {
			// Integer.toHexString produces lowercase, so '_' needs the uppercase "5F" added by
			// hand.
			m.put(Integer.toHexString(c), c);
		}

		// generate upper case strings A-Z
		for (char c = 'A'; c <= 'Z'; c++) {
			m.put(Integer.toHexString(c), c);
		}

		// generate decimal strings 0-9
		for (char c = '0'; c <= '9'; c++) {
			m.put(Integer.toHexString(c), c);
		}

		// add the '_' (underscore) written in both lowercase and uppercase
		// representations
		m.put("5F", '_');
		m.put("5f", '_');

		return m;
	}
	
	/** hex char array to Character lookup map */
	private static final Map<String, Character> CHARS_BY_HEXES = precomputeLookupDictionary();
}
