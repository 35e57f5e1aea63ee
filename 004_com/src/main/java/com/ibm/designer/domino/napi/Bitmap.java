/*
 * Turns a buffer of CD records into an image and writes it as GIF or JPEG through ImageIO. A
 * RecordList built from the bytes in the constructor reads a header record and the records after
 * it into one of two image kinds. A NotesBitmap holds header, color, pattern and transparency
 * tables plus run-length coded pixel segments, and a WindowsWMF holds metafile segments. The
 * public methods only delegate to that image, so it must be set before they are called.
 * NotesBitmap decodes its segments row by row into RGB values, while WindowsWMF joins its segments
 * and plays them at a computed size.
 */
package com.ibm.designer.domino.napi;

import com.ibm.designer.domino.napi.util.MathUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * <em>Experimental code</em>:
 * 
 * Encapsulates Windows bitmap/metafiles, so generate
 * an image (gif,jpeg) for nsf forms that reference them.
 */
public class Bitmap {
	/**
	 * Common contract for both image kinds; the width and height passed to the encoders are used
	 * by the metafile kind and ignored by the bitmap kind.
	 */
	private abstract class AbstractImage {
		protected abstract int getMaxColorCount();
		protected abstract void encodeGIF(OutputStream os, int width, int height) throws NotesAPIException;
		protected abstract void encodeJPEG(OutputStream os, int width, int height) throws NotesAPIException;
		protected abstract void dump();
	}
	
	private class RecordList extends CDRecords {
		/**
		 * Stays null when the first type byte matches neither header case.
		 */
		AbstractImage image;
		
		RecordList(byte[] records) throws NotesAPIException {
			super(records);
		}
		
		public void dump() {
			image.dump();
		}

		protected void read(CDParser parser) throws NotesAPIException {
			// Only the first record's type byte is inspected here; each reader method then
			// consumes the records that follow it.
			switch (parser.getByte(0)) {
			case 149: readBitmap(parser, new CDBITMAPHEADER(parser)); break;
			case 159: readWMF(parser, new CDWINMETAHEADER(parser)); break;
			}
		}
		
		protected void readBitmap(CDParser parser, CDBITMAPHEADER bmh) throws NotesAPIException {
			image = new NotesBitmap(bmh);
			ArrayList segments = null;
			// Consumes records until one of an unlisted type or the end; the labelled break leaves
			// the while loop, where a plain break would only leave the switch.
			loop:
			while (!parser.isEOF()) {
				switch (parser.getByte(0)) {
				// A later record of the same type replaces the earlier table; the header's color
				// count sizes it.
				case 151:
					((NotesBitmap)image).colorTable = new CDCOLORTABLE(parser, bmh.colorCount);
					break;
				case 150:
					if (segments == null) {
						segments = new ArrayList();
					}
					// Segments are kept in arrival order, which is the order the pixel stream is
					// read in.
					segments.add(new CDBITMAPSEGMENT(parser));
					break;
				case 197:
					((NotesBitmap)image).transparentTable = new CDTRANSPARENTTABLE(parser);
					break;
				case 152:
					((NotesBitmap)image).patternTable = new CDPATTERNTABLE(parser, bmh.patternCount);
					break;
				default:
					break loop;
				}
			}
			// With no segment records the array field stays null.
			if (segments != null) {
				((NotesBitmap)image).bitmapSegments = 
					(CDBITMAPSEGMENT[])segments.toArray(new CDBITMAPSEGMENT[segments.size()]);
			}
		}
		
		protected void readWMF(CDParser parser, CDWINMETAHEADER wmh) throws NotesAPIException {
			image = new WindowsWMF(wmh);
			ArrayList segments = null;
			loop:
			while (!parser.isEOF()) {
				switch (parser.getByte(0)) {
				case 155: 
					if (segments == null) {
						segments = new ArrayList();
					}
					segments.add(new CDWINMETASEG(parser));
					break;
				default:
					break loop;
				}
			}
			if (segments != null) {
				((WindowsWMF)image).winmetaSegments = 
					(CDWINMETASEG[])segments.toArray(new CDWINMETASEG[segments.size()]);
			}
		}
	}
	
	/**
	 * Holds the bitmap records and decodes them to RGB pixels again on each encode call.
	 */
	private class NotesBitmap extends AbstractImage {
		
		CDRecords.CDBITMAPHEADER bitmapHeader;
		CDRecords.CDCOLORTABLE colorTable;
		CDRecords.CDTRANSPARENTTABLE transparentTable;
		CDRecords.CDBITMAPSEGMENT[] bitmapSegments;
		CDRecords.CDPATTERNTABLE patternTable;
		/**
		 * Filled by decodePixels as row-major 0xRRGGBB values, width times height long.
		 */
		int[] values;
		
