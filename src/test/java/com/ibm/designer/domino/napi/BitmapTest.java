package com.ibm.designer.domino.napi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Job: Bitmap reads the CD records of a Notes bitmap or of a Windows metafile and writes it as GIF
 * or JPEG: the bitmap's decoded pixels, the metafile played onto an image of the size asked for.
 */
class BitmapTest {

	private static byte[] record(int signature, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) signature).put((byte) 0).putShort((short) (4 + body.length)).put(body);
		return b.array();
	}

	private static byte[] words(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) {
			b.putShort((short) v);
		}
		return b.array();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.writeBytes(p);
		}
		return out.toByteArray();
	}

	// a 100 x 100 metafile: red brush, rectangle from (10,10) to (90,90)
	private static final byte[] WMF = words(1, 9, 0x300, 0, 0, 1, 0, 0, 0,
			5, 0, 0x020C, 100, 100,
			7, 0, 0x02FC, 0, 0x00FF, 0, 0,
			4, 0, 0x012D, 0,
			7, 0, 0x041B, 90, 90, 10, 10,
			3, 0, 0);

	@Test
	void readsBitmapAndMetafileRecords() throws Exception {
		byte[] bitmap = concat(record(149, words(2, 1, 8, 2, 0)), record(151, new byte[] {0, 0, 0, (byte) 255, (byte) 255, (byte) 255}),
				record(150, new byte[] {2, 0, 1}));
		Bitmap notesBitmap = new Bitmap(bitmap);
		assertEquals(256, notesBitmap.getMaxColorCount());
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		notesBitmap.encodeGIF(gif, 0, 0);
		BufferedImage pixels = ImageIO.read(new ByteArrayInputStream(gif.toByteArray()));
		assertEquals(2, pixels.getWidth());
		assertEquals(0x000000, pixels.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, pixels.getRGB(1, 0) & 0xFFFFFF);

		Bitmap metafile = new Bitmap(concat(record(159, words(100, 50)), record(155, WMF)));
		assertEquals(16777215, metafile.getMaxColorCount());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		metafile.encodeJPEG(jpeg, 200, 0);
		BufferedImage played = ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray()));
		assertEquals(100, played.getHeight());
		Color middle = new Color(played.getRGB(100, 50));
		assertTrue(middle.getRed() > 200 && middle.getGreen() < 60 && middle.getBlue() < 60, middle.toString());
	}

	@Test
	void decodesSixteenBitColours() throws Exception {
		// 5 bits a colour: pure red 0x7C00 and pure blue 0x001F
		Bitmap notesBitmap = new Bitmap(concat(record(149, words(2, 1, 16, 0, 0)),
				record(150, new byte[] {2, 0x7C, 0x00, 0x00, 0x1F})));
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		notesBitmap.encodeGIF(gif, 0, 0);
		BufferedImage pixels = ImageIO.read(new ByteArrayInputStream(gif.toByteArray()));
		assertEquals(0xF80000, pixels.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0x0000F8, pixels.getRGB(1, 0) & 0xFFFFFF);
	}

	@Test
	void playsMetafileShapes() throws Exception {
		BufferedImage image = WindowsImage.playWMF(WMF, 200, 100);
		assertEquals(0xFF0000, image.getRGB(100, 50) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(5, 5) & 0xFFFFFF);
		assertEquals(0x000000, image.getRGB(20, 10) & 0xFFFFFF);
	}
}
