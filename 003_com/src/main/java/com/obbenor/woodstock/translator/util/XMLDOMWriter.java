package com.obbenor.woodstock.translator.util;

import java.io.PrintWriter;

/** Writes XML text, as given, to a writer. */
public class XMLDOMWriter {
	private final PrintWriter out;

	public XMLDOMWriter(PrintWriter out) {
		this.out = out;
	}

	public void write(String text) {
		out.print(text);
	}

	public void flush() {
		out.flush();
	}

	public void close() {
		out.close();
	}
}
