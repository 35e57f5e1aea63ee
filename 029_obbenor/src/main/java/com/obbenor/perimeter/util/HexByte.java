/*
 * Converts between bytes and text: uppercase two-character hex pairs, a 16-bytes-per-line dump
 * with offsets and a printable-character column, IPv4 or IPv6 addresses built from raw 4- or
 * 16-byte arrays, and big-endian 4-byte integers. All methods are static and keep no state.
 * Byte2String and String2Byte are inverses over the uppercase alphabet, which main checks with a
 * round trip. The logger comes from PlatformFactory.getLogger, so loading this class also forces
 * the platform factory to initialize.
 */
package com.obbenor.perimeter.util;

import java.net.InetAddress;

import org.apache.log4j.Logger;

public class HexByte {
    /**
     * A character's index in this table is its nibble value; String2Byte looks characters up here,
     * so lowercase hex digits are rejected.
     */
    public static final String HEX_CHARACTERS = "0123456789ABCDEF";
    
    private static Logger logger = PlatformFactory.getLogger();
    
    public static String dumpHexByte(byte b) {
        StringBuffer sb = new StringBuffer();
        // Masking after the shift drops the sign bits that an arithmetic shift brings in for
        // negative bytes: (byte)0xA5 >> 4 is -6, and & 0x0F gives 10, the character 'A'.
        int index = (b >> 4) & 0x0F;
        sb.append(HEX_CHARACTERS.charAt(index));
        index = b & 0x0F;
        sb.append(HEX_CHARACTERS.charAt(index));
        return sb.toString();
    }

    private static String dumpHexInteger(int b, int length) {
        // Zero-padding and then keeping the last length characters gives a fixed width, e.g.
        // offset 16 with length 4 becomes "0010"; the digits are lowercase.
        String text = "000000" + Integer.toHexString(b);
        return text.substring(text.length() - length);
    }

    public static String formattedDump(byte[] buf) {
        return formattedDump(buf, 0, buf.length);
    }
    
    /**
     * extract the data and converts the data into a readable string with the hex
     * value.
     */
    public static String formattedDump(byte[] buf, int base, int len) {
        StringBuffer result = new StringBuffer();
        // A range running past the end is shortened to what the array holds, so a 10-byte buf with
        // base 4 and len 100 dumps 6 bytes.
        if (base + len > buf.length) {
            len = buf.length - base;
        }
        for (int offset = 0; offset < len; offset += 16) {
            result.append(dumpHexInteger(offset, 4)).append(": ");
            StringBuffer text = new StringBuffer(" |"); // New text block.
            for (int i = 0; i < 16; i++) {
                if (offset + i < len) {
                    // A negative byte cast to char becomes 0xFF80 or above; dumpHexInteger still
                    // keeps only its two low hex digits, and the range test below shows it as '.'.
                    char curr = (char) buf[base + offset + i];
                    result.append(dumpHexInteger(curr, 2)).append(' ');
                    if (curr < 0x20 || curr > 0x7f) {
                        text.append('.'); // not showing if out of range
                    } else {
                        text.append(curr); // A-Za-z0-9 !.....
                    }
                } else {
                    result.append("   ");
                    text.append('.');
                }
            }
            result.append(text).append("|\n");
        }
        return result.toString();
    }

    public static byte[] String2Byte(String str) throws Exception {
        String INVALID = "Invalid hex String";
        // Null or odd length is refused before allocating, because each output byte needs exactly
        // two characters.
        if (str == null || (str.length() % 2) > 0) throw new Exception(INVALID);
        byte[] b = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            int index1 = HEX_CHARACTERS.indexOf(str.charAt(i));
            int index2 = HEX_CHARACTERS.indexOf(str.charAt(i + 1));
            if (index1 < 0 || index2 < 0) throw new Exception(INVALID);
            // The first character supplies the high nibble: "7F" gives 7 << 4 plus 15, which is
            // 127.
            b[i / 2] = (byte) (((index1 << 4) & 0xF0) + (index2 & 0x0F));
        }
        return b;
    }

    public static String Byte2String(byte[] input) {
        if (input == null) return null;
        return Byte2String(input, 0, input.length);
    }
    
    public static String Byte2String(byte[] input, int offset, int length) {
        if (input == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = offset; i < offset + length; i++)
            sb.append(dumpHexByte(input[i]));
        return sb.toString();
    }

    public static InetAddress Byte2InetAddress(byte[] input) {
        // Only the two address sizes are handled; null or any other length gives null rather than
        // an exception.
        if (input == null || (input.length != 4 && input.length != 16)) return null;
        StringBuffer sb = new StringBuffer();
        if (input.length == 4) {
            for (int i = 0; i < 3; i++) {
            	// & 0xff turns the signed byte into 0..255, so (byte)0xC0 prints as 192, not -64.
            	sb.append(input[i] & 0xff);
                sb.append('.');
            }
            
            sb.append(input[3] & 0xff);
        } else {
            // Each IPv6 group is two bytes written as hex
            for (int i = 0; i < 7; i++) {
                // Pairs bytes big-endian into a 16-bit group written without leading zeros, e.g.
                // 0x20, 0x01 gives "2001" and 0x00, 0x0A gives "a".
                int iNum = (((int)input[(i * 2) + 0] & 0xff) << 8) | ((int)input[(i * 2) + 1] & 0xff);
                sb.append(Integer.toHexString(iNum));
                sb.append(':');
            }
            int iNum = (((int)input[14] & 0xff) << 8) | ((int)input[15] & 0xff);
            sb.append(Integer.toHexString(iNum));
        }

        try {
            return InetAddress.getByName(sb.toString());
        } catch (Exception e) {
            return null;
        }

    }
    
    public static byte[] Int2Byte(int port) {
        byte[] addr = new byte[4];
        // Most significant byte first: 0x01020304 becomes {1, 2, 3, 4}, and Byte2Int reverses
        // this.
        addr[0] = (byte)((port >>> 24) & 0xff);
        addr[1] = (byte)((port >>> 16) & 0xff);
        addr[2] = (byte)((port >>> 8) & 0xff);
        addr[3] = (byte)(port & 0xff);
        return addr;
    }
    
    public static int Byte2Int(byte[] port) {
        int address = 0;
        // Each byte is masked after its shift because a negative byte sign-extends; without the
        // mask, (byte)0x80 in port[2] would also set every bit above bit 15. Only the first four
        // elements are read, and an array shorter than four throws.
        address = port[3] & 0xff;
        address |= ((port[2] <<8)  & 0xff00);
        address |= ((port[1] <<16) & 0xff0000);
        address |= ((port[0] <<24) & 0xff000000);
        return address;
    }
    
    public static void main(String[] args) {
        try {
            byte[] initial = " this is a test message ".getBytes();
            String intermediate = Byte2String(initial, 0, initial.length);
            byte[] rb = String2Byte(intermediate);
            if (new String(initial).equals(new String(rb))) {
                System.out.println("Test successful:" + intermediate + ":" + new String(rb));
            } else {
                System.out.println("Test is not successful");
            }
            
            byte[] b = new byte[4];
            b[0] = 0x01;
            b[1] = 0x02;
            b[2] = 0x03;
            b[3] = 0x04;
            System.out.println("The conversion is " + Byte2InetAddress(b));
        } catch (Exception e) {
            if (logger.isDebugEnabled()) logger.debug(e);
        }

    }
}
