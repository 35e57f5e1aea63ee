package com.ibm.designer.domino.napi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Plays a Windows metafile (WMF) onto an image: window origin and extent, pens, solid brushes,
 * rectangles, ellipses, polygons, polylines and lines. Other records are skipped.
 */
public class WindowsImage {

	public static BufferedImage playWMF(byte[] data, int width, int height) throws NotesAPIException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			new Player(data, g, width, height).play();
		} catch (RuntimeException e) {
			throw new NotesAPIException(e, "Invalid Windows metafile"); //$NON-NLS-1$
		} finally {
			g.dispose();
		}
		return image;
	}

	private static class Player {
		final byte[] b;
		final Graphics2D g;
		final int width, height;
		int pos;
		int orgX, orgY, extX = 1, extY = 1;
		Object[] objects = new Object[16];
		Color pen = Color.BLACK, brush = null;
		int penWidth = 1, curX, curY;

		Player(byte[] data, Graphics2D g, int width, int height) {
			this.b = data;
			this.g = g;
			this.width = width;
			this.height = height;
		}

		int w(int offset) {
			return CDParser.word(b, offset);
		}

		int s(int offset) {
			return (short) w(offset);
		}

		Color color(int offset) {
			return new Color(b[offset] & 0xFF, b[offset + 1] & 0xFF, b[offset + 2] & 0xFF);
		}

		int x(int v) {
			return (v - orgX) * width / extX;
		}

		int y(int v) {
			return (v - orgY) * height / extY;
		}

		void play() {
			if (CDParser.dword(b, 0) == 0x9AC6CDD7L) { // placeable header with a bounding box
				orgX = s(6);
				orgY = s(8);
				extX = Math.max(1, s(10) - orgX);
				extY = Math.max(1, s(12) - orgY);
				pos = 22;
			}
			pos += w(pos + 2) * 2; // metafile header, its size is in words
			while (pos + 6 <= b.length) {
				int size = (int) CDParser.dword(b, pos) * 2;
				int function = w(pos + 4);
				int p = pos + 6;
				if (function == 0 || size < 6) {
					return;
				}
				record(function, p);
				pos += size;
			}
		}

		void record(int function, int p) {
			switch (function) {
			case 0x020B: orgY = s(p); orgX = s(p + 2); break;
			case 0x020C: extY = Math.max(1, Math.abs(s(p))); extX = Math.max(1, Math.abs(s(p + 2))); break;
			case 0x02FA: add(new Object[] {w(p) == 5 ? null : color(p + 6), Math.max(1, w(p + 2))}); break;
			case 0x02FC: add(w(p) == 1 ? new Object[] {null} : new Object[] {color(p + 2)}); break;
			case 0x01F0: objects[w(p)] = null; break;
			case 0x012D: select(objects[w(p)]); break;
			case 0x0214: curY = s(p); curX = s(p + 2); break;
			case 0x0213:
				if (pen != null) {
					g.setColor(pen);
					g.drawLine(x(curX), y(curY), x(s(p + 2)), y(s(p)));
				}
				curY = s(p);
				curX = s(p + 2);
				break;
			case 0x041B: case 0x0418: {
				int left = x(s(p + 6)), top = y(s(p + 4)), right = x(s(p + 2)), bottom = y(s(p));
				boolean ellipse = function == 0x0418;
				if (brush != null) {
					g.setColor(brush);
					if (ellipse) g.fillOval(left, top, right - left, bottom - top);
					else g.fillRect(left, top, right - left, bottom - top);
				}
				if (pen != null) {
					g.setColor(pen);
					if (ellipse) g.drawOval(left, top, right - left, bottom - top);
					else g.drawRect(left, top, right - left, bottom - top);
				}
				break;
			}
			case 0x0324: case 0x0325: {
				Polygon poly = new Polygon();
				for (int i = 0; i < w(p); i++) {
					poly.addPoint(x(s(p + 2 + i * 4)), y(s(p + 4 + i * 4)));
				}
				if (function == 0x0324 && brush != null) {
					g.setColor(brush);
					g.fillPolygon(poly);
				}
				if (pen != null) {
					g.setColor(pen);
					if (function == 0x0324) g.drawPolygon(poly);
					else g.drawPolyline(poly.xpoints, poly.ypoints, poly.npoints);
				}
				break;
			}
			default:
				break;
			}
		}

		void add(Object object) {
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] == null) {
					objects[i] = object;
					return;
				}
			}
		}

		void select(Object object) {
			Object[] o = (Object[]) object;
			if (o == null) {
				return;
			}
			if (o.length == 2) {
				pen = (Color) o[0];
				penWidth = (Integer) o[1];
				g.setStroke(new BasicStroke(penWidth));
			} else {
				brush = (Color) o[0];
			}
		}
	}
}