		NotesBitmap(CDRecords.CDBITMAPHEADER bmh) {
			bitmapHeader = bmh;
		}
		
		protected void dump() {
			if (bitmapHeader != null) { bitmapHeader.dump(); }
			if (bitmapSegments != null) {
				for (int i = 0; i < bitmapSegments.length; i++) {
					bitmapSegments[i].dump();
				}
			}
		}
		
		protected int getMaxColorCount() {
			// 1 bit per pixel gives 2 colors and 8 bits 256; any other depth is reported as 65536.
			switch (bitmapHeader.bitsPerPixel) {
			case 1: return 2;
			case 8: return 256;
			default: return 65536;
			}
		}
		
		protected void encodeGIF(OutputStream os, int width, int height) throws NotesAPIException {
			// The requested size is ignored; output always has the header's size.
			write(decodeImage(), "gif", os);
		}
		
		protected void encodeJPEG(OutputStream os, int width, int height) throws NotesAPIException {
			write(decodeImage(), "jpeg", os);
		}
		/** The decoded pixels, at the size of the bitmap. */
		private BufferedImage decodeImage() throws NotesAPIException {
			decodePixels();
			BufferedImage image = new BufferedImage(bitmapHeader.width, bitmapHeader.height, BufferedImage.TYPE_INT_RGB);
			// The scan stride equals the width, matching the row-major layout of values.
			image.setRGB(0, 0, bitmapHeader.width, bitmapHeader.height, values, 0, bitmapHeader.width);
			return image;
		}
		private void decodePixels() throws NotesAPIException {
			int width = bitmapHeader.width;
			int height = bitmapHeader.height;
			values= new int[width * height];
			
			int v = 0;
			SegmentReader reader = new SegmentReader(bitmapSegments);
			// Each row starts at l*width, so for width 10 row 2 starts at index 20; readRasterLine
			// is called until its lengths cover the row, and the reader keeps its place across
			// rows and segments.
			for (int l = 0; l < height; l++) {
				int i = 0;
				v = (l * width);
				while (i < width) {
					i += readRasterLine(reader, values, v+i);
				}
			}
		}
		// returns length scanned
		private int readRasterLine(SegmentReader reader, int[] values, int i) throws NotesAPIException {
			int bpp = bitmapHeader.bitsPerPixel;
			// The top two bits of the control byte select the coding and the low six carry a
			// count: 0x85 is binary 10000101, so mode 2 with 5 as the count's high bits.
			int h = reader.nextByte();
			switch (h >> 6) {
				// Literal run: h & 63 pixels follow, one palette index each at 8 bits per pixel or
				// a big-endian two-byte color at 16.
				case 0: { //01
					int j = h & 63;
					switch (bpp) {
					case 8:
						for (int k = 0; k < j; k++) {
							values[i+k] = getColorInPalette(reader.nextByte());
						}
						return j;
					case 16:
						for (int k = 0; k < j; k++) {
							values[i+k] = get16BitsColor((reader.nextByte() << 8) + reader.nextByte());
						}
						return j;
					default:
						throw createNotImplementedEx();
					}
				}
				case 1: { // copy
					// The count is 14 bits, the low six bits of h shifted up by 8 plus the next
					// byte; each unit writes 8 pixels from pattern patNb, so the length returned
					// is j*8.
					int j = ((h & 63) << 8) + reader.nextByte();
					int patNb = reader.nextByte();
					for (int k = 0; k < j; k++) {
						addPattern(values, i+k*8, patNb);
					}
					return j*8;
				}
				case 2: { // run length: 10
					// 14-bit count as above, then one color repeated j times; h 0x81 with next
					// byte 0x02 gives j = 258.
					int j = ((h & 63) << 8) + reader.nextByte();
					switch (bpp) {
					case 8:
						return fill(values, i, j, getColorInPalette(reader.nextByte()));
					case 16:
						return fill(values, i, j, get16BitsColor((reader.nextByte() << 8) + reader.nextByte()));
					default:
						throw createNotImplementedEx();
					}					
				}
				case 3: { // run length direct: 11
					// Short run: up to 63 copies of one color, the count taken from h alone.
					int j = h & 63;
					switch (bpp) {
					case 8:
						return fill(values, i, j, getColorInPalette(reader.nextByte()));
					case 16:
						return fill(values, i, j, get16BitsColor((reader.nextByte() << 8) + reader.nextByte()));
					default: 
						throw createNotImplementedEx();
					}
				}
			}
			// Java needs a return or throw after the switch even though h is 0 to 255, so h >> 6
			// is 0 to 3 and each case above returns or throws.
			throw createNotImplementedEx();
		}
		private NotesAPIException createNotImplementedEx() {
			return new NotesAPIException(null, "Not yet implemented");
		}
		private int fill(int[] values, int i, int j, int color) {
			for (int k = 0; k < j; k++) {
				values[i+k] = color;
			}
			return j;
		}
		private int getColorInPalette(int value) {
			if (colorTable != null) {
				// The value is a 0 to 255 index; with no color table every pixel decodes to black,
				// 0.
				return colorTable.colors[value];
			}
			return 0;
		}
		private int get16BitsColor(int value) {
			// Expands 5-5-5 color to 8-bit channels by shifting each field left 3 into place:
			// value 0x7FFF yields 0xF8F8F8.
			return ((value >> 10 & 0x1f) << 19) + ((value >> 5 & 0x1f) << 11) + ((value & 0x1f) << 3);
		}
		private void addPattern(int[] values, int i, int pat) throws NotesAPIException {
			for (int j = 0; j < 8; j++) {
				int v = 0;
				switch (bitmapHeader.bitsPerPixel) {
				case 1:
					throw createNotImplementedEx();
				case 8:
					// Patterns sit 24 bytes apart in the table and the first 8 bytes of one are
					// used as palette indexes; pattern 2 reads bytes 48 to 55.
					v = patternTable.data[pat*24 + j] & 255;
					values[i + j] = getColorInPalette(v);
					break;
				case 16:
					throw createNotImplementedEx();
				default:
					break;
				}
			}
		}
		/**
		 * Cursor over the segment data; curSeg and ptr both start at 0.
		 */
		private class SegmentReader {
			CDRecords.CDBITMAPSEGMENT[] segs;
			int curSeg;
			int ptr;
			
