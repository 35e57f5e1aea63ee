/*
 * Reflected CRC-16 with polynomial 0xA001 and initial value 0, computed byte by byte through a
 * 256-entry table that is built once when the class loads.
 */
package com.ibm.b2b.storage.core.utils;

import java.util.zip.Checksum;

/**
 * Table driven CRC-16 checksum using the reflected polynomial 0xA001.
 */
public class CRC16 implements Checksum
{
    private static final char P_16 = 0xA001;

    private static final int[] CRC16_TAB = initCrc16Table();

	private int crcValue = 0;

	public CRC16() {
	}

    @Override
	public void reset() {
		crcValue = 0;
	}

    @Override
	public long getValue() {
		return crcValue;
	}


    /**
     * Entry i is the CRC of byte i after eight LSB-first shift steps; for example, entry 1 works
     * out to 0xC0C1 and entry 0 to 0.
     */
    private static int[] initCrc16Table() {

        int[] crc16Tab = new int[256];

        for (int i = 0; i < 256; i++) {
            int crc = 0x0000;
            int c = i;

            for (int j = 0; j < 8; j++) {
                if (((crc ^ c) & 0x0001) != 0) {
                    crc = (crc >> 1) ^ P_16;
                } else {
                    crc = crc >> 1;
                }

                c = c >> 1;
            }

            crc16Tab[i] = crc;
        }

        return crc16Tab;
    }

    @Override
    public void update(int b) {

        // Calculate the lower byte of CRC Register and XOR with crc
        int tmp = crcValue ^ b;
        // Indexes by the low byte of the CRC XOR the input; the mask drops the sign-extended bits
        // of negative bytes passed in by update(byte[], int, int).
        crcValue = (crcValue >> 8) ^ CRC16_TAB[tmp & 0xff];
    }

    @Override
    public void update(byte[] b, int off, int len) {

        for (int j = off; j < off + len; j++) {
            update(b[j]);
        }
    }
}
