package com.ibm.designer.domino.napi;

import java.util.Arrays;

/**
 * A list of CD records. The constructor hands each record to read(); a record that read() leaves
 * unconsumed is skipped.
 */
public abstract class CDRecords {

	public CDRecords(byte[] records) throws NotesAPIException {
		CDParser parser = new CDParser(records);
		while (!parser.isEOF()) {
			int start = parser.getPosition();
			read(parser);
			if (parser.getPosition() == start) {
				parser.readRecord();
			}
		}
	}

	protected abstract void read(CDParser parser) throws NotesAPIException;

	/**
	 * Bitmap size in pixels, colour depth, and the sizes of the colour and pattern tables that follow.
	 */
	public static class CDBITMAPHEADER {
		public int width;
		public int height;
		public int bitsPerPixel;
		public int colorCount;
		public int patternCount;

		public CDBITMAPHEADER(CDParser parser) throws NotesAPIException {
			byte[] b = parser.readRecord();
			width = CDParser.word(b, 0);
			height = CDParser.word(b, 2);
			bitsPerPixel = CDParser.word(b, 4);
			colorCount = CDParser.word(b, 6);
			patternCount = CDParser.word(b, 8);
		}

		public void dump() {
			System.out.println("CDBITMAPHEADER width=" + width + " height=" + height + " bitsPerPixel=" + bitsPerPixel //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ " colorCount=" + colorCount + " patternCount=" + patternCount); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Extent of the metafile picture, in its own units.
	 */
	public static class CDWINMETAHEADER {
		public int xExt;
		public int yExt;

		public CDWINMETAHEADER(CDParser parser) throws NotesAPIException {
			byte[] b = parser.readRecord();
			xExt = CDParser.word(b, 0);
			yExt = CDParser.word(b, 2);
		}

		public void dump() {
			System.out.println("CDWINMETAHEADER xExt=" + xExt + " yExt=" + yExt); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Palette: count entries of red, green, blue bytes, kept as 0xRRGGBB.
	 */
	public static class CDCOLORTABLE {
		public int[] colors;

		public CDCOLORTABLE(CDParser parser, int count) throws NotesAPIException {
			byte[] b = parser.readRecord();
			colors = new int[count];
			for (int i = 0; i < count; i++) {
				colors[i] = (b[i * 3] & 0xFF) << 16 | (b[i * 3 + 1] & 0xFF) << 8 | (b[i * 3 + 2] & 0xFF);
			}
		}
	}

	/**
	 * One segment of the compressed raster lines.
	 */
	public static class CDBITMAPSEGMENT {
		public byte[] data;

		public CDBITMAPSEGMENT(CDParser parser) throws NotesAPIException {
			data = parser.readRecord();
		}

		public void dump() {
			System.out.println("CDBITMAPSEGMENT " + data.length + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Transparent colours of the bitmap.
	 */
	public static class CDTRANSPARENTTABLE {
		public byte[] data;

		public CDTRANSPARENTTABLE(CDParser parser) throws NotesAPIException {
			data = parser.readRecord();
		}
	}

	/**
	 * count patterns of 8 pixels, 24 bytes each.
	 */
	public static class CDPATTERNTABLE {
		public byte[] data;

		public CDPATTERNTABLE(CDParser parser, int count) throws NotesAPIException {
			data = Arrays.copyOf(parser.readRecord(), count * 24);
		}
	}

	/**
	 * One segment of the Windows metafile bytes.
	 */
	public static class CDWINMETASEG {
		public byte[] data;

		public CDWINMETASEG(CDParser parser) throws NotesAPIException {
			data = parser.readRecord();
		}

		public void dump() {
			System.out.println("CDWINMETASEG " + data.length + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