			SegmentReader(CDRecords.CDBITMAPSEGMENT[] segs) {
				this.segs = segs;
			}
			
			/**
			 * Moves to the next segment once the current one is used up, so a run may straddle a
			 * segment boundary; bytes come back unsigned, 0 to 255.
			 */
			int nextByte() {
				if (ptr >= segs[curSeg].data.length) {
					curSeg++;
					ptr = 0;
				}
				return segs[curSeg].data[ptr++] & 0xFF;
			}
		}
	}
		
	private class WindowsWMF extends AbstractImage {
		
		CDRecords.CDWINMETAHEADER winmetaHeader;
		CDRecords.CDWINMETASEG[] winmetaSegments;
		byte[] data;
		
		WindowsWMF(CDRecords.CDWINMETAHEADER wmfh) {
			winmetaHeader = wmfh;
		}
		
		protected void dump() {
			if (winmetaHeader != null) { winmetaHeader.dump(); }
			if (winmetaSegments != null) {
				for (int i = 0; i < winmetaSegments.length; i++) {
					winmetaSegments[i].dump();
				}
			}
		}

		protected int getMaxColorCount() {
			return 16777215;
		}
		
		protected void encodeGIF(OutputStream os, int width, int height) throws NotesAPIException {
			//no segments processing for now. merely copy data (beware we read the segments one by one)
			try {
				// decodeWMF must run first because playWMF reads the joined data it fills; any
				// exception, checked or not, is wrapped.
				decodeWMF();
				Dimension size = computeDimension(width, height);
				ImageIO.write(WindowsImage.playWMF(data, size.width, size.height), "gif", os); //$NON-NLS-1$
			} catch (Exception e) {
				throw new NotesAPIException(e, "Cannot write the image as gif"); //$NON-NLS-1$
			}
		}
		
		protected void encodeJPEG(OutputStream os, int width, int height) throws NotesAPIException {
			try {
				decodeWMF();
				Dimension size = computeDimension(width, height);
				ImageIO.write(WindowsImage.playWMF(data, size.width, size.height), "jpeg", os); //$NON-NLS-1$
			} catch (Exception e) {
				throw new NotesAPIException(e, "Cannot write the image as jpeg"); //$NON-NLS-1$
			}
		}
		
