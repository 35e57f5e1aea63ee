package com.ibm.b2b.storage.fs.messagedigest;

import com.ibm.b2b.storage.core.spi.exception.StoreException;

import java.nio.ByteBuffer;

/**
 * Receives the data that passes through a channel in pieces, then a final completeVisit call that
 * may reject it as a whole.
 */
public interface DataVisitor {
  /**
   * Visits the data
   * @param data Holds the data to be visited
   * @param offset The offset into the array
   * @param length The length of the data to visit
   */
  public void visit(byte[] data, int offset, int length);

  /**
   * Visits the data
   * @param data Holds the data to be visited
   */
  public void visit(ByteBuffer data);

  /**
   * Completes the visits for this visitor
   * @throws StoreException
   */
  public void completeVisit() throws StoreException;
}
