package com.obbenor.woodstock.util.io;

/**
 * The platform's in-memory output stream: bytes written collect in a growing buffer and are read
 * back with toByteArray().
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
}