		private void decodeWMF() {
			// Two passes: the first sums the segment lengths to size the buffer, the second copies
			// each segment right after the previous one.
			int length = 0;
			for (int i = 0; i < winmetaSegments.length; i++) {
				length += winmetaSegments[i].data.length;
			}
			data = new byte[length];
			int start = 0;
			for (int i = 0; i < winmetaSegments.length; i++) {
				System.arraycopy(winmetaSegments[i].data, 0, data, start, winmetaSegments[i].data.length);
				start += winmetaSegments[i].data.length;
			}			
		}
		private Dimension computeDimension(int width, int height) {
			
			// A positive width and height are used as given; when only one is positive, the other
			// follows the header extents to keep the aspect ratio, so width 200 with xExt 400 and
			// yExt 300 gives height 150.
			if (width > 0 && height > 0) {
				return new Dimension(width, height);
			}
			if (width > 0) {
				int h = MathUtils.muldiv(width, winmetaHeader.yExt, winmetaHeader.xExt);
				return new Dimension(width, h);
			}
			if (height > 0) {
				int w = MathUtils.muldiv(height, winmetaHeader.xExt, winmetaHeader.yExt);
				return new Dimension(w, height);
			}

			// neither width nor height given
			int w;
			int h;
			// With neither positive, one side is fixed at 100 and the other scaled by the extents;
			// when width equals height, as for 0 and 0, height is the side fixed.
			if (width > height) {
				w = 100;
				h = MathUtils.muldiv(w, winmetaHeader.yExt, winmetaHeader.xExt);
			} else {
				h = 100;
				w = MathUtils.muldiv(h, winmetaHeader.xExt, winmetaHeader.yExt);
			}
			return new Dimension(w, h);
		}
		
		/**
		 * Streams the segments in order as one unsigned byte sequence, returning -1 once the last
		 * segment is exhausted.
		 */
		private class WinMetaFileInputStream extends InputStream {
			CDRecords.CDWINMETASEG[] winmetaSegments;
			int curSeg;
			int curPtr;
			
			WinMetaFileInputStream(CDRecords.CDWINMETASEG[] segs) {
				winmetaSegments = segs;
			}
			
			public int read() throws IOException {
				if (curPtr >= winmetaSegments[curSeg].data.length) {
					if (curSeg == winmetaSegments.length - 1) {
						return -1;
					} else {
						curSeg++;
						curPtr = 0;
					}
				}
				return winmetaSegments[curSeg].data[curPtr++] & 0xFF;
			}
		}
	}
	/**
	 * Set only by the constructor; every public instance method delegates to it.
	 */
	private AbstractImage image;
	
	/** Writes the image in the format (an ImageIO format name). */
	private static void write(BufferedImage image, String format, OutputStream os) throws NotesAPIException {
		try {
			// ImageIO.write returns false when no writer exists for the format name, and that case
			// becomes an exception instead of an empty output.
			if (!ImageIO.write(image, format, os)) {
				throw new NotesAPIException(null, "No " + format + " writer"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (IOException e) {
			throw new NotesAPIException(e, "Cannot write the image as " + format); //$NON-NLS-1$
		}
	}
	
	public Bitmap(byte[] data) throws NotesAPIException {
		// The image is taken from the RecordList once its construction is done.
		RecordList records = new RecordList(data);
		image = records.image;
	}
	
	public int getMaxColorCount() {
		return image.getMaxColorCount();
	}

	public void encodeGIF(OutputStream os, int width, int height) throws NotesAPIException {
		 image.encodeGIF(os, width, height);
	}
	
	public void encodeGIF(File file, int width, int height) throws NotesAPIException {
		try {
			// The stream is closed even when encoding fails; any exception from opening, encoding
			// or closing is wrapped in NotesAPIException.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			try {
				encodeGIF(os,width,height);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			throw new NotesAPIException(e, msgErrorEncodingNotesBitmapToGIF()); 
		}
	}

	private String msgErrorEncodingNotesBitmapToGIF() {
		return "Error while encoding Notes bitmap to GIF"; //$NON-NLS-1$
	}

	public void encodeJPEG(OutputStream os, int width, int height) throws NotesAPIException {
		image.encodeJPEG(os, width, height);
	}

	public void encodeJPEG(File file, int width, int height) throws NotesAPIException {
		try {
			// Same open, encode and close sequence as the GIF file variant.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			try {
				encodeJPEG(os,width,height);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			throw new NotesAPIException(e, msgErrorEncodingNotesBitmapToGIF()); 
		}
	}

	public static int muldiv(int p, int q, int r) {
		// The product is formed as a long so it cannot overflow int before the divide:
		// muldiv(100000, 30000, 1000) gives 3000000. The quotient is truncated toward zero, and r
		// of 0 throws ArithmeticException.
		return (int)(((long)p * q) / r);
	}
}
