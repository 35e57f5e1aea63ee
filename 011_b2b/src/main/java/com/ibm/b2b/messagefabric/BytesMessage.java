/*
 * Holds a message whose body is a byte stream that can be read more than once. Each reader rewinds
 * the stream to its mark, copies every byte, then rewinds again, so callers of getBody and later
 * readers start at the beginning. getBodyAsString, clone and serialization all use this
 * read-and-reset pattern over the one stream field. The headers live in a separate header store,
 * which clone copies entry by entry and default serialization writes.
 */
package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.message.exception.RuntimeMessageException;
import com.ibm.b2b.msgintfmk.core.StandardMessageHeaders;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class BytesMessage implements Message<InputStream> {

  private static final long serialVersionUID = 1L;

  private final MessageHeaders headers = new StandardMessageHeaders();

  /**
   * Transient because a stream cannot be serialized; writeObject sends its bytes and readObject
   * rebuilds it as a byte-array stream.
   */
  private transient volatile InputStream input;

  public BytesMessage(byte[] bytes) {
    if (bytes == null) {
      throw new IllegalArgumentException("The bytes cannot be null");
    }
    // A byte-array stream's reset returns to position 0 without a mark call, so the readers below
    // can rewind it.
    this.input = new ByteArrayInputStream(bytes);
  }

  public BytesMessage(InputStream input) {
    this.input = new BufferedInputStream(input);
    // Marking with the largest read limit lets reset rewind after the whole body has been read, so
    // the buffer grows to hold the full stream.
    this.input.mark(Integer.MAX_VALUE);
  }

  @Override
  public MessageHeaders getHeaders() {
    return this.headers;
  }

  @Override
  public InputStream getBody() {
    return this.input;
  }

  @Override
  public String getBodyAsString() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      this.input.reset();
      int b;
      while ((b = this.input.read()) != -1) {
        baos.write(b);
      }
      this.input.reset();
    } catch (IOException e) {
      throw new RuntimeMessageException("Failed to convert the message to a string", e, this);
    }
    // Decodes with the platform default charset.
    return new String(baos.toByteArray());
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      this.input.reset();
      int b;
      while ((b = this.input.read()) != -1) {
        baos.write(b);
      }
      this.input.reset();
    } catch (IOException e) {
      throw new RuntimeMessageException("Failed to clone the message", e, this);
    }
    // The copy gets its own byte-array stream, so reading it does not move this message's stream.
    BytesMessage message = new BytesMessage(baos.toByteArray());
    for (String namespace : getHeaders().getNamespaces()) {
      for (Map.Entry<String, Object> entry : getHeaders().entrySet(namespace)) {
        message.getHeaders().put(namespace, entry.getKey(), entry.getValue());
      }
    }
    return message;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // Like the other readers, this rewinds the stream to its start after reading.
    this.input.reset();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int b;
    while ((b = this.input.read()) != -1) {
      baos.write(b);
    }
    this.input.reset();
    // Order matters: readObject reads the default fields first, then the byte array written after
    // them.
    out.defaultWriteObject();
    out.writeObject(baos.toByteArray());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    byte[] bytes = (byte[]) in.readObject();
    this.input = new ByteArrayInputStream(bytes);
  }
}
